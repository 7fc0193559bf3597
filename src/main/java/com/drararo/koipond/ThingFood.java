/*
 * A food pellet that koi chase. foodForFish picks a pellet for a fish, the fish registers on it
 * while chasing, and eat() or a 30-second timeout marks it eaten. update deletes it only once it
 * is eaten and its chaser count is zero or below, so fish still heading for it release it first.
 */
package com.drararo.koipond;

import android.util.Log;

import valrarix._engine20.GlobalRand;
import valrarix._engine20.Thing;
import valrarix._engine20.ThingManager;
import valrarix._engine20.Vector3;

public class ThingFood extends Thing {
    private boolean hasBeenEaten = false;
    /**
     * Count of fish currently chasing this pellet; every register must be matched by one
     * unregister.
     */
    private int numFish = 0;
    
    public  ThingFood(float x, float y, float z) {
        meshName = "food";
        shaderName = "simple";
        texName = "food";
        
        // Randomize angle
        float angle = GlobalRand.floatRange(0, 360);
        angles.set(1.0f, GlobalRand.floatRange(-1, 1), 0.0f, angle);
        
        // Randomize scale
        float s = GlobalRand.floatRange(0.4f, 0.7f);
        // Spin speed later scales with this size: s = 0.5 turns 60 degrees per second.
        scale.set(s);
        
        origin.set(x, y, z);
        
        targetName = "food";
    }
    
    @Override
    public void update(float elapsedTime) {
        super.update(elapsedTime);
        
        // Remove the food from the game if it's been eaten
        if (numFish <= 0 && hasBeenEaten) {
            delete();
        }
        
        // Rotate
        angles.a += 120*elapsedTime*scale.x;
        
        // Expire after 30 seconds
        if (sTimeElapsed > 30.0f) {
            hasBeenEaten = true;
        }
    }
    
    public boolean eaten() { return hasBeenEaten; }
    
    /**
     * Called by the fish that reaches it, dropping that fish's registration; zero scale hides the
     * pellet until update deletes it.
     */
    public void eat() {
        hasBeenEaten = true;
        unregister();
        scale.set(0, 0, 0);
    }
    
    public void register() {
        Log.v("ThingFood","Increment!");
        numFish++;
    }
    
    public void unregister() {
        Log.v("ThingFood","Decrement!");
        numFish--;
    }
    
    /**
     * Only uneaten pellets on the fish's layer (z within 1) qualify. After the first candidate,
     * each later one is weighed only on a losing coin flip, so the result is near but not always
     * the closest. Returns null when none qualify.
     */
    public static ThingFood foodForFish(ThingManager thingManager, ThingKoi fish) {
        ThingFood foodToEat = null;
        
        // Select a food
        Thing things[] = thingManager.getByTargetname("food");
        float minDist = 99999.0f;
        for (Thing thing : things) {
            if (thing != null) {
                ThingFood food = (ThingFood)thing;
        
                if (food.eaten() == false) {
                    // Only eat food on the same layer
                    if (Math.abs(food.origin.z - fish.origin.z) < 1.0f) {
                        // Randomize whether or not we override an existing choice
                        if (foodToEat == null || GlobalRand.flipCoin() == false) {
                            // Distance check, grab the closest
                            float dist = Vector3.distanceBetween(food.origin, fish.origin);
                            if (dist < minDist) {
                                foodToEat = food;
                                minDist = dist;
                            }
                        }
                    }
                }
            }
        }
        
        return foodToEat;
    }
}
