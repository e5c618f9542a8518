// Stand-in for the host framework: a space opened below a gateway component.
package com.tridium.space;

import javax.baja.sys.BComponent;

public interface BIGatewaySpace
{
  /** The component the space hangs under. */
  public BComponent getGateway();
}
