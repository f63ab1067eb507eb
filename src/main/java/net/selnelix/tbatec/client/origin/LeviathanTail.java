package net.selnelix.tbatec.client.origin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.selnelix.tbatec.client.ona.OnaClient;
import net.selnelix.tbatec.origin.Race;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Leviathan tails: while the tail is out the legs of the player model are hidden, and toggling
 * it spawns bubbles (in water) or splashes. One specific player with the Ona plugin available
 * renders as an avatar, with the whole player model hidden.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class LeviathanTail {

    /** The one player who keeps the tail out everywhere and may show the avatar. */
    private static final UUID NAGA = UUID.fromString("00000000-0000-4000-8000-000000000001");
    /**
     * Ids of players whose tail was out on the last tick; used to detect changes.
     */
    private static final Set<Integer> OUT = new HashSet<>();

    private LeviathanTail() {}

    /** This player is the {@link #NAGA} player and is a Leviathan. */
    public static boolean naga(Entity entity) {
        return entity instanceof Player p && NAGA.equals(p.getUUID()) && ClientRaces.of(p) == Race.LEVIATHAN;
    }

    /** In the water. */
    public static boolean wet(Player player) {
        // Swimming, fully submerged, or water above 0.6 of the body; merely touching water is not
        // enough.
        return player.isInWater()
                && (player.isSwimming() || player.isUnderWater() || player.getFluidHeight(FluidTags.WATER) > 0.6);
    }

    /** Show the tail: the naga player always, other Leviathans only while in the water. */
    public static boolean tailOut(Entity entity) {
        // Spectators and riders never show the tail, not even the naga player.
        if (!(entity instanceof Player player)
                || ClientRaces.of(player) != Race.LEVIATHAN
                || player.isSpectator() || player.isPassenger()) return false;
        return naga(player) || wet(player);
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level the ids mean nothing, so the state is dropped.
        if (mc.level == null) {
            OUT.clear();
            return;
        }
        Set<Integer> present = new HashSet<>();
        for (Player player : mc.level.players()) {
            int id = player.getId();
            present.add(id);
            boolean out = tailOut(player);
            // This fires in both directions. A player first seen with the tail already out counts
            // as a change and gets bubbles too.
            if (out != OUT.contains(id)) {
                if (out) {
                    OUT.add(id);
                } else {
                    OUT.remove(id);
                }
                if (!player.isInvisible()) bubbles(player);
            }
        }
        // Drops ids of players no longer in the level, so a reused id does not start with a stale
        // state.
        OUT.retainAll(present);
    }

    private static void bubbles(Player player) {
        Level level = player.level();
        RandomSource r = player.getRandom();
        // 18 particles in a 0.7 by 0.7 box from the feet up to 0.9 high, rising at 0.06 with
        // sideways drift of at most 0.05.
        for (int i = 0; i < 18; i++) {
            double x = player.getX() + (r.nextDouble() - 0.5) * 0.7;
            double y = player.getY() + r.nextDouble() * 0.9;
            double z = player.getZ() + (r.nextDouble() - 0.5) * 0.7;
            level.addParticle(
                    player.isInWater() ? ParticleTypes.BUBBLE : ParticleTypes.SPLASH, x, y, z,
                    (r.nextDouble() - 0.5) * 0.1, 0.06, (r.nextDouble() - 0.5) * 0.1);
        }
    }

    /**
     * LOW priority applies the hiding after default-priority Pre handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        PlayerModel<?> model = (PlayerModel<?>) event.getRenderer().getModel();
        if (avatar(event.getEntity())) {
            parts(model, true, true);
        } else if (tailOut(event.getEntity())) {
            parts(model, true, false);
        }
    }

    /**
     * The renderer's model is reused for every player it draws, so all flags are cleared here,
     * whatever Pre set. HIGH priority does this before default-priority Post handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        parts(((PlayerModel<?>) event.getRenderer().getModel()), false, true);
    }

    /** The naga player, not spectating, with the Ona plugin available. */
    public static boolean avatar(Entity entity) {
        // The cast holds because naga() already checked for a Player.
        return naga(entity) && !((Player) entity).isSpectator() && OnaClient.available();
    }

    /** Sets skipDraw on the legs, and with bodyToo also on head, body and arms. */
    private static void parts(PlayerModel<?> model, boolean skip, boolean bodyToo) {
        model.leftLeg.skipDraw = skip;
        model.rightLeg.skipDraw = skip;
        model.leftPants.skipDraw = skip;
        model.rightPants.skipDraw = skip;
        if (bodyToo) {
            model.head.skipDraw = skip;
            model.hat.skipDraw = skip;
            model.body.skipDraw = skip;
            model.jacket.skipDraw = skip;
            model.leftArm.skipDraw = skip;
            model.rightArm.skipDraw = skip;
            model.leftSleeve.skipDraw = skip;
            model.rightSleeve.skipDraw = skip;
        }
    }
}
