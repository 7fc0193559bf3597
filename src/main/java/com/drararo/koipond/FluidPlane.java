package com.drararo.koipond;

import android.opengl.GLES20;

import valrarix._engine20.GL20;
import valrarix._engine20.RenderManager;
import valrarix._engine20.ShaderProgram;
import valrarix._engine20.Utility;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * A flat grid of columns x rows vertices, centred on the origin at z = 0, drawn as a single
 * triangle strip.
 */
public final class FluidPlane 
{
	/**
	 * columns and rows must each be at least 2, because the vertex layout divides by (columns - 1)
	 * and (rows - 1). The indices are 16-bit, so columns * rows must not exceed 65536.
	 */
	FluidPlane(GL20 gl, float width, float height, int columns, int rows)
	{
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;

		// Create buffers
		IntBuffer vboIDs = Utility.newIntBuffer(4);
		
		// The ids are handed out in a fixed order: base texcoords, texcoord offsets, positions,
		// indices.
		gl.glGenBuffers(4, vboIDs);

		vboTexCoords = vboIDs.get(0);
		vboTexCoordsOffset = vboIDs.get(1);
		vboPositions = vboIDs.get(2);		
		vboIndices = vboIDs.get(3);
		
		createVertices(gl);
		createIndices(gl);
	}
	
	public void render(RenderManager rm, FluidSimulation simulation)
	{
		// The simulation's offset array is copied into the fixed-size offset buffer every frame.
		// It must hold 2 floats per vertex, so the simulation grid must also be columns x rows. The
		// copy holds the simulation's lock, so no step writes into the array meanwhile.
		synchronized(simulation.texOffsetsLock)
		{
			uploadTextureCoords(rm.gl, vboTexCoordsOffset, simulation.texOffsets());
		}
		
		rm.bindTransforms();

		final ShaderProgram prog = rm.program();
		
		// Attributes: position, diffuse texcoords, texcoord offsets
		prog.setAttribute(rm.gl, 0, vboPositions);
		// Attribute slots 0, 3 and 4 must match the locations used by the bound shader.
		prog.setAttribute(rm.gl, 3, vboTexCoords);
		prog.setAttribute(rm.gl, 4, vboTexCoordsOffset);
		
		// Element array buffer, triangle strip of unsigned shorts
		rm.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIndices);
		rm.gl.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
		
		rm.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		rm.gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
    private void createVertices(GL20 gl)
    {
    	int vertexCount = columns * rows;
    	
    	// The z component is never written and stays 0.
    	float[] tempVertices = new float[vertexCount * 3];
    	float[] tempTextureCoords = new float[vertexCount * 2];
    	
    	for(int currentRow = 0; currentRow < rows; currentRow++)
    	{
	    	float percentRow = (float) currentRow / (rows - 1.0f);
	    	
	    	float y = percentRow * height - height / 2.0f;
	    	// V is flipped, so row 0 samples v = 1. With rows = 3, rows get v = 1, 0.5 and 0, and
	    	// y = -h/2, 0 and h/2.
	    	float yTexture = 1.0f - percentRow;
	    	
    		for(int currentColumn = 0; currentColumn < columns; currentColumn++)
    		{	
    			float percentColumn = (float) currentColumn / (columns - 1.0f);
    			
    	        float x = percentColumn * width - width / 2.0f;
    	    	float xTexture = percentColumn;

    	        // Position
    	        tempVertices[(currentColumn + currentRow * columns) * 3 + 0] = x;
    	        tempVertices[(currentColumn + currentRow * columns) * 3 + 1] = y;

    	        // Texture Coordinates
    	        tempTextureCoords[(currentColumn + currentRow * columns) * 2 + 0] = xTexture;
    	        tempTextureCoords[(currentColumn + currentRow * columns) * 2 + 1] = yTexture;
    	    }
    	}

    	// Send position data to gpu
    	{
    		final int bufferElements = vertexCount * 3;
    		final int bufferByteSize = 4 * bufferElements;
    		
    		FloatBuffer buffer = Utility.newFloatBuffer(bufferElements);
    		buffer.put(tempVertices);
    		
    		((Buffer) buffer).position(0);    		
    		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboPositions);
    		gl.glBufferData(GLES20.GL_ARRAY_BUFFER, bufferByteSize, buffer, GLES20.GL_STATIC_DRAW);
    		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    	}

    	// Send texture data to gpu
    	texcoordsBufferSize = 4 * (vertexCount * 2);
    	
		// One staging buffer serves both the initial texcoords and the per-frame offsets, since
		// both hold 2 floats per vertex.
		ByteBuffer texcoordsBufferByte = Utility.newByteBuffer(texcoordsBufferSize);
		texcoordsBuffer = texcoordsBufferByte.asFloatBuffer();
		
		uploadTextureCoords(gl, vboTexCoords, tempTextureCoords);
	}
    
    private void uploadTextureCoords(GL20 gl, int vbo, float[] texCoords)
    {		
		Utility.putFloatArrayToFloatBuffer(texCoords, 0, texcoordsBuffer, texCoords.length);

		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
		gl.glBufferData(GLES20.GL_ARRAY_BUFFER, texcoordsBufferSize, texcoordsBuffer, GLES20.GL_STATIC_DRAW);
		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
	
	private void createIndices(GL20 gl)
	{
        // Create a new array to hold our index data
        short[] tempIndices = new short[indexCount()];

        // Counter for entries in index array
        int currentIndex = 0;

        // Last bottom-right index of the previous row
        int br = 0;
 
        for(int currentRow = 0; currentRow < rows - 1; currentRow++) 
        {
            // First index of current row
            int tl = currentRow * columns;

            // First index of next row
            int bl = tl + columns;

            // Repeating the previous row's last vertex and this row's first vertex adds zero-area
            // triangles that join the rows. Each row adds an even count, so winding order is kept.
            if(currentRow > 0) 
            {
                // Add degenerate vertices to connect strips
                tempIndices[currentIndex++] = (short) br;
                tempIndices[currentIndex++] = (short) tl;
            }
 
            // Add indices for row
            tempIndices[currentIndex++] = (short) tl;

            tempIndices[currentIndex++] = (short) bl;
 
            for(int currentColumn = 0; currentColumn < columns - 1; currentColumn++) 
            {
                int bc = currentRow * columns + (currentColumn + 1);
                br = tl + columns + (currentColumn + 1);

                tempIndices[currentIndex++] = (short) bc;

                tempIndices[currentIndex++] = (short) br;
            }
        }

        final int indexElements = indexCount();
        final int indexByteSize = indexElements * 2;
        
        ShortBuffer buffer = Utility.newShortBuffer(indexElements);
        buffer.put(tempIndices);
 
        ((Buffer) buffer).position(0);
        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIndices);
        gl.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexByteSize, buffer, GLES20.GL_STATIC_DRAW);
        gl.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	private int indexCount()
	{
		// Each row pair takes 2 * columns indices plus 2 degenerate joins, and the last pair needs
		// no join. For 3 x 3 that is 2 * 8 - 2 = 14: 0,3,1,4,2,5, 5,3, 3,6,4,7,5,8.
		int indexCountPerRow = (columns - 1) * 2 + 4;
    	return (rows - 1) * indexCountPerRow - 2;
	}
	
	// Sizes
	private final float width;
    private final float height;
    private final int columns;
    private final int rows;
    
    // Buffer handles
    private final int vboPositions;
    private final int vboTexCoords;
    private final int vboTexCoordsOffset;
    private final int vboIndices;
    
    // TexCoord buffer
    private FloatBuffer texcoordsBuffer;
    private int texcoordsBufferSize;
}
