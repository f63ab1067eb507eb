package net.selnelix.tbatec.spell;

import java.util.function.Supplier;

/**
 * Static state of the spell resolution in progress: the deviant it resolves
 * for, whether it is an art, and whether a chain is running. Each scope
 * restores the previous values on exit, so scopes nest.
 */
public final class SpellContext {

    /**
     * Plain static fields with no locking, so only one thread may resolve spells at a time.
     */
    private static Deviant deviant;
    private static boolean art;
    /** Set while {@link #chain(Runnable)} is running. */
    private static boolean chaining;
    private static int depth;

    private SpellContext() {}

    /** Whether a {@link #run} or {@link #call} scope is currently in force. */
    public static boolean resolving() {
        return depth > 0;
    }

    /** The deviant of the current resolution, or {@code null}. */
    public static Deviant deviant() {
        return deviant;
    }

    /** Whether the current resolution is an art. */
    public static boolean isArt() {
        return art;
    }

    /** Whether a chain is currently running. */
    public static boolean isChaining() {
        return chaining;
    }

    /** Runs {@code round} with the given deviant and art flag in force. */
    public static void run(Deviant deviant, boolean art, Runnable round) {
        call(deviant, art, () -> {
            round.run();
            return null;
        });
    }

    /**
     * As {@link #run} for a caller that must hand back a value. The previous
     * values are restored rather than cleared, so this nests.
     */
    public static <T> T call(Deviant deviant, boolean art,
                             Supplier<T> round) {
        Deviant prevDeviant = SpellContext.deviant;
        boolean prevArt = SpellContext.art;
        SpellContext.deviant = deviant;
        SpellContext.art = art;
        // The depth counts open scopes; resolving() stays true until the outermost one exits.
        depth++;
        try {
            return round.get();
        } finally {
            depth--;
            SpellContext.deviant = prevDeviant;
            SpellContext.art = prevArt;
        }
    }

    /** Runs {@code runnable} with the chaining flag set, restoring its previous value afterwards. */
    public static void chain(Runnable runnable) {
        // chain() does not touch the depth, so isChaining() can be true when no resolution is in
        // force.
        boolean prevChaining = SpellContext.chaining;
        SpellContext.chaining = true;
        try {
            runnable.run();
        } finally {
            SpellContext.chaining = prevChaining;
        }
    }
}
