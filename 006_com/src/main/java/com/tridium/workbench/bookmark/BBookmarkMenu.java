/*
 * Builds this menu anew each time it opens. It starts with three commands: bookmark the active
 * target, bookmark all open tabs, and manage bookmarks. A separator follows, then the saved
 * bookmark hierarchy from the root folder of BBookmarkOptions. Folders become nested submenus,
 * built recursively, and bookmarks become Open commands that navigate the workbench shell, using a
 * new tab when Ctrl or mouse button 2 is held. The add commands save the options and fire
 * BookmarkEvents.fireBookmarkChanged so other bookmark views can refresh. Loading the class also
 * registers a "bookmarks" page on Spy.ROOT.
 */
package com.tridium.workbench.bookmark;

import com.tridium.workbench.shell.BViewTab;

import javax.baja.gx.BImage;
import javax.baja.nre.util.Array;
import javax.baja.spy.Spy;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BookmarkMenu is the menu that lists the user's current
 * bookmarks and provides menu actions for working with them.
 *
 */
public class BBookmarkMenu
  extends BMenu
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor with label
   */
  public BBookmarkMenu(String label)
  {
    super(label);
  }

  public BBookmarkMenu()
  {
    // The default label is the "menu.bookmark.label" text from the workbench lexicon.
    super(Lexicon.make("workbench").getText("menu.bookmark.label"));
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /**
   * Rebuild the contents of the menu
   *  before opening.
   */
  public void open(BWidget w, double x, double y)
  {
    // Clears the items from the previous opening, so entries do not pile up and always match the
    // bookmarks as they are now.
    removeAll();

    // rebuild the menu items
    BWidget parent = getParentWidget();
    // The parent widget's shell is cast to BWbShell, so this menu must sit inside a workbench
    // shell or the cast throws ClassCastException.
    BViewTab[] tabs = BookmarkUtil.tabs((BWbShell)parent.getShell());
    AddAll addAll = new AddAll(parent, tabs);
    // Add-all is enabled only for two or more tabs; with a single open tab it stays disabled.
    addAll.setEnabled(tabs.length > 1);
    Add add = new Add(parent);
    // Adding a single bookmark is possible only when the shell has an active ord target to
    // bookmark.
    add.setEnabled(((BWbShell)parent.getShell()).getActiveOrdTarget() != null);
    // Items go in a fixed order: Add, AddAll, Manage, then a separator above the bookmark entries.
    add(null, add);
    add(null, addAll);
    add(null, new Manage(parent));
    add(null, new BSeparator());
    
    BBookmarkOptions options   = BBookmarkOptions.make();
    BBookmarkFolder rootFolder = options.getRootFolder();
    
    // Only the root folder's direct children are walked here; addSubMenu recurses into folders,
    // and children that are neither folders nor bookmarks are skipped.
    BComponent[] items = rootFolder.getChildComponents();
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] instanceof BBookmarkFolder)
      {
        addSubMenu(this, (BBookmarkFolder)items[i]);
      }
      else if (items[i] instanceof BBookmark)
      {
        // Each Open keeps a reference to this menu so it can ask isNewTabOpen when invoked.
        add(null, new Open(this, parent, (BBookmark)items[i]));
      }
    }

    // The menu opens only after it is rebuilt, so the popup shows the fresh items.
    super.open(w, x, y);
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void addSubMenu(BMenu menu, BBookmarkFolder folder)
  {
    // Builds one submenu per folder, depth first, so nested folders become nested submenus in
    // child order.
    BMenu submenu = new BMenu();
    BComponent[] items = folder.getChildComponents();
    // Counts only the folder's direct bookmarks; bookmarks inside subfolders do not count toward
    // the open-in-tabs threshold.
    int numBookmarks = 0;
    for (int i = 0; i < items.length; i++) 
    {
      if (items[i] instanceof BBookmarkFolder)
      {
        addSubMenu(submenu, (BBookmarkFolder)items[i]);
      }
      else if (items[i] instanceof BBookmark)
      {
        numBookmarks++;
        submenu.add(null, new Open(this, getParentWidget(), (BBookmark)items[i]));
      }
    }
    
    // With two or more direct bookmarks, a separator and then OpenInTabs are each moved to the
    // top, giving OpenInTabs, separator, children. For example, a folder holding one bookmark and
    // one subfolder gets no OpenInTabs item.
    if (numBookmarks > 1)
    {
      submenu.reorderToTop(submenu.add(null, new BSeparator()));
      // The item array is read before the OpenInTabs item itself is added, so it holds the
      // separator, the subfolder items and the Open items, and OpenInTabs skips the non-Open ones.
      BMenuItem mi = submenu.add(null, new OpenInTabs(this, getParentWidget(), submenu.getMenuItems()));
      submenu.reorderToTop(mi.getPropertyInParent());
    }
        
    BSubMenuItem item = new BFolderSubMenuItem(folder.getText(), submenu);        
    // The submenu item shows the folder's own icon.
    item.setImage(BImage.make(folder.getIcon()));
    menu.add(null, item);
  }

  /**
   * Should a new tab be opened?
   */
  private boolean isNewTabOpen(CommandEvent event)
  {
    // Returns true when Ctrl is held, or when the triggering input is a mouse event with button 2
    // down. A keyboard activation without Ctrl gives false.
    BInputEvent ie = event.getInputEvent();
    return event.isControlDown() ||
           (ie instanceof BMouseEvent && ((BMouseEvent)ie).isButton2Down());
  }  

////////////////////////////////////////////////////////////////
// Open Op
////////////////////////////////////////////////////////////////
  
  /**
   * Navigate to a bookmark.  Ctrl+click or
   * Button2+click means open a new tab.
   */
  static class Open
    extends Command
  {
    public Open(BBookmarkMenu menu, BWidget owner, BBookmark mark)
    {
      // The command's label is the bookmark text.
      super(owner, mark.getText());
      this.menu = menu;
      this.mark = mark;  
    }

    public BImage getIcon()
    {
      return BImage.make(mark.getIcon());
    }

    public CommandArtifact doInvoke(CommandEvent event)
    {
      // Refreshes the stored icon from the resolved target before opening; any failure to resolve
      // is ignored, so the bookmark still opens with its old icon.
      try 
      {
        // get the icon from the actual target
        BObject target = mark.getBookmarkOrd().resolve().get();
        mark.setIcon(target.getIcon());
      }
      catch(Exception e) {}

      // The same event decides between a new tab and the current view.
      if (menu.isNewTabOpen(event))
      {
        BookmarkUtil.open((BWbShell)getShell(), mark, true);
      }
      else
      {
        BookmarkUtil.open((BWbShell)getShell(), mark);
      }
      
      return null;
    }

    private final BBookmarkMenu menu;
    /**
     * Package-visible so OpenInTabs can read the bookmark of each Open it finds.
     */
    BBookmark mark;
  }

////////////////////////////////////////////////////////////////
// Open In Tabs
////////////////////////////////////////////////////////////////
  
  /**
   * Open the bookmarks of a list of menu items. The first
   * is opened like a normal Open, the rest in new tabs.
   * Items whose command is not an Open are skipped.
   */
  static class OpenInTabs
    extends Command
  {
    public OpenInTabs(BBookmarkMenu menu, BWidget owner, BMenuItem[] items)
    {
      // The label comes from the "bookmark.openAll" entry of this type's module.
      super(owner, BBookmarkMenu.TYPE.getModule(), "bookmark.openAll");
      this.menu = menu;
      this.items = items;
    }

    public CommandArtifact doInvoke(CommandEvent event) throws Exception
    {
      // Only the first Open item goes through Open.invoke and so honours the event's Ctrl or
      // button-2 state. All later ones always open in new tabs. For items [separator, A, B, C], A
      // opens per the event, and B and C get new tabs.
      boolean doneOneOpen = false;
      
      for (int i = 0; i < items.length; ++i)
      {
        if (items[i].getCommand() instanceof BBookmarkMenu.Open)
        {
          BBookmarkMenu.Open open = (BBookmarkMenu.Open)items[i].getCommand();
          if (!doneOneOpen)
          {
             doneOneOpen = true;
             open.invoke(event);
          }
          else
          {
            // Repeats Open's icon refresh for the items opened directly, again ignoring resolution
            // failures.
            try 
            {
              // get the icon from the actual target
              BObject target = open.mark.getBookmarkOrd().resolve().get();
              open.mark.setIcon(target.getIcon());
            }
            catch (Exception e) {}
            BookmarkUtil.open((BWbShell)getShell(), open.mark, true);
          }
        }
      }
      
      return null;
    }

    BMenuItem[] items;
    private final BBookmarkMenu menu;
  }
  
////////////////////////////////////////////////////////////////
// AddAll
////////////////////////////////////////////////////////////////

  /**
   * Add operation for all current open tabs. 
   */
  public static class AddAll
    extends Command
  {
    public AddAll(BWidget owner, BViewTab[] tabs)
    {
      super(owner, BBookmarkMenu.TYPE.getModule(), "bookmark.addAll");
      // The tab array is fixed when the menu is opened, so tabs opened later are not included.
      this.tabs = tabs;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        Array a = new Array(BBookmark.class);
        for (int i = 0; i < tabs.length; ++i)
        {
          // Tabs with no target are skipped, since there is nothing to bookmark.
          if (tabs[i].getTarget() == null) continue;
          a.add(BookmarkUtil.makeForTab(tabs[i]));
        }
        // The trimmed Array yields a BBookmark[] sized to the bookmarks actually made.
        BBookmark[] marks = (BBookmark[])a.trim();
        BBookmarkOptions options   = BBookmarkOptions.make();
        // All new bookmarks go into the root folder; the options are saved and the change event
        // fired only after the add returns.
        BookmarkUtil.add(getOwner(), options.getRootFolder(), marks);
        options.save();
        BookmarkEvents.fireBookmarkChanged();
      }
      catch(Exception e)
      {
        // Any failure while making, adding or saving is shown to the user in an error dialog
        // instead of propagating.
        BDialog.error(getOwner(), "Error", "Add failed", e);
      }      
      return null;
    }

    private BViewTab[] tabs;
  }

////////////////////////////////////////////////////////////////
// Add
////////////////////////////////////////////////////////////////

  /**
   * Add operation for current context. 
   */
  public static class Add
    extends Command
  {
    public Add(BWidget owner)
    {
      super(owner, BBookmarkMenu.TYPE.getModule(), "bookmark.add");
    }
    /**
     * Used by the tree popup to add into the folder that holds the selected bookmark.
     */
    public Add(BWidget owner, BBookmarkFolder folder)
    {
      super(owner, BBookmarkMenu.TYPE.getModule(), "bookmark.add");
      this.folder = folder;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BBookmark bookmark = BookmarkUtil.makeForCurrentContext((BWbShell)getShell());
        BBookmarkOptions options   = BBookmarkOptions.make();
        // A null folder, as left by the one-argument constructor, means the bookmark goes into the
        // root folder.
        if (folder == null)
        {
          BookmarkUtil.add(getOwner(), options.getRootFolder(), bookmark);
        }
        else
        {
          BookmarkUtil.add(getOwner(), options.getRootFolder(), folder, bookmark);
        }
        options.save();
        BookmarkEvents.fireBookmarkChanged();
      }
      catch(Exception e)
      {
        BDialog.error(getOwner(), "Error", "Add failed", e);
      }
      return null;
    }

    private BBookmarkFolder folder;
  }
  
////////////////////////////////////////////////////////////////
// Manage
////////////////////////////////////////////////////////////////

  /**
   * Manage operation. 
   */
  public static class Manage
    extends Command
  {
    public Manage(BWidget owner)
    {
      super(owner, BBookmarkMenu.TYPE.getModule(), "bookmark.manage");
    }

    public CommandArtifact doInvoke()
    {
      // Opens the bookmark manager with this command's owner widget as its owner.
      BBookmarkManager.open(getOwner());
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBookmarkMenu.class);
  
  static 
  { 
    // Runs once per class load, registering the bookmark spy page under the "bookmarks" name.
    Spy.ROOT.add("bookmarks", new BookmarkSpy()); 
  }
}
