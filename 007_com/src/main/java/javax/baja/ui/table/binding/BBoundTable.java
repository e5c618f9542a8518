/*
 * Builds a BTable wired to the bound model, controller, renderers and selection. When bindings
 * change, the model rebinds, and the table binding agent is listed first among the table's agents.
 */
package javax.baja.ui.table.binding;

import javax.baja.agent.AgentList;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;

/**
 * BBoundTable provides binding support to the generic table view.
 *
 */
public class BBoundTable
  extends BTable
{

  public BBoundTable()
  {
    super(new BoundTableModel(),
          new BoundTableController());
    setHeaderRenderer(new BoundTableHeaderRenderer());
    setCellRenderer(new BoundTableCellRenderer());
    setSelection(new BoundTableSelection());
  }

  public BoundTableModel getBoundModel()
  {
    return (BoundTableModel)getModel();
  }

  public void bindingsChanged()
  {
    getBoundModel().rebind();
  }
  
  public AgentList getAgents(Context cx)
  {
    AgentList al = super.getAgents(cx);
    // The inherited agent list is reordered so the table binding agent comes first.
    al.toTop("bajaui:TableBinding");
    return al;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoundTable.class);

}
