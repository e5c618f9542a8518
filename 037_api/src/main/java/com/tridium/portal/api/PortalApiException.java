package com.tridium.portal.api;

/**
 * An error the licence portal sent back.
 */
public class PortalApiException
  extends Exception
{
  public PortalApiException(String msg)
  {
    super(msg);
  }
}
