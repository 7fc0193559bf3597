/*
 * Keeps a matrix in a public float array, changed through android.opengl.Matrix at offset 0. The
 * set-style calls overwrite all 16 values, so one of them comes first and the transforms are
 * applied after it.
 */
package valrarix._engine20;

import android.opengl.Matrix;

/** A column-major 4x4 matrix; the transforms post-multiply in place. */
public class Matrix4
{
    /**
     * Column-major as GLES expects, so it can go straight to glUniformMatrix4fv with transpose
     * false.
     */
    public final float[] m = new float[16];

    public Matrix4()
    {
        setIdentity();
    }

    public void setIdentity()
    {
        Matrix.setIdentityM(m, 0);
    }

    public void translate(float x, float y, float z)
    {
        Matrix.translateM(m, 0, x, y, z);
    }

    public void rotate(float degrees, float x, float y, float z)
    {
        Matrix.rotateM(m, 0, degrees, x, y, z);
    }

    public void scale(float x, float y, float z)
    {
        Matrix.scaleM(m, 0, x, y, z);
    }

    public void lookAt(float eyeX, float eyeY, float eyeZ, float targetX, float targetY, float targetZ,
            float upX, float upY, float upZ)
    {
        Matrix.setLookAtM(m, 0, eyeX, eyeY, eyeZ, targetX, targetY, targetZ, upX, upY, upZ);
    }

    public void matrixPerspective(float fovYDegrees, float aspect, float near, float far)
    {
        Matrix.perspectiveM(m, 0, fovYDegrees, aspect, near, far);
    }

    /**
     * Static, unlike the others: it takes the target matrix as its first argument.
     */
    public static void matrixOrtho(Matrix4 matrix, float left, float right, float bottom, float top, float near,
            float far)
    {
        Matrix.orthoM(matrix.m, 0, left, right, bottom, top, near, far);
    }
}
