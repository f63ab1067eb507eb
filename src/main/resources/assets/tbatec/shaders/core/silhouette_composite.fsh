#version 150

uniform sampler2D BodySampler;
uniform sampler2D BodyDepthSampler;
uniform sampler2D MaskSampler;
uniform sampler2D MaskDepthSampler;
uniform sampler2D PreviousSampler;
uniform sampler2D PreviousDepthSampler;
uniform sampler2D SceneDepthSampler;

uniform vec2 TexelSize;
uniform mat4 InverseProjection;
uniform int ExpandedMask;
uniform float MaskProgress;
uniform int SeeThrough;
uniform int PartDepth;
uniform int FeetVisible;
uniform int FillPass;
uniform float Radius;
uniform vec4 OutlineColor;

in vec2 texCoord0;

out vec4 fragColor;

// The outline: pixels outside the mask with mask coverage within Radius texels take the outline
// colour; the fill pass colours the mask itself. Hidden behind the scene unless SeeThrough.
void main() {
    float inside = texture(MaskSampler, texCoord0).a;
    if (FillPass != 0) {
        if (inside <= 0.0) {
            discard;
        }
        fragColor = vec4(OutlineColor.rgb, OutlineColor.a * MaskProgress);
        return;
    }
    if (inside > 0.0) {
        discard;
    }
    int reach = int(ceil(max(Radius, 1.0))) + ExpandedMask;
    float near = 0.0;
    float nearDepth = 1.0;
    for (int x = -reach; x <= reach; x++) {
        for (int y = -reach; y <= reach; y++) {
            if (float(x * x + y * y) > float(reach * reach)) {
                continue;
            }
            vec2 at = texCoord0 + vec2(x, y) * TexelSize;
            float covered = texture(MaskSampler, at).a;
            if (covered > near) {
                near = covered;
                nearDepth = texture(MaskDepthSampler, at).r;
            }
        }
    }
    if (near <= 0.0) {
        discard;
    }
    if (SeeThrough == 0 && texture(SceneDepthSampler, texCoord0).r < nearDepth) {
        discard;
    }
    fragColor = vec4(OutlineColor.rgb, OutlineColor.a * MaskProgress);
}
