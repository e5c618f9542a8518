// Stand-in for the host framework's type configuration: the named settings a configurable object (such as a profile) offers.
package javax.baja.util;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;

public class BTypeConfig
{
  /** An object with named settings. */
  public interface IConfigurable
  {
    public String[] listConfig();
    public BValue getConfig(String key);
    public BFacets getConfigFacets(String key);
    public void setConfig(String key, BValue value);
  }
}
