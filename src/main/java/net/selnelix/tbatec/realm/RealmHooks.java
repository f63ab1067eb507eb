package net.selnelix.tbatec.realm;

import net.selnelix.tbatec.beast.ability.Abilities2;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Realm hooks: the wind ward granted by certain spell casts, the mana sense
 * cast trigger, and re-binding mobs saved with a guard post when they load in.
 */
@EventBusSubscriber(modid = "tbatec")
public final class RealmHooks {

    /** Minimum wind ward duration in ticks. */
    private static final int WARD_MIN = 20 * 60;

    private RealmHooks() {}

    /**
     * A wind dome, a skyward gale or a cyclone wraps the caster in a ward aura.
     */
    public static void onCast(ServerPlayer player, SpellData data) {
        var shape = data.getShape();
        // && binds tighter than ||, so only DOME requires the WIND element. SKYWARD_GALE and
        // CYCLONE grant the ward whatever the element.
        boolean ringish = data.getElement() == SpellData.Element.WIND && shape == SpellData.Shape.DOME
                || shape == SpellData.Shape.SKYWARD_GALE
                || shape == SpellData.Shape.CYCLONE;
        if (ringish) {
            // The ward lasts the spell's duration but at least WARD_MIN (1200 ticks, one minute).
            // Amplifier 0, not ambient, particles and icon shown.
            player.addEffect(new MobEffectInstance(ModRealm.WIND_WARD,
                    Math.max(WARD_MIN, data.getDuration()), 0, false, true, true));
        }
        // Mana sense runs on every cast, not only warding ones.
        Abilities2.ManaSense.onCast(player);
    }

    /** Re-restricts mobs saved with a guard post to that post. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof Mob mob)) return;
        if (mob.getPersistentData().contains("tbatec_post")) {
            var post = BlockPos.of(mob.getPersistentData().getLong("tbatec_post"));
            // Server side only. The post is a BlockPos packed into a long. A missing range reads
            // as 0 and is raised to the minimum of 8 blocks.
            int r = Math.max(8, mob.getPersistentData().getInt("tbatec_post_range"));
            mob.restrictTo(post, r);
        }
    }
}
