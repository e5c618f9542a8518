package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.workbench.TestWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LON diagnostic file of a station's LON network. The save dialog has no window here, so
 * the file the user would pick is handed to the command's own save step.
 */
public class BLonTestTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void diagnosticFileListsTheLonDevices() throws Exception
  {
    BLonNetwork lon = new BLonNetwork();
    BComponent mgmt = new BComponent();
    mgmt.add("domainId", BString.make("0A"));
    lon.add("lonNetmgmt", mgmt);
    BDynamicDevice vav = new BDynamicDevice();
    vav.add("nciSetpoints", new BConfigParameter());
    vav.set(BDynamicDevice.xmlFile, BOrd.make("file:^lon/vav.xml"));
    lon.add("Vav1", vav);
    BDynamicDevice vav2 = new BDynamicDevice();
    vav2.set(BDynamicDevice.xmlFile, BOrd.make("file:^lon/vav2.xml"));
    lon.add("Vav2", vav2);
    station.getDrivers().add("LonNetwork", lon);
    station.start();

    TestWbShell shell = new TestWbShell("station:|slot:/");
    BLonTest diag = new BLonTest();
    diag.generateDiagnosticFile(shell);
    File fxd = tmp.newFile("site.fxd");
    diag.saveFile("file:" + fxd.getAbsolutePath(), shell);

    XElem root = XParser.make(fxd).parse();
    assertEquals("FX40_LON_Diagnostics", root.name());
    assertEquals("2", root.elem("LON_Device_Count").text().string());
    assertEquals("0A", root.elem("domainId").text().string());
    XElem vav1 = root.elem("Devices").elem("Vav1");
    assertEquals("file:^lon/vav.xml", vav1.elem("ResourceFile").text().string());
    assertEquals("1", vav1.elem("cpCount").text().string());
    assertEquals("0", vav1.elem("CPs").elem("NciSetpoints").elem("offset").text().string());
  }
}
