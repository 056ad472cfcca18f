/*
 * Declares a holder class whose one static method, a, has an empty body.
 */
package androidx.media3.exoplayer.drm;

public final class j_2
{
    // Does nothing.
    public static void a()
    {
    }
}
