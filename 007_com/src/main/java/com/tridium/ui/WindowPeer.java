package com.tridium.ui;

import javax.baja.gx.IRectGeom;

/**
 * WindowPeer is the native window of a BWindow.
 */
public interface WindowPeer
  extends ShellPeer
{
  public IRectGeom getScreenBounds();

  public void setScreenBounds(double x, double y, double w, double h);

  public void open();

  public void close();
}
