package net.selnelix.tbatec.client.wraith;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.selnelix.tbatec.capabilities.manacore.ManaCoreData;
import net.selnelix.tbatec.client.ModKeybinds;
import net.selnelix.tbatec.client.fx.world.ScreenFx;
import net.selnelix.tbatec.client.origin.ClientOrigin;
import net.selnelix.tbatec.client.origin.ClientRaces;
import net.selnelix.tbatec.client.origin.WraithFeatures;
import net.selnelix.tbatec.data.client.ClientData;
import net.selnelix.tbatec.fx.FxConfig;
import net.selnelix.tbatec.network.ModNetworking;
import net.selnelix.tbatec.origin.Race;
import net.selnelix.tbatec.wraith.WraithPayloads;
import net.selnelix.tbatec.wraith.WraithSounds;
import net.selnelix.tbatec.wraith.Wraiths;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;

/**
 * Cliente del espectro: cachea los estados del servidor, emite el humo y el aura alrededor de
 * los espectros, oculta su modelo de jugador y pinta los ojos de proyección y el peso del
 * asedio en pantalla.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class WraithClient {
    /** Un espectro conocido: su resumen y el tick cliente en que llegó. */
    private record Known(int pressure, int cooldown, boolean projecting, int at, int step) {
        /**
         * Remaining values count down from the client tick the summary arrived on and stop at
         * zero. A pressure of 400 received at tick 1000 reads 300 at tick 1100. ticks keeps
         * counting while paused, so these keep falling then too.
         */
        int stepLeft() {
            return Math.max(0, step - (ticks - at));
        }

        int pressureLeft() {
            return Math.max(0, pressure - (ticks - at));
        }

        int cooldownLeft() {
            return Math.max(0, cooldown - (ticks - at));
        }
    }

    /** Ojo de proyección de otro espectro: posición y tick en que se vio. */
    private record Eye(Vec3 at, int seen) {}

    private static int ticks;

    /** Engancha los ganchos de cliente de los espectros. */
    public static void install() {
        Wraiths.CLIENT = entity -> ClientRaces.of(entity) == Race.WRAITH;
        WraithPayloads.CLIENT_STATE = WraithClient::onState;
        WraithPayloads.CLIENT_EYE = WraithClient::onEye;
        WraithPayloads.CLIENT_STEP = WraithImpact::onStep;
    }

    public static boolean isWraith(Entity entity) {
        return ClientRaces.of(entity) == Race.WRAITH;
    }

    /** Intensidad del aura, 0..1: sube al empezar la presión y se apaga al final de ella.
     *  0 = sin presión activa. */
    public static float aura(Player player) {
        Known known = KNOWN.get(player.getId());
        if (known == null) {
            return 0F;
        }
        int resto = known.pressureLeft();
        if (resto <= 0) {
            return 0F;
        }
        // Elapsed time is taken as 400 minus what is left. The glow ramps up over the first 12
        // ticks and dies over the last 20: 394 left gives 0.5, and 10 left also gives 0.5.
        float vaso = Mth.clamp((400 - resto) / 12.0F, 0F, 1F);
        float posesion = Mth.clamp(resto / 20.0F, 0F, 1F);
        return Mth.clamp(Math.min(vaso, posesion), 0F, 1F);
    }

    public static boolean isProjecting(Player player) {
        // The local player answers from its own camera state, not the cached server summary.
        if (player == Minecraft.getInstance().player) {
            // El jugador local se consulta a su propia cámara.
            return WraithCamera.detached();
        }
        Known known = KNOWN.get(player.getId());
        return known != null && known.projecting;
    }

    private static final Map<Integer, Known> KNOWN = new HashMap<>();
    private static final Map<Integer, Eye> EYES = new HashMap<>();
    /** Rampas de entrada y salida de la envolvente, en ticks. */
    private static final float FADE_IN = 10F;
    static final float FADE_OUT = 60F;
    /** Instante del último frame, para el suavizado en tiempo real del peso. */
    private static long lastFrame;

    /**
     * This returns zero when there is no local player or no summary for it.
     */
    static int pressureLeft() {
        LocalPlayer player = Minecraft.getInstance().player;
        Known known = player == null ? null : KNOWN.get(player.getId());
        return known == null ? 0 : known.pressureLeft();
    }

    static int stepLeft() {
        LocalPlayer player = Minecraft.getInstance().player;
        Known known = player == null ? null : KNOWN.get(player.getId());
        return known == null ? 0 : known.stepLeft();
    }

    static int cooldownLeft() {
        LocalPlayer player = Minecraft.getInstance().player;
        Known known = player == null ? null : KNOWN.get(player.getId());
        return known == null ? 0 : known.cooldownLeft();
    }

    private static final DustParticleOptions SHADOW =
            new DustParticleOptions(new Vector3f(0.05F, 0.04F, 0.075F), 1.1F);
    /** Motas blancas del aura-de-poder. */
    private static final DustParticleOptions AURA_DUST =
            new DustParticleOptions(new Vector3f(1F, 1F, 1F), 1.3F);

    private static void onState(WraithPayloads.State state) {
        // Each summary replaces the previous one for that entity and is stamped with the current
        // client tick.
        KNOWN.put(state.entity(), new Known(state.pressure(), state.cooldown(), state.projecting(), ticks, state.step()));
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
        if (minecraft.player == null || state.entity() != minecraft.player.getId()
                || !WraithCamera.active()) {
            return;
        }
        // This only applies to the local player while the projection camera is active. A
        // projecting state confirms it. A non-projecting one ends it only on a snap or after a
        // confirmation, so a state sent before the server catches up leaves a just-started
        // projection running.
        if (state.projecting()) {
            WraithCamera.confirmed = true;
        } else if (state.snapped() || WraithCamera.confirmed) {
            WraithCamera.stop(state.snapped(), false);
        }
    }

    private static void onEye(WraithPayloads.Eye eye) {
        if (eye.active()) {
            EYES.put(eye.entity(), new Eye(new Vec3(eye.x(), eye.y(), eye.z()), ticks));
        } else {
            EYES.remove(eye.entity());
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ticks++;
        WraithCamera.tick(minecraft);
        WraithImpact.tick();
        WraithAfterimage.tick();
        WraithLeapClient.tick(minecraft);
        LocalPlayer player = minecraft.player;
        boolean wraith = player != null && isWraith(player);
        // Every queued click is drained even when the press is ignored, so presses made as a
        // non-wraith or behind a screen are not replayed later.
        while (ModKeybinds.wraithPressureKey != null && ModKeybinds.wraithPressureKey.consumeClick()) {
            if (wraith && minecraft.screen == null && player.isAlive()) {
                ModNetworking.sendToServer(new WraithPayloads.Key(0));
            }
        }
        while (ModKeybinds.wraithSonidoKey != null && ModKeybinds.wraithSonidoKey.consumeClick()) {
            if (wraith && minecraft.screen == null && player.isAlive() && !WraithCamera.active()) {
                // Solo en la forma real, no durante la proyección.
                ModNetworking.sendToServer(new WraithPayloads.Key(3));
            }
        }
        while (ModKeybinds.wraithLeapKey != null && ModKeybinds.wraithLeapKey.consumeClick()) {
            if (wraith && minecraft.screen == null) {
                WraithLeapClient.toggle(player);
            }
        }
        while (ModKeybinds.wraithProjectionKey != null && ModKeybinds.wraithProjectionKey.consumeClick()) {
            if (wraith && minecraft.screen == null && player.isAlive()) {
                // The same key toggles: it ends an active projection or starts one when awake and
                // not a spectator.
                if (WraithCamera.active()) {
                    WraithCamera.stop(false, true);
                } else if (!player.isSleeping() && !player.isSpectator()) {
                    WraithCamera.start(player);
                }
            }
        }
        // Un ojo sin renovar en 60 ticks se descarta.
        EYES.values().removeIf(eye -> ticks - eye.seen > 60);
        // Eyes expire and ticks advance even while paused; only the particles stop.
        if (minecraft.level == null || minecraft.isPaused()) {
            return;
        }
        for (Player other : minecraft.level.players()) {
            if (!isWraith(other) || other.isInvisible()) {
                continue;
            }
            // The distance is compared squared, 48 blocks from the camera, to avoid a square root.
            if (other.distanceToSqr(minecraft.gameRenderer.getMainCamera().getPosition()) > 48.0 * 48.0) {
                continue;
            }
            // Humo: nubes de sombra alrededor del cuerpo
            if ((ticks + other.getId()) % 3 == 0) {
                // Adding the entity id in the test above staggers players so they do not all puff
                // on the same tick.
                double angle = other.getRandom().nextDouble() * Math.PI * 2.0;
                double radius = 0.25 + other.getRandom().nextDouble() * 0.2;
                double height = other.getY() + other.getRandom().nextDouble() * other.getBbHeight() * 0.95;
                minecraft.level.addParticle(SHADOW, other.getX() + Math.cos(angle) * radius, height,
                        other.getZ() + Math.sin(angle) * radius, 0.0, 0.02, 0.0);
            }
            // El aura-de-poder, con la intensidad que dicta la presión activa.
            float carga = aura(other);
            if (carga > 0.05F) {
                powerAura(minecraft, other, carga);
            }
            // Filamentos de la cola
            if ((ticks + other.getId()) % 7 == 0) {
                // Body yaw is in degrees. Adding sin and subtracting cos places the point 0.35
                // blocks behind the body.
                double trailing = Math.toRadians(other.yBodyRot);
                double trailX = other.getX() + Math.sin(trailing) * 0.35;
                double trailZ = other.getZ() - Math.cos(trailing) * 0.35;
                minecraft.level.addParticle(SHADOW, trailX, other.getY() + 0.25, trailZ, 0.0, 0.015, 0.0);
            }
        }
    }

    /** Aura de poder: barras END_ROD en espiral (una en primera persona propia, tres si no)
     *  y, fuera de primera persona, polvo blanco que sube desde los pies. */
    private static void powerAura(net.minecraft.client.Minecraft minecraft, Player hostess, float load) {
        boolean close = hostess == minecraft.player
                && minecraft.options.getCameraType().isFirstPerson();
        int heads = close ? 1 : 3;
        for (int i = 0; i < heads; i++) {
            // Each head is skipped with probability 1 - load, so density follows the aura
            // strength.
            if (hostess.getRandom().nextFloat() > load) {
                continue;
            }
            // Heads sit 120° apart and circle at 0.35 radians per tick.
            double turn = ticks * 0.35 + i * (Math.PI * 2 / 3.0) + hostess.getRandom().nextDouble() * 0.3;
            double radius = (close ? 1.0 : 0.55) + hostess.getRandom().nextDouble() * 0.25;
            double height = hostess.getY() + hostess.getRandom().nextDouble() * (close ? 0.6 : 0.4);
            double x = hostess.getX() + Math.cos(turn) * radius;
            double z = hostess.getZ() + Math.sin(turn) * radius;
            // The velocity is tangent to the circle, so the rods swirl around the body.
            double tangentX = -Math.sin(turn) * 0.09;
            double tangentZ = Math.cos(turn) * 0.09;
            minecraft.level.addParticle(ParticleTypes.END_ROD, x, height, z, tangentX,
                    0.11 + hostess.getRandom().nextDouble() * 0.06, tangentZ);
        }
        // Polvo blanco desde el suelo, cada dos ticks.
        if (!close && ticks % 2 == 0) {
            double swing = hostess.getRandom().nextDouble() * Math.PI * 2;
            minecraft.level.addParticle(AURA_DUST,
                    hostess.getX() + Math.cos(swing) * 0.4,
                    hostess.getY() + 0.1,
                    hostess.getZ() + Math.sin(swing) * 0.4,
                    -Math.sin(swing) * 0.05, 0.12, Math.cos(swing) * 0.05);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Every cached entity id and effect is dropped, since ids from this session mean nothing
        // in the next one. lastFrame 0 makes the next frame's dt 0.
        KNOWN.clear();
        EYES.clear();
        WraithCamera.reset();
        WraithAfterimage.clear();
        WraithLeapClient.reset();
        weight = 0;
        lastFrame = 0;
    }

    /** Si el jugador que se está renderizando tiene ocultas las partes del modelo entre
     *  su Pre y su Post. */
    private static boolean hidden;

    /**
     * At low priority this hides the parts after other Pre listeners have run. Post runs at high
     * priority and restores them before other Post listeners see the model.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderPre(RenderPlayerEvent.Pre event) {
        hidden = isWraith(event.getEntity()) && !event.getEntity().isInvisible();
        if (hidden) {
            skip(event.getRenderer().getModel(), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPost(RenderPlayerEvent.Post event) {
        // Restaura las partes ocultadas en el Pre.
        if (!hidden) {
            return;
        }
        skip(event.getRenderer().getModel(), false);
        hidden = false;
    }

    /**
     * The renderer reuses one model for every player it draws, so parts hidden here stay hidden
     * for whoever is drawn next until Post restores them.
     */
    private static void skip(PlayerModel<AbstractClientPlayer> model, boolean off) {
        model.head.skipDraw = off;
        model.hat.skipDraw = off;
        model.body.skipDraw = off;
        model.jacket.skipDraw = off;
        model.rightArm.skipDraw = off;
        model.rightSleeve.skipDraw = off;
        model.leftArm.skipDraw = off;
        model.leftSleeve.skipDraw = off;
        model.rightLeg.skipDraw = off;
        model.rightPants.skipDraw = off;
        model.leftLeg.skipDraw = off;
        model.leftPants.skipDraw = off;
    }

    @SubscribeEvent
    public static void onArm(RenderArmEvent event) {
        // El brazo en primera persona se pinta con la forma del espectro.
        AbstractClientPlayer player = event.getPlayer();
        if (!isWraith(player)
                || !(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player)
                        instanceof PlayerRenderer renderer)) {
            return;
        }
        // Cancelling drops the vanilla arm. The pose fields are zeroed and setupAnim runs with no
        // motion, so the arm is drawn neutral, not mid-swing or crouched.
        event.setCanceled(true);
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        boolean right = event.getArm() == HumanoidArm.RIGHT;
        model.attackTime = 0F;
        model.crouching = false;
        model.swimAmount = 0F;
        model.setupAnim(player, 0F, 0F, 0F, 0F, 0F);
        ModelPart arm = right ? model.rightArm : model.leftArm;
        arm.xRot = 0F;
        WraithFeatures.renderArm(arm, right, player.getSkin().model() == PlayerSkin.Model.SLIM,
                event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                player.tickCount + Minecraft.getInstance().getTimer()
                        .getGameTimeDeltaPartialTick(false));
    }

    // ── Ojos de proyección y peso del asedio ─────────────────────────

    private static final DustParticleOptions HAZE = new DustParticleOptions(new Vector3f(0.1F, 0.08F, 0.14F), 0.7F);

    /** Peso del asedio en pantalla, 0..1, suavizado en tiempo real. */
    private static float weight;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This work runs once per frame at this stage, and weight is smoothed here.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        Camera camera = event.getCamera();
        Vec3 from = camera.getPosition();
        Vector3f look = camera.getLookVector();
        Vec3 direction = new Vec3(look.x(), look.y(), look.z());
        for (var entry : EYES.entrySet()) {
            if (entry.getKey() == minecraft.player.getId()) {
                continue; // el ojo propio no se pinta
            }
            Vec3 eye = entry.getValue().at();
            Vec3 toward = eye.subtract(from);
            double distance = toward.length();
            if (distance < 0.4 || distance > 64.0) {
                continue;
            }
            Vec3 unit = toward.scale(1.0 / distance);
            double dot = direction.dot(unit);
            // Cono de visión más ancho de cerca; un bloque de por medio lo tapa.
            double limit = Math.cos(Math.toRadians(distance < 8.0 ? 30.0 : 20.0));
            if (dot < limit) {
                continue;
            }
            HitResult hit = minecraft.level.clip(new ClipContext(from, eye, ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, minecraft.player));
            if (hit.getType() != HitResult.Type.MISS
                    && hit.getLocation().distanceToSqr(from) < (distance - 0.3) * (distance - 0.3)) {
                continue;
            }
            // Fundido por margen angular (smoothstep): 0 en el borde del cono, 1 en el eje.
            float margin = (float) Mth.clamp((dot - limit) / (1.0 - limit), 0.0, 1.0);
            // At least 0.35 of the distortion remains at the cone edge. Margin 0.5 smooths to 0.5
            // and gives fade 0.675.
            float fade = 0.35F + 0.65F * margin * margin * (3.0F - 2.0F * margin);
            ScreenFx.distort(eye, 1.4F, 1.1F * fade, 1.5F * fade);
            if (ticks % 5 == 0 && !minecraft.isPaused()) {
                minecraft.level.addParticle(HAZE,
                        eye.x + (minecraft.level.random.nextDouble() - 0.5) * 0.6,
                        eye.y + (minecraft.level.random.nextDouble() - 0.5) * 0.6,
                        eye.z + (minecraft.level.random.nextDouble() - 0.5) * 0.6,
                        0.0, 0.0, 0.0);
            }
        }
        // Presión de otros espectros a 14 bloques o menos sobre un jugador que no es espectro
        // (ni creativo ni espectador), con la envolvente sobre la presión restante y atenuada
        // por la resistencia propia.
        float presence = 0F;
        for (Player other : minecraft.level.players()) {
            Known known = KNOWN.get(other.getId());
            if (known == null || known.pressureLeft() <= 0 || other == minecraft.player
                    || isWraith(minecraft.player)
                    || other.distanceToSqr(minecraft.player) > 14.0 * 14.0
                    || minecraft.player.isCreative() || minecraft.player.isSpectator()) {
                continue;
            }
            // Subtracting the partial tick lets the envelope move between ticks instead of
            // stepping once per tick.
            float pressure = Math.max(0F, known.pressureLeft() - event.getPartialTick()
                    .getGameTimeDeltaPartialTick(false));
            // The strongest pressing wraith wins; pressures are not summed. Full resistance 1.0
            // leaves 20% of the effect.
            presence = Math.max(presence, (1F - 0.8F * ownResistance())
                    * envelope(pressure, 400F - pressure));
        }
        // Suavizado en tiempo real, independiente del framerate; dt acotado para que un
        // tirón no salte.
        long now = System.nanoTime();
        // The first frame after a reset gets dt 0, so weight does not jump on a stale timestamp.
        float dt = lastFrame == 0L ? 0F : Math.min(0.1F, (now - lastFrame) / 1e9F);
        lastFrame = now;
        float rate = presence > weight ? 6.0F : 2.2F;
        // This is an exponential approach. At 60 fps, rising at rate 6 closes about 9.5% of the
        // gap per frame (1 - e^-0.1), and falling at 2.2 closes about 3.6%.
        weight += (presence - weight) * (1F - (float) Math.exp(-rate * dt));
        // Snapping to exactly zero lets the 0.005 checks below turn the effects fully off.
        if (weight < 0.002F && presence == 0F) {
            weight = 0F;
        }
        // Ronroneo grave mientras haya peso.
        if (weight > 0.01F && (rumble == null || rumble.isStopped())) {
            rumble = new Rumble();
            minecraft.getSoundManager().play(rumble);
        }
        // Intensidad del mood proporcional al peso.
        if (weight > 0.005F) {
            ScreenFx.mood(weight, 0.85F * weight, weight);
        }
    }

    /** Envolvente de la presión: entrada suavizada en los primeros ticks transcurridos y caída
     *  suave en los últimos ticks de presión restante. Cada eje actúa por separado.
     */
    static float envelope(float pressureLeft, float elapsed) {
        // 5 ticks elapsed gives in 0.5, and 30 ticks left gives out 0.5. Each smooths to 0.5, so
        // the product is 0.25.
        float in = Mth.clamp(elapsed / FADE_IN, 0F, 1F);
        float out = Mth.clamp(pressureLeft / FADE_OUT, 0F, 1F);
        // Suavizado por ejes (smoothstep de ambos factores)
        return in * in * (3F - 2F * in) * out * out * (3F - 2F * out);
    }

    /** Tiembla el cuadro: guiñada, cabeceo y alabeo por ondas inarmónicas más un golpe
     *  periódico con rebote, escalados por el peso. Solo si el temblor de pantalla está activo. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (weight < 0.005F || !FxConfig.screenShake()) {
            return;
        }
        // This is seconds of client time, at 20 ticks per second.
        float t = (ticks + (float) event.getPartialTick()) / 20F;
        float k = Mth.clamp(weight, 0F, 1F);
        // Dividing by 1.9, the sum of the amplitudes, keeps each wave within -1..1. Roll divides
        // by 1.5 for the same reason.
        float yaw = (Mth.sin(t * 17.3F) + 0.6F * Mth.sin(t * 31.9F + 1.1F)
                + 0.3F * Mth.sin(t * 53.7F + 2.3F)) / 1.9F;
        float pitch = (Mth.sin(t * 19.1F + 0.7F) + 0.6F * Mth.sin(t * 27.4F + 2.9F)
                + 0.3F * Mth.sin(t * 61.3F + 0.4F)) / 1.9F;
        float roll = (Mth.sin(t * 11.7F + 1.9F) + 0.5F * Mth.sin(t * 23.3F + 0.2F)) / 1.5F;
        // Golpe rápido cada segundo que cae con amortiguación.
        float tk = t - Mth.floor(t);
        // This is zero at the start of each second and peaks near 0.69 about 0.038 s in. It then
        // decays to about 0.001 by the end of the second.
        float jolt = (float) (Math.exp(-tk * 7.0) * (1.0 - Math.exp(-tk * 60.0)));
        event.setYaw(event.getYaw() + (yaw * 0.4F) * k);
        event.setPitch(event.getPitch() + (pitch * 0.4F + jolt * 1.4F) * k);
        event.setRoll(event.getRoll() + (roll * 0.9F + jolt * Mth.sin(t * 40F) * 0.6F) * k);
    }

    /**
     * Resistencia propia, 0..1, según la progresión del núcleo de maná del jugador local
     * (índice / 15). Sin núcleo, o sin color o etapa, 0.
     */
    private static float ownResistance() {
        if (!ClientOrigin.hasCore()) {
            return 0F;
        }
        ManaCoreData.ManaCoreColor color = ClientData.getColor();
        ManaCoreData.ManaCoreStage stage = ClientData.getStage();
        // Index 15 gives full resistance 1.0.
        return color == null || stage == null ? 0F : ManaCoreData.progressionIndex(color, stage) / 15F;
    }

    /** Peso actual del asedio en pantalla. */
    static float weight() {
        return weight;
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        WraithHud.render(event.getGuiGraphics(), event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }

    /** Sonido de ronroneo activo, o null si aún no se creó. */
    @Nullable
    private static Rumble rumble;

    /** Ronroneo en bucle, relativo al oyente y sin atenuación, cuyo volumen y tono siguen
     *  al peso; se detiene al desvanecerse. */
    private static final class Rumble extends AbstractTickableSoundInstance {
        Rumble() {
            super(WraithSounds.RUMBLE.get(), SoundSource.PLAYERS,
                    RandomSource.create());
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = SoundInstance.Attenuation.NONE;
            this.volume = 0.01F;
            this.pitch = 1.0F;
        }

        @Override
        public void tick() {
            // This uses the same 0.005 threshold as the mood and the shake. Once stopped,
            // onRenderLevel makes a new Rumble when weight passes 0.01 again.
            if (WraithClient.weight <= 0.005F) {
                stop();
                return;
            }
            // Más fuerte y más grave cuanto mayor el peso.
            volume = Math.min(1F, 0.15F + 1.1F * WraithClient.weight);
            pitch = 0.85F + 0.15F * (1F - WraithClient.weight);
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }
    }

}
