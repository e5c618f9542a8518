/*
 * Builds a workbench options panel: a flat tree on the left lists one node per user options type
 * from WbOptionsManager.getAllUserOptions, and the right side shows a title label above an editor
 * for the selected type. Selection.updateTree creates a BPropertySheet the first time a node is
 * selected, loads that type's options into it and caches it in the shared hash keyed by node, so
 * switching back keeps unsaved edits. openInDialog shows the panel modally with OK and Cancel, and
 * on OK saveAll calls saveValue on each cached editor. Types that were never selected have no
 * editor and so are not saved.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.util.HashMap;
import java.util.Iterator;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbShell;

/**
 * BOptionsEditor is the option dialog used in the workbench.
 *
 */
public class BOptionsEditor
  extends BEdgePane
{
  public BOptionsEditor()
  {
    // The no-argument constructor always throws, because a shell is needed to build the tree
    // model.
    throw new IllegalStateException();
  }

  public BOptionsEditor(BWbShell shell)
  {
    // tree
    tree = new BTree(new Model(this, shell));
    // The custom selection has to be installed before the first node is selected at the end of the
    // constructor, since its updateTree is what fills the right pane.
    tree.setSelection(new Selection(this));

    // title label
    label = new BLabel("", BHalign.left);
    label.setForeground(BColor.white.toBrush());
    label.setFont(Theme.widget().getLargeBoldFont());
    // The title label sits inside a one-pixel black border with five units of padding on the
    // control-shadow fill, and that pane is then wrapped in an inset border with a bottom margin
    // of five.
    BBorderPane a = new BBorderPane(label, BBorder.make(1.0, 1, BColor.black.toBrush()), BInsets.make(5.0, 5.0, 5.0, 5.0));
    a.setFill(Theme.widget().getControlShadow());
    BBorderPane b = new BBorderPane(a, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0));
    b.setMargin(BInsets.make(0.0, 0.0, 5.0, 0.0));

    // right/bottom nested layout
    current = new BBorderPane(new BNullWidget(), BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0));
    BEdgePane edge = new BEdgePane();
    edge.setTop(b);
    edge.setCenter(current);

    // now nest them into one split pane
    BSplitPane split = new BSplitPane();
    split.setDividerPosition(22);
    split.setWidget1(new BBorderPane(new BTreePane(tree), BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0)));
    split.setWidget2(edge);
    setCenter(split);

    // now that we're all connected, select the first node - which will force load
    if (tree.getModel().getRootCount() > 0)
      tree.getSelection().select(tree.getModel().getRoot(0));
  }

////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////

  /**
   * Open the BOptionsEditor panel within a dialog.
   */
  public static void openInDialog(BWbShell shell)
  {
    BOptionsEditor options = new BOptionsEditor(shell);
    int choice = BDialog.open(shell, "Options", options, BDialog.OK_CANCEL);
    // Only OK saves; on Cancel the edits held in the cached editors are dropped with the panel.
    if (BDialog.OK == choice) options.saveAll();
  }

  public void computePreferredSize()
  {
    setPreferredSize(700, 450);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  private void saveAll()
  {
    // The map holds only nodes the user has selected at least once, and HashMap iteration order is
    // unspecified.
    Iterator iter = hash.keySet().iterator();
    while (iter.hasNext())
    {
      try
      {
        BWbEditor editor = (BWbEditor)hash.get(iter.next());
        if (editor != null)
          editor.saveValue();
      }
      catch (Exception e)
      {
        // The first failing save shows an error and stops the loop, so editors already saved stay
        // saved and the rest are not saved.
        BDialog.error(this, "Error", "Failed to save options", e);
        break;
      }
    }
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  static class Model
    extends TreeModel
  {
    private final BOptionsEditor owner;

    public Model(BOptionsEditor owner, BWbShell shell)
    {
      this.owner = owner;
      // Each TypeInfo becomes one root in the order returned; nodes have no children, so the tree
      // is flat.
      TypeInfo[] types = WbOptionsManager.getAllUserOptions(shell);
      roots = new Node[types.length];
      for (int i = 0; i < types.length; ++i)
        roots[i] = new Node(owner, this, types[i]);
    }

    public int getRootCount() { return roots.length; }

    public TreeNode getRoot(int index) { return roots[index]; }
    Node[] roots;
  }

  static class Node
    extends TreeNode
  {
    private final BOptionsEditor owner;

    public Node(BOptionsEditor owner, TreeModel model, TypeInfo type)
    {
      super(model);
      this.owner = owner;
      this.type = type;
      // Display text and icon are read once here; the text is also used for the title label on
      // selection.
      this.text = type.getDisplayName(null);
      this.icon = BImage.make(type.getIcon(null));
    }

    public Object getSubject() { return type; }
    public String getText()    { return text; }
    public BImage getIcon()    { return icon; }

    public boolean hasChildren() { return false; }
    public int getChildCount()   { return 0; }
    public TreeNode getChild(int index) { return null; }

    /**
     * Called only on a node's first selection, because the editor built from the result is cached.
     */
    BOptions getInstance()
    {
      return BOptions.getOptionsManager().load(type);
    }

    TypeInfo type;
    String text;
    BImage icon;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  static class Selection
    extends TreeSelection
  {
    private final BOptionsEditor owner;

    Selection(BOptionsEditor owner)
    {
      this.owner = owner;
    }

    public void updateTree()
    {
      super.updateTree();
      // When the selection is empty, the right pane keeps showing whatever editor was last set.
      Node node = (Node)getNode();
      if (node == null) return;
      BWbEditor editor = (BWbEditor)owner.hash.get(node);
      if (editor == null)
      {
        editor = new BPropertySheet();
        editor.loadValue(node.getInstance());
        owner.hash.put(node, editor);
      }

      owner.label.setText(node.text);
      owner.current.setContent(editor);
      // A relayout is needed so the newly set editor gets sized within the content area.
      owner.current.relayout();
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionsEditor.class);

  /**
   * Maps each tree node to its editor; Selection writes to it and saveAll reads from it.
   */
  HashMap hash = new HashMap();
  BTree tree;
  BLabel label;
  BBorderPane current;
}
