// Stand-in for the host tunnel framework's constants: the LON tunnel uses none of them.
package com.tridium.tunnel;

public interface TunnelConst
{
}
