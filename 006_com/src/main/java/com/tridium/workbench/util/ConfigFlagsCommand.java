/*
 * Opens a BFlagConfig dialog for one or more slots of a property container. On OK it applies the
 * dialog's set and clear masks to each slot's flags. For a BComponent, all changes go through one
 * transaction.
 */
package com.tridium.workbench.util;

import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class ConfigFlagsCommand
  extends Command
{
  public ConfigFlagsCommand(BWidget owner, BIPropertyContainer component, Slot[] slots)
  {
    super(owner, UiLexicon.bajaui().module, "commands.configFlags");
    this.component = component;
    this.slots = slots;
  }

  public ConfigFlagsCommand(BWidget owner, BIPropertyContainer component, Slot slot)
  {
    this(owner, component, new Slot[] { slot });
  }

  public CommandArtifact doInvoke() throws Exception
  {
    BFlagConfig config = new BFlagConfig(component, slots);
    int status = BDialog.open(getOwner(), getLabel(), config, BDialog.OK_CANCEL);
    // Cancel leaves every flag unchanged.
    if (status != BDialog.OK)  return null;

    // save runs before the toSet and toClear masks are read.
    config.save();
    int toSet   = config.toSet;
    int toClear = config.toClear;

    // Containers that are not BComponents get their flags set with a null context and no
    // transaction.
    final boolean useTx = (component instanceof BComponent);
    Context tx = null; 
    if (useTx)  tx = Transaction.start((BComponent)component, null);
    for (int i=0; i<slots.length; i++)
    {
      Slot slot = slots[i];
      int flags = component.getFlags(slot);

      // The set mask is applied before the clear mask, so a bit in both ends up cleared. Example:
      // flags 0101, toSet 0010, toClear 0100 gives 0011.
      flags |= toSet;
      flags &= ~toClear;

      component.setFlags(slot, flags, tx);
    }
    if (useTx) Transaction.end((BComponent)component,tx);

    return null;
  }

  BIPropertyContainer component;
  Slot[] slots;
}
