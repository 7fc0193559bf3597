/*
 * A mutable float 3-vector whose operations change it in place through set, with static helpers
 * for normalizing, distance and a 2D angle.
 */
package valrarix._engine20;

/** A mutable 3D vector of floats. */
public class Vector3
{
    public float x, y, z;

    public Vector3()
    {
    }

    public Vector3(float x, float y, float z)
    {
        set(x, y, z);
    }

    public static Vector3 createNormalized(float x, float y, float z)
    {
        // (3, 0, 4) has length 5 and gives (0.6, 0, 0.8). A zero vector divides by zero and gives
        // NaN components.
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        return new Vector3(x / length, y / length, z / length);
    }

    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v)
    {
        set(v.x, v.y, v.z);
    }

    public void set(float s)
    {
        set(s, s, s);
    }

    public void add(Vector3 v)
    {
        set(x + v.x, y + v.y, z + v.z);
    }

    public void subtract(Vector3 v)
    {
        set(x - v.x, y - v.y, z - v.z);
    }

    public void multiply(float s)
    {
        set(x * s, y * s, z * s);
    }

    /** Rotates counter-clockwise around the z axis. */
    public void rotateAroundZ(float degrees)
    {
        // Both new coordinates come from the old x and y, since set's arguments are computed
        // before it writes. 90 degrees turns (1, 0, z) into about (0, 1, z), with z unchanged.
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        set(x * cos - y * sin, x * sin + y * cos, z);
    }

    public float distanceTo(Vector3 v)
    {
        return distanceBetween(this, v);
    }

    public static float distanceBetween(Vector3 a, Vector3 b)
    {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The angle of (x, y) from the x axis in degrees, -180 to 180. */
    public static float angleFrom2dVector(float x, float y)
    {
        // atan2 takes y first: (0, 1) gives 90, (-1, 0) gives 180 and (0, -1) gives -90.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }
}
