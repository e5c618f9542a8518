// Stand-in for the host LonWorks driver's network-management calls: requests to the local node through the network's comm.
package com.tridium.lonworks.util;

import com.tridium.lonworks.loncomm.NAppBuffer;
import com.tridium.lonworks.loncomm.NLonComm;
import com.tridium.lonworks.netmessages.QueryDomainResponse;
import com.tridium.lonworks.netmessages.QueryStatusResponse;

import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BLocal;

public final class NmUtil
{
  /** Query status (code 0x51), tried once more per retry when unanswered. */
  public static QueryStatusResponse queryStatus(NLonComm comm, BLocal node, int retries, boolean auth, boolean priority)
    throws LonException
  {
    for (int i = 0; ; i++)
    {
      try { return new QueryStatusResponse(request(comm, new byte[] { 0x51 }, auth, priority)); }
      catch (LonException e) { if (i >= retries) throw e; }
    }
  }

  /** Query domain (code 0x6A) of domain table entry index. */
  public static QueryDomainResponse queryDomain(NLonComm comm, BLocal node, int index, boolean auth, boolean priority)
    throws LonException
  {
    return new QueryDomainResponse(request(comm, new byte[] { 0x6A, (byte)index }, auth, priority));
  }

  /**
   * Sends a network-management request to the local node and returns the
   * data of its success response after the message code.
   */
  static byte[] request(NLonComm comm, byte[] data, boolean auth, boolean priority)
    throws LonException
  {
    if (comm == null) throw new LonException("no LON comm");
    byte[] f = new byte[16 + data.length];
    f[0] = 0x22;                                        // network management, local node
    f[1] = (byte)(14 + data.length);
    f[2] = (byte)(0x60 | (auth ? 0x10 : 0));            // request service
    f[3] = (byte)(0x08 | (priority ? 0x80 : 0));        // explicit address
    f[4] = (byte)data.length;
    f[5] = 127;                                         // local
    System.arraycopy(data, 0, f, 16, data.length);

    for (NAppBuffer b = comm.doLonCommSendRequest(NAppBuffer.makeAppBuffer(f), -1); b != null; b = b.nextAppBuffer)
    {
      if (!b.isResp()) continue;
      byte[] r = b.toNetworkBytes();
      if ((r[16] & 0xFF) != ((data[0] & 0x1F) | 0x20)) throw new LonException("request 0x" + Integer.toHexString(data[0] & 0xFF) + " failed");
      byte[] d = new byte[r.length - 17];
      System.arraycopy(r, 17, d, 0, d.length);
      return d;
    }
    throw new LonException("no response to request 0x" + Integer.toHexString(data[0] & 0xFF));
  }

  private NmUtil() {}
}
