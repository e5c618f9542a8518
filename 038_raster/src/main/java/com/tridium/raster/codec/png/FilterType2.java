/*
 * PNG Up filter, type 2: each byte is stored as its difference from the same byte of the previous
 * unfiltered row, wrapping modulo 256.
 */
package com.tridium.raster.codec.png;

public class FilterType2 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine )
    {
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 2;

        for( int i = 0; i < currentScanLine.length; i++ )
        {
            // prevScanLine must be at least as long as the row; an all-zero previous row turns
            // this into a plain copy.
            temp[i + 1] = (byte) ( currentScanLine[i] - prevScanLine[i] );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine )
    {
        byte[] temp = new byte[currentScanLine.length - 1];

        for( int i = 0; i < temp.length; i++ )
        {
            temp[i] = (byte) ( currentScanLine[i + 1] + prevScanLine[i] );
        }

        return temp;
    }
}
