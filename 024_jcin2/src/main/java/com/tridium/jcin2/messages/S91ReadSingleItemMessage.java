/*
 * Builds an S91 request to read one item whose address fits in a single byte. toBytes encodes the
 * address, command and item once, then caches the frame. The write helpers delegate to the stream
 * that toBytes creates, which stays null until toBytes is first called, so toBytes must run before
 * any of them.
 */
package com.tridium.jcin2.messages;

/**
 * N1 direct read message
 *
 */

public class S91ReadSingleItemMessage
  extends S91ReadMessage
{
  /**
   * Created by the first toBytes call and shared with the write helpers.
   */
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
      s91out.writeByte(address);
      s91out.writeByte(cmd);
      // The item is written as a single byte, unlike the extended address form in
      // S91ReadSingleItemExtMessage.
      s91out.writeByte(item);
      // The block checksum is appended before sumcheck produces the bytes that become the cached
      // frame.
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

  /**
   * S91ReadMessage.toString appends this fixed label after its own text.
   */
  public String toDebugString()
  {
    return new StringBuffer("S91ReadSingleItemMessage:").toString();
  }


/////////////////////////////////////////////////////////////////
//  Constructors
/////////////////////////////////////////////////////////////////
  private final void initDefaults()
  {
    cmd = READ_SINGLE_ITEM;
  }

  /**
   * Construct a new single item read message.
   */
  public S91ReadSingleItemMessage(int address,
                             int item)
  {
    super(address);
    initDefaults();
    this.item = item;
    // Repeats the command set by initDefaults, so the frame always carries READ_SINGLE_ITEM.
    this.cmd = READ_SINGLE_ITEM;
  }



  private byte[] byteMsg;
  private int    cmd;
  private int    item;
  private boolean write;
}
