package com.tridium.workbench.shell;

import static org.junit.Assert.*;

import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.DragOperation;
import com.tridium.ui.awt.ModalAnswer;
import com.tridium.workbench.bookmark.BBookmarkManager;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.Point;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.TempStation;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.workbench.BWbProfile;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.ui.device.BJciN2DeviceManager;

import examples.WorkbenchExample;

/**
 * The README's station view command: the workbench example reads a saved station's config.bog,
 * starts it in the VM and opens an N2 device manager on it in a frame; and workbench jobs that
 * need a window (the tests need a display and skip headless; xvfb-run -a mvn test -Dtest=WorkbenchStationTest -Djava.awt.headless=false).
 */
public class WorkbenchStationTest
{
  @Rule public TempStation home = new TempStation();

  @Test public void opensTheN2DeviceManagerOfASavedStation() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    com.tridium.sys.Nre.stationHome = home.getRoot();
    BJciN2Network net = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    ahu.setAddress(5);
    net.add("Ahu1", ahu);
    home.station.getDrivers().add("N2", net);
    home.station.start();
    home.station.save();
    home.station.stop();

    String ord = "station:|slot:/Drivers/N2|view:jcin2:JciN2DeviceManager";
    WorkbenchExample.main(new String[] { "-station:" + home.getRoot(), ord });
    BStation read = Sys.getStation();
    try
    {
      assertNotSame(home.station, read);
      for (BWidgetShell shell : BWidget.getApplication().getShells())
      {
        if (!(shell instanceof BNiagaraWbFrame) || !ord.equals(String.valueOf(((BNiagaraWbFrame)shell).getActiveOrd()))) continue;
        BComponent[] rows = ((BJciN2DeviceManager)((BNiagaraWbFrame)shell).getActiveView()).getModel().getTable().getComponentModel().getRows();
        assertEquals(1, rows.length);
        assertEquals("Ahu1", rows[0].getName());
        assertEquals(5, ((BJciN2ODevice)rows[0]).getAddress());
        assertSame(read.getDrivers().get("N2"), rows[0].getParent());
        ((BNiagaraWbFrame)shell).close();
        return;
      }
      fail("no frame on " + ord);
    }
    finally { if (read != null) read.stop(); }
  }

  /** A click on a frame's tab row, as its window passes the press on, selects the tab under it. */
  @Test public void clickOnATabSelectsIt() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File a = File.createTempFile("taba", ".txt"), b = File.createTempFile("tabb", ".txt");
    BNiagaraWbFrame frame = WbMain.openFrame(null, BOrdList.make(new BOrd[] { BOrd.make("file:" + a), BOrd.make("file:" + b) }), BWbProfile.TYPE);
    try
    {
      BViewTab first = frame.pane.views.getTabs()[0];
      AwtShellManager mgr = (AwtShellManager)frame.widgetSupport(null);
      for (int i=0; i<50 && frame.getWidth() == 0; i++) Thread.sleep(100);
      EventQueue.invokeAndWait(() -> {
        frame.layout(); // as the first paint does
        Point p = first.getLabel().translateToAncestor(frame, new Point(first.getLabel().getWidth() / 2, 4));
        mgr.dispatchEvent(new MouseEvent(mgr, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (int)p.x, (int)p.y, 1, false, MouseEvent.BUTTON1));
      });
      assertSame(first, frame.pane.views.tab());
    }
    finally { frame.close(); }
  }

  /** A frame opened while a text is dragged leaves the drag going. */
  @Test public void aDragLastsWhileAFrameOpens() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File a = File.createTempFile("drag", ".txt");
    BNiagaraWbFrame frame = WbMain.openFrame(null, BOrd.make("file:" + a), BWbProfile.TYPE), other = null;
    try
    {
      for (int i=0; i<50 && frame.getWidth() == 0; i++) Thread.sleep(100);
      EventQueue.invokeAndWait(() -> frame.getActiveView().getTransferWidget().startDrag(null, TransferEnvelope.make("a"), new SimpleDragRenderer(null, "a")));
      DragOperation drag = AwtShellManager.dragOperation;
      assertNotNull(drag);
      other = WbMain.openFrame(null, BOrd.make("file:" + a), BWbProfile.TYPE);
      assertSame(drag, AwtShellManager.dragOperation);
    }
    finally
    {
      AwtShellManager.dragOperation = null;
      frame.close();
      if (other != null) other.close();
    }
  }

  /** Bookmarks > Manage: the dialog's buttons show their labels (here their lexicon keys). */
  @Test public void manageBookmarksButtonsShowTheirLabels() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    List<String> texts = new ArrayList<>();
    ModalAnswer.<BDialog>next(d -> { buttonTexts(d, texts); d.close(); });
    BBookmarkManager.open(null);
    assertTrue(texts.toString(), texts.size() >= 10 && !texts.contains("")); // eight side buttons, OK, Cancel
  }

  static void buttonTexts(BWidget w, List<String> texts)
  {
    if (w instanceof BButton) texts.add(((BButton)w).getText());
    for (BWidget k : w.getChildWidgets()) buttonTexts(k, texts);
  }
}
