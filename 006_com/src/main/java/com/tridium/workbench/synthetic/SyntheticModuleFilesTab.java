/*
 * Presents the files of a zip archive in a tree table with Add File, New Folder, Open and Remove
 * commands, and records pending changes instead of writing them to the archive. loadValue stores
 * the archive, and the Model reads its top-level entries from that archive the first time roots
 * are requested, so the zip must be set before the table asks for rows. The commands change the
 * tree through Model and its NavTreeTableNode children. RemoveCommand appends archive entries to
 * the deleted list, and AddCommand appends AddEntry pairs to the added list; getDeleted and
 * getAdded expose both lists. The Selection subclass and each command's isEnabled keep the buttons
 * and popup menu in step with the selected rows.
 */
package com.tridium.workbench.synthetic;

import java.util.ArrayList;
import java.util.zip.ZipEntry;

import javax.baja.file.BDirectory;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipFileDirectory;
import javax.baja.file.zip.BZipFileEntry;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.TreeTableController;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.ui.treetable.TreeTableSelection;
import javax.baja.ui.treetable.TreeTableSubject;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;

public class SyntheticModuleFilesTab
{
  /**
   * Constructor.
   */
  public SyntheticModuleFilesTab(BWbPlugin plugin)
  {
    // The plugin is kept because the commands use it to open dialogs, find the workbench shell and
    // mark the editor modified.
    this.parent = plugin;
    BBorderPane border = new BBorderPane();
    border.setPadding(BInsets.make(10, 10, 10, 10));

    //
    // edge pane
    //
    BEdgePane edge = new BEdgePane();
    border.setContent(edge);

    // table
    table = new BTreeTable(new Model(this));
    table.setLayout(BLayout.FILL);
    table.setController(new Controller(this));
    table.setSelection(new Selection(this));
    edge.setCenter(table);

    //
    // button panel
    //
    // border pane
    BBorderPane bb = new BBorderPane();
    bb.setPadding(BInsets.make(10, 0, 0, 0));
    edge.setBottom(bb);

    // grid pane
    BGridPane gp = new BGridPane(4);
    gp.setColumnGap(20);
    bb.setContent(gp);

    // buttons
    gp.add(null, addButton = BButton.make(new AddCommand(this, plugin)));
    gp.add(null, newFolderButton = BButton.make(new NewFolderCommand(this, plugin)));
    gp.add(null, openButton = BButton.make(new OpenCommand(this,  plugin)));
    gp.add(null, removeButton = BButton.make(new RemoveCommand(this, plugin)));

    // Nothing is selected yet, so Remove and Open start disabled; Selection.updateButtons enables
    // them later.
    removeButton.setEnabled(false);
    openButton.setEnabled(false);

    // commands
    openCommand = new OpenCommand(this,  plugin);

    // widget content
    content = border;
  }

  /**
   * Load values from zip file.
   */
  public void loadValue(XElem xElem, BZipFile zip, Context cx)
  {
    // Model.load reads tab.zip, so the archive has to be stored before the table refreshes.
    this.zip = zip;
    table.getModel().updateTable();
    // Reapplies the button state, because the selection may have changed across the refresh.
    removeButton.setEnabled(!table.getSelection().isEmpty());
    openButton.setEnabled(!table.getSelection().isEmpty());
  }

  /**
   * Does nothing; the pending edits are reported only through getDeleted and getAdded.
   */
  public void saveValue(Context cx)
  {
  }

  public BWidget getContent()
  {
    return content;
  }

  /**
   * Copies the deleted list into a new typed array, so later removals do not change an array
   * already returned.
   */
  public BZipFileEntry[] getDeleted()
  {
    BZipFileEntry[] cs = new BZipFileEntry[deleted.size()];
    for (int i = 0; i < deleted.size(); i++)
      cs[i] = (BZipFileEntry) deleted.get(i);
    return cs;
  }

  /**
   * Returns the files added since loading, each paired with the archive entry it should become, as
   * a new array.
   */
  public AddEntry[] getAdded()
  {
    AddEntry[] es = new AddEntry[added.size()];
    for (int i = 0; i < added.size(); i++)
      es[i] = (AddEntry) added.get(i);
    return es;
  }

  /**
   * Archive entries removed by RemoveCommand. It is package-private because that nested command
   * appends to it directly.
   */
  ArrayList deleted = new ArrayList();

  /**
   * Pairs a file chosen from outside the archive with the BZipFileEntry that names where it goes
   * inside the archive.
   */
  public static final class AddEntry
  {
    public AddEntry(BIFile file, BZipFileEntry entry)
    {
      this.entry = entry;
      this.file = file;
    }
    
    BZipFileEntry entry;
    BIFile file;
  }

  /**
   * AddEntry values in the order they were added; RemoveCommand removes the one whose file is
   * removed again.
   */
  private ArrayList added = new ArrayList();

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  protected static class Model
    extends TreeTableModel
  {
    protected Model(SyntheticModuleFilesTab tab)
    {
      this.tab = tab;
      roots = null;
    }

    public int getColumnCount()
    {
      // The columns are Name, Size and Last Modified, matching the switch in getColumnName and
      // NavTreeTableNode.getValueAt.
      return 3;
    }

    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0: return "Name";
        case 1: return "Size";
        case 2: return "Last Modified";
      }
      return null;
    }

    public boolean isColumnSortable(int col)
    {
      return false;
    }

    public TreeTableNode getRoot(int index)
    {
      // Roots are built lazily on first access and then cached; later changes only go through
      // addRoot and removeRoot.
      if (roots == null)
        load();
      return roots[index];
    }

    public int getRootCount()
    {
      if (roots == null)
        load();
      return roots.length;
    }

    public void addRoot(NavTreeTableNode root)
    {
      // load guarantees roots is non-null before it is copied into a growable Array.
      load();
      Array a = new Array(roots);
      a.add(root);
      // trim returns an array whose component type matches the source, which makes the cast to
      // NavTreeTableNode[] valid.
      roots = (NavTreeTableNode[])a.trim();
      tab.table.getModel().updateTable();
    }

    public void removeRoot(NavTreeTableNode root)
    {
      load();
      Array a = new Array(roots);
      // Removal is by element, so the node instance taken from the tree must be passed.
      a.remove(root);
      roots = (NavTreeTableNode[])a.trim();
      tab.table.getModel().updateTable();
    }

    private void load()
    {
      if (roots == null)
      {
        // The Array is typed with the node class, so trim later yields a NavTreeTableNode[]; the
        // Class is resolved once and cached in a static field.
        Array a = new Array(navTreeTableNodeClass == null ? (navTreeTableNodeClass = classForName("com.tridium.workbench.synthetic.SyntheticModuleFilesTab$Model$NavTreeTableNode")) : navTreeTableNodeClass);
        BINavNode[] r = tab.zip.getZipSpace().getNavChildren();
        for(int i = 0; i < r.length; ++i)
        {
          // Top-level entries named meta-inf, in any letter case, are hidden from the table.
          if (!r[i].getNavName().equalsIgnoreCase("meta-inf"))
            a.add(new NavTreeTableNode(this, r[i], (TreeTableModel)getModel()));
        }
        roots = (NavTreeTableNode[])a.trim();
      }
    }

    NavTreeTableNode[] roots;

    /**
     * Wraps one nav node of the archive. It caches its children and records its parent and depth
     * for the tree table.
     */
    static class NavTreeTableNode
      extends TreeTableNode
    {
      public NavTreeTableNode(Model owner, BINavNode navNode, TreeTableModel model)
      {
        super(model);
        this.owner = owner;
        children = null;
        this.navNode = navNode;
        parent = null;
        depth = 0;
      }

      /**
       * Depth is one more than the parent's, so a child of a root has depth 1; with no parent the
       * node is a root at depth 0.
       */
      public NavTreeTableNode(Model owner, BINavNode navNode, NavTreeTableNode parent, TreeTableModel model)
      {
        super(model);
        this.owner = owner;
        children = null;
        this.navNode = navNode;
        this.parent = parent;
        if (parent != null)
          depth = parent.getDepth() + 1;
        else
          depth = 0;
      }

      public boolean isGroup()
      {
        // Only directories can be expanded.
        return navNode instanceof BIDirectory;
      }

      public Object getValueAt(int col)
      {
        switch (col)
        {
          case 0: return navNode.getNavDisplayName(null);
          // The size is whole kilobytes by integer division: 1500 bytes shows as "1 kb", and
          // anything under 1024 bytes shows as "0 kb". Directories show empty strings here and in
          // the next column.
          case 1: return navNode instanceof BIFile ? ((((BIFile)navNode).getSize() / 1024) + " kb") : "";
          case 2: return navNode instanceof BIFile ? ((BIFile)navNode).getLastModified().toString(null) : "";
        }
        return null;
      }

      public int getChildCount()
      {
        if (children == null)
          load();
        return children.length;
      }

      public TreeTableNode getChild(int index)
      {
        if (children == null)
          load();
        return children[index];
      }

      private void load()
      {
        if (children == null)
        {
          // A directory gets one node per nav child, each with this node as its parent. A file
          // gets an empty array, so getChildCount returns 0 and children is never null after load.
          if (navNode instanceof BIDirectory)
          {
            BINavNode[] r = navNode.getNavChildren();
            children = new NavTreeTableNode[r.length];
            for(int i = 0; i < r.length; ++i)
              children[i] = new NavTreeTableNode(owner, r[i], this, getModel());
          }
          else
            children = new NavTreeTableNode[0];
        }
      }

      /**
       * Builds the child list first so the new node is appended to the existing children instead
       * of replacing them, then refreshes the whole table.
       */
      public void addChild(NavTreeTableNode child)
      {
        load();
        Array a = new Array(children);
        a.add(child);
        children = (NavTreeTableNode[])a.trim();
        owner.tab.table.getModel().updateTable();
      }

      /**
       * deleteRow in RemoveCommand relies on this shrinking the children array, so it can keep
       * removing index 0 until the count reaches 0.
       */
      public void removeChild(NavTreeTableNode child)
      {
        load();
        Array a = new Array(children);
        a.remove(child);
        children = (NavTreeTableNode[])a.trim();
        owner.tab.table.getModel().updateTable();
      }

      public TreeTableNode getParent()
      {
        return parent;
      }

      public int getDepth()
      {
        return depth;
      }

      public Object getSubject()
      {
        return navNode;
      }

      public BImage getIcon()
      {
        return BImage.make(navNode.getNavIcon());
      }

      NavTreeTableNode[] children;
      BINavNode navNode;
      NavTreeTableNode parent;
      int depth;
      /**
       * Lets a node reach the tab and its table in order to refresh after a structural change.
       */
      private final Model owner;
    }

    private final SyntheticModuleFilesTab tab;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  protected static class Controller
    extends TreeTableController
  {
    protected Controller(SyntheticModuleFilesTab tab)
    {
      this.tab = tab;
    }

    protected BMenu makePopup(TreeTableSubject cmds)
    {
      BMenu menu = new BMenu();
      // Open is offered only when exactly one row is selected and it is not a directory. Add and
      // New Folder are always offered, and Remove whenever at least one row is selected.
      if (cmds.getRows().length == 1)
      {
        Model m = (Model)tab.table.getModel();
        Model.NavTreeTableNode n = (Model.NavTreeTableNode)m.rowToNode(cmds.getRows()[0]);
        // Assumes every node's nav node is a BIFile, as the archive entries are.
        if (!((BIFile)n.navNode).isDirectory())
          menu.add("open", tab.openCommand);
      }
      menu.add("add", tab.addButton.getCommand());
      menu.add("newFolder", tab.newFolderButton.getCommand());
      if (cmds.getRows().length > 0)
        menu.add("remove", tab.removeButton.getCommand());
      return menu;
    }

    private final SyntheticModuleFilesTab tab;
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  private static class Selection
    extends TreeTableSelection
  {
    private Selection(SyntheticModuleFilesTab parent)
    {
      this.tab = parent;
    }

    private void updateButtons()
    {
      // Remove needs any selection. Open also needs the primary row returned by getRow to be a
      // file rather than a directory.
      boolean empty = isEmpty();
      tab.removeButton.setEnabled(!empty);
      
      boolean open = !empty && !((BIFile)((Model.NavTreeTableNode)getTreeTableModel().rowToNode(getRow())).navNode).isDirectory();
      tab.openButton.setEnabled(open);
    }

    public void deselect(int row)
    {
      // Each selection change below calls the superclass first and then updateButtons, so the
      // buttons always reflect the new selection.
      super.deselect(row);
      updateButtons();
    }

    public void deselectAll()
    {
      super.deselectAll();
      updateButtons();
    }

    public void select(int row, boolean isRoot)
    {
      super.select(row, isRoot);
      updateButtons();
    }

    public void select(int anchor, int lead, boolean isRoot)
    {
      super.select(anchor, lead, isRoot);
      updateButtons();
    }

    public void select(int anchor, int lead)
    {
      super.select(anchor, lead);
      updateButtons();
    }

    public void select(int row)
    {
      super.select(row);
      updateButtons();
    }

    public void select(int[] rows)
    {
      super.select(rows);
      updateButtons();
    }

    public void selectAll()
    {
      super.selectAll();
      updateButtons();
    }

    private final SyntheticModuleFilesTab tab;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  private static class RemoveCommand
    extends Command
  {
    public RemoveCommand(SyntheticModuleFilesTab tab, BWidget owner)
    {
      super(owner, "Remove");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("delete.png"));
    }
    
    public synchronized boolean isEnabled()
    {
      // Enabled exactly when at least one row is selected.
      return !tab.table.getSelection().isEmpty();
    }

    public CommandArtifact doInvoke()
      throws Exception
    {        
      int[] rows = tab.table.getSelection().getRows();
      if (rows.length == 0)
        return null;
      Model m = (Model)tab.table.getModel();
      // All nodes are looked up before anything is deleted. Removing a node refreshes the table
      // and shifts row numbers, so resolving rows during deletion could reach the wrong nodes.
      Model.NavTreeTableNode[] nodes = new Model.NavTreeTableNode[rows.length];
      for(int i = 0; i < rows.length; ++i)
        nodes[i] = (Model.NavTreeTableNode)m.rowToNode(rows[i]);
      for(int i = 0; i < nodes.length; ++i)
        deleteRow((BIFile)nodes[i].navNode, nodes[i]);
      // One final refresh after all removals, followed by marking the plugin's document as
      // modified.
      m.updateTreeTable(false);
      tab.parent.setModified();
      return null;
    }

    /**
     * Removes a node from the tree and records archive files for deletion. A directory is emptied
     * recursively first, and the directory itself is never added to the deleted list; only the
     * files under it are.
     */
    private void deleteRow(BIFile file, Model.NavTreeTableNode row)
    {
      if (file.isDirectory())
      {
        // delete all the children
        while (row.getChildCount() > 0)
          deleteRow((BIFile)row.children[0].navNode, row.children[0]);

        // remove the row
        if (row.getParent() != null)
          ((Model.NavTreeTableNode)row.getParent()).removeChild(row);
        else
          ((Model)tab.table.getModel()).removeRoot(row);
      }
      else
      {
        // remove the row
        if (row.getParent() != null)
          ((Model.NavTreeTableNode)row.getParent()).removeChild(row);
        else
          ((Model)tab.table.getModel()).removeRoot(row);

        // if the file is stored in the zip, remove it
        if (((Object)file.getStore()) instanceof BZipFileEntry)
        {
          BZipFileEntry entry = (BZipFileEntry)((Object)file.getStore());
          tab.deleted.add(entry);
        }

        // if the file was added but not yet saved, drop it from the added list
        for (int i = 0; i < tab.added.size(); i++)
          if (((AddEntry)tab.added.get(i)).file == file)
          {
            tab.added.remove(i);
            break;
          }

        // deselect
        tab.table.getSelection().deselectAll();
      }
    }

    private final SyntheticModuleFilesTab tab;
  }

  private static class AddCommand
    extends Command
  {
    public AddCommand(SyntheticModuleFilesTab tab, BWidget owner)
    {
      super(owner, "Add File");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("add.png"));
    }

    public synchronized boolean isEnabled()
    {
      return true;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // The selected row, read before the file chooser opens, decides where the new file is
      // placed; -1 means no selection.
      int row = tab.table.getSelection().getRow();
      BOrd ord = BFileChooser.showOpen(tab.parent);
      if (ord == null || ord.isNull())
        return null;
      // The chosen ord is assumed to resolve to a BIFile.
      BIFile file = (BIFile)ord.resolve().get();
      
      Model m = (Model)tab.table.getModel();
      if (row != -1 && m.getRowCount() > 0)
      {
        // find row
        BIFile f = (BIFile)m.getSubject(row);
        Model.NavTreeTableNode r = (Model.NavTreeTableNode)m.rowToNode(row);

        // add row
        if (!f.isDirectory())
        {
          if (r.getParent() == null)
          {
            Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, file, null, m);
            m.addRoot(newRow);

            // add to added list
            FilePath entryPath = new FilePath(file.getFileName());
            // For a root, the entry path is just the file name. The zip entry name drops the first
            // five characters of that path's string form, as is done everywhere entries are built
            // here.
            tab.added.add(new AddEntry(file, new BZipFileEntry(null, entryPath, new ZipEntry(entryPath.toString().substring(5)))));

            // This branch refreshes and marks the document modified on its own because it returns
            // early. The flag passed is true only when the table has exactly one row.
            m.updateTreeTable(m.getRowCount() == 1);
            tab.parent.setModified();
            return null;
          }
          r = (Model.NavTreeTableNode)r.getParent();
        }

        // add the node with parent provided
        Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, file, r, m);
        r.addChild(newRow);
        r.setExpanded(true);

        // add to added list
        FilePath entryPath = ((BIFile)r.navNode).getFilePath().merge(file.getFileName());
        BZipFileEntry entry = new BZipFileEntry(null, entryPath, new ZipEntry(entryPath.toString().substring(5)));
        tab.added.add(new AddEntry(file, entry));
      }
      else
      {
        // parent node
        Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, file, null, m);
        m.addRoot(newRow);

        // add to added list
        FilePath entryPath = new FilePath(file.getFileName());
        BZipFileEntry entry = new BZipFileEntry(null, entryPath, new ZipEntry(entryPath.toString().substring(5)));
        tab.added.add(new AddEntry(file, entry));
      }

      m.updateTreeTable(m.getRowCount() == 1);
      tab.parent.setModified();
      return null;
    }

    private final SyntheticModuleFilesTab tab;
  }

  private static class NewFolderCommand
    extends Command
  {
    public NewFolderCommand(SyntheticModuleFilesTab tab, BWidget owner)
    {
      super(owner, "New Folder");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("newFolder.png"));
    }

    public synchronized boolean isEnabled()
    {
      return true;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      int row = tab.table.getSelection().getRow();
      // Asks for a name, offering "Folder" as the default; a null result means the dialog was
      // cancelled.
      String name = BDialog.prompt(tab.parent, "New Folder Name", "Folder", 32);
      if (name == null)
        return null;
      // Rejects an empty name or any name FilePath considers invalid before anything is created.
      if (name.length() == 0 || !FilePath.isValidName(name))
      {
        BDialog.error(tab.parent, "Illegal name.");
        return null;
      }

      Model m = (Model)tab.table.getModel();
      // Placement follows the same rules as AddCommand: inside a selected directory, beside a
      // selected file, or at the top level when nothing is selected.
      if (row != -1)
      {
        // find parent
        BIFile f = (BIFile)m.getSubject(row);
        Model.NavTreeTableNode r = (Model.NavTreeTableNode)m.rowToNode(row);
        if (!f.isDirectory())
        {
          if (r.getParent() == null)
          {
            // Names are compared case-insensitively against the existing roots, so "Docs" counts
            // as a duplicate of "docs".
            for (int i = 0; i < m.getRootCount(); ++i)
              if (((Model.NavTreeTableNode)m.getRoot(i)).navNode.getNavName().equalsIgnoreCase(name))
              {
                BDialog.error(tab.parent, "Duplicate folder already exists called \"" + name + "\"");
                return null;
              }

            // create directory
            FilePath path = new FilePath(name);
            // The folder exists only as a node over a directory in the archive's zip space. It is
            // never put in the added list, so only files later added beneath it are reported by
            // getAdded.
            BDirectory newFolder = new BDirectory(new BZipFileDirectory(tab.zip.getZipSpace(), path));
            
            Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, newFolder, null, m);
            m.addRoot(newRow);
            
            m.updateTreeTable(false);
            tab.parent.setModified();
            return null;
          }
          r = (Model.NavTreeTableNode)r.getParent();
        }

        // check for duplicates
        for (int i = 0; i < r.getChildCount(); ++i)
          if (((Model.NavTreeTableNode)r.getChild(i)).navNode.getNavName().equalsIgnoreCase(name))
          {
            BDialog.error(tab.parent, "Duplicate folder already exists called \"" + name + "\"");
            return null;
          }

        // create directory
        FilePath path = ((BIFile)r.navNode).getFilePath().merge(name);
        BDirectory newFolder = new BDirectory(new BZipFileDirectory(tab.zip.getZipSpace(), path));
        
        Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, newFolder, r, m);
        // Expands the parent so the new folder is visible right away.
        r.setExpanded(true);
        r.addChild(newRow);
      }
      else
      {
        // parent node
        for (int i = 0; i < m.getRootCount(); ++i)
          if (((Model.NavTreeTableNode)m.getRoot(i)).navNode.getNavName().equalsIgnoreCase(name))
          {
            BDialog.error(tab.parent, "Duplicate folder already exists called \"" + name + "\"");
            return null;
          }

        // create directory
        FilePath path = new FilePath(name);
        BDirectory newFolder = new BDirectory(new BZipFileDirectory(tab.zip.getZipSpace(), path));
        
        Model.NavTreeTableNode newRow = new Model.NavTreeTableNode(m, newFolder, null, m);
        m.addRoot(newRow);
      }

      m.updateTreeTable(false);
      tab.parent.setModified();
      return null;
    }

    private final SyntheticModuleFilesTab tab;
  }
  
  private static class OpenCommand
    extends Command
  {
    public OpenCommand(SyntheticModuleFilesTab tab, BWidget owner)
    {
      super(owner, "Open");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("views/view.png"));
    }

    public synchronized boolean isEnabled()
    {
      return !tab.table.getSelection().isEmpty();
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      int row = tab.table.getSelection().getRow();
      // Nothing happens when there is no selected row or the row is a directory; only files can be
      // opened.
      if (row == -1)
        return null;

      // check if directory selected
      Model m = (Model)tab.table.getModel();
      Model.NavTreeTableNode r = (Model.NavTreeTableNode)m.rowToNode(row);
      if (((BIFile)r.navNode).isDirectory())
        return null;

      // open the file
      BIFile f = (BIFile)m.getSubject(row);
      BWbShell shell = BWbShell.getWbShell(tab.parent);
      // The file opens by its absolute ord in a new workbench tab, through the shell that contains
      // the plugin.
      HyperlinkInfo info = new HyperlinkInfo(f.getAbsoluteOrd(), BHyperlinkMode.newTab);
      shell.hyperlink(info);
      return null;
    }

    private final SyntheticModuleFilesTab tab;
  }

  // resolves the node class used as the component type of the roots array
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BAbstractButton removeButton, addButton, newFolderButton, openButton;
  /**
   * Used only by the popup menu. The button has its own OpenCommand instance, created in the
   * constructor.
   */
  OpenCommand openCommand;
  BWidget content;
  BWbPlugin parent;
  BZipFile zip;
  BTreeTable table;
  /**
   * Cache for classForName's result, so the class is resolved only once.
   */
  static Class navTreeTableNodeClass;
}
