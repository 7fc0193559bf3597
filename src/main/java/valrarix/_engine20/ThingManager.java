/*
 * Holds one list of things that the render thread walks each frame. update advances every thing,
 * then drops those that called delete. The other calls find, count or drop things by an exact
 * match on targetName.
 */
package valrarix._engine20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The things of a scene: updates and renders them, drops deleted ones, and finds them by target
 * name. Preference changes respawn things on the UI thread while the render thread walks the list,
 * so the list is copied on write.
 */
public class ThingManager
{
    private final List<Thing> things = new CopyOnWriteArrayList<Thing>();

    public void add(Thing thing)
    {
        thing.owner = this;
        things.add(thing);
    }

    public void update(float elapsedTime)
    {
        // All things update before any removal, so a thing that another deletes during this pass
        // still leaves in the same frame. Removing while iterating is allowed because the list's
        // iterators walk a snapshot.
        for (Thing thing : things)
        {
            thing.update(elapsedTime);
        }
        for (Thing thing : things)
        {
            if (thing.deleted)
            {
                things.remove(thing);
            }
        }
    }

    public void render(RenderManager rm)
    {
        for (Thing thing : things)
        {
            thing.render(rm);
        }
    }

    public Thing[] getByTargetname(String targetName)
    {
        ArrayList<Thing> found = new ArrayList<Thing>();
        for (Thing thing : things)
        {
            // equals is called on the argument, so things without a name never match and a null
            // argument throws. Results keep list order.
            if (targetName.equals(thing.targetName))
            {
                found.add(thing);
            }
        }
        return found.toArray(new Thing[found.size()]);
    }

    public int countByTargetname(String targetName)
    {
        return getByTargetname(targetName).length;
    }

    public void clearByTargetname(String targetName)
    {
        // removeAll matches by equals, which Thing does not override, so only those exact objects
        // go.
        things.removeAll(Arrays.asList(getByTargetname(targetName)));
    }

    public int count()
    {
        return things.size();
    }

    public void clear()
    {
        things.clear();
    }
}
