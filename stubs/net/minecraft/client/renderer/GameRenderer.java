// Stand-in for Minecraft's GameRenderer (TBATEC build, stubs/): the main camera and the vanilla core shaders (built in, nothing compiled).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private float renderDistance = 192.0F;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private static ShaderInstance core(String name, VertexFormat format) {
        return SHADERS.computeIfAbsent(name, n -> new ShaderInstance(n, format));
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public float getRenderDistance() {
        return renderDistance;
    }

    public void setRenderDistance(float renderDistance) {
        this.renderDistance = renderDistance;
    }

    public static ShaderInstance getPositionShader() {
        return core("position", DefaultVertexFormat.POSITION);
    }

    public static ShaderInstance getPositionColorShader() {
        return core("position_color", DefaultVertexFormat.POSITION_COLOR);
    }

    public static ShaderInstance getPositionTexShader() {
        return core("position_tex", DefaultVertexFormat.POSITION_TEX);
    }

    public static ShaderInstance getPositionTexColorShader() {
        return core("position_tex_color", DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    public static ShaderInstance getPositionColorTexLightmapShader() {
        return core("position_color_tex_lightmap", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
    }

    public static ShaderInstance getParticleShader() {
        return core("particle", DefaultVertexFormat.PARTICLE);
    }

    public static ShaderInstance getRendertypeSolidShader() {
        return core("rendertype_solid", DefaultVertexFormat.BLOCK);
    }

    public static ShaderInstance getRendertypeCutoutShader() {
        return core("rendertype_cutout", DefaultVertexFormat.BLOCK);
    }

    public static ShaderInstance getRendertypeTranslucentShader() {
        return core("rendertype_translucent", DefaultVertexFormat.BLOCK);
    }

    public static ShaderInstance getRendertypeEntitySolidShader() {
        return core("rendertype_entity_solid", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityCutoutShader() {
        return core("rendertype_entity_cutout", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityCutoutNoCullShader() {
        return core("rendertype_entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityTranslucentShader() {
        return core("rendertype_entity_translucent", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityTranslucentCullShader() {
        return core("rendertype_entity_translucent_cull", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEntityTranslucentEmissiveShader() {
        return core("rendertype_entity_translucent_emissive", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEyesShader() {
        return core("rendertype_eyes", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeEnergySwirlShader() {
        return core("rendertype_energy_swirl", DefaultVertexFormat.NEW_ENTITY);
    }

    public static ShaderInstance getRendertypeLightningShader() {
        return core("rendertype_lightning", DefaultVertexFormat.POSITION_COLOR);
    }

    public static ShaderInstance getRendertypeLinesShader() {
        return core("rendertype_lines", DefaultVertexFormat.POSITION_COLOR_NORMAL);
    }

    public static ShaderInstance getRendertypeGuiShader() {
        return core("rendertype_gui", DefaultVertexFormat.POSITION_COLOR);
    }

    public static ShaderInstance getRendertypeGuiOverlayShader() {
        return core("rendertype_gui_overlay", DefaultVertexFormat.POSITION_COLOR);
    }

    public static ShaderInstance getRendertypeTextShader() {
        return core("rendertype_text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP);
    }
}
