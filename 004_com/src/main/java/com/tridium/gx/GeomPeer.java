package com.tridium.gx;

import javax.baja.gx.IGeom;
import javax.baja.gx.IRectGeom;

/**
 * GeomPeer answers the geometry queries of an IGeom.
 */
public interface GeomPeer
{
  public IRectGeom bounds();

  public boolean contains(double x, double y);

  public boolean contains(IGeom geom);

  public boolean contains(double x, double y, double w, double h);

  public boolean intersects(IGeom geom);

  public boolean intersects(double x, double y, double w, double h);

  public IGeom intersection(IGeom geom);

  public IGeom intersection(double x, double y, double w, double h);
}
