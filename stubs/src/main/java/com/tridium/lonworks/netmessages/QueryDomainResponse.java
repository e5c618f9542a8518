// Stand-in for the host LonWorks driver's query-domain response: one domain table entry (id, subnet, node, id length, key).
package com.tridium.lonworks.netmessages;

public class QueryDomainResponse
{
  /** The response data after the message code. */
  public QueryDomainResponse(byte[] data)
  {
    this.data = data;
    this.len = data[8] & 0xFF;
  }

  public byte[] getDomainId() { return copy(0, 6); }
  public int getSubnet() { return data[6] & 0xFF; }
  public int getNodeId() { return data[7] & 0x7F; }
  public byte[] getKey() { return copy(9, 6); }

  private byte[] copy(int from, int n)
  {
    byte[] b = new byte[n];
    System.arraycopy(data, from, b, 0, n);
    return b;
  }

  /** Length of the domain id. */
  public int len;
  private final byte[] data;
}
