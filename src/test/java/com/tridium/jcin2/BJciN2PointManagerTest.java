package com.tridium.jcin2;

import static org.junit.Assert.*;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BInteger;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.After;
import org.junit.Test;

import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.ui.point.BJciN2PointManager;

/**
 * The N2 point manager on a VMA's points (N2Line opens the comm behind the network's licence
 * check). The New dialog needs a window, so the test makes the edit that its OK makes: one row of
 * the chosen point type, with the network point type and address filled in, then commits it.
 */
public class BJciN2PointManagerTest
{
  N2Line line;

  @After public void close() throws Exception { line.close(); }

  @Test public void newPointGetsTheDevicesProxyAndReads() throws Exception
  {
    line = new N2Line();
    BJciN2BDevice vma = line.device(new BJciN2BDevice(), 3);
    BJciN2PointManager mgr = new BJciN2PointManager();
    mgr.loadValue(vma.getPoints());
    MgrTypeInfo[] types = mgr.getModel().getNewTypes();
    assertEquals("Numeric Writable", types[3].getDisplayName());
    MgrEdit edit = mgr.getController().makeEdit("new");
    MgrEditRow row = edit.addRow(edit.makeRow(mgr.getModel().newInstance(types[3]), null, types));
    for (MgrColumn col : mgr.getModel().getColumns())
    {
      if (col.getName().equals("networkPointType")) row.setCell(col, BJciN2ObjectType.analogOutput);
      if (col.getName().equals("networkPointAddress")) row.setCell(col, BInteger.make(2));
    }
    edit.commit();

    BControlPoint pt = vma.getPoints().getPoints()[0];
    assertTrue(pt.getProxyExt() instanceof BJciN2BNumericProxyExt);
    ((BJciN2ProxyExt)pt.getProxyExt()).poll();
    assertEquals("30.0", pt.getStatusValue().toString());
  }
}
