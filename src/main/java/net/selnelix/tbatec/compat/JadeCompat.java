/*
 * Adds a Jade tooltip for ManaBeast entities by finding, through reflection, a two-argument
 * registerEntityComponent that takes the BeastInfo provider and a Class, then calling it with
 * ManaBeast.class. Once registered, BeastInfo.appendTooltip adds lines in a fixed order: species
 * class, then either corruption or core grade, then elder, evolved, and finally owner, tame or
 * tameable. Any registration failure only logs a warning, so the client keeps starting without
 * beast tooltips.
 */
package net.selnelix.tbatec.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.selnelix.tbatec.beast.BeastSpecies;
import net.selnelix.tbatec.beast.ManaBeast;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade (WAILA) support: a tooltip for {@link ManaBeast} entities showing class, core grade,
 * elder/evolved flags and taming state.
 *
 * <p>The entity component is registered reflectively, so any
 * {@code registerEntityComponent(provider, Class)} overload that accepts the provider is used.
 */
@WailaPlugin
public class JadeCompat implements IWailaPlugin {
    /**
     * Returned by getUid as the provider's id.
     */
    static final ResourceLocation BEAST_INFO = ResourceLocation.fromNamespaceAndPath("tbatec", "beast_info");

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Catching Throwable lets reflection and linkage errors from an unexpected Jade API end in
        // a warning instead of stopping client registration.
        try {
            // Match on the method name and a parameter shape that accepts the provider.
            for (Method m : IWailaClientRegistration.class.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                // isInstance accepts any first parameter type the enum can be assigned to, while
                // the second parameter must be exactly Class; if several overloads qualify, the
                // one used depends on the unspecified order of getMethods.
                if (m.getName().equals("registerEntityComponent") && p.length == 2
                        && p[0].isInstance(BeastInfo.INSTANCE) && p[1] == Class.class) {
                    m.invoke(registration, BeastInfo.INSTANCE, ManaBeast.class);
                    // Stop after the first successful call so the provider is registered once;
                    // falling out of the loop means no overload matched.
                    return;
                }
            }
            LogUtils.getLogger().warn("[tbatec] Jade has no registerEntityComponent this mod can use; beast tooltips are off");
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[tbatec] Jade beast tooltips could not be registered: {}", t.toString());
        }
    }

    /**
     * A single enum constant, so the object tested with isInstance is the same object passed to
     * invoke.
     */
    enum BeastInfo implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return BEAST_INFO;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Entities other than ManaBeast get no lines from this provider.
            if (!(accessor.getEntity() instanceof ManaBeast beast)) {
                return;
            }
            // The class line uses the species rank, while the core line further down uses
            // beast.rank() from the individual beast.
            BeastSpecies sp = beast.spec();
            tooltip.add(Component.translatable("jade.tbatec.class", Component.literal(sp.rank.letter())
                            .withStyle(sp.rank.color))
                    .withStyle(ChatFormatting.GRAY));
            // A corrupted beast shows its corruption instead of a core grade.
            if (beast.corrupted()) {
                tooltip.add(Component.translatable("jade.tbatec.corrupted").withStyle(ChatFormatting.DARK_PURPLE));
            } else {
                tooltip.add(Component.translatable("jade.tbatec.core", Component.literal(beast.rank().letter())
                                .withStyle(beast.rank().color))
                        .withStyle(ChatFormatting.GRAY));
            }
            if (beast.has(ManaBeast.ELDER)) {
                tooltip.add(Component.translatable("jade.tbatec.elder").withStyle(ChatFormatting.GOLD));
            }
            if (beast.has(ManaBeast.EVOLVED)) {
                tooltip.add(Component.translatable("jade.tbatec.evolved").withStyle(ChatFormatting.DARK_RED));
            }
            if (beast.isTame()) {
                // When getOwner returns null, a generic tame line without a name is shown instead.
                LivingEntity owner = beast.getOwner();
                tooltip.add(owner != null
                        ? Component.translatable("jade.tbatec.owner", owner.getDisplayName()).withStyle(ChatFormatting.GREEN)
                        : Component.translatable("jade.tbatec.tame").withStyle(ChatFormatting.GREEN));
            } else if (sp.tameable()) {
                // Only untamed beasts of a tameable species get this hint.
                tooltip.add(Component.translatable("jade.tbatec.tameable").withStyle(ChatFormatting.DARK_GREEN));
            }
        }
    }
}
