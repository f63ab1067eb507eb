/*
 * Wires up the client side of mana beasts. Mod-bus events register a renderer per species, the
 * companion menu screen and shaders. Client setup then installs static callbacks on ManaBeast and
 * the payload classes, and those callbacks route back into this class. Every rig lookup goes
 * through rig(), so the renderers and ManaBeast's clip queries share one cached rig per species
 * id. The installed tick hook first syncs the disguise dummy, stops for invisible beasts, then
 * runs the aura and the species' ambient particles.
 */
package net.selnelix.tbatec.beast.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.selnelix.tbatec.beast.BeastSpecies;
import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.ModBeasts;
import net.selnelix.tbatec.beast.companion.CompanionPayloads;
import net.selnelix.tbatec.beast.companion.ModCompanions;
import net.selnelix.tbatec.client.fx.world.FxWorld;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.fx.FxEventPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/** Client-side wiring for mana beasts: renderers, menu screens, shaders
 *  and the client hooks on ManaBeast. */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BeastClientSetup {

    /**
     * Keyed by species id. Nothing here removes entries, so a rig stays cached once it has been
     * loaded.
     */
    private static final Map<String, BeastRig> RIGS = new HashMap<>();

    /** Rigs are loaded once per id and cached. */
    public static BeastRig rig(String id) {
        // BeastRig.load runs only for an id not yet present; by computeIfAbsent's contract, a null
        // result leaves no mapping, so that id is loaded again on the next call.
        return RIGS.computeIfAbsent(id, BeastRig::load);
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers e) {
        // every species gets the generic geo renderer
        for (BeastSpecies spec : BeastSpecies.all().values()) {
            // The factory lambda runs later, when the renderer is built, so rig(id) is resolved at
            // that point rather than during registration.
            String id = spec.id;
            e.registerEntityRenderer(ModBeasts.type(id),
                    ctx -> new BeastGeoRenderer(ctx,
                            new BeastGeoModel(rig(id)),
                            spec.shadow));
        }
    }

    @SubscribeEvent
    public static void onMenuScreens(RegisterMenuScreensEvent e) {
        e.register(ModCompanions.COMPANION_MENU.get(), CompanionScreen::new);
    }

    @SubscribeEvent
    public static void onShaders(RegisterShadersEvent e) throws IOException {
        BeastRenderTypes.registerShaders(e);
        ScreenFx.registerShader(e);
    }

    /** One-time client wiring: the client tick hook, the clip lookups,
     *  and the payload handlers. */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent e) {
        ManaBeast.CLIENT_TICK = BeastClientSetup::tick;
        // Clip queries all use the rig of the beast's species, the same cached instance the geo
        // model uses.
        ManaBeast.CLIPS = (e0, clip) -> rig(e0.spec().id).clips.contains(clip);
        ManaBeast.FIDGETS = e0 -> rig(e0.spec().id).fidgets;
        // A clip with no recorded length falls back to 2.0 seconds, so an unknown clip name
        // reports 2.0F rather than failing.
        ManaBeast.CLIP_SECONDS = (e0, clip) -> rig(e0.spec().id).clipLength
                .getOrDefault(clip, 2.0F).floatValue();
        // true when the local player rides this beast
        ManaBeast.RIDDEN_BY_LOCAL = e0 -> {
            LocalPlayer p = Minecraft.getInstance().player;
            // Identity comparison; when there is no local player the answer is false.
            return p != null && p.getVehicle() == e0;
        };
        FxEventPayload.CLIENT = FxWorld::handle;
        // companion cooldown updates
        CompanionPayloads.CLIENT = CompanionClient::onCooldown;
    }

    /** Per-species client FX — ambient particles for each creature. */
    private static void tick(ManaBeast e) {
        // The disguise is synced before the invisibility check, so the dummy keeps following the
        // beast even while the beast is invisible.
        updateDisguise(e);
        if (e.isInvisible()) return; // invisible beasts leave nothing
        BeastAura.tick(e);
        Level level = e.level();
        RandomSource rng = e.getRandom();
        switch (e.spec().id) {
            case "hades_serpent" -> {
                // every 6th trail point, up to the first 121; smoke if corrupted
                SimpleParticleType flame = e.corrupted() ? ParticleTypes.SMOKE : ParticleTypes.SOUL_FIRE_FLAME;
                // k counts trail points from the start; only points 0, 6, 12 … 120 qualify, and
                // each still needs a one-in-three roll, so at most 21 flames per tick.
                int k = 0;
                for (Vec3 p : e.trail) {
                    if (k++ % 6 == 0 && rng.nextInt(3) == 0) {
                        level.addParticle(flame, p.x + (rng.nextDouble() - 0.5) * 0.6,
                                p.y + e.getBbHeight() * 0.9, p.z + (rng.nextDouble() - 0.5) * 0.6,
                                0, 0.04, 0);
                        if (e.corrupted() && rng.nextInt(3) == 0) {
                            level.addParticle(ParticleTypes.SQUID_INK,
                                    p.x, p.y + e.getBbHeight() * 0.95, p.z, 0, 0.02, 0);
                        }
                    }
                    // When the point at index 120 is processed, k becomes 121 and the loop ends,
                    // whatever the length of the trail.
                    if (k > 120) break;
                }
            }
            case "phoenix_wyrm" -> {
                // Returning here ends the whole tick, which is harmless because nothing follows
                // the switch; petals or ash appear on one tick in four.
                if (rng.nextInt(4) != 0) return;
                // ash with SPENT set, cherry petals otherwise, drifting down
                level.addParticle(e.has(ManaBeast.SPENT)
                                ? ParticleTypes.ASH : ParticleTypes.CHERRY_LEAVES,
                        e.getRandomX(0.8), e.getRandomY(), e.getRandomZ(0.8), 0, -0.02, 0);
            }
            case "flare_hawk" -> {
                if (rng.nextInt(5) == 0) level.addParticle(ParticleTypes.SMALL_FLAME,
                        e.getRandomX(1.2), e.getRandomY(), e.getRandomZ(1.2), 0, 0.01, 0);
            }
            case "thunder_hawk" -> {
                // the rare spark along its plumage
                if (rng.nextInt(8) == 0) level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                        e.getRandomX(0.9), e.getRandomY(), e.getRandomZ(0.9), 0, 0, 0);
            }
            case "elderwood_guardian" -> {
                if (rng.nextInt(6) == 0) level.addParticle(ParticleTypes.SPORE_BLOSSOM_AIR,
                        e.getRandomX(1.0), e.getRandomY(), e.getRandomZ(1.0), 0, 0, 0);
            }
            case "blight_hob" -> {
                if (rng.nextInt(10) == 0) {
                    // The lure glow sits 0.4 blocks ahead of the eyes along the look direction and
                    // is drawn 0.2 lower.
                    Vec3 lure = e.getEyePosition().add(e.getLookAngle().scale(0.4));
                    level.addParticle(ColorParticleOption
                                    .create(ParticleTypes.ENTITY_EFFECT, 0xFF7FC23A),
                            lure.x, lure.y - 0.2, lure.z, 0, 0, 0);
                }
            }
            case "midnight_grizzly" -> {
                // Only at night, and then on one tick in six.
                if (!level.isDay() && rng.nextInt(6) == 0) {
                    level.addParticle(ParticleTypes.SQUID_INK, e.getRandomX(1.0),
                            e.getRandomY(), e.getRandomZ(1.0), 0, 0.01, 0);
                }
            }
            default -> {}
        }
    }

    /** Disguise: keep a dummy of the disguised mob in sync with the beast's
     *  position, rotation, tick and walk animation so it can be rendered in
     *  the beast's place. */
    private static void updateDisguise(ManaBeast e) {
        int id = e.disguise();
        // A disguise id of zero or below drops the dummy.
        if (id <= 0) { e.disguiseDummy = null; return; }
        EntityType<?> type = switch (id) {
            case 1 -> EntityType.SHEEP;
            case 2 -> EntityType.PIG;
            // Any id other than 1 or 2 becomes a cow.
            default -> EntityType.COW;
        };
        // The dummy is recreated only when it is missing or the disguise type has changed, so it
        // keeps its animation state across ticks.
        if (e.disguiseDummy == null || e.disguiseDummy.getType() != type)
            e.disguiseDummy = type.create(e.level());
        // The instanceof check also skips the sync when create returned null.
        if (e.disguiseDummy instanceof LivingEntity dummy) {
            // Previous positions are copied as well as current ones, so interpolation between them
            // at render time lands where the beast does.
            dummy.xo = e.xo; dummy.yo = e.yo; dummy.zo = e.zo;
            dummy.setPos(e.getX(), e.getY(), e.getZ());
            dummy.yBodyRotO = e.yBodyRotO; dummy.yBodyRot = e.yBodyRot;
            dummy.yHeadRotO = e.yHeadRotO; dummy.yHeadRot = e.yHeadRot;
            dummy.setYRot(e.getYRot()); dummy.setXRot(e.getXRot());
            dummy.tickCount = e.tickCount;
            // The beast's current walk speed is fed into the dummy's own walk animation each tick,
            // so the limb swing advances at the beast's pace.
            dummy.walkAnimation.update(e.walkAnimation.speed(), 1.0F);
        }
    }

    private BeastClientSetup() {}
}
