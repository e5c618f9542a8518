package com.rennovio.jciPanoptix.point;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component wrapper for value (string) and time pair.
 */
public class BPanoptixStoredValue
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  //region Property "val"

  /**
   * Slot for the {@code val} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#getVal
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#setVal
   */
  public static final Property val = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code val} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#val
   */
  public String getVal() { return getString(val); }
  
  /**
   * Set the {@code val} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#val
   */
  public void setVal(String v) { setString(val, v, null); }

  //endregion Property "val"
  
  //region Property "time"

  /**
   * Slot for the {@code time} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#getTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#setTime
   */
  public static final Property time = newProperty(Flags.READONLY, BAbsTime.make(0), null);
  
  /**
   * Get the {@code time} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#time
   */
  public BAbsTime getTime() { return (BAbsTime)get(time); }
  
  /**
   * Set the {@code time} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixStoredValue#time
   */
  public void setTime(BAbsTime v) { set(time, v, null); }

  //endregion Property "time"
  
  //region Type
  
  /**
   * Get the {@code Type} for this object.  
   * This static field is declared immediately after all static
   * property declarations.
   */
  public Type getType() { return TYPE; }
  /**
   * storedValueClass is declared below with no initializer, so it is null here and classForName
   * runs once.
   */
  public static final Type TYPE = Sys.loadType(BPanoptixStoredValue.storedValueClass == null ? (BPanoptixStoredValue.storedValueClass = classForName("com.rennovio.jciPanoptix.point.BPanoptixStoredValue")) : BPanoptixStoredValue.storedValueClass);
  
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Create an empty value with a zero time stamp.
   */
  public BPanoptixStoredValue()
  {
    // The no-arg constructor leaves an empty value and a time of 0 milliseconds, which is the
    // epoch. The READONLY flag limits user edits, not these setter calls.
    setVal("");
    setTime(BAbsTime.make(0));
  }
  /**
   * Make a new value and time-stamp it with the current time
   */
  public BPanoptixStoredValue(String value)
  {
    // The timestamp is taken at construction, not at the moment the value was obtained.
    setVal(value);
    setTime(BAbsTime.make());
  }

  /**
   * The caller supplies the timestamp, which is stored as given.
   */
  public BPanoptixStoredValue(String value, BAbsTime ts)
  {
    setVal(value);
    setTime(ts);
  }

  static Class storedValueClass;
  
  static Class classForName(String cn)  
  { 
          try { return Class.forName(cn); }
              catch(ClassNotFoundException e) 
                {  throw new NoClassDefFoundError(e.getMessage()); }
  }
}
