/*
 * A koi steered by two behaviours that share one movement state: SwimToDestination wanders to
 * random points, and EatFood chases pellets. update runs the current behaviour each frame and goes
 * back to wandering when it reports completion. Both steer through updateMove, which turns the
 * heading via updateAngleZ and pushes velocity toward _fishDestPos; renderAdditions passes the
 * heading and a lagged tail angle to the koi shader.
 */
package com.drararo.koipond;

import javax.microedition.khronos.opengles.GL10;

import valrarix._engine20.AnimPlayer;
import valrarix._engine20.GlobalRand;
import valrarix._engine20.RenderManager;
import valrarix._engine20.ShaderProgram;
import valrarix._engine20.Thing;
import valrarix._engine20.Vector3;

public class ThingKoi extends Thing {
    private final static float TURN_SPEED = 100.0f;
    private final static float MOVE_SPEED = 1.25f;
    private final static float MAX_TURN_ACCEL = 0.05f;
    
    /**
     * A smoothed copy of the heading; its lag behind angles.a drives the tail bend in
     * renderAdditions.
     */
    private float _tailAngleAccum = 0.0f;
    
    /**
     * update returns true when the behaviour is finished and a new one should be chosen.
     */
    private interface Behavior {
        public void start();
        public boolean update(float elapsedTime);
    }
    
    private Behavior currentBehavior = null;
    private SwimToDestination swimToDestination = new SwimToDestination();
    private EatFood eatFood = new EatFood(this);
    
    public  ThingKoi(float x, float y, float z) {
        meshName = "koi";
        texName = "koi1";
        shaderName = "koi";
        
        targetName = "koi";
        
        origin.set(x, y, z);
        velocity = new Vector3();
        
        float duration = GlobalRand.floatRange(0.8f,1.2f);
        anim = new AnimPlayer(0, 11, duration, true);
        
        selectNewBehavior();
    }
    
    @Override
    public void update(float elapsedTime) {
        super.update(elapsedTime);
        
        if (currentBehavior != null) {
            boolean completed = currentBehavior.update(elapsedTime);
            
            if (completed) {
                selectNewBehavior();
            }
        }
    }
    
    /**
     * Null food is ignored; otherwise chasing starts at once, because EatFood.start turns movement
     * on without a turn-in-place phase.
     */
    public void eat(ThingFood food) {
        if (food != null) {
            eatFood.setFood(food);
            currentBehavior = eatFood;
            currentBehavior.start();
        }
    }
    
    private void selectNewBehavior() {
        currentBehavior = swimToDestination;
        currentBehavior.start();
    }

    private class SwimToDestination implements Behavior {
        
        private float mindChangeTime = 0.0f;
        
        @Override
        public void start() {
            // The target goes into _fishNewDestPos with movement off, so the fish first turns in
            // place; updateMove copies it to _fishDestPos once the heading is within 20 degrees.
            selectNewDestination(origin, _fishNewDestPos, _fishDestPos, false, false);
            _fishDestAngle = Vector3.angleFrom2dVector(origin.x - _fishNewDestPos.x, origin.y - _fishNewDestPos.y);
            _fishDoMovement = false;
            mindChangeTime = 0;
        }

        @Override
        public boolean update(float elapsedTime) {
            if (_fishDoMovement) {
                mindChangeTime += elapsedTime;
                
                // Every 2 seconds of travel, a coin flip may swing the current destination by 15
                // to 45 degrees about the fish.
                if (mindChangeTime > 2.0f) {
                    mindChangeTime = 0;
                    if (GlobalRand.flipCoin()) {
                        selectNewDestination(origin, _fishDestPos, _fishDestPos, true, false);
                        _fishDestAngle = Vector3.angleFrom2dVector(origin.x - _fishDestPos.x, origin.y - _fishDestPos.y);
                    }
                }
            }
            
            updateMove(elapsedTime);
            // Completes only after travel has begun, so the turn-in-place phase never ends the
            // behaviour.
            return (origin.distanceTo(_fishDestPos) < 2.0f && _fishDoMovement);            
        }
    }

    private class EatFood implements Behavior {
        public ThingFood destFood = null;
        private ThingKoi parent = null;
        
        public EatFood(ThingKoi fish) {
            parent = fish;
        }
        
        @Override
        public void start() {
            setMovementForDestFood();
        }

        private void setMovementForDestFood() {
            _fishDestPos.set(destFood.origin.x, destFood.origin.y, origin.z);
            _fishDestAngle = Vector3.angleFrom2dVector(origin.x - destFood.origin.x, origin.y - destFood.origin.y);
            _fishMoveTime = 0;
            _fishDoMovement = true;
        }
        
        @Override
        public boolean update(float elapsedTime) {

            // If the destination food has been eaten, unregister
            if (destFood != null && destFood.eaten()) {
                // Another fish ate it or it expired; releasing this fish's registration lets the
                // pellet be deleted.
                destFood.unregister();
                destFood = null;
            }
            
            // The scaled time step makes turning and the ramp-up 1.66 times faster than when
            // wandering.
            updateMove(elapsedTime*1.66f);
            
            // Eat the food once close enough
            if (destFood != null && origin.distanceTo(destFood.origin) < 1.5f) {
                // eat() already unregisters this fish, so destFood is dropped without a second
                // unregister.
                destFood.eat();
                destFood = null;
            }
            
            // If we've eaten our food, select another
            if (destFood == null) {
                ThingFood nextFood = ThingFood.foodForFish(owner, parent);
                if (nextFood == null) {
                    // With no pellet left on this layer the behaviour ends and the fish goes back
                    // to wandering.
                    return true;
                }
                else {
                    setFood(nextFood);
                    setMovementForDestFood();
                }
            }
            
            return false;
        }
        
        public void setFood(ThingFood food) {
            // A pellet chased before is released, or it would never be deleted.
            if (destFood != null) {
                destFood.unregister();
            }
            food.register();
            destFood = food;
        }
    }
    
    @Override
    protected void renderAdditions(RenderManager rm, ShaderProgram prog) {
        // The gap between the heading and the lagged tail angle sets the tail bend, so sharp turns
        // give a large delta.
        float delta = angles.a - _tailAngleAccum;
        prog.setUniform(rm.gl, 29, delta);
        
        prog.setUniform(rm.gl, 36, 1.5f, 1.5f, 1.5f, 1.0f);
        prog.setUniform(rm.gl, 37, 0.5f, 0.5f, 0.5f, 1.0f);
        
        // Rotate the light direction by the fish's heading
        lightDirection.set(IsolatedRenderer.lightDirection);
        lightDirection.rotateAroundZ(angles.a);
        prog.setUniform(rm.gl, 26, lightDirection);
        
        // Source colour is added unscaled and the destination is scaled by one minus source alpha,
        // which is premultiplied-alpha blending.
        rm.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
    
    /**
     * While _fishDoMovement is false the fish only turns toward _fishDestAngle and does not
     * travel.
     */
    private boolean _fishDoMovement = false;
    private float _fishDestAngle;
    private Vector3 _fishNewDestPos = new Vector3();
    private Vector3 _fishDestPos = new Vector3();
    private float _fishMoveTime = 0.0f;
    private Vector3 lightDirection = new Vector3();
    private float _fishTurnSpeedMod = 0.0f;
    /**
     * The tail weight is 0.07 while travelling and 0.0125 while turning in place, so the tail lags
     * more during pivots.
     */
    private void updateMove(float elapsedTime) {
        // Turn towards the destination angle
        updateAngleZ(elapsedTime, _fishDoMovement ? 0.07f : 0.0125f);
        
        // Travel starts once the heading is within 20 degrees of the target, and the ramp-up timer
        // restarts.
        if (_fishDoMovement == false && Math.abs(angles.a - _fishDestAngle) < 20.0f) {
            _fishDestPos.set(_fishNewDestPos);
            _fishMoveTime = 0;
            _fishDoMovement = true;
        }
            
        _fishMoveTime += elapsedTime;
        
        // Set the velocity towards the destination
        velocityTowardsDestination(_fishDestPos, 1.0f, _fishMoveTime);
    }
    
    /**
     * Acceleration is 6 x speedMult, tapered near the target and ramped in over 3 seconds: dist 1
     * gives 6 x 0.625 = 3.75, and time 0 far from the target gives 6 x 0.125 / 3 = 0.25.
     */
    private void velocityTowardsDestination(Vector3 destPos, float speedMult, float accumTime) {
        float dx = destPos.x - origin.x;
        float dy = destPos.y - origin.y;
        float dist = (float)Math.sqrt(dx*dx + dy*dy);
        
        float newAccel = 6.0f;
        newAccel *= speedMult;
        if (dist < 1.75f) {
            // Ramp down
            newAccel *= (0.125f + dist/2.0f);
        }
        else {
            if (accumTime < 3.0f) {
                // Ramp up
                newAccel *= ((0.125 + accumTime * 0.875) / 3.0);
            }
        }
        
        if (dist > 0) {
            dx /= dist;
            dy /= dist;
        }
        else {
            dx = 0;
            dy = 0;
        }

        // Damp the existing velocity before adding the new acceleration
        velocity.x *= 0.9f;
        velocity.y *= 0.9f;
        
        // Damping of 0.9 per call makes velocity settle at ten times each added step; at full
        // acceleration the step is 1.25 x 6 x 0.10 = 0.75, so velocity tends toward 7.5. Zeroing z
        // keeps the fish on its layer.
        velocity.x += MOVE_SPEED * dx * newAccel * 0.10f;
        velocity.y += MOVE_SPEED * dy * newAccel * 0.10f;
        velocity.z = 0;
    }
    
    /**
     * With changeDirection, the old destination is rotated about startPos by 15 to 45 degrees in
     * either direction. Otherwise a new point is picked at least 4 units from centre on the side
     * opposite startPos.x (x <= 0 gives positive x), keeping startPos.z. forceYonder pins x to
     * +KOI_EXTENT_X.
     */
    public void selectNewDestination(Vector3 startPos, Vector3 newDestPos, Vector3 oldDestPos, boolean changeDirection, boolean forceYonder) {
        if (changeDirection) {
            // Veer off from the current destination by a random angle
            float newAngle = GlobalRand.floatRange(15.0f, 45.0f);
            if (GlobalRand.flipCoin()) {
                newAngle *= -1;
            }
            
            newDestPos.set(oldDestPos);
            newDestPos.subtract(startPos);
            newDestPos.rotateAroundZ(newAngle);
            newDestPos.add(startPos);
        }
        else {
            // Pick a new destination on the opposite side
            float extentX = SceneSpawner.KOI_EXTENT_X;
            float extentY = SceneSpawner.KOI_EXTENT_Y;
            
            float x,y;
            x = GlobalRand.floatRange(4.0f, extentX);
            y = GlobalRand.floatRange(-extentY, extentY);
            if (startPos.x > 0) {
                x *= -1;
            }
            
            if (forceYonder) {
                x = SceneSpawner.KOI_EXTENT_X;
            }
            
            newDestPos.set(x,y,startPos.z);
        }
    }
    
    void updateAngleZ(float elapsedTime, float newTailWeight)
    {
        // The target turn speed is 1 beyond 45 degrees of error and falls linearly inside that
        // (22.5 degrees gives 0.5); _fishTurnSpeedMod moves toward it by at most 0.05 per call.
        float diff = angles.a - _fishDestAngle;
        float newDecel = 1.0f;
        if (Math.abs(diff) < 45.0f)
            newDecel = Math.abs(diff) / 45.0f;

        float targetTurnSpeed = 1.0f * newDecel;
        float accel = targetTurnSpeed - _fishTurnSpeedMod;
        if (accel > MAX_TURN_ACCEL)
            accel = MAX_TURN_ACCEL;
        else if (accel < -MAX_TURN_ACCEL)
            accel = -MAX_TURN_ACCEL;
        _fishTurnSpeedMod += accel;

        // A 0.5-degree dead zone stops jitter at the target; at full speed the fish turns 100
        // degrees per second.
        if (diff > 0.5f)
            angles.a -= TURN_SPEED * elapsedTime * _fishTurnSpeedMod;
        else if (diff < -0.5f)
            angles.a += TURN_SPEED * elapsedTime * _fishTurnSpeedMod;
        
        float oldTailWeight = (1-newTailWeight);
        // Exponential moving average: a weight of 0.07 moves the tail angle 7% of the way toward
        // the heading on each call.
        _tailAngleAccum = (newTailWeight*angles.a) + (oldTailWeight*_tailAngleAccum);
    }
}
