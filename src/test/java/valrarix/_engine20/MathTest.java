/*
 * Pins the engine's vector, matrix, animation and wave helpers to fixed numbers. Each matrix is
 * read as OpenGL's column-major array through a local transform that also does the perspective
 * divide.
 */
package valrarix._engine20;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signs and orders of the engine's math, where a slip would move things on screen. */
@RunWith(RobolectricTestRunner.class)
public class MathTest
{
    /**
     * Slack for float rounding, as when a 90 degree turn leaves cos near 0 but not at it.
     */
    private static final float EPS = 1e-4f;

    /** Transforms the point (x, y, z, 1) by the column-major matrix and divides by w. */
    private static float[] transform(Matrix4 matrix, float x, float y, float z)
    {
        float[] p = { x, y, z, 1 };
        float[] out = new float[4];
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                // Column-major: entry (row, col) sits at m[col * 4 + row], so column col
                // multiplies p[col].
                out[row] += matrix.m[col * 4 + row] * p[col];
            }
        }
        // w stays 1 for the view, ortho and model matrices; the perspective one makes it -z.
        return new float[] { out[0] / out[3], out[1] / out[3], out[2] / out[3] };
    }

    private static void assertPoint(float x, float y, float z, float[] p)
    {
        assertEquals(x, p[0], EPS);
        assertEquals(y, p[1], EPS);
        assertEquals(z, p[2], EPS);
    }

    @Test
    public void vectorRotationAndAngles()
    {
        Vector3 v = new Vector3(1, 0, 0);
        v.rotateAroundZ(90);
        assertPoint(0, 1, 0, new float[] { v.x, v.y, v.z });
        v.rotateAroundZ(90);
        assertPoint(-1, 0, 0, new float[] { v.x, v.y, v.z });

        assertEquals(0, Vector3.angleFrom2dVector(1, 0), EPS);
        assertEquals(90, Vector3.angleFrom2dVector(0, 1), EPS);
        // Either sign of 180 passes, so the test does not pin how the left-pointing vector lands.
        assertEquals(180, Math.abs(Vector3.angleFrom2dVector(-1, 0)), EPS);
        assertEquals(-90, Vector3.angleFrom2dVector(0, -1), EPS);
        assertEquals(45, Vector3.angleFrom2dVector(1, 1), EPS);
        assertEquals(-135, Vector3.angleFrom2dVector(-1, -1), EPS);
    }

    @Test
    public void cameraAndProjections()
    {
        Matrix4 view = new Matrix4();
        view.lookAt(10, 0, 45, 10, 0, 0, 0, 1, 0);
        // The eye sits 45 along +z from the target and looks down -z, so the target lands at depth
        // -45 and offsets of 1 and 2 pass through unscaled.
        assertPoint(0, 0, -45, transform(view, 10, 0, 0));
        assertPoint(1, 2, -45, transform(view, 11, 2, 0));

        Matrix4 project = new Matrix4();
        project.matrixPerspective(60, 1.5f, 1, 100);
        // Near plane 1 maps to depth -1 and far plane 100 to +1.
        assertEquals(-1, transform(project, 0, 0, -1)[2], EPS);
        assertEquals(1, transform(project, 0, 0, -100)[2], EPS);

        Matrix4 ortho = new Matrix4();
        Matrix4.matrixOrtho(ortho, -4, 4, -2, 2, -1, 1);
        // Ortho negates z: eye z 1 maps to -1 and z -1 to +1.
        assertPoint(-1, -1, -1, transform(ortho, -4, -2, 1));
        assertPoint(1, 1, 1, transform(ortho, 4, 2, -1));
    }

    @Test
    public void translateThenScale()
    {
        Matrix4 model = new Matrix4();
        model.translate(1, 0, 0);
        model.scale(2, 2, 2);
        // 3, not 4: the scale acts on the point first (1 × 2 = 2) and the translation after (+1);
        // scaling the translated point would give 4.
        assertPoint(3, 0, 0, transform(model, 1, 0, 0));
    }

    @Test
    public void animPlayer()
    {
        AnimPlayer looping = new AnimPlayer(0, 11, 1, true);
        assertEquals(0, looping.getFrame());
        looping.update(0.5f);
        // The numbers fit frames 0 to 11 spread over one unit of time, rounded down: 0.5 × 12 = 6,
        // then 0.99 × 12 = 11.88 gives 11, then 1.24 wraps to 0.24 × 12 = 2.88, giving 2.
        assertEquals(6, looping.getFrame());
        looping.update(0.49f);
        assertEquals(11, looping.getFrame());
        looping.update(0.25f);
        assertEquals(2, looping.getFrame());

        AnimPlayer once = new AnimPlayer(0, 11, 1, false);
        once.update(5);
        assertEquals(11, once.getFrame());
        once.update(1);
        assertEquals(11, once.getFrame());
    }

    @Test
    public void waveAndLookup()
    {
        assertEquals(3, GlobalTime.waveSin(0, 3, 5, 0, 0.2f), EPS);
        // These fit base + amplitude × sin(2π × 0.2 × t): 0.2 × 1.25 is a quarter turn (+5), and
        // 0.2 × 3.75 is three quarters (-5).
        assertEquals(5, GlobalTime.waveSin(1.25f, 0, 5, 0, 0.2f), EPS);
        assertEquals(-5, GlobalTime.waveSin(3.75f, 0, 5, 0, 0.2f), EPS);

        String[] names = { "koi1", "koi2", "nofish" };
        assertEquals(2, Utility.indexFromStringArray(names, "nofish"));
        // A missing name gives 0, the first entry, not -1.
        assertEquals(0, Utility.indexFromStringArray(names, "missing"));
    }
}
