// Stand-in for Minecraft's DamageSources (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.WitherSkull;

public class DamageSources {
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> FALLBACK = new HashMap<>();
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        Registry<DamageType> types;
        try {
            types = registries.registryOrThrow(Registries.DAMAGE_TYPE);
        } catch (RuntimeException e) {
            // Unlike the game, whose constructor lets registryOrThrow fail, a missing damage type
            // registry leaves null here, so every key goes to the fallback holders.
            types = null;
        }
        this.damageTypes = types;
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        if (damageTypes != null) {
            var found = damageTypes.getHolder(key);
            if (found.isPresent()) return found.get();
        }
        // Where the game would throw for a key its registry lacks, this stub makes one stand-alone
        // holder per key, with exhaustion 0.1 and the default scaling, shared across all
        // instances.
        synchronized (FALLBACK) {
            // A vanilla type the host has no data for: a stand-alone holder that keeps its key, as the game's would.
            return FALLBACK.computeIfAbsent(key, k -> {
                Holder.Reference<DamageType> holder = Holder.Reference.createStandAlone(new HolderOwner<>() {}, k);
                holder.bindValue(new DamageType(msgId(k.location().getPath()), 0.1F));
                return holder;
            });
        }
    }

    private static String msgId(String path) {
        return switch (path) {
            case "out_of_world" -> "outOfWorld";
            case "mob_attack", "mob_attack_no_aggro", "mob_projectile" -> "mob";
            case "player_attack" -> "player";
            case "falling_anvil" -> "anvil";
            case "unattributed_fireball" -> "onFire";
            case "player_explosion" -> "explosion.player";
            case "sonic_boom" -> "sonic_boom";
            case "dry_out" -> "dryout";
            default -> {
                StringBuilder b = new StringBuilder();
                boolean up = false;
                for (char c : path.toCharArray()) {
                    if (c == '_') up = true;
                    else {
                        b.append(up ? Character.toUpperCase(c) : c);
                        up = false;
                    }
                }
                yield b.toString();
            }
        };
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    /**
     * Each call builds a new DamageSource, whereas the game creates these entity-free sources once
     * and returns the same instance.
     */
    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA);
    }

    public DamageSource hotFloor() {
        return source(DamageTypes.HOT_FLOOR);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource starve() {
        return source(DamageTypes.STARVE);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource dryOut() {
        return source(DamageTypes.DRY_OUT);
    }

    public DamageSource stalagmite() {
        return source(DamageTypes.STALAGMITE);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource arrow(AbstractArrow arrow, Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource fireball(Fireball fireball, Entity thrower) {
        return thrower == null ? source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball)
                : source(DamageTypes.FIREBALL, fireball, thrower);
    }

    public DamageSource witherSkull(WitherSkull skull, Entity thrower) {
        return source(DamageTypes.WITHER_SKULL, skull, thrower);
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource thorns(Entity entity) {
        return source(DamageTypes.THORNS, entity);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource sonicBoom(Entity entity) {
        return source(DamageTypes.SONIC_BOOM, entity);
    }
}
