/*
 * Base class for the PNG row filters; its static filter and reverseFilter always return null.
 */
package com.tridium.raster.codec.png;

public abstract class Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine )
    {
        return null;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine )
    {
        return null;
    }
}
