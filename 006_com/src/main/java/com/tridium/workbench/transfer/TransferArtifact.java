package com.tridium.workbench.transfer;

import com.tridium.sys.transfer.CompToComp;
import com.tridium.sys.transfer.FileToFile;
import com.tridium.sys.transfer.TransferStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BWsAnnotation;

/**
 * TransferArtifact performs a copy (16) or move (32) of the values of a mark
 * into a target, a component or a directory, and undoes it.
 * <ul>
 * <li>Into a component: a copy adds a copy of each value under its mark name
 * (made unique among the target's children); a move takes each component
 * from its parent and adds it to the target. The copies keep the links among
 * the copied values (now between the copies) and drop links from others
 * unless the params' keepAllLinks is true; with an origin (BWsAnnotation) in
 * the params, the copies' wire sheet positions move so that their top left
 * corner lands on it.</li>
 * <li>Into a directory: each file is written there (a copy into its own
 * directory gets a unique name); a move deletes the source afterwards.</li>
 * </ul>
 * getResult() is the mark of what was inserted, null when nothing was.
 */
public class TransferArtifact
  implements CommandArtifact
{
  public TransferArtifact(BWidget owner, int action, Mark mark, BObject target, BComponent params, Context cx)
  {
    this.owner = owner;
    this.action = action;
    this.mark = mark;
    this.target = TransferStrategy.toActualTarget(target);
    this.params = params;
    this.cx = cx;
  }

  /** What the last redo inserted, or null. */
  public Mark getResult() { return result; }

  public int getAction() { return action; }

  public void redo()
    throws Exception
  {
    if (target instanceof BComponent) redoComponents((BComponent)target);
    else if (target instanceof BDirectory) redoFiles((BDirectory)target);
    else throw new UnsupportedOperationException("Cannot transfer into " + target);
  }

  public void undo()
    throws Exception
  {
    if (target instanceof BComponent)
    {
      BComponent parent = (BComponent)target;
      for (int i = insertedNames.size() - 1; i >= 0; i--)
      {
        String name = (String)insertedNames.get(i);
        BValue v = parent.get(name);
        if (v != null) parent.remove(name, cx);
        if (action == 32 && i < movedFrom.size() && movedFrom.get(i) != null && v != null)
          ((BComponent)movedFrom.get(i)).add((String)movedNames.get(i), v, cx);
      }
    }
    else if (target instanceof BDirectory)
    {
      for (int i = insertedFiles.size() - 1; i >= 0; i--)
      {
        BIFile f = (BIFile)insertedFiles.get(i);
        if (action == 32 && i < movedSources.size())
        {
          BIFile src = (BIFile)movedSources.get(i);
          src.getFileSpace().move(f.getFilePath(), src.getFilePath());
        }
        else f.delete();
      }
    }
    insertedNames.clear(); insertedFiles.clear(); movedFrom.clear(); movedNames.clear(); movedSources.clear();
    result = null;
  }

  private void redoComponents(BComponent parent)
  {
    String[] names = mark.getNames();
    HashMap used = new HashMap();
    CompToComp.TargetNameContainer names2 = new CompToComp.TargetNameContainer(parent, used);
    ArrayList values = new ArrayList();
    ArrayList outNames = new ArrayList();
    HashMap copies = new HashMap();
    BWsAnnotation origin = params == null ? null : (BWsAnnotation)params.get("origin");
    BWsAnnotation corner = CompToComp.computeOrigin(mark.getValues(), mark.size());
    for (int i = 0; i < mark.size(); i++)
    {
      BObject obj = mark.getValue(i);
      if (!(obj instanceof BValue)) continue;
      BValue v = (BValue)obj;
      String name = CompToComp.getUniqueName(names2, names[i] == null ? defaultName(v) : names[i]);
      if (action == 32 && v instanceof BComplex && ((BComplex)v).getParent() instanceof BComponent)
      {
        BComponent from = (BComponent)((BComplex)v).getParent();
        Property p = ((BComplex)v).getPropertyInParent();
        if (from == parent) continue;  // moving into its own parent changes nothing
        movedFrom.add(from);
        movedNames.add(p.getName());
        from.remove(p.getName(), cx);
      }
      else
      {
        if (action == 32) { movedFrom.add(null); movedNames.add(null); }
        BValue from = v;
        v = v.newCopy();
        if (from instanceof BComponent) mapCopies((BComponent)from, (BComponent)v, copies);
        if (origin != null && v instanceof BComplex && ((BComplex)v).get("wsAnnotation") instanceof BWsAnnotation)
        {
          BWsAnnotation ws = (BWsAnnotation)((BComplex)v).get("wsAnnotation");
          ((BComplex)v).set("wsAnnotation", BWsAnnotation.make(ws.p - corner.p + origin.p, ws.q - corner.q + origin.q));
        }
      }
      parent.add(name, v, cx);
      insertedNames.add(name);
      values.add(v);
      outNames.add(name);
    }
    relink(copies, params != null && params.get("keepAllLinks") == BBoolean.TRUE);
    result = values.isEmpty() ? null : new Mark((BObject[])values.toArray(new BObject[0]), (String[])outNames.toArray(new String[0]));
  }

  /** Maps each component of the original tree to its copy. */
  private static void mapCopies(BComponent from, BComponent copy, HashMap copies)
  {
    copies.put(from, copy);
    BComponent[] kids = from.getChildComponents();
    for (int i = 0; i < kids.length; i++)
      if (copy.get(kids[i].getName()) instanceof BComponent) mapCopies(kids[i], (BComponent)copy.get(kids[i].getName()), copies);
  }

  /** Points the copies' links from copied components at their copies; drops the others unless all are kept. */
  private void relink(HashMap copies, boolean keepAll)
  {
    Object[] targets = copies.values().toArray();
    for (int i = 0; i < targets.length; i++)
    {
      BComponent c = (BComponent)targets[i];
      BLink[] links = c.getLinks();
      for (int j = 0; j < links.length; j++)
      {
        BComponent source = null;
        try { source = links[j].getSourceComponent(); } catch (RuntimeException unresolved) {}
        BComponent copy = (BComponent)copies.get(source);
        if (copy == null && keepAll) continue;
        String name = links[j].getName();
        c.remove(name, cx);
        if (copy != null) c.add(name, new BLink(copy, copy.getSlot(links[j].getSourceSlotName()), c.getSlot(links[j].getTargetSlotName())), cx);
      }
    }
  }

  private void redoFiles(BDirectory dir)
    throws Exception
  {
    String[] names = mark.getNames();
    ArrayList values = new ArrayList();
    for (int i = 0; i < mark.size(); i++)
    {
      if (!(mark.getValue(i) instanceof BIFile)) continue;
      BIFile src = (BIFile)mark.getValue(i);
      String name = names[i] == null ? src.getFileName() : names[i];
      FilePath to = dir.getFilePath().merge(name);
      if (action == 32)
      {
        if (to.toString().equals(src.getFilePath().toString())) continue;
        dir.getFileSpace().move(src.getFilePath(), to);
        movedSources.add(src);
      }
      else
      {
        if (to.toString().equals(src.getFilePath().toString())) to = dir.getFilePath().merge(FileToFile.getUniqueFilename(dir, name));
        byte[] bytes = src.read();
        BIFile f = dir.getFileSpace().makeFile(to);
        f.write(bytes);
      }
      BIFile f = dir.getFileSpace().findFile(to);
      insertedFiles.add(f);
      values.add(f);
    }
    result = values.isEmpty() ? null : new Mark((BObject[])values.toArray(new BObject[0]));
  }

  private static String defaultName(BValue v)
  {
    String n = v.getType().getTypeName();
    return Character.toLowerCase(n.charAt(0)) + n.substring(1);
  }

  final BWidget owner;
  final int action;
  final Mark mark;
  final BObject target;
  final BComponent params;
  final Context cx;

  private Mark result;
  private final ArrayList insertedNames = new ArrayList();
  private final ArrayList movedFrom = new ArrayList();
  private final ArrayList movedNames = new ArrayList();
  private final ArrayList insertedFiles = new ArrayList();
  private final ArrayList movedSources = new ArrayList();
}
