// Stand-in for the host LonWorks driver's Neuron memory calls: read memory requests to the local node through the network's comm.
package com.tridium.lonworks.util;

import com.tridium.lonworks.loncomm.NLonComm;

import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BLocal;

public final class Neuron
{
  /** Size of a Neuron's configuration structure. */
  private static final int CONFIG_STRUCT_LEN = 27;

  /** Read memory (code 0x6D): mode 1 read-only area, 2 configuration area, at offset. */
  public static byte[] readMemory(NLonComm comm, int mode, BLocal node, int offset, int count, boolean auth, boolean priority)
    throws LonException
  {
    byte[] b = NmUtil.request(comm, new byte[] { 0x6D, (byte)mode, (byte)(offset >> 8), (byte)offset, (byte)count }, auth, priority);
    if (b.length < count) throw new LonException("read memory returned " + b.length + " of " + count + " bytes");
    return b;
  }

  /** The node's configuration structure, read from its configuration area. */
  public static byte[] getConfigStruct(NLonComm comm, BLocal node, boolean auth, boolean priority)
    throws LonException
  {
    return readMemory(comm, 2, node, 0, CONFIG_STRUCT_LEN, auth, priority);
  }

  private Neuron() {}
}
