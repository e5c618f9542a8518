/*
 * Carries one status value to a proxy extension's write method as a runnable task that can be
 * coalesced. Two requests are equal when they name the same extension instance, and their hash
 * comes from that extension, so requests for one extension match.
 */
package com.tridium.jcin2.point;

import javax.baja.status.BStatusValue;
import javax.baja.util.ICoalesceable;

public class WriteRequest
  implements Runnable, ICoalesceable
{
  public void run()
  {
    try
    {
      if (proxyExt != null)
        proxyExt.write(out);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public int hashCode()
  {
    return hashCode;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof WriteRequest)
    {
      WriteRequest r = (WriteRequest)obj;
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

  /**
   * Returns the request passed in, so its value replaces this one's.
   */
  public ICoalesceable coalesce(ICoalesceable b)
  {
    return b;
  }

  public String toString()
  {
    return "WriteRequest (proxyExt=" + proxyExt + ", writeValue=" + out + ')';
  }

  private int hashCode;
  private BJciN2ProxyExt proxyExt;
  private BStatusValue out;

  public WriteRequest(BJciN2ProxyExt ext, BStatusValue value)
  {
    hashCode = ext.hashCode();
    proxyExt = ext;
    out = value;
  }
}
