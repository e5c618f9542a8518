package javax.baja.workbench.component.table;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.table.TableHeaderRenderer;

/**
 * Header renderer that switches to the drop colors while a drop
 * is active over the component table.
 */
public class ComponentTableHeaderRenderer
  extends TableHeaderRenderer
{  

  /** 
   * Returns the colors to use for drawing Header.
   */
  public BBrush getForeground(Header header)
  {
    // Assumes this renderer is installed on a BComponentTable; on any other table the cast throws
    // ClassCastException.
    BComponentTable table = (BComponentTable)getTable();
    // While a drop is in progress the whole header takes the drop colors, signalling that the
    // table accepts the drop.
    if (table.dropActive) 
      return Theme.widget().getDropOkForeground();

    // With no active drop the normal header colors apply.
    return super.getForeground(header);
  }
  
  /** 
   * Returns the colors to use for drawing Header.
   */
  public BBrush getBackground(Header header)
  {
    BComponentTable table = (BComponentTable)getTable();

    if (table.dropActive) 
      return Theme.widget().getDropOkBackground();

    return super.getBackground(header);
  }
  
}
