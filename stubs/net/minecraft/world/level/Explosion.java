// Stand-in for Minecraft's Explosion (TBATEC build, stubs/): rays from the centre pick the blocks to break; nearby entities are hurt and pushed.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = interaction;
        this.damageSource = level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        double sx = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double sy = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double sz = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        int seen = 0, total = 0;
        // Samples start at the box's minimum corner, while Minecraft shifts the sample grid so
        // that it is centred on the box.
        for (double a = 0.0; a <= 1.0; a += sx) {
            for (double b = 0.0; b <= 1.0; b += sy) {
                for (double c = 0.0; c <= 1.0; c += sz) {
                    Vec3 p = new Vec3(box.minX + (box.maxX - box.minX) * a, box.minY + (box.maxY - box.minY) * b,
                            box.minZ + (box.maxZ - box.minZ) * c);
                    if (entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity))
                            .getType() == HitResult.Type.MISS) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    public void explode() {
        Set<BlockPos> blocks = new LinkedHashSet<>();
        if (blockInteraction != BlockInteraction.KEEP) {
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    for (int k = 0; k < 16; k++) {
                        if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                        double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
                        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        dx /= len;
                        dy /= len;
                        dz /= len;
                        float power = radius * (0.7F + level.random.nextFloat() * 0.6F);
                        double px = x, py = y, pz = z;
                        while (power > 0.0F) {
                            BlockPos pos = BlockPos.containing(px, py, pz);
                            if (level.isOutsideBuildHeight(pos)) break;
                            BlockState state = level.getBlockState(pos);
                            FluidState fluid = level.getFluidState(pos);
                            if (!state.isAir() || !fluid.isEmpty()) {
                                float resistance = Math.max(state.getExplosionResistance(), fluid.getExplosionResistance());
                                power -= (resistance + 0.3F) * 0.3F;
                            }
                            if (power > 0.0F && !state.isAir()) blocks.add(pos);
                            px += dx * 0.3;
                            py += dy * 0.3;
                            pz += dz * 0.3;
                            power -= 0.22500001F;
                        }
                    }
                }
            }
        }
        toBlow.addAll(blocks);
        float reach = radius * 2.0F;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : level.getEntities(source, area, e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            // Only living entities are aimed at eye height here, while Minecraft uses eye height
            // for every entity except primed TNT.
            Vec3 dir = new Vec3(e.getX() - x, (e instanceof LivingEntity ? e.getEyeY() : e.getY()) - y, e.getZ() - z);
            if (dir.lengthSqr() == 0.0) continue;
            dir = dir.normalize();
            double impact = (1.0 - dist) * getSeenPercent(center, e);
            e.hurt(damageSource, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
            // Knockback is the raw impact here, while Minecraft reduces it for living entities.
            e.setDeltaMovement(e.getDeltaMovement().add(dir.scale(impact)));
        }
    }

    /**
     * spawnParticles is ignored and no sound or particle is made, unlike in Minecraft.
     */
    public void finalizeExplosion(boolean spawnParticles) {
        if (blockInteraction == BlockInteraction.KEEP) return;
        Set<BlockPos> burnt = new HashSet<>();
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            // Decayed drops are a 1/radius chance here, while Minecraft passes the radius to the
            // loot table; in Minecraft, TRIGGER_BLOCK triggers blocks rather than removing them.
            if (blockInteraction == BlockInteraction.DESTROY || blockInteraction == BlockInteraction.DESTROY_WITH_DECAY
                    && level.random.nextFloat() < 1.0F / radius) {
                Block.dropResources(state, level, pos);
            }
            level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            burnt.add(pos);
        }
        if (fire) {
            for (BlockPos pos : burnt) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                    level.setBlockAndUpdate(pos, net.minecraft.world.level.block.BaseFireBlock.getState(level, pos));
                }
            }
        }
    }

    public LivingEntity getIndirectSourceEntity() { return source instanceof LivingEntity l ? l : null; }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
