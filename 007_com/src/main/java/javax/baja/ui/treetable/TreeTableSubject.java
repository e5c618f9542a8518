package javax.baja.ui.treetable;

import javax.baja.ui.table.TableSubject;

/**
 * Defines the structure for managing a subject in a TreeTable.
 *
 */
public class TreeTableSubject 
	extends TableSubject
{  

/////////////////////////////////////////////////////////////////
// Access for Subject
/////////////////////////////////////////////////////////////////
  
  /**
   * Get the BTreeTable that corresponds to this object.
   */
  public BTreeTable getTreeTable()
  { 
    return (BTreeTable)getTable();
  }

/////////////////////////////////////////////////////////////////
// Nodes
/////////////////////////////////////////////////////////////////
  
  /**
   * Get TreeTable nodes associated with this Subject.
   */
  public TreeTableNode[] getNodes()
  {
    // A copy is returned so callers cannot alter the subject's node array.
    return nodes.clone();
  }
  
  /**
   * Get the node at the specified index.
   */
  public TreeTableNode getNode(int index)
  { 
    return nodes[index]; 
  }
  
  /**
   * Get the active node.
   */
  public TreeTableNode getActiveNode()
  { 
    return activeNode; 
  }

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
    
  /**
   * Array of TreeTableNode instances for each selected row.
   */
  private TreeTableNode[] nodes;
  
  /**
   * Active tree node.
   */
  private TreeTableNode activeNode;
  
/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * Constructor - creates a TreeTableSubject with no active row.
   */
  public TreeTableSubject(BTreeTable table, int[] rows)
  {
    // An active row of -1 means no active row.
    this(table, rows, -1);
  }
  
 /**
  * Creates a TreeTableSubject with the specified table, specified rows, 
  * and specified active row.
  */
  public TreeTableSubject(BTreeTable table, int[] rows, int activeRow)
  {
    super(table, rows, activeRow);
    
    // The table must be non-null here. Its model resolves rows to nodes.
    TreeTableModel model = table.getTreeTableModel();
    
    nodes = new TreeTableNode[rows.length];
    for(int i=0; i<nodes.length; ++i)
    {
      // Nodes are resolved once here. Later changes to the model's rows are not reflected.
      nodes[i] = model.rowToNode(rows[i]);
    }
    // An active row of -1 is passed to rowToNode unchanged.
    activeNode = model.rowToNode(activeRow);
  }
  
}
