package com.tridium.mbus.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.util.ByteArrayUtil;

/**
 * MbusReceivedMessage is a frame as the receiver read it from the bus: a single E5, a short frame
 * or a long frame. It is successful when the receiver found its checksum right.
 */
public class MbusReceivedMessage
    extends ReceivedMessage
{
  public byte[] getBytes() { return data; }

  public void setBytes( byte[] data ) { this.data = data; }

  public int getLength() { return data.length; }

  public String toDebugString() { return ByteArrayUtil.toHexString( data, 0, data.length ); }

  private byte[] data = new byte[0];
}
