/*
 * Shows the files of one directory as a scrollable grid of BPicture thumbnails, with selection,
 * clipboard-style transfer, and rotate and resize commands on the selected images. load fills the
 * grid from a directory and must run before refresh, popup or the transfer calls that use dir;
 * refresh re-reads the same directory and keeps pictures whose file names still exist. The
 * pictures array, each picture's index and the Selection model are kept in step: the selection
 * works by position, and updateTable copies it back into each picture's selected flag. Mouse
 * events from the background and from individual pictures drive the selection, popup menus and
 * hyperlinks, and nav events for the shown directory trigger refresh.
 */
package com.tridium.raster.viewer;

import com.tridium.workbench.file.BDirTable;
import com.tridium.workbench.transfer.TransferUtil;

import javax.baja.file.BDirectory;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.nre.util.Array;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.Subject;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BPictureGrid implements a container of pictures.  The
 * grid consists of a list of thumbnail images.
 *
 */
public class BPictureGrid
  extends BTransferWidget
  implements NavListener
{

  /**
   * Holds the single child widget that fills this grid; the constructor sets it to the title pane,
   * and layout and preferred size are delegated to it.
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPictureGrid.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BPictureGrid()
  {
    // Builds the widget chain grid pane, bordered pane, scroll pane, title pane, content. The
    // column count of 5 is replaced on every layout.
    this.gridPane = new BGridPane(5);
    this.gridPane.setValign(BValign.top);
    this.gridPane.setHalign(BHalign.left);
    this.gridPane.setRowGap(10);
    this.gridPane.setColumnGap(10);

    // Only presses and releases on the empty grid area come through here; the per-picture handlers
    // below take the picture as their first argument.
    new WidgetSubscriber()
    {
      public void mousePressed(BMouseEvent event) { backgroundPressed(event); }
      public void mouseReleased(BMouseEvent event) { backgroundReleased(event); }
    }.subscribe(this.gridPane);

    BBorderPane border = new BBorderPane(this.gridPane, BBorder.inset, BInsets.DEFAULT);
    // The 10 pixels of padding on each side make up the 20 that doLayout subtracts from the width.
    border.setPadding(BInsets.make(10, 10, 10, 10));

    this.scroll = new BScrollPane(border);
    this.titlePane = new BTitlePane("", this.scroll);
    this.titlePane.setTypeName("files");
    setContent(this.titlePane);
  }

  ////////////////////////////////////////////////////////////////
  // Widget
  ////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // Preferred size is exactly that of the content widget, so the grid adds nothing of its own.
    BWidget c = getContent();
    c.computePreferredSize();
    setPreferredSize(c.getPreferredWidth(),
                     c.getPreferredHeight());
  }

  public void doLayout(BWidget[] kids)
  {
    if (this.gridPane != null)
    {
      // One column per 100 pixels of width after removing 20, minus one, never fewer than 5. A
      // width of 820 gives 800/100 - 1 = 7 columns; a width of 400 gives 3 - 1 = 2, which is
      // raised to 5.
      int col = (int)((getWidth() - 20) / 100)-1;      
      if (col < 5) col = 5;
      this.gridPane.setColumnCount(col);
    }
    
    BWidget c = getContent();
    // The content always covers the whole grid, so scrolling is left to the scroll pane inside it.
    c.setBounds(0, 0, getWidth(), getHeight());
  }

  ////////////////////////////////////////////////////////////////
  // API
  ////////////////////////////////////////////////////////////////

  /**
   * Load the specified directory into the grid.
   */
  public void load(BIDirectory dir)
  {
    this.dir         = dir;
    // The ord is kept so navEvent can recognise changes under this directory.
    this.dirOrd      = ((BINavNode)dir).getNavOrd();
    this.files       = dir.listFiles();
      
    this.titlePane.setTitle(dir.getNavName());
    this.titlePane.setCount(this.files.length);

    this.enableEdits = false;
    // Edits are allowed only for a BDirectory that is not read-only; any other BIDirectory stays
    // read-only.
    if  (dir instanceof BDirectory)
      this.enableEdits = !((BDirectory)dir).isReadonly();

    // Detaches the pictures of the previous listing before they are replaced.
    for (int i=0; i<pictures.length; ++i)
      pictures[i].grid = null;

    BPicture[] p = new BPicture[files.length];
    for (int i=0; i<p.length; ++i)
      p[i] = new BPicture(this, files[i]);
    rebuildGrid(p);

    // Called again because the new pictures start unselected and the edit flag may have changed.
    updateTransferCommands();
  }

  /**
   * Refresh the current list.
   */
  public void refresh()
  {
    // Requires load to have run first, since dir is read without a null check.
    BIFile[] files = this.dir.listFiles();
    BPicture[] newPics = new BPicture[files.length];
    BPicture[] oldPics = this.pictures;
    int n = 0;

    // check existing pictures
    this.titlePane.setCount(files.length);
    // Reuses the existing picture for each file name still listed, so kept pictures come first in
    // listing order and new files follow. Old files a, b with listing a, b, c give [a, b, new c]
    // and selectStart 2. If two old pictures share a name, only the first found is reused.
    for (int i = 0; i < files.length; i++)
    {
      String filename = files[i].getFileName();
      for (int j = 0; j < oldPics.length; j++)
        if (filename.equals(oldPics[j].file.getFileName()))
        {
          // Nulling the entry marks the file as matched so the next loop skips it.
          files[i] = null;
          newPics[n++] = oldPics[j];
          break;
        }
    }

    // add new files
    int selectStart=n;
    for (int i = 0; i < files.length;i++)
      if (files[i] != null) newPics[n++] = new BPicture(this, files[i]);
    this.rebuildGrid(newPics);
    
    // reselect new items
    sel.deselectAll();
    // Only the newly added pictures end up selected; with nothing new, selectStart equals the
    // length and the selection is just cleared.
    if (selectStart<newPics.length)
      sel.select(selectStart, this.pictures.length - 1);
  }

  void rebuildGrid(BPicture[] p)
  {
    // Each picture's index must equal its array position, because checkSelection and
    // Selection.updateTable look pictures up by that position.
    for (int i = 0; i < p.length; ++i)
      p[i].index = i;

    this.pictures = p;
    // Clearing first keeps the child names "p0", "p1"... from colliding with those of the old
    // children.
    this.gridPane.removeAll();
    for (int i = 0; i < p.length; ++i)
      gridPane.add("p" + i, p[i]);
    relayout();
    
  }

  ////////////////////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    super.started();
    // The grid listens to the global nav root only while started, and removes itself when stopped.
    BNavRoot.INSTANCE.addNavListener(this);
  }

  public void stopped() throws Exception
  {
    super.stopped();
    BNavRoot.INSTANCE.removeNavListener(this);
  }

  public void navEvent(NavEvent event)
  {
    // No directory has been loaded yet, so there is nothing to refresh.
    if (this.dirOrd == null) return;

    // check that the parentOrd is the currently displayed directory
    if (!this.dirOrd.equals(event.getParentOrd())) return;
    // Any event under the shown directory triggers a full re-listing, not only for the affected
    // file.
    refresh();
  }

  public void backgroundPressed(BMouseEvent event)
  {
    // A popup on the background passes no picture, so the menu subject has no active file.
    if (event.isPopupTrigger())
      popup(null, event);
    else if (!event.isButton3Down())
      sel.deselectAll();
  }

  public void backgroundReleased(BMouseEvent event)
  {
    if (event.isPopupTrigger())
      popup(null, event);
  }

  public void mouseEntered(BPicture picture, BMouseEvent event)
  {
    BWidgetShell shell = getShell();
    if (shell != null) shell.showStatus(picture.toStatusString());
  }

  public void mouseExited(BPicture picture, BMouseEvent event)
  {
    BWidgetShell shell = getShell();
    if (shell != null) shell.showStatus("");
  }

  public void mousePressed(BPicture picture, BMouseEvent event)
  {
    // Button-2 presses are ignored entirely, both here and on release.
    if (event.isButton2Down()) return;

    // A press on an already selected picture postpones the selection change to release, so the
    // existing multi-selection stays intact while the button is held.
    if (picture.selected)
    {
      this.checkSelectionOnRelease = true;
    }
    else
    {
      this.checkSelectionOnRelease = false;
      checkSelection(picture, event);
    }

    if (event.isPopupTrigger())
      popup(picture, event);

    if (event.isButton1Down() && event.getClickCount() == 2)
    {
      // Clears the pending release check so the release after a double click does not change the
      // selection again.
      this.checkSelectionOnRelease = false;
      doubleClicked(picture, event);
    }
  }

  public void mouseReleased(BPicture picture, BMouseEvent event)
  {
    if (event.isButton2Down()) return;

    // Runs only for presses that began on a selected picture; popup-trigger releases leave the
    // selection alone.
    if (this.checkSelectionOnRelease)
    {
      this.checkSelectionOnRelease = false;
      if (!event.isPopupTrigger())
        checkSelection(picture, event);
    }

    if (event.isPopupTrigger())
      popup(picture, event);
  }

  void checkSelection(BPicture picture, BMouseEvent event)
  {
    int index = picture.index;
    if (event.isShiftDown() && event.isButton1Down())
    {
      // With no anchor yet (-1), selecting index 0 first gives the range its start, so Shift-click
      // then selects from the top of the grid.
      if (sel.getAnchor() == -1) sel.select(0);
      sel.select(sel.getAnchor(), index, !event.isControlDown());
    }
    else
    {
      // Control toggles just this picture and leaves the rest of the selection as it is.
      if (event.isControlDown())
      {
        if (sel.isSelected(index))
          sel.deselect(index);
        else
          sel.select(index);
      }
      else
      {
        sel.select(index, true);
      }
    }
  }

  void popup(BPicture picture, BMouseEvent event)
  {
    Subject subject = getSubject(picture != null ? picture.file : null);
    // Starts from the standard directory popup for the current directory and edit state, then adds
    // this grid's own commands.
    BMenu menu = BDirTable.makeDirPopup(this, this.dir, subject, this.enableEdits);
    menu.add(null, new BSeparator());
    menu.add(null, this.refresh);
    menu.add(null, new BSeparator());
    menu.add(null, this.rotateLeft);
    menu.add(null, this.rotateRight);
    menu.add(null, this.resize);
    // Collapses adjacent separators that the additions may leave.
    menu.removeConsecutiveSeparators();
    menu.open(event);
  }

  void doubleClicked(BPicture picture, BMouseEvent event)
  {
    // defer to shell hyperlink
    BWidgetShell shell = getShell();
    // Nothing happens outside a workbench shell. Directories are opened with the
    // BDirectoryThumbnails view; other files open at their own nav ord.
    if (shell instanceof BWbShell)
    {
      BINavNode node = picture.file;
      BOrd ord = node.getNavOrd();
      if (node instanceof BIDirectory)
        ord = BOrd.make(ord, "view:" + BDirectoryThumbnails.TYPE.toString());
      ((BWbShell)shell).hyperlink(new HyperlinkInfo(ord, event));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Transfer
  ////////////////////////////////////////////////////////////////

  /**
   * Callback to update enabled status of transfer commands
   * based on current selection.  This is called when
   * the selection changes and when a directory is loaded.
   */
  public void updateTransferCommands()
  {
    BIFile[] files = getSelectedFiles();
    int count = files.length;

    // A single read-only selected file disables every command that changes files.
    boolean filesEditable = true;
    for (int i = 0; i < count; i++)
    {
      if (files[i].isReadonly())
      {
        filesEditable = false;
        break;
      }
    }

    setCutEnabled(count > 0 && filesEditable && enableEdits);
    // Copy needs only a selection, and paste needs only an editable directory. Duplicate ignores
    // the read-only state of the files themselves.
    setCopyEnabled(count > 0);
    setPasteEnabled(enableEdits);
    setDuplicateEnabled(count > 0 && enableEdits);
    setDeleteEnabled(count > 0 && filesEditable && enableEdits);
    setRenameEnabled(count > 0 && filesEditable && enableEdits);
    this.rotateLeft.setEnabled(count > 0 && filesEditable && enableEdits);
    this.rotateRight.setEnabled(count > 0 && filesEditable && enableEdits);
    this.resize.setEnabled(count > 0 && filesEditable && enableEdits);
    // Refresh acts on the selected pictures, not on the listing, so it needs a selection.
    this.refresh.setEnabled(count > 0);
  }

  /**
   * Get data from selected folders and files of this
   * component.  The data should be in the form of a
   * "mark" of the selected files.
   */
  public TransferEnvelope getTransferData() throws Exception
  {
    // Returns null when no directory is loaded or nothing is selected.
    Mark mark = getSelectedFilesAsMark();
    if (mark == null) return null;
    return TransferEnvelope.make(mark);
  }

  /**
   * Insert the data in the specified context into
   * the current directory.
   */
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception
  {
    // Drops the transferred data into the currently shown directory.
    return TransferUtil.insert(this, cx, (BObject)this.dir, null);
  }

  /**
   * Remove the data corresponding to the specified
   * transfer context.  Nothing is removed here.
   */
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception
  {
    return null;
  }

  /**
   * Delete the selected files
   */
  public CommandArtifact doDelete() throws Exception
  {
    // With an empty selection nothing is deleted and null is returned.
    Mark mark = getSelectedFilesAsMark();
    if (mark == null) return null;
    return TransferUtil.delete(this, mark);
  }

  /**
   * Rename the selected files
   */
  public CommandArtifact doRename() throws Exception
  {
    // With an empty selection nothing is renamed and null is returned.
    Mark mark = getSelectedFilesAsMark();
    if (mark == null) return null;
    return TransferUtil.rename(this, mark);
  }
  
  ////////////////////////////////////////////////////////////////
  // Operations
  ////////////////////////////////////////////////////////////////

  void refreshSelection()
  {
    // Asks each selected picture to refresh itself, then repaints once for the whole grid.
    BPicture[] pictures = getSelectedPictures();
    for (int i = 0; i < pictures.length; i++) pictures[i].refresh();
    repaint();
  }
  
  /**
   * Rotate all the selected images.
   */
  void rotateSelection(int angle)
  {
    BIFile[] files = getSelectedFiles();
    if (files.length == 0) return;
    // The angle is in degrees: the commands pass 270 for left and 90 for right.
    ImageUtil.process(this, files, new ImageUtil.Rotate(angle));
    refreshSelection();
  }

  /**
   * Resize all the selected images.
   */
  void resizeSelection()
  {
    BIFile[] files = getSelectedFiles();
    BPicture[] pictures = getSelectedPictures();
    // Returning here on an empty selection protects the pictures[0] access below.
    if (files.length == 0) return;
                                        
    // check that all images are loaded
    for (int i = 0; i < pictures.length; i++)
    {
      Thumb t = pictures[i].thumb;
      if (!t.isLoaded())
      {
        BDialog.error(this, "Not all selected images have been loaded yet");
        return;
      }
    }

    // check that all images are same size (this allows
    // us to use the first image when displaying the resize dialog)
    double curw = pictures[0].thumb.getOrigWidth();
    double curh = pictures[0].thumb.getOrigHeight();
    for (int i = 0; i < pictures.length; i++)
    {
      Thumb t = pictures[i].thumb;
      if (t.getOrigWidth() != curw ||
          t.getOrigHeight() != curh)
      {
        BDialog.error(this, "All images must be same size as first (" + t.file.getFileName() + ")");
        return;
      }
    }

    // prompt for width/height (default to first image)
    ImageUtil.ResizeInput in = new ImageUtil.ResizeInput((int)curw, (int)curh);
    // Cancelling the dialog leaves every file unchanged.
    int r = BDialog.open(this, "Resize", in.getContent(), BDialog.OK_CANCEL);
    if (r != BDialog.OK) return;
    int w = in.getWidth();
    int h = in.getHeight();

    // process
    ImageUtil.process(this, files, new ImageUtil.Resize(w, h));
    refreshSelection();
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public BPicture[] getSelectedPictures()
  {
    // Walks the pictures in grid order, so results follow grid position, not the order of
    // selection.
    Array a = new Array(BPicture.class);
    for (int i = 0; i < this.pictures.length; i++)
      if (this.pictures[i].selected)
        a.add(this.pictures[i]);
    return (BPicture[])a.trim();
  }

  public BIFile[] getSelectedFiles()
  {
    Array a = new Array(BIFile.class);
    for (int i = 0; i < this.pictures.length; i++)
      if (this.pictures[i].selected)
        a.add(this.pictures[i].file);
    return (BIFile[])a.trim();
  }

  public Mark getSelectedFilesAsMark()
  {
    // Null means there is no directory or no selection; callers treat it as nothing to transfer.
    if (this.dir == null) return null;
    BIFile[] f = getSelectedFiles();
    if (f.length == 0) return null;
    String[] names = new String[f.length];
    BObject[] objects = new BObject[f.length];
    for (int i = 0; i < names.length; i++)
    {
      // Names and objects are parallel arrays: names[i] is the file name of objects[i].
      names[i] = f[i].getFileName();
      objects[i] = (BObject)f[i];
    }
    return new Mark(objects, names);
  }

  public Subject getSubject(BIFile active)
  {
    // The active file may be null, as when the popup comes from the background.
    return new Subject(getSelectedFiles(), active);
  }

  public BMenu getViewMenu()
  {
    // The menu label comes from the thumbnails view type. Clear cache appears only here, not in
    // the popup.
    BMenu menu = new BMenu(BDirectoryThumbnails.TYPE.getDisplayName(null));
    menu.add(null, this.clearCache);
    menu.add(null, this.refresh);
    menu.add(null, new BSeparator());
    menu.add(null, this.rotateLeft);
    menu.add(null, this.rotateRight);
    menu.add(null, this.resize);
    return menu;
  }

//////////////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////////////

  /**
   * Inner class for selection model.
   */
  static class Selection
    extends TableSelection
  {

    /**
     * Keeps a reference to the grid so selection changes can be written back into its pictures.
     */
    Selection(BPictureGrid grid) { this.grid = grid; }

    public void updateTable()
    {
      // Copies the model's state by position into each picture's flag, which getSelectedFiles and
      // getSelectedPictures read.
      for (int i = 0; i < this.grid.pictures.length; i++)
        this.grid.pictures[i].selected = isSelected(i);
      this.grid.updateTransferCommands();
      this.grid.repaint();
    }

    private final BPictureGrid grid;

  }

  /**
   * ClearThumbCache command
   */
  static class ClearThumbCache
    extends Command
  {

    /**
     * The command's label and other properties come from the "clearThumbCache" key of the raster
     * lexicon.
     */
    public ClearThumbCache(BPictureGrid grid, BWidget owner) { super(owner, lex, "clearThumbCache"); this.grid = grid; }

    public CommandArtifact doInvoke()
    {
      // Any result of the confirm dialog other than 4 leaves the cache unchanged.
      int s = BDialog.confirm(getOwner(), getLabel(), "Clear thumbnail cache?");
      if (s != 4) return null;
      Thumb.clearCache();
      // Repainting lets the thumbnails redraw after their cache has been cleared.
      this.grid.repaint();
      return null;
    }

    private final BPictureGrid grid;

  }

  /**
   * Refresh command
   */
  static class Refresh
    extends Command
  {

    /**
     * Reloads the selected thumbnails, not the directory listing, which refresh() handles.
     */
    public Refresh(BPictureGrid grid, BWidget owner) { super(owner, lex, "refresh"); this.grid = grid; }

    public CommandArtifact doInvoke()
    {
      this.grid.refreshSelection();
      return null;
    }
    
    private final BPictureGrid grid;

  }
  
  /**
   * RotateLeft command
   */
  static class RotateLeft
    extends Command
  {

    /**
     * Left rotation is sent as 270 degrees rather than -90.
     */
    public RotateLeft(BPictureGrid grid, BWidget owner) { super(owner, lex, "rotateLeft"); this.grid = grid; }

    public CommandArtifact doInvoke()
    {
      this.grid.rotateSelection(270);
      return null;
    }
    
    private final BPictureGrid grid;

  }

  /**
   * RotateRight command
   */
  static class RotateRight
    extends Command
  {

    /**
     * Right rotation is 90 degrees on every selected file.
     */
    public RotateRight(BPictureGrid grid, BWidget owner) { super(owner, lex, "rotateRight"); this.grid = grid; }

    public CommandArtifact doInvoke()
    {
      this.grid.rotateSelection(90);
      return null;
    }
    
    private final BPictureGrid grid;

  }

  /**
   * Resize command
   */
  static class Resize
    extends Command
  {

    /**
     * All checks and the size dialog live in resizeSelection; this command only forwards to it.
     */
    public Resize(BPictureGrid grid, BWidget owner) { super(owner, lex, "resize"); this.grid = grid; }

    public CommandArtifact doInvoke()
    {
      this.grid.resizeSelection();
      return null;
    }
    
    private final BPictureGrid grid;

  }

/////////////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////////////

  static Lexicon lex = Lexicon.make("raster");

  /**
   * Outermost of the widgets built in the constructor; load updates its title and count.
   */
  BTitlePane titlePane;
  BGridPane gridPane;
  BScrollPane scroll;
  /**
   * Also the target for pastes and the root of the directory popup.
   */
  BIDirectory dir;  // current folder; null if no folder shown
  BOrd dirOrd;      // current directory ord
  /**
   * Set only by load; refresh works on its own fresh listing and leaves this field unchanged.
   */
  BIFile[] files;   // currently loaded files
  /**
   * Starts empty so load can walk the old pictures before anything has been loaded.
   */
  BPicture[] pictures = new BPicture[0]; // visible pictures
  /**
   * Recomputed on each load from the directory's read-only state.
   */
  boolean enableEdits = false; // allow edits?
  /**
   * Positions in this model are indexes into pictures.
   */
  Selection sel = new Selection(this); // selection model
  /**
   * True between a press on an already selected picture and its release.
   */
  boolean checkSelectionOnRelease;

  // commands
  Command clearCache    = new ClearThumbCache(this, this);
  /**
   * Commands are built once per grid and shared by the popup and the view menu, so enabling them
   * in updateTransferCommands affects both menus.
   */
  Command refresh       = new Refresh(this, this);
  Command rotateLeft    = new RotateLeft(this, this);
  Command rotateRight   = new RotateRight(this, this);
  Command resize        = new Resize(this, this);

}
