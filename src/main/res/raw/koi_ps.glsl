precision mediump float;

uniform sampler2D u_diffuse;
// Lit and ambient colours
uniform vec4 u_color0;
uniform vec4 u_color1;

varying vec2 v_texcoord;
varying float v_light;

void main()
{
    vec4 texel = texture2D(u_diffuse, v_texcoord);
    gl_FragColor = vec4(texel.rgb * (u_color1.rgb + u_color0.rgb * v_light), texel.a);
}
