package com.tridium.jcin2.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point folder for N2 points. It has no behaviour beyond its type.
 */
public class BJciN2PointFolder extends BPointFolder
{
  /*-
  class BJciN2PointFolder
  {
  }
  -*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  public static final Type TYPE =  Sys.loadType(BJciN2PointFolder.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

}
