/*
 * Runs a water-surface simulation on its own thread over a width by height grid of heights and
 * velocities. Each pass swaps the source and destination arrays and adds queued touch drops and
 * timed rain to the source velocities. It then steps the grid, writing new heights, velocities and
 * two texture offsets per cell taken from neighbour height differences. The finished offset array
 * is handed to readers under texOffsetsLock, and the other array becomes the next write target.
 * Other threads reach it through the drop queue, the volatile flags, the setters and texOffsets.
 */
package com.drararo.koipond;

import valrarix._engine20.Vector3;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class FluidSimulation extends Thread
{
	/**
	 * Both sizes must be at least 2, since each row reads rowOffset + 1 and edge rows mirror the
	 * neighbouring row. simForceScale grows with width: 384 columns give 1.0 and 192 give 0.5.
	 */
	FluidSimulation(int width, int height)
	{
		super("FluidSimulation");
		
		this.width = width;
		this.height = height;
		
		// Scale force based on the width
		simForceScale = width / 384.0f;
		
		// Create buffers
		simHeightSrc = new float[width * height];
		simHeightDst = new float[width * height];
		
		simVelocitySrc = new float[width * height];
		simVelocityDst = new float[width * height];
		
		texOffsetsWrite = new float[width * height * 2];
		texOffsetsRead = new float[width * height * 2];
		
		// Setup rain
		rainRange = this.width;
		
		// Reset the pond
		reset();
	}
	
	@Override
	public void run()
	{
		long timePrevNS = System.nanoTime();
		// quit is read once per pass, so terminate takes effect only after the current step and
		// sleep finish.
		while(!quit)
		{
			if(!paused)
			{
				// Swapping first makes the previous pass's output the input of this one. reset
				// writes the destination arrays, so its values are what the next pass starts from.
				float[] swap_simH = simHeightSrc;
				simHeightSrc = simHeightDst;
				simHeightDst = swap_simH;
				
				float[] swap_simV = simVelocitySrc;
				simVelocitySrc = simVelocityDst;
				simVelocityDst = swap_simV;
				
				addDrops();				
				addRain();
								
				if(blur)
				{
					stepblur();
				}
				else
				{
					step();
				}
				
				float[] swap_offsets = texOffsetsRead;
				// The renderer copies the read array under this lock, so the finished array is
				// handed over only once no copy of the old one runs; the next step writes the old.
				synchronized(texOffsetsLock)
				{
					texOffsetsRead = texOffsetsWrite;
				}
				texOffsetsWrite = swap_offsets;
			}
			
			// Determine time
			long timeNS = System.nanoTime();
			long timeDeltaNS = timeNS - timePrevNS;
			timePrevNS = timeNS;
			// The delta spans from the previous measurement, so it covers the last sleep as well
			// as this pass's work; the rain timer counts down by it.
			timeDeltaS = (float)(timeDeltaNS * 0.000000001);
			
			// Calculate ideal sleep time in seconds based on the amount of time it took to do our work
			double sleepTimeS = Math.max(paused ? 0.5 : 0.01666666666f - timeDeltaS, 0.0);
			
			// Convert sleep time to milliseconds and remove left over nanoseconds
			long sleepTimeMS = (long)(1000.0 * sleepTimeS);
			// Splits the sleep into whole milliseconds and leftover nanoseconds, so 0.0123 s gives
			// 12 ms and 300000 ns.
			int sleepTimeNS = (int)(1000000000.0 * sleepTimeS) - (int)(1000000L * sleepTimeMS);
			
			// Only sleep for at least one millisecond
			if(sleepTimeMS > 0)
			{
				try
				{
					// While paused, each pass skips the simulation and sleeps about 0.5 s. An
					// interrupt only cuts the sleep short, because only quit ends the loop.
					sleep(sleepTimeMS, sleepTimeNS);
				}
				catch(InterruptedException e)
				{
				}
			}
		}
	}
	
	// Reset
	public void reset()
	{
		// Sets every destination height and velocity to 0.5, the level the step pulls heights
		// towards.
		for(int currentIndex = 0; currentIndex < width * height; currentIndex++)
    	{    		
    		simHeightDst[currentIndex] = 0.5f;
    		simVelocityDst[currentIndex] = 0.5f;
    	}
	}
	
	public void pause(boolean paused)
	{
		this.paused = paused;
	}
	
	public void terminate()
	{
		quit = true;
	}
	
	// Getters
	public float[] texOffsets()
	{
		synchronized(texOffsetsLock)
		{
			// Returns the shared array itself. After the next hand-over it becomes the write
			// target, so readers copy it while holding texOffsetsLock.
			return texOffsetsRead;
		}
	}
	
	public float width()
	{
		return width;
	}
	
	public float height()
	{
		return height;
	}
	
	// Actions
	public void drop(Vector3 p)
	{
		// The concurrent queue lets any thread add drops. The simulation thread drains it at the
		// start of each pass and keeps each vector by reference until then.
		drops.add(p);
	}
	
	public void setAngle(float angle)
	{
		waveAngle = angle;
	}
	
	public int getAngle()
	{
		return (int) waveAngle;
	}
	
	// Ambient
	public void setRainDelay(float d)
	{
		// A delay of 0 turns rain off; otherwise one drop falls each time the delay has elapsed.
		rainDelay = d;
	}
	
	public void setRainRange(float o, float r)
	{
		// Rain drops land at a random column in [o, o + r) and at a random row over the full
		// height.
		rainOffset = o;
		rainRange = r;
	}
	
	// Helpers
	private void addDrops()		
	{
		final float[] velocity = simVelocitySrc;
		
		Vector3 pos;
		while ((pos = drops.poll()) != null)
		{
			// Drop x and y in -1 to 1 map onto the grid, and z sets the strength. With height 48
			// and z = 1, the strength is 0.08 and the radius is 2.48 cells; with width 64, x = 0
			// lands on column 32.
			float strength = 0.08f * pos.z;
			float size = 0.05f * height + strength;
			float sizeSquare = size * size;
			
			float dropX = (pos.x + 1.0f) / 2.0f * width; 
			float dropY = (pos.y + 1.0f) / 2.0f * height; 
			
			int dropLeft = (int) Math.max(0, dropX - size);
			int dropRight = (int) Math.min(width, dropX + size);
			int dropTop = (int) Math.min(height, dropY + size);
			int dropBtm = (int) Math.max(0, dropY - size);
			
			for (int row = dropBtm; row < dropTop; row++)
			{
				int index = width * row + dropLeft;
				float rowDist = (row - dropY) * (row - dropY);
				
				for (int col = dropLeft; col < dropRight; col++)
				{          
					float dist = rowDist + (col - dropX) * (col - dropX); 
					// Cells inside the radius lose the strength from their velocity, which pushes
					// the surface down. Cells in the box corners outside the radius are left
					// alone.
					float effect = dist > sizeSquare ? 0.0f : strength;

					velocity[index++] -= effect;
				}
			}
		}   
	}
	
	private void addRain()
	{
		if(0.0f == rainDelay)
		{
			return;
		}
		
		rainTimer -= timeDeltaS;
		if(rainTimer > 0)
		{
			return;
		}
		
		// The timer restarts at the full delay, so even a long pass yields at most one drop.
		rainTimer = rainDelay;
		
		float strength = 0.2f;
		float x = (float) Math.random() * rainRange + rainOffset;
		float y = (float) Math.random() * height;
		float size = 0.025f * height;
		float sizeSquare = size * size;
		
		int dropLeft = (int) Math.max(0, x - size);
		int dropRight = (int) Math.min(width, x + size);
		int dropTop = (int) Math.min(height, y + size);
		int dropBtm = (int) Math.max(0, y - size);
		
		float[] velocity = simVelocitySrc;
		
		for (int row = dropBtm; row < dropTop; row++)
		{
			int index = width * row + dropLeft;
			float rowDist = (row - y) * (row - y);
			
			for (int col = dropLeft; col < dropRight; col++)
			{          
				float dist = rowDist + (col - x) * (col - x); 
				float effect = dist > sizeSquare ? 0.0f : strength;

				velocity[index++] -= effect;
			}
		}
	}
	
	private void addWave()
	{
		waveTimer -= timeDeltaS;
		if(waveTimer > 0.0f)
		{
			return;
		}
		
		waveTimer = 0.4f;
		
		float angle = waveAngle + 60.0f * ((float) Math.random() - 0.5f);
		
		waveVec.set(0.0f, 1.0f, 0.0f);
		waveVec.rotateAroundZ(angle);
		waveVec.multiply(width / 2.0f * (1.0f - Math.abs(waveVec.y) * 0.3f));
		
		float dropX = waveVec.x + width / 2.0f; 
		float dropY = waveVec.y + height / 2.0f;
		
		float size = 0.3f * height;
		float sizeSquare = size * size;
		
		int dropLeft = (int) Math.max(0, dropX - size);
		int dropRight = (int) Math.min(width, dropX + size);
		int dropTop = (int) Math.min(height, dropY + size);
		int dropBtm = (int) Math.max(0, dropY - size);
		
		float[] velocity = simVelocitySrc;
		
		for(int row = dropBtm; row < dropTop; row++)
		{
			int index = width * row + dropLeft;
			float rowDist = (row - dropY) * (row - dropY);
			
			for (int col = dropLeft; col < dropRight; col++)
			{          
				float dist = rowDist + (col - dropX) * (col - dropX); 
				float strength = dist > sizeSquare ? 0.0f : 0.5f;
				strength *= (col - dropX) / size;
				velocity[index++] += strength;
			}
		}
	}
	
	/**
	 * Adds the four neighbour differences, minus a pull towards 0.5 and scaled by simForceScale,
	 * to the velocity. The height then moves by 0.3 times that velocity and is damped by 0.985.
	 * With centre 0.5, left 0.6, the rest 0.5, velocity 0 and scale 1: average 0.1, new velocity
	 * 0.1, new height 0.985 × 0.53 = 0.52205.
	 */
	private void step()
	{
		float[] src_h = simHeightSrc;
		float[] dst_h = simHeightDst;
		
		float[] src_v = simVelocitySrc;
		float[] dst_v = simVelocityDst; 
		
		float[] uv = texOffsetsWrite;
		
		for(int row = 0; row < height; row++)
		{
			int rowOffset = row * width;
			// Edge rows mirror: the top row reads the row below as its up neighbour, and the
			// bottom row reads the row above as its down neighbour.
			int offset_up = row > 0 ? -width : width;
			int offset_down = row < height - 1 ? width : -width;
			
			// Left neighbour of the first column is mirrored from the right
			float l_h = src_h[rowOffset + 1];
			float c_h = src_h[rowOffset];
			float r_h; 
			
			for(int column = 0; column < width; column++)
			{
				int index = rowOffset + column;
				
				// At the last column the right neighbour mirrors to the left one, matching the
				// left edge.
				r_h = column < width - 1 ? src_h[index + 1] : l_h;
				
				float h_up = src_h[index + offset_up];
				float h_down = src_h[index + offset_down];
				
				float average = l_h - c_h;
				average += r_h - c_h;
				average += h_up - c_h;
				average += h_down - c_h;
				average -= (c_h - 0.5f) * 0.12f;
				
				float nextV = src_v[index] + simForceScale * average;
				float nextH = 0.985f * (c_h + nextV * 0.3f);
				
				dst_v[index] = nextV;
				dst_h[index] = nextH; 
				
				// The offsets are central differences, left minus right and up minus down, so left
				// 0.6 and right 0.5 give an x offset of 0.1.
				uv[index * 2] = l_h - r_h;
				uv[index * 2 + 1] = h_up - h_down;
				
				l_h = c_h;
				c_h = r_h;
			}
		}
	}
	
	// Step with a horizontal blur of the x offsets
	private void stepblur()
	{
		// Heights and velocities are computed exactly as in step. Only the x offsets differ,
		// passing through symmetric 5-tap weights.
		float[] src_h = simHeightSrc;
		float[] dst_h = simHeightDst;
		
		float[] src_v = simVelocitySrc;
		float[] dst_v = simVelocityDst;
		
		float[] uv = texOffsetsWrite;

		for(int row = 0; row < height; row++)
		{
			int rowOffset = row * width;
			int offset_up = row > 0 ? -width : width;
			int offset_down = row < height - 1 ? width : -width;
			
			// Left neighbour of the first column is mirrored from the right
			float l_h = src_h[rowOffset + 1];
			float c_h = src_h[rowOffset];
			
			// A window of the last five x differences, where b1w4 is the current column's and b1w0
			// is four columns back. It starts at zero for each row.
			float b1w0 = 0, b1w1 = 0, b1w2 = 0, b1w3 = 0, b1w4 = 0;
			
			for(int column = 0; column < width; column++)
			{
				int index = rowOffset + column;
				final float r_h = column < width - 1 ? src_h[index + 1] : l_h;
				
				float h_up = src_h[index + offset_up];
				float h_down = src_h[index + offset_down];
				
				float average = l_h - c_h;
				average += r_h - c_h;
				average += h_up - c_h;
				average += h_down - c_h;
				average -= (c_h - 0.5f) * 0.12f;
				
				float nextV = src_v[index] + simForceScale * average;
				float nextH = 0.985f * (c_h + nextV * 0.3f);
				
				dst_v[index] = nextV;
				dst_h[index] = nextH; 
				
				b1w0 = b1w1;
				b1w1 = b1w2;
				b1w2 = b1w3;
				b1w3 = b1w4;
				b1w4 = l_h - r_h;
				
				uv[index * 2 + 1] = h_up - h_down;
				
				l_h = c_h;
				c_h = r_h;
				
				// This writes the x offset two columns back, at the window centre. The first write
				// lands on column 0 with its two missing left taps at 0. The weights sum to about
				// 0.991.
				if(column > 1)
				{
					final float r0 = b1w0 * 0.053990968f;
					final float r1 = b1w1 * 0.24197072f;
					final float r2 = b1w2 * 0.3989423f;
					final float r3 = b1w3 * 0.24197072f;
					final float r4 = b1w4 * 0.053990968f;
					uv[index * 2 - 4] = r0 + r1 + r2 + r3 + r4;
				}
			}
			
			// Last two columns, repeating the last value
			float b1w0mg = b1w1 * 0.053990968f;
			float b1w1mg = b1w2 * 0.24197072f;
			float b1w2mg = b1w3 * 0.3989423f;
			float b1w3mg = b1w4 * 0.24197072f;
			float b1w4mg = b1w4 * 0.053990968f;
			uv[(width - 2 + rowOffset) * 2] = b1w0mg + b1w1mg + b1w2mg + b1w3mg + b1w4mg;
			
			// Column width - 1 is centred on b1w4, which also fills both missing right taps.
			b1w0mg = b1w2 * 0.053990968f;
			b1w1mg = b1w3 * 0.24197072f;
			b1w2mg = b1w4 * 0.3989423f;
			b1w3mg = b1w4 * 0.24197072f;
			uv[(width - 1 + rowOffset) * 2] = b1w0mg + b1w1mg + b1w2mg + b1w3mg + b1w4mg;
		}
	}
	
	// State
	private volatile boolean paused = false;
	private volatile boolean quit = false;
	
	// Dimensions
	private final int width;
	private final int height;
	private final float simForceScale;
	
	// Simulation 
	private float[] simHeightSrc;
	private float[] simHeightDst;
	
	private float[] simVelocitySrc;
	private float[] simVelocityDst;
	
	private float[] texOffsetsWrite;	
	private float[] texOffsetsRead;
	/**
	 * Package-visible so the renderer can hold it while copying texOffsetsRead; it guards only
	 * that field's hand-over.
	 */
	final Object texOffsetsLock = new Object();
	
	private Vector3 waveVec = new Vector3();
	
	// Blur
	private boolean blur = true;
	
	// Timing
	private float timeDeltaS;
	    
    // Drops	
    private final Queue<Vector3> drops = new ConcurrentLinkedQueue<Vector3>();	
   
    // Rain
    private float rainDelay = 0.3f;
    private float rainTimer = rainDelay;
    private float rainOffset = 0;
    private float rainRange = 1.0f;
    
    // Waves
    private float waveTimer;
    private float waveAngle;
}
