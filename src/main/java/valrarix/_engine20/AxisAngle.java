/*
 * A new instance is angle 0 around the z axis, because only z is initialized, to 1.
 */
package valrarix._engine20;

/** A rotation of a degrees around the axis (x, y, z). */
public class AxisAngle
{
    public float x, y, z = 1, a;

    public void set(float x, float y, float z, float a)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.a = a;
    }
}
