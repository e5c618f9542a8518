// Stand-in for the JDK's removed com.sun JPEG codec entry point: hands out decoders that read through ImageIO.
package com.sun.image.codec.jpeg;

import java.io.InputStream;

public class JPEGCodec
{
  public static JPEGImageDecoder createJPEGDecoder(InputStream in)
  {
    return new JPEGImageDecoder(in);
  }
}
