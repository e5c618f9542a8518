package com.rennovio.jciTools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.collection.BITable;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;

import org.junit.Rule;
import org.junit.Test;

/**
 * A table exported to a file: the dialog offers the table's exporters, and the Save action writes
 * the chosen one's output under the typed file ord, adding the extension. invoke() opens the dialog
 * for a user; the test builds the same dialog and runs what its OK runs for Save.
 */
public class BJciExportDialogTest
{
  @Rule public TempStation tmp = new TempStation();

  @Test public void saveWritesTheTableWithTheExporter() throws Exception
  {
    BStation station = tmp.station;
    station.add("ZoneTemp", new BNumericWritable());
    station.add(SlotPath.escape("Supply, Air"), new BNumericWritable());
    station.start();
    BITable table = (BITable)BOrd.make("station:|slot:/|bql:select displayName from control:NumericWritable").get();
    BJciExportDialog d = new BJciExportDialog(null, BOrd.make("view:?dummy=dummy").resolve((BObject)table, table.getTableFacets()), null, false);
    d.actionSave.setSelected(true);
    d.saveOrd.setText("file:^points");
    BJciExportDialog.save(d);
    assertEquals("displayName\nZone Temp\n\"Supply, Air\"\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "points.csv").toPath()), "UTF-8"));
  }
}
