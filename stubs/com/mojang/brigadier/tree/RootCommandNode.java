// Stand-in for Brigadier's RootCommandNode (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true, null, null, false); }

    public String getName() { return ""; }

    public String getUsageText() { return ""; }

    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) {}

    protected String getSortedKey() { return ""; }

    @Override
    public String toString() { return "<root>"; }
}
