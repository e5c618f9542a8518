// Stand-in for the JDK's removed com.sun JPEG decoder: decodes the stream through ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class JPEGImageDecoder
{
  JPEGImageDecoder(InputStream in)
  {
    this.in = in;
  }

  public BufferedImage decodeAsBufferedImage()
    throws IOException
  {
    BufferedImage img = ImageIO.read(in);
    if (img == null) throw new IOException("Not a readable JPEG image");
    return img;
  }

  private final InputStream in;
}
