// Koi: the head points to -x; the tail bends while the fish turns, and the light follows its heading
uniform mat4 u_model;
uniform mat4 u_camera;
uniform mat4 u_project;
// Light direction
uniform vec3 u_vector;
// Tail bend: the heading minus its lagging average, in degrees
uniform float u_scalar;

attribute vec3 a_position;
attribute vec3 a_normal;
attribute vec2 a_texcoord;

varying vec2 v_texcoord;
varying float v_light;

void main()
{
    // The tail lags behind the turn, more so towards its tip.
    float bend = radians(-u_scalar) * max(a_position.x, 0.0) * 0.5;
    mat2 rotation = mat2(cos(bend), sin(bend), -sin(bend), cos(bend));
    vec3 position = vec3(rotation * a_position.xy, a_position.z);
    vec3 normal = vec3(rotation * a_normal.xy, a_normal.z);

    v_light = max(dot(normal, u_vector), 0.0);
    v_texcoord = a_texcoord;
    gl_Position = u_project * u_camera * u_model * vec4(position, 1.0);
}
