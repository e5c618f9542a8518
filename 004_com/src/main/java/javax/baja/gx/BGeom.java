package javax.baja.gx;

import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BGeom is the base class for immutable geometry types.
 * Geometry operations are delegated to a GeomPeer.
 */
public abstract class BGeom extends BSimple implements IGeom
{

////////////////////////////////////////////////////////////////
// Geometry Methods
////////////////////////////////////////////////////////////////

  /**
   * Return the bounding box which completely encloses this geom.
   */
  public final IRectGeom bounds()
  {
    return peer().bounds();
  }

  /**
   * Return if this geom fully contains the specified point.
   */
  public final boolean contains(double x, double y)
  {
    return peer().contains(x, y);
  }

  /**
   * Return if this geom fully contains the specified geometry.
   */
  public final boolean contains(IGeom geom)
  {
    return peer().contains(geom);
  }

  /**
   * Return if this geom fully contains the specified rectangle.
   */
  public final boolean contains(double x, double y, double w, double h)
  {
    return peer().contains(x, y, w, h);
  }

  /**
   * Return if any part of this geom intersects with the specified
   * geometry.
   */
  public final boolean intersects(IGeom geom)
  {
    return peer().intersects(geom);
  }

  /**
   * Return if any part of this geom intersects with the specified
   * rectangle.
   */
  public final boolean intersects(double x, double y, double w, double h)
  {
    return peer().intersects(x, y, w, h);
  }

  /**
   * Return new geometry representing the intersection of this geometry
   * and the specified geometry.
   */
  public final IGeom intersection(IGeom geom)
  {
    return peer().intersection(geom);
  }

  /**
   * Return new geometry representing the intersection of this geometry
   * and the specified rectangle.
   */
  public final IGeom intersection(double x, double y, double w, double h)
  {
    return peer().intersection(x, y, w, h);
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  /**
   * This method simply writes a UTF string which contains the
   * standard Baja Geom encoding.  See the encodeToString method
   * for details on the syntax of a Baja Geom.
   */
  public final void encode(DataOutput out)
    throws IOException
  {
    // writeUTF caps the modified UTF-8 encoding at 65535 bytes. A longer string makes it throw
    // UTFDataFormatException.
    out.writeUTF(encodeToString());
  }

  /**
   * This method simply reads a UTF string and then uses it
   * to in a call to decodeFromString method.  See that method
   * documentation for details on a Baja Geom.
   */
  public final BObject decode(DataInput in)
    throws IOException
  {
    // Builds a new value from the string that encode wrote. This instance is left unchanged.
    return decodeFromString(in.readUTF());
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public javax.baja.sys.Type getType()
  {
    return TYPE;
  }

  /**
   * Framework hook: 201 gets and 202 sets the AWT support object,
   * 206 gets the geom peer.
   */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    switch(x)
    {
      case 201:
        return awtSupport;
      case 202:
        // Replaces any previous support object. A set call always returns null.
        awtSupport = a;
        return null;
      case 206:
        return peer();
      default:
        // Codes other than 201, 202 and 206 go to the superclass hook.
        return super.fw(x, a, b, c, d);
    }
  }

////////////////////////////////////////////////////////////////
// Package Methods
////////////////////////////////////////////////////////////////

  /**
   * Get GeomPeer implementation.
   */
  GeomPeer peer()
  {
    // The peer is built on first use and cached in this instance, so every geometry query above
    // shares it. Once set it is never rebuilt.
    if (peer == null) 
      peer = GxEnv.get().makeGeomPeer(this);
    return peer;
  }
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  static Class loadClass(String sig, boolean bArray)
  {
    try
    { 
      Class cls = Class.forName(sig);
      // With bArray false, sig must name an array class and its element type is returned. A
      // non-array class gives null.
      if (!bArray) cls = cls.getComponentType();
      return cls;
    }
    catch(ClassNotFoundException e)
    {
      String msg = e.getMessage();
      // Rethrows as an Error carrying only the message, so callers need not declare it.
      throw new NoClassDefFoundError(msg);
    }
  }
  
  /**
   * Set when the class is initialized. The shown subclasses return their own TYPE instead.
   */
  public static final Type TYPE = Sys.loadType(BGeom.class);
  static Class typeClass;
  

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private Object awtSupport;
  private GeomPeer peer;

}
