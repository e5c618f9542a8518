// Stand-in for the host LonWorks driver's query-status response: a node's error counters, reset cause, state, version, error log and model.
package com.tridium.lonworks.netmessages;

public class QueryStatusResponse
{
  /** The response data after the message code. */
  public QueryStatusResponse(byte[] data) { this.data = data; }

  public int getResetCause() { return data[10] & 0xFF; }
  public int getVersionNumber() { return data[12] & 0xFF; }
  public int getModelNumber() { return data[14] & 0xFF; }

  private final byte[] data;
}
