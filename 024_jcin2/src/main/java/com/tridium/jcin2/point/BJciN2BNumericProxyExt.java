/*
 * Turns a read response into a numeric point value. A copy of the current read value is marked
 * faulty when the response is not reliable. It is then set from the float, enum or boolean that
 * the network point type ordinal selects, and passed to readOk.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2BReadResponse;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2BNumericProxyExt
  extends BJciN2BProxyExt
{
  public boolean isParentLegal(BComponent c) { return c instanceof BNumericPoint; }

  public void setValue(JciN2Response v)
  {
    try
    {

      N2BReadResponse rsp = (N2BReadResponse)v;
      BStatusNumeric value = (BStatusNumeric)getReadValue().newCopy();
      rsp.getN2BIn();
      boolean isReliable = rsp.isReliable();
      value.setStatusFault(!isReliable);

      // decode the response according to the network point type
      switch (getNetworkPointType().getOrdinal())
      {
        case 1:
        case 5:
        case 3:
          value.setValue(rsp.readFloat());
          break;

        case 2:
        case 4:
          // An enum reading is stored as its number, so 3 gives 3.0.
          value.setValue(rsp.readEnum());
          break;
        case 6:
          value.setValue(rsp.readEnum());
          break;
        case 7:
          // A boolean reading becomes 1.0 for true and 0.0 for false.
          value.setValue(rsp.readBoolean() ? 1.0 : 0.0);
          break;
        default:
          throw new RuntimeException("setValue on unconfigured point!");
      }
      readOk(value);
    }
    catch (Exception e)
    {
      // Unlike the boolean and enum exts, this one also prints the stack trace before reporting
      // the failure through readFail.
      e.printStackTrace();
      readFail(e.toString());
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2BNumericProxyExt.class);
}
