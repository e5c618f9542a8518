/*
 * Keeps a list of open palettes in a drop-down and shows the selected palette as a nav tree, with
 * an optional component preview underneath. Palettes are either module names or "file:" ords,
 * stored as BString children of the "paletteSideBar" options object. Picking from the drop-down
 * fires the updateTree action, which runs doUpdateTree. doUpdateTree resolves the palette into a
 * NavTreeModel, caches it in hash by name, saves the index as "currentPalette" and clears the tree
 * selection. Tree selection changes feed the preview through doTreeSelectionModified. The Open,
 * Close and ComponentPreview commands change the options and the list, then refresh the tree or
 * swap panes.
 */
package com.tridium.workbench.sidebars;

import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.preview.BComponentPreviewWidget;
import com.tridium.workbench.util.BPalettePane;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.util.Lexicon;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.nav.tree.DefaultNavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeNode;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * BPaletteSideBar is the widget for the Palette Side Bar
 */
public class BPaletteSideBar
        extends BWbSideBar
{
////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

/**
 * The update tree action is invoked when one of the drop down list is updated
 */
  public static final Action updateTree = newAction(0, null);

  public void updateTree()
  {
    // Invoking the action is how a list pick reaches doUpdateTree, through the framework's action
    // dispatch.
    invoke(updateTree, null, null);
  }

/**
 * The tree selection modified action is invoked when a component is highlighted
 * in the component tree.
 */
  public static final Action treeSelectionModified = newAction(0, null);

  public void treeSelectionModified()
  {
    invoke(treeSelectionModified, null, null);
  }

////////////////////////////////////////////////////////////////
// Topic
////////////////////////////////////////////////////////////////

  public static final Topic previewToggled = newTopic(0, null);

  public void firePreviewToggled(BBoolean event)
  {
    // Fired by ComponentPreview after each toggle, carrying the new preview state.
    fire(previewToggled, event, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPaletteSideBar.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BPaletteSideBar()
  {
    // The no-argument form starts with the preview turned off.
    this(false);
  }

  public BPaletteSideBar(boolean defaultPreviewSelected)
  {
    // Initialize the drop down
    openPals = new BListDropDown();
    // Every list action on the drop-down invokes updateTree, so each palette pick reloads the
    // tree.
    linkTo(null, openPals, BListDropDown.listActionPerformed, updateTree);

    // Initialize the EmptyModel tree
    tree = new BNavTree(new EmptyModel(this));
    // Several nodes can be selected, but doTreeSelectionModified previews only the node returned
    // by getSelection().getNode().
    tree.setMultipleSelection(true);

    // Initialize the toolbar
    BButton b1 = new BButton(new Open(this, this), false, true);
    // close is kept in a field so doUpdateTree can enable it only while a palette is selected.
    BButton b2 = new BButton(close = new Close(this, this), false, true);
    BToggleButton b3 = new BToggleButton(compPrev = new ComponentPreview(this, this),
      false, true);
    b1.setButtonStyle(BButtonStyle.toolBar);
    b1.setFocusTraversable(false);
    b2.setButtonStyle(BButtonStyle.toolBar);
    b2.setFocusTraversable(false);
    b3.setButtonStyle(BButtonStyle.toolBar);
    b3.setFocusTraversable(false);

    // Initialize layout
    BGridPane grid = new BGridPane(3);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowAlign(BValign.fill);
    grid.add(null, b1);
    grid.add(null, b2);
    grid.add(null, b3);

    BEdgePane top = new BEdgePane();
    top.setLeft(grid);
    top.setCenter(new BBorderPane(openPals, 0, 0, 0, 5));

    BBorderPane topPane = new BBorderPane(top, 5, 5, 5, 5);
    StyleUtils.addStyleClass(topPane, "sidebar-header");

    content = new BEdgePane();
    content.setTop(topPane);

    treePane = new BTreePane(tree);
    treePane.setStyleId("palette-sidebar");
    StyleUtils.addStyleClass(treePane, "sidebar-body");
    content.setCenter(treePane);

    // The split pane is built here but only placed into content when the preview toggle turns on;
    // its first widget is filled in at that moment.
    splitPane = new BSplitPane(BOrientation.vertical, 65);
    prevWid = new BComponentPreviewWidget();
    splitPane.setWidget2(new BBorderPane(prevWid,
      BBorder.inset, BInsets.make(0, 0, 0, 0)));

    // Both stay disabled until doUpdateTree sees a selected index.
    close.setEnabled(false);
    openPals.setEnabled(false);
    setContent(content);
    linkTo(tree, BTree.selectionModified, treeSelectionModified);

    // Restore the previously selected palette
    loadPalettes();
    // The list is filled from options first, so the saved index can be checked against the real
    // item count.
    if (openPals.getList().getItemCount() > 0)
    {
      BInteger[] temp =
        (BInteger[])getOptions().getChildren(BInteger.class);

      // The first BInteger child is the "currentPalette" value written by doUpdateTree. A stale
      // index falls back to 0: a saved 4 with only 3 palettes selects item 0.
      int index = temp.length > 0 ? temp[0].getInt() : 0;
      if (index >= openPals.getList().getItemCount())
        index = 0;
      openPals.getList().setSelectedIndex(index);

      doUpdateTree();
    }

    compPrev.setSelected(defaultPreviewSelected);
  }

////////////////////////////////////////////////////////////////
// painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    super.paint(g);
    g.setBrush(BColor.black);
    // The -1 keeps the right and bottom edges of the outline inside the widget's bounds.
    g.strokeRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

/**
 * This function is called when a palette entry is selected from the dropdown
 */
  public void doUpdateTree()
  {
    int index = openPals.getList().getSelectedIndex();
    // An index of -1 means no palette is selected, so Close and the drop-down are disabled and the
    // tree is emptied.
    close.setEnabled(index != -1);
    openPals.setEnabled(index != -1);
    if (index == -1)
    {
      tree.setModel(new EmptyModel(this));
      return;
    }

    String name = ((Item)openPals.getList().getSelectedItem()).name;
    if (name == null)
    {
      tree.setModel(new EmptyModel(this));
    }
    else
    {
      // Models are cached by palette name, so switching back to a palette reuses its tree. Close
      // drops the entry for a closed palette.
      NavTreeModel model = (NavTreeModel)hash.get(name);

      if (model == null)
      {
        try
        {
          // Names starting with "file:" are ords to palette files. Any other name is taken as a
          // module, whose "module.palette" nav child becomes the root.
          if (name.startsWith("file:"))
          {
            BObject object =  BOrd.make(name).resolve().get();
            // If the resolved object is not a nav node, the cast throws and is handled by the
            // catch below.
            BINavNode node = (BINavNode) object;
            model = new DefaultNavTreeModel(node);
            hash.put(name, model);
          }
          else
          {
            BModule module = Sys.loadModule(name);
            BINavNode node = module.getNavChild("module.palette");
            model = new DefaultNavTreeModel(node);
            hash.put(name, model);
          }
        }
        catch (Exception e)
        {
          // On failure the tree is emptied, and the saved index and tree selection are left as
          // they were.
          System.out.println("[" + name + "]  Module or Palette does not exist! Do something!");
          tree.setModel(new EmptyModel(this));
          return;
        }
      }

      // The index is saved only after a model is set, so a failed load never changes the restored
      // palette.
      tree.setModel(model);
      BOptions options = getOptions();
      Property prop = options.getProperty("currentPalette");
      // The first save creates the "currentPalette" property; later saves overwrite it.
      if (prop == null)
        options.add("currentPalette", BInteger.make(index));
      else
        options.set(prop, BInteger.make(index));
    }

    // Selected nodes from the previous model are cleared, and then the preview is refreshed
    // against the now-empty selection.
    TreeSelection sel = tree.getSelection();
    if (sel != null)
      sel.deselectAll();
    tree.relayout();

    doTreeSelectionModified();
  }

/**
 * This function is called to update the Preview Pane when a component is selected in the
 * component tree
 */
  public void doTreeSelectionModified()
  {
    // With the preview off this does nothing. Turning the preview on calls this again, so the
    // preview catches up with the current selection.
    if (!compPrev.isSelected())
      return;

    NavTreeNode node =  (NavTreeNode)tree.getSelection().getNode();
    // Nodes that are not components, such as folders, clear the preview instead of showing stale
    // content.
    if ( node == null || !(node.getNavNode() instanceof BComponent) )
      prevWid.setCurrentComponent(null);
    else
      prevWid.setCurrentComponent((BComponent)node.getNavNode());

    repaint();
  }

////////////////////////////////////////////////////////////////
// Micro Helpers
////////////////////////////////////////////////////////////////

  public BOptions getOptions()
  {
    // Loaded by name on each call, so every method reads and writes the same stored palette list.
    return BOptions.load("paletteSideBar", BOptions.TYPE);
  }

  /**
   * Rebuilds the drop-down from options. Options are sorted first, so list indices follow the
   * sorted string order.
   */
  private void loadPalettes()
  {
    openPals.getList().removeAllItems();
    sort();
    BOptions options = getOptions();
    BString[] pals = (BString[])options.getChildren(BString.class);
    for (int i = 0; i < pals.length; ++i)
    {
      String s = pals[i].toString();
      // File palettes show the short name from toDisplay with the file icon. Module palettes show
      // the module name with the module icon.
      if (s.startsWith("file:"))
        openPals.getList().addItem(bogIcon, new Item(toDisplay(s), s));
      else
        openPals.getList().addItem(moduleIcon, new Item(s, s));
    }
  }

  /**
   * Cuts the file name out of an ord, ending at ".bog" or, failing that, ".palette". For
   * "file:^pals/hvac.palette", e points at ".palette" and b walks back to the '/', giving
   * "hvac.palette". Strings with neither extension are returned unchanged.
   */
  private String toDisplay(String s)
  {
    String ext = ".bog";
    int e = s.indexOf(ext);
    if (e == -1)
    {
      ext = ".palette";
      e = s.indexOf(".palette");
    }

    if (e == -1)
      return s;

    int b;
    for (b = e - 1; b > 0 && s.charAt(b) != '/' && s.charAt(b) != '^' &&
      s.charAt(b) != '!'; b--);
    return s.substring(b + 1, e + ext.length());
  }

  /**
   * Reorders every option property with Sorter, so palette strings come first in ascending text
   * order and the integer index comes after them.
   */
  private void sort()
  {
    BOptions options = getOptions();
    Property[] props = options.getPropertiesArray();
    if (props.length == 0)
      return;
    Arrays.sort(props, new Sorter());
    options.reorder(props, null);
  }


////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public BNavTree getNavTree() { return tree; }

////////////////////////////////////////////////////////////////
// Item
////////////////////////////////////////////////////////////////

  class Item
  {
    /**
     * Shown in the drop-down through toString.
     */
    public String displayName;
    /**
     * The stored palette string. It is the key for equality, the model cache and removal from
     * options.
     */
    public String name;

    public Item(String dn, String n)
    {
      displayName = dn;
      name = n;
    }

    public String toString() { return displayName; }

    /**
     * Equality uses name alone, so indexOfItem finds an open palette whatever its display name.
     */
    public boolean equals(Object obj)
    {
      return name.equals(((Item)obj).name);
    }
  }

  private BListDropDown openPals;
  private Close close;
  private ComponentPreview compPrev;
  private BNavTree tree;
  private BTreePane treePane;
  private BSplitPane splitPane;
  private BEdgePane content;
  private BComponentPreviewWidget prevWid;
  /**
   * Maps a palette name string to its NavTreeModel.
   */
  private HashMap hash = new HashMap();

  private static BImage openIcon = BImage.make("module://icons/x16/openPalette.png");
  private static BImage closeIcon = BImage.make("module://icons/x16/close.png");
  private static BImage moduleIcon = BImage.make("module://icons/x16/module.png");
  private static BImage bogIcon = BImage.make("module://icons/x16/objectFile.png");
  private static BImage prvIcon = BImage.make("module://icons/x16/printPreview.png");
  private static Lexicon lex = Lexicon.make("workbench");

  ////////////////////////////////////////////////////////////////
  // EmptyModel
  ////////////////////////////////////////////////////////////////

  static class EmptyModel
    extends NavTreeModel
  {
    /**
     * Has no roots, which gives a blank tree when nothing is selected or a palette fails to load.
     */
    EmptyModel(BPaletteSideBar sideBar)
    {
      this.sideBar = sideBar;
    }
    public int getRootCount() { return 0; }
    public TreeNode getRoot(int index) { return null; }
    private BPaletteSideBar sideBar;
  }

////////////////////////////////////////////////////////////////
// Sorter
////////////////////////////////////////////////////////////////

  private class Sorter
    implements Comparator
  {
    /**
     * Pairs of BString values are ordered by their text. Other values sort after BString values.
     */
    public int compare(Object o1, Object o2)
    {
      // Values are read from options on each comparison, since the array being sorted holds only
      // Property handles.
      BObject first = getOptions().get((Property)o1);
      BObject second = getOptions().get((Property)o2);

      if (first instanceof BString && second instanceof BString)
      {
        BString firstString = (BString)first;
        BString secondString = (BString)second;
        return firstString.getString().compareTo(secondString.getString());
      }

      if (first instanceof BString)
        return -1;
      if (second instanceof BString)
        return 1;
      return 0;
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  static class Open extends Command
  {
    public Open(BPaletteSideBar sideBar, BWidget owner)
    {
      super(owner, lex.getText("PaletteSideBar.openPalette"));
      this.sideBar = sideBar;
    }

    public BImage getIcon() { return openIcon; }

    /**
     * The palette pane offers a file choice or a table of names. The branch taken depends on
     * pane.isFileSelected().
     */
    public CommandArtifact doInvoke()
    {
      BPalettePane pane = new BPalettePane(getOwner());
      // Continues only when BDialog.open returns 1. Any other result leaves the side bar
      // untouched.
      if (1 == BDialog.open(getOwner(), lex.getText("PaletteSideBar.openPalette"),
                            pane, 3))
      {
        if (pane.isFileSelected())
        {
          // The session-relative ord string is what gets stored, compared for duplicates and used
          // as the cache key.
          String str = pane.getFileSelection().relativizeToSession().toString();

          ListModel model = sideBar.openPals.getList().getModel();
          Item item = sideBar.new Item(sideBar.toDisplay(str), str);

          // An already open file is not stored twice; it is only selected.
          if (model.indexOfItem(item) == -1)
          {
            sideBar.getOptions().add(null, BString.make(str));
            sideBar.loadPalettes();
          }
          sideBar.openPals.getList().setSelectedIndex(model.indexOfItem(item));
        }
        else
        {
          String[] sel = pane.getTableSelection();
          // An empty table selection changes nothing and skips the tree refresh.
          if (sel.length == 0)
            return null;

          BOptions options = sideBar.getOptions();
          ListModel model = sideBar.openPals.getList().getModel();
          for (int i = 0; i < sel.length; ++i)
          {
            Item item = sideBar.new Item(sel[i], sel[i]);
            // Adds only palettes not already open.
            if (model.indexOfItem(item) == -1)
            {
              options.add(null, BString.make(item.name));
            }
          }
          // loadPalettes rebuilds the list, so the index is looked up after the reload.
          sideBar.loadPalettes();
          // After several palettes are opened at once, the first one chosen becomes the selected
          // palette.
          sideBar.openPals.getList().setSelectedIndex(
            model.indexOfItem(sideBar.new Item(sel[0], sel[0])));
        }
        // The tree is refreshed here directly after the selection change.
        sideBar.doUpdateTree();
      }
      return null;
    }

    private BPaletteSideBar sideBar;
  }

  static class Close extends Command
  {
    public Close(BPaletteSideBar sideBar, BWidget owner)
    {
      super(owner, lex.getText("PaletteSideBar.closePalette"));
      this.sideBar = sideBar;
    }

    public BImage getIcon() { return closeIcon; }

    public CommandArtifact doInvoke()
    {
      // With no selected item there is nothing to close.
      Item item = (Item)sideBar.openPals.getList().getSelectedItem();
      if (item == null)
        return null;

      BOptions options = sideBar.getOptions();
      // Only the first option string that matches the name is removed, then the scan stops.
      Property[] props = options.loadSlots().getPropertiesArray();
      for (int i = 0; i < props.length; ++i)
      {
        BObject obj = options.get(props[i]);
        if ((obj instanceof BString) &&
          ((BString)obj).getString().equals(item.name))
        {
          options.remove(props[i]);
          break;
        }
      }

      sideBar.openPals.getList().removeItem(item);
      // Dropping the cached model means reopening this palette resolves it again.
      sideBar.hash.remove(item.name);
      int count = sideBar.openPals.getList().getItemCount();
      int index = sideBar.openPals.getList().getSelectedIndex();

      // If no palettes remain, the list is deselected so doUpdateTree sees -1 and empties the
      // tree. If the selected index is past the end, the last item is selected: closing item 2 of
      // 3 leaves count 2, so index 1 is chosen.
      if (count == 0)
        sideBar.openPals.getList().getSelection().deselectAll();
      else if (index >= count)
        sideBar.openPals.getList().setSelectedIndex(count - 1);
      sideBar.doUpdateTree();
      return null;
    }

    private BPaletteSideBar sideBar;
  }

  static class ComponentPreview extends ToggleCommand
  {
    public ComponentPreview(BPaletteSideBar sideBar, BWidget owner)
    {
      super(owner, lex.getText("PaletteSideBar.preview"));
      this.sideBar = sideBar;
    }

    public BImage getIcon() { return prvIcon; }

    public CommandArtifact doInvoke()
    {
      // isSelected gives the toggle state this invocation moves to.
      if (isSelected())
      {
        // The null widget detaches treePane from content before treePane becomes the split pane's
        // first widget.
        sideBar.content.setCenter(new BNullWidget());
        sideBar.splitPane.setWidget1(sideBar.treePane);
        sideBar.content.setCenter(sideBar.splitPane);
        sideBar.doTreeSelectionModified();
      }
      else
      {
        // Turning the preview off reverses this: treePane leaves the split pane before it returns
        // to the center of content.
        sideBar.splitPane.setWidget1(new BNullWidget());
        sideBar.content.setCenter(sideBar.treePane);
      }
      sideBar.relayout();
      // Listeners get the new state as BBoolean.TRUE or BBoolean.FALSE.
      sideBar.firePreviewToggled(isSelected() ? BBoolean.TRUE :  BBoolean.FALSE);
      return null;
    }

    private BPaletteSideBar sideBar;
  }
}
