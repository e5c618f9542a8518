/*
 * Wraps a received S91 reply and stores device type, npa and npt values that callers assign
 * through setters after construction.
 */
package com.tridium.jcin2.messages;

public class S91ReadResponse extends JciS91Response
{
  public void setDeviceType(int deviceType)
  {
    this.deviceType = deviceType;
  }

  public void setNpa(int npa)
  {
    this.npa = npa;
  }

  public void setNpt(int npt)
  {
    this.npt = npt;
  }

  public S91ReadResponse(JciN2ReceivedMessage received)
  {
    super(received);
  }

  private int deviceType;
  private int npa;
  private int npt;
}
