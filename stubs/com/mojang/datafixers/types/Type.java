// Stand-in for DataFixerUpper's Type (TBATEC build, stubs/): only named as the (unused) data type of block entity types.
package com.mojang.datafixers.types;

public abstract class Type<A> {}
