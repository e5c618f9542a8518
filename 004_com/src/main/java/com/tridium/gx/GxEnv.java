package com.tridium.gx;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.IGeom;

/**
 * GxEnv makes the peers which implement the graphics API.
 * The environment is the class named by the system property
 * "niagara.gx.env", by default com.tridium.gx.awt.AwtEnv.
 */
public abstract class GxEnv
{
  public static GxEnv get()
  {
    if (env == null)
    {
      try
      {
        env = (GxEnv)Class.forName(System.getProperty("niagara.gx.env", "com.tridium.gx.awt.AwtEnv"))
          .getDeclaredConstructor().newInstance();
      }
      catch (Exception e)
      {
        throw new IllegalStateException("Cannot make GxEnv: " + e);
      }
    }
    return env;
  }

  public abstract boolean isRotationSupported();

  public abstract FontPeer makeFontPeer(BFont font);

  public abstract GeomPeer makeGeomPeer(IGeom geom);

  public abstract ImagePeer makeImagePeer(BImage image);

  public abstract BImage makeImage(byte[] data);

  public abstract BImage makeImage(double w, double h);

  public GraphPaper makeGraphPaper() { return new GraphPaper(); }

  public Hatching makeHatching() { return new Hatching(); }

  /**
   * Use the first installed font of the comma separated list
   * fonts for the font family name; nothing to do by default.
   */
  public void overrideFontFamily(String family, String fonts) {}

  private static GxEnv env;
}
