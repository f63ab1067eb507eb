// Stand-in for FML's ModConfig (TBATEC build, stubs/): a registered config (type, spec, file name).
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final IConfigSpec spec;
    private final String fileName;

    /**
     * Type and container are dropped; NeoForge's ModConfig keeps both and exposes getType().
     */
    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public void load(Path dir) {
        Path file = dir.resolve(fileName);
        try {
            if (Files.isRegularFile(file)) {
                spec.loadToml(Files.readString(file));
            } else {
                spec.loadDefaults();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
