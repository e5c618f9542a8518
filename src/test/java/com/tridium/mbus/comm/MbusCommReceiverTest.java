package com.tridium.mbus.comm;

import static org.junit.Assert.*;

import com.tridium.mbus.messages.MbusReceivedMessage;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MbusCommReceiverTest
{
  static MbusReceivedMessage receive(int... bytes) throws Exception
  {
    byte[] b = new byte[bytes.length];
    for (int i = 0; i < b.length; i++) b[i] = (byte)bytes[i];
    MbusCommReceiver r = new MbusCommReceiver();
    r.setInputStream(new ByteArrayInputStream(b));
    return (MbusReceivedMessage)r.receive();
  }

  @Test public void singleCharacterIsOneByteAndFramesNeedTheirChecksum() throws Exception
  {
    MbusReceivedMessage ack = receive(0xE5, 0xE5);
    assertEquals(1, ack.getLength());
    assertTrue(ack.getSuccessfulResponse());
    assertTrue(receive(0x10, 0x5B, 0x01, 0x5C, 0x16).getSuccessfulResponse());
    assertFalse(receive(0x10, 0x5B, 0x01, 0x5D, 0x16).getSuccessfulResponse());
    MbusReceivedMessage control = receive(0x68, 0x03, 0x03, 0x68, 0x53, 0x01, 0xBB, 0x0F, 0x16);
    assertEquals(9, control.getLength());
    assertTrue(control.getSuccessfulResponse());
  }
}
