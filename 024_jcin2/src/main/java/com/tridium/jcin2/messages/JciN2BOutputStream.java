package com.tridium.jcin2.messages;

/**
 * Encodes values as BACnet-style tagged data. The static methods fill a caller-supplied array from
 * an offset and do no bounds checks, so an array that is too short throws
 * ArrayIndexOutOfBoundsException. The instance methods produce the same bytes through this
 * stream's write calls.
 */
public class JciN2BOutputStream extends JciN2OOutputStream
{
  public static JciN2BOutputStream makeN2B()
  {
    return new JciN2BOutputStream();
  }

////////////////////////////////////////////////////////////////
// Encoding for specific Asn types
////////////////////////////////////////////////////////////////

/**
* Write a boolean value into the given buffer
*/
  public static void writeAsnBoolean(byte[] buf, int offset, boolean b)
  {
    // The boolean travels in the tag's length field as 1 or 0, so only the tag byte is written and
    // no data byte follows.
    writePrimitiveApplicationTag(buf, offset, JciN2MessageConst.ASN_BOOLEAN, b ? 1 : 0);
  }

/**
 * Write the specified unsigned integer into the specified byte buffer.
 * The unsigned integer value will take up 1, 2, 3, or 4 bytes depending
 * on the value.  The format follows Bacnet conventions for application tags.
 * @param buf the buffer into which the write occurs
 * @param offset the offset from which to write
 * @param val the number to write
 */
  public static void writeAsnUnsigned(byte[] buf, int offset, long val)
  {
    if (val<0) throw new IllegalArgumentException("Unsigned integer values must be >= 0.");

    // Only the data bytes are written here; unlike the stream version, no tag byte precedes them.
    // For example 2 puts the single byte 0x02 at buf[offset].
    int len = findIntegerLength(val);
    writeIntegerData(buf, offset, val, len);
  }

/**
 * Write the specified unsigned integer into the specified byte buffer.
 * The unsigned integer value will take up 1, 2, 3, or 4 bytes depending
 * on the specified length.  The format follows Bacnet conventions for application tags.
 * @param buf the buffer into which the write occurs
 * @param offset the offset from which to write
 * @param val the number to write
 * @param len the length of the data to write out (1, 2, 3, or 4)
 */
  public static void writeAsnUnsigned(byte[] buf, int offset, long val, int len)
  {
    if (val<0) throw new IllegalArgumentException("Unsigned integer values must be >= 0.");
    // len is not checked against the value. The value is written big-endian in exactly len bytes,
    // and higher bytes that don't fit are dropped. For example 2 with len 2 gives 0x00 0x02.
    writeIntegerData(buf, offset, val, len);
  }

/**
 * Write the specified real into the specified byte buffer.
 * The real value will take up 4 bytes.
 * The format follows Bacnet conventions for application tags.
 * @param buf the buffer into which the write occurs
 * @param offset the offset from which to write
 * @param val the real to write
 */
  public static void writeAsnReal(byte[] buf, int offset, double val)
  {
    // The double is narrowed to float, then written as 4 raw IEEE 754 bytes with no tag.
    encodeReal(buf, offset, (float) val);
  }

/**
 * Write the specified enumerated into the specified byte buffer.
 * The enumerated value will take up 1, 2, 3, or 4 bytes depending
 * on the value.  The format follows Bacnet conventions for application tags.
 * @param buf the buffer into which the write occurs
 * @param offset the offset from which to write
 * @param val the number to write
 */
  public static void writeAsnEnumerated(byte[] buf, int offset, int val)
  {
    // Zero is accepted; only negative values are rejected.
    if (val<0) throw new IllegalArgumentException("Enumerated values must be greater than zero.");

    int len = findIntegerLength(val);
    writeIntegerData(buf, offset, val, len);
  }

////////////////////////////////////////////////////////////////
// Opening and closing tags
////////////////////////////////////////////////////////////////

  public void writeOpeningTag( int tagNumber)
  {
    // Opening and closing tags are always context class. They carry 6 or 7 in the length field,
    // and no length or data follows.
    writeTag( tagNumber, JciN2MessageConst.CONTEXT_TAG, JciN2MessageConst.OPENING_TAG);
  }

  public void writeClosingTag( int tagNumber)
  {
    writeTag( tagNumber, JciN2MessageConst.CONTEXT_TAG, JciN2MessageConst.CLOSING_TAG);
  }
/**
 * Write the data contained in the provided buffer into the N2B packet.
 * This is an optimization to allow write operations containing large regions of data to
 * perform the write operation as one call
 * @param buf the byte array containing the data to write
 */

  public void write( byte[] buf)
  {
    // A null array throws NullPointerException here.
    write(buf, 0, buf.length);
  }

////////////////////////////////////////////////////////////////
// Encoding for specific Asn types
////////////////////////////////////////////////////////////////

  public void writeAsnBoolean(boolean b)
  {
    writePrimitiveApplicationTag( JciN2MessageConst.ASN_BOOLEAN, b ? 1 : 0);
  }

/**
 * Write the specified unsigned integer into the output stream.
 * The unsigned integer value will take up 1, 2, 3, or 4 bytes depending
 * on the value.  The format follows Bacnet conventions for application tags.
 * @param val the number to write
 */
  public void writeAsnUnsigned(long val)
  {
    if (val<0) throw new IllegalArgumentException("Unsigned integer values must be >= 0.");

    int len = findIntegerLength(val);
    // The tag goes first, then the data. For example 300 (0x12C) needs 2 bytes and is written as
    // 0x22 0x01 0x2C.
    writePrimitiveApplicationTag(JciN2MessageConst.ASN_UNSIGNED, len);
    writeIntegerData(val, len);
  }

/**
 * Write the specified real into the output stream.
 * The real value will take up 4 bytes.
 * The format follows Bacnet conventions for application tags.
 * @param val the real to write
 */
  public void writeAsnReal(double val)
  {
    // A real always has length 4, so the tag byte is 0x44 and 4 float bytes follow.
    writePrimitiveApplicationTag(JciN2MessageConst.ASN_REAL, 4);
    encodeReal((float) val);
  }

/**
 * Write the specified enumerated into the output stream.
 * The enumerated value will take up 1, 2, 3, or 4 bytes depending
 * on the value.  The format follows Bacnet conventions for application tags.
 * @param val the number to write
 */
  public void writeAsnEnumerated(int val)
  {
    if (val<0) throw new IllegalArgumentException("Enumerated values must be greater than zero.");

    int len = findIntegerLength(val);
    // For example 5 is written as tag byte 0x91, then 0x05.
    writePrimitiveApplicationTag(JciN2MessageConst.ASN_ENUMERATED, len);
    writeIntegerData(val, len);
  }

////////////////////////////////////////////////////////////////
// ASN.1 encoding helpers
////////////////////////////////////////////////////////////////

/**
 * Finds the minimum number of bytes necessary to encode
 * the value val.  Negative values are counted following twos complement
 * convention for signed ints and bytes.
 */
  private final static int findIntegerLength(long val)
  {
    // Zero still takes one data byte.
    if (val==0) return 1;

    if (val>0)
    {
      // Values wider than 32 bits are rejected because at most 4 data bytes are ever written.
      if (val>0xFFFFFFFFL)
        throw new IllegalArgumentException("Number too big for Asn conversion: "+Long.toHexString(val));

      // Returns the position of the highest nonzero byte. For example 0x12C gives 2 and 0x01000000
      // gives 4.
      if ((val&0xFF000000L)!=0) // 4 byte number
        return 4;
      else if ((val&0x00FF0000L)!=0)
        return 3;
      else if ((val&0x0000FF00L)!=0)
        return 2;
      else
        return 1;
    }
    else // val < 0
    {
      if (val < ((long) Integer.MIN_VALUE))
        throw new IllegalArgumentException("Number too big for Asn conversion: "+Long.toHexString(val));

      // A negative value may drop a leading 0xFF byte only if the next lower byte still has its
      // top bit set, so the sign survives. For example -128 (...FF80) needs 1 byte, while -129
      // (...FF7F) needs 2.
      if ((val&0xFF000000L)!=0xFF000000L) // 4 byte number
        return 4;
      else if ((val&0x00800000L)==0)
        return 4;
      else if ((val&0x00FF0000L)!=0x00FF0000L)
        return 3;
      else if ((val&0x00008000L)==0)
        return 3;
      else if ((val&0x0000FF00L)!=0x0000FF00L)
        return 2;
      else if ((val&0x00000080L)==0)
        return 2;
      else
        return 1;
    }
  }

////////////////////////////////////////////////////////////////
// Static encoding methods
////////////////////////////////////////////////////////////////

  private static final int writePrimitiveApplicationTag(byte[] buf, int offset, int tagNumber, int length)
  {
    return writePrimitiveTag(buf, offset, tagNumber, JciN2MessageConst.APPLICATION_TAG, length);
  }

  private static final int writePrimitiveContextTag(byte[] buf, int offset, int tagNumber, int length)
  {
    return writePrimitiveTag(buf, offset, tagNumber, JciN2MessageConst.CONTEXT_TAG, length);
  }

  private static final int writePrimitiveTag(byte[] buf, int offset, int tagNumber, int classNum, int length)
  {
    int lvt;
    int total;

    // Lengths 0 to 4 fit in the 3-bit length field. A length of 5 or more stores the marker 5, and
    // an extended length follows.
    if (length<=JciN2MessageConst.LVT_EXTENDED_LENGTH-1) lvt = length;
    else lvt = JciN2MessageConst.LVT_EXTENDED_LENGTH;

    total = writeTag(buf, offset, tagNumber, classNum, lvt);
    if (lvt == JciN2MessageConst.LVT_EXTENDED_LENGTH)
    {
      total += writeExtendedLength(buf, offset+total, length);
    }
    return total;
  }

  private static final int writeTag(byte[] buf, int offset, int tagNumber, int classNum, int lvt)
  {
    int offSav = offset;

    // Tag numbers 0 to 14 fit in the upper nibble. Numbers 15 to 254 put 0xF0 in the byte and the
    // number in a following byte; for example context tag 20 with length 3 gives 0xFB 0x14. 255 is
    // reserved.
    if (tagNumber <= 14)
    {
      buf[offset++] = (byte) ((tagNumber << JciN2MessageConst.TAG_NUMBER_SHIFT) | classNum | lvt);
    }
    else if (tagNumber <= JciN2MessageConst.TAG_NUMBER_RESERVED-1)
    {
      buf[offset++] = (byte) (JciN2MessageConst.EXTENDED_TAG_NUMBER | classNum | lvt);
      buf[offset++] = (byte) tagNumber;
    }
    else
    {
      throw new IllegalArgumentException("Tag number > 254 not permitted !");
    }
    return (offset-offSav);
  }

  private static final int writeExtendedLength(byte[] buf, int offset, int length)
  {
    int offSav = offset;

    // Lengths below 5 belong in the length field itself and are refused here.
    if (length<=JciN2MessageConst.LVT_EXTENDED_LENGTH-1)
    {
      throw new IllegalArgumentException("Length too small to be extended");
    }
    else if (length <= JciN2MessageConst.LENGTH_FLAG_254_TO_65535-1)
    {
      // Lengths 5 to 253 take one byte.
      buf[offset++] = (byte) (length);
    }
    else if (length <= 65535)
    {
      // Lengths 254 to 65535 are flag 254 followed by two bytes big-endian, so 300 gives 0xFE 0x01
      // 0x2C.
      int msh = (length&0x0000FF00)>>8;
      int lsh = (length&0x000000FF);

      buf[offset++] = (byte) JciN2MessageConst.LENGTH_FLAG_254_TO_65535;
      buf[offset++] = (byte) msh;
      buf[offset++] = (byte) lsh;
    }
    else // length > 65535
    {
      // Lengths above 65535 are flag 255 followed by four bytes big-endian.
      int mshh = (length&0xFF000000)>>24;
      int mlsh = (length&0x00FF0000)>>16;
      int lmsh = (length&0x0000FF00)>>8;
      int llsh = (length&0x000000FF);

      buf[offset++] = (byte) JciN2MessageConst.LENGTH_FLAG_GREATER_THAN_65535;
      buf[offset++] = (byte) mshh;
      buf[offset++] = (byte) mlsh;
      buf[offset++] = (byte) lmsh;
      buf[offset++] = (byte) llsh;
    }
    return (offset-offSav);
  }

  private static final int writeIntegerData(byte[] buf, int offset, long val, int len)
  {
    int offSav = offset;
    // Writes the most significant byte first.
    for (int i=1; i<=len; i++)
    {
      buf[offset++] = (byte) (val >> ((len-i)*8));
    }
    return (offset-offSav);
  }

  private static final int encodeReal(byte[] buf, int offset, float val)
  {
    int offSav = offset;
    // floatToIntBits collapses every NaN to one canonical bit pattern. For example 1.0f is written
    // as 0x3F 0x80 0x00 0x00.
    int encReal = Float.floatToIntBits(val);
    int shift = 24;
    for (int i=0; i<4; i++)
    {
      buf[offset++] = (byte) (encReal >> shift);
      shift -= 8;
    }
    return offset-offSav;
  }

////////////////////////////////////////////////////////////////
// Output stream encoding methods
////////////////////////////////////////////////////////////////

  private final void writePrimitiveApplicationTag(int tagNumber, int length)
  {
    writePrimitiveTag(tagNumber, JciN2MessageConst.APPLICATION_TAG, length);
  }

  private final void writePrimitiveContextTag(int tagNumber, int length)
  {
    writePrimitiveTag(tagNumber, JciN2MessageConst.CONTEXT_TAG, length);
  }

  private final void writePrimitiveTag(int tagNumber, int classNum, int length)
  {
    int lvt;

    // Uses the same thresholds as the static writePrimitiveTag.
    if (length<JciN2MessageConst.LVT_EXTENDED_LENGTH) lvt = length;
    else lvt = JciN2MessageConst.LVT_EXTENDED_LENGTH;

    writeTag(tagNumber, classNum, lvt);
    if (lvt == JciN2MessageConst.LVT_EXTENDED_LENGTH) writeExtendedLength(length);
  }

  private final void writeTag(int tagNumber, int classNum, int lvt)
  {
    if (tagNumber<=14)
    {
      write((( tagNumber << JciN2MessageConst.TAG_NUMBER_SHIFT) | classNum) | lvt);
    }
    else if (tagNumber<JciN2MessageConst.TAG_NUMBER_RESERVED)
    {
      write(JciN2MessageConst.EXTENDED_TAG_NUMBER | classNum | lvt);
      write(tagNumber);
    }
    else throw new IllegalArgumentException( "Tag number > 254 not permitted !");
  }

  private final void writeExtendedLength(int length)
  {
    if (length < JciN2MessageConst.LVT_EXTENDED_LENGTH) throw new IllegalArgumentException( "Length too small to be extended");
    else if (length < JciN2MessageConst.LENGTH_FLAG_254_TO_65535)
    {
      write(length);
    }
    else if (length <= 65535)
    {
      int msh = (length&0x0000FF00)>>8;
      int lsh = (length&0x000000FF);

      write(JciN2MessageConst.LENGTH_FLAG_254_TO_65535);
      write(msh);
      write(lsh);
    }
    else
    {
      int mshh = (length&0xFF000000)>>24;
      int mlsh = (length&0x00FF0000)>>16;
      int lmsh = (length&0x0000FF00)>>8;
      int llsh = (length&0x000000FF);

      write(JciN2MessageConst.LENGTH_FLAG_GREATER_THAN_65535);
      write(mshh);
      write(mlsh);
      write(lmsh);
      write(llsh);
    }
  }

  private final void writeIntegerData(long integer, int length)
  {
    for (int i=1; i<=length; i++)
    {
      write((int) (integer >> ((length-i)*8)));
    }
  }

  private final void encodeReal(float val)
  {
    int encReal = Float.floatToIntBits(val);
    int shift = 24;
    for (int i=0; i<4; i++)
    {
      write(encReal >> shift);
      shift -= 8;
    }
  }

////////////////////////////////////////////////////////////////
// Test stuff
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    byte[] b = new byte[10];
    for (int i=0; i<10; i++) b[i] = 0;

    // Expected output: only b[1] is 0x02, since no tag byte is written.
    writeAsnUnsigned(b, 1, 2);
    for (int i=0; i<10; i++) System.out.println("b["+i+"]:"+Integer.toHexString(b[i]));

    byte[] b2 = new byte[10];
    for (int i=0; i<10; i++) b2[i] = 0;

    // Expected output: b2[1] is 0x00 and b2[2] is 0x02.
    writeAsnUnsigned(b2, 1, 2, 2);
    for (int i=0; i<10; i++) System.out.println("b2["+i+"]:"+Integer.toHexString(b2[i]));
  }
}
