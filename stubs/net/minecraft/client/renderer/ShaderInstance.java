// Stand-in for Minecraft's ShaderInstance (TBATEC build, stubs/): reads shaders/core/<name>.json for its uniforms (with their
// default values) and samplers; uniforms keep the values set on them; nothing is compiled.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniformMap = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.getNamespace().equals("minecraft") ? shaderLocation.getPath() : shaderLocation.toString();
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(),
                "shaders/core/" + shaderLocation.getPath() + ".json");
        try (Reader reader = provider.openAsReader(json)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // The samplers array is skipped and nothing is stored, unlike Minecraft, which records
            // each sampler entry; no shader program is compiled or linked either.
            if (root.has("samplers")) {
            }
            if (root.has("uniforms")) {
                for (JsonElement e : root.getAsJsonArray("uniforms")) parseUniform(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + json + ": " + e.getMessage(), e);
        }
    }

    // A built-in (vanilla core) shader with the usual matrix/colour uniforms and one sampler.
    ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
        uniformMap.put("ModelViewMat", new Uniform("ModelViewMat", Uniform.UT_MAT4, 16));
        uniformMap.put("ProjMat", new Uniform("ProjMat", Uniform.UT_MAT4, 16));
        Uniform color = new Uniform("ColorModulator", Uniform.UT_FLOAT4, 4);
        color.set(1.0F, 1.0F, 1.0F, 1.0F);
        uniformMap.put("ColorModulator", color);
        uniformMap.put("GameTime", new Uniform("GameTime", Uniform.UT_FLOAT1, 1));
        uniformMap.put("ScreenSize", new Uniform("ScreenSize", Uniform.UT_FLOAT2, 2));
    }

    private void parseUniform(JsonObject json) {
        String uniformName = json.get("name").getAsString();
        int type = Uniform.getTypeFromString(json.get("type").getAsString());
        int count = json.get("count").getAsInt();
        JsonArray values = json.getAsJsonArray("values");
        if (type <= Uniform.UT_INT4) type = Uniform.UT_INT1 + Math.max(0, Math.min(count, 4) - 1);
        else if (type <= Uniform.UT_FLOAT4) type = Uniform.UT_FLOAT1 + Math.max(0, Math.min(count, 4) - 1);
        Uniform uniform = new Uniform(uniformName, type, count);
        float[] defaults = new float[Math.max(count, values.size())];
        for (int i = 0; i < values.size(); i++) defaults[i] = values.get(i).getAsFloat();
        if (values.size() == 1 && count > 1) java.util.Arrays.fill(defaults, defaults[0]);
        uniform.set(defaults);
        uniformMap.put(uniformName, uniform);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniformMap.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = getUniform(name);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }

    /**
     * Both arguments are ignored here, whereas Minecraft's ShaderInstance keeps the texture under
     * the sampler name for binding.
     */
    public void setSampler(String name, Object textureId) {
    }

    /**
     * Does nothing, unlike Minecraft, which deletes the linked program and closes its uniforms.
     */
    @Override
    public void close() {
    }
}
