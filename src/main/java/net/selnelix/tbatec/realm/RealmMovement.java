package net.selnelix.tbatec.realm;

import net.selnelix.tbatec.world.ModBiomes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Realm movement controllers:
 *   - Updraft columns: accelerate the player up toward the vent speed, weaker
 *     the higher above the vent; shift hovers.
 *   - Gale currents: gliding or warded players are carried along the current's
 *     facing; other players are buffeted on the client.
 *   - Tempest gusts: in the Sylph Tempest biome, periodic gusts push unwarded
 *     players on the client.
 */
@EventBusSubscriber(modid = "tbatec")
public final class RealmMovement {

    /**
     * The scan runs from the feet block down to 33 blocks below, 34 blocks in all. A vent deeper
     * than that is never found.
     */
    private static final int SCAN = 33;

    private RealmMovement() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Creative flight, spectators and riders are left alone.
        if (player.isSpectator() || player.getAbilities().flying || player.isPassenger()) return;
        Level level = player.level();
        boolean ward = player.hasEffect(ModRealm.WIND_WARD);
        // Updraft and gale run on both sides; tempest runs only on the client.
        updraft(player, level);
        gale(player, level, ward);

        // Client-side tempest gusts, every other tick.
        if (level.isClientSide && !ward && !player.isFallFlying() && player.tickCount % 2 == 0) {
            tempest(player, level);
        }
    }

    private static void updraft(Player player, Level level) {
        BlockPos feet = player.blockPosition();
        BlockPos.MutableBlockPos m = feet.mutable();
        for (int d = 0; d <= SCAN; d++) {
            m.setY(feet.getY() - d);
            BlockState s = level.getBlockState(m);
            // The vent check comes before the solid check, so a solid vent ends the scan by
            // lifting. d = 0 is the player's own block and never cuts the column.
            if (s.getBlock() instanceof UpdraftBlock vent) {
                if (d > vent.lift()) return; // too far below to notice
                Vec3 v = player.getDeltaMovement();
                double y;
                if (player.isShiftKeyDown()) {
                    // Shift holds you in the column, capping the fall speed.
                    y = Math.max(v.y, -0.12);
                } else {
                    // Ease toward the vent speed; never overshoot it upward.
                    double target = vent.speed() * (1.0 - d / (double) vent.lift() * 0.45);
                    // Example: speed 1.1 and lift 32 at d = 16 give a target of 1.1 × (1 − 0.225)
                    // ≈ 0.85. At the edge of the range the target falls to 55% of the speed.
                    // Upward speed gains at most 0.16 per tick, and faster motion is kept as is.
                    y = v.y < target ? Math.min(target, v.y + 0.16) : v.y;
                }
                player.setDeltaMovement(v.x, y, v.z);
                // Clearing fall distance spares the player damage from the drop before the column
                // caught them.
                player.resetFallDistance();
                return;
            }
            // A solid block between the player and any vent cuts the column.
            if (d > 0 && !s.getCollisionShape(level, m).isEmpty()) return;
        }
    }

    private static void gale(Player player, Level level, boolean warded) {
        // Sample the block at chest height.
        BlockState s = level.getBlockState(BlockPos.containing(
                player.getX(), player.getY() + 0.9, player.getZ()));
        if (!(s.getBlock() instanceof GaleCurrentBlock)) return;
        Direction dir = s.getValue(GaleCurrentBlock.FACING);
        Vec3 flow = new Vec3(dir.getStepX(), 0, dir.getStepZ());
        Vec3 v = player.getDeltaMovement();
        // Horizontal facings give a unit vector, so along is the speed in the flow direction,
        // negative when moving against it.
        double along = v.dot(flow);
        boolean gliding = player.isFallFlying();
        if (gliding || warded) {
            // Accelerate up to a cap; gliding raises the cap.
            boolean low = along < (gliding ? 2.2 : 1.1);
            // Damp cross-wind and limit the fall so the dash flies flat.
            Vec3 side = v.subtract(flow.scale(along));
            double downBleed = 0.85;
            // Example: falling at −0.5 gives −0.28, which is capped to −0.04. Rising at 0.3 gives
            // 0.2, so upward speed decays each tick. Cross-wind keeps 85% per tick.
            double fallCap = Math.max(v.y * 0.6 + 0.02, -0.04);
            double add = low ? 0.16 : 0.0;
            // 0.16 is added each tick until the cap is reached. Above the cap the along speed is
            // kept, not reduced.
            player.setDeltaMovement(flow.scale(along + add)
                    .add(side.x * downBleed, fallCap, side.z * downBleed));
            player.resetFallDistance();
        } else if (level.isClientSide) {
            // Unwarded: the current buffets the player along.
            double phase = player.tickCount * 0.37;
            // Each tick adds 0.09 along the flow, a wobble of up to 0.06 sideways, and 0.05
            // downward.
            player.setDeltaMovement(v.add(flow.scale(0.09))
                    .add(0.06 * Math.sin(phase), -0.05, 0.06 * Math.cos(phase * 1.3)));
        }
    }

    private static void tempest(Player player, Level level) {
        if (!level.getBiome(player.blockPosition()).is(ModBiomes.SYLPH_TEMPEST)) return;
        if (player.isInWater()) return;
        long t = level.getGameTime();
        // Slow two-frequency gust envelope - calm stretches, sudden tempest.
        double gust = Math.sin(t * 0.07) + 0.6 * Math.sin(t * 0.193 + 1.1);
        // The envelope spans −1.6 to 1.6 and gusts fire only above 0.9. Strength therefore stays
        // between 0 and 0.035, and airborne players get 1.6 times that.
        if (gust < 0.9) return;
        // The heading turns about 0.0021 radians per tick, a full circle in roughly 3000 ticks,
        // with a slow wobble. Game time drives it, so every player in the biome feels the same
        // gust at once.
        double heading = t * 0.0021 + 0.8 * Math.sin(t * 0.0007);
        double strength = Mth.clamp((gust - 0.9) * 0.05, 0, 0.05);
        double boost = player.onGround() ? 1.0 : 1.6;
        player.push(Math.cos(heading) * strength * boost, player.onGround() ? 0 : 0.004,
                Math.sin(heading) * strength * boost);
    }
}
