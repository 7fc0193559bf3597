precision mediump float;

uniform sampler2D u_diffuse;
uniform sampler2D u_additive;

varying vec2 v_pond;
varying vec2 v_sky;

void main()
{
    // The sky's reflection is added to the pond seen through the water.
    gl_FragColor = texture2D(u_diffuse, v_pond) + texture2D(u_additive, v_sky) * 0.25;
}
