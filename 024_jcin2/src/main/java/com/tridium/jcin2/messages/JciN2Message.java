package com.tridium.jcin2.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Abstract Metasys N2 OpenMessage.
 */
public abstract class JciN2Message extends Message implements JciN2MessageConst
{
  protected int address;

/**
 * Return this message's N2 destination address.
 */
  public int getAddress()
  {
    return address;
  }

/**
 * Set this message's N2 destination address.
 */
  public void setAddress( int address)
  {
    this.address = address;
  }

/**
 * Write a message to the output stream given.
 */
  public void write( OutputStream out)
  {
    // Exceptions from toBytes or the stream are printed and rethrown unchecked, so the caller can tell
    // that nothing was sent.
    try
    {
      out.write( toBytes());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * The received message must be a JciN2ReceivedMessage, or the cast throws ClassCastException.
   * Subclasses supply the response through getResponse.
   */
  public final Message toResponse( ReceivedMessage msg)
  {
    return getResponse( (JciN2ReceivedMessage) msg);
  }
  abstract JciN2Response getResponse( JciN2ReceivedMessage msg);
  /**
   * The default does nothing; subclasses may override it.
   */
  void readBytes( JciN2InputStream in) {}

///////////////////////////////////////////////////////////////////////
// write bytes methods
///////////////////////////////////////////////////////////////////////

  abstract byte[] toBytes();

/**
 * Write the next byte of data from the output stream and removes escaped SOM, EOM and Transparency characters.
 */
  public abstract void writeChar(int b);

/**
 * Write the next byte of data from the output stream and interpret it as a byte (range 0..255).
 */
  public abstract void writeByte(int b);

  public abstract void writeInt( int b);

  public abstract void writeLong( int b);

  public abstract void writeFloat( double b);

///////////////////////////////////////////////////////////////////////
// Debug
///////////////////////////////////////////////////////////////////////

  public String toDebugString()
  {
    StringBuffer debug = new StringBuffer( "N2 Tx:");

    // Rebuilds the bytes with toBytes rather than reusing the bytes last sent.
    byte[] b = toBytes();
    StringWriter buf = new StringWriter();
    ByteArrayUtil.hexDump(new PrintWriter(buf), b, 0, b.length);

    debug.append( "\n" + buf.toString());
    return debug.toString();
  }

  /**
   * Prints to standard output.
   */
  static final void d( String s)
  {
    System.out.println( s);
  }

/**
 * Construct a new message.
 */
  public JciN2Message( int address)
  {
    this.address = address;
  }
}
