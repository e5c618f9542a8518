package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusPointData;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Lists the data records the network database holds for one meter, as candidates for its proxy
 * points. It sends nothing on the bus: the records come from the searches and polls.
 */
public class BMbusPointDiscoveryJob
  extends BSimpleJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPointDiscoveryJob.class);

  public BMbusPointDiscoveryJob() {}

  /**
   * @param networkOrd the slot path ord of the network
   * @param target the ord of the meter, or of a component inside it
   */
  public BMbusPointDiscoveryJob(BOrd networkOrd, BOrd target)
  {
    this.networkOrd = networkOrd;
    this.target = target;
  }

  public void run(Context cx) throws Exception
  {
    BAbstractMbusNetwork network = (BAbstractMbusNetwork)networkOrd.get();
    BComplex c = (BComplex)target.get(network);
    while (!(c instanceof BMbusDevice)) c = c.getParent();
    BMbusDeviceData data = network.getNetworkDatabase().getSpecificDeviceInformation((BMbusDevice)c);
    BMbusPointData[] points = data == null ? new BMbusPointData[0] : data.getDynamicPointData();
    for (int i = 0; i < points.length; i++)
    {
      if (isDiscovered(points[i])) add(null, points[i].newCopy());
      progress((i + 1) * 100 / points.length);
    }
  }

  /** Every record is a point candidate. */
  protected boolean isDiscovered(BMbusPointData point) { return true; }

  private BOrd networkOrd = BOrd.NULL;
  private BOrd target = BOrd.NULL;
}
