/*
 * A table of the children of the FileChooserModel's current directory, shown either as a
 * one-column list or as a multi-column details view. populateChildren gets the children from the
 * model and, in a file space, drops directories or files according to the two show flags. When
 * both kinds are shown it moves directories ahead of the other nodes, and stores the result in the
 * current table model's kids. The Controller turns Enter or a double-click into opening a
 * directory or choosing the selected files, and Alt+Up into moving up a directory. The Selection
 * subclass copies every select and deselect of a file row into the FileChooserModel.
 */
package com.tridium.ui.file;

import com.tridium.sys.module.BModuleNavNode;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavContainer;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;

public class BListView extends BTable
{
    //////////////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BListView.class);

    public Type getType() { return TYPE; }


    FileChooserModel fileModel;
    ListModel model;
    /**
     * showDirs and showFiles are read only inside populateChildren, so changing them has no effect
     * on the rows until the children are populated again.
     */
    boolean showDirs;
    boolean showFiles;

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    public boolean getShowDirectories()
    {
        return showDirs;
    }
    
    public void setShowDirectories(boolean v)
    {
        showDirs = v;
    }

    public boolean getShowFiles()
    {
        return showFiles;
    }
    
    public void setShowFiles(boolean v)
    {
        showFiles = v;
    }

    public void populateChildren()
    {
        BINavNode[] kids = fileModel.getChildren();
        // Filtering runs before sorting; the whole kids array of the current model is replaced.
        model.kids = sort(filter(kids));
    }

    private final BINavNode[] filter(BINavNode[] files)
    {
        // Spaces that are not file spaces are returned unfiltered, so the BIFile cast below is
        // only reached for children of a file space.
        if (!(fileModel.getSpace() instanceof BFileSpace))
            return files;

        ArrayList list = new ArrayList();
        
        for(int i = 0; i < files.length; i++)
        {
            // The cast assumes each child of a file space is a BIFile.
            BIFile file = (BIFile)files[i];
            // A node is kept if it is a directory and directories are shown, or a non-directory
            // and files are shown; with both flags false the result is empty.
            if (((showDirs) && (file instanceof BIDirectory)) ||
               ((showFiles) && (!(file instanceof BIDirectory))))
                list.add(file);
        }

        BINavNode[] result = new BIFile[list.size()];
        return (BINavNode[])list.toArray(result);
    }

    private final BINavNode[] sort(BINavNode[] files)
    {
        // Reordering is only needed when both kinds can be present; with one kind hidden the array
        // is returned in its given order.
        if ((!showDirs) || (!showFiles))
            return files;

        // Each directory is swapped left past non-directories only, so directories come first and
        // both groups keep their relative order, e.g. [f1, d1, f2, d2] becomes [d1, f1, f2, d2] at
        // i = 1 and then [d1, d2, f1, f2] at i = 3. The swaps change the passed array in place.
        for(int i = 1; i < files.length; i++)
        {
            if (files[i] instanceof BIDirectory)
                for(int j = i; j > 0 && !(files[j-1] instanceof BIDirectory); j--)
                {
                    BINavNode temp = files[j-1];
                    files[j-1] = files[j];
                    files[j] = temp;
                }
        }
        return files;
    }

    public void select(BIFile file)
    {
        for(int i = 0; i < model.kids.length; i++)
        {
            // Rows are matched by nav name, not identity; the first match is used, and if no row
            // matches nothing happens.
            if (file.getNavName().equals(model.kids[i].getNavName()))
            {
                // An already selected row is left alone, so the Selection subclass does not
                // forward the same file to the FileChooserModel again.
                if (!getSelection().isSelected(i))
                    getSelection().select(i);
                return;
            }
        }
    }

    public void setListView()
    {
        // Assigning the model field as well as the table's model keeps the Controller and
        // Selection, which read model, on the rows actually shown.
        this.setModel(model = new ListModel());
        setHeaderVisible(false);
        populateChildren();
    }
    
    public void setDetailsView()
    {
        this.setModel(model = new DetailsModel());
        setHeaderVisible(true);
        populateChildren();
    }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    public BListView(FileChooserModel fileModel)
    {
        // The model and both flags must exist before populateChildren, because it reads the flags
        // and writes model.kids; fileModel is also assigned before that call.
        model = new ListModel();
        this.fileModel = fileModel;
        setShowDirectories(true);
        setShowFiles(true);
        populateChildren();

        setModel(model);
        setController(new Controller());
        // The custom Selection is what keeps the FileChooserModel's selected files in step with
        // the table.
        setSelection(new Selection());

        setHeaderVisible(false);
        setHgridVisible(false);
        setVgridVisible(false);
    }

    public BListView()
    {
    }

////////////////////////////////////////////////////////////////
// Models
////////////////////////////////////////////////////////////////

    class ListModel extends TableModel
    {
        BINavNode[] kids;

        public int getRowCount()
        {
            return kids.length;
        }

        public int getColumnCount()
        {
            return 1;
        }
        
        public String getColumnName(int col)
        {
            return "";
        }

        public Object getValueAt(int row, int col)
        {
            return kids[row].getNavDisplayName(null);
        }

        public BImage getRowIcon(int row)
        {
            return BImage.make(kids[row].getNavIcon());
        }

        public Object getSubject(int row)
        {
            return kids[row];
        }

        public BINavNode get(int row)
        {
            return kids[row];
        }

    }

    class DetailsModel extends ListModel
    {
        public int getColumnCount()
        {
            // The layout follows the first child only: no children or a file gives three columns
            // (name, size, last modified), a module node gives four, anything else one name
            // column.
            if (kids.length == 0 || kids[0] instanceof BIFile)
                return 3;

            if (kids[0] instanceof BModuleNavNode)
                return 4;
            
            return 1;
        }

        public String getColumnName(int col)
        {
            if (kids.length == 0 || kids[0] instanceof BIFile)
                switch(col)
                {
                    case 0 : return UiLexicon.bajaui().getText("fileChooser.name");
                    case 1 : return UiLexicon.bajaui().getText("fileChooser.size");
                    case 2 : return UiLexicon.bajaui().getText("fileChooser.lastModified");
                    default : return "";
                }
            
            if (kids[0] instanceof BModuleNavNode)
                switch(col)
                {
                    case 0 : return "Name";
                    case 1 : return "Vender";
                    case 2 : return "Version";
                    case 3 : return "Description";
                    default : return "";
                }

            return UiLexicon.bajaui().getText("fileChooser.name");
        }

        public Object getValueAt(int row, int col)
        {
            // Cell values are chosen by each row's own type, while the column count comes from the
            // first row, so a row of another type still gets the first row's columns.
            if (kids[row] instanceof BIFile)
                return getFileDetail(row, col);

            if (kids[row] instanceof BModuleNavNode)
                return getModuleDetail(row, col);
            
            return super.getValueAt(row, col);
        }

        private final Object getFileDetail(int row, int col)
        {
            BIFile file = (BIFile)kids[row];
            switch(col)
            {
                case 0 : return super.getValueAt(row, col);
                // Directories show a blank size.
                case 1 : if (file instanceof BIDirectory)
                             return "";
                         long sz = file.getSize();
                         String size;
                         // Sizes under 1024 bytes, including 0, show as "1 KB"; larger sizes use
                         // integer division, so 2047 bytes shows "1 KB" and 2048 shows "2 KB".
                         if (sz < 1024)
                           size="1 KB";
                         else
                           size = String.valueOf(sz/1024)+" KB";
                         return size;
                // A last-modified time of zero milliseconds is shown as blank instead of as a
                // date.
                case 2 : if (file.getLastModified().getMillis() == 0)
                             return "";
                         else
                             return String.valueOf(file.getLastModified());
                default : return null;
            }
        }

        private final Object getModuleDetail(int row, int col)
        {
            BModuleNavNode module = (BModuleNavNode)kids[row];
            ModuleInfo info = module.info;
            switch(col)
            {
                case 0 : return super.getValueAt(row, col);
                case 1 : return info.getVendor();
                case 2 : return info.getVendorVersion();
                case 3 : return info.getDescription();
                default : return null;
            }
        }
    }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

    class Controller extends TableController
    {
        public void handleEnter(BKeyEvent event)
        {
            // A negative row means nothing is selected, so Enter does nothing.
            int row = getTable().getSelection().getRow();
            if (row < 0) return;
            handleSelection(model.kids[row]);
        }
        
        protected void cellDoubleClicked(BMouseEvent event, int row, int column)
        {
            handleSelection(model.kids[row]);
        }

        void handleSelection(BINavNode file)
        {
            // Directories and nav containers are opened by making them the model's directory; for
            // any other node chooseSelectedFiles is called without the node, so it works from the
            // FileChooserModel's own selection.
            if ((file instanceof BIDirectory) || (file instanceof BNavContainer))
                fileModel.setDirectory(file);
            else
                fileModel.chooseSelectedFiles();
        }

        public void keyPressed(BKeyEvent event)
        {
            // The base controller handles the key first, then Alt+Up additionally moves to the
            // parent directory.
            super.keyPressed(event);
            
            // Alt + up arrow
            if (event.getKeyCode() == BKeyEvent.VK_UP && event.isAltDown())
                fileModel.moveUpDirectory();
        }

        /**
         * Text search matches against column 0, the name column in both views.
         */
        public int getTextSearchColumn()
        {
            return 0;
        }
    }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

    class Selection extends TableSelection
    {
        /////////////////////////////////////////////////////////////////////////
        // select
        /////////////////////////////////////////////////////////////////////////

        public void select(int row, boolean clear)
        {
            super.select(row, clear);
            // With clear set, the FileChooserModel's selection is emptied before the new row is
            // added, matching the table's cleared selection.
            if (clear)
                fileModel.deselectAll();
            // The row count check keeps handleSelect from reading past the end of kids.
            if (row < model.getRowCount())
                handleSelect(row);
        }

        public void select(int anchor, int lead, boolean clear)
        {
            super.select(anchor, lead, clear);
            if (clear)
                fileModel.deselectAll();
            // Anchor and lead are swapped if needed so the loop covers the range either way, e.g.
            // anchor 5 and lead 2 forward rows 2 to 5.
            int start = anchor;
            int end   = lead;
            if (end < start)
            {
                int temp = start;
                start   = end;
                end     = temp;
            }
            for(int r = start; r <= end; r++)
                handleSelect(r);
        }

        public void select(int[] rows)
        {
            super.select(rows);
            // This form never clears the FileChooserModel; each given row is added to its existing
            // selection.
            for(int i = 0; i < rows.length; i++)
                handleSelect(rows[i]);
        }

        public void deselect(int row)
        {
            super.deselect(row);
            // Only file rows are forwarded; other nav nodes exist only in the table's own
            // selection.
            BINavNode nav = model.get(row);
            if (nav instanceof BIFile)
                fileModel.deselect((BIFile)nav);
        }

        public void deselectAll()
        {
            super.deselectAll();
            fileModel.deselectAll();
        }


        private final void handleSelect(int row)
        {
            // Only BIFile rows reach the FileChooserModel; selecting any other nav node changes
            // just the table.
            BINavNode nav = model.get(row);
            if (nav instanceof BIFile)
                fileModel.select((BIFile)nav);
        }

    }
}
