// Stand-in for FML's IConfigSpec (TBATEC build, stubs/): a spec the launcher can load from toml text or defaults.
package net.neoforged.fml.config;

public interface IConfigSpec {

    void loadDefaults();

    void loadToml(String text);
}
