package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.util.ByteArrayUtil;

/**
 * MbusResponseMessage
 *
 */
public class MbusResponseMessage
    extends ReceivedMessage
{
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private byte[] data;

////////////////////////////////////////////////////////////////
// Attribute access
////////////////////////////////////////////////////////////////

  /**
   * Gets the received message as a byte array.
   *
   * @return an array of bytes of the received message.
   */
  public byte[] getBytes()
  {
    return data;
  }

  /**
   * Gets the length of the message.
   *
   * @return the length of the message in bytes.
   */
  public int getLength()
  {
    return data.length;
  }

  /**
   * Gets the received message as a printable string.
   *
   * @return a String representation of the message.
   */
  public String toDebugString()
  {
    return ByteArrayUtil.toHexString( data, 0,  data.length );
  }

  /**
   * The checksum is the second-to-last byte, just before the stop byte. Arrays shorter than 2
   * bytes throw.
   */
  public int getChecksum()
  {
    return (int)data[ data.length-2 ] & 0xFF;
  }

  public int getPrimaryAddress()
  {
    if ( data == null )
    {
      return 0;
    }

    // A 5-byte short frame has its address at index 2. A long frame has it at index 5, after 68 L
    // L 68 C. Lengths 1 to 4 return 0.
    if ( data.length == 5 )
    {
      return (int)data[2] & 0xFF;
    }
    else if ( data.length > 5 )
    {
      return (int)data[5] & 0xFF;
    }
    return 0;
  }

  /**
   * Set the bytes for this object. This does not validate the data!
   *
   * @param msgBytes a byte array.
   */
  public void setBytes( byte[] msgBytes )
  {
    data = msgBytes;
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  /**
   * Check the message to see if it's valid.
   *
   * @return true if message is good.
   */
  private final boolean validate()
  {
    // This only re-checks the success flag that is already set. On failure it logs a trace line.
    if( getSuccessfulResponse() )
    {
      return true;
    }

    // Response was null
    if( MbusToolkit.getLog().isTraceOn() ){
      MbusToolkit.trace( "Response Message: read/write fail, null response" );
    }

    return false;
  }

  /**
   * Initialize the MbusResponseMessage attributes.
   */
  private final void init()
  {
    data = null;
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Default constructor. Creates an null response message object.
   */
  public MbusResponseMessage()
  {
    init();
    // There is no data, so getLength, getChecksum and toDebugString would throw.
    setSuccessfulResponse( false );
  }

  /**
   * Constructs a MbusResponseMessage object.
   *
   * @param msg a byte array of the response message.
   */
  public MbusResponseMessage( byte[] msg )
  {
    init();
    data = msg;
    setSuccessfulResponse( true );
  }

  /**
   * Constructs a MbusResponseMessage object.
   *
   * @param msg an int array of the response message.
   */
  public MbusResponseMessage( int[] msg )
  {
    init();
    byte[] bytes = new byte[msg.length];
    for ( int i = 0; i < msg.length; i++ )
    {
      // The narrowing cast keeps only the low 8 bits. For example, 0x1FF becomes 0xFF.
      bytes[i] = (byte)msg[i];
    }
    data = bytes;
    setSuccessfulResponse( true );
  }

  /**
   * Constructs a MbusResponseMessage object.
   *
   * @param msg a MbusReceivedMessage object.
   */
  public MbusResponseMessage( MbusReceivedMessage msg )
  {
    init();
    // The array is shared with msg, not copied. A null array makes the length check below throw.
    setBytes( msg.getBytes() );
    setSuccessfulResponse( msg.getSuccessfulResponse() );

    // Frames of 4 bytes or fewer keep the copied flag as it is.
    if( data.length > 4 )
    {
      setSuccessfulResponse( validate() );
    }
  }
}
