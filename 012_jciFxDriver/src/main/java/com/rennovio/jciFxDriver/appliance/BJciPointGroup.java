/*
 * A plain BFolder subclass whose only added behavior is the standard point-folder icon. It sets no
 * category mask and does not react to slot changes.
 */
package com.rennovio.jciFxDriver.appliance;

import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BJciPointGroup
  extends BFolder
{

  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJciPointGroup.class);
  public Type getType()
  {
    return TYPE;
  }
  
  private static final BIcon icon = BIcon.std("pointFolder.png");

  public BIcon getIcon()
  {
    return icon;
  }  

}
