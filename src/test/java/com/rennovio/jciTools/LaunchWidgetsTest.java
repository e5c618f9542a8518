package com.rennovio.jciTools;

import static org.junit.Assert.*;

import javax.baja.naming.BOrd;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.TestWbShell;

import org.junit.Test;

/**
 * The launch label, launch button and link list in a workbench shell with no station, so no FX
 * service: the licence manager refuses the brand, so each one shows its error and runs nothing.
 * The link list's menu is then tried behind that check.
 */
public class LaunchWidgetsTest
{
  @Test public void refusedBrandShowsTheError()
    throws Exception
  {
    TestWbShell shell = new TestWbShell("local:|station:|slot:/");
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
    TestWbShell shell = new TestWbShell("local:|station:|slot:/") { public void hyperlink(HyperlinkInfo info) { followed[0] = info.getOrd(); } };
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
