package com.tridium.jcin2;

import static org.junit.Assert.*;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.jcin2.point.BJciN2BBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2OBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.point.BJciS91BooleanProxyExt;
import com.tridium.jcin2.point.BJciS91NumericProxyExt;
import com.tridium.jcin2.point.BSetpointAction;

import stubs.n2.N2Bus;

public class BJciN2ProxyExtTest
{
  N2Line line;
  BJciN2ODevice n2o;
  BJciN2BDevice vma;
  BJciDx9100Device dx;

  @Before public void open() throws Exception
  {
    line = new N2Line();
    n2o = line.device(new BJciN2ODevice(), 1);
    vma = line.device(new BJciN2BDevice(), 3);
    dx = line.device(new BJciDx9100Device(), 4);
  }

  @After public void close() throws Exception { line.close(); }

  static double value(BJciN2ProxyExt ext) { return ((BStatusNumeric)ext.getParentPoint().getStatusValue()).getValue(); }

  @Test public void readsShowTheDevicesValues() throws Exception
  {
    BJciN2ProxyExt ai = N2Line.point(n2o, "AI1", new BNumericPoint(), new BJciN2ONumericProxyExt(), 1, 1);
    BJciN2ProxyExt adi = N2Line.point(n2o, "ADI1", new BNumericPoint(), new BJciN2ONumericProxyExt(), 6, 1);
    BJciN2ProxyExt bi = N2Line.point(n2o, "BI1", new BBooleanPoint(), new BJciN2OBooleanProxyExt(), 2, 1);
    BJciN2ProxyExt vai = N2Line.point(vma, "AI1", new BNumericPoint(), new BJciN2BNumericProxyExt(), 1, 1);
    BJciN2ProxyExt vbd = N2Line.point(vma, "BD1", new BBooleanPoint(), new BJciN2BBooleanProxyExt(), 7, 1);
    BJciN2ProxyExt dai = N2Line.point(dx, "AI1", new BNumericPoint(), new BJciS91NumericProxyExt(), 1, 1);
    BJciN2ProxyExt dadi = N2Line.point(dx, "ADI1", new BNumericPoint(), new BJciS91NumericProxyExt(), 6, 1);
    dx.doPing();
    for (BJciN2ProxyExt ext : new BJciN2ProxyExt[] { ai, adi, bi, vai, vbd, dai, dadi }) ext.poll();

    assertEquals(21.5, value(ai), 0);
    assertEquals(3, value(adi), 0);
    assertEquals("true", bi.getParentPoint().getStatusValue().toString());
    assertEquals(19.5, value(vai), 0);
    assertEquals("true", vbd.getParentPoint().getStatusValue().toString());
    assertEquals(20.5, value(dai), 0);
    assertEquals(123456, value(dadi), 0);

    // the DX background poll brings the digital inputs to their points
    BJciN2ProxyExt dbi = N2Line.point(dx, "BI2", new BBooleanPoint(), new BJciS91BooleanProxyExt(), 2, 2);
    ((N2Bus.Dx)line.bus.get(4)).set(6, 0x02);
    for (int i=0; i<11; i++) dx.backgroundPoll();
    assertEquals("true", dbi.getParentPoint().getStatusValue().toString());
  }

  @Test public void changeOfStateReachesThePoints() throws Exception
  {
    BJciN2ProxyExt adf = N2Line.point(n2o, "ADF1", new BNumericPoint(), new BJciN2ONumericProxyExt(), 5, 1);
    BJciN2ProxyExt cov = new BJciN2BNumericProxyExt();
    cov.add("useCov", BBoolean.TRUE);
    N2Line.point(vma, "AO2", new BNumericPoint(), cov, 3, 2);
    line.settle();
    n2o.doPing();
    n2o.doPing();
    vma.doPing();
    vma.doPing();

    // AO1, with no point, is reported before ADF1 and must not shift ADF1's record
    N2Bus.N2Open c = (N2Bus.N2Open)line.bus.get(1);
    c.point(3, 1).value = 12;
    c.point(5, 1).value = 25.25;
    ((N2Bus.Vma)line.bus.get(3)).point(3, 2).relinquish = 31.5;
    n2o.doPing();
    vma.doPing();
    assertEquals(25.25, value(adf), 0);
    assertEquals(31.5, value(cov), 0);
  }

  @Test public void movingASignedUpPointCancelsTheOldSignup() throws Exception
  {
    BJciN2ProxyExt cov = new BJciN2BNumericProxyExt();
    cov.add("useCov", BBoolean.TRUE);
    N2Line.point(vma, "AO2", new BNumericPoint(), cov, 3, 2);
    line.settle();
    N2Bus.Vma v = (N2Bus.Vma)line.bus.get(3);
    assertTrue(v.point(3, 2).signedUp);
    assertEquals(30, value(cov), 0);

    v.point(3, 1).relinquish = 12;
    cov.setNetworkPointAddress(1);
    line.settle();
    assertFalse(v.point(3, 2).signedUp);
    assertTrue(v.point(3, 1).signedUp);
    assertEquals(12, value(cov), 0);

    // once unsubscribed, a move signs up nowhere
    cov.readUnsubscribed(null);
    line.settle();
    cov.setNetworkPointAddress(2);
    line.settle();
    assertFalse(v.point(3, 1).signedUp);
    assertFalse(v.point(3, 2).signedUp);
  }

  @Test public void writesChangeTheDevicesValues() throws Exception
  {
    BJciN2ProxyExt ao = N2Line.point(n2o, "AO1", new BNumericWritable(), new BJciN2ONumericProxyExt(), 3, 1);
    BJciN2ProxyExt bd = N2Line.point(n2o, "BD1", new BBooleanWritable(), new BJciN2OBooleanProxyExt(), 7, 1);
    BJciN2ProxyExt vao = N2Line.point(vma, "AO2", new BNumericWritable(), new BJciN2BNumericProxyExt(), 3, 2);
    BJciN2ProxyExt dao = N2Line.point(dx, "AO1", new BNumericWritable(), new BJciS91NumericProxyExt(), 3, 1);
    dx.doPing();
    BStatus manual = BStatus.make(0, BFacets.make("activeLevel", BInteger.make(8)));
    for (BJciN2ProxyExt ext : new BJciN2ProxyExt[] { ao, vao, dao })
    {
      ext.setWriteValue(new BStatusNumeric(42, manual));
      ext.forceWrite();
    }
    line.settle();
    line.settle();
    N2Bus.N2Open c = (N2Bus.N2Open)line.bus.get(1);
    N2Bus.Vma v = (N2Bus.Vma)line.bus.get(3);
    N2Bus.Dx d = (N2Bus.Dx)line.bus.get(4);
    assertEquals(Double.valueOf(42), c.point(3, 1).override);
    assertEquals(Double.valueOf(42), v.point(3, 2).priority[8]);
    assertEquals(42, d.getN(1350), 0);
    assertEquals(1, d.get(1351));
    assertEquals(42, value(ao), 0);
    assertTrue(ao.getParentPoint().getStatus().isOverridden());

    // a null write value releases
    for (BJciN2ProxyExt ext : new BJciN2ProxyExt[] { ao, vao, dao })
    {
      BStatusValue none = (BStatusValue)ext.getWriteValue().newCopy();
      none.setStatusNull(true);
      ext.setWriteValue(none);
      ext.forceWrite();
    }
    line.settle();
    line.settle();
    assertNull(c.point(3, 1).override);
    assertNull(v.point(3, 2).priority[8]);
    assertEquals(0, d.get(1351));
    assertEquals(40, value(ao), 0);

    // setpoints: N2 Open internal value, VMA at priority 16, DX programmable constant
    BJciN2ProxyExt adf = N2Line.point(n2o, "ADF1", new BNumericWritable(), new BJciN2ONumericProxyExt(), 5, 1);
    BJciN2ProxyExt vadi = N2Line.point(vma, "ADI1", new BNumericWritable(), new BJciN2BNumericProxyExt(), 6, 1);
    BJciN2ProxyExt pmk = N2Line.point(dx, "PMK1", new BNumericWritable(), new BJciS91NumericProxyExt(), 9, 1);
    for (BJciN2ProxyExt ext : new BJciN2ProxyExt[] { adf, vadi, pmk })
      ((BSetpointAction)ext.getParentPoint().get("Setpoint")).invoke(ext.getParentPoint(), BDouble.make(5));
    line.settle();
    line.settle();
    assertEquals(5, c.point(5, 1).value, 0);
    assertEquals(Double.valueOf(5), v.point(6, 1).priority[16]);
    assertEquals(5, d.getN(64 + 26), 0);
  }
}
