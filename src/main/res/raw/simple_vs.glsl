// Textured mesh: position and texture coordinates through the model, camera and projection matrices
uniform mat4 u_model;
uniform mat4 u_camera;
uniform mat4 u_project;

attribute vec3 a_position;
attribute vec2 a_texcoord;

varying vec2 v_texcoord;

void main()
{
    v_texcoord = a_texcoord;
    gl_Position = u_project * u_camera * u_model * vec4(a_position, 1.0);
}
