/*
 * Parses a text mesh into GL buffer objects and draws it with a chosen frame of positions. The
 * constructor collects texture coordinates, normals, positions and indices and derives the frame
 * count. It then uploads each frame's positions, the shared normals, the texture coordinates and
 * the indices into separate static buffers. setFrame picks which position buffer draw feeds to
 * attribute 0; normals and texture coordinates go to attributes 1 and 3 whatever the frame.
 */
package valrarix._engine20;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Indexed triangles in GL buffers, read from a text mesh file of lines:
 * "v u v nx ny nz" gives a vertex its texture coordinates and normal, "i a b c" a triangle, and
 * "p x y z" a position; the positions come a frame after another, as many a frame as there are
 * vertices. Lines starting with # are comments.
 */
public class Mesh
{
    private final IntBuffer vbos;
    private final int frameCount;
    private final int indexCount;
    private int frame;

    Mesh(GL20 gl, String text)
    {
        ArrayList<Float> texcoords = new ArrayList<Float>();
        ArrayList<Float> normals = new ArrayList<Float>();
        ArrayList<Float> positions = new ArrayList<Float>();
        ArrayList<Short> indices = new ArrayList<Short>();
        for (String line : text.split("\n"))
        {
            // Lines are trimmed and split on runs of whitespace, so blank lines are skipped, as is
            // any line whose first token is not v, p or i, including #.
            String[] t = line.trim().split("\\s+");
            if (t[0].equals("v"))
            {
                for (int i = 1; i < 6; i++)
                {
                    (i < 3 ? texcoords : normals).add(Float.parseFloat(t[i]));
                }
            }
            else if (t[0].equals("p"))
            {
                for (int i = 1; i < 4; i++)
                {
                    positions.add(Float.parseFloat(t[i]));
                }
            }
            else if (t[0].equals("i"))
            {
                for (int i = 1; i < 4; i++)
                {
                    indices.add(Short.parseShort(t[i]));
                }
            }
        }
        // Normals hold 3 floats per vertex, as does each frame of positions. For example, 4
        // vertices over 2 frames give 12 normal floats and 24 position floats, so frameCount is 2.
        frameCount = positions.size() / normals.size();
        indexCount = indices.size();

        // Buffers: the frames' positions, then normals, texture coordinates and indices
        vbos = Utility.newIntBuffer(frameCount + 3);
        // With frameCount 2, the five ids are positions 0 and 1, normals 2, texture coordinates 3
        // and indices 4; draw and delete rely on this layout.
        gl.glGenBuffers(frameCount + 3, vbos);
        int frameFloats = normals.size();
        for (int f = 0; f < frameCount; f++)
        {
            upload(gl, GLES20.GL_ARRAY_BUFFER, vbos.get(f), floats(positions.subList(f * frameFloats, (f + 1) * frameFloats)), frameFloats * 4);
        }
        upload(gl, GLES20.GL_ARRAY_BUFFER, vbos.get(frameCount), floats(normals), normals.size() * 4);
        upload(gl, GLES20.GL_ARRAY_BUFFER, vbos.get(frameCount + 1), floats(texcoords), texcoords.size() * 4);

        ShortBuffer indexBuffer = Utility.newShortBuffer(indexCount);
        for (short index : indices)
        {
            indexBuffer.put(index);
        }
        upload(gl, GLES20.GL_ELEMENT_ARRAY_BUFFER, vbos.get(frameCount + 2), indexBuffer, indexCount * 2);
    }

    private static FloatBuffer floats(List<Float> values)
    {
        FloatBuffer buffer = Utility.newFloatBuffer(values.size());
        for (float value : values)
        {
            buffer.put(value);
        }
        return buffer;
    }

    private static void upload(GL20 gl, int target, int vbo, Buffer data, int bytes)
    {
        // put leaves the position at the end and glBufferData reads from the position, so the
        // buffer is rewound first.
        data.position(0);
        gl.glBindBuffer(target, vbo);
        gl.glBufferData(target, bytes, data, GLES20.GL_STATIC_DRAW);
        gl.glBindBuffer(target, 0);
    }

    /**
     * The frame to draw next; frames past the last wrap around, so a mesh of one frame always
     * draws it.
     */
    public void setFrame(int frame)
    {
        this.frame = frame % frameCount;
    }

    void draw(GL20 gl, ShaderProgram program)
    {
        program.setAttribute(gl, 0, vbos.get(frame));
        program.setAttribute(gl, 1, vbos.get(frameCount));
        program.setAttribute(gl, 3, vbos.get(frameCount + 1));
        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vbos.get(frameCount + 2));
        gl.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbinding afterwards means later calls find no buffer from this mesh still bound.
        gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    void delete(GL20 gl)
    {
        gl.glDeleteBuffers(frameCount + 3, vbos);
    }
}
