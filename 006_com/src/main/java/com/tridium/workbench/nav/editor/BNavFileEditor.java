/*
 * Edits a Workbench nav file, an XML tree of nodes that each carry a name, a target ord and an
 * icon, and saves the tree back to the file. doLoadValue either shows a warning with a button that
 * opens the file in the text editor, or builds a tree table whose Model holds the parsed Node tree
 * in its root field. The new, edit and move commands change that tree through undo artifacts that
 * find nodes again by their path of names, so sibling names must be unique for undo and redo to
 * reach the right node. Two toggle buttons add a source table above the tree, and doSaveValue
 * writes the tree out as nested node elements.
 */
package com.tridium.workbench.nav.editor;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WbCommands;

import java.util.ArrayList;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.treetable.TreeTableController;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.ui.treetable.TreeTableSelection;
import javax.baja.ui.treetable.TreeTableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * BNavFileEditor
 */
public class BNavFileEditor
  extends BWbView
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileEditor.class);
  /**
   * Passed to each command constructor below, together with its "navFileEditor." key.
   */
  static BModule module = Sys.getModuleForClass(BNavFileEditor.class);
  /**
   * Must stay declared above the lexicon strings that follow, because static initializers run in
   * order and text() reads lex; moving it lower would make those calls fail with a null lexicon.
   */
  static Lexicon lex = Lexicon.make("workbench");

  static String lexErrBig = text("error.big");
  static String lexErrSmall = text("error.small");
  static String lexOpenText = text("openTextEditor");
  static String lexName = text("displayName");
  static String lexOrd = text("targetOrd");
  static String lexIcon = text("icon");
  static BImage warning = BImage.make("module://icons/x32/warning.png");

  /**
   * Values that prefill the dialog that NewCommand opens.
   */
  static String defaultName = text("defaultName");
  static BOrd defaultOrd = BOrd.make("station:|slot:/");
  static BImage defaultIcon = BImage.make("module://icons/x16/folder.png");

  BWidget sourceParent;        // wraps source with a title
  BWidget resultParent;        // wraps view with a title
  BSplitPane split;          // splits source and view
  BSourceTable source;
  Model model;
  /**
   * The nodes that makeDragRenderer gathered for the current drag. It is refilled on each drag.
   */
  Node[] dragNodes;
  TransferSupport txSupport;

  /**
   * The shell's shared cut, copy, paste, duplicate and delete commands. The popup menu and the
   * button bar reuse them.
   */
  WbCommands commands;
  NewCommand newCommand;
  EditCommand editCommand;
  MoveUpCommand moveUpCommand;
  MoveDownCommand moveDownCommand;
  ShowComponentsCommand showComponents;
  ShowFilesCommand showFiles;

  private void buildInterface()
  {
    // Requires the shell to be a BNiagaraWbShell; any other shell makes this cast throw.
    this.commands = ((BNiagaraWbShell)getWbShell()).commands;
    this.txSupport = new TransferSupport(this);

    // brain
    source = new BSourceTable(this);
    BNavTable table = new BNavTable(this);
    // The model is stored in a field here because the commands, the Selection and the DnD helpers
    // all reach the tree through editor.model.
    table.setModel(model = new Model(this));
    table.setSelection(new Selection(this));
    table.setController(new Controller(this));

    // commands
    BGridPane botCmds = new BGridPane(8);
    botCmds.add(null, new BButton(newCommand = new NewCommand(this, this, null)));
    botCmds.add(null, new BButton(editCommand = new EditCommand(this, this)));
    botCmds.add(null, new BButton(commands.delete));
    botCmds.add(null, new BButton(moveUpCommand = new MoveUpCommand(this, this)));
    botCmds.add(null, new BButton(moveDownCommand = new MoveDownCommand(this, this)));
    // An empty padded widget that only adds a gap between the edit buttons and the two toggles.
    botCmds.add(null, new BBorderPane(new BNullWidget(), 0, 0, 0, 10));
    botCmds.add(null, new BToggleButton(showComponents = new ShowComponentsCommand(this, this)));
    botCmds.add(null, new BToggleButton(showFiles = new ShowFilesCommand(this, this)));
    
    // main widgets
    sourceParent = BTitlePane.makePane(text("source"), source);
    resultParent = BTitlePane.makePane(text("result"), table);
    // Only the source is placed in the split now; toggleSource supplies the second widget when the
    // source becomes visible.
    split = new BSplitPane(BOrientation.vertical, 50);
    split.setWidget1(sourceParent);

    BEdgePane content = new BEdgePane();
    content.setCenter(resultParent);
    content.setBottom(new BBorderPane(botCmds, 5, 0, 0, 0));
    setContent(content);
  }
  
  BEdgePane content() { return (BEdgePane)getContent(); }

  /**
   * Switches between two layouts: the result table alone in the content center, or the split with
   * the source above the result. The parent of resultParent shows which layout is current. In each
   * branch the result pane is first taken out of its current container and only then put into the
   * other one.
   */
  void toggleSource()
  {
    if (resultParent.getParentWidget() == split)
    {
      split.setWidget2(new BNullWidget());
      content().setCenter(resultParent);
      relayout();
    }
    else
    {
      // The center is cleared first so resultParent is no longer a child of the content pane when
      // the split takes it.
      content().setCenter(new BNullWidget());
      split.setWidget2(resultParent);
      content().setCenter(split);
      relayout();
    }
  }

  /**
   * The source should be visible when either toggle is on. toggleSource flips the layout blindly,
   * so it is called only when the current layout does not match.
   */
  void computeSourceVisible()
  {
    if (!showComponents.isSelected() && !showFiles.isSelected())
    {
      if (resultParent.getParentWidget() == split)
        toggleSource();
    }
    else
    {
      if (resultParent.getParentWidget() != split)
        toggleSource();
    }
  }  
  
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Any value other than a BIFile makes this cast throw.
    BIFile file = (BIFile)value;
    
    // A file in the local file system gets only a warning and a button that opens the text editor;
    // the tree editor is never built for it.
    if (file.getFileSpace() == BFileSystem.INSTANCE)
    {
      BLabel i = new BLabel(warning);
      BLabel a = new BLabel(lexErrBig, Theme.widget().getLargeBoldFont());
      BLabel b = new BLabel(lexErrSmall);
      BButton button = new BButton(new OpenTextEditor(this, this));

      BGridPane g = new BGridPane(1);
      g.setRowGap(0);
      g.add(null, a);
      g.add(null, b);

      BGridPane g2 = new BGridPane(2);
      g2.setColumnGap(5);
      g2.add(null, i);
      g2.add(null, g);

      BGridPane g3 = new BGridPane(1);
      g3.setRowGap(10);
      g3.setColumnAlign(BHalign.center);
      g3.add(null, g2);
      g3.add(null, button);
      
      setContent(g3);
    }	
    else
    {			
      // Must come before parsing, because it creates the model that receives the root.
      buildInterface();

      // load existing nav file
      XParser parser = XParser.make(file.getInputStream());
      XElem root = parser.parse();
      // Only the first child element of the nav element becomes the tree root; any further
      // top-level elements are ignored. With no children, root stays null and the tree is empty.
      XElem[] kids = root.elems();
      if (kids.length > 0)
        model.root = parseNode(null, kids[0]);
      
      // start out all expanded
      new ExpandAllCommand(this, this, model.root).invoke();
      
      // Refreshes the command states for the empty selection. Edit starts disabled, and because
      // sameParent is false for no rows, cut, copy, duplicate, delete and both move commands start
      // disabled too.
      model.getSelection().updateTable();
      setTransferWidget(model.getTreeTable());
    }
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BIFile file = (BIFile)value;
    XWriter out = new XWriter(file.getOutputStream());
    out.prolog();
    out.w("<nav version='1.0'>\n");
    if (model.root != null)
      writeNode(out, model.root, 0);
    out.w("</nav>\n");
    out.close();
    return value;
  }

  private Node parseNode(Node parent, XElem elem)
  {
    String name = elem.get("name", "");
    String ord = elem.get("ord", "null");
    String icon = elem.get("icon", "module://icons/x16/folder.png");
    Node node = null;
    if (parent == null)
      node = new Node(model, name, BOrd.make(ord), BImage.make(icon));
    else
      node = new Node(parent, name, BOrd.make(ord), BImage.make(icon));
    XElem[] kids = elem.elems();
    for (int i=0; i<kids.length; ++i)
      node.kids.add(parseNode(node, kids[i]));
    return node;
  }

  private void writeNode(XWriter out, Node node, int indent)
  {
    out.indent(indent).w("<node");
    out.w(" name='").safe(node.name).w("'");
    out.w(" ord='").safe(node.ord.toString()).w("'");
    out.w(" icon='").safe(node.icon.getOrdList().get(0).toString()).w("'");
    if (node.kids.size() > 0)
    {
      out.w(">\n");
      for (int i=0; i<node.kids.size(); ++i)
        writeNode(out, (Node)node.kids.get(i), indent+2);
      out.indent(indent).w("</node>\n");
    }
    else
    {
      out.w("/>\n");
    }
  }

////////////////////////////////////////////////////////////////
// DnD
////////////////////////////////////////////////////////////////
  
  Node findNode(String[] path)
  {
    // path[0] is taken to be the root and is skipped. Each later name is looked up among the
    // current node's children, and the first sibling with that name wins. If no child matches, the
    // current node is kept and the search goes on to the next name.
    Node node = model.root;
    for (int i=1; i<path.length; ++i)
      for (int j=0; j<node.kids.size(); ++j)
      {
        Node n = (Node)node.kids.get(j);
        if (n.name.equals(path[i]))
        {
          node = n;
          break;
        }
      }
    return node;
  }

  String[] toPath(Node node)
  {
    // Builds the list from the node up to the top by prepending each name until getParent gives
    // null. Node B under A under root R gives [R, A, B], the form that findNode expects.
    ArrayList list = new ArrayList();
    while(true)
    {
      if (node == null) break;
      list.add(0, node.name);
      node = (Node)node.getParent();
    }
    return (String[])list.toArray(new String[list.size()]);
  }

  boolean sameParent(int[] rows)
  {
    if (rows.length == 0) return false;
    Node node = (Node)model.rowToNode(rows[0]);
    Node parent = (Node)node.getParent();
    for(int i=1; i<rows.length; ++i)
    {
      node = (Node)model.rowToNode(rows[i]);
      if (parent != node.getParent()) return false;
    }
    return true;
  }

  boolean isValidName(Node parent, String name)
  {
    for(int i=0; i<parent.kids.size(); ++i)
    {
      Node node = (Node)parent.kids.get(i);
      if (node.name.equals(name)) return false;
    }
    return true;
  }
  
  String getValidName(Node parent, String name)
  {
    int counter = 1;
    String temp = name;
    for(int i=0; i<parent.kids.size(); ++i)
    {
      Node node = (Node)parent.kids.get(i);
      if (node.name.equals(temp))
      {
        temp = name + (counter++);
        i = -1;
      }
    }
    return temp;
  }
  
  DragRenderer makeDragRenderer()
  {
    int[] rows = model.getSelection().getRows();
    // Returns null, so no drag starts, when nothing is selected or when the selected rows have
    // different parents.
    if (rows.length == 0 || !sameParent(rows)) return null;
    dragNodes = new Node[rows.length];

    BImage[] icons = new BImage[rows.length];
    String[] names = new String[rows.length];
    for(int i=0; i<rows.length; ++i)
    {
      // Row 0 is the root row, since the model has at most one root; the root can't be dragged.
      if (rows[i] == 0) return null;
      Node node = (Node)model.rowToNode(rows[i]);
      icons[i] = node.icon;
      names[i] = node.name;
      dragNodes[i] = node;
    }

    SimpleDragRenderer dr = new SimpleDragRenderer(icons, names);
    dr.font = Theme.table().getCellFont();
    // Zero offsets draw the drag image with its corner at the cursor.
    dr.xCursorOffset = 0;
    dr.yCursorOffset = 0;
    return dr;
  }
  
////////////////////////////////////////////////////////////////
// access
////////////////////////////////////////////////////////////////
  
  CommandArtifact insertTransferData(TransferContext cx, boolean onSelection)
    throws Exception
  {
    Node target;
    
    // insert onto current selected node
    if (onSelection)
    {
      // When pasting onto the selection, the first selected node is the target, or the root when
      // nothing is selected.
      int[] rows = model.getSelection().getRows();
      target = rows.length == 0 ? model.root : (Node)model.rowToNode(rows[0]);
    }
    
    // compute target based on location of y
    else
    { 
      int row = model.getTable().getRowAt(cx.getY());
      // A drop below the last row with no root yet gives a null target. A drop below the last row
      // when a root exists falls back to row 0, the root.
      if (row == -1 && model.root == null)
        target = null;
      else
        target = (Node)model.rowToNode(row == -1 ? 0 : row);
    }
    
    return txSupport.insert(target, cx);
  }
  
  String toNodeName(BINavNode nav)
  {
    String n = nav.getNavDisplayName(getCurrentContext());
    if (nav instanceof BIFile)
    {
      // Only file names are trimmed, at the last dot, so "floor1.px" becomes "floor1"; a name with
      // no dot is left unchanged.
      int i = n.lastIndexOf(".");
      if (i != -1) n = n.substring(0, i);
    }
    return n;
  }

  private void reorder(Node parent, String[] kids, boolean[] sel)
  {
    // The parent is expanded first so that its children have rows that nodeToRow can return.
    parent.setExpanded(true);

    model.getSelection().deselectAll();
    // Moves the child named kids[i] to index i, so the children end up in the order of kids. Nodes
    // already placed sit before index i and don't shift when later nodes are inserted. A selected
    // node's row therefore stays valid once it has been selected, after a partial refresh of the
    // tree table.
    for(int i=0; i<kids.length; ++i)
      for(int j=0; j<parent.kids.size(); ++j)
      {
        Node n = (Node)parent.kids.get(j);
        if (n.name.equals(kids[i]))
        {
          parent.kids.remove(n);
          parent.kids.add(i, n);
          if (sel[i])
          {
            model.updateTreeTable(false);
            model.getSelection().select(model.nodeToRow(n));
          }
        }
      }

    model.updateTreeTable(true);
    setModified();
  }
  
////////////////////////////////////////////////////////////////
// util
////////////////////////////////////////////////////////////////
  
  static String text(String key)
  {
    // Every key is looked up under the "navFileEditor." prefix in the workbench lexicon.
    return lex.getText("navFileEditor." + key);
  }
  
  class Snapshot
  {
    public Snapshot(String name, BOrd ord, BImage icon)
    {
      this.name = name;
      this.ord = ord;
      this.icon = icon;
    }
    
    public String name;
    public BOrd ord;
    public BImage icon;
  }
 
////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  static class CollapseAllCommand
    extends Command
  {
    /**
     * Recursively clears the expanded flag on the node and on all of its descendants; a null node
     * does nothing.
     */
    public CollapseAllCommand(BNavFileEditor editor, BWidget table, Node node)
    {
      super(table, BNavFileEditor.module, "navFileEditor.collapseAll");
      this.editor = editor;
      this.node = node;
    }
    public CommandArtifact doInvoke() { if (node != null) collapse(node); return null; }
    public void collapse(Node node)
    {
      node.setExpanded(false);
      for(int i=0; i<node.kids.size(); ++i)
        collapse((Node)node.kids.get(i));
    }
    Node node;
    
    private final BNavFileEditor editor;
  }
  
  static class ExpandAllCommand
    extends Command
  {
    /**
     * The mirror of CollapseAllCommand, setting the expanded flag on the node and on every
     * descendant. doLoadValue runs it directly on the root.
     */
    public ExpandAllCommand(BNavFileEditor editor, BWidget table, Node node)
    {
      super(table, BNavFileEditor.module, "navFileEditor.expandAll");
      this.editor = editor;
      this.node = node;
    }
    public CommandArtifact doInvoke() { if (node != null) expand(node); return null; }
    public void expand(Node node)
    {
      node.setExpanded(true);
      for(int i=0; i<node.kids.size(); ++i)
        expand((Node)node.kids.get(i));
    }
    Node node;
    
    private final BNavFileEditor editor;
  }
    
  class ReorderArtifact
    implements CommandArtifact
  {
    public ReorderArtifact(String[] path, String[] oldOrder, String[] newOrder,
                           boolean[] oldSel, boolean[] newSel)
    {
      this.path = path;
      this.oldOrder = oldOrder;
      this.newOrder = newOrder;
      this.oldSel = oldSel;
      this.newSel = newSel;
    }
    
    public void undo() throws Exception
    {
      Node parent = findNode(path);
      reorder(parent, oldOrder, oldSel);
    }      
    
    public void redo() throws Exception
    {
      Node parent = findNode(path);
      reorder(parent, newOrder, newSel);
    }
    
    String[] path;
    String[] oldOrder;
    String[] newOrder;
    boolean[] oldSel;
    boolean[] newSel;
  }
  
  static class MoveDownCommand
    extends Command
  {
    public MoveDownCommand(BNavFileEditor editor, BWidget table)
    {
      super(table, BNavFileEditor.module, "navFileEditor.moveDown");
      this.editor = editor;
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      // Empty or mixed-parent selections return at the sameParent check, so rows[0] is always
      // present below; a selected root has no parent and also returns.
      int[] rows = editor.model.getSelection().getRows();
      if (!editor.sameParent(rows)) return null;
      Node parent = (Node)editor.model.rowToNode(rows[0]).getParent();
      if (parent == null) return null;

      String[] no = new String[parent.kids.size()];
      String[] oo = new String[parent.kids.size()];
      boolean[] os = new boolean[oo.length];
      boolean[] ns = new boolean[no.length];
      for(int i=0; i<oo.length; ++i)
      {
        Node node = (Node)parent.kids.get(i);
        oo[i] = node.name;
        no[i] = node.name;
        ns[i] = false;
        os[i] = false;
      }

      // Selected rows are handled from the last to the first, so a block moves down as a whole.
      // For children [A, B, C, D] with B and C selected, C is swapped with D to give [A, B, D, C],
      // then B with D to give [A, D, B, C]. os marks the index each node came from and ns the
      // index it moves to. If the lowest selected node is already last, nothing moves and null is
      // returned.
      for(int i=rows.length-1; i>=0; --i)
      {
        Node node = (Node)editor.model.rowToNode(rows[i]);
        int index = parent.kids.indexOf(node);
        if (index != parent.kids.size() - 1)
        {
          String temp = no[index];
          no[index] = no[index+1];
          no[index+1] = temp;
          os[index] = true;
          ns[index+1] = true;
        }
        else
        {
          if (i == rows.length-1) return null;
          break;
        }
      }

      ReorderArtifact art =editor. new ReorderArtifact(editor.toPath(parent), oo, no, os, ns);
      // The new order is applied at once, and the artifact is returned so it can be undone.
      art.redo();
      return art;
    }
    
    private final BNavFileEditor editor;
  }
  
  static class MoveUpCommand
    extends Command
  {
    public MoveUpCommand(BNavFileEditor editor, BWidget table)
    {
      super(table, BNavFileEditor.module, "navFileEditor.moveUp");
      this.editor = editor;
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      int[] rows = editor.model.getSelection().getRows();
      if (!editor.sameParent(rows)) return null;
      Node parent = (Node)editor.model.rowToNode(rows[0]).getParent();
      if (parent == null) return null;

      String[] no = new String[parent.kids.size()];
      String[] oo = new String[parent.kids.size()];
      boolean[] os = new boolean[oo.length];
      boolean[] ns = new boolean[no.length];
      for(int i=0; i<oo.length; ++i)
      {
        Node node = (Node)parent.kids.get(i);
        oo[i] = node.name;
        no[i] = node.name;
        ns[i] = false;
        os[i] = false;
      }

      // Rows are handled from the first to the last. For children [A, B, C, D] with B and C
      // selected, B is swapped with A to give [B, A, C, D], then C with A to give [B, C, A, D]. If
      // the topmost selected node is already first, null is returned and nothing changes.
      for(int i=0; i<rows.length; ++i)
      {
        Node node = (Node)editor.model.rowToNode(rows[i]);
        int index = parent.kids.indexOf(node);
        if (index != 0)
        {
          String temp = no[index-1];
          no[index-1] = no[index];
          no[index] = temp;
          os[index] = true;
          ns[index-1] = true;
        }
        else
        {
          if (i == 0) return null;
          break;
        }
      }

      ReorderArtifact art = editor.new ReorderArtifact(editor.toPath(parent), oo, no, os, ns);
      art.redo();
      return art;
    }
    
    private final BNavFileEditor editor;
  }

  static class EditCommand
    extends Command
  {
    public EditCommand(BNavFileEditor editor, BWidget table)
    {
      super(table, BNavFileEditor.module, "navFileEditor.edit");
      this.editor = editor;
    }

    public CommandArtifact doInvoke()
    {
      int[] rows = editor.model.getSelection().getRows();
      if (rows.length > 0)
      {
        Node node = (Node)editor.model.rowToNode(rows[0]);
        String title = rows.length == 1 ? text("edit.label") : text("editMultiple");

        BTextField name = new BTextField(node.name, 40);
        BWbFieldEditor ord = BWbFieldEditor.makeFor(node.ord);
        BWbFieldEditor icon = BWbFieldEditor.makeFor(node.icon);

        // load values into editors
        ord.loadValue(node.ord, new BasicContext(
          editor.getCurrentContext(), BFacets.make("chooseView", true)));
        icon.loadValue(node.icon, editor.getCurrentContext());

        BGridPane grid = new BGridPane(2);
        grid.setHalign(BHalign.left);
        grid.add(null, new BLabel(lexName));
        grid.add(null, name);
        grid.add(null, new BLabel(lexOrd));
        grid.add(null, ord);
        grid.add(null, new BLabel(lexIcon));
        grid.add(null, icon);
        BBorderPane pane = new BBorderPane(grid);
        BConstrainedPane cons =  new BConstrainedPane(pane);
        cons.setMinWidth(700);
        if (BDialog.OK == BDialog.open(getOwner(), title, cons, BDialog.OK_CANCEL))
        {
          Node parent = (Node)node.getParent();
          // A name that a sibling already uses is refused unless the name is unchanged. The root
          // has no parent and skips this check.
          if (parent != null && !editor.isValidName(parent, name.getText()) && !node.name.equals(name.getText()))
          {
            BDialog.error(getOwner(), "", text("namingError"));
            // Shows the error and opens the dialog again by running this command once more; its
            // result becomes this command's result.
            return editor.editCommand.doInvoke();
          }
          try
          {
            Snapshot on = editor.new Snapshot(node.name, node.ord, node.icon);
            Snapshot nn = editor.new Snapshot(name.getText(),
              (BOrd)ord.saveValue(), (BImage)icon.saveValue());
            // toPath runs before redo renames the node, so the path ends in the old name.
            Artifact art = new Artifact(editor.toPath(node), on, nn);
            art.redo();
            return art;
          }
          catch(Exception e)
          {
            e.printStackTrace();
            BDialog.error(getOwner(), "", e.toString());
          }
        }
      }
      return null;
    }

    class Artifact
      implements CommandArtifact
    {
      public Artifact(String[] path, Snapshot on, Snapshot nn)
      {
        this.redoPath = path;
        this.undoPath = new String[path.length];
        for(int i=0; i<path.length; ++i) this.undoPath[i] = path[i];
        // Undo runs after redo has renamed the node, so the undo path ends in the new name, while
        // redoPath keeps the name the node had when the edit began. For example, renaming "B" under
        // root "R" gives redoPath [R, B] and undoPath [R, B2] for a new name "B2".
        this.undoPath[undoPath.length-1] = nn.name;
        this.oldNode = on;
        this.newNode = nn;
      }

      public void undo() throws Exception
      {
        Node n = editor.findNode(undoPath);
        n.name = oldNode.name;
        n.ord = oldNode.ord;
        n.icon = oldNode.icon;
        editor.model.updateTreeTable(true);
        editor.setModified();
      }

      public void redo() throws Exception
      {
        Node n = editor.findNode(redoPath);
        n.name = newNode.name;
        n.ord = newNode.ord;
        n.icon = newNode.icon;
        editor.model.updateTreeTable(true);
        editor.setModified();
      }

      String[] undoPath;
      String[] redoPath;
      Snapshot oldNode;
      Snapshot newNode;
    }
    
    private final BNavFileEditor editor;
  }

  static class NewCommand
    extends Command
  {
    public NewCommand(BNavFileEditor editor, BWidget table, Node parent)
    {
      super(table, BNavFileEditor.module, "navFileEditor.new");
      this.editor = editor;
      this.parent = parent;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      BTextField name = new BTextField(defaultName, 40);
      BWbFieldEditor ord = BWbFieldEditor.makeFor(defaultOrd);
      BWbFieldEditor icon = BWbFieldEditor.makeFor(defaultIcon);

      // load values into editors
      ord.loadValue(defaultOrd, new BasicContext(
        editor.getCurrentContext(), BFacets.make("chooseView", true)));
      icon.loadValue(defaultIcon, editor.getCurrentContext());

      BGridPane grid = new BGridPane(2);
      grid.add(null, new BLabel(lexName));
      grid.add(null, name);
      grid.add(null, new BLabel(lexOrd));
      grid.add(null, ord);
      grid.add(null, new BLabel(lexIcon));
      grid.add(null, icon);
      BBorderPane pane = new BBorderPane(grid);
      if (BDialog.OK != BDialog.open(getOwner(), text("new.label"), pane, BDialog.OK_CANCEL))
        return null;
        
      Node temp = parent;
      // Without a fixed parent, the first selected node becomes the parent, or the root when
      // nothing is selected.
      if (temp == null)
      {
        int[] rows = editor.model.getSelection().getRows();
        temp = rows.length == 0 ? editor.model.root : (Node)editor.model.rowToNode(rows[0]);
      }

      BOrd o = (BOrd)ord.saveValue();
      BImage i = (BImage)icon.saveValue();
      // With no root yet, the new entry becomes the root itself. No artifact is returned, so this
      // step can't be undone.
      if (temp == null)
      {
        editor.model.root = new Node(editor.model, name.getText(), o, i);
        editor.model.updateTreeTable(true);
        editor.setModified();
        return null;
      }
      // The name is made unique among the new siblings, so the undo step, which removes by name,
      // can find the right child.
      String n = editor.getValidName(temp, name.getText());

      Artifact art = new Artifact(editor.toPath(temp), editor.new Snapshot(n, o, i));
      art.redo();
      return art;
    }

    class Artifact
      implements CommandArtifact
    {
      public Artifact(String[] parent, Snapshot snap)
      {
        this.parent = parent;
        this.snap = snap;
      }

      public void undo() throws Exception
      {
        Node p = editor.findNode(parent);
        for(int i=0; i<p.kids.size(); ++i)
        {
          Node n = (Node)p.kids.get(i);
          if (n.name.equals(snap.name))
          {
            p.kids.remove(n);
            editor.model.updateTreeTable(true);
            editor.setModified();
            break;
          }
        }
      }

      public void redo() throws Exception
      {
        Node p = editor.findNode(parent);
        p.kids.add(new Node(p, snap.name, snap.ord, snap.icon));
        p.setExpanded(true);
        editor.model.updateTreeTable(true);
        editor.setModified();
      }
      
      String[] parent;
      Snapshot snap;
    }
    
    private final BNavFileEditor editor;

    private Node parent;
    private Node child;
  }
  
  static class ShowFilesCommand
    extends ToggleCommand
  {
    public ShowFilesCommand(BNavFileEditor editor, BWidget owner)
    {
      super(owner, BNavFileEditor.module, "navFileEditor.showFiles");
      this.editor = editor;
    }

    public CommandArtifact doInvoke()
    {
      editor.computeSourceVisible();
      editor.source.showFiles(isSelected());
      return null;
    }
    
    private final BNavFileEditor editor;
  }
  
  static class ShowComponentsCommand
    extends ToggleCommand
  {
    public ShowComponentsCommand(BNavFileEditor editor, BWidget owner)
    {
      super(owner, BNavFileEditor.module, "navFileEditor.showComponents");
      this.editor = editor;
    }

    public CommandArtifact doInvoke()
    {
      editor.computeSourceVisible();
      editor.source.showComponents(isSelected());
      return null;
    }

    private final BNavFileEditor editor;
  }
  
  static class OpenTextEditor
    extends Command
  {
    public OpenTextEditor(BNavFileEditor editor, BWidget owner)
    {
      super(owner, lexOpenText);
      this.editor = editor;
    }

    public CommandArtifact doInvoke()
    {
      BOrd ord = editor.getWbShell().getActiveOrd();
      ord = BOrd.make(ord, "view:workbench:TextFileEditor");
      editor.getWbShell().hyperlink(ord);
      return null;
    }
    
    private final BNavFileEditor editor;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////
  
  static class Controller
    extends TreeTableController
  {
    Controller(BNavFileEditor editor) {this.editor = editor; }
    
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      if (event.getKeyCode() == '\n' && editor.editCommand.isEnabled())
        editor.editCommand.invoke();
    }
    
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      if (editor.editCommand.isEnabled())
        editor.editCommand.invoke();
    }
    
    protected BMenu makePopup(TreeTableSubject subject)
    {
      BMenu menu = new BMenu();
      Node node = (Node)subject.getActiveNode();
      if (node == null)
      {
        menu.add(null, new NewCommand(editor, getTable(), editor.model.root));
        menu.add(null, editor.commands.paste);
      }
      else
      {
        menu.add(null, new NewCommand(editor, getTable(), node));
        menu.add(null, editor.editCommand);
        menu.add(null, editor.moveUpCommand);
        menu.add(null, editor.moveDownCommand);
        menu.add(null, new BSeparator());
        menu.add(null, editor.commands.cut);
        menu.add(null, editor.commands.copy);
        menu.add(null, editor.commands.paste);
        menu.add(null, editor.commands.duplicate);
        menu.add(null, editor.commands.delete);
        menu.add(null, new BSeparator());
        menu.add(null, new ExpandAllCommand(editor, getTable(), node));
        menu.add(null, new CollapseAllCommand(editor, getTable(), node));
      }
      return menu;
    }
    
    private final BNavFileEditor editor;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////
  
  static class Selection
    extends TreeTableSelection
  {
    Selection(BNavFileEditor editor) {this.editor = editor; }
    
    public void updateTable()
    {
      super.updateTable();
      int[] rows = getRows();
      boolean a = rows.length > 0;
      boolean b = editor.sameParent(rows);
      
      editor.editCommand.setEnabled(a);
      editor.model.getTreeTable().setCutEnabled(b);
      editor.model.getTreeTable().setCopyEnabled(b);
      editor.model.getTreeTable().setDuplicateEnabled(b);
      editor.model.getTreeTable().setDeleteEnabled(b);
      editor.moveUpCommand.setEnabled(b);
      editor.moveDownCommand.setEnabled(b);
      editor.repaint();
    }
    
    private final BNavFileEditor editor;
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////
  
  static class Model
    extends TreeTableModel
  {
    Model(BNavFileEditor editor) { this.editor = editor; }
    
    public int getColumnCount() { return 2; }
    public String getColumnName(int col) 
    { 
      return col == 0 ? lexName : lexOrd;
    }
    
    public int getRootCount() { return root == null ? 0 : 1; }
    public TreeTableNode getRoot(int index) { return root; }
    
    Node root;
    
    private final BNavFileEditor editor;
  }
}
