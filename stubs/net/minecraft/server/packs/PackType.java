// Stand-in for Minecraft's PackType (TBATEC build, stubs/): which root folder (assets/ or data/) a resource manager reads.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
