// Stand-in for FML's Dist (TBATEC build, stubs/): only what the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
