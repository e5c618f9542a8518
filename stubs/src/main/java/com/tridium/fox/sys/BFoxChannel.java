// Stand-in for the host framework's fox channel: a named handler on the station's side of a fox connection that answers the requests sent to it.
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFoxChannel extends BComponent
{
  /** Answers a request sent to this channel. */
  public abstract FoxMessage process(FoxMessage request) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxChannel.class);
}
