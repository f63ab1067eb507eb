// Stand-in for Minecraft's InputConstants (TBATEC build, stubs/): key codes, named keys and the pressed-key set the launcher drives.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_0 = 48, KEY_9 = 57;
    public static final int KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_S = 83, KEY_W = 87, KEY_Z = 90;
    public static final int KEY_SPACE = 32, KEY_APOSTROPHE = 39, KEY_COMMA = 44, KEY_MINUS = 45, KEY_PERIOD = 46, KEY_SLASH = 47,
            KEY_SEMICOLON = 59, KEY_EQUALS = 61, KEY_LBRACKET = 91, KEY_BACKSLASH = 92, KEY_RBRACKET = 93, KEY_GRAVE = 96;
    public static final int KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_INSERT = 260, KEY_DELETE = 261,
            KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_PAGEUP = 266, KEY_PAGEDOWN = 267, KEY_HOME = 268, KEY_END = 269;
    public static final int KEY_F1 = 290, KEY_NUMPADENTER = 335;
    public static final int KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342, KEY_LWIN = 343, KEY_RSHIFT = 344, KEY_RCONTROL = 345,
            KEY_RALT = 346, KEY_RWIN = 347;
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Set<Integer> DOWN = new HashSet<>();
    public static final Key UNKNOWN;

    static {
        for (int c = KEY_A; c <= KEY_Z; c++) KEY_NAMES.put(c, String.valueOf((char) Character.toLowerCase(c)));
        for (int c = KEY_0; c <= KEY_9; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int f = 0; f < 25; f++) KEY_NAMES.put(KEY_F1 + f, "f" + (f + 1));
        Object[] named = {KEY_SPACE, "space", KEY_APOSTROPHE, "apostrophe", KEY_COMMA, "comma", KEY_MINUS, "minus", KEY_PERIOD, "period",
                KEY_SLASH, "slash", KEY_SEMICOLON, "semicolon", KEY_EQUALS, "equal", KEY_LBRACKET, "left.bracket", KEY_BACKSLASH, "backslash",
                KEY_RBRACKET, "right.bracket", KEY_GRAVE, "grave.accent", KEY_ESCAPE, "escape", KEY_RETURN, "enter", KEY_TAB, "tab",
                KEY_BACKSPACE, "backspace", KEY_INSERT, "insert", KEY_DELETE, "delete", KEY_RIGHT, "right", KEY_LEFT, "left", KEY_DOWN, "down",
                KEY_UP, "up", KEY_PAGEUP, "page.up", KEY_PAGEDOWN, "page.down", KEY_HOME, "home", KEY_END, "end", KEY_NUMPADENTER, "keypad.enter",
                KEY_LSHIFT, "left.shift", KEY_LCONTROL, "left.control", KEY_LALT, "left.alt", KEY_LWIN, "left.win", KEY_RSHIFT, "right.shift",
                KEY_RCONTROL, "right.control", KEY_RALT, "right.alt", KEY_RWIN, "right.win"};
        for (int i = 0; i < named.length; i += 2) KEY_NAMES.put((Integer) named[i], (String) named[i + 1]);
        UNKNOWN = Type.KEYSYM.getOrCreate(-1);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        public Key getOrCreate(int value) {
            Key known = map.get(value);
            if (known != null) return known;
            String suffix = switch (this) {
                case KEYSYM -> KEY_NAMES.getOrDefault(value, value < 0 ? "unknown" : String.valueOf(value));
                case SCANCODE -> String.valueOf(value);
                case MOUSE -> value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
            };
            String name = value < 0 && this == KEYSYM ? "key.keyboard.unknown" : defaultPrefix + "." + suffix;
            Key key = new Key(name, this, value);
            map.put(value, key);
            BY_NAME.putIfAbsent(name, key);
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        public Component getDisplayName() {
            String tail = name.substring(name.lastIndexOf('.') + 1);
            if (type == Type.KEYSYM && value >= 0 && (tail.length() == 1 || name.endsWith("bracket") || name.endsWith("backslash"))) {
                String shown = switch (value) {
                    case KEY_LBRACKET -> "[";
                    case KEY_RBRACKET -> "]";
                    case KEY_BACKSLASH -> "\\";
                    default -> tail.toUpperCase(Locale.ROOT);
                };
                return Component.literal(shown);
            }
            String pretty = name.substring(name.indexOf('.', 4) + 1).replace('.', ' ');
            return Component.translatableWithFallback(name, pretty.isEmpty() ? name
                    : Character.toUpperCase(pretty.charAt(0)) + pretty.substring(1));
        }

        @Override
        public String toString() { return name; }
    }

    public static Key getKey(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.getOrCreate(scancode) : Type.KEYSYM.getOrCreate(keysym);
    }

    public static Key getKey(String name) {
        Key known = BY_NAME.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.defaultPrefix + ".")) {
                String suffix = name.substring(type.defaultPrefix.length() + 1);
                if (type == Type.KEYSYM) {
                    for (Map.Entry<Integer, String> e : KEY_NAMES.entrySet()) if (e.getValue().equals(suffix)) return type.getOrCreate(e.getKey());
                } else if (type == Type.MOUSE) {
                    int v = switch (suffix) { case "left" -> 0; case "right" -> 1; case "middle" -> 2; default -> Integer.parseInt(suffix) - 1; };
                    return type.getOrCreate(v);
                }
                try { return type.getOrCreate(Integer.parseInt(suffix)); } catch (NumberFormatException ignored) { }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /**
     * The window argument is ignored here, and the answer comes from the set that setKeyDown
     * fills; Minecraft's asks GLFW whether the key is pressed in that window.
     */
    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    /**
     * Minecraft's InputConstants has no such method; in this stub it is the only way a key becomes
     * down for isKeyDown.
     */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }
}
