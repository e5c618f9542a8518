package com.tridium.gx.micro;

import com.tridium.gx.DefaultGeomPeer;
import com.tridium.gx.FontPeer;
import com.tridium.gx.GeomPeer;
import com.tridium.gx.GxEnv;
import com.tridium.gx.ImagePeer;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.IGeom;
import javax.baja.log.Log;

/**
 * MicroEnv
 */
public class MicroEnv
  extends GxEnv
{

//////////////////////////////////////////////////////////////////////////
// GxEnv
//////////////////////////////////////////////////////////////////////////

  public boolean isRotationSupported()
  {
    return true;
  }

  public FontPeer makeFontPeer(BFont font)
  {
    return peer(font);
  }

  public GeomPeer makeGeomPeer(IGeom geom)
  {
    return DefaultGeomPeer.make(geom);
  }

  public ImagePeer makeImagePeer(BImage image)
  {
    return peer(image);
  }

  public BImage makeImage(byte[] data)
  {
    // Both makeImage variants throw, so images here come only through an image peer.
    throw new UnsupportedOperationException("Memory images not supported.");
  }

  public BImage makeImage(double w, double h)
  {
    throw new UnsupportedOperationException("Memory images not supported.");
  }

//////////////////////////////////////////////////////////////////////////
// Utils
//////////////////////////////////////////////////////////////////////////

  /**
   * Peer instance of BFont.  If the font is not
   * one of the pre-loaded fonts, then try to find
   * a relative in loaded fonts.  If we can't find
   * the font or a relative, then throw an exception.
   */
  public static MicroFontPeer peer(BFont font)
  {
    MicroFont mfont = MicroFontReader.read(font);
    // read returns null for a missing or unreadable font. In that case a relative matched by name
    // and style is tried next.
    if (mfont == null)
    {
      BFont rel = MicroFontReader.findRelative(font);
      if (rel != null)
        mfont = MicroFontReader.read(rel);
    }
    if (mfont == null)
      throw new RuntimeException("MicroEnv: Could not find peer for: " + font);
    // The requested size goes to the peer, which scales metrics when the file read has a different
    // size, as a relative may.
    return new MicroFontPeer(mfont, font.getSize());
  }

  /**
   * Peer instance of BImage.  The pixels are
   * loaded when the peer is synced.
   */
  public static MicroImagePeer peer(BImage image)
  {
    // No pixels are read here. The peer stays unloaded until sync.
    return new MicroImagePeer(image);
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  static Log log = Log.getLog("gx.image");

}
