/*
 * Looks up the mod's tab in the registry and builds its contents as a player without operator
 * permissions would see them. It then checks the title, a non-empty icon, that no item appears
 * twice, and that every realm item, architecture item and named gate or building item is present.
 */
package net.selnelix.tbatec.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.selnelix.tbatec.Game;
import net.selnelix.tbatec.arch.ModArchitecture;
import net.selnelix.tbatec.gate.ModGates;
import net.selnelix.tbatec.realm.ModRealm;
import org.junit.jupiter.api.Test;

/** The mod's creative tab: registered, titled, and holding the gate, realm and building items once each. */
class CreativeTabTest {

    @Test
    void theTabHoldsEveryGateRealmAndBuildingItemOnce() {
        // Called only for its side effect, before any registry lookup.
        Game.launcher();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("tbatec", "tbatec_tab"));
        assertEquals("TBATEC", tab.getDisplayName().getString());
        assertTrue(!tab.getIconItem().isEmpty());
        // The display items are filled only once the contents are built; false means operator-only
        // entries are left out.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, Game.launcher().server().registryAccess()));
        Set<Item> seen = new HashSet<>();
        // Set.add returns false on a repeat, so the first duplicate fails with its stack in the
        // message.
        for (ItemStack stack : tab.getDisplayItems()) assertTrue(seen.add(stack.getItem()), "twice: " + stack);
        for (var item : ModRealm.creativeItems()) assertTrue(seen.contains(item.get()), item.getId().toString());
        for (var item : ModArchitecture.creativeItems()) assertTrue(seen.contains(item.get()), item.getId().toString());
        assertTrue(seen.containsAll(Set.of(ModGates.GATE_ANCHOR_ITEM.get(), ModGates.TELEPORT_RUNE_ITEM.get(),
                ModGates.TELEPORTATION_CREST.get(), ModArchitecture.CHARWOOD_DOOR_ITEM.get(),
                ModArchitecture.AETHER_WELLSPRING_ITEM.get(), ModArchitecture.DORMANT_PORTAL_ITEM.get())));
    }
}
