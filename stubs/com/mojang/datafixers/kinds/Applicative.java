// Stand-in for DataFixerUpper's Applicative (TBATEC build, stubs/): a marker for the record-codec instance.
package com.mojang.datafixers.kinds;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {}
}
