/*
 * Draws a floating, animated terrain hologram above each holo-map table from a bundled texture. On
 * the first render call, load decodes the image into static per-texel height and colour arrays
 * that every renderer instance shares. render then walks every texel each frame. For land it emits
 * a flat top face at a height taken from alpha, plus a wall on each side that faces a lower
 * neighbour or the map edge. Game time plus partial tick drives a bob, a flicker that scales all
 * heights, and a scan line that brightens the columns it passes.
 */
package net.selnelix.tbatec.realm.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;

import net.selnelix.tbatec.realm.HoloMapTableBlock;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Projects the depth-map texture (assets/tbatec/textures/misc/holo_map.png)
 * as glowing see-through columns over the holo-map table. Alpha carries
 * height, the colour channels carry the tint, transparent texels are water.
 */
public class HoloMapRenderer implements BlockEntityRenderer<HoloMapTableBlock.Entity> {

    private static final ResourceLocation MAP =
            ResourceLocation.fromNamespaceAndPath("tbatec", "textures/misc/holo_map.png");
    private static final float SIZE = 5F; // metres across above the table

    private static boolean loaded;
    private static int width, depth;
    private static int[] heights; // per-texel height byte (alpha), 0 = water
    private static int[] colours; // per-texel RGB

    public HoloMapRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    private static void load() {
        // Set before reading so a missing or unreadable texture is attempted once, not every
        // frame; on failure heights stays null and render draws nothing.
        loaded = true;
        try (InputStream in = Minecraft.getInstance().getResourceManager().getResourceOrThrow(MAP).open();
             NativeImage img = NativeImage.read(in)) {
            width = img.getWidth();
            depth = img.getHeight();
            heights = new int[width * depth];
            colours = new int[width * depth];
            for (int z = 0; z < depth; z++) {
                for (int x = 0; x < width; x++) {
                    int argb = img.getPixelRGBA(x, z);
                    int i = z * width + x;
                    // Example: a pixel read as 0x80FF0000 has alpha 128, and its low byte is red,
                    // so it stores height 128 and RGB 0x0000FF.
                    heights[i] = (argb >>> 24) & 0xFF;
                    colours[i] = ((argb & 0xFF) << 16) | (((argb >> 8) & 0xFF) << 8) | ((argb >> 16) & 0xFF); // ogl ABGR → RGB
                }
            }
        } catch (Exception e) {
            heights = null; // no map texture shipped → render nothing
        }
    }

    @Override
    public void render(HoloMapTableBlock.Entity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        if (!loaded) load();
        if (heights == null || be.getLevel() == null) return;

        float t = be.getLevel().getGameTime() + partialTick;
        // Pitch comes from width alone, so the map is always SIZE wide and its depth follows the
        // image's aspect ratio: a 64x32 image gives 0.078125 m texels and a 5 by 2.5 m map,
        // centred by originX and originZ.
        float pitch = SIZE / width;                  // metres per texel
        float originX = -SIZE / 2F;
        float originZ = -(pitch * depth) / 2F;
        // Runs from -0.15 to 1.15 before wrapping, so the bright band enters and leaves beyond the
        // map edges; one pass takes about 217 ticks.
        float sweep = ((t * 0.006F) % 1.3F) - 0.15F; // scan line, wrapping across the map
        float flicker = 0.85F + 0.15F * Mth.sin(t * 0.05F);

        pose.pushPose();
        // Centres the map on the block and floats it 1.25 above the block origin, bobbing by up to
        // 0.04.
        pose.translate(0.5F, 1.25F + 0.04F * Mth.sin(t * 0.03F), 0.5F);

        Matrix4f m = pose.last().pose();
        VertexConsumer vc = buffers.getBuffer(RenderType.lightning()); // additive, no texture

        for (int z = 0; z < depth; z++) {
            for (int x = 0; x < width; x++) {
                int i = z * width + x;
                // Equals 1 on the column whose fraction across the map matches sweep and falls to
                // 0 a tenth of the map away; with sweep 0.5, a column at 0.55 gets 0.5.
                float nearScan = Math.max(0F, 1F - Math.abs(x / (float) width - sweep) * 10F);
                float x0 = originX + x * pitch, z0 = originZ + z * pitch, x1 = x0 + pitch, z1 = z0 + pitch;
                int c = colours[i];
                float r = ((c >> 16) & 0xFF) / 255F, g = ((c >> 8) & 0xFF) / 255F, b = (c & 0xFF) / 255F;

                if (heights[i] == 0) { // water: faint deep-blue grid accent
                    if ((x + z) % 2 == 0)
                        quad(vc, m, x0, 0F, z0, x1, 0F, z1, 0.1F, 0.35F, 0.65F, 0.18F + nearScan * 0.25F);
                    continue;
                }

                // The 0.04 floor keeps even height 1 above the water plane; alpha 255 gives 0.64
                // at full flicker. heightAt repeats this formula, and the two must match or walls
                // miss the tops.
                float h = (0.04F + (heights[i] / 255F) * 0.6F) * flicker; // altitude → extrusion
                float a = 0.45F + nearScan * 0.45F;
                quad(vc, m, x0, h, z0, x1, h, z1, r, g, b, a);

                // hologram walls: down to each lower neighbour or to the ground
                side(vc, m, x, z, -1, 0, x0, z0, pitch, h, r * 0.7F, g * 0.7F, b * 0.8F, a * 0.5F, flicker);
                side(vc, m, x, z, +1, 0, x0, z0, pitch, h, r * 0.7F, g * 0.7F, b * 0.8F, a * 0.5F, flicker);
                side(vc, m, x, z, 0, -1, x0, z0, pitch, h, r * 0.7F, g * 0.7F, b * 0.8F, a * 0.5F, flicker);
                side(vc, m, x, z, 0, +1, x0, z0, pitch, h, r * 0.7F, g * 0.7F, b * 0.8F, a * 0.5F, flicker);
            }
        }
        pose.popPose();
    }

    private static float heightAt(int x, int z, float flicker) {
        // Returns 0 outside the map and on water, so edges and shorelines get walls down to the
        // base plane.
        if (x < 0 || z < 0 || x >= width || z >= depth || heights[z * width + x] == 0) return 0F;
        return (0.04F + (heights[z * width + x] / 255F) * 0.6F) * flicker;
    }

    private static void side(VertexConsumer vc, Matrix4f m, int x, int z, int dx, int dz,
                             float x0, float z0, float pitch, float h,
                             float r, float g, float b, float a, float flicker) {
        float nh = heightAt(x + dx, z + dz, flicker);
        if (nh >= h) return; // neighbour at least as tall: no wall needed
        // The wall sits on the cell edge shared with that neighbour: the far edge for +1, the near
        // edge for -1, spanning the whole cell along the other axis.
        float ex = dx > 0 ? x0 + pitch : x0;
        float ez = dz > 0 ? z0 + pitch : z0;
        if (dx != 0) wall(vc, m, ex, nh, z0, ex, h, z0 + pitch, r, g, b, a);
        else wall(vc, m, x0, nh, ez, x0 + pitch, h, ez, r, g, b, a);
    }

    /**
     * The buffer takes only position and colour, so no UV, light or normal is set; callers pass y0
     * equal to y1, making the face flat.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0,
                             float x1, float y1, float z1, float r, float g, float b, float a) {
        vc.addVertex(m, x0, y0, z0).setColor(r, g, b, a);
        vc.addVertex(m, x0, y0, z1).setColor(r, g, b, a);
        vc.addVertex(m, x1, y1, z1).setColor(r, g, b, a);
        vc.addVertex(m, x1, y1, z0).setColor(r, g, b, a);
        // and the reverse winding, so the face shows from both sides
        vc.addVertex(m, x1, y1, z0).setColor(r, g, b, a);
        vc.addVertex(m, x1, y1, z1).setColor(r, g, b, a);
        vc.addVertex(m, x0, y0, z1).setColor(r, g, b, a);
        vc.addVertex(m, x0, y0, z0).setColor(r, g, b, a);
    }

    private static void wall(VertexConsumer vc, Matrix4f m, float x0, float hLow, float z0,
                             float x1, float hHigh, float z1, float r, float g, float b, float a) {
        vc.addVertex(m, x0, hLow, z0).setColor(r, g, b, a);
        vc.addVertex(m, x0, hHigh, z0).setColor(r, g, b, a);
        vc.addVertex(m, x1, hHigh, z1).setColor(r, g, b, a);
        vc.addVertex(m, x1, hLow, z1).setColor(r, g, b, a);
        vc.addVertex(m, x1, hLow, z1).setColor(r, g, b, a);
        vc.addVertex(m, x1, hHigh, z1).setColor(r, g, b, a);
        vc.addVertex(m, x0, hHigh, z0).setColor(r, g, b, a);
        vc.addVertex(m, x0, hLow, z0).setColor(r, g, b, a);
    }

    @Override
    public boolean shouldRenderOffScreen(HoloMapTableBlock.Entity be) {
        return true;
    }

    public int getViewDistance() {
        return 96;
    }

    @Override
    public AABB getRenderBoundingBox(HoloMapTableBlock.Entity be) {
        return be.renderBounds();
    }
}
