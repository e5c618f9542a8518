// Stand-in for the host framework's Services folder of a station.
package javax.baja.util;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceContainer extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);

  /** Services that are not BAbstractServices (which start themselves) get serviceStarted once the station's services have started. */
  public void descendantsStarted() throws Exception
  {
    BComponent[] kids = getChildComponents();
    for (int i = 0; i < kids.length; i++)
      if (kids[i] instanceof BIService && !(kids[i] instanceof BAbstractService)) ((BIService)kids[i]).serviceStarted();
  }

  public void stopped() throws Exception
  {
    BComponent[] kids = getChildComponents();
    for (int i = 0; i < kids.length; i++)
      if (kids[i] instanceof BIService && !(kids[i] instanceof BAbstractService)) ((BIService)kids[i]).serviceStopped();
  }
}
