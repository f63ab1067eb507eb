// Stand-in for Minecraft's ClientInformation (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;

public record ClientInformation(String language, int viewDistance, ChatVisiblity chatVisibility, boolean chatColors,
                                int modelCustomisation, HumanoidArm mainHand, boolean textFilteringEnabled,
                                boolean allowsListing) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2, ChatVisiblity.FULL, true, 0, HumanoidArm.RIGHT, false, false);
    }
}
