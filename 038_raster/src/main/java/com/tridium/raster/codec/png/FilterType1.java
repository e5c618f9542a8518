package com.tridium.raster.codec.png;

public class FilterType1 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine )
    {
        int bpp = 3;
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 1;

        temp[1] = currentScanLine[0];
        temp[2] = currentScanLine[1];
        temp[3] = currentScanLine[2];

        for( int i = bpp; i < currentScanLine.length; i++ )
        {
            temp[i + 1] = (byte)( currentScanLine[i] - currentScanLine[i-bpp] );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine )
    {
        int bpp = 3;
        byte[] temp = new byte[currentScanLine.length - 1];

        temp[0] = currentScanLine[1];
        temp[1] = currentScanLine[2];
        temp[2] = currentScanLine[3];

        for( int i = bpp; i < temp.length; i++ )
        {
            temp[i] = (byte)( currentScanLine[i + 1] + temp[i-bpp] );
        }
        
        return temp;
    }
}
