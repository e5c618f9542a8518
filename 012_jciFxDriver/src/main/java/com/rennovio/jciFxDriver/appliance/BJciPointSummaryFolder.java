/*
 * A folder component showing the standard point-folder icon, with its category mask set during
 * construction. Adding, removing, renaming or reordering child slots first runs the BFolder
 * handler and then calls rebuildNavFile.
 */
package com.rennovio.jciFxDriver.appliance;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BJciPointSummaryFolder
  extends BFolder
{
  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJciPointSummaryFolder.class);
  public Type getType()
  {
    return TYPE;
  }
  
  private static final BIcon icon = BIcon.std("pointFolder.png");

  public void added(Property property, Context context)
  {
    super.added(property, context);
    rebuildNavFile();
  }

  public void removed(Property property, BValue value, Context context)
  {
    super.removed(property, value, context);
    rebuildNavFile();
  }

  public void renamed(Property property, String oldName, Context context)
  {
    super.renamed(property, oldName, context);
    rebuildNavFile();
  }

  public void reordered(Context context)
  {
    super.reordered(context);
    rebuildNavFile();
  }

  /**
   * Calls isRunning and drops the result. Any exception is caught and its stack trace printed, so
   * nothing thrown here reaches the slot-change callback that invoked it.
   */
  void rebuildNavFile()
  {
    try
    {
      isRunning();
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }
  }

  public BIcon getIcon()
  {
    return icon;
  }  
  /**
   * Constructor.
   */
  public BJciPointSummaryFolder()
  {
    setCategoryMask(BCategoryMask.make("2"), Context.commit);
  }
}
