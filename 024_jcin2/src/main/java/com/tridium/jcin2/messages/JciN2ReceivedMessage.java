package com.tridium.jcin2.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/**
 * One frame as the receiver collected it: the start character ('A' or 'N') through the carriage
 * return.
 */
public class JciN2ReceivedMessage extends ReceivedMessage
{
  public JciN2ReceivedMessage(byte[] data, int len)
  {
    this.data = data;
    this.len = len;
  }

  public byte[] getData() { return data; }

  public int getLength() { return len; }

  byte[] data;
  int len;
}
