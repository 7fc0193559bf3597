/*
 * Static helpers: direct native-order NIO buffers sized in elements for GL uploads, a
 * reset-and-fill for float buffers, a string index lookup and a whole-file reader for res/raw
 * resources.
 */
package valrarix._engine20;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Scanner;

/** Direct buffers for GL and small array helpers. */
public class Utility
{
    public static ByteBuffer newByteBuffer(int bytes)
    {
        // GL reads this memory from native code, so the buffer must be direct and in the device's
        // byte order.
        return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
    }

    public static FloatBuffer newFloatBuffer(int floats)
    {
        // Four bytes a float: 6 floats take 24 bytes.
        return newByteBuffer(floats * 4).asFloatBuffer();
    }

    public static ShortBuffer newShortBuffer(int shorts)
    {
        return newByteBuffer(shorts * 2).asShortBuffer();
    }

    public static IntBuffer newIntBuffer(int ints)
    {
        return newByteBuffer(ints * 4).asIntBuffer();
    }

    /** Puts count floats at position 0 of dst and rewinds it for glBufferData. */
    public static void putFloatArrayToFloatBuffer(float[] src, int srcOffset, FloatBuffer dst, int count)
    {
        dst.position(0);
        dst.put(src, srcOffset, count);
        // The limit is left as it was, so callers pass the byte count to GL themselves.
        dst.position(0);
    }

    /** The index of value in array, or 0 when it is missing. */
    public static int indexFromStringArray(String[] array, String value)
    {
        for (int i = 0; i < array.length; i++)
        {
            // Elements must be non-null. A missing value and a match on the first element both
            // give 0.
            if (array[i].equals(value))
            {
                return i;
            }
        }
        return 0;
    }

    /** The text of res/raw/<name> of the app. */
    static String readRawResource(Context context, String name)
    {
        // An unknown name gives id 0, and openRawResource then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id))
        {
            // The delimiter \A matches only at the start of the input, so next() returns the whole
            // stream. An empty file makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read raw resource " + name, e);
        }
    }
}
