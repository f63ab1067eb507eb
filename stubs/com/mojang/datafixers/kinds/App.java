// Stand-in for DataFixerUpper's App (TBATEC build, stubs/): only what the mod calls.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {}
