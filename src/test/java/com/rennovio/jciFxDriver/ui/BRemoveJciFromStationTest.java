package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.io.ValueDocDecoder;
import javax.baja.status.BStatusString;
import javax.baja.sys.BComponent;
import javax.baja.sys.TempHome;
import javax.baja.util.BFolder;

import org.junit.Rule;
import org.junit.Test;

/**
 * Copies a local station (its config.bog in the bog form, with module prefixes) to a new station
 * with the own module's types retyped or dropped and its graphics cleaned.
 */
public class BRemoveJciFromStationTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  @Test public void copiesTheStationWithoutOwnTypes() throws Exception
  {
    File site = new File(tmp.getRoot(), "stations/site1");
    new File(site, "Graphics").mkdirs();
    Files.write(new File(site, "config.bog").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bajaObjectGraph version=\"1.0\">\n"
      + "<p m=\"b=baja\" t=\"b:Station\">\n<p n=\"Services\" t=\"b:ServiceContainer\">\n<p m=\"fx=jciFxDriver\" n=\"FxService\" t=\"fx:FxService\"/>\n</p>\n"
      + "<p n=\"links\" t=\"fx:JciLinkFolder\">\n<p n=\"link1\" t=\"fx:JciLink\"/>\n<p n=\"note\" v=\"kept\"/>\n</p>\n<p n=\"Site\" t=\"b:Folder\"/>\n</p>\n</bajaObjectGraph>\n").getBytes());
    Files.write(new File(site, "Graphics/Home.px").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<px version=\"1.0\">\n<content>\n<CanvasPane>\n"
      + "<Label text=\"Zone\" ord=\"station:|slot:/Site|view:jciFxDriver:JciSlickPointManager\"/>\n<JciSlickPointManager/>\n</CanvasPane>\n</content>\n</px>\n").getBytes());

    BRemoveJciFromStation dlg = new BRemoveJciFromStation();
    dlg.doCreateNewStation();

    BComponent copy = (BComponent)new ValueDocDecoder(new File(tmp.getRoot(), "stations/site1NoJCI/config.bog")).decodeDocument();
    assertEquals(BFolder.TYPE, ((BComponent)copy.get("Services")).get("FxService").getType());
    BComponent links = (BComponent)copy.get("links");
    assertEquals(BFolder.TYPE, links.getType());
    assertNull(links.get("link1"));
    assertEquals("kept", ((BStatusString)links.get("note")).getValue());
    String px = new String(Files.readAllBytes(new File(tmp.getRoot(), "stations/site1NoJCI/Graphics/Home.px").toPath()));
    assertTrue(px, px.contains("ord='station:|slot:/Site'") && !px.contains("JciSlickPointManager"));
  }
}
