#version 150

uniform sampler2D Sampler0;

uniform vec2 ScreenSize;
uniform float Time;
// Lenses: centre x, y (0..1), radius, strength; Swirl holds each lens's twist.
uniform vec4 Distort0;
uniform vec4 Distort1;
uniform vec4 Distort2;
uniform vec4 Distort3;
uniform vec4 Swirl;
// Frost, heat, chroma, overall strength.
uniform vec4 Effects;
// Grey, vignette, waves.
uniform vec4 Mood;

in vec2 texCoord0;

out vec4 fragColor;

vec2 lens(vec2 uv, vec4 d, float twist) {
    if (d.w == 0.0 || d.z <= 0.0) {
        return uv;
    }
    vec2 aspect = vec2(ScreenSize.x / ScreenSize.y, 1.0);
    vec2 off = (uv - d.xy) * aspect;
    float dist = length(off);
    float k = 1.0 - smoothstep(0.0, d.z, dist);
    float angle = twist * k * k * 3.0;
    off = mat2(cos(angle), -sin(angle), sin(angle), cos(angle)) * off;
    off *= 1.0 - d.w * k * k * 0.5;
    return d.xy + off / aspect;
}

void main() {
    vec2 uv = texCoord0;
    uv = lens(uv, Distort0, Swirl.x);
    uv = lens(uv, Distort1, Swirl.y);
    uv = lens(uv, Distort2, Swirl.z);
    uv = lens(uv, Distort3, Swirl.w);

    float heat = Effects.y;
    uv.x += sin(uv.y * 60.0 + Time * 0.4) * 0.002 * heat;
    uv.y += cos(uv.x * 50.0 + Time * 0.3) * 0.0015 * heat;
    uv.x += sin(uv.y * 12.0 + Time * 0.1) * 0.003 * Mood.z;

    float chroma = Effects.z * 0.004;
    vec3 color;
    color.r = texture(Sampler0, uv + vec2(chroma, 0.0)).r;
    color.g = texture(Sampler0, uv).g;
    color.b = texture(Sampler0, uv - vec2(chroma, 0.0)).b;

    float frost = Effects.x;
    vec2 edge = abs(texCoord0 - 0.5) * 2.0;
    float rim = smoothstep(0.55, 1.0, max(edge.x, edge.y));
    color = mix(color, vec3(0.85, 0.93, 1.0), rim * frost * 0.6);
    color = mix(color, color * vec3(1.08, 0.95, 0.85), heat * 0.3);

    float grey = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(color, vec3(grey), Mood.x);
    float vignette = 1.0 - Mood.y * smoothstep(0.4, 1.2, length(texCoord0 - 0.5) * 1.6);
    fragColor = vec4(color * vignette, 1.0);
}
