/*
 * Block entity of a gate anchor. It saves its site and gate names and registers them with
 * GateNetwork when it loads, and again on the next server tick after its identity changes. arm
 * sets a timed destination, and disarm or an expiry on the tick clears it. light switches the
 * ACTIVE state of the anchor and of the rune blocks found within REACH. Rune positions are scanned
 * lazily and cached until the next arm. While armed, serverTick sprays particles over a random
 * rune and hums, and every 40 ticks it offers this gate for discovery to players within 10 blocks.
 */
package net.selnelix.tbatec.gate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public class GateAnchorBlockEntity extends BlockEntity {

    /** Ticks an armed gate stays open after a destination is chosen. */
    public static final int WINDOW = 15 * 20;

    /** Blocks around the anchor in which rune blocks count as ours. */
    public static final int REACH = 5;

    private static final DustParticleOptions BLUE = new DustParticleOptions(new Vector3f(0.45F, 0.72F, 1.0F), 1.1F);
    private static final DustParticleOptions WHITE = new DustParticleOptions(new Vector3f(0.92F, 0.97F, 1.0F), 0.8F);

    /**
     * Only site and gate are written to NBT. The default site stays until setIdentity or
     * loadAdditional replaces it.
     */
    private String site = "wayside";
    private String gate = "";

    // Runtime state, not saved.
    private long armedUntil;
    private String destination;
    /**
     * While false, the next serverTick pushes site and gate into GateNetwork and sets it again.
     */
    private boolean registered;
    /**
     * Null means not yet scanned. runes() fills it and arm resets it, so rune blocks added or
     * removed since the last scan are picked up.
     */
    private List<BlockPos> runes;

    public GateAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModGates.GATE_ANCHOR_ENTITY.get(), pos, state);
    }

    public String site() {
        return site;
    }

    public String gate() {
        return gate;
    }

    public void setIdentity(String site, String gate) {
        this.site = site;
        this.gate = gate;
        this.registered = false;
        setChanged();
    }

    /**
     * Needs both a destination and a time before expiry. Armed at tick 1000, armedUntil is 1300,
     * so tick 1299 counts as armed and tick 1300 does not.
     */
    public boolean armed(long gameTime) {
        return destination != null && gameTime < armedUntil;
    }

    public String destination() {
        return destination;
    }

    /**
     * Scans an 11x3x11 box, REACH blocks each way horizontally and one block down and up. It
     * stores immutable copies because betweenClosed hands out one reused mutable position. With no
     * level it returns an empty list and leaves the cache null.
     */
    public List<BlockPos> runes() {
        if (runes == null && level != null) {
            var found = new ArrayList<BlockPos>();
            for (BlockPos pos : BlockPos.betweenClosed(worldPosition.offset(-REACH, -1, -REACH), worldPosition.offset(REACH, 1, REACH))) {
                if (level.getBlockState(pos).getBlock() instanceof TeleportRuneBlock) found.add(pos.immutable());
            }
            runes = found;
        }
        return runes == null ? List.of() : runes;
    }

    public void arm(String destinationKey, long gameTime) {
        // Clearing the cache first makes light() below rescan, so the lit runes are the current
        // ones.
        runes = null;
        destination = destinationKey;
        armedUntil = gameTime + WINDOW;
        light(true);
    }

    public void disarm() {
        destination = null;
        armedUntil = 0;
        light(false);
    }

    /**
     * Re-checks each cached position's block, since a rune may have been replaced after the scan.
     * Only states that differ are set, which avoids needless block updates.
     */
    private void light(boolean active) {
        if (level == null) return;
        for (BlockPos pos : runes()) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof TeleportRuneBlock && state.getValue(TeleportRuneBlock.ACTIVE) != active) {
                level.setBlock(pos, state.setValue(TeleportRuneBlock.ACTIVE, active), Block.UPDATE_ALL);
            }
        }
        BlockState anchor = level.getBlockState(worldPosition);
        if (anchor.getBlock() instanceof GateAnchorBlock && anchor.getValue(GateAnchorBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, anchor.setValue(GateAnchorBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel serverLevel) {
            GateNetwork.get(serverLevel.getServer()).register(serverLevel, worldPosition, site, gate);
            registered = true;
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GateAnchorBlockEntity gate) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        long now = level.getGameTime();
        if (!gate.registered) {
            GateNetwork.get(serverLevel.getServer()).register(serverLevel, pos, gate.site, gate.gate);
            gate.registered = true;
        }
        // Adding the packed position spreads different anchors over different ticks of the 40-tick
        // cycle instead of all on the same tick.
        if ((now + pos.asLong()) % 40 == 0) {
            // Box is the anchor block grown 10 blocks in every direction. discover stays silent
            // for players who already know the site.
            for (ServerPlayer player : serverLevel.getEntitiesOfClass(ServerPlayer.class, new AABB(pos).inflate(10))) {
                GateNetwork.get(serverLevel.getServer()).discover(player, serverLevel, pos, true);
            }
        }

        if (gate.destination == null) {
            // The destination is not saved, so after a reload the block may still show ACTIVE with
            // nothing armed. This turns it off.
            if (state.getValue(GateAnchorBlock.ACTIVE)) gate.disarm();
            return;
        }
        if (now >= gate.armedUntil) {
            gate.disarm();
            return;
        }

        // Particles over a random rune while the gate is armed.
        var runes = gate.runes();
        // Particles only on even ticks, at one rune picked at random each time.
        if (!runes.isEmpty() && now % 2 == 0) {
            RandomSource random = level.random;
            BlockPos origin = runes.get(random.nextInt(runes.size()));
            double x = origin.getX() + random.nextDouble();
            double z = origin.getZ() + random.nextDouble();
            double y = origin.getY() + 0.3 + random.nextDouble() * 5.5;
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 2, 0.15, 0.3, 0.15, 0.08);
            serverLevel.sendParticles(BLUE, x, origin.getY() + 0.2 + random.nextDouble() * 5.0, z, 3, 0.2, 0.6, 0.2, 0.02);
            serverLevel.sendParticles(WHITE, x, origin.getY() + 0.3, z, 2, 0.3, 0.05, 0.3, 0.01);
            serverLevel.sendParticles(ParticleTypes.END_ROD, x, origin.getY() + 0.4, z, 1, 0.1, 0.0, 0.1, 0.03);
            if (random.nextInt(6) == 0) {
                serverLevel.sendParticles(ParticleTypes.SMALL_GUST, x, origin.getY() + 1.0 + random.nextDouble() * 3.0, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // Hums every 40 ticks counted back from expiry. With armedUntil 1300 it plays at 1260,
        // 1220 and so on. At 1300 the gate has already disarmed above.
        if ((gate.armedUntil - now) % 40 == 0) {
            level.playSound(null, pos, ModGates.GATE_HUM.get(), SoundSource.BLOCKS, 0.9F, 1.0F);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys keep the current values, so older data without a name keeps the defaults.
        if (tag.contains("Site")) site = tag.getString("Site");
        if (tag.contains("Gate")) gate = tag.getString("Gate");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Site", site);
        tag.putString("Gate", gate);
    }
}
