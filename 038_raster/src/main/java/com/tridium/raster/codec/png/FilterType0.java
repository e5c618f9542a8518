/*
 * PNG filter type 0, no filtering: filter puts the type byte 0 in front of a copy of the row, and
 * reverseFilter strips the first byte. Neither method uses prevScanLine.
 */
package com.tridium.raster.codec.png;

public class FilterType0 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine )
    {
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 0;

        for( int i = 0; i < currentScanLine.length; i++ )
        {
            temp[i+1] = currentScanLine[i];
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine )
    {
        byte[] temp = new byte[currentScanLine.length - 1];

        for( int i = 0; i < temp.length; i++ )
        {
            temp[i] = currentScanLine[i+1];
        }

        return temp;
    }
}
