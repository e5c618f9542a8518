// Stand-in for the host framework's basic driver error: a failure of the comm or of a request.
package com.tridium.basicdriver.util;

public class BasicException
  extends RuntimeException
{
  public BasicException(String msg) { super(msg); }

  public BasicException(String msg, Throwable cause) { super(msg, cause); }
}
