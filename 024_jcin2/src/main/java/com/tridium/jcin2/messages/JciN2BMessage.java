package com.tridium.jcin2.messages;

/**
 * JciN2BMessage is the abstract base class of N2B messages sent thru
 * the framework to a device.
 *
 */
public abstract class JciN2BMessage
  extends JciN2Message
{
 
  /**
   * Default constructor
   */
    public JciN2BMessage(int address, int type)
    {
    super(address);
    this.request = type;
    }

///////////////////////////////////////////////////////////////
// Translation
///////////////////////////////////////////////////////////////

  /**
   * getResponse should create a new JciN2Response
   */
  JciN2Response getResponse(JciN2ReceivedMessage req) { return new JciN2BResponse(req); }
  
///////////////////////////////////////////////////////////////
// ProtocolMessage
///////////////////////////////////////////////////////////////

  /**
   * Byte array representation of this message
   */
  byte[] toBytes()
  {
    // The message is built once and cached. Resending the same object reuses its invoke id, and a
    // new id is drawn only on the first build.
    if (byteMsg == null)
    {
      n2bout = JciN2BOutputStream.makeN2B();
      n2bout.writeByte(address);
      n2bout.writeChar(11);
      n2bout.writeChar(request);
      // n2bMsg must already exist with at least 5 bytes. The invoke id goes into index 4 before
      // escaping, so an id equal to a framing byte still gets escaped.
      n2bMsg[4] = getNextInvokeId();
      // Only n2bMsg is escaped. The address and the two header characters are written unescaped.
      writeN2BData(n2bMsg);
      byteMsg = n2bout.sumcheck();
    }
    
    return byteMsg;
  }  

  /**
   * Write a single character for n2b message
   */
  public void writeChar(int data)
  {
    n2bout.writeChar(data);
  }

  
  /**
   * Write a single byte for n2b message
   */
  public void writeByte(int data)
  {
    n2bout.writeByte(data);
  }

  /**
   * Write an int.
   *
   * @param data is int value written.
   */
  public void writeInt(int data)
  {
    n2bout.writeInt(data);
  }
  
  /**
   * Write a long.
   *
   * @param data is long value written.
   */
  public void writeLong(int data)
  {
    n2bout.writeLong(data);
  }
  
  /**
   * Write a float.
   *
   * @param data is float value written.
   */
  public void writeFloat(double data)
  {
    n2bout.writeFloat(data);
  }


///////////////////////////////////////////////////////////////
// JciN2Message
///////////////////////////////////////////////////////////////

  /**
 * Construct a string representation of this message
 */
public String toString()
{
  return toDebugString();
}

///////////////////////////////////////////////////////////////
// N2BMessage
///////////////////////////////////////////////////////////////

  /**
   * getNextInvokeId 
   * @return invokeId for next message
   */
  protected byte getNextInvokeId()
  {
    // The counter is static and shared by every N2B message. As a byte it wraps from 127 to -128
    // and passes through 0, so ids repeat after 256 messages.
    synchronized(syncObject)
    {
    invokeId++;
    return invokeId;
    }
  }
  
  /**
   * writeN2BData
   * Write the message bytes, escaping the N2 framing characters.
   */
  protected void writeN2BData(byte[] msg)
  {
    // 0x0D, 0x10 and 0x3E go out as 10 02, 10 00 and 10 01, matching the unescape in
    // JciN2BInputStream.makeN2B. For example, 41 0D is sent as 41 10 02.
    for (int len = 0; len < msg.length; len++)
    {
      switch (msg[len])
      {
        case 0x0D:
          n2bout.write(0x10);
          n2bout.write(0x02);
        break;
        case 0x10:
          n2bout.write(0x10);
          n2bout.write(0x00);
        break;
        case 0x3E:
          n2bout.write(0x10);
          n2bout.write(0x01);
        break;
        default:
          n2bout.write(msg[len]);
      }  
    }
  }  
  
///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////
  
  // value used to uniquely identify n2b messages
  int request;  
  
  JciN2BOutputStream n2bout;

   /** byte array of complete message (header+data) **/
  byte[] byteMsg; 
  
  protected byte[] n2bMsg;

  
  /**
   * last invoke id handed out to an n2b message
   */
  protected static byte invokeId = 0x0;
  
  
  /**
   * The lock is static because invokeId is static. A per-instance lock would not serialize id
   * handout across messages.
   */
  private static Object syncObject = new Object();
  
}
