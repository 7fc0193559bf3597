/*
 * Measures frame time with System.nanoTime between calls to updateTime on an instance, and
 * provides a static sine wave helper.
 */
package valrarix._engine20;

/** Frame timing and time-based waves. */
public class GlobalTime
{
    /** Seconds between the last two updateTime calls, 0 after the first. */
    public float sTimeDelta;
    private long lastNanos;
    private boolean started;

    public void updateTime()
    {
        long now = System.nanoTime();
        // For example, calls 16,666,667 ns apart give about 0.0167 s.
        sTimeDelta = started ? (now - lastNanos) / 1e9f : 0;
        lastNanos = now;
        started = true;
    }

    /** base + amplitude * sin(2 pi (frequency * time + phase)). */
    public static float waveSin(float time, float base, float amplitude, float phase, float frequency)
    {
        // For example, base 1, amplitude 0.5, phase 0 and frequency 0.25 at time 1 give 1 + 0.5 *
        // sin(pi / 2) = 1.5.
        return base + amplitude * (float) Math.sin(2 * Math.PI * (frequency * time + phase));
    }
}
