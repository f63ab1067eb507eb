// Stand-in for DataFixerUpper's K1 (TBATEC build, stubs/): only what the mod calls.
package com.mojang.datafixers.kinds;

public interface K1 {}
