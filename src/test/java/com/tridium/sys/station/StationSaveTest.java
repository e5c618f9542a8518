package com.tridium.sys.station;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.sys.TempStation;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import examples.WorkbenchExample;

/** A station saved with its own save and read back as the workbench example's -station read does. */
public class StationSaveTest
{
  @Rule public TempStation tmp = new TempStation();
  BFolder plant = new BFolder();
  BNumericWritable supply = new BNumericWritable();
  BComponent logger = new BComponent();
  BStation read;

  @After public void stopRead() { if (read != null) read.stop(); }

  void save() throws Exception
  {
    com.tridium.sys.Nre.stationHome = tmp.getRoot();
    tmp.station.add("Plant", plant);
    plant.add("SupplyTemp", supply);
    plant.add("Logger", logger);
    tmp.station.start();
    tmp.station.save();
    tmp.station.stop();
  }

  BComponent readPlant() throws Exception
  {
    read = WorkbenchExample.startStation(tmp.getRoot());
    return (BComponent)read.get("Plant");
  }

  @Test public void linksComeBackFromTheirSourcesAndPassValues() throws Exception
  {
    logger.add("lastValue", new BStatusNumeric());
    logger.linkTo("link1", supply, BNumericWritable.out, logger.getSlot("lastValue"));
    save();
    BComponent plant = readPlant(), logger = (BComponent)plant.get("Logger");
    assertSame(plant.get("SupplyTemp"), logger.getLinks()[0].getSourceComponent());
    logger.getLinks()[0].getSourceComponent().invoke(BNumericWritable.set, BDouble.make(19), null);
    assertEquals(19, ((BStatusNumeric)logger.get("lastValue")).getValue(), 0);
  }

  @Test public void slotFlagsAndFacetsComeBack() throws Exception
  {
    logger.add("ratedKw", BDouble.make(7.5), Flags.HIDDEN | Flags.READONLY, BFacets.make("units", BUnit.getUnit("kilowatt")), null);
    logger.add("gain", BDouble.make(2));
    logger.setFacets(logger.getSlot("gain"), BFacets.make("precision", 3));
    supply.setFlags(BNumericWritable.in10, Flags.HIDDEN);
    save();
    BComponent plant = readPlant(), logger = (BComponent)plant.get("Logger");
    assertEquals(Flags.HIDDEN | Flags.READONLY, logger.getFlags(logger.getSlot("ratedKw")));
    assertEquals(BUnit.getUnit("kilowatt"), logger.getSlotFacets(logger.getSlot("ratedKw")).get("units"));
    assertEquals(3, logger.getSlotFacets(logger.getSlot("gain")).geti("precision", 0));
    assertEquals(Flags.HIDDEN, ((BComponent)plant.get("SupplyTemp")).getFlags(BNumericWritable.in10));
  }

  @Test public void saveIntoAHomeThatIsAFileFails() throws Exception
  {
    File home = tmp.newFile("home");
    tmp.station.start();
    com.tridium.sys.Nre.stationHome = home;
    try { tmp.station.save(); fail("saved into a file"); }
    catch (RuntimeException e) { assertTrue(e.getMessage(), e.getMessage().contains("config.bog")); }
  }
}
