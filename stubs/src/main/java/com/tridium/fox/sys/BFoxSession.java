// Stand-in for the host framework's fox session: a workbench's connection to a station; this stand-in reaches the station of this VM, sending each request to the named channel of its channel registry.
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BComponent implements BISession
{
  /** Sends the request to the station's channel of that name and waits for its answer. */
  public FoxMessage sendSync(String channel, FoxMessage request)
    throws Exception
  {
    BFoxChannel c = (BFoxChannel)BFoxChannelRegistry.getPrototype().get(channel);
    if (c == null) throw new IllegalArgumentException("no fox channel " + channel);
    return c.process(request);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
