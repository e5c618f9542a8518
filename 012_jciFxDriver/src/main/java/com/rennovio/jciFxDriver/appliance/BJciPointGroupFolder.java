/*
 * A BFolder subclass that shows the standard point-folder icon and sets its category mask in the
 * constructor with a commit context. Unlike several sibling folders, it adds no slot-change
 * handling.
 */
package com.rennovio.jciFxDriver.appliance;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BJciPointGroupFolder
  extends BFolder
{

  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder.class);
  public Type getType()
  {
    return TYPE;
  }
  
  private static final BIcon icon = BIcon.std("pointFolder.png");

  public BIcon getIcon()
  {
    return icon;
  }  
  /**
   * Constructor.
   */
  public BJciPointGroupFolder()
  {
    setCategoryMask(BCategoryMask.make("2"), Context.commit);
  }
}
