package com.tridium.platMstp;

/**
 * Hears the frames an MS/TP trunk receives.
 */
public interface MstpListener
{
  /**
   * A frame from the station at srcAddr; dataExpectingReply when the sender waits for an
   * answer.
   */
  public void receiveFrame(int srcAddr, byte[] data, boolean dataExpectingReply);
}
