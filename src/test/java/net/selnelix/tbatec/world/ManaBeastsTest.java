package net.selnelix.tbatec.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.items.ModItems;

class ManaBeastsTest {

    /** A saved class-S awakened chicken coming back into the level, as a chunk loads it. */
    static Mob awakened(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:chicken");
        tag.put("NeoForgeData", new CompoundTag());
        tag.getCompound("NeoForgeData").putInt(ManaBeasts.TAG, BeastClass.S.ordinal());
        Mob mob = (Mob) EntityType.create(tag, player.level()).orElseThrow();
        mob.moveTo(-50000, 63, 201.5, 0, 0);
        mob.setNoAi(true);
        mob.setHealth(0.5F);
        player.level().addFreshEntity(mob);
        return mob;
    }

    static long cores(ServerPlayer player, Mob dead) {
        var drops = player.serverLevel().getEntitiesOfClass(ItemEntity.class, dead.getBoundingBox().inflate(2));
        drops.forEach(ItemEntity::discard);
        return drops.stream().filter(d -> d.getItem().is(ModItems.BEAST_CORES.get(BeastClass.S).get())).count();
    }

    @Test
    void anAwakenedBeastKilledByAPlayerDropsItsAwakenedCore() {
        ServerPlayer player = Game.player();
        player.stopRiding();
        Game.run("/tbatec origin Dev race human", "/tp -50000 63 200", "tick 20");
        Mob beast = awakened(player);
        Game.lookAt(beast);
        Game.run("attack");
        assertTrue(beast.isDeadOrDying());
        assertEquals(1, cores(player, beast), "class S always drops its core");
        Mob fallen = awakened(player);
        fallen.hurt(player.serverLevel().damageSources().generic(), 100);
        assertTrue(fallen.isDeadOrDying());
        assertEquals(0, cores(player, fallen), "only a player's kill drops it");
    }
}
