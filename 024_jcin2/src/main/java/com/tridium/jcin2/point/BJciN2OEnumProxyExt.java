/*
 * Decodes an N2 read response into an enum point's status value. setValue reads one flag byte,
 * then picks the payload layout from the network point type ordinal. Float types 1, 3 and 5
 * truncate the float to an ordinal in the parent dynamic enum's range, bit types 2 and 4 take bit
 * 0x40 as ordinal 0 or 1, and types 6 and 7 read an int or byte ordinal. The result is published
 * through readOk, and any exception, including an unknown type, goes to readFail.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2InputStream;
import com.tridium.jcin2.messages.JciN2Response;

import javax.baja.control.BEnumPoint;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension for enum points read from N2 devices.
 */
public class BJciN2OEnumProxyExt extends BJciN2OProxyExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  public static final Type TYPE = Sys.loadType(BJciN2OEnumProxyExt.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
 
  public boolean isParentLegal(BComponent parent)
  {
    // Only enum points may hold this extension, matching the cast of the read value to a status
    // enum whose value is a dynamic enum in setValue.
    return parent instanceof BEnumPoint;
  }
  
////////////////////////////////////////////////////////////////
// proxy operations
////////////////////////////////////////////////////////////////

  /**
   * Looks up the object data for this faceted object.
   * Then it sets this value of this parent dynamic enum 
   * proxy's to reflect the new point object data.
   *
   * @param resp N2 response data buffer to get new data from
   */
	public void setValue(JciN2Response resp)
	{
  	try
  	{
      // Edits go onto the newCopy of the current read value, so fields a branch does not set keep
      // their previous state, such as alarm for types 3, 5, 6 and 7.
      BStatusEnum enumv = (BStatusEnum)getReadValue().newCopy();
      BDynamicEnum denum = (BDynamicEnum)enumv.getValue();
      JciN2InputStream data = resp.getIn();      //input stream
      boolean fault;
      int     ia=0, io=0;
      
      int type = getNetworkPointType().getOrdinal();
      // The first byte is a flag set: bit 0x1 is fault and bit 0x2 is override, while the other
      // bits mean different things per point type below.
      int flags = data.readByte();
      fault = (flags & 0x1) != 0;
      // The override bit reaches the status only when the network enables it, but the overridden
      // field records it regardless.
      if (getN2Network().getUseMessageOverrideFlag())
        enumv.setStatusOverridden((flags & 0x2) != 0);
      
      overridden = (flags & 0x2) != 0;
      
      switch (type)
      {
        case 1:
          // For type 1, bits 0x4 and 0x8 are folded into fault along with bit 0x1, so any one of
          // the three set marks the status faulted.
          ia = (flags & 0x4) != 0 ? 1 : 0;
          io = (flags & 0x8) != 0 ? 1 : 0;
          double loc = (double)data.readFloat();
          // A NaN float is only traced: the copy keeps its previous value and status, yet readOk
          // below still publishes it.
          if (Double.isNaN(loc))
          {
            getN2Log().trace("N2OEnum SetValue for AI is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            // The float is truncated toward zero to pick the enum ordinal, e.g. 2.9 selects
            // ordinal 2 and -0.5 selects ordinal 0.
            enumv.setValue(denum.getRange().get((int)loc));
            enumv.setStatusFault(fault || ia!=0 || io!=0);
            enumv.setStatusInAlarm(aiInAlarm(flags));
          }
        break;
        case 2:
          // alarm flag
          boolean alarm = (flags & 0x20)!=0;
          
        // For type 2 the ordinal comes from bit 0x40 alone, so it is 0 or 1, and no payload bytes
        // are read after the flags.
        io = (flags & 0x40) != 0 ? 1 : 0;
          enumv.setValue(denum.getRange().get(io));
          enumv.setStatusFault(fault);
          enumv.setStatusInAlarm(alarm);
        break;

        case 3:
          // Type 3 decodes like type 1 but leaves the alarm state untouched.
          ia = (flags & 0x4) != 0 ? 1 : 0;
          io = (flags & 0x8) != 0 ? 1 : 0;
          loc = (double)data.readFloat();
          if (Double.isNaN(loc))
          {
            getN2Log().trace("N2OEnum SetValue for AO is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            enumv.setValue(denum.getRange().get((int)loc));
            enumv.setStatusFault(fault || ia!=0 || io!=0);
          }
        break;
        case 4:
          // alarm flag
          alarm = (flags & 0x20)!=0;
          // Type 4 decodes exactly as type 2.
          io = (flags & 0x40) != 0 ? 1 : 0;
          enumv.setValue(denum.getRange().get(io));
          enumv.setStatusFault(fault);
          enumv.setStatusInAlarm(alarm);
        break;
        case 5:
          loc = (double)data.readFloat();
          if (Double.isNaN(loc))
          {
            getN2Log().trace("N2OEnum SetValue for ADF is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            // Type 5 takes fault from bit 0x1 only.
            enumv.setValue(denum.getRange().get((int)loc));
            enumv.setStatusFault(fault);
          }
        break;
        case 6:
          // Types 6 and 7 read the ordinal directly, as an int or a single byte, with no NaN
          // check.
          io = data.readInt();
          enumv.setValue(denum.getRange().get(io));
          enumv.setStatusFault(fault);
        break;
        case 7:
          io = data.readByte();
          enumv.setValue(denum.getRange().get(io));
          enumv.setStatusFault(fault);
        break;
        default:
          // The throw is caught below, so an unconfigured type ends in readFail rather than
          // propagating.
          throw new RuntimeException("setValue on unconfigured point!");//should never occur
      } // end switch

      readOk(enumv);
  	}

    catch(Exception e)
    {
    	// Any exception raised while decoding, such as a short response or a failed cast, is
    	// reported with its text, and readOk is not called.
    	readFail(e.toString());
    }
    
  }
}
