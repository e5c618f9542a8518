package com.tridium.raster.codec.png;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;

public class PNGImageCodecTest
{
    @Test
    public void encodesAndDecodesRgbAndTransparentPaletteImages() throws Exception
    {
        BufferedImage rgb = random( 5, 4, BufferedImage.TYPE_INT_RGB );
        assertPixels( rgb, decode( encode( rgb ) ) );

        BufferedImage pal = new BufferedImage( 7, 3, BufferedImage.TYPE_BYTE_INDEXED, palette( 1 ) );
        for( int y = 0; y < 3; y++ )
            for( int x = 0; x < 7; x++ )
                pal.getRaster().setSample( x, y, 0, ( x + y ) % 3 );
        BufferedImage back = decode( encode( pal ) );
        assertEquals( BufferedImage.TYPE_BYTE_INDEXED, back.getType() );
        assertEquals( 1, ( (IndexColorModel)back.getColorModel() ).getTransparentPixel() );
        assertPixels( pal, back );

        // a translucent palette keeps its whole alpha table
        byte[] r = { 0, (byte)255, 0 }, g = { 0, 0, (byte)255 }, b = { (byte)128, 0, 0 }, a = { 0, (byte)128, (byte)255 };
        pal = new BufferedImage( 7, 3, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel( 8, 3, r, g, b, a ) );
        for( int x = 0; x < 7; x++ )
            pal.getRaster().setSample( x, 1, 0, x % 3 );
        assertPixels( pal, decode( encode( pal ) ) );
    }

    @Test
    public void readsImageIOFilesWithSeveralDataChunks() throws Exception
    {
        // ImageIO splits a picture this size over several IDAT chunks and filters its rows
        BufferedImage rgb = random( 300, 200, BufferedImage.TYPE_INT_RGB );
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write( rgb, "png", out );
        assertPixels( rgb, decode( out.toByteArray() ) );

        // ARGB is written as RGB
        BufferedImage argb = random( 4, 2, BufferedImage.TYPE_INT_ARGB );
        BufferedImage back = ImageIO.read( new ByteArrayInputStream( encode( argb ) ) );
        for( int x = 0; x < 4; x++ )
            assertEquals( argb.getRGB( x, 1 ) & 0xFFFFFF, back.getRGB( x, 1 ) & 0xFFFFFF );
    }

    @Test
    public void readsStreamsThatHandOutFewerBytesThanAsked() throws Exception
    {
        // a network stream gives a few bytes per read
        BufferedImage rgb = random( 5, 4, BufferedImage.TYPE_INT_RGB );
        FilterInputStream in = new FilterInputStream( new ByteArrayInputStream( encode( rgb ) ) )
        {
            public int read( byte[] b, int off, int len ) throws IOException { return super.read( b, off, Math.min( len, 3 ) ); }
        };
        assertPixels( rgb, new PNGImageDecoder( in ).decode() );
    }

    @Test
    public void reversesFiltersOverOneBytePalettePixels() throws Exception
    {
        // 2 x 2 palette image: a Sub row of indices 1, 2 and a Paeth row of 2, 0
        byte[] png = png( chunk( "IHDR", 0, 0, 0, 2, 0, 0, 0, 2, 8, 3, 0, 0, 0 ),
                          chunk( "PLTE", 0, 0, 0, 255, 0, 0, 0, 255, 0 ),
                          chunk( "IDAT", deflate( 1, 1, 1, 4, 1, 254 ) ),
                          chunk( "IEND" ) );
        BufferedImage img = decode( png );
        assertArrayEquals( new int[] { 1, 2, 2, 0 }, img.getRaster().getPixels( 0, 0, 2, 2, (int[])null ) );
    }

    @Test
    public void badCrcOrUnknownCriticalChunkIsRejected() throws Exception
    {
        byte[] png = encode( random( 3, 3, BufferedImage.TYPE_INT_RGB ) );
        png[45] ^= 1; // inside the IDAT data
        try { decode( png ); fail(); }
        catch( ImageFormatException e ) { assertTrue( e.getMessage().startsWith( "CRC" ) ); }

        png = png( chunk( "IHDR", 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0 ), chunk( "ABCD", 1 ), chunk( "IEND" ) );
        try { decode( png ); fail(); }
        catch( ImageFormatException e ) { assertEquals( "Unknown critical chunk", e.getMessage() ); }
    }

    private static IndexColorModel palette( int transparent )
    {
        byte[] r = { 0, (byte)255, 0 }, g = { 0, 0, (byte)255 }, b = { (byte)128, 0, 0 };
        return new IndexColorModel( 8, 3, r, g, b, transparent );
    }

    private static BufferedImage random( int w, int h, int type )
    {
        Random rnd = new Random( w * h );
        BufferedImage img = new BufferedImage( w, h, type );
        for( int y = 0; y < h; y++ )
            for( int x = 0; x < w; x++ )
                img.setRGB( x, y, rnd.nextInt() );
        return img;
    }

    private static byte[] encode( BufferedImage img ) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PNGImageEncoder( out ).encode( img );
        return out.toByteArray();
    }

    private static BufferedImage decode( byte[] png ) throws Exception
    {
        return new PNGImageDecoder( new ByteArrayInputStream( png ) ).decode();
    }

    private static void assertPixels( BufferedImage expected, BufferedImage actual )
    {
        for( int y = 0; y < expected.getHeight(); y++ )
            for( int x = 0; x < expected.getWidth(); x++ )
                assertEquals( "pixel " + x + "," + y, expected.getRGB( x, y ), actual.getRGB( x, y ) );
    }

    private static byte[] png( byte[]... chunks ) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write( new byte[] { (byte)137, 80, 78, 71, 13, 10, 26, 10 } );
        for( byte[] c : chunks ) out.write( c );
        return out.toByteArray();
    }

    private static byte[] chunk( String type, int... data ) throws Exception
    {
        byte[] bytes = new byte[data.length];
        for( int i = 0; i < data.length; i++ ) bytes[i] = (byte)data[i];
        return chunk( type, bytes );
    }

    private static byte[] chunk( String type, byte[] data ) throws Exception
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( buf );
        out.writeInt( data.length );
        out.writeBytes( type );
        out.write( data );
        CRC32 crc = new CRC32();
        crc.update( buf.toByteArray(), 4, 4 + data.length );
        out.writeInt( (int)crc.getValue() );
        return buf.toByteArray();
    }

    private static byte[] deflate( int... data ) throws Exception
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream( buf );
        for( int d : data ) out.write( d );
        out.close();
        return buf.toByteArray();
    }
}
