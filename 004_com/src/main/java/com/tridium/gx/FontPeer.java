package com.tridium.gx;

/**
 * FontPeer gives the metrics of a BFont.
 */
public interface FontPeer
{
  public double getAscent();
  public double getDescent();
  public double getHeight();

  public double width(String str);
}
