/*
 * Builds small ponds with SceneSpawner or the renderer and steps them with ThingManager.update at
 * 1/60 s. The checks cover koi movement and animation, how koi and food pellets pair by depth and
 * expire, and how spawning treats empty slots, respawns and lily pads. Private fields are read by
 * name through RecordingGL.field.
 */
package com.drararo.koipond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static valrarix._engine20.RecordingGL.field;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valrarix._engine20.Thing;
import valrarix._engine20.ThingManager;

/** The pond's things as the renderer spawns and updates them, a 60 Hz frame at a time. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest
{
	private static final float FRAME = 1 / 60.0f;

	@Test
	public void koiSwimToTheOtherSideAndBack() {
		ThingManager pond = new ThingManager();
		ThingKoi koi = SceneSpawner.spawnKoi(pond, "koi4", 1.5f, 3);
		koi.origin.x = -30;
		HashSet<Integer> frames = new HashSet<Integer>();
		int crossings = 0;
		// The loop runs for at most 7200 frames, two minutes, or until x has changed sign twice.
		// Starting at -30, the koi must reach the other side and come back.
		for (int i = 0; i < 60 * 120 && crossings < 2; i++) {
			float x = koi.origin.x;
			pond.update(FRAME);
			frames.add(koi.anim.getFrame());
			// Each destination is at least 4 from the centre, on the other side.
			if (Math.signum(x) != Math.signum(koi.origin.x)) crossings++;
			// Swimming never changes the depth the koi was spawned at, 3.
			assertEquals(3, koi.origin.z, 0);
		}
		assertEquals(2, crossings);
		// Every frame index seen goes into the set, so this counts the distinct animation frames
		// over the run.
		assertEquals(12, frames.size());
	}

	@Test
	public void doubleTapFeedsEachKoiOnItsLayer() throws Exception {
		IsolatedRenderer renderer = new IsolatedRenderer(RuntimeEnvironment.getApplication());
		ThingManager pond = (ThingManager) field(renderer, "_thingsUnderwater");
		renderer.onDoubleTap();
		// Five default koi on layers 1 to 5: three pellets at 1.5, 3.5 and 5.5
		Thing[] food = pond.getByTargetname("food");
		assertEquals(3, food.length);
		for (int i = 0; i < 3; i++) assertEquals(1.5f + 2 * i, food[i].origin.z, 0);
		for (Thing koi : pond.getByTargetname("koi")) {
			ThingFood target = (ThingFood) field(field(koi, "eatFood"), "destFood");
			// Each koi chases a pellet less than 1 from its own layer. A koi at depth 2, for
			// example, may take the pellet at 1.5.
			assertTrue(Math.abs(target.origin.z - koi.origin.z) < 1);
		}

		// Food dropped again while the koi chase: the pellets chased before are still deleted.
		renderer.onDoubleTap();
		// At most 40 s of frames, stopping as soon as every pellet is gone.
		for (int i = 0; i < 60 * 40 && pond.countByTargetname("food") > 0; i++) pond.update(FRAME);
		assertEquals(0, pond.countByTargetname("food"));
		for (Thing koi : pond.getByTargetname("koi")) {
			// With no food left, every koi is back on its swimming behavior, compared by identity.
			assertSame(field(koi, "swimToDestination"), field(koi, "currentBehavior"));
		}
		renderer.onDestroy();
	}

	@Test
	public void pelletRules() {
		ThingManager pond = new ThingManager();
		ThingKoi koi = SceneSpawner.spawnKoi(pond, "koi1", 1, 1);
		// This pellet is at 2.5, which is 1.5 from the koi at depth 1 and so out of its reach.
		ThingFood far = new ThingFood(0, 0, 2.5f);
		pond.add(far);
		// Only pellets within 1 of the koi's depth are its own
		assertNull(ThingFood.foodForFish(pond, koi));
		ThingFood near = new ThingFood(0, 0, 1.5f);
		pond.add(near);
		assertSame(near, ThingFood.foodForFish(pond, koi));

		// An eaten pellet stays while another koi still targets it.
		near.register();
		near.register();
		near.eat();
		assertEquals(0, near.scale.x, 0);
		assertNull(ThingFood.foodForFish(pond, koi));
		pond.update(FRAME);
		assertEquals(2, pond.countByTargetname("food"));
		near.unregister();
		pond.update(FRAME);
		assertEquals(1, pond.countByTargetname("food"));

		// An untouched pellet expires after 30 s.
		pond.update(29.9f);
		// With the two earlier frames the clock stands at about 29.93 s, still short of 30; the
		// next 0.2 s takes it to about 30.13 s.
		assertFalse(far.eaten());
		pond.update(0.2f);
		assertTrue(far.eaten());
		pond.update(FRAME);
		assertEquals(0, pond.countByTargetname("food"));
	}

	@Test
	public void spawnerSkipsEmptySlotsRespawnsOnChangeAndPlantsLilyPads() throws Exception {
		ThingManager pond = new ThingManager();
		String[] fish = { "koi1", "nofish", "koi2", "nofish", "koi3", "koi4", "nofish", "koi5" };
		int[] sizes = { 0, 0, 0, 0, 0, 0, 0, 10 };
		// Three of the eight slots are "nofish", which leaves five koi. Size 10 in the last slot
		// gives the fifth koi a scale of 2.
		SceneSpawner.spawnPond(pond, fish, sizes, false);
		assertEquals(5, pond.count());
		assertEquals(2.0f, pond.getByTargetname("koi")[4].scale.x, 1e-5);
		// The same list with false adds nothing. With slot 1 changed and true, the new koi appears
		// second, in list order.
		SceneSpawner.spawnPond(pond, fish, sizes, false);
		assertEquals(5, pond.count());
		fish[1] = "koi9";
		SceneSpawner.spawnPond(pond, fish, sizes, true);
		assertEquals(6, pond.count());
		assertEquals("koi9", pond.getByTargetname("koi")[1].texName);

		ThingManager floating = new ThingManager();
		SceneSpawner.spawnPlants(floating, 5, true);
		SceneSpawner.spawnPlants(floating, 5, false);
		assertEquals(5, floating.count());
		HashSet<String> meshes = new HashSet<String>();
		for (Thing plant : (Iterable<Thing>) field(floating, "things")) {
			meshes.add(plant.meshName);
			assertTrue(Math.abs(plant.origin.x) <= 2 && Math.abs(plant.origin.y) <= 1);
			// A sway of 5 degrees at 0.2 Hz
			float most = 0;
			// 50 steps of 0.1 s make 5 s, one full period at 0.2 Hz, so the peak of the sway is
			// reached.
			for (int i = 0; i < 50; i++) {
				plant.update(0.1f);
				most = Math.max(most, Math.abs(plant.angles.a));
			}
			assertEquals(5, most, 0.1f);
		}
		// Five plants share four meshes, so at least one mesh is used twice.
		assertEquals(4, meshes.size());
	}
}
