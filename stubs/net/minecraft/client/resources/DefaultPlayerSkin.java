// Stand-in for Minecraft's DefaultPlayerSkin (TBATEC build, stubs/): the built-in skin picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];

    static {
        // Slim and wide alternate per name here, while the game lists all slim skins first, so a
        // UUID can map to another skin.
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i * 2] = create(NAMES[i], PlayerSkin.Model.SLIM);
            SKINS[i * 2 + 1] = create(NAMES[i], PlayerSkin.Model.WIDE);
        }
    }

    private static PlayerSkin create(String name, PlayerSkin.Model model) {
        String folder = model == PlayerSkin.Model.SLIM ? "slim" : "wide";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + folder + "/" + name + ".png"), null, null, null, model, true);
    }

    public static PlayerSkin get(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
