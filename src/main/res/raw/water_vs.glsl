// Water plane: samples the pond frame buffer, which holds the visible part of the plane, displaced
// by the simulation's offsets
uniform mat4 u_model;
uniform mat4 u_camera;
uniform mat4 u_project;
// x: translation, y: the plane's width over the visible width
uniform vec3 u_vector;

attribute vec3 a_position;
attribute vec2 a_texcoord;
attribute vec2 a_texoffset;

varying vec2 v_pond;
varying vec2 v_sky;

void main()
{
    // The plane's v runs top down; the frame buffer's bottom up.
    v_pond = vec2(a_texcoord.x * u_vector.y + u_vector.x, 1.0 - a_texcoord.y) + a_texoffset * 0.5;
    v_sky = a_texcoord + a_texoffset;
    gl_Position = u_project * u_camera * u_model * vec4(a_position, 1.0);
}
