package net.selnelix.tbatec.client.flight;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.config.ManaProgressionConfig;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.network.packet.ManaFlightPayload;
import net.selnelix.tbatec.spell.FlightTrail;
import net.selnelix.tbatec.spell.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of mana flight: toggling, launching, and the glide without an elytra, with its
 * thrust and particle trail. The server is told whenever a glide starts or stops.
 */
public final class ManaFlightClient {
    /**
     * Vertical speed set on launch; the glide is armed to start only once the climb falls below
     * 0.3.
     */
    private static final double LAUNCH_VELOCITY = 1.5;

    private static boolean enabled;
    private static boolean active;
    private static boolean jumpWasDown;
    /** Ticks after a launch during which the glide may start on its own. */
    private static int launchTicks;
    /** Ticks after a glide starts during which it is not checked for having ended. */
    private static int graceTicks;

    public static boolean isActive() {
        return active;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the player glides without a chest item that can fly as an elytra.
     */
    public static boolean isManaGliding(Player player) {
        return player.isFallFlying() && !player.getItemBySlot(EquipmentSlot.CHEST).canElytraFly(player);
    }

    public static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        // Without a player there is nothing to glide, so a running glide and any pending launch
        // are dropped; the enabled toggle is kept.
        if (player == null) {
            active = false;
            launchTicks = 0;
            return;
        }
        if (active) {
            // A glide that has just started is left alone for these ticks before its flag is
            // trusted.
            if (graceTicks > 0) {
                graceTicks--;
            } else if (!player.isFallFlying()) {
                active = false;
                ModNetworking.sendToServer(new ManaFlightPayload(false));
            }
        }
        // Only a white mana core allows flight.
        boolean owned = ClientData.getColor() == ManaCoreData.ManaCoreColor.WHITE;
        // Losing the white core turns flight off without a message, which also stops a running
        // glide.
        if (!owned && enabled) {
            setEnabled(player, false, false);
        }
        // The key is null until mappings are registered.
        if (ModKeybinds.manaFlightKey != null)
            while (ModKeybinds.manaFlightKey.consumeClick()) {
                // Presses made while a screen is open are ignored.
                if (minecraft.screen != null) continue;
                if (!owned) {
                    player.displayClientMessage(Component.translatable("message.tbatec.flight_locked"), true);
                } else if (minecraft.options.keyShift.isDown() && player.onGround()) {
                    launch(player); // sneak + flight key on the ground: launch upward
                } else {
                    setEnabled(player, !enabled, true);
                }
            }
        // After a launch, start gliding once airborne and the climb has slowed.
        if (launchTicks > 0) {
            launchTicks--;
            // Holding off until vertical speed drops below 0.3 starts the glide near the top of
            // the climb; if that never happens within 20 ticks, the launch just ends.
            if (!player.onGround() && player.getDeltaMovement().y < 0.3 && canStart(player)) {
                start(player);
                launchTicks = 0;
            }
        }
        // Auto-glide: while enabled, a fresh jump press in the air starts a glide.
        boolean jumpDown = minecraft.options.keyJump.isDown();
        // Only a fresh jump press counts, and players who may fly are skipped so their jumps keep
        // their usual meaning.
        if (enabled && jumpDown && !jumpWasDown && minecraft.screen == null && !active
                && !player.getAbilities().mayfly && canStart(player) && player.getDeltaMovement().y < 0.25) {
            start(player);
        }
        // Updated every tick, even when no glide starts, so a held jump cannot retrigger.
        jumpWasDown = jumpDown;
        // The particle trail during a glide, in the dominant element's palette.
        if (active && player.isFallFlying()) {
            trail(minecraft, player);
        }
    }

    /**
     * Turning flight on while already airborne and not climbing fast starts the glide at once;
     * turning it off ends a running glide.
     */
    private static void setEnabled(LocalPlayer player, boolean value, boolean announce) {
        enabled = value;
        if (!value && active) {
            stop(player);
        } else if (value && canStart(player) && player.getDeltaMovement().y < 0.25) {
            start(player);
        }
        if (announce) {
            player.displayClientMessage(Component.translatable(value ? "message.tbatec.flight_on" : "message.tbatec.flight_off"), true);
        }
    }

    /**
     * Launches the player straight up, enabling flight if needed, and arms the glide for the
     * next ticks.
     */
    private static void launch(LocalPlayer player) {
        if (!enabled) {
            setEnabled(player, true, true);
        }
        Vec3 movement = player.getDeltaMovement();
        player.setDeltaMovement(movement.x, LAUNCH_VELOCITY, movement.z); // steep vertical kick
        player.hasImpulse = true;
        // The launch arms the auto-start for 20 ticks.
        launchTicks = 20;
    }

    /**
     * A chest item that flies as an elytra blocks the start, so normal elytra flight is never
     * taken over.
     */
    private static boolean canStart(LocalPlayer player) {
        return !player.onGround() && !player.isFallFlying() && !player.getAbilities().flying
                && !player.isPassenger()
                && !player.onClimbable() && !player.isInWater() && !player.hasEffect(MobEffects.LEVITATION)
                && !player.getItemBySlot(EquipmentSlot.CHEST).canElytraFly(player);
    }

    private static void start(LocalPlayer player) {
        active = true;
        graceTicks = 5;
        player.startFallFlying();
        // Tell the server the glide has started.
        ModNetworking.sendToServer(new ManaFlightPayload(true));
    }

    private static void stop(LocalPlayer player) {
        active = false;
        player.stopFallFlying();
        ModNetworking.sendToServer(new ManaFlightPayload(false));
    }

    /**
     * Glide thrust while a mana glide is active: forward input accelerates along the look
     * direction and eases toward the configured max speed, sneaking slows down, and speed is
     * capped at 1.2 times the maximum.
     */
    public static void thrust(LocalPlayer player) {
        // Does nothing unless this class started the current glide.
        if (!active || !player.isFallFlying()) return;
        double maxSpeed = ManaProgressionConfig.configured(ManaProgressionConfig.FLIGHT_MAX_SPEED);
        double accel = ManaProgressionConfig.configured(ManaProgressionConfig.FLIGHT_THRUST);
        Vec3 look = player.getLookAngle();
        Vec3 velocity = player.getDeltaMovement();
        if (player.input.forwardImpulse > 0) {
            // Easing adds 5% of the gap to max speed along the look; with max speed 2 and thrust
            // 0.05, a player at rest gains 0.05 + 2 × 0.05 = 0.15 in one tick.
            velocity = velocity.add(look.scale(accel)) // thrust along the look direction
                    .add(look.scale(maxSpeed).subtract(velocity).scale(0.05)); // + easing to max speed along the look
        }
        if (player.input.shiftKeyDown) {
            velocity = velocity.scale(0.9); // sneaking bleeds speed
        }
        double speed = velocity.length();
        // With max speed 2 the cap is 2.4, so a speed of 3 is scaled by 0.8 and the direction is
        // kept.
        if (speed > maxSpeed * 1.2) { // speed cap
            velocity = velocity.scale(maxSpeed * 1.2 / speed);
        }
        player.setDeltaMovement(velocity);
        player.resetFallDistance(); // no fall damage builds up while gliding
    }

    /**
     * Particle trail behind the glider, in the palette of the dominant element.
     */
    private static void trail(Minecraft minecraft, LocalPlayer player) {
        if (minecraft.level == null || minecraft.isPaused()) return;
        SpellData.Element element = FlightTrail.dominant(ClientData::getMastery);
        RandomSource random = player.getRandom();
        // Directly behind the MOVEMENT direction, so it reads from every camera side.
        Vec3 movement = player.getDeltaMovement();
        // Below a speed of 0.01 the direction is too small to normalize, so the trail falls back
        // to behind the look.
        Vec3 back = movement.lengthSqr() > 0.0001
                ? movement.normalize().scale(-1)
                : player.getLookAngle().scale(-1);
        double chestY = player.getY() + player.getBbHeight() * 0.5;
        // further back in first person, close behind in third person
        double backFactor = minecraft.options.getCameraType().isFirstPerson() ? 1.2 : 0.4;
        // Three particles per tick, each offset up to 0.35 per axis and drifting backward.
        for (int i = 0; i < 3; i++) {
            double spreadX = (random.nextDouble() - 0.5) * 0.7;
            double spreadY = (random.nextDouble() - 0.5) * 0.7;
            double spreadZ = (random.nextDouble() - 0.5) * 0.7;
            minecraft.level.addParticle(FlightTrail.particle(element, random),
                    player.getX() + back.x * backFactor + spreadX,
                    chestY + back.y * backFactor + spreadY,
                    player.getZ() + back.z * backFactor + spreadZ,
                    back.x * 0.08 + spreadX * 0.06, back.y * 0.08 + spreadY * 0.06, back.z * 0.08 + spreadZ * 0.06);
        }
    }

    /** Clears all flight state. */
    public static void reset() {
        // Only local state is cleared; the server is not told.
        enabled = false;
        active = false;
        jumpWasDown = false;
        launchTicks = 0;
        graceTicks = 0;
    }

    private ManaFlightClient() {
    }
}
