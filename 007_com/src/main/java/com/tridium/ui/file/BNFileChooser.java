/*
 * Shows a file open/save dialog on top of a FileChooserModel, which holds the current space,
 * directory, filter and selection. The constructor builds the toolbar, lists, preview, bookmark
 * tree and filename row around that model. It also installs a FileChooserSupport, which reacts to
 * path and selection changes and carries out the final choice. show() refreshes the dialog, calls
 * open(), then reads the result from the model's selection or from savedFileOrd, depending on
 * createOnSave. A back-navigation history stack, a filter map keyed by description, and the window
 * bounds recorded by paint() are shared across these steps and across repeated showings.
 */
package com.tridium.ui.file;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BToolPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.util.UiLexicon;

public class BNFileChooser extends BFileChooser
{

   /**
    * Linked in the constructor from the filter drop-down's listActionPerformed, so picking a file
    * type ends up in doChangeFilter.
    */
   public static final Action changeFilter = newAction(0, null);
   /**
    * Linked in the constructor from the filename field's actionPerformed, so pressing Enter in the
    * field runs doActionPerformed, just as the confirm button does.
    */
   public static final Action actionPerformed = newAction(0, null);

   /**
    * Slot for the {@code changeFilter} action.
    * @see #changeFilter()
    * @see #doChangeFilter()
    */
   public void changeFilter() { invoke(changeFilter, null, null); }

   /**
    * Slot for the {@code actionPerformed} action.
    * @see #actionPerformed()
    * @see #doActionPerformed()
    */
   public void actionPerformed() { invoke(actionPerformed, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BNFileChooser.class);

   /**
    * Create a file chooser in open mode under a specified parent.
    */
   public static BFileChooser makeOpen(BWidget parent)
   {
      // Goes through the two-argument constructor, which uses the local file system and open mode:
      // the filename field is read-only and the support type is OPEN.
      return new BNFileChooser(parent,
            UiLexicon.bajaui().getText("fileChooser.open"));
   }

   /**
    * Create a file chooser in save mode under a specified parent.
    */
   public static BFileChooser makeSave(BWidget parent)
   {
      // The false argument selects save mode: the filename field is editable, the support type is
      // SAVE, and chooseSelectedFiles builds a path from the typed name.
      return new BNFileChooser(parent,
            UiLexicon.bajaui().getText("fileChooser.save"),
         false);
   }

   /**
    * Stand-alone method to show a file open dialog.
    */
   public static BOrd showOpen(BWidget parent)
   {
      BFileChooser chooser = makeOpen(parent);
      return chooser.show();
   }

   /**
    * Stand-alone method to show a file save dialog.
    */
   public static BOrd showSave(BWidget parent)
   {
      BFileChooser chooser = makeSave(parent);
      return chooser.show();
   }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

   private final BWidget buildPreview()
   {
      // Splits the list and the preview side by side with the divider at 55. Each is wrapped in a
      // BBorderPane, which TogglePreviewCommand depends on when it detaches them.
      BSplitPane split = new BSplitPane();

      split.setDividerPosition(55);
      split.setWidget1(new BBorderPane(listView, BBorder.inset, BInsets.make(0, 0, 0, 0)));
      split.setWidget2(new BBorderPane(preview, BBorder.inset, BInsets.make(0, 0, 0, 0)));
      return split;
   }

   private final BWidget buildNoPreview()
   {
      return new BBorderPane(listView, BBorder.inset, BInsets.make(0, 0, 0, 0));
   }

   /**
    * Restores dialog state before opening and collects the result after open() returns. With
    * createOnSave the result is the absolute ords of the model's selected files, one per file.
    * Otherwise it is a one-element array holding savedFileOrd, which only the save branch of
    * chooseSelectedFiles assigns, so the element is null after a cancel or in open mode.
    */
   public BOrd[] show(boolean multipleSelection)
   {
      // refresh bookmarks
      bookmarks.setModel(new BookmarkModel());
      // Rebuilds the tree from the current bookmark options, so bookmarks added since the last
      // showing appear.
      bookmarks.relayout();

      // refresh directory listing on every showing
      model.setDirectory(model.getDirectory());

      // set current directory if necessary
      if (tempOrd != null)
      {
         // A location that cannot be resolved is ignored, leaving the model at the directory it
         // already had.
         try
         {
            xSetCurrentDirectory(tempOrd);
         }
         catch (Exception e) { /* ignore */ }

         // Cleared so the same starting location is not applied again on a later showing.
         tempOrd = null;
      }

      // restore last position, or center on owner the first time
      if (lastLocation == null)
         setBoundsCenteredOnOwner();
      else
         setScreenBounds(lastLocation.x, lastLocation.y, lastSize.width, lastSize.height);

      // if current space not mounted switch to BFileSystem
      if (!getCurrentSpace().isMounted())
      {
         // A dialog last used on a space that is no longer mounted falls back to the local file
         // system at its top level (null directory).
         setCurrentSpace(BFileSystem.INSTANCE);
         setCurrentNavDirectory(null);
      }

      // set multiple selection flag
      listView.setMultipleSelection(multipleSelection);

      // main open call
      savedFileOrd = null;
      // Reset first so a save ord from an earlier showing cannot be returned by this one.
      open();

      if (!createOnSave)
      {
         return new BOrd[] { savedFileOrd };
      }
      else
      {
         // Cancel calls deselectAll before closing, so a cancelled dialog returns an empty array
         // here.
         BIFile[] files = model.getSelectedFiles();
         BOrd[] ords = new BOrd[files.length];
         for(int i = 0; i < files.length; i++)
            ords[i] = files[i].getAbsoluteOrd();
         return ords;
      }
   }

   /**
    * Get the current directory in the displayed list.
    */
   public BOrd getCurrentDirectory()
   {
      // Returns null while the model is at a space's top level with no directory.
      BINavNode dir = model.getDirectory();
      return (dir == null) ? null : dir.getNavOrd();
   }

   /**
    * Set the file the cursor is placed on when dialog first
    * opens (if it cannot be resolved, it is ignored).
    */
   public void setCurrentDirectory(BOrd ord)
   {
      // Only stored here; show() resolves it on the next showing, so a bad ord surfaces there and
      // is silently dropped.
      tempOrd = ord;
   }

   void xSetCurrentDirectory(BOrd ord)
   {
      if (ord.isNull()) return;
      // Resolution uses the first listed space as its base. An empty space list or a failed
      // resolve throws, and show() catches that.
      BINavNode node = (BINavNode)ord.resolve(spaceList.getSpaces()[0]).get();
      if (node instanceof BIDirectory)
      {
         model.setSpace(BOrd.toSpace((BObject)node));
         // For a directory, the model switches to the space that owns the node and opens the
         // directory itself.
         model.setDirectory(node);
      }
      else if (node instanceof BIFile)
      {
         model.setSpace(BOrd.toSpace((BObject)node));
         model.setDirectory(node.getNavParent());
         // For a file, the parent directory is opened and the file is preselected.
         model.select((BIFile)node);
      }
      else
      {
         // Any other node leaves the model at the top level of the first listed space.
         model.setSpace(spaceList.getSpaces()[0]);
         model.setDirectory(null);
      }
   }

   /**
    * Set the base file name displayed in the dialog filename field.
    * Must be a simple file name, not a path -- this will be merged
    * onto the current directory.
    */
   public void setDefaultFileName(String fname)
   {
      filename.setText(fname);
   }

   /**
    * Set to false to select Ord for existing file instead of returning a new file Ord.
    * Modes:  true  -  BFileChooser.show(true) will create a new file and return an Ord to it
    *         false -  BFileChooser.show(true) will return the Ord of the user selected file ONLY
    */
   public void setCreateFileOnSave(boolean create)
   {
      createOnSave = create;
   }

   /**
    * Set to false to disable overwrite check when selecting existing file.
    */
   public void setConfirmOverwrite(boolean confirm)
   {
      confirmOverwrite = confirm;
   }

   /**
    * Add a display file filter to the file type dialog.
    */
   public void addFilter(IFileFilter filter)
   {
      // The description, fetched with a null context, is both the drop-down text and the filterMap
      // key. A second filter with the same description adds another list entry and replaces the
      // map value.
      String name = filter.getDescription(null);
      filterList.getList().addItem(name);
      filterMap.put(name, filter);
      // Makes each added filter the current one, so the last filter added ends up selected.
      // setCurrentFilter does not re-add it because the name is already in filterMap.
      setCurrentFilter(filter);
   }

   /**
    * Add a set of display file filters to the file type dialog.
    */
   public void addFilters(IFileFilter[] filters)
   {
      for(int i = 0; i < filters.length; i++)
         addFilter(filters[i]);
   }

   /**
    * Get the set of file spaces displayed in the spaces list.
    */
   public BSpace[] getSpaces()
   {
      return spaceList.getSpaces();
   }

   /**
    * Set the set of file spaces displayed in the spaces list.
    */
   public void setSpaces(BSpace[] spaces)
   {
      spaceList.setSpaces(spaces);
   }

   /**
    * Get the model for the dialog content
    */
   public FileChooserModel getModel()
   {
      return model;
   }

   /**
    * Get the current file space.
    */
   public BSpace getCurrentSpace()
   {
      return model.getSpace();
   }

   /**
    * Set the current file space.
    */
   public void setCurrentSpace(BSpace space)
   {
      model.setSpace(space);
   }

   /**
    * Get the current directory in the displayed list.
    */
   public BINavNode getCurrentNavDirectory()
   {
      return model.getDirectory();
   }

   /**
    * Set the current directory in the displayed list.
    */
   public void setCurrentNavDirectory(BINavNode dir)
   {
      model.setDirectory(dir);
   }

   public void setCurrentDirectory(File dir)
   {
      // Maps the local java.io.File to the file system's own file node through its ord. The
      // current space is not changed here.
      BIFile bdir = (BIFile)BFileSystem.INSTANCE.localFileToOrd(dir).get();
      model.setDirectory(bdir);
   }

   /**
    * Get the current file filter selected in the file type drop down.
    */
   public IFileFilter getCurrentFilter()
   {
      return model.getFilter();
   }

   /**
    * Set the current file filter selected in the file type drop down.
    */
   public void setCurrentFilter(IFileFilter filter)
   {
      String name = filter.getDescription(null);
      // A filter not yet known is registered first, which also selects and applies it before the
      // code below runs again.
      if (filterMap.get(name) == null)
         addFilter(filter);

      // Selection is by display name, so among duplicate descriptions the index found by
      // indexOfItem is the one selected.
      int index = filterList.getList().indexOfItem(name);
      filterList.getList().setSelectedIndex(index);
      // Called directly rather than waiting for the drop-down's action, so the model's filter
      // updates immediately.
      doChangeFilter();
   }

   public void computePreferredSize()
   {
      // Preferred size follows the last size recorded by paint(), starting at 630 by 430 from
      // initFields.
      this.setPreferredSize(lastSize.width,
                            lastSize.height);
   }

   public void paint(Graphics g)
   {
      super.paint(g);

      try
      {

         // lastLocation stays null until the first paint, which makes show() center the first
         // showing on the owner.
         if (lastLocation == null) lastLocation = new Point(0, 0);
         IRectGeom r = getScreenBounds();
         // Every paint records the current screen bounds, so the next show() and
         // computePreferredSize reuse the position and size the user left. Any exception while
         // reading them is ignored.
         lastLocation.x = r.x();
         lastLocation.y = r.y();
         lastSize.width = r.width();
         lastSize.height = r.height();
      }
      catch (Exception e) {}
   }

   public void windowClosing(BWindowEvent event)
   {
      // Closing the window goes through the cancel command, so the selection is cleared exactly as
      // if Cancel had been pressed.
      cancelCommand.invoke();
   }

   public void doChangeFilter()
   {
      // Looks up the filter by the selected description. When nothing is selected, the model's
      // filter is left unchanged.
      String filterName = (String) filterList.getList().getSelectedItem();
      if (filterName != null)
         model.setFilter((IFileFilter)filterMap.get(filterName));
   }

   public void doActionPerformed()
   {
      getModel().chooseSelectedFiles();
   }

   void openBookmark(BBookmark bm)
   {
      try
      {
         // The bookmark ord is resolved absolutely, not against the current space.
         BINavNode dir = (BINavNode)bm.getBookmarkOrd().resolve().get();
         BSpace space = BOrd.toSpace((BObject)dir);
         // Bookmarks into non-file spaces are rejected here. Like a failed resolve or a failed
         // cast, this shows the bookmark error dialog and leaves the location unchanged.
         if (!(space instanceof BFileSpace))
            throw new Exception("Space not instance of BFileSpace");
         model.setSpace(space);
         model.setDirectory(dir);
      }
      catch (Exception e)
      {
         BDialog.error(this,
            lex.getText("fileChooser.error"),
            lex.getText("fileChooser.bookmarkResolveError"),
            e);
      }
   }

   BBookmark makeForCurrentContext()
   {
      BSpace space  = model.getSpace();
      BINavNode dir = model.getDirectory();
      // Expects a current directory. selectionModified disables the bookmark command when the
      // model has none.
      String name  = dir.getNavDisplayName(null);

      // special case for module space where we want to use module name
      if (((Object)space instanceof BModule) && (dir.getNavParent() == null))
      {
         name  = ((BModule)(Object)space).getModuleName();
         space = BModuleSpace.INSTANCE;
         dir   = ((BModuleSpace)space).getNavChild(name);
      }

      // build bookmark
      return new BBookmark(name, dir.getNavOrd(), dir.getNavIcon());
   }

   static BBookmarkFolder getFileBookmarks()
   {
      BBookmarkOptions options = BBookmarkOptions.make();
      // Uses the "file" child of the root bookmark folder, creating it if absent.
      BBookmarkFolder f = (BBookmarkFolder)options.getRootFolder().get("file");
      if (f == null)
      {
         // Only added to the in-memory options here; BookmarkCommand persists it when it calls
         // save().
         f = new BBookmarkFolder("File");
         options.getRootFolder().add("file", f);
      }
      return f;
   }

   public static void main(String[] args)
   {
      BFrame frame = new BFrame();

      new ExtFileFilter("Image files (*.gif, *.jpeg, *.png)", "gif,jpg,png");
      IFileFilter[] filterList =
      {
         new ExtFileFilter("Print files (*.print)", "print"),
         new ExtFileFilter("XML files (*.xml, *.bog)", new String[] { "xml", "bog" }),
      };

      BFileChooser chooser = makeOpen(frame);
      chooser.addFilters(filterList);
      // Demonstrates multi-selection in open mode: each chosen ord is printed, then the process
      // exits.
      BOrd[] files = chooser.show(true);

      for(int i = 0; i < files.length; i++)
         System.out.println("  " + files[i]);
      System.exit(0);
   }

   /**
    * Defaults shared by the full constructor and the public no-argument one. The no-argument
    * constructor builds no model or widgets, so those fields stay null for such an instance.
    */
   private final void initFields()
   {
      tempOrd = null;
      lex = UiLexicon.bajaui();
      confirmOverwrite = true;
      createOnSave = true;
      savedFileOrd = null;
      // Starting size used by computePreferredSize and show() until paint records a real one.
      lastSize      = new Size(630, 430);
      lastLocation = null;
   }

   private BNFileChooser(BWidget parent)
   {
      this(parent, UiLexicon.bajaui().getText("fileChooser.open"));
   }

   private BNFileChooser(BWidget parent, BFileSpace space)
   {
      this(parent, space, UiLexicon.bajaui().getText("fileChooser.open"), true);
   }

   private BNFileChooser(BWidget parent, String confirmLabel)
   {
      this(parent, BFileSystem.INSTANCE, confirmLabel, true);
   }

   private BNFileChooser(BWidget parent, String confirmLabel, boolean open)
   {
      this(parent, BFileSystem.INSTANCE, confirmLabel, open);
   }

   /**
    * Every other constructor funnels into this one. The model is created first because the list,
    * preview, path bar and space list are all built on it.
    */
   private BNFileChooser(BWidget parent, BFileSpace space, String confirmLabel, boolean open)
   {
      super(parent, UiLexicon.bajaui().getText("fileChooser.title"));
      initFields();

      // create the model and pass it its support
      model = new FileChooserModel(space);
      // Maps the open flag to the support type constants: open true gives 2 - 1 = 1 (OPEN), open
      // false gives 2 - 0 = 2 (SAVE).
      int type = 2 - (open ? 1 : 0);
      model.setSupport(new FileChooserSupport(type));

      // controls
      filename     = new BTextField();
      filterList   = new BListDropDown();
      listView     = new BListView(model);
      preview      = new BFilePreview(model);
      pathBar      = new BFilePathBar(model);

      // MRU directory list options button
      recentDirs = new BMruButton("fileChooserRecentDir");
      recentDirs.setMruController(new MruController());

      // Bookmarks
      bookmarks = new BTree(new BookmarkModel());
      bookmarks.setController(new BookmarkController());


      // set events
      linkTo(null, filename, BTextField.actionPerformed, actionPerformed);

      // In open mode the name comes only from the list selection, which selectionModified writes
      // into the field.
      filename.setEditable(!open);

      // A catch-all entry is added first and selected at index 0, mapped to IFileFilter.all, so
      // the drop-down always has an entry when the dialog first opens.
      String allstr   = lex.getText("fileChooser.allFiles") + " (*.*)";
      filterList.getList().addItem(allstr);
      filterList.getList().setSelectedIndex(0);
      filterMap = new Hashtable();
      filterMap.put(allstr, IFileFilter.all);
      linkTo(null, filterList, BListDropDown.listActionPerformed, changeFilter);

      // exit commands
      confirmCommand = new ConfirmCommand(confirmLabel);
      cancelCommand  = new CancelCommand(lex.getText("fileChooser.cancel"));

      // toolbar actions
      history = new Stack();
      // Seeds the history with the starting location, so the first navigation leaves two entries
      // and enables Back.
      history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));
      backCommand         = new BackCommand();
      // Back stays disabled until pathModified finds more than one history entry.
      backCommand.setEnabled(false);
      upLevelCommand      = new UpLevelCommand();
      upLevelCommand.setEnabled(model.getDirectory() != null);
      createDirCommand    = new CreateDirCommand();
      // Creating a folder needs a BFileSpace; pathModified re-evaluates this on each path change.
      createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace);
      homeCommand         = new HomeCommand();
      listCommand         = new ListCommand();
      detailsCommand      = new DetailsCommand();
      listCommand.setSelected(true);
      bookmarkCommand     = new BookmarkCommand();
      togglePreviewCommand = new TogglePreviewCommand();
      togglePreviewCommand.setSelected(true);
      // Grouping makes list and details mutually exclusive toggles, with list selected initially.
      ToggleCommandGroup group = new ToggleCommandGroup();
      group.add(listCommand);
      group.add(detailsCommand);

      // toolbar
      BToolBar toolbar = new BToolBar();
      toolbar.add(null, backCommand);
      toolbar.add(null, upLevelCommand);
      toolbar.add(null, homeCommand);
      toolbar.add(null, createDirCommand);
      toolbar.add(null, new BSeparator());
      toolbar.add(null, listCommand);
      toolbar.add(null, detailsCommand);
      toolbar.add(null, new BSeparator());
      toolbar.add(null, recentDirs);
      toolbar.add(null, bookmarkCommand);
      toolbar.add(null, togglePreviewCommand);

      // top panel
      BEdgePane top = new BEdgePane();
      top.setTop(new BBorderPane(pathBar, BBorder.inset, BInsets.make(0, 0, 0, 0)));
      top.setBottom(toolbar);

      // figure layout bottom panel
      BGridPane g1 = new BGridPane(2);
      g1.setStretchColumn(1);
      g1.setColumnAlign(BHalign.fill);
      g1.add(null, new BLabel(lex.getText("fileChooser.fileName"), BHalign.left));
      g1.add(null, filename);
      g1.add(null, new BLabel(lex.getText("fileChooser.fileType"), BHalign.left));
      g1.add(null, filterList);

      BGridPane g2 = new BGridPane(1);
      g2.setColumnAlign(BHalign.fill);
      g2.add(null, new BButton(confirmCommand));
      g2.add(null, new BButton(cancelCommand));

      BEdgePane bottom = new BEdgePane();
      bottom.setCenter(new BBorderPane(g1, 0, 10, 0, 0));
      bottom.setRight(g2);

      // top content
      content = new BEdgePane();
      content.setTop(top);
      content.setCenter(buildPreview());
      content.setBottom(new BBorderPane(bottom, 5, 0, 0, 0));

      // left panel w/ spaces and bookmarks
      BImage icon1 = BImage.make("module://icons/x16/computer.png");
      BImage icon2 = BImage.make("module://icons/x16/bookmark.png");
      BLabel label1 = new BLabel(icon1, lex.getText("fileChooser.spaces"));
      BLabel label2 = new BLabel(icon2, lex.getText("fileChooser.bookmarks"));
      BToolPane toolpane = new BToolPane();
      // The space list is created inline here and receives true in save mode.
      toolpane.addPane(label1, spaceList = new BFileSpaceList(model, open == false));
      toolpane.addPane(label2, bookmarks);

      BSplitPane bigPicture = new BSplitPane();
      // Gives the left spaces/bookmarks panel 25 and the content the rest.
      bigPicture.setDividerPosition(25);
      bigPicture.setWidget1(new BBorderPane(toolpane, BBorder.inset, BInsets.make(0, 0, 0, 0)));
      bigPicture.setWidget2(content);

      setContent(new BBorderPane(bigPicture, 5, 5, 5, 5));
   }

   /**
    * Snapshot of the file bookmark folder taken at construction. show() and BookmarkCommand
    * replace it with a new instance to refresh the tree.
    */
   static class BookmarkModel extends TreeModel
   {
      public BookmarkModel()
      {
         BBookmarkFolder x = BNFileChooser.getFileBookmarks();
         // Only BBookmarkItem children become roots, in folder order.
         BBookmarkItem[] items = (BBookmarkItem[])x.getChildren(BBookmarkItem.class);
         roots = new Node[items.length];
         for(int i=0; i<items.length; ++i)
            roots[i] = new Node(this, items[i]);
      }

      public int getRootCount() { return roots.length; }

      public TreeNode getRoot(int index) { return roots[index]; }

      Node[] roots;
   }

   static class Node extends TreeNode
   {
      public Node(TreeModel model, BBookmarkItem item)
      {
         super(model);
         this.item = item;
         // Children are built eagerly and recursively, so constructing a root node walks the whole
         // bookmark subtree beneath it.
         load();
      }

      public Node(TreeNode parent, BBookmarkItem item)
      {
         super(parent);
         this.item = item;
         load();
      }

      public void load()
      {
         BBookmarkItem[] items = (BBookmarkItem[])item.getChildren(BBookmarkItem.class);
         kids = new Node[items.length];
         for(int i=0; i<items.length; ++i)
            kids[i] = new Node(this, items[i]);
      }

      public String getText() { return item.getText(); }

      public BImage getIcon() { return BImage.make(item.getIcon()); }

      public Object getSubject() { return item; }

      public int getChildCount() { return kids.length; }

      public TreeNode getChild(int index) { return kids[index]; }

      BBookmarkItem item;
      Node[] kids;
   }

   /**
    * Selecting a bookmark node navigates the chooser; selecting a folder node does nothing here.
    */
   class BookmarkController extends TreeController
   {
      BookmarkController()
      {
      }

      protected void doSelectAction(TreeNode target, double x, double y)
      {
         Node node = (Node) target;
         if (node.item instanceof BBookmark)
            openBookmark((BBookmark)node.item);
      }
   }

   /**
    * Deselects before closing so show() returns an empty array when createOnSave is set.
    */
   class CancelCommand extends Command
   {
      CancelCommand(String label)
      {
         super(BNFileChooser.this, label);
      }

      public CommandArtifact doInvoke()
      {
         model.deselectAll();
         close();
         return null;
      }
   }

   /**
    * Hands off to the model, whose choice goes to FileChooserSupport.chooseSelectedFiles. The
    * dialog closes only if that path reaches close().
    */
   class ConfirmCommand extends Command
   {
      ConfirmCommand(String label)
      {
         super(BNFileChooser.this, label);
      }

      public CommandArtifact doInvoke()
      {
         model.chooseSelectedFiles();
         return null;
      }
   }

   /**
    * Restores a recent directory from the ord string that chooseSelectedFiles stored in the MRU
    * options.
    */
   class MruController extends BMruButton.MruController
   {
      public void select(String value)
      {
         try
         {
            // A value that no longer resolves, or does not resolve to a BIFile, shows the
            // no-directory error and leaves the location unchanged.
            BIFile dir = (BIFile)BOrd.make(value).resolve().get();
            setCurrentSpace(dir.getFileSpace());
            setCurrentNavDirectory(dir);
         }
         catch (Exception e)
         {
            BDialog.error(BNFileChooser.this,
               lex.getText("fileChooser.error"),
               lex.getText("fileChooser.noDirectoryError"),
               e);
         }
      }
   }

   /**
    * Callbacks installed on the model. They keep the toolbar commands, history, list and filename
    * field in step with the model, and they carry out the final open/save choice.
    */
   class FileChooserSupport extends FileChooserModel.Support
   {
      final static int OPEN = 1;
      final static int SAVE = 2;

      public FileChooserSupport(int type)
      {
         this.type = type;
      }

      /**
       * Each path change clears the selection, records history if the location really changed,
       * updates command enablement and redraws the list, path bar and space list.
       */
      public void pathModified()
      {
         model.deselectAll();
         upLevelCommand.setEnabled(model.getDirectory() != null);
         if (history.size() > 0)
         {
            BINavNode dir = model.getDirectory();
            HistoryArtifact art = (HistoryArtifact)history.peek();
            // A history entry is pushed only when the location differs from the top entry. The
            // space is compared by identity, directories by null-ness, then by nav name. Moving
            // between two directories with equal nav names therefore pushes nothing.
            if (art.space != model.getSpace())
               history.push(new HistoryArtifact(model.getSpace(), dir));
            else if ((art.dir == null) && (dir != null))
               history.push(new HistoryArtifact(model.getSpace(), dir));
            else if ((art.dir != null) && (dir == null))
               history.push(new HistoryArtifact(model.getSpace(), dir));
            else if ((art.dir != null) && (dir != null) && (!(art.dir.getNavName().equals(dir.getNavName()))))
               history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));
         }
         else
            history.push(new HistoryArtifact(model.getSpace(), model.getDirectory()));
         // Back needs at least two entries because BackCommand pops the current location before
         // popping the target.
         backCommand.setEnabled(history.size() > 1);
         createDirCommand.setEnabled(model.getSpace() instanceof BFileSpace);
         spaceList.relayout();
         // The list widget's selection is cleared separately from the model's before the children
         // are repopulated.
         listView.getSelection().deselectAll();
         listView.populateChildren();
         listView.relayout();
         pathBar.relayout();
      }

      /**
       * Mirrors the model's selection into the list and builds the filename text from the
       * non-directory entries, joined by semicolons. For example, a.txt, a folder and b.txt give
       * "a.txt;b.txt".
       */
      public void selectionModified()
      {
         BIFile[] files = model.getSelectedFiles();
         StringBuffer names = new StringBuffer();
         int count = 0;
         for(int i = 0; i < files.length; i++)
         {
            listView.select(files[i]);
            if (!(files[i] instanceof BIDirectory))
            {
               if (count > 0) names.append(";");
               names.append(files[i].getNavDisplayName(null));
               count++;
            }
         }
         if (preview.isVisible())
            preview.relayout();
         bookmarkCommand.setEnabled(model.getDirectory() != null);
         // Open mode always overwrites the field, even with an empty string. Save mode changes it
         // only when a file was selected, so a typed name survives clicking a directory.
         if (type == OPEN)
            filename.setText(names.toString());
         else if (count > 0)
            filename.setText(names.toString());
         filename.repaint();
      }

      /**
       * Open mode: an empty selection does nothing, and a directory anywhere in the selection is
       * opened instead of finishing. Save mode builds the target path and checks for overwrite.
       * Either mode then records the directory in the MRU list and closes.
       */
      public void chooseSelectedFiles()
      {
         if (type == OPEN)
         {
            BIFile[] files = model.getSelectedFiles();
            if (files.length == 0) return;
            for(int i = 0; i < files.length; i++)
            {
               // The first directory found in the selection wins, and the dialog stays open.
               if (files[i] instanceof BIDirectory)
               {
                  model.setDirectory(files[i]);
                  return;
               }
            }
         }
         else if (type == SAVE)
         {
            FilePath path = null;
            try
            {
               // The typed name is merged onto the current directory's file path. A null directory
               // or a non-file node fails here and shows the no-directory error.
               path = ((BIFile)model.getDirectory()).getFilePath().merge(filename.getText());
            }
            catch (Exception e)
            {
               BDialog.error(BNFileChooser.this,
                  lex.getText("fileChooser.error"),
                  lex.getText("fileChooser.noDirectoryError"),
                  e);
               return;
            }

            try
            {
               if (confirmOverwrite)
               {
                  try
                  {
                     // A successful resolve means the file exists, so the user is asked to
                     // confirm. UnresolvedException means the name is new and saving proceeds.
                     BOrd.make(path).resolve(model.getSpace()).get();
                     // 4 is the "yes" answer, 14 the yes/no/cancel button set
                     if (BDialog.YES != BDialog.open(BNFileChooser.this,
                        lex.getText("fileChooser.fileExists"),
                        lex.getText("fileChooser.fileExistsPrompt"),
                        14, BDialog.WARNING_ICON))
                        return;
                  }
                  catch (UnresolvedException ue) { /* ignore */ }
               }

               if (createOnSave)
               {
                  BIFile file = null;
                  try
                  {
                     // The file is created immediately in the current file space. Selecting it
                     // afterwards is how show() learns the result in this mode.
                     file = ((BFileSpace)model.getSpace()).makeFile(path);
                  }
                  catch (Exception e)
                  {
                     BDialog.error(BNFileChooser.this,
                        lex.getText("fileChooser.error"),
                        lex.getText("fileChooser.cannotCreateFile"), e);
                     return;
                  }
                  model.deselectAll();
                  model.select(file);
               }
               else
               {
                  // Without creation only the normalized ord of the intended path is kept, built
                  // from the space's nav ord plus the merged path.
                  savedFileOrd = BOrd.make(model.getSpace().getNavOrd(), path).normalize();
               }
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               BDialog.error(BNFileChooser.this,
                  lex.getText("fileChooser.error"),
                  lex.getText("fileChooser.cannotCreateFile"), ex);
               return;
            }
         }

         if (createOnSave)
         {
            BIFile[] files = model.getSelectedFiles();
            // With creation, the MRU entry is the parent of the first selected file; an empty
            // selection records nothing. Otherwise the current directory's ord is recorded.
            if (files.length > 0)
               recentDirs.getMruOptions().save(files[0].getNavParent().getNavOrd().toString());
         }
         else
            recentDirs.getMruOptions().save(model.getDirectory().getNavOrd().toString());

         close();
      }

      int type;
   }

   /**
    * One back-navigation stop: the space and directory (null for a space's top level) at the time
    * it was pushed.
    */
   class HistoryArtifact
   {
      BSpace space;
      BINavNode dir;

      HistoryArtifact(BSpace space, BINavNode dir)
      {
         this.space = space;
         this.dir = dir;
      }
   }

   class BackCommand extends Command
   {
      BackCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.back");
      }

      public CommandArtifact doInvoke()
      {
         // Discards the entry for the current location; the next pop is the previous one. Back is
         // enabled only with more than one entry, so both pops succeed.
         history.pop();
         HistoryArtifact art = (HistoryArtifact)history.pop();
         // Both entries are now off the stack; pathModified re-pushes the restored location when
         // it next records a change.
         model.setSpace(art.space);
         model.setDirectory(art.dir);
         return null;
      }
   }

   class UpLevelCommand extends Command
   {
      UpLevelCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.upLevel");
      }

      public CommandArtifact doInvoke()
      {
         model.moveUpDirectory();
         return null;
      }
   }

   class CreateDirCommand extends Command
   {
      CreateDirCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.createDir");
      }

      public CommandArtifact doInvoke()
      {
         String title = lex.getText("fileChooser.title");
         try
         {
            // Casts fail when the space is not a file space or there is no directory; the catch
            // below reports that as a failed folder creation.
            BFileSpace space    = (BFileSpace)model.getSpace();
            BIFile   dir        = (BIFile)model.getDirectory();
            String   newFolderName = lex.getText("fileChooser.newFolder");

            // A null reply means the prompt was cancelled, and nothing is created.
            newFolderName = BDialog.prompt(BNFileChooser.this, title, newFolderName, 20);
            if (newFolderName != null)
            {
               // The new folder is created under the current directory and then becomes the
               // current directory.
               BDirectory newDir = space.makeDir(dir.getFilePath().merge(newFolderName));
               model.setDirectory(newDir);
            }
         }
         catch (Exception e)
         {
            BDialog.error(BNFileChooser.this, title,
               lex.getText("fileChooser.createDirFailed"), e);
         }
         return null;
      }
   }

   class HomeCommand extends Command
   {
      HomeCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.home");
      }

      public CommandArtifact doInvoke()
      {
         model.setSpace(BFileSystem.INSTANCE);
         // Switches to the local file system at the directory it resolves for the path "!".
         model.setDirectory(BFileSystem.INSTANCE.findFile(new FilePath("!")));
         return null;
      }
   }

   class ListCommand extends ToggleCommand
   {
      ListCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.list");
      }

      public CommandArtifact doInvoke()
      {
         listView.setListView();
         return null;
      }
   }

   class DetailsCommand extends ToggleCommand
   {
      DetailsCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.details");
      }

      public CommandArtifact doInvoke()
      {
         listView.setDetailsView();
         return null;
      }
   }

   class BookmarkCommand extends Command
   {
      BookmarkCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.bookmarks");
      }

      public CommandArtifact doInvoke()
      {
        // add bookmark
        try
        {
          // add bookmark to "file" folder in root bookmarks
          BBookmark bm = makeForCurrentContext();
          // Appends to the "file" bookmark folder and persists all bookmark options, then rebuilds
          // this dialog's tree.
          BBookmarkFolder folder = getFileBookmarks();
          folder.add(null, bm);
          BBookmarkOptions.make().save();

          // refresh this window;
          bookmarks.setModel(new BookmarkModel());
          bookmarks.relayout();
        }
        catch(Exception e)
        {
          BDialog.error(getOwner(), "Error", "Add failed", e);
          return null;
        }

        // notify workbench bookmark listeners, if available
        try
        {
          // Looks up a class from the workbench module by reflection and calls its
          // fireBookmarkChanged, so other bookmark views can refresh. Any failure, including the
          // module being absent, is ignored because the bookmark is already saved.
          Class cls = Sys.loadClass("workbench", "com.tridium.workbench.bookmark.BookmarkEvents");
          Object obj = cls.newInstance();
          Method method = cls.getDeclaredMethod("fireBookmarkChanged", null);
          method.invoke(obj, null);
        }
        catch(Exception e) { /* ignore */ }
        return null;

      }
   }

   class TogglePreviewCommand extends ToggleCommand
   {
      TogglePreviewCommand()
      {
         super(BNFileChooser.this, BNFileChooser.this.lex.module, "fileChooser.togglePreview");
      }

      public CommandArtifact doInvoke()
      {
         // Detaches the list and preview from their current border panes so the rebuild below can
         // place them in new panes.
         BBorderPane parent = (BBorderPane)listView.getParentWidget();
         if (parent != null)
            parent.setContent(new BNullWidget());

         parent = (BBorderPane)preview.getParentWidget();
         if (parent != null)
            parent.setContent(new BNullWidget());

         // The toggle's selected state picks the layout: a split with preview, or the list alone.
         content.setCenter(isSelected() ? buildPreview() : buildNoPreview());
         content.relayout();
         return null;
      }
   }

   /**
    * Public no-argument form: it sets only the defaults from initFields, with no parent and an
    * empty title.
    */
   public BNFileChooser()
   {
      super(null, "");
      initFields();
   }
   /**
    * Starting location set by setCurrentDirectory, applied and cleared by the next show().
    */
   BOrd tempOrd;
   UiLexicon lex;
   FileChooserModel model;
   boolean confirmOverwrite;
   boolean createOnSave;
   /**
    * Save result used when createOnSave is false; reset at the start of each show().
    */
   BOrd savedFileOrd;
   BEdgePane content;
   BListView listView;
   BFilePreview preview;
   BFilePathBar pathBar;
   BTextField filename;
   BListDropDown filterList;
   BFileSpaceList spaceList;
   /**
    * Maps filter descriptions, as shown in the drop-down, to their IFileFilter objects.
    */
   Hashtable filterMap;
   ConfirmCommand confirmCommand;
   CancelCommand cancelCommand;
   /**
    * Stack of HistoryArtifact entries, with the current location on top.
    */
   Stack history;
   BackCommand backCommand;
   UpLevelCommand upLevelCommand;
   CreateDirCommand createDirCommand;
   HomeCommand homeCommand;
   ListCommand listCommand;
   DetailsCommand detailsCommand;
   TogglePreviewCommand togglePreviewCommand;
   BookmarkCommand bookmarkCommand;
   BTree bookmarks;
   BMruButton recentDirs;
   /**
    * Last window size and screen position, recorded by paint() and reused by show() so the dialog
    * reopens where it was left.
    */
   Size lastSize;
   Point lastLocation;
}
