/*
 * Turns a read response into an enum point value. It keeps the range of the current read value and
 * picks from it the ordinal that the response yields. The copy is marked faulty when the response
 * is not reliable and goes to readOk; any exception goes to readFail.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2BReadResponse;

import javax.baja.control.BEnumPoint;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2BEnumProxyExt
  extends BJciN2BProxyExt
{
  public boolean isParentLegal(BComponent c) { return c instanceof BEnumPoint; }

  public void setValue(JciN2Response v)
  {
    try
    {
      N2BReadResponse rsp = (N2BReadResponse)v;
      BStatusEnum value = (BStatusEnum)getReadValue().newCopy();
      // The range is taken from the copy before any decoding, so each decoded ordinal is looked up
      // in the range the point already has.
      BDynamicEnum current = value.getValue();
      rsp.getN2BIn();
      boolean isReliable = rsp.isReliable();
      value.setStatusFault(!isReliable);

      // decode the response according to the network point type
      switch (getNetworkPointType().getOrdinal())
      {
        case 1:
        case 5:
        case 3:
          // The cast truncates the float, so 2.7 picks ordinal 2 of the range.
          value.setValue(current.getRange().get((int)rsp.readFloat()));
          break;

        case 2:
        case 4:
          value.setValue(current.getRange().get(rsp.readEnum()));
          break;
        case 6:
        {
          value.setValue(current.getRange().get(rsp.readEnum()));
        }
        break;
        case 7:
          // A boolean reading maps to ordinal 1 for true and ordinal 0 for false.
          value.setValue(current.getRange().get(rsp.readBoolean() ? 1 : 0));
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
  public static final Type TYPE = Sys.loadType(BJciN2BEnumProxyExt.class);
}
