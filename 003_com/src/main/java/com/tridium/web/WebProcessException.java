package com.tridium.web;

/**
 * WebProcessException ends a request with an http error code.
 */
public class WebProcessException
  extends Exception
{

  public WebProcessException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  /**
   * The http status code sent to the client.
   */
  public final int code;

}
