/*
 * Builds an S91 request that writes one value to an item whose address is written with writeB.
 * Each constructor stores one value and a type code. Two constructors fix the command to
 * WRITE_SINGLE_ITEM, and the other two take it from the caller. toBytes encodes the address,
 * command and item, then the value in the matching width, and caches the frame. The write helpers
 * use the stream that toBytes creates, so toBytes must run before any of them.
 */
package com.tridium.jcin2.messages;

/**
 * N1 direct write message
 *
 */

public class S91WriteSingleItemMessage
  extends S91ReadMessage
{
  private final static int WRITE_N = 0;
  private final static int WRITE_B = 1;
  private final static int WRITE_W = 2;
  /**
   * WRITE_W and WRITE_L equal the valType codes 2 and 4 that the valType constructor maps to them;
   * any other valType falls back to WRITE_B.
   */
  private final static int WRITE_L = 4;

  protected JciS91OutputStream s91out;

/////////////////////////////////////////////////////////////////
//  Converter methods
/////////////////////////////////////////////////////////////////
  public byte[] toBytes()
  {
    // The frame is built only on the first call; every later call returns the same cached array.
    if (byteMsg == null)
    {
      s91out = JciS91OutputStream.make();
      // Address, command and item all go through writeB, the same call used for byte-typed values,
      // rather than writeByte as in the other S91 messages here.
      s91out.writeB(address);
      s91out.writeB(cmd);
      s91out.writeB(item);
      // Every constructor sets type to one of these four codes, so exactly one value is appended.
      switch(type)
      {
        case WRITE_N:
          s91out.writeN(floatValue);
          break;
        case WRITE_B:
          s91out.writeB(intValue);
          break;
        case WRITE_W:
          s91out.writeW(intValue);
          break;
        case WRITE_L:
          s91out.writeL(longValue);
          break;
      }

      // The block checksum follows the value, then sumcheck produces the bytes that become the
      // cached frame.
      s91out.writeBlocksum();
      byteMsg = s91out.sumcheck();
    }

    return byteMsg;
  }


  /////////////////////////////////////////////////////////////////
//  Write methods
/////////////////////////////////////////////////////////////////

  public void writeChar(int ch)
  {
    s91out.writeChar(ch);
  }

  public void writeByte(int b)
  {
    s91out.writeByte(b);
  }

  public void writeInt(int i)
  {
    s91out.writeInt(i);
  }

  public void writeLong(int l)
  {
    s91out.writeLong(l);
  }

  public void writeFloat(double d)
  {
    s91out.writeFloat(d);
  }

/////////////////////////////////////////////////////////////////
//  Getters
/////////////////////////////////////////////////////////////////
  public int getCmd()
  {
    return cmd;
  }

/////////////////////////////////////////////////////////////////
//  Object
/////////////////////////////////////////////////////////////////

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append(" \ndevice   :").append(address);
    buf.append(" \ncmd      :").append(cmd);
    buf.append(" \nitem     :").append(item);
    buf.append(" \n");

    return buf.toString();
  }

  public String toDebugString()
  {
    return new StringBuffer("S91WriteSingleItemExtMessage:").toString();
  }


/////////////////////////////////////////////////////////////////
//  Constructors
/////////////////////////////////////////////////////////////////
  private final void initDefaults()
  {
    // Zeroes all three value fields, so only the field matching type carries data.
    floatValue = 0;
    intValue = 0;
    longValue = 0;
  }

//////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * Construct a new single item write message
   */
  public S91WriteSingleItemMessage(int address, int item, int value)
  {
    super(address);
    initDefaults();
    this.item = item;
    this.cmd = WRITE_SINGLE_ITEM;
    this.intValue=value;
    // A plain int written through this constructor always uses the byte width; use the valType
    // constructor to send a word or a long.
    this.type = WRITE_B;
  }

  /**
   * Construct a new single item write message
   */
  public S91WriteSingleItemMessage(int address, int item, double value)
  {
    super(address);
    initDefaults();
    this.item = item;
    this.cmd = WRITE_SINGLE_ITEM;
    this.floatValue = value;
    // The double is sent with writeN under the fixed WRITE_SINGLE_ITEM command.
    this.type = WRITE_N;
  }

  /**
   * valType picks the width: 2 sends a word, 4 sends a long, and anything else, including 1, sends
   * a byte.
   */
  public S91WriteSingleItemMessage(int address, int item, int writeByte, int value, int valType)
  {
    super(address);
    initDefaults();
    this.item = item;
    this.cmd = writeByte;
    this.intValue = value;
    this.type = WRITE_B;
    if (valType == 2)this.type =WRITE_W;
    // For long writes the int is widened into longValue with its sign kept, so a value of -1 with
    // valType 4 sends -1 through writeL.
    if (valType == 4){this.type =WRITE_L; this.longValue = value;}
  }

  /**
   * Takes a full long and a caller-supplied command; the type is always WRITE_L.
   */
  public S91WriteSingleItemMessage(int address, int item, int writeByte, long value)
  {
    super(address);
    initDefaults();
    this.item = item;
    this.cmd = writeByte;
    this.longValue = value;
    this.type = WRITE_L;
  }




  private byte[] byteMsg;
  private int    cmd;
  private int    item;
  private double floatValue;
  private int intValue;
  private long longValue;
  private int    type;
}
