/*
 * Edits an absolute time as a date alone, by wrapping the caller's context in facets that show the
 * date and hide the time and time zone before the inherited absolute-time editor loads the value.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDateFE is a field editor which handles AbsTime 
 * values that represent date.
 *
 */
public class BDateFE
  extends BAbsTimeFE
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDateFE.class);
  
  public BDateFE()
  {
  }
  
  public BDateFE(BAbsTime value)
  {
    this();
    loadValue(value);
  }
  
  protected void doLoadValue(BObject value, Context cx)
  {
    BFacets f = BFacets.make("showDate", BBoolean.TRUE,
                             "showTimeZone", BBoolean.FALSE);
    f = BFacets.make(f, "showTime", BBoolean.FALSE);
    // Passing the wrapped context rather than cx is what gives the parent editor these display
    // facets.
    super.doLoadValue(value, new BasicContext(cx, f));
  }

}
