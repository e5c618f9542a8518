/*
 * Writes a BufferedImage as a PNG. encode fills the shared header, then writes the signature,
 * IHDR, for indexed images PLTE and, when the color model has alpha, tRNS, then one IDAT and IEND.
 * Each chunk goes through writeChunk, which adds the length, type and CRC. A TYPE_BYTE_INDEXED
 * image is stored as color type 3 with raw palette indices, and any other type as 8-bit RGB read
 * through getRGB. For each RGB row, createDataChunk picks the filter with the smallest sum of
 * absolute signed output bytes and deflates all rows into one stream.
 */
package com.tridium.raster.codec.png;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PNGImageEncoder
{
    /**
     * encode writes to this stream but neither flushes nor closes it.
     */
    private OutputStream output;

    public PNGImageEncoder(OutputStream out)
    {
        this.output = out;
    }

    /**
     * header and currentY are never reset, so a second call on the same instance would start
     * reading rows at the old currentY.
     */
    public void encode(BufferedImage image) throws ImageFormatException, IOException
    {
        header.width = image.getWidth();
        header.height = image.getHeight();
        header.bitDepth = 8;

         // we can enhance the encoder to support more color types,
         // but for now we only check for paletted or rgb images
        header.colorType = ( image.getType() == BufferedImage.TYPE_BYTE_INDEXED ? (byte)3 : (byte)2 );

        header.compressMethod = 0;
        header.filterMethod = 0;
        header.interlaceMethod = 0;

        writeSignature();
        // This order keeps IHDR first after the signature and PLTE and tRNS ahead of IDAT.
        writeChunk( createHeaderChunk( image ) );

        if( header.colorType == 3 )
        {
            writeChunk( createPaletteChunk( image ) );

            if( image.getColorModel().hasAlpha() )
            {
                writeChunk( createTransChunk( image ) );
            }
        }

        writeChunk( createDataChunk(image) );

        writeChunk( createEndChunk() );
    }

    private void writeSignature() throws IOException
    {
        // create a png signature and write it
        byte[] sig = new byte[] { 
                                  (byte)137, (byte)80, (byte)78, (byte)71, (byte)13, (byte)10, (byte)26, (byte)10
                                };
        output.write( sig );
    }

    /**
     * The length written is chunk.getLength(), so it must equal the length of the data array. Null
     * data, as for IEND, writes no bytes, and the CRC then covers the type alone.
     */
    private void writeChunk( Chunk chunk ) throws IOException
    {
        // the CRC covers the type bytes and the data

        int crcByteSize = 4;
        
        if( chunk.getData() == null )
        {
            crcByteSize = 4;
        }
        else
        {
            crcByteSize = 4 + chunk.getData().length;
        }

        byte[] crcBytes = new byte[crcByteSize];

        // write length and type

        byte[] temp = new byte[4];

        Util.IntToByte( temp, chunk.getLength(), 0 );
        output.write( temp );

        Util.IntToByte( temp, chunk.getType(), 0 );
        output.write( temp );

        // temp still holds the type bytes at this point, so they are copied into the CRC input
        // before temp is reused for the CRC.
        for( int i = 0; i < 4; i++ )
            crcBytes[i] = temp[i];

        // write the data
        if( chunk.getData() != null )
        {
            byte[] data = chunk.getData();
            output.write( data );

            for( int i = 0; i < data.length; i++ )
                crcBytes[4+i] = data[i];
        }

        CRC32 crc = new CRC32();
        crc.update( crcBytes );

        // The CRC32 value fits in 32 bits, and the int cast keeps exactly those bits.
        Util.IntToByte( temp, (int) crc.getValue(), 0 );
        output.write( temp );
    }

    /**
     * The payload is width, height and then five single-byte fields. writeChunk computes the CRC
     * itself and never reads the CRC stored in the Chunk.
     */
    private Chunk createHeaderChunk( BufferedImage image )
    {
        byte[] data = new byte[13];

        Util.IntToByte( data, header.width, 0 );
        Util.IntToByte( data, header.height, 4 );

        data[8] = header.bitDepth;
        data[9] = header.colorType;
        data[10] = header.compressMethod;
        data[11] = header.filterMethod;
        data[12] = header.interlaceMethod;

        return new Chunk( data.length, 1229472850, data, 0 ); // IHDR
    }

    /**
     * Casts the color model to IndexColorModel, so it must only be called for indexed images; PLTE
     * holds one red, green, blue triple per map entry, e.g. 16 entries give 48 bytes.
     */
    public Chunk createPaletteChunk( BufferedImage image )
    {
        IndexColorModel icm = (IndexColorModel)image.getColorModel();

        int size = icm.getMapSize();
        byte[] red = new byte[size];
        byte[] green = new byte[size];
        byte[] blue = new byte[size];

        icm.getReds( red );
        icm.getGreens( green );
        icm.getBlues( blue );

        byte[] data = new byte[size * 3];

        for( int i = 0; i < size; i++ )
        {
            data[i * 3] = red[i];
            data[i * 3 + 1] = green[i];
            data[i * 3 + 2] = blue[i];
        }

        return new Chunk( data.length, 1347179589, data, 0 ); // PLTE
    }

    /**
     * Writes one alpha per palette entry, except when the model's transparent pixel is the only
     * non-opaque entry. Then only transIndex + 1 bytes are written, e.g. transIndex 2 gives {255,
     * 255, 0}.
     */
    public Chunk createTransChunk( BufferedImage image )
    {
        IndexColorModel icm = (IndexColorModel)image.getColorModel();
        byte[] alpha = new byte[icm.getMapSize()];

        int transIndex;
        icm.getAlphas( alpha );

        // getTransparentPixel returns -1 when the model has no transparent index, and the loop
        // below then leaves it at -1.
        transIndex = icm.getTransparentPixel();

        // a single transparent index only stands for the table when every other entry is opaque
        for( int i = 0; i < alpha.length; i++ )
            if( i != transIndex && alpha[i] != (byte)255 )
                transIndex = -1;

        byte[] data;
        if( transIndex != -1 )
        {
            data = new byte[transIndex + 1];

            int i = 0;

            while( i != transIndex )
            {
                data[i++] = (byte)255;
            }

            data[i] = (byte)0;
        }
        else
        {
            // Full table: every palette entry gets its own alpha byte.
            data = alpha;
        }

        System.out.println( transIndex );
        System.out.println( Integer.toHexString( icm.getRGB( 0 ) ) );

        if( transIndex >= 0 )
            System.out.println( Integer.toHexString( icm.getRGB( transIndex ) ) );

        for( int x = 0; x < data.length; x ++ )
        {
            System.out.print( Integer.toHexString( (int)data[x] ) + " " );
        }
            
        return new Chunk( data.length, 1951551059, data, 0 ); // tRNS
    }

    private Chunk createEndChunk()
    {
        // IEND carries no data; writeChunk handles the null array.
        return new Chunk( 0, 1229278788, null, 0 ); // IEND
    }

    /**
     * Reads each row into scanLine, tries all five filters against the previous raw row and keeps
     * the cheapest. The chosen rows are deflated in order into one zlib stream for a single IDAT.
     */
    public Chunk createDataChunk( BufferedImage image ) throws IOException
    {
        int sampleSize = header.colorType == 3 ? 1 : 3;
        // sum[k] is the cost of filter type k for the current row.
        int[] sum = new int[5];
        byte[] scanLine = new byte[header.width * sampleSize];
        byte[] prevScanLine = new byte[scanLine.length];
        byte[] filteredScanLine = new byte[header.width * sampleSize + 1];
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream( byteArray );

        WritableRaster raster = image.getRaster();

        Arrays.fill( prevScanLine, (byte)0 );

        // loop through all scan lines
        for( int j = 0; j < image.getHeight(); j++ )
        {
            int[] sample = new int[sampleSize];
            Arrays.fill( sum, 0 );

            // read line: palette indices, or the RGB of any other image type
            for( int x = 0; x <= scanLine.length - sampleSize; x += sampleSize )
            {
                if( header.colorType == 3 )
                    raster.getPixel( x / sampleSize, currentY, sample );
                else
                {
                    int rgb = image.getRGB( x / sampleSize, currentY );
                    // The shifts leave higher bits set, but the 0xFF mask below keeps only the
                    // red, green and blue bytes.
                    sample = new int[] { rgb >> 16, rgb >> 8, rgb };
                }

                for( int z = 0; z < sampleSize; z++ )
                    scanLine[x + z] = ( byte )( 0xFF & sample[z] );
            }

            // apply filter
            filteredScanLine = FilterType0.filter( scanLine, prevScanLine );

            // sum the resulting scanline
            for( int i = 1; i < filteredScanLine.length; i++ )
            {
                // Math.abs on a signed byte counts values near 0 and near 256 alike as small; e.g.
                // 0xFE counts as 2.
                sum[0] += Math.abs( filteredScanLine[i] );
            }

            filteredScanLine = FilterType1.filter( scanLine, prevScanLine, sampleSize );

            for( int i = 1; i < filteredScanLine.length; i++ )
            {
                sum[1] += Math.abs( filteredScanLine[i] );
            }

            filteredScanLine = FilterType2.filter( scanLine, prevScanLine );

            for( int i = 1; i < filteredScanLine.length; i++ )
            {
                sum[2] += Math.abs( filteredScanLine[i] );
            }

            filteredScanLine = FilterType3.filter( scanLine, prevScanLine, sampleSize );

            for( int i = 1; i < filteredScanLine.length; i++ )
            {
                sum[3] += Math.abs( filteredScanLine[i] );
            }

            filteredScanLine = FilterType4.filter( scanLine, prevScanLine, sampleSize );

            for( int i = 1; i < filteredScanLine.length; i++ )
            {
                sum[4] += Math.abs( filteredScanLine[i] );
            }

            int optimalFilter = 0;
            int minValue = sum[0];

            // Strict less-than keeps the lowest filter type on ties; e.g. sums {120, 80, 80, 95,
            // 60} choose 4, and {50, 50, 60, 70, 80} choose 0.
            for( int i = 1; i < 5; i++ )
            {
                if( sum[i] < minValue )
                {
                    minValue = sum[i];
                    optimalFilter = i;
                }
            }

            if( header.colorType == 3 )
            {
                // Palette rows always use filter 0, whatever the sums.
                optimalFilter = 0;
            }

            // Reruns the chosen filter, because filteredScanLine still holds filter 4's output
            // from the trials.
            switch( optimalFilter )
            {
                case 0:
                    filteredScanLine = FilterType0.filter( scanLine, prevScanLine );
                    break;

                case 1:
                    filteredScanLine = FilterType1.filter( scanLine, prevScanLine, sampleSize );
                    break;

                case 2:
                    filteredScanLine = FilterType2.filter( scanLine, prevScanLine );
                    break;

                case 3:
                    filteredScanLine = FilterType3.filter( scanLine, prevScanLine, sampleSize );
                    break;

                case 4:
                    filteredScanLine = FilterType4.filter( scanLine, prevScanLine, sampleSize );
                    break;
            }

            // prevScanLine must receive the raw row, and only after filtering, because every
            // filter takes the unfiltered row above.
            for( int i = 0; i < scanLine.length; i++ )
            {
                prevScanLine[i] = scanLine[i];
            }

            // Each row written is the filter byte followed by width times sampleSize bytes.
            deflater.write( filteredScanLine, 0, filteredScanLine.length );

            currentY++;
        }

        // close finishes the deflate stream, so byteArray holds complete zlib data before it is
        // copied.
        deflater.close();
        
        byte[] data = byteArray.toByteArray();

        return new Chunk( data.length, 1229209940, data, 0 ); // IDAT
    }

    /**
     * The single-byte IHDR fields are bytes so createHeaderChunk can store them directly.
     */
    private class Header
    {
        public int width = 0;
        public int height = 0;
        public byte bitDepth = 0;
        public byte colorType = 0;
        public byte compressMethod = 0;
        public byte filterMethod = 0;
        public byte interlaceMethod = 0;
    }

    private Header header = new Header();
    /**
     * Row being read, advanced once per row in createDataChunk.
     */
    private int currentY = 0;
}
