/*
 * Creates the mod's client key mappings when the key-mapping registration event fires and keeps
 * each one in a public static field so client tick code can poll it. All mappings share one
 * category, use GLFW key codes as defaults and take translation keys of the form
 * "key.tbatec.<name>". The fields stay null until registerKeyMappings runs, which is why readers
 * such as the flight client check them for null before use.
 */
package net.selnelix.tbatec.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public final class ModKeybinds {
    public static final String KEY_CATEGORY = "key.categories.tbatec";
    public static final String KEY_OPEN_SPELL_WORKSHOP = "key.tbatec.open_spell_workshop";

    /**
     * Assigned only inside registerKeyMappings, so each mapping is null before that event has
     * fired.
     */
    public static KeyMapping openSpellWorkshopKey;
    public static KeyMapping previousSpellKey;
    public static KeyMapping nextSpellKey;
    public static KeyMapping castSpellKey;
    public static KeyMapping manaFlightKey;
    public static KeyMapping cyclePresetKey;
    public static KeyMapping mountMove1Key;
    public static KeyMapping mountMove2Key;
    public static KeyMapping companionCommandKey;
    public static KeyMapping wraithPressureKey;
    public static KeyMapping wraithProjectionKey;
    public static KeyMapping wraithSonidoKey;
    public static KeyMapping wraithLeapKey;

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Built inline from its constant, but the resulting key "key.tbatec.open_spell_workshop"
        // is the same one register would build from the name "open_spell_workshop".
        openSpellWorkshopKey = new KeyMapping(
                KEY_OPEN_SPELL_WORKSHOP,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_K,
                KEY_CATEGORY
        );
        event.register(openSpellWorkshopKey);

        previousSpellKey = register(event, "previous_spell", GLFW.GLFW_KEY_LEFT_BRACKET);
        nextSpellKey = register(event, "next_spell", GLFW.GLFW_KEY_RIGHT_BRACKET);
        castSpellKey = register(event, "cast_spell", GLFW.GLFW_KEY_R);
        manaFlightKey = register(event, "mana_flight", GLFW.GLFW_KEY_G);
        cyclePresetKey = register(event, "cycle_preset", GLFW.GLFW_KEY_BACKSLASH);
        mountMove1Key = register(event, "mount_move_1", GLFW.GLFW_KEY_Z);
        mountMove2Key = register(event, "mount_move_2", GLFW.GLFW_KEY_V);
        companionCommandKey = register(event, "companion_command", GLFW.GLFW_KEY_H);
        wraithPressureKey = register(event, "wraith_pressure", GLFW.GLFW_KEY_N);
        wraithProjectionKey = register(event, "wraith_projection", GLFW.GLFW_KEY_B);
        wraithSonidoKey = register(event, "wraith_sonido", GLFW.GLFW_KEY_Y);
        wraithLeapKey = register(event, "wraith_leap", GLFW.GLFW_KEY_J);
    }

    /**
     * Prefixes the short name to form the translation key, so "cast_spell" becomes
     * "key.tbatec.cast_spell". The mapping is registered on the event and also returned, so the
     * caller can keep it in its field.
     */
    private static KeyMapping register(RegisterKeyMappingsEvent event, String name, int defaultKey) {
        KeyMapping mapping = new KeyMapping(
                "key.tbatec." + name, InputConstants.Type.KEYSYM, defaultKey, KEY_CATEGORY);
        event.register(mapping);
        return mapping;
    }
}
