// Stand-in for the host BQL filter interface: a filter on values of one data type, set up from a sample value.
package javax.baja.bql;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBqlFilter
{
  /** Set the filter up for values like the sample. */
  void init(BObject value);

  public static final Type TYPE = Sys.loadType(BIBqlFilter.class);
}
