// Stand-in for Minecraft's DamageSource (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    // Vanilla damage-type tag contents (data/minecraft/tags/damage_type), used when the registry carries no tags.
    private static final Map<String, Set<String>> VANILLA_TAGS = Map.ofEntries(
            Map.entry("is_fire", Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball")),
            Map.entry("is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball",
                    "wither_skull", "thrown", "wind_charge")),
            Map.entry("is_explosion", Set.of("fireworks", "explosion", "player_explosion", "bad_respawn_point")),
            Map.entry("is_fall", Set.of("fall", "stalagmite")),
            Map.entry("is_drowning", Set.of("drown")),
            Map.entry("is_freezing", Set.of("freeze")),
            Map.entry("is_lightning", Set.of("lightning_bolt")),
            Map.entry("bypasses_invulnerability", Set.of("out_of_world", "generic_kill")),
            Map.entry("bypasses_resistance", Set.of("out_of_world", "generic_kill")),
            Map.entry("bypasses_effects", Set.of("starve")),
            Map.entry("bypasses_enchantments", Set.of("sonic_boom")),
            Map.entry("bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic",
                    "wither", "dragon_breath", "starve", "fall", "stalagmite", "freeze", "magic", "indirect_magic",
                    "out_of_world", "generic_kill", "sonic_boom", "outside_border")),
            Map.entry("no_anger", Set.of("mob_attack_no_aggro")),
            Map.entry("witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns")),
            Map.entry("no_knockback", Set.of("explosion", "player_explosion", "bad_respawn_point", "in_fire",
                    "lightning_bolt", "on_fire", "lava", "hot_floor", "in_wall", "cramming", "drown", "starve",
                    "cactus", "fall", "fly_into_wall", "out_of_world", "generic", "magic", "wither", "dragon_breath",
                    "dry_out", "sweet_berry_bush", "freeze", "stalagmite", "outside_border", "generic_kill")));

    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public String getMsgId() {
        return type().msgId();
    }

    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String base = "death.attack." + getMsgId();
        if (causingEntity == null && directEntity == null) {
            LivingEntity credit = killed.getKillCredit();
            return credit != null ? Component.translatable(base + ".player", killed.getDisplayName(), credit.getDisplayName())
                    : Component.translatable(base, killed.getDisplayName());
        }
        // Never switches to the ".item" translation key with a named main-hand weapon, as
        // Minecraft's DamageSource does when the causing entity holds one.
        Component attacker = causingEntity == null ? directEntity.getDisplayName() : causingEntity.getDisplayName();
        return Component.translatable(base, killed.getDisplayName(), attacker);
    }

    public boolean scalesWithDifficulty() {
        return switch (type().scaling()) {
            case NEVER -> false;
            case WHEN_CAUSED_BY_LIVING_NON_PLAYER -> causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
            case ALWAYS -> true;
        };
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    public boolean is(TagKey<DamageType> tag) {
        if (type.is(tag)) return true;
        // The built-in table is consulted whenever the holder itself does not match, even if the
        // registry does carry tags, whereas Minecraft asks only the holder; for example, a source
        // keyed minecraft:lava passes is(minecraft:is_fire) here even with no tags bound.
        if (!"minecraft".equals(tag.location().getNamespace())) return false;
        Set<String> members = VANILLA_TAGS.get(tag.location().getPath());
        return members != null && type.unwrapKey()
                .map(k -> "minecraft".equals(k.location().getNamespace()) && members.contains(k.location().getPath()))
                .orElse(false);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public DamageType type() {
        return type.value();
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type().msgId() + ")";
    }
}
