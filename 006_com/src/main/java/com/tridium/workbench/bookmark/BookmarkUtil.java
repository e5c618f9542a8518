/*
 * Builds the modal dialogs that add a bookmark, save tabs as a folder, and copy or move bookmark
 * items, each choosing a destination from a folder tree. Each static entry point creates a fresh
 * instance, whose makeAdd or makeMove sets rootFolder before building the Model that reads it. On
 * OK the entry point casts the tree selection to Node to get the target folder. The Node tree
 * holds only folders and is built once, so NewFolder updates both the bookmark folder and the
 * matching Node.
 */
package com.tridium.workbench.bookmark;

import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.BViewTab;
import com.tridium.workbench.shell.BViewTabbedPane;
import com.tridium.workbench.shell.WbHistory;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSubject;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class BookmarkUtil
{
  public static void add(BWidget owner, BBookmarkFolder folder, BBookmark bookmark)
  {
    add(owner, folder, null, bookmark);
  }

  /**
   * On OK the caller's bookmark is renamed to the text in the name field and added under the
   * selected folder; on Cancel nothing changes. When init is given, it is preselected.
   */
  public static void add(BWidget owner, BBookmarkFolder folder, BBookmarkFolder init, BBookmark bookmark)
  {
    BookmarkUtil util = new BookmarkUtil(owner);
    BWidget pane = util.makeAdd(folder, init, bookmark);

    if (BDialog.OK == BDialog.open(owner, lex().getText("bookmark.add.label"), new BBorderPane(pane), BDialog.OK_CANCEL))
    {
      util.bookmark.setText(util.name.getText());
      // The cast holds because Model builds nothing but Node objects, and NewFolder appends only
      // Nodes.
      TreeNode node = util.tree.getSelection().getNode();
      BBookmarkFolder f = ((Node)node).folder;

      f.add(null, util.bookmark);
    }
  }

  public static void add(BWidget owner, BBookmarkFolder root, BBookmark[] tabs)
  {
    BookmarkUtil util = new BookmarkUtil(owner);
    // This bookmark is never stored; it only places "New Folder" in the name field, and that
    // field's text names the folder created below.
    BBookmark newFolder = new BBookmark("New Folder");
    BWidget pane = util.makeAdd(root, null, newFolder);

    if (BDialog.OK == BDialog.open(owner, lex().getText("bookmark.addAll.label"), new BBorderPane(pane), BDialog.OK_CANCEL))
    {
      TreeNode node = util.tree.getSelection().getNode();
      BBookmarkFolder f = ((Node)node).folder;
      BBookmarkFolder tabFolder = new BBookmarkFolder(util.name.getText());

      // Tabs go into the new folder in array order before the folder joins the tree, so an empty
      // array still produces an empty folder.
      for (int i = 0; i < tabs.length; i++)
        tabFolder.add(null, tabs[i]);
      f.add(null, tabFolder);
    }
  }

  /**
   * Each clipboard component is duplicated with newCopy, so the originals stay in place. Returns
   * the destination on OK and null on Cancel.
   */
  public static BBookmarkFolder copy(BWidget owner, BBookmarkFolder folder, BComponent[] clipboard)
  {
    BookmarkUtil util = new BookmarkUtil(owner);
    BWidget pane = util.makeMove(folder, lex().getText("bookmark.copyTo"));

    if (BDialog.OK == BDialog.open(owner, lex().getText("bookmark.copyTo"), new BBorderPane(pane), BDialog.OK_CANCEL))
    {
      TreeNode node = util.tree.getSelection().getNode();
      BBookmarkFolder dest = ((Node)node).folder;

      for (int i = 0; i < clipboard.length; i++)
      {
        dest.add(null, clipboard[i].newCopy());
      }
      return dest;
    }
    return null;
  }

  public static BBookmarkFolder move(BWidget owner, BBookmarkFolder folder, BComponent[] clipboard)
  {
    BookmarkUtil util = new BookmarkUtil(owner);
    BWidget pane = util.makeMove(folder, lex().getText("bookmark.moveTo"));

    if (BDialog.OK == BDialog.open(owner, lex().getText("bookmark.moveTo"), new BBorderPane(pane), BDialog.OK_CANCEL))
    {
      TreeNode node = util.tree.getSelection().getNode();
      BBookmarkFolder dest = ((Node)node).folder;

      // The first pass only validates. For each item it walks up from dest through BBookmarkItem
      // ancestors, and meeting the item means dest is that item or lies inside it. Example: moving
      // Work to Work/Projects walks Projects, then Work, finds a match and reports an error.
      for (int i = 0; i < clipboard.length; i++)
      {
        BComponent c = dest;
        while ((c instanceof BBookmarkItem))
        {
          if (c == clipboard[i])
          {
            BDialog.error(owner, lex().getText("bookmark.manage.cannotMove"));
            return null;
          }
          c = c.getParent().asComponent();
        }
      }
      // This pass starts only after every item has passed the check, so a rejected move leaves
      // everything in place. Each item is detached from its parent before it is added to dest.
      for (int i = 0; i < clipboard.length; i++)
      {
        clipboard[i].getParent().asComponent().remove(clipboard[i]);
        dest.add(null, clipboard[i]);
      }
      return dest;
    }
    return null;
  }

  public static void open(BWbShell shell, BBookmark mark)
  {
    open(shell, mark, false);
  }

  /**
   * With newTab the ord opens in a new tab, otherwise in the current view. A Niagara shell then
   * calls syncTree(true), but only while it has an active target.
   */
  public static void open(BWbShell shell, BBookmark mark, boolean newTab)
  {
    if (newTab)
      shell.hyperlink(new HyperlinkInfo(mark.getBookmarkOrd(), BHyperlinkMode.newTab));
    else
      shell.hyperlink(mark.getBookmarkOrd());
    if ((shell instanceof BNiagaraWbShell)) {
      BNiagaraWbShell nwbShell = (BNiagaraWbShell)shell;
      if (nwbShell.getActiveOrdTarget() != null)
        nwbShell.syncTree(true);
    }
  }

  /**
   * The name comes from the active ord through WbHistory.toName, and the icon from the resolved
   * target object; makeForTab does the same for a tab.
   */
  public static BBookmark makeForCurrentContext(BWbShell shell)
  {
    BOrd ord = shell.getActiveOrd();
    String name = WbHistory.toName(ord);
    BObject obj = shell.getActiveOrdTarget().get();
    return new BBookmark(name, ord, obj.getIcon());
  }

  public static BBookmark makeForTab(BViewTab tab)
  {
    BOrd ord = tab.getOrd();
    String name = WbHistory.toName(ord);
    BObject obj = tab.getTarget().get();
    return new BBookmark(name, ord, obj.getIcon());
  }

  /**
   * Shells that are not Niagara shells yield an empty array. For a Niagara shell, the tabs come
   * from the tabbed pane that holds its current tab.
   */
  public static BViewTab[] tabs(BWbShell shell)
  {
    if (!(shell instanceof BNiagaraWbShell))
      return new BViewTab[0];
    BNiagaraWbShell ns = (BNiagaraWbShell)shell;
    return ((BViewTabbedPane)ns.tab().getParentWidget()).getTabs();
  }

  private BookmarkUtil(BWidget owner)
  {
    this.owner = owner;
  }

  /**
   * rootFolder must be assigned before new Model(), because the Model constructor reads it. The
   * root is selected and stored in last, so the dialog opens with a target chosen.
   */
  private BWidget makeAdd(BBookmarkFolder folder, BBookmarkFolder init, BBookmark bookmark)
  {
    this.rootFolder = folder;
    this.bookmark = bookmark;
    this.name = new BTextField(bookmark.getText());
    this.tree = new BTree(new Model());
    this.tree.setController(new Controller());
    this.tree.getSelection().select(this.last = this.tree.getModel().getRoot(0));
    BToolBar toolbar = new BToolBar();
    toolbar.add(null, new NewFolder(this.owner));
    BEdgePane nameRow = new BEdgePane();
    nameRow.setLeft(new BBorderPane(new BLabel(lex().getText("bookmark.name")), 0.0D, 0.0D, 0.0D, 5.0D));
    nameRow.setCenter(this.name);
    BEdgePane createInRow = new BEdgePane();
    createInRow.setLeft(new BLabel(lex().getText("bookmark.createIn")));
    createInRow.setRight(toolbar);
    BEdgePane top = new BEdgePane();
    top.setTop(nameRow);
    top.setBottom(new BBorderPane(createInRow, 5.0D, 0.0D, 0.0D, 0.0D));
    BEdgePane content = new BEdgePane();
    content.setTop(top);
    content.setCenter(new BBorderPane(new BTreePane(this.tree), BBorder.inset, BInsets.make(0.0D, 0.0D, 0.0D, 0.0D)));
    // findNode searches the tree built from rootFolder, so init is found only if it lies beneath
    // that folder.
    if (init != null)
    {
      TreeNode node = findNode(init);
      this.tree.scrollNodeToVisible(node);
      this.tree.getSelection().select(node);
    }
    return makeConstrainedPane(content, 400, 300);
  }

  private BWidget makeMove(BBookmarkFolder folder, String label)
  {
    this.rootFolder = folder;
    this.tree = new BTree(new Model());
    this.tree.setController(new Controller());
    this.tree.getSelection().select(this.last = this.tree.getModel().getRoot(0));
    BToolBar toolbar = new BToolBar();
    toolbar.add(null, new NewFolder(this.owner));
    BEdgePane top = new BEdgePane();
    top.setLeft(new BLabel(label));
    top.setRight(toolbar);
    BEdgePane content = new BEdgePane();
    content.setTop(top);
    content.setCenter(new BBorderPane(new BTreePane(this.tree), BBorder.inset, BInsets.make(0.0D, 0.0D, 0.0D, 0.0D)));
    return makeConstrainedPane(content, 400, 300);
  }

  /**
   * Setting the minimum and maximum to the same values fixes the content at exactly w by h, here
   * 400 by 300.
   */
  private BWidget makeConstrainedPane(BWidget content, int w, int h)
  {
    BConstrainedPane pane = new BConstrainedPane(content);
    pane.setMinWidth(w);
    pane.setMaxWidth(w);
    pane.setMinHeight(h);
    pane.setMaxHeight(h);
    return pane;
  }

  /**
   * Climbs the parent widgets from the tree until it reaches the enclosing option dialog, whose OK
   * button doSelectAction presses.
   */
  private BOptionDialog getOptionDialog()
  {
    BWidget parent = this.tree.getParentWidget();
    while (!(parent instanceof BOptionDialog)) {
      parent = parent.getParentWidget();
    }

    return (BOptionDialog)parent;
  }

  TreeNode findNode(BComponent c)
  {
    TreeModel model = this.tree.getModel();
    for (int i = 0; i < model.getRootCount(); i++)
    {
      TreeNode node = findNode(model.getRoot(i), c);
      if (node != null) return node;
    }
    return null;
  }

  /**
   * Depth-first search that compares each Node's folder by identity and checks a node before its
   * children; it returns the first match, or null.
   */
  TreeNode findNode(TreeNode node, BComponent c)
  {
    if (c == ((Node)node).folder) return node;
    for (int i = 0; i < node.getChildCount(); i++)
    {
      TreeNode child = findNode(node.getChild(i), c);
      if (child != null) return child; 
    }

    return null;
  }

  static Lexicon lex()
  {
    return BBookmarkMenu.TYPE.getModule().getLexicon();
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class bBookmarkMenuClass;
  private static BModule module = Sys.getModuleForClass(bBookmarkMenuClass == null ? (bBookmarkMenuClass = loadClass("com.tridium.workbench.bookmark.BBookmarkMenu")) : bBookmarkMenuClass);
  private static BImage folderIcon = BImage.make("module://icons/x16/bookmarkFolder.png");
  private BWidget owner;
  private BBookmarkFolder rootFolder;
  private BBookmark bookmark;
  private BTextField name;
  private BTree tree;
  /**
   * The last node kept selected, used to pick a selection when a click clears it and nothing was
   * selected before.
   */
  private TreeNode last = null;
  static Class bBookmarkFolderClass;

  class NewFolder extends Command
  {
    NewFolder(BWidget owner)
    {
      super(owner, BookmarkUtil.module, "bookmark.manage.newFolder");
    }

    /**
     * Cancelling the prompt changes nothing. Otherwise the folder is added to the selected folder,
     * and a Node for it is appended to kids through a copy one element longer, because the tree is
     * not rebuilt. The parent is then expanded, the new node selected and the tree laid out again.
     */
    public CommandArtifact doInvoke()
    {
      String name = BDialog.prompt(getOwner(), "New Folder", "New Folder", 20);
      if (name == null) return null;
      TreeNode treeNode = BookmarkUtil.this.tree.getSelection().getNode();
      BookmarkUtil.Node node = (BookmarkUtil.Node)treeNode;
      BBookmarkFolder folder = new BBookmarkFolder(name);
      node.folder.add(null, folder);
      BookmarkUtil.Node[] temp = new BookmarkUtil.Node[node.kids.length + 1];
      System.arraycopy(node.kids, 0, temp, 0, node.kids.length);
      temp[(temp.length - 1)] = new BookmarkUtil.Node(node, folder);
      node.kids = temp;
      node.setExpanded(true);
      BookmarkUtil.this.tree.getSelection().select(node.kids[(node.kids.length - 1)]);
      BookmarkUtil.this.tree.relayout();
      return null;
    }
  }

  class Controller extends TreeController
  {
    Controller()
    {
    }

    /**
     * If the click leaves nothing selected, the earlier selection is restored. If there was none,
     * the code walks from last up to the root and keeps the outermost collapsed ancestor. Example:
     * with last C inside B inside A, B collapsed and A expanded, the candidate moves from C to B,
     * A leaves it, and B is selected.
     */
    protected void mouseSelection(TreeNode target, BMouseEvent evt)
    {
      TreeNode node = getSelection().getNode();
      super.mouseSelection(target, evt);
      if (getSelection().getNode() == null)
      {
        if (node == null)
        {
          node = BookmarkUtil.this.last;

          // fall back to the outermost collapsed ancestor of the last selection
          TreeNode candidate = node;
          while (node != null)
          {
            if (!node.isExpanded())
              candidate = node;
            node = node.getParent();
          }
          node = candidate;
        }

        getSelection().select(node);
      }
      BookmarkUtil.this.last = node;
    }

    /**
     * The tree's select action confirms the dialog by pressing its OK button.
     */
    protected void doSelectAction(TreeNode target, double x, double y)
    {
      BookmarkUtil.this.getOptionDialog().getOkButton().invokeAction();
    }

    /**
     * New Folder is appended to the popup the base controller builds, or to a new menu when it
     * builds none. Its owner is the tree.
     */
    protected BMenu makePopup(TreeSubject subject)
    {
      BMenu menu = super.makePopup(subject);
      if (menu == null) menu = new BMenu();
      menu.add(null, new BookmarkUtil.NewFolder(BookmarkUtil.this.tree));
      return menu;
    }
  }

  class Model extends TreeModel
  {
    BookmarkUtil.Node root;

    public Model()
    {
      this.root = new BookmarkUtil.Node(this, BookmarkUtil.this.rootFolder);

      // Only BBookmarkFolder children become nodes, so plain bookmarks never appear as targets.
      // The root is expanded, so its first level shows when the dialog opens.
      BBookmarkFolder[] f = (BBookmarkFolder[])BookmarkUtil.this.rootFolder.getChildren(BookmarkUtil.bBookmarkFolderClass == null ? (BookmarkUtil.bBookmarkFolderClass = BookmarkUtil.loadClass("javax.baja.ui.bookmark.BBookmarkFolder")) : BookmarkUtil.bBookmarkFolderClass);

      this.root.kids = new BookmarkUtil.Node[f.length];
      for (int i = 0; i < f.length; i++) {
        this.root.kids[i] = new BookmarkUtil.Node(this.root, f[i]);
      }
      this.root.setExpanded(true);
    }

    /**
     * There is exactly one root, the Node for rootFolder, whatever index is requested.
     */
    public int getRootCount()
    {
      return 1; } 
    public TreeNode getRoot(int index) { return this.root; }

  }

  class Node extends TreeNode
  {
    BBookmarkFolder folder;
    BookmarkUtil.Node[] kids;

    public Node(TreeModel model, BBookmarkFolder folder)
    {
      super(model);
      this.folder = folder;
      load();
    }

    public Node(TreeNode parent, BBookmarkFolder folder)
    {
      super(parent);
      this.folder = folder;
      load();
    }

    /**
     * Builds child Nodes for subfolders recursively, so constructing a Node loads its whole folder
     * subtree at once; getChildCount and getChild read kids.
     */
    public void load()
    {
      BBookmarkFolder[] f = (BBookmarkFolder[])this.folder.getChildren(BookmarkUtil.bBookmarkFolderClass == null ? (BookmarkUtil.bBookmarkFolderClass = BookmarkUtil.loadClass("javax.baja.ui.bookmark.BBookmarkFolder")) : BookmarkUtil.bBookmarkFolderClass);
      this.kids = new BookmarkUtil.Node[f.length];
      for (int i = 0; i < f.length; i++)
        this.kids[i] = new BookmarkUtil.Node(this, f[i]);
    }

    public Object getSubject()
    {
      return this.folder; } 
    public String getText() { return this.folder.getText(); } 
    public BImage getIcon() { return BookmarkUtil.folderIcon; } 
    public int getChildCount() { return this.kids.length; } 
    public TreeNode getChild(int i) { return this.kids[i]; }

  }
}
