// Stand-in for Brigadier's SuggestionContext (TBATEC build, stubs/): only what the mod calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class SuggestionContext<S> {

    public SuggestionContext(CommandNode<S> parent, int startPos) {
    }
}
