#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform int BackFacesOnly;
uniform int UseVertexColor;
uniform int GradientCount;
uniform float AlphaCutoff;

in vec4 vertexColor;
in vec2 texCoord0;
in vec3 normal;

out vec4 fragColor;

// Writes the body's coverage: opaque where the textured (and optionally vertex-coloured) body is.
void main() {
    if (BackFacesOnly != 0 && gl_FrontFacing) {
        discard;
    }
    vec4 color = texture(Sampler0, texCoord0);
    if (UseVertexColor != 0) {
        color *= vertexColor;
    }
    if (color.a < AlphaCutoff) {
        discard;
    }
    fragColor = vec4(color.rgb, 1.0) * ColorModulator;
}
