package net.selnelix.tbatec.realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Keeps up to {@code Count} members of one faction type ({@code Entity}) alive around the
 * spawner while a player is near. Each spawned member carries the post and its range in its
 * persistent data ({@code tbatec_post}, {@code tbatec_post_range}), so it stays bound to the
 * post after reloading (see {@link RealmHooks#onJoin}).
 */
public class FactionSpawnerBlockEntity extends BlockEntity {
    /** Ticks between spawn attempts. */
    private static final int INTERVAL = 100;
    /** Distance within which a player wakes the spawner. */
    private static final double WAKE = 48.0;

    private ResourceLocation entity = ResourceLocation.fromNamespaceAndPath("tbatec", "sapin_knight");
    private int count = 3;
    private int range = 16;

    public FactionSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRealm.FACTION_SPAWNER_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FactionSpawnerBlockEntity be) {
        if (!(level instanceof ServerLevel sl) || (level.getGameTime() + pos.asLong()) % INTERVAL != 0) return;
        if (!level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, WAKE)) return;

        long post = pos.asLong();
        int manned = level.getEntitiesOfClass(Mob.class, new AABB(pos).inflate(be.range * 2),
                m -> m.isAlive() && m.getPersistentData().contains("tbatec_post")
                        && m.getPersistentData().getLong("tbatec_post") == post).size();
        if (manned >= be.count) return;

        var type = BuiltInRegistries.ENTITY_TYPE.get(be.entity);
        BlockPos at = be.findSpot(sl, level.random);
        if (at == null || !(type.create(sl) instanceof Mob mob)) return;
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        mob.finalizeSpawn(sl, sl.getCurrentDifficultyAt(at), MobSpawnType.SPAWNER, null);
        mob.getPersistentData().putLong("tbatec_post", post);
        mob.getPersistentData().putInt("tbatec_post_range", be.range);
        sl.addFreshEntity(mob);
    }

    /** A free two-block gap over solid ground near the spawner, or null after a few misses. */
    private BlockPos findSpot(ServerLevel level, RandomSource random) {
        int reach = Math.max(2, range / 2);
        for (int i = 0; i < 8; i++) {
            BlockPos p = worldPosition.offset(random.nextInt(reach * 2 + 1) - reach,
                    random.nextInt(5) - 2, random.nextInt(reach * 2 + 1) - reach);
            if (level.getBlockState(p).getCollisionShape(level, p).isEmpty()
                    && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
                    && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), net.minecraft.core.Direction.UP)) {
                return p;
            }
        }
        return null;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Entity")) entity = ResourceLocation.parse(tag.getString("Entity"));
        if (tag.contains("Count")) count = tag.getInt("Count");
        if (tag.contains("Range")) range = tag.getInt("Range");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Entity", entity.toString());
        tag.putInt("Count", count);
        tag.putInt("Range", range);
    }
}
