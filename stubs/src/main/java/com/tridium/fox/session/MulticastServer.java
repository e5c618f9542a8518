// Stand-in for the host framework's fox multicast server, which answers the "rollcall" of station finders.
package com.tridium.fox.session;

public class MulticastServer
{
  /** Told how far a rollcall has got. */
  public interface RollcallCallback
  {
    public void completed(int percent);
  }
}
