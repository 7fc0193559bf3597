/*
 * Wraps one static java.util.Random shared by all callers.
 */
package valrarix._engine20;

import java.util.Random;

/** Random numbers from one shared generator. */
public class GlobalRand
{
    private static final Random random = new Random();

    /** Uniform in [min, max). */
    public static float floatRange(float min, float max)
    {
        // For example, min 2, max 6 and nextFloat 0.5 give 2 + 0.5 * 4 = 4.
        return min + random.nextFloat() * (max - min);
    }

    public static boolean flipCoin()
    {
        return random.nextBoolean();
    }
}
