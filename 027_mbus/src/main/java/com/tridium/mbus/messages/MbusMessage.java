package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.utils.MbusCrcGenerator;
import com.tridium.mbus.utils.MbusLogInputOutput;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.util.ByteArrayUtil;

/**
 * MbusMessage is a request to the meters, sent as a short frame (10 C A CS 16) or as a long frame
 * (68 L L 68 C A CI data CS 16, L = 3 + data); a control frame is a long frame without data. With
 * the frame count bit in use, the C field gets FCV (0x10) and, when the state is set, FCB (0x20).
 * Every request is answered except a broadcast to address 255.
 */
public abstract class MbusMessage
    extends Message
{
  public static final int SHORT_FRAME = 0x00;
  public static final int CONTROL_FRAME = 0x01;
  public static final int LONG_FRAME = 0x02;

  public void setStartCode( int startCode ) { this.startCode = startCode; }

  /** A short frame starts with 0x10, the others with 0x68. */
  public void setFrame( int frame ) { setStartCode( frame == SHORT_FRAME ? 0x10 : 0x68 ); }

  public void setCFieldNoFcb( int cField ) { this.cField = cField; }

  public void setFcBitInUse( boolean fcBitInUse ) { this.fcBitInUse = fcBitInUse; }

  public void setFcBitState( boolean fcBitState ) { this.fcBitState = fcBitState; }

  public void setAField( int aField ) { this.aField = aField; }

  public void setCiField( int ciField ) { this.ciField = ciField; }

  public void setBytes( byte[] data ) { this.data = data; }

  public BMbusBaudRate getMessageBaudRate() { return baudRate; }

  public void setMessageBaudRate( BMbusBaudRate baudRate ) { this.baudRate = baudRate; }

  public boolean getResponseExpected() { return aField != 0xFF; }

  /**
   * The frame as it goes on the bus.
   */
  public byte[] toBytes()
  {
    int c = cField;
    if ( fcBitInUse )
      c |= fcBitState ? 0x30 : 0x10;
    byte[] frame;
    if ( startCode == 0x10 )
    {
      frame = new byte[] { 0x10, (byte)c, (byte)aField, 0, 0x16 };
    }
    else
    {
      frame = new byte[data.length + 9];
      frame[0] = frame[3] = 0x68;
      frame[1] = frame[2] = (byte)( data.length + 3 );
      frame[4] = (byte)c;
      frame[5] = (byte)aField;
      frame[6] = (byte)ciField;
      System.arraycopy( data, 0, frame, 7, data.length );
      frame[frame.length - 1] = 0x16;
    }
    frame[frame.length - 2] = MbusCrcGenerator.mBus( frame );
    return frame;
  }

  public void write( OutputStream out )
    throws IOException
  {
    byte[] frame = toBytes();
    if ( MbusLogInputOutput.log.isTraceOn() )
      MbusLogInputOutput.log.trace( "Output:- " + ByteArrayUtil.toHexString( frame, 0, frame.length ) );
    out.write( frame );
  }

  public Message toResponse( ReceivedMessage msg )
  {
    return new MbusResponseMessage( (MbusReceivedMessage)msg );
  }

  private int startCode = 0x10;
  private int cField;
  private boolean fcBitInUse;
  private boolean fcBitState;
  private int aField;
  private int ciField = 0x51;
  private byte[] data = new byte[0];
  private BMbusBaudRate baudRate = BMbusBaudRate.baud300;
}
