/*
 * Runs the fluid simulation on its own thread for a fixed time and reads the texture offsets it
 * leaves. The checks are that a drop and the rain disturb only the columns they should, and that
 * no rain falls at delay zero. It also records the GL calls of a small FluidPlane and checks the
 * index strip it uploads.
 */
package com.drararo.koipond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ShortBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine20.RecordingGL;
import valrarix._engine20.Vector3;

/** The water: the simulation on its thread, and the plane that draws it. */
@RunWith(RobolectricTestRunner.class)
public class FluidTest
{
	/** The largest offset of the cells from column first to column last, over all rows. */
	private static float most(FluidSimulation sim, int first, int last) {
		float[] offsets = sim.texOffsets();
		float most = 0;
		for (int row = 0; row < 48; row++) {
			for (int column = first; column <= last; column++) {
				// Two offset floats per cell in rows of 96: row 1, column 2 starts at (96 + 2) * 2
				// = 196.
				int index = (row * 96 + column) * 2;
				most = Math.max(most, Math.max(Math.abs(offsets[index]), Math.abs(offsets[index + 1])));
			}
		}
		return most;
	}

	private static FluidSimulation run(float rainDelay, Vector3 drop) throws Exception {
		FluidSimulation sim = new FluidSimulation(96, 48);
		sim.setRainDelay(rainDelay);
		sim.setRainRange(0, 10);
		if (drop != null) sim.drop(drop);
		sim.start();
		// The first rain falls after 0.3 s.
		Thread.sleep(600);
		// terminate, then join, so the thread has stopped writing before the offsets are read.
		sim.terminate();
		sim.join();
		return sim;
	}

	@Test
	public void dropRipplesOnlyAroundItsPlace() throws Exception {
		// The left edge, halfway up: a wave moves a cell a step (about 36 here), so the right half stays still.
		FluidSimulation sim = run(0, new Vector3(-1, 0, 1));
		assertTrue(most(sim, 0, 4) > 0.001f);
		assertEquals(0, most(sim, 48, 95), 0);
	}

	@Test
	public void rainFallsInItsRangeOnlyAndNotAtDelayZero() throws Exception {
		assertEquals(0, most(run(0, null), 0, 95), 0);
		FluidSimulation rain = run(0.01f, null);
		assertTrue(most(rain, 0, 10) > 0.001f);
		assertEquals(0, most(rain, 60, 95), 0);
	}

	@Test
	public void planeIsOneStripWithDegenerateJoins() {
		RecordingGL recording = new RecordingGL();
		new FluidPlane(recording.gl, 4, 2, 3, 3);
		// The last buffer filled is the index buffer.
		Object[] indices = recording.calls("glBufferData").get(2);
		assertEquals(34963, indices[1]);
		assertEquals(28, indices[2]);
		short[] strip = new short[14];
		((ShortBuffer) indices[3]).get(strip);
		// Nine vertices in rows of three. The first band zigzags 0,3,1,4,2,5, the repeated 5 and 3
		// make zero-area triangles, and the second band runs 3,6 to 5,8. That is 6 + 2 + 6 = 14
		// indices, matching the 28 checked above at two bytes each.
		assertArrayEquals(new short[] { 0, 3, 1, 4, 2, 5, 5, 3, 3, 6, 4, 7, 5, 8 }, strip);
	}
}
