package com.tridium.mbus.types;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Structure for the primary address range
 */
public final class BMbusPrimaryAddressRange
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "start"

  /**
   * Slot for the {@code start} property.
   * @see #getStart
   * @see #setStart
   */
  public static final Property start = newProperty(0, 0, null);
  
  /**
   * Get the {@code start} property.
   * @see #start
   */
  public final int getStart() { return getInt(start); }

  /**
   * Set the {@code start} property.
   * @see #start
   */
  public final void setStart(int v) { setInt(start, v, null); }

  //endregion Property "start"

  //region Property "end"

  /**
   * Slot for the {@code end} property.
   * @see #getEnd
   * @see #setEnd
   */
  public static final Property end = newProperty(0, 250, null);
  
  /**
   * Get the {@code end} property.
   * @see #end
   */
  public final int getEnd() { return getInt(end); }

  /**
   * Set the {@code end} property.
   * @see #end
   */
  public final void setEnd(int v) { setInt(end, v, null); }

  //endregion Property "end"

//region Type

  @Override
  public final Type getType() { return TYPE; }
  /**
   * The default range covers primary addresses 0 through 250, because M-Bus keeps the addresses
   * above 250 for special uses. Nothing here enforces that start is no greater than end, or that
   * either value stays within that span.
   */
  public static final Type TYPE = Sys.loadType(BMbusPrimaryAddressRange.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
