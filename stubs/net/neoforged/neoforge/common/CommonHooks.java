// Stand-in for NeoForge's CommonHooks (TBATEC build, stubs/): helpers that post the living/player events for the host
// stubs (LivingEntity.hurt/actuallyHurt/die/dropAllDeathLoot/knockback/jumpFromGround, Mob.setTarget, Player.attack,
// the player's use/attack verbs).
package net.neoforged.neoforge.common;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public class CommonHooks {
    /** Posted first by LivingEntity.hurt: cancelled = no damage at all; else getAmount() is the damage to go on with. */
    public static LivingIncomingDamageEvent onEntityIncomingDamage(LivingEntity entity, DamageSource source, float amount) {
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, source, amount));
    }

    public static void onLivingDamagePost(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(entity, source, originalDamage, newDamage));
    }

    /** Posted by actuallyHurt after armor/absorption: the damage to take from health. */
    public static float onLivingDamagePre(LivingEntity entity, DamageSource source, float damage) {
        return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, source, damage)).getNewDamage();
    }

    /** True if the death was cancelled (the entity should stay alive). */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        return NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)).isCanceled();
    }

    /** True if the drops were cancelled; else the collection (maybe changed by listeners) is what drops. */
    public static boolean onLivingDrops(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit) {
        return NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, source, drops, recentlyHit)).isCanceled();
    }

    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX, double ratioZ) {
        return NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(target, strength, ratioX, ratioZ));
    }

    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity originalTarget,
            LivingChangeTargetEvent.ILivingTargetType targetType) {
        return NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(entity, originalTarget, targetType));
    }

    public static void onLivingJump(LivingEntity entity) {
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }

    /** False if the attack was cancelled. */
    public static boolean onPlayerAttackTarget(Player player, Entity target) {
        return !NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled();
    }
}
