/*
 * Calls the mod's JEI and Jade plug-ins with small hand-written registrations and collects what
 * they register, then checks the info pages and tooltips that come out. The JEI test gathers one
 * page of translated text per item and checks the page count and a few page contents. The Jade
 * test captures the entity tooltip provider, then reads its tooltip for a client-side hound before
 * and after the player tames it with a core. The last test checks that without Patchouli no guide
 * exists and the player's given-flag stays unset.
 */
package net.selnelix.tbatec.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.items.ModItems;
import org.junit.jupiter.api.Test;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.config.IPluginConfig;

/** The plug-ins JEI and Jade load, handed the registrations those programs would give them; the Patchouli guide. */
class CompatClientTest {

    @Test
    void jeiGetsAnInfoPageForEachCoreEggAndSummoningItem() {
        // Only started so the registries and the language are loaded before the plug-in reads
        // them.
        Game.launcher();
        Map<Item, List<String>> pages = new HashMap<>();
        new JeiCompat().registerRecipes(new IRecipeRegistration() {
            @Override
            public <V> void addIngredientInfo(V ingredient, IIngredientType<V> type, Component... lines) {
                // put returns null only for an item not seen before, so a second page for the same
                // item fails the test.
                assertTrue(pages.put(((ItemStack) ingredient).getItem(),
                        java.util.Arrays.stream(lines).map(Component::getString).toList()) == null, "one page per item");
            }
        });
        // One page for each beast class's core, each beast egg and each kin egg, and three more.
        assertEquals(BeastClass.values().length + ModItems.BEAST_EGGS.size() + ModItems.KIN_EGGS.size() + 3, pages.size());
        // A line still holding "tbatec." means a translation key was shown untranslated.
        pages.forEach((item, lines) -> assertTrue(lines.stream().noneMatch(l -> l.contains("tbatec.")),
                BuiltInRegistries.ITEM.getKey(item) + " has untranslated lines: " + lines));
        // The absorb line gives the class's refinement as a whole percentage of a stage, rounded.
        assertEquals(List.of("Class E beast core", "Hold use to absorb it: refines your mana core by "
                        + Math.round(BeastClass.E.refinement() * 100) + "% of a stage."),
                pages.get(BeastClass.E.core()).subList(0, 2));
        // The third line of the E core's page names the beasts that drop it, and the Moon Ox must
        // be among them.
        assertTrue(pages.get(BeastClass.E.core()).get(2).startsWith("Dropped by: ") && pages.get(BeastClass.E.core()).get(2)
                .contains("Moon Ox"), pages.get(BeastClass.E.core()).toString());
        assertEquals(List.of("Moon Ox  Class E", "A gentle, pale-coated ox. Tame it with wheat; it carries a rider and a chest.",
                        "Habitat: the surface", "Temper: passive", "Tame it with its favourite food.", "Can be saddled and ridden."),
                pages.get(ModItems.BEAST_EGGS.get("moon_ox").get()));
    }

    @Test
    void jadeShowsABeastsClassCoreAndOwner() {
        Minecraft mc = Game.launcher().minecraft();
        ServerPlayer p = Game.player();
        List<IComponentProvider<EntityAccessor>> providers = new ArrayList<>();
        // Every registered provider is captured, and each must be for ManaBeast.
        new JadeCompat().registerClient((IWailaClientRegistration) (provider, type) -> {
            assertEquals(ManaBeast.class, type);
            providers.add(provider);
        });
        assertEquals(1, providers.size());

        p.stopRiding();
        // The hound is summoned three blocks from the player at a far site, away from other tests'
        // entities.
        Game.run("/tbatec origin @s race human", "/tp -47000 63 0", "/summon tbatec:forest_hound -47000 63 3");
        ManaBeast hound = Game.newest(ManaBeast.class);
        // With no AI the hound stays where the player will look for it.
        hound.setNoAi(true);
        // One tick so the client has its copy of the hound before the tooltip is read.
        Game.run("tick 1");
        // A wild hound's tooltip has three lines: its class, its core's class letter and that it
        // can be tamed.
        assertEquals(List.of("Class E", "Core: class " + hound.rank().letter(), "Tameable"), tooltip(providers.get(0), mc, hound));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BeastClass.SS.core()));
        Game.lookAt(hound);
        // Using the SS core on the hound tames it, so the tooltip's last line then names the
        // owner.
        Game.run("use", "tick 1");
        List<String> tame = tooltip(providers.get(0), mc, hound);
        assertEquals("Owner: Dev", tame.get(tame.size() - 1));
        // Removed so the hound does not carry into other tests.
        hound.discard();
    }

    /** Jade's tooltip for the client's copy of the entity, as the player looks at it. */
    private static List<String> tooltip(IComponentProvider<EntityAccessor> provider, Minecraft mc, Entity server) {
        // The tooltip is built from the client's entity, looked up by the server entity's id.
        Entity seen = mc.level.getEntity(server.getId());
        List<Component> lines = new ArrayList<>();
        provider.appendTooltip(new ITooltip() {
            @Override public void add(Component line) { lines.add(line); }
            @Override public int size() { return lines.size(); }
            @Override public void clear() { lines.clear(); }
        }, new EntityAccessor() {
            @Override public Entity getEntity() { return seen; }
            @Override public Level getLevel() { return mc.level; }
            @Override public Player getPlayer() { return mc.player; }
            @Override public EntityHitResult getHitResult() { return new EntityHitResult(seen); }
        }, new IPluginConfig() {});
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void withoutPatchouliNoGuideIsGivenNorMarkedGiven() {
        ServerPlayer p = Game.player();
        // With Patchouli absent the guide is empty.
        assertTrue(PatchouliCompat.guide().isEmpty());
        // The flag under PlayerPersisted stays false, so the guide is still to be given once
        // Patchouli is loaded.
        assertFalse(p.getPersistentData().getCompound("PlayerPersisted").getBoolean("tbatec_guide_given"),
                "left to give once Patchouli is there");
    }
}
