package com.tridium.raster.codec.png;

public class FilterType3 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine )
    {
        int bpp = 3;
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 3;

        temp[1] = (byte) ( currentScanLine[0] - ( ( 0xFF & prevScanLine[0] ) ) / 2 );
        temp[2] = (byte) ( currentScanLine[1] - ( ( 0xFF & prevScanLine[1] ) ) / 2 );
        temp[3] = (byte) ( currentScanLine[2] - ( ( 0xFF & prevScanLine[2] ) ) / 2 );

        for( int i = bpp; i < currentScanLine.length; i++ )
        {
            temp[i + 1] = (byte) ( currentScanLine[i] - ( ( 0xFF & currentScanLine[i - bpp] ) + ( 0xFF & prevScanLine[i] ) ) / 2 );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine )
    {
        int bpp = 3;
        byte[] temp = new byte[currentScanLine.length - 1];

        temp[0] = (byte) ( currentScanLine[1] + ( 0xFF & prevScanLine[0] ) / 2 );
        temp[1] = (byte) ( currentScanLine[2] + ( 0xFF & prevScanLine[1] ) / 2 );
        temp[2] = (byte) ( currentScanLine[3] + ( 0xFF & prevScanLine[2] ) / 2 );

        for( int i = bpp; i < temp.length; i++ )
        {
            temp[i] = (byte) ( currentScanLine[i + 1] + ( ( 0xFF & temp[i - bpp] ) + ( 0xFF & prevScanLine[i] ) ) / 2 );
        }

        return temp;
    }
}
