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
}
