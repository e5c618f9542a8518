/*
 * Carries one setpoint value to a proxy extension as a runnable task that can be coalesced. Two
 * requests are equal when they name the same extension instance, and their hash comes from that
 * extension, so requests for one extension match. Coalescing keeps the request passed in, so its
 * value is the one applied.
 */
package com.tridium.jcin2.point;

import javax.baja.sys.BValue;
import javax.baja.util.ICoalesceable;

public class SetpointRequest
  implements Runnable, ICoalesceable
{
  public void run()
  {
    try
    {
      if (proxyExt != null)
        proxyExt.setpoint(out);
    }
    catch(Exception e)
    {
      // Failures are printed rather than rethrown, so an error never propagates out of run.
      e.printStackTrace();
    }
  }

  public int hashCode()
  {
    return hashCode;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof SetpointRequest)
    {
      SetpointRequest r = (SetpointRequest)obj;
      return proxyExt == r.proxyExt;
    } else
    {
      return false;
    }
  }

  public Object getCoalesceKey()
  {
    return this;
  }

  public ICoalesceable coalesce(ICoalesceable b)
  {
    return b;
  }

  public String toString()
  {
    return "SetpointRequest (proxyExt=" + proxyExt + ", value=" + out + ')';
  }

  private int hashCode;
  private BJciN2ProxyExt proxyExt;
  private BValue out;

  public SetpointRequest(BJciN2ProxyExt ext, BValue value)
  {
    hashCode = ext.hashCode();
    proxyExt = ext;
    out = value;
  }
}
