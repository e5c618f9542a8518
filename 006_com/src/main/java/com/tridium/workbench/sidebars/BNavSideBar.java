/*
 * Shows the Workbench nav hierarchy in a tree and lets the user keep several trees open, chosen
 * from a drop-down. The first drop-down entry is the profile's nav root, and the others come from
 * bookmarks stored in the "goInto" folder of the bookmark options. Choosing an entry fires the
 * updateTree action. That action resolves the entry's ord, then builds or reuses a tree model
 * cached per list item in a map, and shows either the tree or an error panel. The new, close,
 * sync, refresh, go-into and details commands edit that folder, save the options, update the list,
 * rebuild the tree and fire bookmark-changed events. Tree models forward nav events to the other
 * cached models.
 */
package com.tridium.workbench.sidebars;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.util.ThrowableUtil;
import com.tridium.workbench.bookmark.BookmarkEvents;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WbMain;

import java.util.HashMap;
import java.util.Set;

import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.spy.BSpySpace;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.DefaultListModel;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.nav.tree.DefaultNavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeController;
import javax.baja.workbench.nav.tree.NavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeNode;
import javax.baja.workbench.nav.tree.NavTreeSubject;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * A Nav side bar.
 *
 * This is used to view the nav hierarchy of the workbench.
 * It uses a tree widget.
 *
 */
public class BNavSideBar extends BWbSideBar implements BookmarkEvents.Listener {
  //region Action
  public void updateTree() { invoke(updateTree, null, null); }
  /**
   * The constructor links this action to the drop-down's listActionPerformed, so choosing an entry
   * invokes it, and the framework dispatches it to doUpdateTree.
   */
  public static final Action updateTree = newAction(0, null);
  //endregion Action

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavSideBar.class);
  //endregion Type

  // ---------- FACTORY --------------------------------------------------------------------

  /**
   * no-arg constructor
   */
  public BNavSideBar() {
    // initialize
    tree = new BNavTree();
    // With multiple selection, the popup offers Go Into only when exactly one node is selected.
    tree.setMultipleSelection(true);
    tree.setController(new Controller(this));

    openTrees = new BListDropDown();
    // The list model draws each entry's icon from the icon of its wrapped bookmark.
    NavListModel lm = new NavListModel(this);
    openTrees.getList().setModel(lm);
    linkTo(null, openTrees, BListDropDown.listActionPerformed, updateTree);

    // build the tree buttons
    BButton b1 = new BButton(new NewTree(this, this), false, true);
    BButton b2 = new BButton(new SyncTree(this, this), false, true);
    // The Close command is kept in a field so doUpdateTree can disable it while the root entry is
    // selected.
    BButton b3 = new BButton(close = new Close(this, this), false, true);
    b1.setButtonStyle(BButtonStyle.toolBar);
    b1.setFocusTraversable(false);
    b2.setButtonStyle(BButtonStyle.toolBar);
    b2.setFocusTraversable(false);
    b3.setButtonStyle(BButtonStyle.toolBar);
    b3.setFocusTraversable(false);
    BGridPane grid = new BGridPane(3);
    grid.setColumnAlign(BHalign.fill);
    grid.setRowAlign(BValign.fill);
    grid.add(null, b1);
    grid.add(null, b2);
    grid.add(null, b3);

    // lay out the top of the pane
    BEdgePane top = new BEdgePane();
    top.setLeft(grid);
    top.setCenter(new BBorderPane(openTrees, 0, 0, 0, 5));

    BBorderPane topPane = new BBorderPane(top, 5, 5, 5, 5);
    StyleUtils.addStyleClass(topPane, "sidebar-header");

    // The tree pane is kept so doUpdateTree can put it back after displayError has replaced the
    // center with an error panel.
    treePane = new BTreePane(tree);
    tree.setStyleId("nav-sidebar");
    StyleUtils.addStyleClass(tree, "sidebar-body");

    content = new BEdgePane();
    content.setTop(topPane);
    content.setCenter(treePane);
    setContent(content);
  }

  /**
   * Start.
   */
  public void started() throws Exception
  {
    super.started();
    // The init flag limits this setup to the first start, while the listener is registered on
    // every start, paired with the removal in stopped.
    if (!init)
    {
      BOrd ord = getWbShell().getProfile().getNavRootOrd();
      // The root must be set before loadNavTrees, because makeRoot builds the first entry from it;
      // a target that is not a BINavNode fails the cast and throws out of started.
      root = (BINavNode)ord.resolve().get();

      loadNavTrees();
      // Index 0 always exists because loadNavTrees adds the root entry first.
      openTrees.getList().setSelectedIndex(0);
      doUpdateTree();
      init = true;
    }
    BookmarkEvents.add(this);
  }
  public void stopped() throws Exception
  {
    super.stopped();
    BookmarkEvents.remove(this);
  }

  /**
   * active view has changed
   */
  public void activeViewChanged()
  {
    // The method retries only after a failed update, so a tree that could not resolve gets another
    // chance when the user switches views.
    if (!inError) return;

    doUpdateTree();
  }

  public void goInto(BINavNode node)
  {
    BOptions options = getOptions();
    BBookmark bookmark = new BBookmark(
       node.getNavDisplayName(null),
       node.getNavOrd(),
       node.getNavIcon());

    // The bookmark is added to the stored folder and saved before it is appended to the list, so a
    // reload from the folder includes it.
    getGoInto().add(null, bookmark);
    options.save();
    addTreeToList(bookmark);
    // addTreeToList appends, so the last index is the entry just added.
    openTrees.getList().setSelectedIndex(openTrees.getList().getItemCount()-1);
    doUpdateTree();
    BookmarkEvents.fireBookmarkChanged();
  }

  /**
   * Sync the nav tree to the active selection
   */
  public void syncTree()
  {
    syncTree(false);
  }

  /**
   * Sync the nav tree to the active selection.
   *
   * @param silence to prevent a popup message if sync fails
   */
  public void syncTree(boolean silence)
  {
    new SyncCommand(this, tree, silence).invoke();
    // The sync is silenced or not by the caller, and the refresh then reloads the tree from its
    // root whether or not the sync found the node.
    new RefreshCommand(this, tree).invoke();
  }

  public void bookmarkChanged()
  {
    // The index is captured first because loadNavTrees replaces every list item with new wrapper
    // objects.
    int index = openTrees.getList().getSelectedIndex();

    loadNavTrees();

    // move the cached models over to the reloaded list items
    BList list = openTrees.getList();
    Set keys = hash.keySet();
    // The keys are copied to an array because the loop below puts into and removes from the map,
    // which would break iteration over the live key set.
    NavWrapper[] w = (NavWrapper[])keys.toArray(new NavWrapper[keys.size()]);
    for(int j=0;j<w.length; j++)
    {
      for (int i=0; i<list.getItemCount(); i++)
      {
        NavWrapper temp = (NavWrapper)list.getItem(i);
        // Cached and reloaded wrappers match when their bookmark names are both null or equal and
        // their ords are equal; the model then moves from the old wrapper key to the new one.
        if ((w[j].bookmark.getName() == null && temp.bookmark.getName() == null ||
             w[j].bookmark.getName() != null && w[j].bookmark.getName().equals(temp.bookmark.getName())) &&
            w[j].bookmark.getBookmarkOrd().equals(temp.bookmark.getBookmarkOrd()))
        {
          hash.put(temp, hash.remove(w[j]));
          break;
        }
      }
    }

    // If the list got shorter, for example the selected index 3 with only 3 items left, the
    // selection falls back to the root entry at 0.
    if (index >= openTrees.getList().getItemCount())
      index = 0;

    openTrees.getList().setSelectedIndex(index);
    doUpdateTree();
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    g.setBrush(BColor.black);
    // The right and bottom edges are drawn at width-1 and height-1 so the 1-pixel border stays
    // inside the widget's bounds.
    g.strokeRect(0, 0, getWidth()-1, getHeight()-1);
  }


  // ---------- SUPPORT --------------------------------------------------------------------

  /**
   * When a new node is selected resolve the ord, and
   * set this ord as the root node of the tree.
   */
  public void doUpdateTree()
  {
    // The flag is cleared up front, and displayError sets it again if this attempt fails.
    inError = false;

    NavWrapper w = (NavWrapper)openTrees.getSelectedItem();
    // The root entry cannot be closed.
    close.setEnabled(!w.isRoot);
    try
    {
      NavTreeModel model = (NavTreeModel)hash.get(w);
      if (model == null)
      {
        BNiagaraWbShell shell = (BNiagaraWbShell)getWbShell();
        BOrd ord = w.bookmark.getBookmarkOrd();
        // The root entry resolves its ord directly, while go-into entries resolve through the
        // shell with a null base.
        BObject obj = openTrees.getSelectedIndex() == 0 ?
                      ord.resolve().get() :
                      shell.resolve(ord, null).get();
        // The bookmark takes the resolved object's icon, which NavListModel then shows in the
        // drop-down.
        w.bookmark.setIcon(obj.getIcon());
        model = new Model(this, (BINavNode)obj);
        hash.put(w, model);
      }
      else
      {
        BOrd ord = w.bookmark.getBookmarkOrd();
        // For a cached model, the ord is only probed: if it no longer resolves, the stale model is
        // dropped and rebuilt, and if the rebuild also throws, the outer catch shows the error.
        try { ord.resolve(null); }
        catch (Exception e)
        {
          hash.remove(w);
          BNiagaraWbShell shell = (BNiagaraWbShell)getWbShell();
          BObject obj = shell.resolve(ord, null).get();
          model = new Model(this, (BINavNode)obj);
          hash.put(w, model);
        }
      }
      tree.setModel(model);
      tree.relayout();
      // If an error panel is showing, the tree pane is put back.
      if (!(content.getCenter() instanceof BTreePane))
        content.setCenter(treePane);
    }
    catch(Exception e)
    {
      // The cache entry is removed so the next attempt resolves the ord again instead of reusing a
      // model.
      hash.remove(w);
      displayError(w.bookmark.getText(), e);
    }
  }

  /**
   * Get the tree.
   */
  public BNavTree getTree()
  {
    return tree;
  }

  /**
   * Show an error.
   */
  private void displayError(String name, Exception e)
  {
    // Setting the flag makes activeViewChanged retry the update.
    inError = true;
    BGridPane a = new BGridPane(1);
    a.setRowGap(1);
    a.add(null, new BLabel(lex.getText("NavSideBar.couldNotFind"), Theme.widget().getBoldText()));
    a.add(null, new BLabel(name));
    BGridPane b = new BGridPane(2);
    b.add(null, new BLabel(errorIcon, ""));
    b.add(null, a);
    BGridPane c = new BGridPane(1);
    c.setRowGap(5);
    c.setColumnAlign(BHalign.center);
    c.add(null, b);
    // The Details button opens the full stack trace of the failure.
    c.add(null, new BButton(new Details(this, this, name, e)));
    content.setCenter(c);
  }


  /**
   * Get the options for this sidebar, these options contain
   * the tree structure
   */
  public BBookmarkOptions getOptions()
  {
    return BBookmarkOptions.make();
  }

  /**
   * Get the tree structure for the go into navigation.
   */
  public BBookmarkFolder getGoInto()
  {
    BBookmarkFolder folder = (BBookmarkFolder)getOptions().
         getRootFolder().get("goInto");

    // The folder is created on first use; callers that add bookmarks to it save the options
    // afterwards.
    if (folder == null)
    {
      folder = new BBookmarkFolder("Go Into");
      getOptions().getRootFolder().add("goInto", folder);
    }
    return folder;
  }

  /**
   * Add the bookmarks to the list.
   */
  private void loadNavTrees()
  {
    openTrees.getList().removeAllItems();
    // The root wrapper is always item 0 and the only one marked isRoot, which disables Close for
    // it.
    openTrees.getList().addItem(new NavWrapper(makeRoot(), true));

    BBookmarkFolder folder = getGoInto();
    // Only bookmark children of the folder become entries.
    BBookmark[] trees = (BBookmark[])folder.getChildren(BBookmark.class);
    for(int i=0; i<trees.length; ++i)
      addTreeToList(trees[i]);
  }
  private BBookmark makeRoot()
  {
    // Before started has resolved the profile root, the global nav root is used instead.
    BINavNode r = root == null ? BNavRoot.INSTANCE : root;
    return new BBookmark(
       r.getNavDisplayName(null),
       r.getNavOrd(),
       r.getNavIcon());
  }
  private void addTreeToList(BBookmark bookmark)
  {
    NavWrapper w = new NavWrapper(bookmark);
    openTrees.getList().addItem(BImage.make(bookmark.getIcon()), w);
  }

  // ---------- FIELDS ---------------------------------------------------------------------

  // profile
  private boolean init = false;
  /**
   * Lexicon that supplies the labels and messages of this sidebar.
   */
  private static Lexicon lex = Lexicon.make("workbench");

  // ui
  private BEdgePane content;
  private BTreePane treePane;
  private BListDropDown openTrees;
  private Close close;

  private BNavTree tree;
  private BINavNode root;

  // state
  private boolean inError = false;
  /**
   * Maps each list wrapper to its tree model. NavWrapper does not override equals or hashCode, so
   * keys match by identity, which is why bookmarkChanged re-keys the map after reloading the list.
   */
  private HashMap hash = new HashMap();

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Tree model for nav tree.
   */
  static class Model extends DefaultNavTreeModel
  {
    private final BNavSideBar sideBar;

    public Model(BNavSideBar sideBar, BINavNode node)
    {
      super(node);
      this.sideBar = sideBar;
    }

    protected void added(NavEvent event)
    {
      super.added(event);
      // Added, removed and reordered events are applied to this model, then passed on to the other
      // cached models.
      updateAll(event);
    }
    protected void removed(NavEvent event)
    {
      NavWrapper w = (NavWrapper)sideBar.openTrees.getSelectedItem();
      BOrd activeOrd = w.bookmark.getBookmarkOrd();
      // If the removal takes away the selected tree's root ord, the tree shows an error and its
      // model is dropped instead of being updated.
      if (WbMain.isRemoved(event, activeOrd))
      {
        sideBar.displayError(w.bookmark.getText(),
                     new Exception("Parent node removed"));
        sideBar.hash.remove(w);
      }
      else
      {
        super.removed(event);
        updateAll(event);
      }
    }
    protected void reordered(NavEvent event)
    {
      super.reordered(event);
      updateAll(event);
    }

    private void updateAll(NavEvent event)
    {
      // Only the selected entry's model forwards events. A model that receives a forwarded event
      // through navEvent is not the selected one, so it stops here and does not send the event
      // back.
      if (this != sideBar.hash.get(sideBar.openTrees.getSelectedItem())) return;

      for(int i=0; i<sideBar.openTrees.getList().getItemCount(); ++i)
      {
        NavWrapper w = (NavWrapper)sideBar.openTrees.getList().getItem(i);
        NavTreeModel model = (NavTreeModel)sideBar.hash.get(w);
        // The loop skips entries whose model was never built, and this model itself.
        if (model == null || this == model) continue;
        model.navEvent(event);
      }
    }

    /**
     * BSpySpace nodes and lock files are not added to the tree.
     */
    public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode)
    {
      // Returning null keeps the node out of the tree.
      if (navNode instanceof BSpySpace) return null;

      // filter out lock files
      if (navNode instanceof BIFile && navNode.getNavName().endsWith(".lock"))
        return null;

      else return super.makeNavTreeNode(parent, navNode);
    }
  }

  // ---------- ICONS ----------------------------------------------------------------------

  private static BImage errorIcon = BImage.make("module://icons/x32/error.png");
  private static BImage newTreeIcon = BImage.make("module://icons/x16/newTree.png");
  private static BImage syncIcon = BImage.make("module://icons/x16/sync.png");
  private static BImage closeIcon = BImage.make("module://icons/x16/close.png");

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Controller for the nav side bar tree.
   */
  static class Controller extends NavTreeController
  {
    private final BNavSideBar sideBar;

    Controller(BNavSideBar sideBar)
    {
      this.sideBar = sideBar;
    }

    /**
     * Build the popup menu for the tree.
     */
    protected BMenu makePopup(NavTreeSubject subject)
    {
      BMenu menu = super.makePopup(subject);

      BNavTree tree = (BNavTree)getTree();

      // A read-only tree gets no popup at all.
      if (tree.getReadonly()) return null;

      // With nothing selected, the menu offers refresh and sync for the whole tree.
      if (subject.size() == 0)
      {
        if (menu == null) menu = new BMenu();
        menu.add(null, new RefreshCommand(sideBar, tree));
        menu.add(null, new SyncCommand(sideBar, tree, false));
        return menu;
      }

      NavTreeNode active = (NavTreeNode)subject.getActiveNode();
      // Go Into is offered only for a single selected node that is not a spy space.
      if (subject.size() == 1 &&
          active != null && !(active.getNavNode() instanceof BSpySpace))
      {
        if (menu == null) menu = new BMenu();
        menu.add(null, new GoIntoCommand(sideBar, sideBar, active));
      }

      return menu;
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------
  /**
   * Refresh nav tree command.
   */
  static class RefreshCommand extends Command
  {
    private final BNavSideBar sideBar;

    RefreshCommand(BNavSideBar sideBar, BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "tree.refresh");
      this.sideBar = sideBar;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Only this sidebar's Model is refreshed; any other model type is left as it is.
      if (sideBar.tree.getModel() instanceof Model)
      {
        Model model = (Model)sideBar.tree.getModel();
        // The root is made visible only for the call to getRoot(0), so that it returns the model's
        // top node, and is hidden again before that node is refreshed.
        model.setRootVisible(true);
        NavTreeNode node = (NavTreeNode)model.getRoot(0);
        model.setRootVisible(false);
        node.refresh();
      }

      return null;
    }
  }


  // ---------- INTERNAL CLASS -------------------------------------------------------------
  /**
   * Sync nav tree command.
   */
  static class SyncCommand extends Command
  {
    boolean silence = false;
    private final BNavSideBar sideBar;

    SyncCommand(BNavSideBar sideBar, BWidget owner, boolean silence)
    {
      super(owner, UiLexicon.bajaui().module, "tree.sync");
      this.sideBar = sideBar;
      this.silence = silence;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BObject obj = sideBar.getWbShell().getActiveOrdTarget().get();
        // A missing target, or one that is not a nav node, throws and ends up in the catch below.
        sideBar.tree.expandToNavNode((BINavNode)obj);
      }
      catch(Exception e)
      {
        // The toolbar sync passes true here, so only the popup menu's sync shows this dialog.
        if (!silence)
        {
          BGridPane g = new BGridPane(1);
          g.setHalign(BHalign.left);
          g.add(null, new BLabel(lex.getText("NavSideBar.nodeNotFound")));
          g.add(null, new BLabel(sideBar.getWbShell().getActiveOrd().toString()));
          BDialog.open(getOwner(), BDialog.TITLE_ERROR,
             g, 1, BDialog.ERROR_ICON, e);
        }
      }
      return null;
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * List model for open nav trees.
   */
  static class NavListModel extends DefaultListModel
  {
    private final BNavSideBar sideBar;

    NavListModel(BNavSideBar sideBar)
    {
      this.sideBar = sideBar;
    }

    public BImage getItemIcon(int index)
    {
      NavWrapper w = (NavWrapper)getItem(index);
      // The icon is read from the bookmark each time, so icons set later by doUpdateTree show up
      // without rebuilding the list.
      return BImage.make(w.bookmark.getIcon());
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /*
   * Wraps a BBookmark as an item of the open trees list.
   * isRoot marks the entry for the root tree.
   */
  class NavWrapper
  {
    /**
     * Bookmarks added from the go-into folder are never the root entry.
     */
    public NavWrapper(BBookmark bookmark) { this(bookmark, false); }
    public NavWrapper(BBookmark bookmark, boolean isRoot)
    {
      this.bookmark = bookmark;
      this.isRoot = isRoot;
    }
    /**
     * The bookmark text is what the drop-down displays for this entry.
     */
    public String toString() { return bookmark.getText(); }

    public BBookmark bookmark;
    public boolean isRoot = false;
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Show details about an error.
   */
  static class Details extends Command
  {
    private String name;
    private Exception e;
    private final BNavSideBar sideBar;

    public Details(BNavSideBar sideBar, BWidget owner, String name, Exception e)
    {
      super(owner, lex.getText("NavSideBar.details"));
      this.sideBar = sideBar;
      this.name = name;
      this.e = e;
    }

    public CommandArtifact doInvoke()
    {
      // The dialog shows the whole stack trace of the exception, not just its message.
      BTextEditor msg = new BTextEditor(ThrowableUtil.dumpToString(e), false);
      BTextEditorPane pane = new BTextEditorPane(msg, 25, 80);
      BDialog.open(getOwner(), lex.getText("NavSideBar.details"), pane, BDialog.OK);
      return null;
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Close the nav tree.
   *
   */
  static class Close extends Command
  {
    private final BNavSideBar sideBar;

    public Close(BNavSideBar sideBar, BWidget owner)
    {
      super(owner, lex.getText("NavSideBar.closeTree"));
      this.sideBar = sideBar;
    }

    public BImage getIcon() { return closeIcon; }

    public CommandArtifact doInvoke()
    {
      // Close is disabled for the root entry, so the selected wrapper here is always a go-into
      // bookmark that has a parent folder.
      NavWrapper w = (NavWrapper)sideBar.openTrees.getList().getSelectedItem();
      // The bookmark is removed from its stored folder and saved before the list item and cached
      // model go, then the root entry is selected and the tree rebuilt.
      w.bookmark.getParent().asComponent().remove(w.bookmark);
      sideBar.getOptions().save();
      sideBar.openTrees.getList().removeItem(w);
      sideBar.hash.remove(w);
      sideBar.openTrees.getList().setSelectedIndex(0);

      sideBar.doUpdateTree();
      BookmarkEvents.fireBookmarkChanged();
      return null;
    }


  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Sync the nav tree.
   *
   */
  static class SyncTree extends Command
  {
    private final BNavSideBar sideBar;

    SyncTree(BNavSideBar sideBar, BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "tree.sync");
      this.sideBar = sideBar;
    }

    public BImage getIcon() { return syncIcon; }

    public CommandArtifact doInvoke()
    {
      // Passing true silences the sync, so a failed sync from the toolbar opens no dialog.
      sideBar.syncTree(true);
      return null;
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Create a new tree from the root node.
   *
   */
  static class NewTree extends Command
  {
    private int count;
    private final BNavSideBar sideBar;

    public NewTree(BNavSideBar sideBar, BWidget owner)
    {
      super(owner, lex.getText("NavSideBar.newTree"));
      this.sideBar = sideBar;

      // The counter belongs to this command instance and is not stored, so for a root titled
      // "Station" the new trees are named "Station (1)", "Station (2)" and so on.
      count = 1;
    }

    public BImage getIcon() { return newTreeIcon; }

    public CommandArtifact doInvoke()
    {
      BOptions options = sideBar.getOptions();
      BBookmark bookmark = sideBar.makeRoot();
      bookmark.setText(bookmark.getText()+" ("+(count++)+")");

      // A new tree is a copy of the root bookmark stored in the go-into folder, so it can be
      // closed and survives reloads like any go-into entry.
      sideBar.getGoInto().add(null, bookmark);
      options.save();
      sideBar.addTreeToList(bookmark);
      sideBar.openTrees.getList().setSelectedIndex(sideBar.openTrees.getList().getItemCount()-1);

      sideBar.doUpdateTree();
      BookmarkEvents.fireBookmarkChanged();
      return null;
    }
  }

  // ---------- INTERNAL CLASS -------------------------------------------------------------

  /**
   * Use this command from the nav tree to create a new
   * nav tree where the current root is the active node.
   */
  static class GoIntoCommand extends Command
  {
    BNavSideBar owner;
    NavTreeNode node;
    private final BNavSideBar sideBar;

    GoIntoCommand(BNavSideBar sideBar, BNavSideBar owner, NavTreeNode node)
    {
      super(owner, UiLexicon.bajaui().module, "tree.goInto");
      this.sideBar = sideBar;
      this.owner = owner;
      this.node = node;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // The command passes the popup's active node to goInto, which saves a bookmark for it and
      // opens that node as the root of a new tree.
      owner.goInto(node.getNavNode());
      return null;
    }
  }

}
