package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.nre.util.Array;
import javax.baja.sys.BStation;

import org.junit.Test;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

/**
 * The global point extension manager's save: the view's load sits behind the brand check (which
 * the licence refuses), so the test makes the rows that the load makes for each control point
 * under Drivers and saves them.
 */
public class BJciGlobalPtExtMgrTest
{
  @Test public void saveAddsAndRemovesExtensionsOnEveryPoint() throws Exception
  {
    BStation station = new BStation();
    BJciN2Network n2 = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    BNumericWritable sat = new BNumericWritable();
    sat.add("trend", new BNumericIntervalHistoryExt());
    BBooleanWritable fan = new BBooleanWritable();
    ahu.getPoints().add("SAT", sat);
    ahu.getPoints().add("FAN", fan);
    n2.add("Ahu1", ahu);
    station.getDrivers().add("N2", n2);

    BJciGlobalPtExtMgr mgr = new BJciGlobalPtExtMgr();
    mgr.driverContainer = station.getDrivers();
    BJciGlobalPtExtMgr.Row satRow = mgr.new Row(sat, n2, ahu);
    BJciGlobalPtExtMgr.Row fanRow = mgr.new Row(fan, n2, ahu);
    Array rows = new Array(BJciGlobalPtExtMgr.Row.class);
    rows.add(satRow);
    rows.add(fanRow);
    mgr.rows = rows;

    // an alarm copied from the built-in boolean prototype onto the fan, the trend taken off the supply air
    fanRow.toggleAlarm();
    fanRow.selectedExtensions.add(mgr.getDefaultProtos()[4].getChildren(BAlarmSourceExt.class)[0]);
    fanRow.selectedExtensionNames.add("Alarm");
    satRow.toggleTrend();
    mgr.doSaveValue(null, null);

    assertEquals(1, fan.getChildren(BAlarmSourceExt.class).length);
    assertEquals(0, sat.getChildren(BHistoryExt.class).length);
  }

  @Test public void saveKeepsAnAlarmExtensionWhoseTransitionsAreOff() throws Exception
  {
    BStation station = new BStation();
    BJciN2Network n2 = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    BBooleanWritable fan = new BBooleanWritable();
    BAlarmSourceExt alarm = new BAlarmSourceExt();
    alarm.set(BAlarmSourceExt.alarmEnable, BAlarmTransitionBits.EMPTY);
    fan.add("alarm", alarm);
    ahu.getPoints().add("FAN", fan);
    n2.add("Ahu1", ahu);
    station.getDrivers().add("N2", n2);

    BJciGlobalPtExtMgr mgr = new BJciGlobalPtExtMgr();
    mgr.driverContainer = station.getDrivers();
    Array rows = new Array(BJciGlobalPtExtMgr.Row.class);
    rows.add(mgr.new Row(fan, n2, ahu));
    mgr.rows = rows;
    mgr.doSaveValue(null, null);

    assertEquals(1, fan.getChildren(BAlarmSourceExt.class).length);
  }
}
