/*
 * Wraps GL20 in a dynamic proxy that logs every call under a lock, answers glGetUniformLocation
 * itself and forwards every other call to a real AndroidGL20. Tests then filter the log by method
 * or by uniform name, and read private fields through field().
 */
package valrarix._engine20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a GL20 that records each call, passes it on to the engine's own GLES20 one, and
 * hands out one uniform location per name, so that a test can tell the uniforms apart.
 */
public final class RecordingGL
{
    /**
     * Each entry is the method name followed by its arguments; the render thread appends while
     * tests read, so every access holds the lock on this list.
     */
    public final List<Object[]> calls = new ArrayList<Object[]>();
    public final List<String> uniforms = new ArrayList<String>();
    public final GL20 gl;

    public RecordingGL()
    {
        final GL20 real = new AndroidGL20();
        gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) ->
        {
            synchronized (calls)
            {
                // A method with no arguments gets null args, giving an entry of the name alone.
                Object[] call = new Object[args == null ? 1 : args.length + 1];
                call[0] = method.getName();
                for (int i = 1; i < call.length; i++)
                {
                    call[i] = args[i - 1];
                }
                calls.add(call);
                if (method.getName().equals("glGetUniformLocation"))
                {
                    // A location is the name's index in uniforms, the same in every program: the
                    // first name asked gets 0, the next new one 1, and a repeated name keeps its
                    // number.
                    if (!uniforms.contains(args[1]))
                    {
                        uniforms.add((String) args[1]);
                    }
                    return uniforms.indexOf(args[1]);
                }
            }
            return method.invoke(real, args);
        });
    }

    /** The calls of this name so far, each as its arguments. */
    public List<Object[]> calls(String name)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        synchronized (calls)
        {
            for (Object[] call : calls)
            {
                if (call[0].equals(name))
                {
                    found.add(call);
                }
            }
        }
        return found;
    }

    /** The calls that set the named uniform, each as its arguments. */
    public List<Object[]> uniformCalls(String uniform)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        synchronized (calls)
        {
            for (Object[] call : calls)
            {
                // A glUniform call's first argument is the location; a name never asked for has
                // index -1 and matches no call.
                if (((String) call[0]).startsWith("glUniform") && uniforms.indexOf(uniform) == (Integer) call[1])
                {
                    found.add(call);
                }
            }
        }
        return found;
    }

    /** Reads a field of any access, declared by the object's class or a superclass. */
    public static Object field(Object owner, String name) throws Exception
    {
        // Starts at the runtime class, so a subclass field hides a superclass field of the same
        // name; past the top class, the last NoSuchFieldException is rethrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
                if (type.getSuperclass() == null)
                {
                    throw e;
                }
            }
        }
    }
}
