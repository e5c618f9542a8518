/*
 * Base for commands that link the components they were built for with the components stored by the
 * last link-mark invocation. The label lists the mark's display names, and the constructor
 * disables the command when no mark exists. Invoking resolves the marked ords, checks that every
 * mark and component shares one component space, then passes sources and targets to LinkCommand,
 * ordered by isMarkToComponent.
 */
package com.tridium.workbench.commands;

import java.util.ListIterator;

import javax.baja.naming.BatchResolve;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.commands.LinkCommand;

public abstract class LinkWithMarkCommand extends Command
{
  public LinkWithMarkCommand(BWidget owner, String key, BComponent component)
  {
    super(owner, UiLexicon.bajaui().module, key);
    // Enablement is decided once at construction, so a mark set later does not enable an instance
    // that already exists.
    if( LinkMarkCommand.markOrds == null ) setEnabled(false);
    // A null component leaves the list empty; the doMerge methods use this to start a command that
    // mergeCommands then fills.
    if( component != null ) compArray.add(component);
  }

  public String getLabel()
  {
    String base = super.getLabel();
  
    String[] displayNames = LinkMarkCommand.markDisplayNames;
    if( displayNames == null ) return base;

    // Names are appended until the text passes 75 characters. For example, base "Link To" plus
    // 40-character names reaches 50 after the first name and 94 after the second, so "..." follows
    // the second and the third is dropped.
    StringBuffer buff = new StringBuffer();
    buff.append(base);
    for(int i=0; i<displayNames.length; i++)
    {
      if( i > 0 ) buff.append(",");
      buff.append(" \"").append(displayNames[i]).append("\"");
      if( buff.length() > 75 ) { buff.append("..."); break; }
    }
    return buff.toString();
  }

  public CommandArtifact doInvoke() throws Exception
  {
    // The ords are resolved on each invocation, so the marked components are looked up afresh
    // every time.
    BatchResolve resolve = new BatchResolve(LinkMarkCommand.markOrds);
    resolve.resolve(null);
    BComponent[] marks = resolve.getTargetComponents();
    BComponent[] comps = (BComponent[])compArray.trim();
    
    // check that all are in same component space
    BComponentSpace space = marks[0].getComponentSpace();
    boolean err = false;
    for(int i=1; i<marks.length; ++i)
      if( marks[i].getComponentSpace() != space ) { err = true; break; }    
    if( !err )
      for(int i=0; i<comps.length; ++i)
        if( comps[i].getComponentSpace() != space ) { err = true; break; }
    if( err )
    {
      String msg = UiLexicon.bajaui().getText("linking.interSpace.error");
      BDialog.error(getShell(), null, msg);
      return null;
    }
    
    BComponent[] sources = isMarkToComponent() ? marks : comps;
    BComponent[] targets = isMarkToComponent() ? comps : marks;
    return new LinkCommand(getShell(), sources, null, targets, null).doInvoke();
  }
  
  /**
   * All of cmd1's components are copied first, then each of cmd2's is added only if contains does
   * not already find it, so the result keeps cmd1's order without duplicates.
   */
  protected void mergeCommands(LinkWithMarkCommand cmd1, LinkWithMarkCommand cmd2)
  {
    for(ListIterator it = cmd1.compArray.iterator(); it.hasNext();)
      compArray.add(it.next());
    
    for(ListIterator it = cmd2.compArray.iterator(); it.hasNext();)
    {
      Object obj = it.next();
      if( !compArray.contains(obj))
        compArray.add(obj);
    }
  }

  abstract boolean isMarkToComponent();

  Array compArray = new Array(classBComponent == null ? classBComponent = classForName("javax.baja.sys.BComponent"): classBComponent); 
  static Class classBComponent;
  static Class classForName(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

}
