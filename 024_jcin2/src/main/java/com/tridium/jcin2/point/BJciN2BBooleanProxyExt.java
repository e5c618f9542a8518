/*
 * Turns a read response into a boolean point value. It copies the current read value, marks the
 * copy faulty when the response is not reliable, and decodes the value in the way the network
 * point type ordinal selects. It then hands the copy to readOk. Any failure, such as a response of
 * another class or an unknown ordinal, goes to readFail instead.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2BReadResponse;

import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2BBooleanProxyExt
  extends BJciN2BProxyExt
{
  public boolean isParentLegal(BComponent c) { return c instanceof BBooleanPoint; }

  public void setValue(JciN2Response v)
  {
    try
    {
      N2BReadResponse rsp = (N2BReadResponse)v;
      BStatusBoolean value = (BStatusBoolean)getReadValue().newCopy();
      rsp.getN2BIn();
      boolean isReliable = rsp.isReliable();
      value.setStatusFault(!isReliable);

      // decode the response according to the network point type
      switch (getNetworkPointType().getOrdinal())
      {
        case 1:
        case 5:
        case 3:
          // A float counts as true when it is not equal to zero, so 0.5 gives true and 0.0 gives
          // false.
          boolean b = !(BDouble.equals(0, rsp.readFloat()));
          value.setValue(b);
          break;

        case 2:
        case 4:
          // Any nonzero enum number gives true, so 2 gives true and 0 gives false.
          boolean result = rsp.readEnum() != 0;
          value.setValue(result);
          break;
        case 6:
          result = rsp.readEnum() != 0;
          value.setValue(result);
          break;
        case 7:
          value.setValue(rsp.readBoolean());
          break;
        default:
          throw new RuntimeException("setValue on unconfigured point!");
      }
      readOk(value);
    }
    catch (Exception e)
    {
      readFail(e.toString());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2BBooleanProxyExt.class);
}
