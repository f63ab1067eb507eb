// Stand-in for Brigadier's LongArgumentType (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    /**
     * The constructor is private and this stub has no static factory, so no instance can be made
     * from outside, unlike Brigadier's LongArgumentType, which offers longArg methods.
     */
    private LongArgumentType(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long result = reader.readLong();
        if (result < minimum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.longTooLow().createWithContext(reader, result, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.longTooHigh().createWithContext(reader, result, maximum);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) { return o instanceof LongArgumentType t && t.minimum == minimum && t.maximum == maximum; }

    @Override
    public int hashCode() { return (int) (31 * Long.hashCode(minimum) + Long.hashCode(maximum)); }

    @Override
    public String toString() { return "longArg(" + minimum + ", " + maximum + ")"; }
}
