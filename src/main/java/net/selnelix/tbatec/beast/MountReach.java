package net.selnelix.tbatec.beast;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * While a player rides a mana beast, their interaction range grows with the
 * mount's size. Attacking from the back of an owned mount makes the mount
 * assist against the target.
 */
@EventBusSubscriber(modid = "tbatec")
public final class MountReach {
    private MountReach() {}

    private static final ResourceLocation REACH
            = ResourceLocation.fromNamespaceAndPath("tbatec", "mount_reach");

    /** Extra interaction reach while riding this mount, between 0 and 6 blocks. */
    public static double bonus(ManaBeast mount) {
        BeastSpecies species = mount.spec();
        // Seat height (from the seat data, else a share of the hitbox height)
        // plus a share of the body's longest axis.
        Vec3 seat = BeastSeat.of(species);
        // seatHeight is used as a share of the hitbox height when the species has no seat data.
        double attach = seat != null ? seat.y
                : mount.getBbHeight() * species.seatHeight;
        // For example, attach 2, scale 1 and length 4 give 1.6 + 0.8 - 0.5 = 1.9 blocks, clamped
        // to 0 to 6.
        return Math.max(0.0, Math.min(6.0, attach * mount.bodyScale() * 0.8
                + Math.max(species.visualLength, species.width) * mount.bodyScale() * 0.2
                - 0.5));
    }

    static void apply(Player player, ManaBeast mount) {
        AttributeInstance attribute = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (attribute == null) return;
        double bonus = bonus(mount);
        AttributeModifier existing = attribute.getModifier(REACH);
        // A change under 0.05 keeps the current modifier, so repeated calls don't remove and
        // re-add it.
        if (existing != null && Math.abs(existing.amount() - bonus) < 0.05) return;
        attribute.removeModifier(REACH);
        // A bonus of 0.05 or less leaves no modifier at all.
        if (bonus > 0.05) {
            // Transient modifiers are not saved with the player, so a reload drops the bonus.
            attribute.addTransientModifier(
                    new AttributeModifier(REACH, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    public static void clear(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (attribute != null) attribute.removeModifier(REACH);
    }

    /** Hitting something from an owned mount's back makes the mount assist. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Assisting happens on the server only.
        if (player.level().isClientSide) return;
        if (!(player.getVehicle() instanceof ManaBeast mount) || !mount.isOwnedBy(player)) return;
        // A hit on a body part counts as a hit on its parent entity. The check below then stops
        // the mount assisting against itself.
        Entity hit = event.getTarget() instanceof BeastPart part ? part.getParent() : event.getTarget();
        if (hit instanceof LivingEntity living && hit != mount) {
            mount.assist(living);
        }
    }
}
