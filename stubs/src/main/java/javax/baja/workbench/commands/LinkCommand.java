// Stand-in for the host workbench's link command: links each source component's slot to each target component's slot; missing slots are asked for in the link pad.
package javax.baja.workbench.commands;

import com.tridium.workbench.util.BLinkPad;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Slot;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class LinkCommand
  extends Command
{
  public LinkCommand(BWidget owner, BComponent source, Slot sourceSlot, BComponent target, Slot targetSlot)
  {
    this(owner, new BComponent[] { source }, sourceSlot, new BComponent[] { target }, targetSlot);
  }

  public LinkCommand(BWidget owner, BComponent[] sources, Slot sourceSlot, BComponent[] targets, Slot targetSlot)
  {
    super(owner, UiLexicon.bajaui().getText("linking.title"));
    this.sources = sources;
    this.targets = targets;
    this.sourceSlot = sourceSlot;
    this.targetSlot = targetSlot;
  }

  /** Make the links; undo removes them. */
  public CommandArtifact doInvoke() throws Exception
  {
    String from = sourceSlot == null ? null : sourceSlot.getName();
    String to = targetSlot == null ? null : targetSlot.getName();
    if (from == null || to == null)
    {
      BLinkPad pad = new BLinkPad(sources, targets);
      if (!pad.openInDialog(getOwner(), from, to)) return null;
      from = pad.getSourceSlotName();
      to = pad.getTargetSlotName();
    }
    final ArrayList links = new ArrayList();
    for (int i=0; i<targets.length; ++i)
      for (int j=0; j<sources.length; ++j)
        links.add(targets[i].linkTo(null, sources[j], sources[j].getSlot(from), targets[i].getSlot(to)));
    return new CommandArtifact()
    {
      public void undo()
      {
        for (int i=0; i<links.size(); ++i)
        {
          BLink l = (BLink)links.get(i);
          if (l.getParent() != null) ((BComponent)l.getParent()).remove(l);
        }
      }
      public void redo() throws Exception { doInvoke(); }
    };
  }

  private final BComponent[] sources;
  private final BComponent[] targets;
  private final Slot sourceSlot;
  private final Slot targetSlot;
}
