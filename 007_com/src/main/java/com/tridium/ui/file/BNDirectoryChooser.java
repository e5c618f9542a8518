/*
 * Builds a directory chooser dialog in which a FileChooserModel is shared by a BTreeView of
 * directories, a BFileSpaceList of spaces and a bookmark tree. The tree runs in selector mode, so
 * clicking a directory selects it in the model. DirChooserSupport then makes the first selected
 * file the current directory, keeps the tree and the create-folder command in step, and closes the
 * dialog when a choose happens with a selection. show() reloads the bookmarks, places the window
 * at its last remembered bounds, opens it, and returns the ord of the first selected file, or null
 * when nothing is selected. paint() records the size and location that the next show() reuses.
 */
package com.tridium.ui.file;

import java.io.File;
import java.lang.reflect.Method;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BToolPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.ui.util.UiLexicon;

/**
 * BNDirectoryChooser
 */
public class BNDirectoryChooser extends BDirectoryChooser
{

//////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////

  private final void init()
  {
    // The lexicon must be set before the constructor reads any labels from it, which is why init()
    // runs right after super().
    lex = UiLexicon.bajaui();

    // Default size of 450 by 430, used by computePreferredSize until paint records the real size.
    lastSize = new Size(450., 430.);
  }

  public BNDirectoryChooser(BWidget parent)
  {
    // Chains down to the full constructor with the localized confirm label and the local file
    // system as the space.
    this(parent, UiLexicon.bajaui().getText("dirChooser.confirm"));
  }

  public BNDirectoryChooser(BWidget parent, BFileSpace space)
  {
    this(parent, space, UiLexicon.bajaui().getText("dirChooser.confirm"));
  }

  public BNDirectoryChooser(BWidget parent, String confirmLabel)
  {
    this(parent, BFileSystem.INSTANCE, confirmLabel);
  }

  public BNDirectoryChooser(BWidget parent, BFileSpace space, String confirmLabel)
  {
    super(parent, UiLexicon.bajaui().getText("dirChooser.title"));
    init();
    model = new FileChooserModel(space);
    // DirChooserSupport routes the model's path, selection and choose callbacks back into this
    // dialog's widgets.
    model.setSupport(new DirChooserSupport());

    // directory tree
    treeView = new BTreeView(model);
    // Selector mode makes clicks in the tree replace the model's selection with the clicked file.
    treeView.setSelector(true);
    // The Selection subclass re-derives the enabled state of the create-folder and bookmark
    // commands whenever the tree selection is updated.
    treeView.setSelection(new Selection());

    // spaces list
    spaceList = new BFileSpaceList(model);

    // bookmarks
    bookmarks = new BTree(new BNFileChooser.BookmarkModel());
    bookmarks.setController(new BookmarkController());

    // create Commands
    confirmCommand  = new ConfirmCommand(confirmLabel);
    cancelCommand   = new CancelCommand(lex.getText("fileChooser.cancel"));
    createDirCommand = new CreateDirCommand();
    // Creating a folder needs a BIFile directory, so a current location that is not a file starts
    // with the command disabled.
    createDirCommand.setEnabled(model.getDirectory() instanceof BIFile);
    bookmarkCommand = new BookmarkCommand();

    // build toolBar
    BToolBar toolbar = new BToolBar();
    toolbar.add(null, createDirCommand);
    toolbar.add(null, new BSeparator());
    toolbar.add(null, bookmarkCommand);

    // build acceptPane
    BGridPane bottom = new BGridPane(2);
    bottom.setUniformColumnWidth(true);
    bottom.add(null, new BButton(confirmCommand));
    bottom.add(null, new BButton(cancelCommand));

    // layout main area
    BEdgePane content = new BEdgePane();
    content.setTop(toolbar);
    content.setCenter(new BBorderPane(new BScrollPane(treeView),
                                      BBorder.inset, BInsets.make(0., 0., 0., 0.)));
    content.setBottom(new BBorderPane(bottom, 5, 0., 0., 0.));

    BImage spacesIcon    = BImage.make("module://icons/x16/computer.png");
    BImage bookmarksIcon = BImage.make("module://icons/x16/bookmark.png");

    BLabel spacesLabel    = new BLabel(spacesIcon, lex.getText("fileChooser.spaces"));
    BLabel bookmarksLabel = new BLabel(bookmarksIcon, lex.getText("fileChooser.bookmarks"));

    spaceListPane = new BLabelPane(spacesLabel, spaceList);
    bookmarksPane = new BLabelPane(bookmarksLabel, bookmarks);

    toolPane = new BToolPane();
    // These keys are the only thing the visibility getters and setters check, so they must match
    // the names used there.
    toolPane.add("spaceList", spaceListPane);
    toolPane.add("bookmarks", bookmarksPane);

    // make split
    split = new BSplitPane();
    // Initial divider position; show() moves it to 0 when both side panes have been hidden.
    split.setDividerPosition(40.0);
    split.setWidget1(new BBorderPane(toolPane, BBorder.inset, BInsets.make(0., 0., 0., 0.)));
    split.setWidget2(content);

    // make pane with space around
    setContent(new BBorderPane(split, 5, 5, 5, 5));
  }

  public BNDirectoryChooser()
  {
    // Sets only the title and defaults; no model, tree, tool pane or commands are created by this
    // constructor.
    super(null, "");
    init();
  }

//////////////////////////////////////////////////////////////////
// BDirectoryChooser
//////////////////////////////////////////////////////////////////

  public BOrd show()
  {
    // The bookmark model is rebuilt on every show so that bookmarks saved since the last show
    // appear.
    bookmarks.setModel(new BNFileChooser.BookmarkModel());
    bookmarks.relayout();
    model.setDirectory(model.getDirectory());

    // lastLocation is null until the first paint, so the first show centers on the owner and later
    // shows reopen at the captured position and size.
    if (lastLocation == null) setBoundsCenteredOnOwner();
    else setScreenBounds(lastLocation.x, lastLocation.y, lastSize.width, lastSize.height);

    // collapse the side pane when neither SpaceList nor Bookmarks is shown
    if (!getSpaceListVisible() && !getBookmarksVisible())
      split.setDividerPosition(0.0);

    // The bookmark command is usable only while the bookmarks pane is part of the tool pane.
    bookmarkCommand.setEnabled(getBookmarksVisible());

    // Recomputes command enablement from whichever tree node is currently selected.
    treeView.getSelection().updateTree();

    open();

    // return the first selected file, if any
    BIFile[] files = model.getSelectedFiles();
    // Cancel and window closing clear the selection, so a dismissed dialog returns null.
    return files.length == 0 ? null : files[0].getNavOrd();
  }

  /**
   * The current directory for the chooser.
   */
  public BOrd getCurrentDirectory()
  {
    return model.getDirectory().getNavOrd();
  }

  public void setCurrentDirectory(BOrd ord)
  {
    // A null ord leaves the space and directory unchanged.
    if (ord.isNull()) return;
    BINavNode node = (BINavNode)ord.resolve().get();
    // The space is set before the directory so that the directory belongs to the model's active
    // space.
    model.setSpace(BOrd.toSpace((BObject)node));
    if (node instanceof BIFile)
    {
      model.setDirectory(node);
      // A file target is also selected, so confirming straight away returns it.
      model.select((BIFile)node);
    }
    else
    {
      model.setDirectory(node);
    }
  }

  /**
   * The list of spaces available for the chooser.
   */
  public BSpace[] getSpaces()
  {
    return spaceList.getSpaces();
  }

  public void setSpaces(BSpace[] spaces)
  {
    spaceList.setSpaces(spaces);
  }

  public FileChooserModel getModel()
  {
    return model;
  }

  public BSpace getCurrentSpace()
  {
    return model.getSpace();
  }

  public void setCurrentSpace(BSpace space)
  {
    model.setSpace(space);
  }

  public BINavNode getCurrentNavDirectory()
  {
    return model.getDirectory();
  }

  public void setCurrentNavDirectory(BINavNode dir)
  {
    model.setDirectory(dir);
  }

  public void setCurrentDirectory(File dir)
  {
    // Converts the local file to an ord in the local file system and resolves it; the cast expects
    // the result to be a BIFile.
    BIFile bdir = (BIFile)BFileSystem.INSTANCE.localFileToOrd(dir).get();
    model.setDirectory(bdir);
  }

  public boolean getSpaceListVisible()
  {
    boolean found = false;
    // Visibility is defined only by whether the named pane is currently a child of the tool pane.
    if (toolPane.get("spaceList") != null)
      found = true;

    return found;
  }

  public void setSpaceListVisible(boolean visible)
  {
    // Adds or removes only when the state actually changes, so repeated calls never add the pane
    // twice.
    if (visible && toolPane.get("spaceList") == null)
    {
      toolPane.add("spaceList", spaceListPane);
    }
    else if (!visible && toolPane.get("spaceList") != null)
    {
      toolPane.remove("spaceList");
    }
    toolPane.relayout();
  }

  public boolean getBookmarksVisible()
  {
    boolean found = false;
    if (toolPane.get("bookmarks") != null)
      found = true;

    return found;
  }

  public void setBookmarksVisible(boolean visible)
  {
    if (visible && toolPane.get("bookmarks") == null)
    {
      toolPane.add("bookmarks", bookmarksPane);
    }
    else if (!visible && toolPane.get("bookmarks") != null)
    {
      toolPane.remove("bookmarks");
    }
    toolPane.relayout();
  }

  public void computePreferredSize()
  {
    // Uses the last painted size, so a reopened dialog keeps the dimensions the user left it at.
    setPreferredSize(lastSize.width, lastSize.height);
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    // Captured on every paint so the size is known even after the window closes.
    lastSize.width  = getWidth();
    lastSize.height = getHeight();

    // capture location before window is closed
    try { lastLocation = translateToScreen(new Point(0., 0.)); } 
    catch(Exception e) { /* ignore */ }
  }

//////////////////////////////////////////////////////////////////
// Window Listener
//////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    // Closing the window behaves like Cancel: the selection is cleared and show() returns null.
    cancelCommand.invoke();
  }

//////////////////////////////////////////////////////////////////
// Bookmarks
//////////////////////////////////////////////////////////////////

  void openBookmark(BBookmark bm)
  {
    try
    {
      // Failures here, including a failed resolve, are reported in an error dialog and leave the
      // model unchanged.
      BINavNode dir = (BINavNode)bm.getBookmarkOrd().resolve().get();
      BSpace space = BOrd.toSpace((BObject)dir);
      // Bookmarks that resolve outside a file space are rejected before the model is touched.
      if (!(space instanceof BFileSpace)) throw new Exception("Space not instance of BFileSpace");
      model.setSpace(space);
      model.setDirectory(dir);
    }
    catch(Exception e)
    {
      BDialog.error(this, lex.getText("fileChooser.error"), lex.getText("fileChooser.bookmarkResolveError"), e);
    }
  }

  BBookmark makeForCurrentContext()
  {
    BSpace space = model.getSpace();
    BINavNode dir  = model.getDirectory();
    String disp = dir.getNavDisplayName(null);

    // root of a module
    if ((Object)space instanceof BModule && dir.getNavParent() == null)
    {
      disp  = ((BModule)(Object)space).getModuleName();
      space = BModuleSpace.INSTANCE;
      dir   = ((BModuleSpace)space).getNavChild(disp);
    }

    return new BBookmark(disp, dir.getNavOrd(), dir.getNavIcon());
  }

  class Selection extends TreeSelection
  {
    public void updateTree()
    {
      super.updateTree();

      // Both commands depend only on whether any tree node is selected.
      boolean truth = false;

      if (getNode() != null) truth = true;
      boolean sel = truth;

      createDirCommand.setEnabled(sel);
      // Bookmarking also requires the bookmarks pane to be shown.
      bookmarkCommand.setEnabled(sel && getBookmarksVisible());
    }
  }

  class BookmarkController extends TreeController
  {
    protected void doSelectAction(TreeNode target, double x, double y)
    {
      // Every bookmark tree node is cast to BNFileChooser.Node; selecting a node whose item is not
      // a BBookmark does nothing.
      BNFileChooser.Node node = (BNFileChooser.Node) target;
      if (node.item instanceof BBookmark) openBookmark((BBookmark) node.item);
    }
  }

  class BookmarkCommand extends Command
  {
    BookmarkCommand()
    {
      super(BNDirectoryChooser.this, lex.module, "fileChooser.bookmarks");
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BBookmark bm = makeForCurrentContext();
        // The bookmark is appended to the file bookmarks and then persisted before the tree
        // reloads to show it.
        BNFileChooser.getFileBookmarks().add(null, bm);
        BBookmarkOptions.make().save();
        bookmarks.setModel(new BNFileChooser.BookmarkModel());
        bookmarks.relayout();
      }
      catch(Exception e)
      {
        BDialog.error(getOwner(), "Error", "Add failed", e);
        return null;
      }
      try  // depending on above save happening
      {
        // The bookmark events class is loaded by reflection; if loading or invoking fails, the
        // error is ignored and the saved bookmark stands.
        Class c = Sys.loadClass("workbench", "com.tridium.workbench.bookmark.BookmarkEvents");
        Object obj = c.newInstance();
        Method m = c.getDeclaredMethod("fireBookmarkChanged", new Class[0]);
        m.invoke(obj, new Object[0]);
      }
      catch (Exception e) { /* ignore */ }
      return null;
    }
  }

  class ConfirmCommand extends Command
  {
    ConfirmCommand(String label) { super(BNDirectoryChooser.this, label); }
    public CommandArtifact doInvoke()
    {
      // Unlike Cancel, this command does not call close() itself.
      model.chooseSelectedFiles();
      return null;
    }
  }

  class CancelCommand extends Command
  {
    CancelCommand(String label) { super(BNDirectoryChooser.this, label); }
    public CommandArtifact doInvoke()
    {
      // The selection is cleared before closing so that show() returns null.
      model.deselectAll();
      close();
      return null;
    }
  }

  class CreateDirCommand extends Command
  {
    CreateDirCommand()
    {
      super(BNDirectoryChooser.this, lex.module, "fileChooser.createDir");
    }

    public CommandArtifact doInvoke()
    {
      String title = lex.getText("fileChooser.title");
      try
      {
        // Both casts assume a file space and a BIFile directory, the same condition that enables
        // this command after each path change.
        BFileSpace space   = (BFileSpace)model.getSpace();
        BIFile dir = (BIFile)model.getDirectory();
        String newFolderName = lex.getText("fileChooser.newFolder");
        // A null result means the user dismissed the prompt, and nothing is created.
        newFolderName = BDialog.prompt(BNDirectoryChooser.this, title, newFolderName, 20);
        if (newFolderName == null) return null;
        // The new folder is created under the current directory's file path using the name the
        // user entered.
        space.makeDir(dir.getFilePath().merge(newFolderName));
        // Clearing the selected node's cached children makes it reload them on the next layout, so
        // the new folder appears.
        Object node = treeView.getSelection().getNode();
        if (node instanceof BTreeView.Root)
        {
          ((BTreeView.Root)node).kids = null;
        }
        else
        {
          ((BTreeView.Node)node).kids = null;
        }
        treeView.relayout();
      }
      catch(Exception e)
      {
        BDialog.error(BNDirectoryChooser.this, title, lex.getText("fileChooser.createDirFailed"), e);
      }
      return null;
    }
  }

  class DirChooserSupport extends FileChooserModel.Support
  {
    public void pathModified()
    {
      // Keeps the tree selection aligned with the model's directory, switching the tree to the new
      // space first if the space has changed.
      treeView.scrollToVisible(model.getDirectory());
      createDirCommand.setEnabled(model.getDirectory() instanceof BIFile);
      spaceList.relayout();
    }

    public void selectionModified()
    {
      BIFile[] files = model.getSelectedFiles();
      // Selecting a file makes it the current directory, which in turn drives pathModified.
      if (files.length > 0) model.setDirectory(files[0]);
    }

    public void chooseSelectedFiles()
    {
      BIFile[] files = model.getSelectedFiles();
      // With an empty selection the dialog stays open.
      if (files.length == 0) return;
      close();
    }
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  UiLexicon lex;

  FileChooserModel model;
  BTreeView treeView;

  BTree bookmarks;

  BFileSpaceList spaceList;
  BToolPane toolPane;
  BSplitPane split;

  BLabelPane spaceListPane;
  BLabelPane bookmarksPane;

  ConfirmCommand confirmCommand;
  CancelCommand cancelCommand;
  CreateDirCommand createDirCommand;
  BookmarkCommand bookmarkCommand;

  /**
   * Null until the first paint has captured a screen position.
   */
  Point lastLocation;
  Size  lastSize;

//////////////////////////////////////////////////////////////////
// Class
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;
  static { TYPE = Sys.loadType(BNDirectoryChooser.class); }
}
