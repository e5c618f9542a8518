package com.tridium.workbench.sidebars;

import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.job.BJobMonitorPane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * Job Side Bar is the sidebar managing the BJobMonitorPane.
 *
 */
public class BJobSideBar 
  extends BWbSideBar
{

  /**
   * Available to installers of this
   * module.
   */
  public static final Type TYPE = Sys.loadType(BJobSideBar.jobSideBarClass != null ? BJobSideBar.jobSideBarClass : (jobSideBarClass = classForName("com.tridium.workbench.sidebars.BJobSideBar")));
  
  /**
   * All instances of this require the same Type.
   */
  public Type getType() { return TYPE; }
  
  /**
   * Cache for the class object used by the TYPE initializer.
   */
  static  Class jobSideBarClass;
  
  public BJobSideBar()
  {
    // create the pane
    BJobMonitorPane pane = new BJobMonitorPane();
    // The style id and "sidebar-body" class let the theme style this pane as a side bar body.
    pane.setStyleId("job-sidebar");
    StyleUtils.addStyleClass(pane, "sidebar-body");
    
    // use it as the side bar content
    setContent(pane);
  }

  static Class classForName(String s)
  {
    // A missing class becomes an Error, failing class initialization.
    try { return Class.forName(s); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
