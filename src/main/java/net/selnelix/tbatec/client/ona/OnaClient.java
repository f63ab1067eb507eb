/*
 * Replaces the player body and first-person arm with a loaded avatar model on the client, and
 * advances one avatar per naga player on every client tick. Both models load lazily through
 * ensureModel. A failed load, or a tick that throws, sets a flag that disables the avatar until
 * reload clears it. Avatars are keyed by entity id in a shared map that each tick prunes to the
 * players it ticked, and render types are cached by a prefixed texture path. GameEnv adapts a
 * player's level to the OnaEnv queries and effects the avatar calls while ticking and rendering.
 */
package net.selnelix.tbatec.client.ona;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.selnelix.tbatec.client.origin.LeviathanTail;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;

import org.joml.Vector3d;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client wiring for the Ona avatar: the model, one {@link OnaAvatar} per player, the input
 * gathered from the game every tick, and the bridge between the animation and the game.
 */
@EventBusSubscriber(modid = "tbatec", value = Dist.CLIENT)
public final class OnaClient {

    private static final Logger LOG = LoggerFactory.getLogger("tbatec/ona");

    /** Light sentinels for no light and a full-bright sample. */
    static final int NO_LIGHT = Integer.MIN_VALUE, FULL_BRIGHT = LightTexture.FULL_BRIGHT;

    /**
     * Both models are handed to every OnaAvatar constructor, so clearing them without also
     * clearing AVATARS would leave avatars built from the old models; reload clears both.
     */
    private static OnaModel model, fan;
    /**
     * Once set, this flag makes ensureModel return false without retrying, until reload resets it.
     */
    private static boolean failed;
    /**
     * Keyed by entity id; emptied when there is no level or a tick fails, and pruned to the ticked
     * players at the end of each tick.
     */
    private static final Map<Integer, OnaAvatar> AVATARS = new HashMap<>();
    /**
     * Keys carry a "c:", "t:" or "e:" prefix, so one texture path can hold its cutout, translucent
     * and emissive types side by side.
     */
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    private OnaClient() {}

    /**
     * Clears every cache so the next ensureModel reloads both files from the resource manager;
     * avatars and render types from before the reload are discarded.
     */
    public static void reload() {
        model = fan = null;
        failed = false;
        AVATARS.clear();
        TYPES.clear();
    }

    /**
     * failed is tested before model, so a partial load where the first file loads and the second
     * throws still reports false on every later call.
     */
    private static boolean ensureModel() {
        if (failed) return false;
        if (model != null) return true;
        try {
            final var resources = Minecraft.getInstance().getResourceManager();
            model = OnaModel.load(resources, ResourceLocation.fromNamespaceAndPath("tbatec", "ona/merling.json"));
            fan = OnaModel.load(resources, ResourceLocation.fromNamespaceAndPath("tbatec", "ona/fan.json"));
            return true;
        } catch (Exception e) {
            LOG.error("Could not load the Ona avatar", e);
            failed = true;
            return false;
        }
    }

    public static boolean available() {
        return ensureModel();
    }

    /**
     * Returns null when the models are unavailable, so every caller must check; the first request
     * for an id creates its avatar.
     */
    static OnaAvatar avatar(Player player) {
        if (!ensureModel()) return null;
        return AVATARS.computeIfAbsent(player.getId(), id -> new OnaAvatar(model, fan));
    }

    /**
     * Renders the avatar in place of the player-model body.
     *
     * @return true when the avatar rendered and the vanilla body must be skipped
     */
    public static boolean render(Player player, HumanoidModel<?> model, PoseStack stack,
                                 MultiBufferSource buffers, int packedLight, int packedOverlay, float partial) {
        var avatar = avatar(player);
        // Returning false here lets the caller draw the vanilla body instead.
        if (avatar == null) return false;
        var camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // The animation clock is game time plus the partial tick, so it advances smoothly between
        // ticks: tick 1000 at partial .25 gives 1000.25.
        avatar.render(model, stack, buffers, packedLight, packedOverlay, partial, player.level().getGameTime() + partial, camera, new GameEnv(player));
        return true;
    }

    /** Replaces the first-person arm with the avatar's. */
    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        // Players that LeviathanTail.avatar rejects keep the vanilla arm, because the event is
        // left uncancelled.
        if (!LeviathanTail.avatar(event.getPlayer())) return;
        var avatar = avatar(event.getPlayer());
        if (avatar == null) return;
        var renderer = (PlayerRenderer) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(event.getPlayer());
        var right = event.getArm() == HumanoidArm.RIGHT;
        var model = (PlayerModel) renderer.getModel();

        // Pose the model neutrally: no attack swing, crouch or swim.
        model.attackTime = 0;
        model.crouching = false;
        model.swimAmount = 0;
        // setupAnim runs after the three fields are cleared so it poses the arm from them, with
        // all limb and head inputs at zero; the arm's xRot is then zeroed over whatever setupAnim
        // gave it.
        model.setupAnim(event.getPlayer(), 0, 0, 0, 0, 0);
        var arm = right ? model.rightArm : model.leftArm;
        arm.xRot = 0;

        // Cancelling stops the vanilla arm from drawing on top of the avatar's.
        event.setCanceled(true);
        avatar.renderArm(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), arm, right);
    }

    /** Ticks the avatar of every naga player and drops the avatars of players no longer present. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        // With no level loaded, no player can be present, so all avatars are dropped.
        if (mc.level == null) {
            AVATARS.clear();
            return;
        }
        // While paused, avatars are neither ticked nor pruned, so their state carries over
        // unchanged.
        if (mc.isPaused()) return;

        final Set<Integer> present = new HashSet<>();
        for (var player : mc.level.players()) {
            // Players that are not naga are never added to present, so any avatar they had is
            // removed below.
            if (!LeviathanTail.naga(player)) continue;
            var avatar = avatar(player);
            // A null avatar means the models failed; returning ends the whole tick and skips the
            // pruning below.
            if (avatar == null) return;

            present.add(player.getId());
            // A runtime exception from any one avatar disables the whole avatar system until
            // reload and drops every avatar.
            try {
                avatar.tick(OnaInput.of(player), new GameEnv(player));
            } catch (RuntimeException e) {
                LOG.error("Ona avatar tick failed", e);
                failed = true;
                AVATARS.clear();
                return;
            }
        }
        // Removes avatars whose ids were not ticked this pass, such as players who left or stopped
        // being naga.
        AVATARS.keySet().retainAll(present);
    }

    /** Builds (once per path and mode) the cutout or translucent type of a texture. */
    static RenderType primary(String path, boolean opaque) {
        // For path "x", opaque gives key "c:x" with a cutout type and non-opaque gives "t:x" with
        // a translucent type.
        return TYPES.computeIfAbsent((opaque ? "c:" :"t:") + path,
                real -> opaque ? RenderType.entityCutout(OnaAvatar.tex(path)) : RenderType.entityTranslucent(OnaAvatar.tex(path)));
    }

    /** Builds (once) the unlit emissive type of a texture, so it reads in the dark. */
    static RenderType emissive(String path) {
        // Reads the texture at the path plus "_e".
        return TYPES.computeIfAbsent("e:" + path, real -> RenderType.eyes(OnaAvatar.tex(path + "_e")));
    }

    /** The player's world, resolved to the facts the tail reacts to. */
    static final class GameEnv implements OnaEnv {

        private final Player player;
        private final Level level;

        GameEnv(Player player) {
            this.player = player;
            this.level = player.level();
        }

        @Override
        public List<AABB> boxes(BlockPos pos) {
            final var shape = level.getBlockState(pos).getCollisionShape(level, pos);
            // An empty collision shape yields an empty list; otherwise the shape is split into its
            // boxes.
            return shape.isEmpty() ? List.of() : shape.toAabbs();
        }

        @Override
        public double friction(BlockPos pos) {
            // Passes a null entity, so the friction is the block's own value without any entity
            // context.
            return level.getBlockState(pos).getFriction(level, pos, null);
        }

        @Override
        public boolean water(BlockPos pos) {
            return level.getBlockState(pos).is(Blocks.WATER);
        }

        @Override
        public Vector3d clip(Vector3d from, Vector3d to) {
            var src = new Vec3(from.x, from.y, from.z);
            var dst = new Vec3(to.x, to.y, to.z);
            // Segments with a squared length below 1e-12 skip the raycast and return the target
            // unchanged.
            if (src.distanceToSqr(dst) < 1e-12) return to;

            // Only collider shapes stop the ray and fluids are ignored; a miss returns the target,
            // a hit returns the contact point.
            var hit = level.clip(new ClipContext(src, dst, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
            if (hit.getType() == HitResult.Type.MISS) return to;

            var loc = hit.getLocation();
            return new Vector3d(loc.x, loc.y, loc.z);
        }

        @Override
        public int light(BlockPos pos) {
            // Packs block light and sky light into the single int format used for packedLight.
            return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
        }

        @Override
        public boolean solidBelow() {
            var below = BlockPos.containing(player.getX(), player.getY() - .1, player.getZ());
            return level.getBlockState(below).isSolidRender(level, below);
        }

        @Override
        public boolean icy() {
            var under = BlockPos.containing(player.getX(), player.getY() - .2, player.getZ());
            // Samples the block 0.2 below the feet; ice's friction of .98 passes the .9 threshold,
            // while the default .6 does not.
            return level.getBlockState(under).getFriction(level, under, player) > .9f;
        }

        @Override
        public boolean targetsBlock() {
            final var reach = player.isCreative() ? 5.0 : 4.5;
            // Reach is 5 blocks in creative and 4.5 otherwise; the pick ignores fluids, and a
            // block hit on air does not count.
            return player.pick(reach, 1, false) instanceof BlockHitResult h && h.getType() == HitResult.Type.BLOCK && !level.getBlockState(h.getBlockPos()).isAir();
        }

        @Override
        public boolean targetsEntity() {
            var eye = player.getEyePosition();
            var look = player.getViewVector(1).scale(6);
            // The search box is the player's box swept 6 blocks along the view and grown by 1;
            // hits are limited to a squared distance of 36.
            var box = player.getBoundingBox().expandTowards(look).inflate(1);
            var hit = ProjectileUtil.getEntityHitResult(player, eye, eye.add(look), box, e -> !e.isSpectator() && e.isPickable(), 6 * 6);
            return hit != null && hit.getEntity() instanceof LivingEntity;
        }

        @Override
        public float windflow() {
            // Mean squared free distance along eight horizontal rays and one up, each up to 10 blocks,
            // normalised to 0..1.
            final double diag = 1 / Math.sqrt(2);
            final double[][] rays = {{1, 0, 0}, {diag, 0, diag}, {0, 0, 1}, {-diag, 0, diag}, {-1, 0, 0}, {-diag, 0, -diag}, {0, 0, -1}, {diag, 0, -diag}, {0, 1, 0}};

            // Rays start 1.1 blocks above the feet, and each squared hit distance is divided by
            // 100 so a 10-block ray scores 1. With all nine rays missing the result is 1; a single
            // ray stopped at 5 blocks scores .25 and lowers the mean to about .92.
            var origin = player.position().add(0, 1.1, 0);
            double sum = 0;
            for (var r : rays) {
                var to = origin.add(r[0] * 10, r[1] * 10, r[2] * 10);
                var hit = level.clip(new ClipContext(origin, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
                var at = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
                sum += at.distanceToSqr(origin) / 100;
            }
            return Mth.clamp((float) (sum / rays.length), 0, 1);
        }

        private void sound(SoundEvent event, float volume, float pitch) {
            // A local sound at the player's position, played without distance delay.
            level.playLocalSound(player.getX(), player.getY(), player.getZ(), event, SoundSource.PLAYERS, volume, pitch, false);
        }

        @Override
        public void fanSwing() {
            // Four sounds are layered at once; volumes and pitches are tuned per sound.
            sound(SoundEvents.PLAYER_ATTACK_SWEEP, .6f, 1f);
            sound(SoundEvents.WITCH_THROW, .5f, .8f);
            sound(SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, .6f, 1.5f);
            sound(SoundEvents.GLOW_SQUID_AMBIENT, 1.6f, 1f);
        }

        @Override
        public void fanPull() {
            sound(SoundEvents.WITCH_THROW, .2f, 1.3f);
            sound(SoundEvents.GLOW_SQUID_AMBIENT, 1.6f, 1.5f);
        }

        @Override
        public void fanOpen() {
            sound(SoundEvents.PISTON_CONTRACT, .5f, 2f);
            sound(SoundEvents.GLOW_SQUID_AMBIENT, 1.6f, 1f);
        }

        @Override
        public void spark(Vec3 at, float r, float g, float b) {
            var particle = Minecraft.getInstance().particleEngine.createParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 0, 0, 0);
            // createParticle can return null, so the colour is set only on a particle that was
            // created.
            if (particle != null) particle.setColor(r, g, b);
        }

        @Override
        public void renderItem(ItemStack stack, boolean rightHand, PoseStack stack2, MultiBufferSource bufferSource, int light) {
            // Uses the third-person display context of the chosen hand; the left-hand flag is set
            // exactly when rightHand is false.
            Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().renderItem(player, stack, rightHand ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, !rightHand, stack2, bufferSource, light);
        }

    }

}
