package com.tridium.workbench.nav;

import com.tridium.workbench.commands.LinkFromCommand;
import com.tridium.workbench.commands.LinkMarkCommand;
import com.tridium.workbench.commands.LinkToCommand;
import com.tridium.workbench.commands.PasteSpecialCommand;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DeleteCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.InvokeActionCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.commands.ComponentCompositeCommand;
import javax.baja.workbench.commands.ComponentRenameCommand;
import javax.baja.workbench.commands.ComponentReorderCommand;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * The BComponentMenuAgent provides the pop-up menu for a component: its views, the edit
 * commands, the link marks, reorder and composite, then its actions.
 */
public class BComponentMenuAgent
  extends BNavMenuAgent
{
  public Type getType() { return TYPE; }

  public static final BComponentMenuAgent INSTANCE = new BComponentMenuAgent();

  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BComponent comp = (BComponent)target;
    BMenu menu = super.doMakeMenu(owner, target, cx);

    // edit commands act on the owner's selection, so only a transfer widget gets them
    menu.add(null, new BSeparator());
    if (owner instanceof BTransferWidget)
    {
      BTransferWidget x = (BTransferWidget)owner;
      menu.add("cut", new CutCommand(x));
      menu.add("copy", new CopyCommand(x));
      menu.add("paste", new PasteCommand(x));
      menu.add("pasteSpecial", new PasteSpecialCommand(x, comp));
      menu.add("duplicate", new DuplicateCommand(x));
      menu.add("delete", new DeleteCommand(x));
    }
    if (comp.getParent() instanceof BComponent)
      menu.add("rename", new ComponentRenameCommand(owner, new BComponent[] { (BComponent)comp.getParent() }, new Property[] { comp.getPropertyInParent() }, cx));

    menu.add(null, new BSeparator());
    menu.add("linkMark", new LinkMarkCommand(owner, comp));
    menu.add("linkFrom", new LinkFromCommand(owner, comp));
    menu.add("linkTo", new LinkToCommand(owner, comp));
    menu.add(null, new BSeparator());
    menu.add("reorder", new ComponentReorderCommand(owner, comp));
    menu.add("composite", new ComponentCompositeCommand(owner, comp));

    // actions that are not hidden, in slot order
    Action[] actions = comp.getActionsArray();
    boolean first = true;
    for (int i=0; i<actions.length; ++i)
    {
      if (Flags.isHidden(comp, actions[i])) continue;
      if (first) { menu.add(null, new BSeparator()); first = false; }
      menu.add(actions[i].getName(), new InvokeActionCommand(owner, comp, actions[i]));
    }
    return menu;
  }
}
