// Stand-in for Minecraft's DefaultAttributes (TBATEC build, stubs/): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();
    /**
     * Lists only twelve vanilla types; the game registers defaults for every vanilla living
     * entity.
     */
    private static final Map<EntityType<?>, java.util.function.Supplier<AttributeSupplier.Builder>> VANILLA = Map.ofEntries(
            Map.entry(EntityType.PLAYER, Player::createAttributes),
            Map.entry(EntityType.ARMOR_STAND, LivingEntity::createLivingAttributes),
            Map.entry(EntityType.CHICKEN, net.minecraft.world.entity.animal.Chicken::createAttributes),
            Map.entry(EntityType.COW, net.minecraft.world.entity.animal.Cow::createAttributes),
            Map.entry(EntityType.CREEPER, net.minecraft.world.entity.monster.Creeper::createAttributes),
            Map.entry(EntityType.FOX, net.minecraft.world.entity.animal.Fox::createAttributes),
            Map.entry(EntityType.GOAT, net.minecraft.world.entity.animal.goat.Goat::createAttributes),
            Map.entry(EntityType.PIG, net.minecraft.world.entity.animal.Pig::createAttributes),
            Map.entry(EntityType.RABBIT, net.minecraft.world.entity.animal.Rabbit::createAttributes),
            Map.entry(EntityType.SALMON, net.minecraft.world.entity.animal.AbstractFish::createAttributes),
            Map.entry(EntityType.SHEEP, net.minecraft.world.entity.animal.Sheep::createAttributes),
            Map.entry(EntityType.WOLF, net.minecraft.world.entity.animal.Wolf::createAttributes));
    private static AttributeSupplier livingFallback;

    // Stand-in hook: the launcher (from EntityAttributeCreationEvent) stores each entity type's attributes here.
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        var vanilla = VANILLA.get(type);
        if (vanilla != null) return SUPPLIERS.computeIfAbsent(type, t -> vanilla.get().build());
        // Types with no stored or listed supplier share one mob set plus attack damage; the game
        // has no such fallback and gives null.
        if (livingFallback == null)
            livingFallback = net.minecraft.world.entity.Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE).build();
        return livingFallback;
    }
}
