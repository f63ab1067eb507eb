// Stand-in for Minecraft's Level (TBATEC build, stubs/): a plain level holding a block map, block entities,
// entities, time and scheduled ticks. tick() (called by the server) runs them; no chunks, no physics, no lighting engine.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int RECENT_EVENTS = 256;

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionTypeRegistration;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;
    private Holder<Biome> defaultBiome;
    private BlockPos sharedSpawnPos = BlockPos.ZERO;
    private float sharedSpawnAngle;

    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap columnTop = new Long2IntOpenHashMap();
    private final LongOpenHashSet lightSources = new LongOpenHashSet();
    protected final LongOpenHashSet randomTicking = new LongOpenHashSet();
    private final Long2ObjectOpenHashMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Long2ObjectOpenHashMap<LevelChunk> chunkViews = new Long2ObjectOpenHashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private long tickSequence;

    private final List<Entity> entities = new ArrayList<>();
    private final Int2ObjectOpenHashMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Deque<String> recentEvents = new ArrayDeque<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, Holder<DimensionType> dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionTypeRegistration = dimensionType;
        this.isClientSide = isClientSide;
        this.columnTop.defaultReturnValue(Integer.MIN_VALUE);
    }

    // ---- identity, registries, rules ----

    public ResourceKey<Level> dimension() { return dimension; }

    public Holder<DimensionType> dimensionTypeRegistration() { return dimensionTypeRegistration; }

    @Override
    public DimensionType dimensionType() { return dimensionTypeRegistration == null ? null : dimensionTypeRegistration.value(); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    @Override
    public boolean isClientSide() { return isClientSide; }

    public RandomSource getRandom() { return random; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public GameRules getGameRules() { return gameRules; }

    @Override
    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is passed as 0 and pos is not read, unlike Minecraft, which takes the
        // inhabited time from the chunk at pos.
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, getMoonBrightness());
    }

    public MinecraftServer getServer() { return null; }

    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }

    public float getSharedSpawnAngle() { return sharedSpawnAngle; }

    // ---- time and weather ----

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    @Override
    public long dayTime() { return dayTime; }

    @Override
    public int getSkyDarken() {
        float angle = getTimeOfDay(1.0F);
        double f = 1.0 - (Math.cos(angle * (Math.PI * 2)) * 2.0 + 0.5);
        f = Math.max(0.0, Math.min(1.0, f));
        f = 1.0 - f;
        f *= 1.0 - rainLevel * 5.0F / 16.0;
        f *= 1.0 - thunderLevel * 5.0F / 16.0;
        f = 1.0 - f;
        return (int) (f * 11.0);
    }

    public boolean isDay() { return !dimensionTypeHasFixedTime() && getSkyDarken() < 4; }

    private boolean dimensionTypeHasFixedTime() {
        DimensionType t = dimensionType();
        return t != null && !t.hasSkyLight();
    }

    public boolean isThundering() { return dimensionType() != null && dimensionType().hasSkyLight() && thunderLevel * rainLevel > 0.9; }

    // ---- dimensions ----

    @Override
    public int getHeight() {
        DimensionType t = dimensionType();
        // With no dimension type this gives 384, and getMinBuildHeight gives -64, where Minecraft
        // reads both from the dimension type.
        return t == null ? 384 : t.height();
    }

    @Override
    public int getMinBuildHeight() {
        DimensionType t = dimensionType();
        return t == null ? -64 : t.minY();
    }

    @Override
    public int getSeaLevel() { return 63; }

    // ---- blocks ----

    private static long column(int x, int z) { return (long) x & 4294967295L | ((long) z & 4294967295L) << 32; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        BlockState s = blocks.get(pos.asLong());
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Nothing is sent to clients and no lighting update runs, so UPDATE_CLIENTS has no effect
        // here, unlike in Minecraft.
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        storeState(pos, key, state);
        Block oldBlock = old.getBlock();
        if (!isClientSide) {
            if (oldBlock != state.getBlock() || old.hasBlockEntity() && !state.hasBlockEntity()) old.onRemove(this, pos, state, moving);
        } else if (oldBlock != state.getBlock() && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(key);
            if (be == null || !be.getType().isValid(state)) {
                be = ((net.minecraft.world.level.block.EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            blockUpdated(pos, old.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int nextFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            // Only direct neighbours are reshaped, while Minecraft also runs the indirect
            // neighbour-shape updates of both the old and the new state.
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                if (ns.isAir()) continue;
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
                Block.updateOrDestroy(ns, updated, this, n, nextFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    private void storeState(BlockPos pos, long key, BlockState state) {
        long col = column(pos.getX(), pos.getZ());
        if (state.isAir()) {
            blocks.remove(key);
            if (columnTop.get(col) == pos.getY()) {
                int top = Integer.MIN_VALUE;
                for (int y = pos.getY() - 1; y >= getMinBuildHeight(); y--) {
                    if (blocks.containsKey(BlockPos.asLong(pos.getX(), y, pos.getZ()))) {
                        top = y;
                        break;
                    }
                }
                if (top == Integer.MIN_VALUE) columnTop.remove(col);
                else columnTop.put(col, top);
            }
        } else {
            blocks.put(key, state);
            if (pos.getY() > columnTop.get(col)) columnTop.put(col, pos.getY());
        }
        if (state.getLightEmission() > 0) lightSources.add(key);
        else lightSources.remove(key);
        if (state.isRandomlyTicking() || state.getFluidState().isRandomlyTicking()) randomTicking.add(key);
        else randomTicking.remove(key);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // Carries 0 where Minecraft passes the broken state's id, and it is recorded even for
        // fire, for which Minecraft skips this event.
        levelEvent(2001, pos, 0);
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, net.minecraft.world.item.ItemStack.EMPTY);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (isClientSide) return;
        BlockState state = getBlockState(pos);
        if (!state.isAir()) state.handleNeighborChanged(this, pos, sourceBlock, sourcePos, false);
    }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.asLong());
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        BlockEntity old = blockEntities.put(pos.asLong(), be);
        if (old != null && old != be) {
            old.setRemoved();
            tickers.remove(old);
        }
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(be);
        be.onLoad();
    }

    /** The host's: the block entities placed in this level (the game keeps them in its chunks). */
    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) getBlockState(be.getBlockPos()).getTicker(this, be.getType());
        if (ticker == null) tickers.remove(be);
        else tickers.put(be, ticker);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be != null) {
            be.setRemoved();
            tickers.remove(be);
        }
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = e.getKey();
            if (be.isRemoved()) {
                tickers.remove(be);
                continue;
            }
            BlockPos pos = be.getBlockPos();
            BlockState state = getBlockState(pos);
            if (be.getType().isValid(state)) e.getValue().tick(this, pos, state, be);
        }
    }

    // ---- scheduled and random ticks ----

    private record ScheduledTick(long time, long seq, BlockPos pos, Object type) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick o) {
            // Ties in time keep scheduling order, while Minecraft also orders by tick priority,
            // which this stub does not have.
            int c = Long.compare(time, o.time);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) { schedule(pos, block, delay); }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { schedule(pos, fluid, delay); }

    private void schedule(BlockPos pos, Object type, int delay) {
        BlockPos at = pos.immutable();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(at) && t.type == type) return;
        scheduledTicks.add(new ScheduledTick(gameTime + Math.max(0, delay), tickSequence++, at, type));
    }

    protected void runScheduledTicks(net.minecraft.server.level.ServerLevel self) {
        List<ScheduledTick> due = new ArrayList<>();
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().time <= gameTime) due.add(scheduledTicks.poll());
        for (ScheduledTick t : due) {
            if (t.type instanceof Block block) {
                BlockState state = getBlockState(t.pos);
                if (state.is(block)) state.tick(self, t.pos, random);
            } else if (t.type instanceof Fluid fluid) {
                FluidState state = getFluidState(t.pos);
                if (state.is(fluid)) state.tick(this, t.pos);
            }
        }
    }

    protected void runRandomTicks(net.minecraft.server.level.ServerLevel self) {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0 || randomTicking.isEmpty()) return;
        LongArrayList candidates = new LongArrayList(randomTicking);
        for (int i = 0; i < candidates.size(); i++) {
            // Each tracked block gets at most one chance of speed/4096 per tick, while Minecraft
            // picks speed random positions in each 16-block section.
            if (random.nextInt(4096) >= speed) continue;
            BlockPos pos = BlockPos.of(candidates.getLong(i));
            BlockState state = getBlockState(pos);
            // Fluid positions are tracked in randomTicking, but only block random ticks run here,
            // while Minecraft also random-ticks fluids.
            if (state.isRandomlyTicking()) state.randomTick(self, pos, random);
        }
    }

    // ---- chunks and heights ----

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) { return getChunkAt(chunkX, chunkZ); }

    private LevelChunk getChunkAt(int chunkX, int chunkZ) {
        return chunkViews.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = columnTop.get(column(x, z));
        if (top == Integer.MIN_VALUE) return getMinBuildHeight();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(top, getMaxBuildHeight() - 1); y >= getMinBuildHeight(); y--) {
            BlockState s = blocks.get(BlockPos.asLong(x, y, z));
            if (s != null && type.isOpaque().test(s)) return y + 1;
        }
        return getMinBuildHeight();
    }

    // ---- light ----

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light only looks straight up the column and subtracts each block's light-block
        // value, while Minecraft's lighting engine also spreads it sideways.
        if (layer == LightLayer.SKY) {
            DimensionType t = dimensionType();
            if (t != null && !t.hasSkyLight()) return 0;
            int top = columnTop.get(column(pos.getX(), pos.getZ()));
            int light = 15;
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int y = top; y > pos.getY() && light > 0; y--) {
                BlockState s = blocks.get(BlockPos.asLong(pos.getX(), y, pos.getZ()));
                if (s != null) light -= s.getLightBlock(this, p.set(pos.getX(), y, pos.getZ()));
            }
            return Math.max(0, light);
        }
        // Block light is the strongest emission minus Manhattan distance, ignoring anything in
        // between; for example, a state emitting 14 three blocks away gives 11, while Minecraft's
        // light goes around blocks and is dimmed by them.
        int best = 0;
        var it = lightSources.iterator();
        while (it.hasNext()) {
            long key = it.nextLong();
            int d = Math.abs(BlockPos.getX(key) - pos.getX()) + Math.abs(BlockPos.getY(key) - pos.getY()) + Math.abs(BlockPos.getZ(key) - pos.getZ());
            BlockState s = blocks.get(key);
            if (s != null) best = Math.max(best, s.getLightEmission() - d);
        }
        return best;
    }

    // ---- biomes ----

    @Override
    public Holder<Biome> getBiome(BlockPos pos) { return defaultBiome; }

    public void setDefaultBiome(Holder<Biome> biome) { this.defaultBiome = biome; }

    protected Holder<Biome> defaultBiome() { return defaultBiome; }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (entitiesByUuid.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    protected void removeEntityFromLists(Entity entity) {
        if (entities.remove(entity)) {
            entitiesById.remove(entity.getId());
            entitiesByUuid.remove(entity.getUUID());
        }
    }

    public Entity getEntity(int id) { return entitiesById.get(id); }

    public Entity getEntity(UUID uuid) { return entitiesByUuid.get(uuid); }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            if (e != except && e.getBoundingBox().intersects(box) && (predicate == null || predicate.test(e))) out.add(e);
            // A multipart entity's parts are found by the same query, as NeoForge's getPartEntities() are.
            if (e.isMultipartEntity()) for (Entity part : e.getParts()) {
                if (part != except && part.getBoundingBox().intersects(box) && (predicate == null || predicate.test(part))) out.add(part);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            T t = e.getBoundingBox().intersects(box) ? test.tryCast(e) : null;
            if (t != null && (predicate == null || predicate.test(t))) out.add(t);
            if (e.isMultipartEntity()) for (Entity part : e.getParts()) {
                T tp = part.getBoundingBox().intersects(box) ? test.tryCast(part) : null;
                if (tp != null && (predicate == null || predicate.test(tp))) out.add(tp);
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    /**
     * Entity and damage events are only recorded, while Minecraft sends them to the clients
     * tracking the entity.
     */
    public void broadcastEntityEvent(Entity entity, byte state) { record("entityEvent " + entity.getId() + " " + state); }

    public void broadcastDamageEvent(Entity entity, net.minecraft.world.damagesource.DamageSource source) {
        record("damageEvent " + entity.getId() + " " + source.getMsgId());
    }

    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.isPassenger()) continue;
            tickNonPassenger(e);
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) removeEntityFromLists(e);
        }
    }

    protected void tickNonPassenger(Entity entity) {
        if (!EventHooks.fireEntityTickPre(entity).isCanceled()) {
            entity.tick();
            EventHooks.fireEntityTickPost(entity);
        }
        // stepOn and entityInside run here every tick whether the entity moves or not, and never
        // for passengers, while Minecraft calls them as the entity moves.
        if (!entity.isRemoved()) touchBlocks(entity);
        for (Entity passenger : List.copyOf(entity.getPassengers())) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
            passenger.stopRiding();
            return;
        }
        if (!EventHooks.fireEntityTickPre(passenger).isCanceled()) {
            passenger.rideTick();
            EventHooks.fireEntityTickPost(passenger);
        }
        for (Entity next : List.copyOf(passenger.getPassengers())) tickPassenger(passenger, next);
    }

    // The block under the feet is stepped on; every block the box overlaps is entered.
    protected void touchBlocks(Entity entity) {
        AABB box = entity.getBoundingBox();
        BlockPos below = BlockPos.containing(entity.getX(), entity.getY() - 0.2, entity.getZ());
        BlockState under = getBlockState(below);
        if (!under.isAir()) {
            net.minecraft.world.phys.shapes.VoxelShape shape = under.getCollisionShape(this, below);
            double top = below.getY() + (shape.isEmpty() ? 1.0 : shape.max(Direction.Axis.Y));
            if (entity.onGround() || Math.abs(entity.getY() - top) < 0.05) under.getBlock().stepOn(this, below, under, entity);
        }
        AABB inside = box.deflate(1.0E-7);
        int x0 = (int) Math.floor(inside.minX), x1 = (int) Math.floor(inside.maxX);
        int y0 = (int) Math.floor(inside.minY), y1 = (int) Math.floor(inside.maxY);
        int z0 = (int) Math.floor(inside.minZ), z1 = (int) Math.floor(inside.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = getBlockState(p);
                    if (!s.isAir() && !entity.isRemoved()) s.entityInside(this, p, entity);
                }
            }
        }
    }

    // ---- sounds, particles, events (recorded, not played) ----

    protected void record(String event) {
        if (recentEvents.size() >= RECENT_EVENTS) recentEvents.removeFirst();
        recentEvents.addLast(event);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded, while a Minecraft server level sends the sound to nearby players.
        record("sound " + sound.getLocation() + " " + source + " " + x + " " + y + " " + z);
    }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    /**
     * Only recorded, while Minecraft sends level events to nearby clients.
     */
    @Override
    public void levelEvent(Player except, int type, BlockPos pos, int data) { record("levelEvent " + type + " " + pos.toShortString() + " " + data); }

    // ---- explosions ----

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // BLOCK, TNT and MOB always give DESTROY_WITH_DECAY here, while Minecraft picks DESTROY or
        // DESTROY_WITH_DECAY from a drop-decay game rule for each; NeoForge's explosion start and
        // detonate events are not fired here.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case MOB -> getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        if (!isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion(true);
        }
        record("explosion " + x + " " + y + " " + z + " " + radius);
        return explosion;
    }

    // ---- misc ----

    @Override
    public void close() {
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
