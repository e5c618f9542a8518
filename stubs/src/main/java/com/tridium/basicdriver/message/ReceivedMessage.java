// Stand-in for the host framework's basic driver received frame, as a comm receiver hands it on.
package com.tridium.basicdriver.message;

public class ReceivedMessage
  extends Message
{
  public String toDebugString() { return toString(); }
}
