/*
 * PNG Paeth filter, type 4: paethPredictor predicts each byte from its left (a), above (b) and
 * upper-left (c) neighbours, and the difference is stored modulo 256. In the first bpp bytes, a
 * and c are fixed at 0 because those bytes have no left column. reverseFilter adds the same
 * prediction back, taking the left value from its own rebuilt output, so it must run left to
 * right.
 */
package com.tridium.raster.codec.png;

public class FilterType4 extends Filter
{
    public static byte[] filter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length + 1];
        temp[0] = 4;

        int a, c;
        a = c = 0;

        for( int i = 0; i < bpp && i < currentScanLine.length; i++ )
            temp[i + 1] = (byte) ( currentScanLine[i] - ( paethPredictor( (byte) a, prevScanLine[i], (byte) c ) ) );

        for( int i = bpp; i < currentScanLine.length; i++ )
        {
            temp[i + 1] = (byte) ( currentScanLine[i] - paethPredictor( currentScanLine[i - bpp], prevScanLine[i], prevScanLine[i - bpp] ) );
        }

        return temp;
    }

    public static byte[] reverseFilter( byte[] currentScanLine, byte[] prevScanLine, int bpp )
    {
        byte[] temp = new byte[currentScanLine.length - 1];

        int a, c;
        a = c = 0;

        for( int i = 0; i < bpp && i < temp.length; i++ )
            temp[i] = (byte) ( currentScanLine[i + 1] + paethPredictor( (byte) a, prevScanLine[i], (byte) c ) );

        for( int i = bpp; i < temp.length; i++ )
        {
            // Left comes from the row being rebuilt, while above and upper-left come from the
            // previous rebuilt row.
            temp[i] = (byte) ( currentScanLine[i + 1] + paethPredictor( temp[i - bpp], prevScanLine[i], prevScanLine[i - bpp] ) );
        }

        return temp;
    }

    /**
     * Computes p = a + b - c on unsigned values and returns the neighbour closest to p, with ties
     * going to a, then b; e.g. a 10, b 20, c 15 give p 15 and distances 5, 5, 0, so c is returned.
     */
    private static byte paethPredictor( byte a, byte b, byte c )
    {
        int p = ( 0xFF & a ) + ( 0xFF & b ) - ( 0xFF & c );
        int pa = Math.abs( p - ( 0xFF & a ) );
        int pb = Math.abs( p - ( 0xFF & b ) );
        int pc = Math.abs( p - ( 0xFF & c ) );

        if( pa <= pb && pa <= pc )
        {
            return a;
        }
        else if( pb <= pc )
        {
            return b;
        }
        else
        {
            return c;
        }
    }
}
