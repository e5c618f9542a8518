/*
 * PNG Sub filter, type 1: each byte is stored as its difference from the byte bpp positions to its
 * left. Bytes before the row start count as 0, and the byte casts make all arithmetic wrap modulo
 * 256.
 */
package com.tridium.raster.codec.png;

public class FilterType1 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 1;

        for( int i = 0; i < bpp && i < currentScanLine.length; i++ )
            temp[i + 1] = currentScanLine[i];

        for( int i = bpp; i < currentScanLine.length; i++ )
        {
            temp[i + 1] = (byte)( currentScanLine[i] - currentScanLine[i-bpp] );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length - 1];

        for( int i = 0; i < bpp && i < temp.length; i++ )
            temp[i] = currentScanLine[i + 1];

        for( int i = bpp; i < temp.length; i++ )
        {
            // Adds the already rebuilt byte to the left, so bytes must be restored left to right;
            // e.g. bpp 3, rebuilt 10 and stored 5 give 15.
            temp[i] = (byte)( currentScanLine[i + 1] + temp[i-bpp] );
        }
        
        return temp;
    }
}
