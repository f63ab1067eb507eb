// Stand-in for Minecraft's GameRules (TBATEC build, stubs/): typed rule values with their vanilla defaults.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();
    public static final Key<BooleanValue> RULE_MOBGRIEFING = bool("mobGriefing", true);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = bool("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = bool("doDaylightCycle", true);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = integer("randomTickSpeed", 3);

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /**
     * Each instance copies fresh default values, and nothing in this stub can change them, so
     * every GameRules reports the vanilla defaults; in Minecraft, commands and saved world data
     * can set rule values.
     */
    public GameRules() {
        DEFAULTS.forEach((k, v) -> rules.put(k, v.get()));
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new BooleanValue(def));
        return key;
    }

    private static Key<IntegerValue> integer(String id, int def) {
        Key<IntegerValue> key = new Key<>(id);
        DEFAULTS.put(key, () -> new IntegerValue(def));
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.get(key); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() { return value; }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public int get() { return value; }
    }
}
