// Stand-in for the host LonWorks driver's application buffer: one network-interface frame (command, length, message header, address, data), with the answers to it chained behind.
package com.tridium.lonworks.loncomm;

/**
 * Frame bytes: 0 interface command, 1 length of the rest, 2 service type
 * (bits 5-6, 3 = request) and tag (bits 0-3), 3 completion code (bits 4-5),
 * explicit address (bit 3) and response (bit 0), 4 data length, 5-15 the
 * address (5 = address type, 0 or 127 for the local node), 16 on the data,
 * its first byte the message code.
 */
public class NAppBuffer
{
  public static NAppBuffer makeAppBuffer(byte[] frame)
  {
    NAppBuffer b = new NAppBuffer();
    b.data = frame.clone();
    return b;
  }

  public boolean isResp() { return (data[3] & 0x01) != 0; }
  public boolean isRequest() { return (data[2] & 0x60) == 0x60; }
  public boolean isExplicitAddress() { return (data[3] & 0x08) != 0; }
  public boolean isImplicitAddress() { return !isExplicitAddress(); }
  public boolean isLocalAddress() { return (data[0] & 0xF0) == 0x20 || data[5] == 0 || data[5] == 127; }

  public void setExplicitAddress(boolean explicit) { data[3] = (byte)(explicit ? data[3] | 0x08 : data[3] & ~0x08); }

  public int getTag() { return data[2] & 0x0F; }
  public void setTag(int tag) { data[2] = (byte)((data[2] & 0xF0) | (tag & 0x0F)); }

  public byte[] toNetworkBytes() { return data.clone(); }

  /** Drops the answers chained behind this buffer. */
  public void releaseAppBuffer() { nextAppBuffer = null; }

  public NAppBuffer nextAppBuffer;
  byte[] data;
}
