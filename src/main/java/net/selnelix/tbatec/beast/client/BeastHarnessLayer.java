package net.selnelix.tbatec.beast.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.selnelix.tbatec.beast.ManaBeast;
import net.selnelix.tbatec.beast.companion.BeastHarnessItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Harness overlay: a beast with {@code harnessTier > 0} re-renders only its {@code harness_*} bones, in place,
 *  with the species' harness texture, tinted by the harness tier. */
public class BeastHarnessLayer extends GeoRenderLayer<ManaBeast> {
    /** {@code assets/tbatec/textures/entity/beast/<id>_harness.png} when present, else {@link #NONE} (no overlay). */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    /**
     * Sentinel cached for species with no harness texture: computeIfAbsent stores nothing when the
     * function returns null, so a miss is cached as NONE and each species id is looked up only
     * once.
     */
    private static final ResourceLocation NONE = ResourceLocation.fromNamespaceAndPath("tbatec", "none");

    public BeastHarnessLayer(BeastGeoRenderer r) {
        super(r);
    }

    private static @Nullable ResourceLocation texture(ManaBeast beast) {
        // Keyed by species id and never cleared in this class, so a texture's presence is decided
        // on the first render of that species.
        ResourceLocation t = TEXTURES.computeIfAbsent(beast.spec().id, id -> {
            ResourceLocation dedicated = ResourceLocation.fromNamespaceAndPath("tbatec",
                    "textures/entity/beast/" + id + "_harness.png");
            return Minecraft.getInstance().getResourceManager().getResource(dedicated).isPresent()
                    ? dedicated : NONE;
        });
        return t == NONE ? null : t;
    }

    @Override
    public void render(PoseStack pose, ManaBeast beast, BakedGeoModel model, @Nullable RenderType rt,
                       MultiBufferSource buffers, @Nullable VertexConsumer buffer, float pt,
                       int light, int overlay) {
        int tierOrdinal = beast.harnessTier();
        // Not drawn while the beast is ghosted or dissolving.
        if (tierOrdinal <= 0 || beast.isBaby() || beast.isInvisible()
                || BeastGeoRenderer.ghost > 0f || BeastGeoRenderer.dissolve(beast, pt) > 0f) return;
        ResourceLocation texture = texture(beast);
        if (texture == null) return;
        // Tier ordinals are 1-based and values past the end clamp to the last tier; with three
        // tiers, ordinal 5 gives index 2.
        BeastHarnessItem.Tier tier = BeastHarnessItem.Tier.values()[
                Math.min(tierOrdinal, BeastHarnessItem.Tier.values().length) - 1];

        RenderType harnessType = RenderType.entityCutoutNoCull(texture);
        // Swap which bones show, then re-render the model on its OWN buffer (same pose stack → the harness bones
        // sit exactly where the body bones animate). Restore hidden state so the body pass is untouched.
        List<GeoBone> all = new ArrayList<>();
        for (GeoBone root : model.topLevelBones()) collect(root, all);
        // Snapshot taken before any bone is touched, so the finally block restores exactly the
        // state the body pass left.
        boolean[] wasHidden = new boolean[all.size()];
        boolean[] wasChildrenHidden = new boolean[all.size()];
        boolean anyHarnessBone = false;
        for (int i = 0; i < all.size(); i++) {
            GeoBone bone = all.get(i);
            wasHidden[i] = bone.isHidden();
            wasChildrenHidden[i] = bone.isHidingChildren();
            boolean harness = bone.getName().startsWith("harness_");
            anyHarnessBone |= harness;
            bone.setHidden(!harness);
            // A hidden body bone keeps its children visible (unless it already hid them), so
            // harness bones nested under body bones still draw.
            bone.setChildrenHidden(!harness && wasChildrenHidden[i]);
        }
        // Only re-render when the model actually has harness bones.
        try {
            if (anyHarnessBone) {
                getRenderer().reRender(model, pose, buffers, beast, harnessType,
                        buffers.getBuffer(harnessType), pt, light, OverlayTexture.NO_OVERLAY, tier.tint);
            }
        } finally {
            // Runs even if reRender throws, so a failed harness pass never leaves body bones
            // hidden.
            for (int i = 0; i < all.size(); i++) {
                all.get(i).setHidden(wasHidden[i]);
                all.get(i).setChildrenHidden(wasChildrenHidden[i]);
            }
        }
    }

    /**
     * Depth-first, parent before children; every bone in the tree is visited once.
     */
    private static void collect(GeoBone bone, List<GeoBone> out) {
        out.add(bone);
        for (GeoBone child : bone.getChildBones()) collect(child, out);
    }
}
