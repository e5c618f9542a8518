package com.tridium.mbus;

import static org.junit.Assert.*;

import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusCommandTypes;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.mspec.BManuSpecDataNetworkExt;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.point.BMbusProxyExt;
import com.tridium.mbus.types.BMbusCommand;

import java.util.concurrent.CountDownLatch;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;

import org.junit.After;
import org.junit.Test;

public class BMbusProxyExtTest
{
  MbusLine line;

  @After public void close() throws Exception { line.close(); }

  static BMbusProxyExt point(BMbusDevice dev, String name, BControlPoint pt, BMbusUnit unit, String description, int record, int storage)
  {
    BMbusProxyExt ext = new BMbusProxyExt();
    ext.setMbusUnit(unit);
    ext.setDescription(description);
    ext.setRecordNumber(record);
    ext.setStorageNumber(storage);
    pt.setProxyExt(ext);
    dev.getPoints().add(name, pt);
    return ext;
  }

  static double value(BMbusDevice dev, String name)
  {
    return ((BStatusNumeric)((BControlPoint)dev.getPoints().get(name)).getStatusValue()).getValue();
  }

  @Test public void pollReadsRecordsOfEveryTelegramAndTheManufacturerData() throws Exception
  {
    line = new MbusLine(false, true);
    BManuSpecDataNetworkExt spec = new BManuSpecDataNetworkExt();
    line.net.add("spec", spec);
    BManuSpecDefElement element = new BManuSpecDefElement();
    element.setDataType(2);   // 16 bit integer at the start of the manufacturer data
    spec.add("word0", element);

    BMbusDevice heat = line.device("heat", 1);
    BMbusProxyExt energy = point(heat, "energy", new BNumericPoint(), BMbusUnit.wattHours, "energy", 1, 0);
    point(heat, "storedEnergy", new BNumericPoint(), BMbusUnit.wattHours, "energy", 1, 1);
    point(heat, "flowTemp", new BNumericPoint(), BMbusUnit.degreesCelsius, "flowTemperature", 1, 0);
    point(heat, "word0", new BNumericPoint(), BMbusUnit.none, "", 1, 0).setManuSpecDefElementOrd(element.getSlotPathOrd());
    BMbusDevice water = line.device("water", 2);
    point(water, "volume", new BNumericPoint(), BMbusUnit.cubicMeters, "volume", 1, 0);
    point(water, "clock", new BStringPoint(), BMbusUnit.none, "dateAndTime", 2, 0).setNumberType(BMbusNumberType.dateIp);
    Thread.sleep(1000);

    assertEquals(12345000, value(heat, "energy"), 0);
    assertEquals("watt hour", energy.getDeviceFacets().get("units").toString());
    assertEquals(12000000, value(heat, "storedEnergy"), 0);
    assertEquals(65.2, value(heat, "flowTemp"), 1e-9);
    assertEquals(0x0201, value(heat, "word0"), 0);
    assertEquals(123.456, value(water, "volume"), 1e-9);
    String clock = ((BStatusString)((BControlPoint)water.getPoints().get("clock")).getStatusValue()).getValue();
    assertTrue(clock, clock.startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
  }

  @Test public void writeSendsDifVifAndValueAndReportsTheAcknowledgement() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusProxyExt ext = new BMbusProxyExt();
    ext.setMbusDifCode(BMbusCommandCodes.mbus_integer32bit);
    ext.setMbusVifCode(BMbusVifCodes.dateAndTime);
    BNumericWritable pt = new BNumericWritable();
    pt.setProxyExt(ext);
    line.device("heat", 1).getPoints().add("clock", pt);
    ext.setWriteValue(new BStatusNumeric(0x2A3B4C5D));
    ext.write(null);
    assertArrayEquals(new byte[] { 0x5D, 0x4C, 0x3B, 0x2A }, line.meters.get("12345678").data("046D"));
    assertFalse(ext.getStatus().isFault());

    line.meters.get("12345678").primary = 9;   // no meter answers at 1 any more
    ext.write(null);
    assertTrue(ext.getStatus().isFault());
  }

  @Test public void commandSendsTheDatesOnTheWorkerOfATcpNetwork() throws Exception
  {
    line = new MbusLine(true, true);
    BMbusCommand cmd = new BMbusCommand();
    cmd.setCommandType(BMbusCommandTypes.currentDateAndTime);
    BMbusCommand child = new BMbusCommand();
    child.setCommandType(BMbusCommandTypes.currentDate);
    cmd.add("date", child);
    line.device("heat", 1).add("setClock", cmd);
    cmd.post(BMbusCommand.execute, null, null);
    CountDownLatch done = new CountDownLatch(1);
    ((com.tridium.basicdriver.BBasicNetwork)line.net).postAsync(done::countDown);
    done.await();
    byte[] sent = line.meters.get("12345678").lastData;
    assertEquals(10, sent.length);
    assertArrayEquals(new byte[] { 0x04, 0x6D }, new byte[] { sent[0], sent[1] });
    assertArrayEquals(new byte[] { 0x02, 0x6C }, new byte[] { sent[6], sent[7] });
    assertArrayEquals(new byte[] { sent[2], sent[3], sent[4], sent[5] }, line.meters.get("12345678").data("046D"));
  }

  @Test public void nestedCommandSendsToTheDeviceAboveItsParent() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusCommand cmd = new BMbusCommand();
    BMbusCommand child = new BMbusCommand();
    child.setCommandType(BMbusCommandTypes.currentDateAndTime);
    cmd.add("clock", child);
    line.device("heat", 1).add("commands", cmd);
    child.doExecute();
    byte[] sent = line.meters.get("12345678").lastData;
    assertArrayEquals(new byte[] { 0x04, 0x6D }, new byte[] { sent[0], sent[1] });
  }

  @Test public void presetCommandSendsItsOwnDate() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusCommand cmd = presetClock();
    line.device("heat", 1).add("setClock", cmd);
    cmd.doExecute();
    // type F: minute; hour with the hundred years since 1900 (bit 5); day with year bits 0-2;
    // month with year bits 3-6
    assertArrayEquals(new byte[] { 0x1E, 0x2A, 0x0F, 0x33 }, line.meters.get("12345678").data("046D"));
  }

  @Test public void presetChildSendsItsDateAsTheParentDoes() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusCommand cmd = presetClock();
    cmd.add("again", cmd.newCopy());
    line.device("heat", 1).add("setClock", cmd);
    cmd.doExecute();
    assertArrayEquals(new byte[] { 0x04, 0x6D, 0x1E, 0x2A, 0x0F, 0x33, 0x04, 0x6D, 0x1E, 0x2A, 0x0F, 0x33 }, line.meters.get("12345678").lastData);
  }

  /** A command that sets the meter's clock to 15 March 2024 10:30 (data record 046D). */
  static BMbusCommand presetClock()
  {
    BMbusCommand cmd = new BMbusCommand();
    cmd.setCommandType(BMbusCommandTypes.commandWithPresetDateAndTime);
    cmd.setCommand("046D");
    cmd.set(BMbusCommand.presetDateAndTime, javax.baja.sys.BAbsTime.make(2024, javax.baja.sys.BMonth.march, 15, 10, 30));
    return cmd;
  }
}
