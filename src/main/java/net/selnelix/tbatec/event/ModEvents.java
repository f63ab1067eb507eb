/*
 * Routes game-bus events into the mod's spell, origin, flight, defence, mana-beast and guardian
 * systems, mostly by forwarding each event to their static hooks in a fixed order. Server ticks
 * advance spell channels before the tick body and shapes after it, while each player tick
 * regenerates mana on the player's mana-core capability. Login, respawn and dimension changes end
 * by pushing a snapshot of that capability to the client through syncMana. The damage, death and
 * knockback handlers check for cancellation between hooks, so a hook that cancels the event keeps
 * the later hooks from running. Right-clicking a debug staff casts a fixed-strength test spell
 * whose element comes from the off-hand item.
 */
package net.selnelix.tbatec.event;

import net.selnelix.tbatec.capabilities.ModCapabilities;
import net.selnelix.tbatec.capabilities.manacore.IManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCore;
import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.commands.TbatecCommands;
import net.selnelix.tbatec.compat.PatchouliCompat;
import net.selnelix.tbatec.effect.ModEffects;
import net.selnelix.tbatec.items.ModItems;
import net.selnelix.tbatec.network.packet.ManaCoreSyncPayload;
import net.selnelix.tbatec.origin.AsuranTraits;
import net.selnelix.tbatec.origin.Origins;
import net.selnelix.tbatec.spell.AsuranArts;
import net.selnelix.tbatec.spell.ConjurerArts;
import net.selnelix.tbatec.spell.DeviantArts;
import net.selnelix.tbatec.spell.LoreSpells;
import net.selnelix.tbatec.spell.ManaArts;
import net.selnelix.tbatec.spell.ManaFlight;
import net.selnelix.tbatec.spell.PlayerSpells;
import net.selnelix.tbatec.spell.SpellData;
import net.selnelix.tbatec.spell.SpellDefense;
import net.selnelix.tbatec.spell.SpellShapes;
import net.selnelix.tbatec.spell.SpellTargeting;
import net.selnelix.tbatec.world.ManaBeasts;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * With no bus named, these handlers listen on the game event bus rather than the mod bus used for
 * capability registration.
 */
@EventBusSubscriber(modid = "tbatec")
public class ModEvents {

    @SubscribeEvent
    public static void onChannelTick(ServerTickEvent.Pre event) {
        // The Pre phase runs ahead of the server's own tick work, so channels advance before
        // entities and levels update.
        PlayerSpells.tickChannels();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // In the Post phase, shapes update first and channel completion comes after them within
        // the same tick.
        SpellShapes.tick();
        PlayerSpells.finishChannels();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Resets what these systems hold once shutdown is complete, so a later server start in the
        // same process begins empty.
        PlayerSpells.clearChannels();
        SpellShapes.clear();
        ManaFlight.clear();
        SpellDefense.onStopped(event);
    }

    @SubscribeEvent
    public static void onPlayerJoinWorld(PlayerEvent.PlayerLoggedInEvent event) {
        // Spell login handling runs first; the mana sync after it only sends when the entity is a
        // server player that has a mana core.
        PlayerSpells.onLogin(event);
        syncMana(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer sp) {
            Origins.onLogin(sp);
            PatchouliCompat.onLogin(sp);
        }
    }

    // Dispel only on an actual death, i.e. when the event has not been canceled.
    @SubscribeEvent
    public static void onCasterDeath(LivingDeathEvent event) {
        // Non-player and client-side deaths fail the ServerPlayer pattern and are ignored.
        if (event.getEntity() instanceof ServerPlayer sp && !event.isCanceled()) {
            SpellShapes.dispel(sp);
        }
    }

    // Shapes must not outlive the caster's session.
    @SubscribeEvent
    public static void onCasterLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout cleanup is split: this handler covers shapes and origins, while onPlayerLogout
        // further down drops the per-UUID caches.
        if (event.getEntity() instanceof ServerPlayer sp) {
            SpellShapes.dispel(sp);
            Origins.onLogout(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        PlayerSpells.onClonePlayer(event);
        Origins.onClone(event);
        // The clone event hands over the old body; its mana core writes its state into the new
        // entity's persistent data tag, and with no capability the tag is left as it is.
        IManaCore oldCap = event.getOriginal().getCapability(ModCapabilities.MANA_CORE);
        if (oldCap != null) {
            oldCap.saveNBT(event.getEntity().getPersistentData());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        PlayerSpells.onRespawn(event);
        // Resends mana after respawn so the client's display matches the new entity's server-side
        // values.
        syncMana(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer sp) {
            Origins.onRespawn(sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        PlayerSpells.onDimension(event);
        SpellDefense.onDimension(event);
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Flight ends on any dimension change; the mana sync comes last, after the spell,
            // defence and flight hooks have run.
            ManaFlight.stop(sp);
        }
        syncMana(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This hook sees every player tick, including client-side and dead players, because it
        // runs before the guard below.
        SpellDefense.onTick(event);
        Player player = event.getEntity();
        if (player.level().isClientSide || !player.isAlive()) return;
        IManaCore mana = player.getCapability(ModCapabilities.MANA_CORE);
        // Players without a mana core skip flight, origin and arts ticking as well as
        // regeneration.
        if (mana == null || !(player instanceof ServerPlayer)) return;
        ManaFlight.tick((ServerPlayer) player);
        Origins.tick((ServerPlayer) player);
        ManaArts.tick((ServerPlayer) player);

        float current = mana.getCurrentMana();
        float max = mana.getMaxMana();
        // Regeneration pauses while the player is casting, flying with mana, under the mana-sealed
        // effect, or lacks a core, and also once current mana reaches max.
        if (current < max && !PlayerSpells.isCasting((ServerPlayer) player)
                && !ManaFlight.isActive((ServerPlayer) player)
                && !player.hasEffect(ModEffects.MANA_SEALED)
                && Origins.hasCore((ServerPlayer) player)) {
            // The rate is a fraction of max per second spread over 20 ticks: with max 100 and a
            // rate of 0.05, each tick adds 100 × 0.05 / 20 = 0.25, which is 5 per second.
            float percentPerSecond = ManaCoreData.getRegenPercent(mana.getColor(), mana.getStage());
            mana.regenerateMana((ServerPlayer) player, (max * percentPerSecond) / 20.0F);
        }
    }

    // --- Debug Staffs ---
    // The offhand item picks the element of the staff cast.
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // RightClickItem fires once per hand, so ignoring the off-hand stops a second trigger from
        // the element item.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Item held = event.getItemStack().getItem();
        if (!isDebugItem(held)) return;

        // Cancelling before the side check makes both client and server report success and skip
        // the staff's normal use; only the server goes on to cast.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        SpellData.Element element = getElementFromOffhand(player);
        if (element == null) {
            // The true flag shows the message above the hotbar instead of in chat.
            player.displayClientMessage(
                    Component.literal("Hold a valid element item in your off-hand!"), true);
            return;
        }

        final float DEFAULT_POWER = 1.0f;
        final int DEFAULT_DURATION = 60;
        final float DEFAULT_RADIUS = 3.0f;
        final float DEFAULT_RANGE = 16.0f;

        Vec3 eye = player.getEyePosition(1.0f);
        // Aims along the look vector up to the 16-block default range.
        Vec3 end = eye.add(player.getLookAngle().scale(DEFAULT_RANGE));
        HitResult hit = SpellTargeting.rayTraceClosest(player, eye, end);
        Vec3 target = hit.getLocation();
        // Cast from roughly chest height.
        Vec3 origin = new Vec3(player.getX(), player.getY() + player.getBbHeight() * 0.65F, player.getZ());
        Vec3 look = target.subtract(origin).normalize();

        if (held == ModItems.DEBUG_BOLT.get()) {
            // The bolt gets a third of the default radius, 3 / 3 = 1.
            SpellShapes.spawnBolt(player, element, origin, look, DEFAULT_POWER, DEFAULT_RADIUS / 3.0f);
        } else if (held == ModItems.DEBUG_SHIELD.get()) {
            // The dome lasts DEFAULT_DURATION × 5 = 300 and uses its own fixed 8.0 instead of the
            // default radius or range.
            SpellData dome = new SpellData(
                    "Debug Dome",
                    element,
                    SpellData.Shape.DOME,
                    8.0f,
                    0f,
                    0f,
                    DEFAULT_DURATION * 5,
                    0,
                    0);
            SpellDefense.raise(player, dome);
        } else if (held == ModItems.DEBUG_BEAM.get()) {
            SpellShapes.spawnBeam(player, element, DEFAULT_POWER, DEFAULT_RANGE, DEFAULT_DURATION);
        } else if (held == ModItems.DEBUG_CONE.get()) {
            SpellShapes.spawnCone(player, element, DEFAULT_POWER, DEFAULT_RANGE);
        } else if (held == ModItems.DEBUG_CIRCLE.get()) {
            SpellShapes.spawnCircle(player, element, DEFAULT_POWER, DEFAULT_RANGE);
        } else if (held == ModItems.DEBUG_WALL.get()) {
            SpellShapes.spawnWall(player, element, DEFAULT_POWER, DEFAULT_RANGE, DEFAULT_DURATION * 5);
        } else if (held == ModItems.DEBUG_TRAP.get()) {
            // The trap gets 60 × 20 + 30 = 1230, far longer than the other timed shapes.
            SpellShapes.spawnTrap(player, element, DEFAULT_POWER, DEFAULT_DURATION * 20 + 30);
        } else if (held == ModItems.DEBUG_VOLLEY.get()) {
            // Like the bolt, the volley uses a third of the default radius, 1.
            SpellShapes.spawnVolley(player, element, DEFAULT_POWER, DEFAULT_RADIUS / 3.0f, DEFAULT_RANGE);
        }
    }

    /**
     * Must name the same items as the branches in onRightClickItem; an item listed here without a
     * branch would cancel the click and cast nothing.
     */
    private static boolean isDebugItem(Item item) {
        return item == ModItems.DEBUG_BOLT.get()
                || item == ModItems.DEBUG_SHIELD.get()
                || item == ModItems.DEBUG_BEAM.get()
                || item == ModItems.DEBUG_CONE.get()
                || item == ModItems.DEBUG_CIRCLE.get()
                || item == ModItems.DEBUG_WALL.get()
                || item == ModItems.DEBUG_TRAP.get()
                || item == ModItems.DEBUG_VOLLEY.get();
    }

    private static SpellData.Element getElementFromOffhand(ServerPlayer player) {
        // Items are compared by type only, so any potion counts as water whatever it contains.
        Item offhand = player.getOffhandItem().getItem();
        if (offhand == Items.WATER_BUCKET || offhand == Items.POTION) return SpellData.Element.WATER;
        if (offhand == Items.LAVA_BUCKET || offhand == Items.BLAZE_POWDER || offhand == Items.FIRE_CHARGE) return SpellData.Element.FIRE;
        if (offhand == Items.DIRT || offhand == Items.COBBLESTONE || offhand == Items.POINTED_DRIPSTONE) return SpellData.Element.EARTH;
        if (offhand == Items.FEATHER || offhand == Items.PHANTOM_MEMBRANE || offhand == Items.WIND_CHARGE) return SpellData.Element.WIND;
        // An empty off-hand or any unlisted item gives null, which the caller reports to the
        // player.
        return null;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Adds the mod's commands to the server's dispatcher whenever commands are registered.
        TbatecCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        SpellDefense.onProjectileImpact(event);
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Each hook may cancel the damage; later hooks are skipped once one does.
        Origins.onIncomingDamage(event);
        if (event.isCanceled()) return;
        LoreSpells.onIncomingDamage(event);
        if (event.isCanceled()) return;
        DeviantArts.onIncomingDamage(event);
        if (event.isCanceled()) return;
        ConjurerArts.onIncomingDamage(event);
        if (event.isCanceled()) return;
        ManaArts.onIncomingDamage(event);
        // SpellDefense runs even when ManaArts has just cancelled, since no check separates them.
        SpellDefense.onIncoming(event);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        DeviantArts.onChangeTarget(event);
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Origins.onCrafted(event);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Origins and mana-beast joins are handled only on the server.
        if (event.getLevel().isClientSide) return;
        Origins.onEntityJoin(event);
        ManaBeasts.onJoin(event);
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Forwarded on every side; the mana-beast hook receives the spawn event unfiltered.
        ManaBeasts.onFinalizeSpawn(event);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().level().isClientSide) return;
        // Mana-beast drops are changed only on the server.
        ManaBeasts.onDrops(event);
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // SpellDefense only acts on knockback that ManaArts leaves standing.
        ManaArts.onKnockback(event);
        if (!event.isCanceled()) {
            SpellDefense.onKnockback(event);
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // Effect applicability is decided only on the server.
        if (event.getEntity().level().isClientSide) return;
        ManaArts.onEffectApplicable(event);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only server players get origin data about the entity they begin tracking.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        Origins.onStartTracking(sp, event.getTarget());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        PlayerSpells.onStopping(event);
        // Runs before onServerStopped, which clears the shapes again after shutdown completes.
        SpellShapes.clear();
        AsuranArts.clearExposed();
    }

    @SubscribeEvent
    public static void onGuardianDrops(LivingDropsEvent event) {
        // A second drops handler with no client-side check, unlike onLivingDrops.
        AsuranArts.onDrops(event);
    }

    @SubscribeEvent
    public static void onGuardianExperience(LivingExperienceDropEvent event) {
        AsuranArts.onExperience(event);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the per-UUID entries these systems keep, so a player's data does not stay around
        // after they leave.
        LoreSpells.forget(event.getEntity().getUUID());
        PlayerSpells.onLogout(event);
        SpellDefense.onLogout(event);
        ManaFlight.forget(event.getEntity().getUUID());
        ManaCore.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        AsuranTraits.onDeath(event); // may cancel the death; the rest then skips
        if (event.isCanceled()) return;
        PlayerSpells.onDeath(event);
        SpellDefense.onDeath(event);
        // A real death also removes the player's flight record, which the respawned body does not
        // inherit.
        ManaFlight.forget(event.getEntity().getUUID());
    }

    private static void syncMana(Player player) {
        // Sends current and max mana, color, stage, refinement progress and target, and masteries
        // as one payload to that player only; client-side players and players without a mana core
        // get nothing.
        if (player instanceof ServerPlayer sp) {
            IManaCore cap = player.getCapability(ModCapabilities.MANA_CORE);
            if (cap != null) {
                PacketDistributor.sendToPlayer(sp, new ManaCoreSyncPayload(
                        cap.getCurrentMana(),
                        cap.getMaxMana(),
                        cap.getColor(),
                        cap.getStage(),
                        cap.getRefinement(),
                        cap.getRefinementRequired(),
                        cap.getMasteries()
                ));
            }
        }
    }
}
