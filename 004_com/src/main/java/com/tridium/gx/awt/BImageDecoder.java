package com.tridium.gx.awt;

import java.awt.Image;

import javax.baja.gx.BTransform;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BImageDecoder is the agent registered on a file type whose
 * images ImageManager cannot decode itself.
 */
public abstract class BImageDecoder
  extends BObject
{
  /**
   * Decode the bytes of the file at ord, scaled if scale is not null.
   */
  public abstract void decode(BOrd ord, byte[] buf, BTransform.Scale scale)
    throws Exception;

  public abstract Image getImage();

  /**
   * The animator of an animated image, else null.
   */
  public abstract ImageData.Animator getAnimator();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImageDecoder.class);
}
