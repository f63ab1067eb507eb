#version 150

uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform vec3 TintColor;

in vec2 texCoord0;

out vec4 fragColor;

// The orb's fill: the atlas texel tinted by the core colour.
void main() {
    vec4 color = texture(Sampler0, texCoord0);
    if (color.a < 0.01) {
        discard;
    }
    fragColor = vec4(color.rgb * TintColor, color.a) * ColorModulator;
}
