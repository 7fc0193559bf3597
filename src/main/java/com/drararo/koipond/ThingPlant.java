/*
 * Defines a scene object drawn with the lilypad texture. On creation it gets a random tilt and a
 * random time offset. On every update its angle a is recomputed from sTimeElapsed.
 */
package com.drararo.koipond;

import valrarix._engine20.GlobalRand;
import valrarix._engine20.GlobalTime;
import valrarix._engine20.Thing;

public class ThingPlant extends Thing
{
    public ThingPlant()
    {
        texName = "lilypad";
        shaderName = "simple";

        float x = GlobalRand.floatRange(-0.25f, 0.25f);
        float y = GlobalRand.floatRange(-0.25f, 0.25f);
        angles.set(x, y, 1, 0);
        // The random offset of up to 6 means plants created at the same moment start at different
        // points of the wave.
        sTimeElapsed += GlobalRand.floatRange(0, 6);
    }

    @Override
    public void update(float timeDelta)
    {
        super.update(timeDelta);

        angles.a = GlobalTime.waveSin(sTimeElapsed, 0, 5, 0, 0.2f);
    }
}
