// Stand-in for the host LonWorks driver's raw message: a received frame handed to listeners as its bytes.
package com.tridium.lonworks.loncomm;

import javax.baja.lonworks.LonMessage;

public class RawMessage
  extends LonMessage
{
  public RawMessage(byte[] data) { this.data = data; }

  public byte[] getRawData() { return data; }

  private final byte[] data;
}
