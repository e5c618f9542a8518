/*
 * PNG Average filter, type 3: each byte is predicted by the floor of the mean of the byte bpp
 * positions to its left and the byte above it. Both neighbours are read as unsigned values from 0
 * to 255.
 */
package com.tridium.raster.codec.png;

public class FilterType3 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 3;

        for( int i = 0; i < bpp && i < currentScanLine.length; i++ )
            temp[i + 1] = (byte) ( currentScanLine[i] - ( ( 0xFF & prevScanLine[i] ) ) / 2 );

        for( int i = bpp; i < currentScanLine.length; i++ )
        {
            temp[i + 1] = (byte) ( currentScanLine[i] - ( ( 0xFF & currentScanLine[i - bpp] ) + ( 0xFF & prevScanLine[i] ) ) / 2 );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length - 1];

        for( int i = 0; i < bpp && i < temp.length; i++ )
            temp[i] = (byte) ( currentScanLine[i + 1] + ( 0xFF & prevScanLine[i] ) / 2 );

        for( int i = bpp; i < temp.length; i++ )
        {
            // Masking keeps the average unsigned: left 200 and above 101 give 150, while signed
            // bytes would give (-56 + 101) / 2 = 22.
            temp[i] = (byte) ( currentScanLine[i + 1] + ( ( 0xFF & temp[i - bpp] ) + ( 0xFF & prevScanLine[i] ) ) / 2 );
        }

        return temp;
    }
}
