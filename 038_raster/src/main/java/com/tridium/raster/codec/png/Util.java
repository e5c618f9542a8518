package com.tridium.raster.codec.png;

/**
 * Big-endian conversions between ints and bytes, as PNG stores them.
 */
public class Util
{
    public static void IntToByte( byte[] buf, int value, int offset )
    {
        buf[offset] = (byte)( value >>> 24 );
        buf[offset + 1] = (byte)( value >>> 16 );
        buf[offset + 2] = (byte)( value >>> 8 );
        buf[offset + 3] = (byte)value;
    }

    public static int BytesToInt( int offset, byte[] buf )
    {
        return ( ( 0xFF & buf[offset] ) << 24 ) | ( ( 0xFF & buf[offset + 1] ) << 16 ) |
               ( ( 0xFF & buf[offset + 2] ) << 8 ) | ( 0xFF & buf[offset + 3] );
    }
}
