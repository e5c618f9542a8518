/*
 * Reads a PNG from an input stream into a BufferedImage. decode checks the eight-byte signature,
 * requires IHDR first and then reads chunks until IEND, keeping the last PLTE and tRNS and
 * appending every IDAT payload to one buffer. The IHDR values stored in the shared header field
 * choose between an indexed image built from the palette and a TYPE_INT_RGB image.
 * appendDataToImage inflates the collected bytes, undoes each row's filter against the row above,
 * writes the pixels and advances the currentY field. Only 8-bit, non-interlaced images of color
 * type 2 or 3 pass the header checks.
 */
package com.tridium.raster.codec.png;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PNGImageDecoder
{
    /**
     * Read in order by readChunkData; decode never closes it.
     */
    private InputStream source;

    public PNGImageDecoder(InputStream src)
    {
        this.source = src;
    }

    /**
     * imageData and currentY are never reset, so a second call on the same instance would keep the
     * earlier IDAT bytes and row count.
     */
    public BufferedImage decode() throws ImageFormatException, IOException
    {
        Chunk chunk = null;
        Chunk palChunk = null;
        Chunk transChunk = null;

        BufferedImage image = null;

        // check PNG signature
        if( !isSignatureValid() )
            throw new ImageFormatException("Invalid signature");

        // check IHDR
        chunk = readChunk();

        // Anything other than IHDR directly after the signature is rejected before further chunks
        // are read.
        if( chunk.getType() != 1229472850 ) // IHDR
            throw new ImageFormatException("No IHDR chunk");

        // Must run before the chunk loop because the header's size and color type drive the image
        // type and buffer sizes later.
        getHeaderParams( chunk.getData() );

        chunk = readChunk();

        // begin loop on chunks
        while( chunk.getType() != 1229278788 ) // IEND
        {
            // PLTE chunk
            if( chunk.getType() == 1347179589 )
            {
                // A later PLTE or tRNS replaces an earlier one, so only the last one seen is used.
                palChunk = chunk;
            }
            // tRNS chunk
            else if( chunk.getType() == 1951551059 )
            {
                transChunk = chunk;
            }
            // IDAT chunk: the image data may be split over several, so collect them
            else if( chunk.getType() == 1229209940 )
            {
                // IDAT payloads are joined in file order because together they form one zlib
                // stream.
                imageData.write( chunk.getData(), 0, chunk.getLength() );
            }
            else
            {
                // Other chunks are skipped unless isCritical flags them.
                if( chunk.isCritical() )
                    throw new ImageFormatException( "Unknown critical chunk" );
            }

            chunk = readChunk();
        }

        // With no IDAT data, decode returns null rather than an empty image.
        if( imageData.size() > 0 )
        {
            // if color type is 3, open paletted BufferedImage
            if( header.colorType == COLOR_TYPE_PALETTED )
            {
                // loadPalette throws when no PLTE was seen, so a paletted image never gets built
                // without a palette.
                IndexColorModel cm = loadPalette(palChunk, transChunk);
                image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_INDEXED, cm);
            }
            // else open typical 24bit image
            else
            {
                // Color type 2 is the only other type getHeaderParams accepts, so this image
                // always takes three 8-bit samples per pixel.
                image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_INT_RGB);
            }

            appendDataToImage( image, imageData.toByteArray() );
        }

        return image;
    }

    private boolean isSignatureValid() throws IOException
    {
        // check for PNG signature
        int[] ref = { 
                              137, 80, 78, 71, 13, 10, 26, 10
                    };

        // A stream shorter than eight bytes throws from readChunkData instead of returning false.
        byte[] sig = readChunkData( ref.length );
        
        for( int i = 0; i < ref.length; i++ )
        {
            // The mask is needed because Java bytes are signed, so 137 would otherwise read back
            // as -119.
            if( (0xFF & sig[i]) != ref[i] )
                return false;
        }

        return true;
    }

    /**
     * Reads a 4-byte length, a 4-byte type, that many data bytes and a 4-byte CRC, in that order,
     * and checks the CRC before returning.
     */
    private Chunk readChunk() throws IOException
    {
        byte[] buf = readChunkData( 4 );
        int length = Util.BytesToInt( 0, buf );

        buf = readChunkData( 4 );
        int type = Util.BytesToInt( 0, buf );

        // A length with its top bit set becomes negative as an int, and rejecting it here keeps
        // the reads and allocations below from getting a negative size.
        if( length < 0 )
            throw new ImageFormatException( "Invalid chunk length: " + length );

        byte[] data = readChunkData( length );

        buf = readChunkData( 4 );
        int crc = Util.BytesToInt( 0, buf );

        // CRC covers type bytes + data
        byte[] crcBytes = new byte[4 + length];
        // The CRC covers the type bytes followed by the data but not the length, so the type is
        // turned back into four bytes first.
        Util.IntToByte( crcBytes, type, 0 );

        for( int i = 0; i < length; i++ )
        {
            crcBytes[4 + i] = data[i];
        }

        CRC32 crc32 = new CRC32();
        crc32.update( crcBytes );

        // getValue holds an unsigned 32-bit value in a long; the int cast lets it match the signed
        // int read from the stream.
        if( (int) crc32.getValue() != crc )
        {
            throw new ImageFormatException( "CRC corruption in: ChunkType: " + type );
        }
        
        return new Chunk( length, type, data, crc );
    }

    /**
     * Loops because read may return fewer bytes than asked, and throws if the stream ends before
     * length bytes arrive. Reading in blocks of at most 8192 bytes means a huge declared length
     * only grows memory as bytes actually arrive. A length of 0 returns an empty array.
     */
    private byte[] readChunkData( int length ) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream( Math.min( length, 8192 ) );
        byte[] buf = new byte[8192];
        int remaining = length;

        while( remaining > 0 )
        {
            int n = source.read( buf, 0, Math.min( buf.length, remaining ) );
            if( n < 0 )
                throw new ImageFormatException( "Unexpected end of stream" );
            out.write( buf, 0, n );
            remaining -= n;
        }

        return out.toByteArray();
    }

    /**
     * Fills header from the 13-byte IHDR payload and rejects what appendDataToImage cannot handle.
     */
    private void getHeaderParams( byte[] data )
    {
        if( data.length < 13 )
            throw new ImageFormatException( "Invalid IHDR length: " + data.length );

        header.width = Util.BytesToInt( 0, data );
        header.height = Util.BytesToInt( 4, data );
        header.bitDepth = 0xFF & data[8];
        header.colorType = 0xFF & data[9];
        header.compressMethod = 0xFF & data[10];
        header.filterMethod = 0xFF & data[11];
        header.interlaceMethod = 0xFF & data[12];

        if( header.width <= 0 || header.height <= 0 )
            throw new ImageFormatException( "Invalid image dimensions: " + header.width + "x" + header.height );

        if( header.bitDepth != 8 || ( header.colorType != 2 && header.colorType != COLOR_TYPE_PALETTED ) || header.interlaceMethod != 0 )
            throw new ImageFormatException( "Unsupported image format: bit depth " + header.bitDepth + ", color type " + header.colorType + ", interlace " + header.interlaceMethod );

        int sampleSize = header.colorType == COLOR_TYPE_PALETTED ? 1 : 3;
        // The row length counts the one filter byte and is a long so the product cannot overflow;
        // e.g. an RGB image 100000 wide has 300001 bytes per row, and at height 8000 the total of
        // 2400008000 exceeds Integer.MAX_VALUE and is rejected.
        long rowLength = (long) header.width * sampleSize + 1;
        if( rowLength * header.height > Integer.MAX_VALUE )
            throw new ImageFormatException( "Image dimensions too large: " + header.width + "x" + header.height );
    }

    public IndexColorModel loadPalette( Chunk palChunk, Chunk transChunk )
    {
        if( palChunk == null )
            throw new ImageFormatException( "No PLTE chunk" );

        // Each entry is one red, one green and one blue byte, so the length must split evenly into
        // triples.
        if( palChunk.getLength() % 3 != 0 )
        {
            throw new ImageFormatException("Invalid PLTE length (not divisible by 3):" + palChunk.getLength() );
        }

        byte[] palData = palChunk.getData();
        int palSize = palChunk.getLength() / 3;

        byte[] transData = transChunk == null ? null : transChunk.getData();
        int transSize = transChunk == null ? 0 : transChunk.getLength();
        int transIndex = -1;

        byte[] alpha = new byte[palSize];
        byte[] red = new byte[palSize];
        byte[] green = new byte[palSize];
        byte[] blue = new byte[palSize];

        // Palette entries past the end of the tRNS data stay fully opaque.
        Arrays.fill( alpha, (byte)255 );

        for( int i = 0; i < palSize; i++ )
        {
            if( transData != null && i < transSize )
            {
                alpha[i] = transData[i];
            }

            red[i] = palData[i * 3];
            green[i] = palData[i * 3 + 1];
            blue[i] = palData[i * 3 + 2];
        }

        // a single fully transparent entry among opaque ones can use a transparent index,
        // anything else needs the full alpha table
        for( int i = 0; i < transSize; i++ )
        {
            // Example: tRNS {255, 0, 255} gives transIndex 1, while {0, 0} or {255, 128} end at -1
            // and use the full alpha table; a tRNS made only of 255 bytes also leaves -1.
            if( transData[i] == (byte)255 )
                continue;

            else if( transData[i] == (byte)0 && transIndex == -1 )
            {
                transIndex = i;
            }
            else
            {
                transIndex = -1;
                break;
            }
        }

        if( transData == null )
        {
            return new IndexColorModel( 8, palSize, red, green, blue );
        }
        else
        {
            if( transIndex != -1 )
                return new IndexColorModel( 8, palSize, red, green, blue, transIndex );

            return new IndexColorModel( 8, palSize, red, green, blue, alpha );
        }
    }

    /**
     * Inflates the joined IDAT bytes into newData, sized for exactly height rows of one filter
     * byte plus width times sampleSize samples, then rebuilds the rows top to bottom.
     */
    public void appendDataToImage( BufferedImage image, byte[] data )
    {
        int sampleSize = header.colorType == COLOR_TYPE_PALETTED ? 1 : 3;
        
        byte[] scanLine = new byte[header.width * sampleSize + 1];
        byte[] prevScanLine = new byte[header.width * sampleSize];
        // getHeaderParams has already capped this product at Integer.MAX_VALUE, so the int
        // arithmetic cannot overflow.
        byte[] newData = new byte[( header.width * sampleSize + 1 ) * header.height];

        Inflater inflate = new Inflater();
        try
        {
            //uncompress data
            inflate.setInput( data );
            inflate.inflate( newData );
        }
        catch( DataFormatException e )
        {
            throw new ImageFormatException( "Corrupt image data; " + e );
        }
        finally
        {
            // end releases the Inflater's native memory whether or not inflation succeeded.
            inflate.end();
        }

        WritableRaster raster = image.getRaster();
        
        // The filters treat the row above the first row as all zeros.
        Arrays.fill( prevScanLine, (byte)0 );

        // create an image from the data
        for( int j = 0; j < newData.length; j += header.width * sampleSize + 1 )
        {
            // read line
            for( int i = 0; i < scanLine.length; i++ )
            {
                scanLine[i] = newData[j + i];
            }

            // Each reverseFilter drops the filter byte and returns a new array, which holds this
            // row's pixels and serves as the row above for the next row.
            if( scanLine[0] == 0 )
            {
                prevScanLine = FilterType0.reverseFilter( scanLine, prevScanLine );
            }
            else if( scanLine[0] == 1 )
            {
                prevScanLine = FilterType1.reverseFilter( scanLine, prevScanLine, sampleSize );
            }
            else if( scanLine[0] == 2 )
            {
                prevScanLine = FilterType2.reverseFilter( scanLine, prevScanLine );
            }
            else if( scanLine[0] == 3 )
            {
                prevScanLine = FilterType3.reverseFilter( scanLine, prevScanLine, sampleSize );
            }
            else if( scanLine[0] == 4 )
            {
                prevScanLine = FilterType4.reverseFilter( scanLine, prevScanLine, sampleSize );
            }
            else
            {
                throw new ImageFormatException( "Unknown filter type: " + scanLine[0] );
            }

            // x walks sample offsets: for an RGB image 2 wide, scanLine holds 7 bytes, so x takes
            // 0 and 3 and sets pixels 0 and 1. For a palette image, x runs from 0 to width - 1,
            // one index per pixel.
            for( int x = 0; x < scanLine.length - sampleSize; x += sampleSize )
            {
                if( header.colorType == COLOR_TYPE_PALETTED )
                {
                    int[] sample = new int[] { (int) prevScanLine[x] };
                    raster.setPixel( x, currentY, sample );
                }
                else
                {
                    int[] sample = new int[] { (int) prevScanLine[x], (int) prevScanLine[x + 1], (int) prevScanLine[x + 2] };
                    // Three bytes make one pixel, so x / 3 is the column.
                    raster.setPixel( x / 3, currentY, sample );
                }
            }

            // The output row is counted in the currentY field, not derived from j.
            currentY++;
        }
    }

    /**
     * getHeaderParams writes these IHDR fields; decode and appendDataToImage read width, height
     * and colorType from them.
     */
    private class Header
    {
        public int width = 0;
        public int height = 0;
        public int bitDepth = 0;
        public int colorType = 0;
        public int compressMethod = 0;
        public int filterMethod = 0;
        public int interlaceMethod = 0;
    }

    private Header header = new Header();
    /**
     * Collects all IDAT payloads across the chunk loop.
     */
    private ByteArrayOutputStream imageData = new ByteArrayOutputStream();
    private int currentY = 0;
    private static final int COLOR_TYPE_PALETTED = 3;
    
}
