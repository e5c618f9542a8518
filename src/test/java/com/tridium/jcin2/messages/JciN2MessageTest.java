package com.tridium.jcin2.messages;

import static org.junit.Assert.*;

import org.junit.Test;

public class JciN2MessageTest
{
  static JciN2ReceivedMessage rx(String s) { byte[] b = s.getBytes(); return new JciN2ReceivedMessage(b, b.length); }

  static JciN2ReceivedMessage rx(byte[] b) { return new JciN2ReceivedMessage(b, b.length); }

  @Test public void requestsAreFramedInHexWithTheirChecksum()
  {
    // '>', address 05, read (1) of region 1, npa 3 sent as 02, attribute 03, then the low byte
    // of the sum of those digits
    assertEquals(">051102038C\r", new String(new N2OReadMessage(5, 1, 3, 3).toBytes()));
    // a long S91 write carries all four bytes of its value (valType 4)
    String s = new String(new S91WriteSingleItemExtMessage(4, 0x10, 0xC5, 0x12345678, 4).toBytes());
    assertTrue(s, s.startsWith(">04C5001012345678"));
  }

  @Test public void repliesAreCheckedAndNaksCarryTheirCode()
  {
    JciN2OResponse ok = new JciN2OResponse(rx("A0142280000F1\r"));
    assertFalse(ok.isError());
    assertEquals(1, ok.getIn().readByte());
    assertEquals(42.0, ok.getIn().readFloat(), 0);

    assertTrue(new JciN2OResponse(rx("A0142280000F2\r")).isError());

    JciN2OResponse nak = new JciN2OResponse(rx("N00\r"));
    assertTrue(nak.isNakError());
    assertEquals(0, nak.getErrorCode());
  }

  @Test public void n2bRepliesAreUnescaped()
  {
    // a read reply of the real 0.5 (44 3F 00 00 00) marked reliable (11), whose telegram type
    // 0x3E goes escaped as 10 01
    byte[] t = { 'A', 'B', '1', 0, 1, 0x30, 7, 0x12, 0x09, 0x05, 0x19, 0x10, 0x01, 0, 0, 3, 1, 0x00,
                 0x04, 0, 0, 0x0C, 0x3C, 0x2E, 0x11, 0x44, 0x3F, 0, 0, 0, 0x2F };
    byte[] f = new byte[t.length + 3];
    System.arraycopy(t, 0, f, 0, t.length);
    int sum = 0;
    for (int i = 1; i < t.length; i++) sum += t[i];
    f[t.length] = (byte)Character.toUpperCase(Character.forDigit((sum >> 4) & 0xF, 16));
    f[t.length + 1] = (byte)Character.toUpperCase(Character.forDigit(sum & 0xF, 16));
    f[t.length + 2] = '\r';

    N2BReadResponse r = new N2BReadResponse(rx(f));
    assertFalse(r.isError());
    assertEquals(7, r.getInvokeId());
    assertTrue(r.isReliable());
    try { assertEquals(0.5, r.readFloat(), 0); } catch (Exception e) { fail(e.toString()); }
  }

  @Test public void pingRecordsReadUnsignedValuesAndTheStatusAfterPriority() throws Exception
  {
    // a change of state of BI1: the unsigned 1 (21 01), signup 1, priority 8, then reliability 1
    // (unreliable), and the container close; its opening tag 0x3E goes escaped as 10 01
    byte[] t = { 'A', 'B', '0', 0, 1, 0x02, 0x02, 5, 0x12, 0x09, 0x05, 0x19, 42, 0, 0, 0, 0, 0x00,
                 0x04, 0, 0, 0x0C, 0x3C, 0x1E, 0x2A, 2, 0, 0x10, 0x01, 0x21, 1, 0x3F, 0x69, 1, 0x79, 8,
                 (byte)0x99, 1, 0x1F };
    byte[] f = java.util.Arrays.copyOf(t, t.length + 3);
    int sum = 0;
    for (int i = 1; i < t.length; i++) sum += t[i];
    System.arraycopy(String.format("%02X\r", sum & 0xFF).getBytes(), 0, f, t.length, 3);

    N2BPingResponse r = new N2BPingResponse(rx(f));
    assertTrue(r.next());
    assertEquals(1, r.readEnum());
    assertTrue(r.readBoolean());
    assertFalse(r.isReliable());
    assertFalse(r.next());
  }
}
