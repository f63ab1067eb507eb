#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;

in vec4 vertexColor;
in vec4 lightMapColor;
in vec4 overlayColor;
in vec2 texCoord0;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// The beast's texture, eaten away where a texel noise is above the vertex alpha; the edge of
// what remains glows.
void main() {
    vec4 color = texture(Sampler0, texCoord0);
    if (color.a < 0.1) {
        discard;
    }
    float noise = hash(floor(texCoord0 * 64.0));
    float keep = vertexColor.a;
    if (noise > keep) {
        discard;
    }
    color.rgb *= vertexColor.rgb;
    color.rgb = mix(overlayColor.rgb, color.rgb, overlayColor.a);
    color *= lightMapColor;
    float edge = smoothstep(keep - 0.08, keep, noise);
    color.rgb = mix(color.rgb, vec3(0.6, 0.85, 1.0), edge);
    fragColor = vec4(color.rgb, 1.0) * ColorModulator;
}
