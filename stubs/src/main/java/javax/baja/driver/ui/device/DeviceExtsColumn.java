// Stand-in for the host driver framework's device extensions column: for each device row, which of the device type's extensions (taken from a prototype device) it holds.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn
  extends MgrColumn
{
  public DeviceExtsColumn(BDevice proto)
  {
    super("Exts", 0);
    BDeviceExt[] exts = proto.getDeviceExts();
    names = new String[exts.length];
    for (int i=0; i<exts.length; ++i) names[i] = exts[i].getName();
  }

  /** The names of the prototype's extensions that the row holds. */
  public Object get(Object row)
  {
    if (!(row instanceof BDevice)) return "";
    StringBuffer s = new StringBuffer();
    for (int i=0; i<names.length; ++i)
    {
      Property p = ((BComplex)row).getProperty(names[i]);
      if (p == null || !(((BComplex)row).get(p) instanceof BDeviceExt)) continue;
      if (s.length() > 0) s.append(", ");
      s.append(names[i]);
    }
    return s.toString();
  }

  private final String[] names;
}
