package com.tridium.mbus.utils;

import static org.junit.Assert.*;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusResponseMessage;

import javax.baja.status.BStatusNumeric;

import org.junit.Test;

public class MbusDecodeVariableFrameTest
{
  @Test public void modeTwoReplyHasTheLongHeaderAndHighBytesFirst() throws Exception
  {
    BMbusDevice dev = new BMbusDevice();
    dev.setHeaderType(BMbusHeaderTypes.byte12Mode2);
    byte[] frame = MbusStringConvertor.calc("68 15 15 68 08 05 76 78 56 34 12 74 52 01 04 00 00 00 00 04 06 00 00 D4 31 6D 16");
    MbusReceivedLongFrame f = new MbusReceivedLongFrame(new MbusResponseMessage(frame), null, dev, false);
    assertEquals(1, f.getData().size());
    BMbusPointData energy = (BMbusPointData)f.getData().get(0);
    assertEquals("energy", energy.getDescription());
    assertEquals(54321000, ((BStatusNumeric)energy.getValue()).getValue(), 0);
  }

  @Test public void aRecordWithTwoVifExtensionsKeepsTheNextRecordInPlace() throws Exception
  {
    // 04 FD 97 75: extended VIF with two extension bytes, then 04 13: volume 123.456 m3
    byte[] frame = MbusStringConvertor.calc("68 1D 1D 68 08 05 72 78 56 34 12 74 52 01 04 00 00 00 00 04 FD 97 75 01 00 00 00 04 13 40 E2 01 00 A6 16");
    MbusReceivedLongFrame f = new MbusReceivedLongFrame(new MbusResponseMessage(frame), null, new BMbusDevice(), false);
    assertEquals(2, f.getData().size());
    BMbusPointData volume = (BMbusPointData)f.getData().get(1);
    assertEquals("volume", volume.getDescription());
    assertEquals(123.456, ((BStatusNumeric)volume.getValue()).getValue(), 1e-9);
  }
}
