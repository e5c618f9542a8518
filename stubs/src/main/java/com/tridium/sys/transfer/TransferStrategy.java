// Stand-in for the host framework's transfer (copy/move) machinery: where a drop on a target really lands.
package com.tridium.sys.transfer;

import javax.baja.sys.BObject;

public abstract class TransferStrategy
{
  /** The object a transfer onto target goes into: the target itself here (no nav-only nodes stand in for others). */
  public static BObject toActualTarget(BObject target) { return target; }
}
