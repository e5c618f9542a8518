package com.tridium.platDataRecovery;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.util.TreeMap;

import javax.baja.dataRecovery.DataRecoveryServiceInFaultException;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.platDataRecovery.block.BDataRecoveryBlockManagerStatus;
import com.tridium.platDataRecovery.config.BDataRecoveryFullPolicy;
import com.tridium.platDataRecovery.test.BDataRecoveryTestArguments;
import com.tridium.sys.Nre;
import com.tridium.sys.station.Station;

import examples.DataRecoveryExample;

/**
 * The service over a temporary directory in place of the flash device (3 blocks of 4 KB),
 * started by DataRecoveryExample.start behind its licence check.
 */
public class BDataRecoveryServiceTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  BDataRecoveryService service;
  DataRecoveryExample.Source source;

  void start(File dir) throws Exception { service = DataRecoveryExample.start(dir, source = new DataRecoveryExample.Source()); }

  boolean append(String k, String v) throws Exception { return service.append(source, BString.make(k), v.getBytes("UTF-8")); }

  @Test public void licenceRefusalStands()
    throws Exception
  {
    BDataRecoveryService s = new BDataRecoveryService();
    try { s.serviceStarted(); fail(); }
    catch (DataRecoveryServiceInFaultException e) { assertEquals(BDataRecoveryServiceStatus.fault, s.getDataRecoveryStatus()); }
  }

  @Test public void replayAfterPowerLoss()
    throws Exception
  {
    File dir = tmp.newFolder();
    start(dir);
    assertTrue(append("x", "1"));
    assertTrue(service.update(source, BString.make("x"), "2".getBytes("UTF-8")));
    assertTrue(append("y", "3"));
    assertTrue(service.doFlushRecoveryData().getBoolean());
    assertTrue(append("z", "4"));
    Thread.sleep(300);
    assertEquals("[0.drdb]", java.util.Arrays.toString(new File(dir, "persist").list()));

    start(dir);
    assertEquals("{x=2, y=3, z=4}", new TreeMap(source.restored).toString());
    assertTrue(service.dumpRecoveryData().getBoolean());
  }

  @Test public void saveHooksPurgeWhatTheSaveHolds()
    throws Exception
  {
    File dir = tmp.newFolder();
    start(dir);
    assertTrue(append("x", "1"));
    service.doFlushRecoveryData();
    Thread.sleep(300);
    Station.save();
    assertTrue(service.getLastStationSaveSuccessful());
    assertEquals(BDataRecoveryServiceStatus.ready, service.getDataRecoveryStatus());
    assertEquals(0, new File(dir, "persist").list().length);
    assertTrue(new File(dir, "station/config.bog").exists());
    assertTrue(append("y", "2"));

    start(dir);
    assertEquals("{y=2}", source.restored.toString());
  }

  @Test(timeout = 10000) public void fullBlockUnderDiscardPolicyGivesUp()
    throws Exception
  {
    start(tmp.newFolder());
    service.getDataRecoveryConfiguration().setActiveFullPolicy(BDataRecoveryFullPolicy.discard);
    assertTrue(append("a", new String(new char[3000])));
    assertFalse(append("b", new String(new char[3000])));
  }

  @Test public void firstChangeOfBlockCountReconfigures()
    throws Exception
  {
    start(tmp.newFolder());
    service.getDataRecoveryConfiguration().setNumberBlocks(2);
    assertEquals(2, service.getDataRecoveryBlocks().getChildren(com.tridium.platDataRecovery.block.BDataRecoveryBlockManager.class).length);
  }

  @Test(timeout = 10000) public void appendWithNoActiveBlockGivesUp()
    throws Exception
  {
    start(tmp.newFolder());
    // the active block's flush failed, the others are idle
    service.getBlock(BDataRecoveryBlockManagerStatus.active).setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.fail);
    assertFalse(append("a", "1"));
  }

  @Test public void testerThreadsAndStatistics()
    throws Exception
  {
    start(tmp.newFolder());
    BDataRecoveryTestArguments args = new BDataRecoveryTestArguments();
    args.setThreadCount(2);
    args.setRecordCount(40);
    service.testDataRecovery(args);
    Thread.sleep(1000);
    SpyDir spy = (SpyDir)Nre.spySysManagers.find("dataRecoveryManager");
    StringWriter page = new StringWriter();
    spy.write(new SpyWriter(page));
    // 80 tester records and the source maps of the blocks that took over after each flush
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("Records Received</td><td>(\\d+)").matcher(page.toString());
    assertTrue(m.find());
    assertTrue(Integer.parseInt(m.group(1)) > 80);
    assertTrue(page.toString().contains("Total Number of Times Flush Occured</td><td>"));
    assertNull(spy.find("noSuchSource"));
  }
}
