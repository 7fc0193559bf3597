/*
 * Populates a ThingManager with the pond's contents: spawnPond places one koi per configured slot
 * along the top edge at increasing depth, and spawnPlants scatters lily pads over the water plane.
 * Each spawns only into an empty set, by "koi" target name or by total count, so calling it again
 * without clearing leaves existing things alone.
 */
package com.drararo.koipond;

import valrarix._engine20.GlobalRand;
import valrarix._engine20.ThingManager;

public class SceneSpawner {
    public final static float KOI_EXTENT_X = 40.0f;
    public final static float KOI_EXTENT_Y = 20.0f;
    public final static float KOI_INCREMENT_Z = 1.0f;
    // Half the water plane (IsolatedRenderer's waterWidth x waterHeight)
    public final static float PLANT_EXTENT_X = 2.0f;
    public final static float PLANT_EXTENT_Y = 1.0f;
    
    /**
     * Both arrays are read by slot index up to WallpaperSettings.NUM_KOI; a maxScale of 5 gives
     * scale 1 + 5 * 0.1 = 1.5, and slot i gets depth index i + 1.
     */
    public static void spawnPond(ThingManager thingManager, String fishTextureNames[], int maxScale[], boolean clearExisting) {
        if (clearExisting) {
            thingManager.clearByTargetname("koi");
        }
        
        int numKoi = thingManager.countByTargetname("koi");
        if (numKoi == 0) {
            for (int i = 0; i < WallpaperSettings.NUM_KOI; ++i) {
                float scale = 1.0f + maxScale[i] * 0.1f;
                spawnKoi(thingManager, fishTextureNames[i], scale, i+1);
            }
        }
    }
    
    /**
     * Returns null and adds nothing for a NO_FISH texture, so that slot stays empty while other
     * fish keep their index-based depth.
     */
    public static ThingKoi spawnKoi(ThingManager thingManager, String textureName, float scale, float index) {
        ThingKoi thing = null;
        
        if (textureName.contentEquals(WallpaperSettings.NO_FISH) == false) {
        float x = GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_X, SceneSpawner.KOI_EXTENT_X);
        float y = SceneSpawner.KOI_EXTENT_Y;
        float z = 0 + index * SceneSpawner.KOI_INCREMENT_Z;
        
        thing = new ThingKoi(x, y, z);
        thing.texName = textureName;
        thing.scale.set(scale, scale, scale * .66f);
        thing.angles.set(0f, 0f, 1f, 0f);
        
        thingManager.add(thing);
        }
        
        return thing;
    }
    
    /**
     * clear() empties the whole manager, not only plants; pads are spawned only if it then holds
     * nothing.
     */
    public static void spawnPlants(ThingManager thingManager, int numPlants, boolean clearExisting) {
        if (clearExisting) {
            thingManager.clear();
        }
        
        int numThings = thingManager.count();
        if (numThings == 0) {
            for (int i = 0; i < numPlants; ++i) {
                ThingPlant plant = new ThingPlant();
                // Meshes cycle through lilypad1 to lilypad4, e.g. i = 5 gives lilypad2.
                plant.meshName = "lilypad" + (i % 4 + 1);
                plant.origin.set(GlobalRand.floatRange(-PLANT_EXTENT_X, PLANT_EXTENT_X),
                                 GlobalRand.floatRange(-PLANT_EXTENT_Y, PLANT_EXTENT_Y), 0);
                thingManager.add(plant);
            }
        }
    }
}
