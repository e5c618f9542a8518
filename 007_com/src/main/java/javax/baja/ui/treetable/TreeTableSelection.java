package javax.baja.ui.treetable;

import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;

/**
 * A TreeTableSelection is a BTreeTable's implementation
 * of BTable.BTableSelection.
 *
 */
public class TreeTableSelection 
	extends TableSelection
{  

    /**
     * Return the BTreeTable that corresponds to this object.
     *
     *@return Returns the BTreeTable that corresponds to this object.
     */
    public final BTreeTable getTreeTable()
    {
        return (BTreeTable)getTable();
    }

    /**
     * Return the TreeTableModel used by the BTreeTable associated with this object.
     *
     *@return Return the TreeTableModel used by the BTreeTable associated with this object.
     */
    public final TreeTableModel getTreeTableModel()
    {
        return ((BTreeTable)getTable()).model;
    }

/////////////////////////////////////////////////////////////////
// Subject management
/////////////////////////////////////////////////////////////////

    /**
     * Gets the subjects that are to be used in a controller context.
     *
     *@param activeRow The row that is the currently active selection.
     *@return Returns the subjects that are to be used in a controller context.
     */
    public TableSubject getSubject(int activeRow)
    {
        // The subject resolves selected rows to nodes when built, so it reflects the selection at
        // this call.
        return new TreeTableSubject(getTreeTable(), getRows(), activeRow);
    }
    
}
