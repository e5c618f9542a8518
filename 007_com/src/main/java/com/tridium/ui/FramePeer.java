package com.tridium.ui;

import javax.baja.gx.BImage;

/**
 * FramePeer is the native window of a BFrame.
 */
public interface FramePeer
  extends WindowPeer
{
  public String getTitle();

  public void setTitle(String title);

  public BImage getIconGxImage();

  public void setIconGxImage(BImage image);

  public void setUndecorated(boolean undecorated);
}
