package com.rennovio.jciTools;

import static org.junit.Assert.*;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.ui.Command;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

/**
 * The launch label, launch button and link list in a workbench shell with no station, so no FX
 * service: the licence manager refuses the brand, so each one shows its error and runs nothing.
 * The link list's menu is then tried behind that check.
 */
public class LaunchWidgetsTest
{
  public static class Shell extends BWbShell
  {
    public Shell() { this(null); }
    public Shell(com.tridium.ui.ShellPeer peer) { super(peer); }
    public void hyperlink(HyperlinkInfo info) {}
    public BOrd getActiveOrd() { return BOrd.make("local:|station:|slot:/"); }
    public OrdTarget getActiveOrdTarget() { return null; }
    public Command getSaveCommand() { return null; }
    public Command getRefreshCommand() { return null; }
    public Command getBackCommand() { return null; }
    public Command getForwardCommand() { return null; }
    public UndoManager getUndoManager() { return null; }
    public void updateCommands() {}
    public void syncTree() {}
  }

  @Test public void refusedBrandShowsTheError()
    throws Exception
  {
    Shell shell = new Shell();
    BLaunchLabel label = new BLaunchLabel();
    shell.setContent(label);
    label.setHyperLinkCommand("touch");
    label.mouseEntered(new BMouseEvent());
    label.mousePressed(new BMouseEvent());
    assertEquals("ERROR!", label.getText());

    BLaunchButton button = new BLaunchButton();
    shell.setContent(button);
    button.started();
    button.getCommand().invoke();
    assertEquals("ERROR!", button.getText());

    BHyperLinkList list = new BHyperLinkList();
    shell.setContent(list);
    list.mousePressed(new BMouseEvent());
    assertEquals("ERROR~!", list.getText());
  }

  /** Behind the refused brand check: the menu that a licensed press opens, and one of its links followed. */
  @Test public void linkListMenuFollowsTheChosenOrd()
    throws Exception
  {
    BOrd[] followed = new BOrd[1];
    Shell shell = new Shell() { public void hyperlink(HyperlinkInfo info) { followed[0] = info.getOrd(); } };
    BHyperLinkList list = new BHyperLinkList();
    shell.setContent(list);
    list.setLinkToA(BOrd.make("station:|slot:/A"));
    list.setLinkToC(BOrd.make("station:|slot:/C"));
    list.setLinkToCLabel("Chiller");
    list.mouseEntered(new BMouseEvent());
    BMenuItem[] items = list.makeLinktoMenu().getMenuItems();
    assertEquals(2, items.length);
    assertEquals("Chiller", items[1].getCommand().getLabel());
    items[1].getCommand().invoke();
    assertEquals("station:|slot:/C", followed[0].toString());
  }
}
