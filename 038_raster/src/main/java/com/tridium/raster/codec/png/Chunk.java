package com.tridium.raster.codec.png;

/**
 * One PNG chunk: its data length, type code, data and CRC.
 */
public class Chunk
{
    public Chunk( int length, int type, byte[] data, int crc )
    {
        this.length = length;
        this.type = type;
        this.data = data;
        this.crc = crc;
    }

    public int getLength()
    {
        return length;
    }

    public int getType()
    {
        return type;
    }

    public byte[] getData()
    {
        return data;
    }

    /**
     * A chunk is critical when bit 5 of its first type byte is clear.
     */
    public boolean isCritical()
    {
        return ( type & 0x20000000 ) == 0;
    }

    private int length;
    private int type;
    private byte[] data;
    private int crc;
}
