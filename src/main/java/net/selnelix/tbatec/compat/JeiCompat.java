/*
 * Fills JEI information pages for the mod's items. Each BeastClass core gets its grade, refinement
 * percent, the species whose rank equals that class, drop chance and a bond note. Each beast egg
 * whose key resolves to a species gets facts about that species, and each kin egg plus three fixed
 * items get one translated line each. Every page goes through info, which hands the lines to
 * addIngredientInfo for a single ItemStack.
 */
package net.selnelix.tbatec.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.selnelix.tbatec.beast.BeastClass;
import net.selnelix.tbatec.beast.BeastSpecies;
import net.selnelix.tbatec.items.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * JEI support: information entries explaining what each core grade is for, facts about
 * each beast species, the kin eggs and the summoning items. Loaded only when JEI is
 * installed ({@link JeiPlugin}).
 */
@JeiPlugin
public class JeiCompat implements IModPlugin {
    /**
     * Id returned to JEI by getPluginUid.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("tbatec", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Core grades: the tier ladder and which species drop each.
        for (BeastClass bc : BeastClass.values()) {
            // Lines are shown in the order they are added here.
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("jei.tbatec.core.title",
                    Component.literal(bc.letter()).withStyle(bc.color)));
            // Converts the refinement fraction to a whole percent; for example, 0.35 × 100 rounds
            // to 35, and the long from Math.round is cast to int.
            lines.add(Component.translatable("jei.tbatec.core.use",
                    (int) Math.round(bc.refinement() * 100)));
            MutableComponent from = Component.empty();
            // n counts the matching species; n++ > 0 puts a comma before every name except the
            // first, producing "A, B, C".
            int n = 0;
            for (BeastSpecies sp : BeastSpecies.all().values()) {
                if (sp.rank == bc) {
                    if (n++ > 0) {
                        from.append(", ");
                    }
                    from.append(Component.translatable("entity.tbatec." + sp.id));
                }
            }
            // If no species has this rank, the "none" line replaces an empty list.
            lines.add(n == 0
                    ? Component.translatable("jei.tbatec.core.none")
                    : Component.translatable("jei.tbatec.core.from", from));
            // Scales the drop chance to a percent, so 0.25 becomes 25.
            lines.add(Component.translatable("jei.tbatec.core.chance",
                    Math.round(bc.coreChance * 100)));
            lines.add(Component.translatable("jei.tbatec.core.bond"));
            // Attaches the page to the core item of this class.
            info(registration, new ItemStack(bc.core()), lines);
        }

        // Beast eggs: description, habitat, temper, taming and mount facts.
        for (Map.Entry<?, ? extends DeferredItem<?>> e : ModItems.BEAST_EGGS.entrySet()) {
            // Egg keys are looked up as species ids; a key with no species (byId returns null)
            // gets no page.
            BeastSpecies sp = BeastSpecies.byId((String) e.getKey());
            if (sp == null) {
                continue;
            }
            List<Component> lines = new ArrayList<>();
            // The bold species name, then two spaces, then the class letter in the rank's color.
            lines.add(Component.translatable("entity.tbatec." + sp.id).withStyle(ChatFormatting.BOLD)
                    .append(Component.literal("  "))
                    .append(Component.translatable("beast.tbatec.class", sp.rank.letter()).withStyle(sp.rank.color)));
            lines.add(Component.translatable("jei.tbatec.beast." + sp.id));
            // Locale.ROOT keeps the lowercased enum name, and so the translation key, the same
            // under any default locale.
            lines.add(Component.translatable("jei.tbatec.habitat." + sp.habitat.name().toLowerCase(Locale.ROOT)));
            lines.add(Component.translatable("jei.tbatec.temper." + sp.temper.name().toLowerCase(Locale.ROOT)));
            if (sp.tameable()) {
                // Only one taming line appears: a core bond takes priority, then cubs-only taming,
                // then food taming.
                lines.add(Component.translatable(sp.coreBond ? "jei.tbatec.tame.bond"
                        : sp.tameBabiesOnly ? "jei.tbatec.tame.cubs" : "jei.tbatec.tame.food").withStyle(ChatFormatting.DARK_GREEN));
            }
            if (sp.rideable) {
                // Rideable species get a flying or ground riding line, chosen by flier().
                lines.add(Component.translatable(sp.flier() ? "jei.tbatec.ride.fly" : "jei.tbatec.ride.ground")
                        .withStyle(ChatFormatting.DARK_GREEN));
            }
            info(registration, new ItemStack(e.getValue().get()), lines);
        }

        // Kin eggs and the summoning items.
        for (Map.Entry<?, ? extends DeferredItem<?>> e : ModItems.KIN_EGGS.entrySet()) {
            // Kin eggs use their map key directly as the translation suffix, with no species
            // lookup.
            info(registration, new ItemStack(e.getValue().get()),
                    List.of(Component.translatable("jei.tbatec.kin." + e.getKey())));
        }
        info(registration, new ItemStack(ModItems.REBIRTH_CRYSTAL.get()),
                List.of(Component.translatable("jei.tbatec.rebirth_crystal")));
        info(registration, new ItemStack(ModItems.ASURA_SIGIL.get()),
                List.of(Component.translatable("jei.tbatec.asura_sigil")));
        info(registration, new ItemStack(ModItems.BLIGHT_HOB_TONGUE.get()),
                List.of(Component.translatable("jei.tbatec.blight_hob_tongue")));
    }

    private static void info(IRecipeRegistration registration, ItemStack stack, List<Component> lines) {
        // Converts the list to the array that addIngredientInfo takes, attaching every line to
        // this one stack.
        registration.addIngredientInfo(stack, VanillaTypes.ITEM_STACK, lines.toArray(new Component[0]));
    }
}
