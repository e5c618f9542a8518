// Stand-in for IBM J9's AWT image handler: makes a translucent buffered image for a screen configuration.
package com.ibm.oti.awt.image;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;

public class BufferedImageHandler
{
  public static Image createImage(GraphicsConfiguration config, int w, int h)
  {
    return config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
  }
}
