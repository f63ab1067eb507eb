// Stand-in for Brigadier's CommandExceptionType (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
