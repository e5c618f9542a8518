/*
 * Carries out the nav file editor's paste, drop and delete on the Node tree as undoable
 * CommandArtifacts. insert builds detached copies of the incoming nodes, taken either from the
 * editor's dragged nodes or from a Mark of nav nodes sent by another widget, and wraps them in an
 * InsertArtifact. doDelete collects the nodes to remove and wraps them in a DeleteArtifact, which
 * runs the insert artifact's steps in reverse. Artifacts keep the target as a path and look it up
 * through the editor on each undo or redo. Each redo builds fresh Node objects, so the stored
 * nodes serve only as templates.
 */
package com.tridium.workbench.nav.editor;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;

public class TransferSupport
{
  public TransferSupport(BNavFileEditor editor)
  {
    this.editor = editor;
  }

  private Node addNodeCopy(Node target, Node n)
  {
    // Makes a deep copy of n under target. The top name is made valid for target, and each child
    // is named against its new parent foo.
    Node foo = new Node(target, editor.getValidName(target, n.name), n.ord, n.icon);
    for (int i = 0; i < n.getChildCount(); i++)
    {
      Node child = addNodeCopy(foo, (Node)n.getChild(i));
      foo.kids.add(child);
    }
    return foo;
  }

  public CommandArtifact insert(Node target, TransferContext cx)
    throws Exception
  {
    Node[] nodes;
    String s = (String)cx.getEnvelope().getData(TransferFormat.string);
    if (s.startsWith("navFileEditorNode"))
    {
      // copying nodes already in the tree
      nodes = new Node[editor.dragNodes.length];
      for (int i = 0; i < editor.dragNodes.length; i++)
      {
        nodes[i] = addNodeCopy(target, editor.dragNodes[i]);
        // Each copy is added to target.kids before the next one is named, so later getValidName
        // calls run with the earlier copies among target's children. The loop below takes them out
        // again, so only redo does the real insert.
        target.kids.add(nodes[i]);
      }
      for (int i = 0; i < nodes.length; i++)
        target.kids.remove(nodes[i]);
    }
    else  // adding from other widgets
    {
      Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
      // Every value in the Mark must be a BINavNode, and its ord is stored relative to the
      // session.
      BObject[] obj = mark.getValues();

      nodes = new Node[obj.length];

      for (int i = 0; i < obj.length; i++)
      {
        BINavNode nav = (BINavNode)obj[i];
        String name = editor.toNodeName(nav);
        BOrd ord = nav.getNavOrd().relativizeToSession();
        BImage icon = BImage.make(nav.getNavIcon());

        String temp = name;
        if (i == 0)
          temp = editor.getValidName(target, temp);
        else // appends a counter to the name while it clashes with an
             // earlier pasted node or is not a valid name under target
        {
          int counter = 1;
          // nodes fills in order, so the first null ends the scan at the nodes already built; on a
          // clash, setting j to -1 restarts the scan with the new name. Pasting two nodes named
          // "Ahu": if the first keeps "Ahu", the second clashes at j = 0, becomes "Ahu1", and the
          // rescan finds no clash.
          for (int j = 0; j < nodes.length && nodes[j] != null; j++)
          {
            if (nodes[j].name.equals(temp) || !temp.equals(editor.getValidName(target, temp)))
            {
              temp = name + counter++;
              j = -1;
            }
          }
        }
        // Nodes name target as parent but are not added to its kids; redo does the insertion.
        nodes[i] = new Node(target, temp, ord, icon);
      }
    }
    InsertArtifact art = new InsertArtifact(target, nodes);
    // The first redo applies the insert, so the returned artifact is already in effect.
    art.redo();
    return art;
  }

  class InsertArtifact
    implements CommandArtifact
  {
    public InsertArtifact(Node target, Node[] kids)
    {
      // The target is kept as a path and looked up again on each undo and redo.
      this.path = editor.toPath(target);
      this.kids = kids;
    }

    public void undo() throws Exception
    {
      Node target = editor.findNode(path);
      doRemove(target, kids);
      target.setExpanded(true);
      editor.model.updateTreeTable(true);
      editor.model.getSelection().deselectAll();
      editor.setModified();
    }

    public void redo() throws Exception
    {
      Node target = editor.findNode(path);
      // at is null for plain inserts, so kids are appended at the end; DeleteArtifact fills it
      // with the original indexes.
      doInsert(target, kids, at);
      target.setExpanded(true);
      editor.model.updateTreeTable(true);
      editor.model.getSelection().deselectAll();
      editor.setModified();
    }
    String[] path;
    Node[] kids;
    int[] at;
  }

  public CommandArtifact doDelete(boolean drag) throws Exception
  {
    // hold the nodes we want to delete
    Node[] kids;
    // parent of the deleted nodes
    Node target;
    if (drag)   // drag and drop delete
    {
      kids = editor.dragNodes;
      // The parent of the first node is taken as the parent of all of them.
      target = (Node)kids[0].getParent();
    }
    else        // normal delete
    {
      ArrayList list = new ArrayList();

      // At least one row must be selected, because kids[0] is read below.
      int[] rows = editor.model.getSelection().getRows();
      // Rows are collected in table order.
      for (int i = 0; i < rows.length; i++)
        list.add(editor.model.rowToNode(rows[i]));

      kids = (Node[])list.toArray(new Node[list.size()]);
      target = (Node)kids[0].getParent();
    }
    DeleteArtifact art = new DeleteArtifact(target, kids);
    art.redo();
    return art;
  }

  class DeleteArtifact
    extends InsertArtifact
  {
    public DeleteArtifact(Node target, Node[] kids)
    {
      super(target, kids);
      // Undo puts the nodes back at the indexes they had.
      at = new int[kids.length];
      // Indexes are taken before the removal. Deleting b and d from [a, b, c, d, e] records at =
      // [1, 3]; undo inserts b at 1, giving [a, b, c, e], then d at 3, restoring [a, b, c, d, e].
      for (int i = 0; i < kids.length; i++) at[i] = target == null ? -1 : target.kids.indexOf(kids[i]);
    }

    /**
     * Undoing a delete is an insert, and redoing it is a removal.
     */
    public void undo() throws Exception { super.redo(); }

    public void redo() throws Exception { super.undo(); }
  }

  private void doInsert(Node target, Node[] kids, int[] at) throws Exception
  {
    for (int i = 0; i < kids.length; i++)
    {
      // A fresh Node is made from each template, so the tree never holds the stored objects and a
      // second redo does not reuse nodes already placed.
      Node n = new Node(target, kids[i].name, kids[i].ord, kids[i].icon);
      // A null at and indexes below zero both append. Children recurse with a null at, so they
      // keep their template order.
      target.kids.add(at == null || at[i] < 0 ? target.kids.size() : at[i], n);
      if (kids[i].getChildCount() > 0)
      {
        Node[] subkids = (Node[])kids[i].kids.toArray(new Node[kids[i].getChildCount()]);
        doInsert(n, subkids, null);
      }
    }
  }

  private void doRemove(Node target, Node[] kids) throws Exception
  {
    for (int i = 0; i < kids.length; i++)
      for (int j = 0; j < target.kids.size(); j++)
      {
        Node n = (Node)target.kids.get(j);
        // Nodes are matched by name rather than identity because the tree holds the fresh copies
        // made by doInsert, not the stored kids; every child with a matching name is a candidate.
        if (n.name.equals(kids[i].name))
          target.kids.remove(n);
      }
  }

  BNavFileEditor editor;
}
