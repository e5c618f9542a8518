/*
 * A one-column table of spaces for a file chooser; pressing a row makes that space current in the
 * shared FileChooserModel. The inner Model keeps the spaces in an ArrayList in the order they were
 * added. The Controller reacts to presses and to the pointer entering and leaving cells. The
 * CellRenderer draws each row's icon and name. The hover state in focusedRow and origCursor is
 * written by the Controller and read by the CellRenderer, which paints the hovered row blue and
 * underlined like a link.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.space.BSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

public class BFileSpaceList extends BTable
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public static final Type TYPE = Sys.loadType(BFileSpaceList.class);

    public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

    public void addSpace(BSpace space) 
    {
        // The contains check uses equals, so a space already listed is skipped and each space
        // appears once, in the order it was first added.
        if (!model.kids.contains(space))
        {
            model.kids.add(space);
        }
    }

    public BSpace[] getSpaces()
    {
        // Builds a new array in list order, so changing the returned array does not change the
        // table's rows.
        return (BSpace[])model.kids.toArray(new BSpace[model.kids.size()]);
    }

    public void setSpaces(BSpace[] spaces)
    {
        // Replaces every row, including those the constructor added; duplicates in the input
        // collapse through addSpace, e.g. {A, B, A} gives the two rows A and B.
        model.kids.clear();
        for(int i = 0; i < spaces.length; i++)
        {
            addSpace(spaces[i]);
        }
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    FileChooserModel fileModel;     // shared file model
    Model model;                    // table model
    /**
     * -1 means no row is under the pointer; paintCell compares each row against this value.
     */
    int focusedRow;                 // which row has focus
    /**
     * null means the hand cursor is not currently shown, so the next cellEntered must save the
     * cursor it replaces.
     */
    MouseCursor origCursor;         // remember orig cursor while in entry

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    private final void init()
    {
        focusedRow=-1;
    }

    /**
     * Constructor.
     */
    public BFileSpaceList(FileChooserModel fileModel)
    {
        this(fileModel, false);
    }

    public BFileSpaceList(FileChooserModel fileModel, boolean writeable)
    {
        init();
        
        this.fileModel  = fileModel;
        this.model      = new Model();
        // The chooser's current space is always the first row.
        model.kids.add(fileModel.getSpace());
        // Only a list built as not writeable gets the module space as a second row.
        if (!writeable)
            model.kids.add(BModuleSpace.INSTANCE);
        
        setModel(model);
        setController(new Controller());
        setCellRenderer(new CellRenderer());

        setHeaderVisible(false);
        setHgridVisible(false);
        setVgridVisible(false);
        setMultipleSelection(false);
    }
    
    public BFileSpaceList()
    {
        init();
    }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

    class Model extends TableModel
    {
        ArrayList kids;

        public int getRowCount()
        {
            return kids.size();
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
            BSpace space = (BSpace)kids.get(row);
            String s = space.getNavDisplayName(null);
            // File spaces other than the local BFileSystem.INSTANCE get " on " plus their
            // session's display name, so the row shows which session it belongs to; the local file
            // system shows its name alone.
            if (space instanceof BFileSpace && space != BFileSystem.INSTANCE)
                s = s + " on " + space.getSession().getNavDisplayName(null);
            return s;
        }

        public BImage getRowIcon(int row)
        {
            BIcon icon = ((BSpace)kids.get(row)).getIcon();
            return BImage.make(icon);
        }

        public Object getSubject(int row)
        {
            return kids.get(row);
        }

        public BSpace getSpace(int row)
        {
            return (BSpace)kids.get(row);
        }

        private final void init()
        {
            kids = new ArrayList();
        }

        Model()
        {
            init();
        }
    }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

    class Controller extends TableController
    {
        protected void cellPressed(BMouseEvent event, int row, int column)
        {
            BSpace space = model.getSpace(row);
            fileModel.setSpace(space);
            // The directory is set to null right after the space changes, so the order of these
            // two calls matters.
            fileModel.setDirectory(null);
        }
        
        protected void cellEntered(BMouseEvent event, int row, int column)
        {
            // The cursor is saved only on the first entry; moving from cell to cell can call
            // cellEntered again before any exit, and saving then would store the hand cursor as
            // the original.
            if (origCursor == null)
            {
                origCursor = getTable().getMouseCursor();
                getTable().setMouseCursor(MouseCursor.hand);
            }
            focusedRow=row;
            getTable().repaint();
        }

        protected void cellExited(BMouseEvent event, int row, int column)
        {
            // Restoring and clearing origCursor lets the next cellEntered save the cursor again.
            getTable().setMouseCursor(origCursor);
            origCursor = null;
            focusedRow=-1;
            getTable().repaint();
        }

    }

////////////////////////////////////////////////////////////////
// View
////////////////////////////////////////////////////////////////

    class CellRenderer extends TableCellRenderer
    {
        public void paintCell(Graphics g, TableCellRenderer.Cell cell)
        {
            int row = cell.row;
            // Forcing selected to false means the selection highlight is never painted; only the
            // hover colour and underline mark a row.
            cell.selected = false;
            paintCellBackground(g, cell);

            String str;                     // text for row
            BFont font;                     // font for row
            int x = 2;                      // current x position
            double y = 0;                   // base y position

            if (row == focusedRow)
                g.setBrush(BColor.blue);
            else
                g.setBrush(BColor.black);

            str    = String.valueOf(model.getValueAt(row, 0));
            BImage image     = model.getRowIcon(row);
            
            // Centres the icon vertically, e.g. a 16-pixel icon in a 20-pixel cell is drawn at y =
            // (20 - 16) / 2 = 2.
            g.drawImage(image, x, (cell.height-(image.getHeight()))/2);
            // Text starts 18 pixels to the right of the icon's x, so the icon's space is counted
            // as 16 pixels plus a 2-pixel gap, giving x = 20.
            x += 16+2;
            font   = Theme.widget().getTextFont();
            // Puts the text baseline so the glyphs sit centred, e.g. height 20, ascent 12 and
            // descent 3 put it at (20 + 12 - 3) / 2.
            y      = (cell.height + font.getAscent() - font.getDescent())/2;
            g.setFont(font);
            g.drawString(str, x, y);
            
            // The hovered row gets an underline on the cell's bottom pixel row, running from the
            // text start across the measured width of the string.
            if (row == focusedRow)
                g.strokeLine(x, cell.height-1.0, x+font.width(str)-1.0, cell.height-1.0);
        }
    }
    
}
