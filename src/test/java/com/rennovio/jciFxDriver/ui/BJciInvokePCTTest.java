package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.assertEquals;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.ui.pane.BEdgePane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The PCT launcher dialog on a station's N2 devices (its parts built without a window): it lists a
 * device with a CAF resource file, copies that file from the station to the CAF copy folder and
 * starts the tool's Launch.exe from the install folder with "-" and the copy; the tool is not
 * rebuilt, a script in its place writes down what it was started with.
 */
public class BJciInvokePCTTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;
  String oldPct = BJCIOptions.make().getPCTInstallLocation(), oldCopies = BJCIOptions.make().getCAFCopyLocation();

  @After public void restore()
  {
    BJCIOptions.make().setPCTInstallLocation(oldPct);
    BJCIOptions.make().setCAFCopyLocation(oldCopies);
  }

  @Test public void copiesTheDevicesCafAndLaunchesTheTool() throws Exception
  {
    File home = tmp.getRoot(), pct = tmp.newFolder("pct"), copies = tmp.newFolder("copies");
    Files.write(new File(home, "ahu.caf").toPath(), "<caf/>".getBytes());
    File launch = new File(pct, "Launch.exe");
    Files.write(launch.toPath(), "#!/bin/sh\necho \"$@\" > args.txt\n".getBytes());
    launch.setExecutable(true);
    BJciN2Network n2 = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    BJciDeviceMixIn mixIn = new BJciDeviceMixIn();
    mixIn.getResourceFileInfo().setResourceFile(BOrd.make("file:^ahu.caf"));
    ahu.add("JciDeviceMixIn", mixIn);
    n2.add("Ahu1", ahu);
    station.getDrivers().add("N2", n2);
    station.start();

    BJciInvokePCT dialog = new BJciInvokePCT();   // the shell-less form: it starts the tool (absent here) at once
    BJCIOptions.make().setPCTInstallLocation(pct.getPath());
    BJCIOptions.make().setCAFCopyLocation(copies.getPath());
    dialog.shell = new TestWbShell("local:|station:|slot:/Drivers");
    dialog.buildFieldPane(new BEdgePane());
    assertEquals(1, dialog.devicerows.size());
    assertEquals("Ahu1", dialog.devicerows.get(0).devName);
    ((BJciInvokePCT.DeviceTableController)dialog.PCTCandidateDevicesTable.getController()).cellDoubleClicked(null, 0, 0);
    dialog.doInvokePCT(null);

    File copy = new File(copies, "ahu.caf");
    assertEquals("<caf/>", new String(Files.readAllBytes(copy.toPath())));
    File args = new File(pct, "args.txt");
    for (int i = 0; i < 50 && !args.exists(); i++) Thread.sleep(100);
    assertEquals("- " + copy.getPath(), new String(Files.readAllBytes(args.toPath())).trim());
  }
}
