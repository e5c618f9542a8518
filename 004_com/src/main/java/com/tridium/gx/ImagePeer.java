package com.tridium.gx;

import javax.baja.gx.Graphics;

/**
 * ImagePeer loads a BImage and gives its size and pixels.
 * Pixels are 0xAARRGGBB, row by row.
 */
public interface ImagePeer
{
  public Graphics getGraphics();
  public double getWidth();
  public double getHeight();
  public boolean animate();
  public void dispose();
  public boolean isLoaded();
  public void sync();
  public int[] getPixels();
  public void setPixels(int[] pixels);
}
