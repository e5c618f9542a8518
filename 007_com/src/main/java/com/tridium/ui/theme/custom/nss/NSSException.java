package com.tridium.ui.theme.custom.nss;

/**
 * NSSException reports a style sheet that cannot be read or a
 * selector used against the shape of the sheet.
 */
public class NSSException
  extends RuntimeException
{
  public NSSException(String msg)
  {
    super(msg);
  }
}
