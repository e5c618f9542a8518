package com.tridium.platDataRecovery.block;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

import javax.baja.dataRecovery.IDataRecoveryRecord;

/**
 * One record of a block file: a used flag (cleared when an update replaces the record),
 * the source's id byte, the key length, the data length, then the key and the data.
 */
public class DataRecoveryBlock
  implements IDataRecoveryRecord
{
  /** The flag, source id, key length and data length in front of every record. */
  public static final int fixedFieldsOfUsedBlockHeaderSize = 8;

  static final byte FREE = 0;
  static final byte USED = 1;

  public DataRecoveryBlock(byte source, byte[] key, byte[] data)
  {
    this.source = source;
    this.key = key;
    this.data = data;
    this.used = true;
  }

  public byte getDataRecoverySourceIdentifier() { return source; }
  public byte[] getKey() { return key; }
  public byte[] getData() { return data; }

  /** Whether a later update has replaced this record. */
  public boolean isUsed() { return used; }

  /** Bytes the record takes in a file. */
  public int size() { return fixedFieldsOfUsedBlockHeaderSize + key.length + data.length; }

  void write(DataOutput out)
    throws IOException
  {
    out.writeByte(USED);
    out.writeByte(source);
    out.writeShort(key.length);
    out.writeInt(data.length);
    out.write(key);
    out.write(data);
  }

  /**
   * Reads the next record, or null at the end of the records: the end of the file, a torn
   * record (a write cut off by a power loss) or bytes that are no record flag.
   */
  static DataRecoveryBlock read(DataInput in)
    throws IOException
  {
    try
    {
      byte flag = in.readByte();
      if (flag != USED && flag != FREE) return null;
      byte source = in.readByte();
      byte[] key = new byte[in.readUnsignedShort()];
      int length = in.readInt();
      if (length < 0) return null;
      byte[] data = new byte[length];
      in.readFully(key);
      in.readFully(data);
      DataRecoveryBlock block = new DataRecoveryBlock(source, key, data);
      block.used = flag == USED;
      return block;
    }
    catch (EOFException e)
    {
      return null;
    }
  }

  final byte source;
  final byte[] key;
  final byte[] data;
  boolean used;
}
