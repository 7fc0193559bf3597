/*
 * Adds up elapsed seconds, wrapping them when looping and holding them at duration otherwise, and
 * maps that time linearly onto the frame range.
 */
package valrarix._engine20;

/** Plays frames startFrame..endFrame evenly over a duration, once or looping. */
public class AnimPlayer
{
    private final int startFrame;
    private final int endFrame;
    private final float duration;
    private final boolean loop;
    private float time;

    public AnimPlayer(int startFrame, int endFrame, float durationSeconds, boolean loop)
    {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = durationSeconds;
        this.loop = loop;
    }

    public void update(float elapsedSeconds)
    {
        time += elapsedSeconds;
        time = loop ? time % duration : Math.min(time, duration);
    }

    public int getFrame()
    {
        // For example, frames 0..9 over 2 s at time 1 give 0 + (int)(0.5 * 10) = 5; at time 2 the
        // sum is 10, which min clamps to 9.
        return Math.min(endFrame, startFrame + (int) (time / duration * (endFrame - startFrame + 1)));
    }
}
