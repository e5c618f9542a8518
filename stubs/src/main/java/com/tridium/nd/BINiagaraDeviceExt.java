// Stand-in for the host station-to-station driver's device extension interface: marks the extensions of a remote station.
package com.tridium.nd;

public interface BINiagaraDeviceExt
{
}
