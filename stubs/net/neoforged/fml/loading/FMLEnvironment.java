// Stand-in for FML's FMLEnvironment (TBATEC build, stubs/): the launcher sets the side it runs.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
