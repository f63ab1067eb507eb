package net.selnelix.tbatec.beast.companion;

import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Routes companion XP from player kills of non-player entities: the owned beast the player
 * rides gets the full kill XP, other nearby owned beasts get a third of it.
 */
@EventBusSubscriber(modid = "tbatec")
public final class CompanionEvents {
    private CompanionEvents() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        // Runs on the server only, and only for kills credited to a player. Player victims grant
        // nothing.
        if (killed.level().isClientSide || !(event.getSource().getEntity() instanceof Player player) || killed instanceof Player) {
            return;
        }
        int xp = Companion.killXp(killed);
        // The mount gets full XP only when the killer owns it.
        ManaBeast mounted = player.getVehicle() instanceof ManaBeast beast && beast.isOwnedBy(player) ? beast : null;
        if (mounted != null) {
            Companion.addXp(mounted, xp);
        }
        // Tame, owned, non-sitting beasts within 24 blocks (other than the mount and the victim)
        // share a third of the kill XP, at least 1.
        for (ManaBeast member : player.level().getEntitiesOfClass(ManaBeast.class, player.getBoundingBox()
                .inflate(24), candidate -> candidate != mounted && candidate.isTame() && candidate.isOwnedBy(player)
                && !candidate.isOrderedToSit() && candidate != killed)) {
            // Example: a 10 XP kill gives each member round(3.33) = 3, and a 4 XP kill gives 1.
            Companion.addXp(member, Math.max(1, Math.round(xp / 3F)));
        }
    }
}
