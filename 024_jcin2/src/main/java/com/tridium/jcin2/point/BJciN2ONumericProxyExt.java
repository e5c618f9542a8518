/*
 * Reads numeric points from N2 devices and decodes the response into a numeric status value. poll
 * handles network point type 2 itself: it sends a synchronous read and routes the outcome to
 * setValue, the device's ping bookkeeping or readFail. Every other type defers to the inherited
 * poll. setValue reads a flag byte, then a float, int or byte payload chosen by the point type,
 * and publishes the result through readOk or reports any exception through readFail.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2InputStream;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2OReadMessage;
import com.tridium.jcin2.messages.N2OReadResponse;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension for numeric points read from N2 devices.
 */
public class BJciN2ONumericProxyExt extends BJciN2OProxyExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  public static final Type TYPE = Sys.loadType(BJciN2ONumericProxyExt.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
 
  public boolean isParentLegal(BComponent parent)
  {
    // Only numeric points are legal parents, matching the cast to a status numeric in setValue.
    return parent instanceof BNumericPoint;
  }
  
////////////////////////////////////////////////////////////////
// proxy operations
////////////////////////////////////////////////////////////////

  /**
   * For points of network type 2, reads the value directly from the
   * device with its own read message; all other types use the
   * default poll.
   */
  public void poll()
  {
    // Only type 2 takes this path, and its read blocks until a response arrives or the network's
    // timeout and retry count are used up.
    if (getNetworkPointType().getOrdinal() == 2)
    {
      // An invalid proxy is skipped without sending anything or reporting a failure.
      if (!isValid())
      	return;
      	
      N2OReadMessage msg = new N2OReadMessage(getN2Device().getAddress(),
                                              getNetworkPointType().getOrdinal(),
                                              getNetworkPointAddress(),
                                              4);
      N2OReadResponse resp = (N2OReadResponse)getN2Network().sendSync(msg,
                                                                     getN2Network().getResponseTimeout(),
                                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          // A good response counts as a successful ping for the device before the value is
          // decoded.
          getN2Device().pingOk();
          setValue(resp);
        }
        else
        {
          getN2Log().trace("Read Response is Error! BI msg = " + msg);

          // Error code 0 marks the device as needing identification and pings it again, and every
          // error response is reported as a failed read.
          if (resp.getErrorCode() == 0)
          {
            getN2Device().setNeedsId(true);
            getN2Device().ping();
          }

          readFail(resp.getError());
        }
      }
      else
      {
        // A null return from sendSync fails the read and records a failed ping against the device,
        // naming this proxy in the reason.
        getN2Log().trace("Read Failed - null response!");
        readFail("Null Response");
        getN2Device().pingFail("null response to point poll of " + this);
      }
    }
    else
    {
      super.poll();
    }
  }

////////////////////////////////////////////////////////////////
// proxy operations
////////////////////////////////////////////////////////////////

  /**
   * Looks up the object data for this faceted object.
   * Then it sets this value of this parent numeric 
   * proxy's to reflect the new point object data.
   *
   * @param resp N2 response data buffer to get new data from
   */
	public void setValue(JciN2Response resp)
	{
  	try
  	{
      // All edits go onto the newCopy of the current read value and reach the point only through
      // readOk at the end.
      BStatusNumeric statn = (BStatusNumeric)getReadValue().newCopy();
      JciN2InputStream data = resp.getIn();      //input stream
      boolean fault;
      int     ia=0, io=0;
      double dloc;

      int type = getNetworkPointType().getOrdinal();
		
      // The flag byte: bit 0x1 is fault and bit 0x2 is override, and which other bits matter
      // depends on the type.
      int flags = data.readByte();
      fault = (flags & 0x1) != 0;
      // The override bit reaches the status only when the network enables it, but the overridden
      // field is set from it regardless.
      if (getN2Network().getUseMessageOverrideFlag())
	    statn.setStatusOverridden((flags & 0x2) != 0);
	    
      overridden = (flags & 0x2) != 0;
      
      switch (type)
      {
        case 1:
          // For type 1, flag bits 0x4 and 0x8 also mark the status faulted, and aiInAlarm decides
          // alarm from the same flag byte.
          ia = (flags & 0x4) != 0 ? 1 : 0;
          io = (flags & 0x8) != 0 ? 1 : 0;
          dloc = (double)data.readFloat();
          // A NaN value is traced and dropped, leaving the previous value and status in the copy,
          // which readOk still publishes.
          if (Double.isNaN(dloc))
          {
          	getN2Log().trace("N2ONumeric SetValue for AI is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            statn.setValue(dloc);
            statn.setStatusFault(fault || ia!=0 || io!=0 );														    						    
		    statn.setStatusInAlarm(aiInAlarm(flags));
          }
        break;
        case 2:
          // Type 2 uses the flag byte only for override: it skips one byte, takes an int value,
          // and always clears fault and alarm.
          data.readByte();// skip the unused alarm byte
          io = data.readInt();
          statn.setValue(io);
          statn.setStatusFault(false);
		  statn.setStatusInAlarm(false);
        break;
        case 3:
          ia = (flags & 0x4) != 0 ? 1 : 0;
          io = (flags & 0x8) != 0 ? 1 : 0;
          // Type 3 decodes like type 1 but leaves the alarm state untouched.
          dloc = (double)data.readFloat();
          if (Double.isNaN(dloc))
          {
          	getN2Log().trace("N2ONumeric SetValue for AO is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            statn.setValue(dloc);
            statn.setStatusFault(fault || ia!=0 || io!=0 );
          }
        break;
        case 4:
          // Type 4 has no payload: the value is 1.0 when bit 0x40 is set and 0.0 otherwise, and
          // bit 0x20 gives alarm.
          io = (flags & 0x40) != 0 ? 1 : 0;
          statn.setValue((double)io);	
          statn.setStatusFault(fault);
          statn.setStatusInAlarm((flags & 0x20)!=0);
        break;
        case 5:
          // Type 5 takes fault from bit 0x1 only.
          dloc = (double)data.readFloat();
          if (Double.isNaN(dloc))
          {
          	getN2Log().trace("N2ONumeric SetValue for ADF is NaN! Dev/Pt = " + getN2Device().getName() + '/' + getName());
          }
          else
          {
            statn.setValue(dloc);
            statn.setStatusFault(fault);
          }
        break;
        case 6:
          // Types 6 and 7 read an int or a single byte and store it as a double, with no NaN
          // check.
          io = data.readInt();
          statn.setValue(io);	
          statn.setStatusFault(fault);
        break;
        case 7:
          io = data.readByte();
          statn.setValue(io);	
          statn.setStatusFault(fault);
        break;
        default:
          // Caught below, so an unknown type becomes a read failure.
          throw new RuntimeException("setValue on unconfigured point!");//should never occur
      } // end switch

      readOk(statn);
  	}

    catch(Exception e)
    {
    	// Any decoding error, such as a short payload, is reported with the exception text, and
    	// readOk is skipped.
    	readFail(e.toString());
    }
    
  }
}
