/*
 * Supplies the drawing pieces for this AWT environment. Graphics are wrapped in AwtMeGraphics, and
 * rotation is reported as unsupported. Buffered images come from BufferedImageHandler using the
 * default screen configuration. Geometry peers are fetched from the geom first and built by
 * AwtMeGeomPeer only when none is stored.
 */
package com.tridium.gx.awt.me;

import com.ibm.oti.awt.image.BufferedImageHandler;
import com.tridium.gx.GeomPeer;
import com.tridium.gx.awt.AwtEnv;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;

public class AwtMeEnv extends AwtEnv
{             
  @Override
  public boolean isRotationSupported() 
  {
    // Matches AwtMeGraphics.transform, which applies only translate and scale cases and skips any
    // other transform.
    return false;
  }
  
  @Override
  public Graphics makeGraphics(Graphics2D g)
  {
    return new AwtMeGraphics(g);
  }
  
  @Override
  public Image makeBufferedImage(double w, double h)
  {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();
    GraphicsConfiguration config = device.getDefaultConfiguration();
    // Width and height are truncated toward zero by the casts, so a request of 10.9 by 4.2 yields
    // a 10 by 4 image.
    return BufferedImageHandler.createImage(config, (int)w, (int)h);
  }
  
  @Override
  public GeomPeer makeGeomPeer(IGeom geom)
  {
    return peer(geom);
  }
  
  public static GeomPeer peer(IGeom geom)
  {
    // 201 gets the cached peer, 202 stores it
    GeomPeer peer = (GeomPeer)geom.fw(201, null, null, null, null);
    if (peer == null)
    {
      peer = AwtMeGeomPeer.make(geom);
      // Storing the new peer lets later calls for the same geom return it without rebuilding the
      // polygon data.
      geom.fw(202, peer, null, null, null);
    }
    return peer;
  }
}
