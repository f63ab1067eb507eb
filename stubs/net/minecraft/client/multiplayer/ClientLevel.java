// Stand-in for Minecraft's ClientLevel (TBATEC build, stubs/): the level as the client holds it. tickEntities() ticks its
// entities (the local player among them); particles go to the client's ParticleEngine, local sounds to its SoundManager.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private Level chunkSource;

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType) {
        super(dimension, connection.registryAccess(), dimensionType, true);
        this.connection = connection;
    }

    public ClientPacketListener getConnection() { return connection; }

    /** The host's chunk sync: the client sees the blocks and block entities of the server's level. */
    public void setChunkSource(Level serverLevel) { this.chunkSource = serverLevel; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return chunkSource != null ? chunkSource.getBlockState(pos) : super.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return chunkSource != null ? chunkSource.getBlockEntity(pos) : super.getBlockEntity(pos);
    }

    @Override
    public Collection<BlockEntity> blockEntities() {
        return chunkSource != null ? chunkSource.blockEntities() : super.blockEntities();
    }

    @Override
    public void tickEntities() {
        super.tickEntities();
    }

    /** The client's own clock: one game tick per client tick (the server's time packets reset it). */
    public void tick(java.util.function.BooleanSupplier hasTimeLeft) { gameTime++; }

    public void addEntity(Entity entity) {
        Entity old = getEntity(entity.getId());
        if (old != null && old != entity) removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        addFreshEntity(entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.setRemoved(reason);
            // Minecraft's ClientLevel also calls the entity's onClientRemoval at this point; this
            // stub only marks the entity removed and drops it from the lists.
            removeEntityFromLists(entity);
        }
    }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft minecraft = Minecraft.getInstance();
        // Particles go straight to the particle engine here. Minecraft's ClientLevel routes them
        // through the level renderer, which drops particles more than 32 blocks from the camera or
        // cut by the particle setting.
        if (minecraft != null) minecraft.particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && except == minecraft.player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
        }
    }
}
