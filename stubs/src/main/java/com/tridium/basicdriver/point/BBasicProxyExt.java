// Stand-in for the host framework's basic driver proxy extension: while subscribed it is polled in the poll group of its code; a write goes to the device through doWrite.
package com.tridium.basicdriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.util.BBasicPollGroup;

public abstract class BBasicProxyExt
  extends BProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicProxyExt.class);

  /** Proxies of equal codes are read together. */
  public abstract Object getPollGroupCode();

  public abstract Type getPollGroupType();

  /** Write the value to the device, then report writeOk or writeFail. */
  public abstract void doWrite(BStatusValue value);

  public void readSubscribed(Context cx) { BBasicPollGroup.get(this).subscribe(this); }

  public void readUnsubscribed(Context cx) { BBasicPollGroup.get(this).unsubscribe(this); }

  public boolean write(Context cx)
  {
    doWrite(getWriteValue());
    return true;
  }
}
