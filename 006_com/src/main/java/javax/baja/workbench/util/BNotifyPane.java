package javax.baja.workbench.util;

import com.tridium.workbench.util.NotifyManager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;

/**
 * BNotifyPane is a base class for Notify UI.
 *
 */
public class BNotifyPane
  extends BEdgePane
{

/*-
 class BNotifyPane
 {
   properties
   actions
   topics
 }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for BNotifyPane */
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final int DEFAULT_TIMEOUT = 5000;

  ////////////////////////////////////////////////////////////////
  // Open and close
  ////////////////////////////////////////////////////////////////

  /**
   * Open the pane using the default timeout.
   */
  public void open()
  {
    // The default timeout is 5000, in the unit NotifyManager uses.
    open(DEFAULT_TIMEOUT);
  }
  
  /**
   * Open the pane using the given timeout.
   */
  public void open(int timeout)
  {
    // Showing the pane is delegated to the shared NotifyManager, which is given this pane and the
    // timeout.
    NotifyManager.get().open(this, timeout);
  }

  /**
   * Close the pane
   */
  public void close()
  {
    // Closing also goes through NotifyManager, the same manager that opened the pane.
    NotifyManager.get().close(this);
  }

//////////////////////////////////////////////////////////////////
// Type Id
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BNotifyPane.class);
}
