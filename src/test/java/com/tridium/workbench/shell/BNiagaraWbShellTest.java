package com.tridium.workbench.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.file.BTextFileEditor;
import com.tridium.workbench.pathbar.BPathBarAgent;
import com.tridium.workbench.sidebars.BJobSideBar;
import com.tridium.workbench.sidebars.BNavSideBar;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.gx.RectGeom;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.tree.BTree;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.nav.tree.NavTreeNode;

import org.junit.Test;

/**
 * The shell of the workbench, without a window: tabs and their back/forward history, the recent
 * ords, the path bar of each kind of ord, and the side bars of the window menu.
 */
public class BNiagaraWbShellTest
{
  static BOrd fileOrd(File f) { return BOrd.make("local:|file:" + f.getAbsolutePath().replace(File.separatorChar, '/')); }

  @Test public void tabsHistoryAndRecentOrds() throws Exception
  {
    File dir = Files.createTempDirectory("wbtabs").toFile(), a = new File(dir, "a.txt");
    Files.write(a.toPath(), "alpha\n".getBytes("UTF-8"));
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(fileOrd(dir));
    shell.hyperlink(fileOrd(a));
    shell.commands.refresh.invoke();
    shell.commands.back.invoke();
    assertEquals(fileOrd(dir), shell.getActiveOrd());
    assertTrue(shell.commands.forward.isEnabled());
    assertFalse("refresh records no history", shell.commands.back.isEnabled());
    shell.commands.forward.invoke();
    assertEquals(fileOrd(a), shell.getActiveOrd());

    shell.commands.newTab.invoke();
    assertEquals(2, shell.pane.views.getTabs().length);
    assertEquals(fileOrd(a), shell.getActiveOrd());
    shell.commands.prevTab.invoke();
    assertEquals(shell.pane.views.getTabs()[0], shell.tab());
    assertEquals(fileOrd(a), BNiagaraWbShell.history.recentList()[0].ord);
  }

  @Test public void pathBarPerOrdKind() throws Exception
  {
    File dir = Files.createTempDirectory("wbpath").toFile();
    assertEquals(dir.getName(), last(texts(fileOrd(dir))));
    List<String> module = texts(BOrd.make("module://workbench/com/tridium/workbench/media/about.html"));
    assertEquals("[workbench, com, tridium, workbench, media, about.html]", module.subList(module.size() - 6, module.size()).toString());
    BStation station = new BStation();
    BComponent folder = new BComponent();
    station.add("folder", folder);
    station.start();
    try { assertEquals("Folder", last(texts(BOrd.make("station:|slot:/folder")))); }
    finally { station.stop(); }
  }

  static String last(List<String> l) { return l.get(l.size() - 1); }

  static List<String> texts(BOrd ord)
  {
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(ord);
    List<String> list = new ArrayList<>();
    for (BPathBarAgent a : shell.tab().getPathBarAgents()) list.add(a.getAgentText());
    return list;
  }

  @Test public void sideBarsOfTheWindowMenu() throws Exception
  {
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.pane.sideBar.initFromProfile(shell.profile);
    shell.commands.updateSideBars();
    BMenu sideBars = ((BMenu)((BMenuBar)shell.getMenuBar()).get("window")).getSubMenu("sidebars");
    assertNotNull(sideBars);
    WbCommands.SideBarCommand nav = null, jobs = null;
    for (BMenuItem item : sideBars.getMenuItems())
    {
      WbCommands.SideBarCommand c = (WbCommands.SideBarCommand)item.getCommand();
      if (c.sideBarType.getType() == BNavSideBar.TYPE) nav = c;
      if (c.sideBarType.getType() == BJobSideBar.TYPE) jobs = c;
    }
    assertTrue("the open nav side bar is checked", nav.isSelected());
    jobs.invoke();
    assertTrue(shell.pane.sideBar.getSideBar(BJobSideBar.TYPE) instanceof BJobSideBar);
    assertEquals("workbench:NavSideBar;workbench:JobSideBar", shell.pane.sideBar.pickle());
  }

  /** With three side bars open, closing the middle one stacks the other two again. */
  @Test public void closesOneOfThreeSideBars()
  {
    BSideBarPane pane = new BSideBarPane();
    pane.unpickle("workbench:NavSideBar;workbench:JobSideBar;workbench:BookmarkSideBar");
    pane.close(pane.getSideBars()[1]);
    assertEquals("workbench:NavSideBar;workbench:BookmarkSideBar", pane.pickle());
    assertSame(pane.getSideBars()[1], pane.getWidget2());
  }

  /** Double-clicking localhost in the nav tree opens "local:", this machine's host. */
  @Test public void opensLocalHost()
  {
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("local:"));
    assertSame(BLocalHost.INSTANCE, shell.getActiveOrdTarget().get());
  }

  /** Sync selects the open file in the nav tree, though each resolve makes new file objects, as a row scrolled into view. */
  @Test public void syncSelectsTheOpenFile() throws Exception
  {
    File a = new File(Files.createTempDirectory(new File("target").toPath(), "wbsync").toFile(), "a.txt"); // not in /tmp, whose rows come and go
    Files.write(a.toPath(), "alpha\n".getBytes("UTF-8"));
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.pane.sideBar.initFromProfile(shell.profile);
    shell.hyperlink(fileOrd(a));
    BNavSideBar nav = (BNavSideBar)shell.pane.sideBar.getSideBar(BNavSideBar.TYPE);
    BScrollPane treePane = (BScrollPane)nav.getTree().getParent();
    treePane.setBounds(0, 0, 200, 60);
    nav.start(); // as the open frame starts it: the side bar's own tree model
    shell.syncTree(true);
    NavTreeNode sel = (NavTreeNode)nav.getTree().getSelection().getNode();
    assertEquals(fileOrd(a), sel.getNavOrd());
    BTree.Row row = Arrays.stream(nav.getTree().getRows()).filter(r -> r.node == sel).findFirst().orElse(null);
    assertNotNull("a row of the tree", row);
    RectGeom view = treePane.getViewport();
    assertTrue("in view", row.y >= view.y() && row.y < view.y() + view.height());
  }

  /** Sync finds a component of the station running in the VM under localhost, where the nav tree lists the station. */
  @Test public void syncSelectsAStationComponent() throws Exception
  {
    BStation station = new BStation();
    station.start();
    try
    {
      WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
      shell.pane.sideBar.initFromProfile(shell.profile);
      shell.hyperlink(BOrd.make("station:|slot:/Drivers"));
      shell.syncTree(true);
      BNavSideBar nav = (BNavSideBar)shell.pane.sideBar.getSideBar(BNavSideBar.TYPE);
      assertEquals(BOrd.make("station:|slot:/Drivers"), ((NavTreeNode)nav.getTree().getSelection().getNode()).getNavOrd());
    }
    finally { station.stop(); }
  }

  /** The Bookmarks menu of the menu bar is built as it opens: add, add all tabs, manage. */
  @Test public void bookmarksMenuOpensWithItsEntries()
  {
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    BMenuBar bar = (BMenuBar)shell.getMenuBar();
    BMenu bookmarks = (BMenu)bar.get("bookmarks");
    try { bar.focus(bookmarks); }
    catch (RuntimeException e) {} // no screen to show the popup on
    assertTrue(bookmarks.getMenuItems().length >= 3);
  }

  /** Ctrl+S reaches the File menu's Save, which writes the text file open in the editor. */
  @Test public void ctrlSSavesTheTextFile() throws Exception
  {
    File a = new File(Files.createTempDirectory("wbsave").toFile(), "a.txt");
    Files.write(a.toPath(), "alpha\n".getBytes("UTF-8"));
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(fileOrd(a));
    ((BTextFileEditor)shell.getActiveView()).text.setText("beta\n");
    BKeyEvent ctrlS = new BKeyEvent(BKeyEvent.KEY_PRESSED, null, BInputEvent.CTRL_MASK, KeyEvent.VK_S, 's');
    for (BMenuItem item : ((BMenu)((BMenuBar)shell.getMenuBar()).get("file")).getMenuItems())
      if (item.getAccelerator().isMatch(ctrlS)) item.getCommand().invoke(); // what the matched item runs
    assertEquals("beta\n", new String(Files.readAllBytes(a.toPath()), "UTF-8"));
  }
}
