/*
 * Checks mana beasts: mobs that carry a class index under ManaBeasts.TAG in their persistent data.
 * Helpers build a saved class S chicken, count and clear the class S cores dropped around a body,
 * spawn wolves naturally at a depth past the Glades border, read a mob's class (-1 when untagged)
 * and place a shielded player near them. The tests cover core drops, the class a birth gets from
 * its depth and level, class A's attribute scaling, and which classes hunt the player.
 */
package net.selnelix.tbatec.world;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.items.ModItems;

/**
 * The tests share Game.player(); the Glades test discards its wolves and sends the player back to
 * the overworld in a finally block.
 */
class ManaBeastsTest {

    /** A saved class-S awakened chicken coming back into the level, as a chunk loads it. */
    static Mob awakened(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:chicken");
        tag.put("NeoForgeData", new CompoundTag());
        // The class goes in as BeastClass.S's ordinal inside NeoForgeData, the compound NeoForge
        // loads as an entity's persistent data, so the chicken arrives already awakened.
        tag.getCompound("NeoForgeData").putInt(ManaBeasts.TAG, BeastClass.S.ordinal());
        Mob mob = (Mob) EntityType.create(tag, player.level()).orElseThrow();
        // With AI off and half a heart of health it stays put 1.5 blocks ahead of the player at z
        // 200, and a single attack kills it.
        mob.moveTo(-50000, 63, 201.5, 0, 0);
        mob.setNoAi(true);
        mob.setHealth(0.5F);
        player.level().addFreshEntity(mob);
        return mob;
    }

    static long cores(ServerPlayer player, Mob dead) {
        // Items within 2 blocks of the body are discarded as they are counted, so the next count
        // at the same spot starts from none.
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
        // A generic 100-damage hit kills the chicken without a player, and no core is dropped.
        fallen.hurt(player.serverLevel().damageSources().generic(), 100);
        assertTrue(fallen.isDeadOrDying());
        assertEquals(0, cores(player, fallen), "only a player's kill drops it");
    }

    /** Wolves born by the host's natural spawner at that depth into a Glades level, along z = 5000. */
    static List<Wolf> wild(ServerLevel level, double depth, int count, Consumer<Wolf> setUp) {
        List<Wolf> wolves = new ArrayList<>();
        // The depth is added along x to the border at z 5000, at y 64.
        BlockPos at = BlockPos.containing(BeastGlades.border(5000) + depth, 64, 5000);
        // setUp runs on each wolf before it is added to the level; null leaves it as spawned.
        for (int i = 0; i < count; i++) wolves.add(EntityType.WOLF.spawn(level, setUp, at, MobSpawnType.NATURAL, false, false));
        return wolves;
    }

    static int beastClass(Mob mob) {
        // -1 marks a mob that was never given a class, apart from every ordinal, 0 included.
        return mob.getPersistentData().contains(ManaBeasts.TAG) ? mob.getPersistentData().getInt(ManaBeasts.TAG) : -1;
    }

    /** The player in the Glades level, 5 blocks west of that depth, shielded from bites. */
    static ServerPlayer inTheGlades(ServerLevel glades, double depth) {
        ServerPlayer player = Game.player();
        player.stopRiding();
        player.getInventory().clearContent();
        player.removeAllEffects();
        Game.run("/tbatec origin Dev race human");
        // The player stands 5.5 blocks short of the spawn point along x, near enough to be
        // targeted.
        player.teleportTo(glades, BeastGlades.border(5000) + depth - 5.5, 64, 5000.5, 0, 0);
        // Resistance at amplifier 4 (level V) cancels all damage, so bites can't kill the player
        // during the 100-tick waits.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 4));
        return player;
    }

    @Test
    void aWolfBornWildInTheGladesAwakensByDepthAndFromClassCHuntsThePlayer() {
        ServerLevel glades = Game.level("tbatec:beast_glades");
        ServerPlayer player = inTheGlades(glades, 3000);
        try {
            // Past the cap (3000 blocks deep, outside the heart) every roll is class A.
            Wolf deep = wild(glades, 3000, 1, null).get(0);
            // The tame wolf's owner is a random id, not the player.
            Wolf tame = wild(glades, 3000, 1, w -> {
                w.setTame(true, true);
                w.setOwnerUUID(UUID.randomUUID());
            }).get(0);
            // Index 4 is class A. Worked from a wolf's base values: health 8 × 3.4 = 27.2, attack
            // 4 × 2.2 = 8.8, speed 0.3 × 1.12 = 0.336, with armor set to 9 and knockback
            // resistance to 0.4.
            assertEquals(4, beastClass(deep));
            assertEquals(4, beastClass(tame));
            assertEquals(8 * 3.4, deep.getMaxHealth(), 1e-6);
            assertEquals(deep.getMaxHealth(), deep.getHealth());
            assertEquals(4 * 2.2, deep.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
            assertEquals(9, deep.getAttributeValue(Attributes.ARMOR), 1e-6);
            assertEquals(0.3 * 1.12, deep.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
            assertEquals(0.4, deep.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1e-6);
            // The name is a translatable text whose second argument is the class plate, coloured
            // yellow for class A.
            Component name = deep.getCustomName();
            assertTrue(name.getString().endsWith(" Class A"), name.getString());
            Component plate = (Component) ((TranslatableContents) name.getContents()).getArgs()[1];
            assertEquals(TextColor.fromLegacyFormat(ChatFormatting.YELLOW), plate.getStyle().getColor());
            Game.run("tick 100");
            assertSame(player, deep.getTarget());
            assertNotSame(player, tame.getTarget(), "a tame one, even another's, leaves players be");
            // 750 blocks deep: class D, now and then one lower or higher.
            inTheGlades(glades, 750);
            // Twelve rolls at 750 blocks all fall in indices 0 to 2 and include 1.
            List<Wolf> shallow = wild(glades, 750, 12, null);
            assertTrue(shallow.stream().allMatch(w -> beastClass(w) >= 0 && beastClass(w) <= 2));
            assertTrue(shallow.stream().anyMatch(w -> beastClass(w) == 1));
            Game.run("tick 100");
            // After 100 ticks, exactly the wolves of index 2 or higher target the player.
            for (Wolf w : shallow)
                assertEquals(beastClass(w) >= 2, w.getTarget() == player, "class " + beastClass(w));
        } finally {
            // Wolves within 3000 blocks of the player are discarded and the player is returned
            // with effects cleared, even when an assertion has failed.
            glades.getEntitiesOfClass(Wolf.class, player.getBoundingBox().inflate(3000)).forEach(Wolf::discard);
            player.teleportTo(player.server.overworld(), 0.5, 64, 0.5, 0, 0);
            player.removeAllEffects();
        }
    }

    @Test
    void onlyWildBirthsInTheGladesAwakenAndOnlyTheHeartRaisesClassAHigher() {
        ServerLevel glades = Game.level("tbatec:beast_glades");
        ServerLevel heart = Game.level("tbatec:beast_glades_heart");
        BlockPos deep = BlockPos.containing(BeastGlades.border(5000) + 3000, 64, 5000);
        List<Mob> born = new ArrayList<>();
        // A spawn egg in the Glades and a natural spawn at the same coordinates in the overworld
        // are both left without a class.
        Wolf egg = EntityType.WOLF.spawn(glades, deep, MobSpawnType.SPAWN_EGG);
        Wolf plains = EntityType.WOLF.spawn(Game.player().server.overworld(), deep, MobSpawnType.NATURAL);
        born.add(egg);
        born.add(plains);
        assertEquals(-1, beastClass(egg), "a spawn egg is no wild birth");
        assertNull(egg.getCustomName());
        assertEquals(-1, beastClass(plains), "the plains are no Glades");
        // Forty natural births in the heart level all land in indices 4 to 6, at least one above
        // 4; the class is read after the wolves are discarded.
        List<Wolf> hearts = wild(heart, 3000, 40, null);
        born.addAll(hearts);
        born.forEach(Mob::discard);
        assertTrue(hearts.stream().allMatch(w -> beastClass(w) >= 4 && beastClass(w) <= 6));
        assertTrue(hearts.stream().anyMatch(w -> beastClass(w) > 4), "the heart breeds AA and S");
    }
}
