// Stand-in for the JDK's old com.sun.awt.AWTUtilities window helpers, mapped onto java.awt.Window and GraphicsDevice.
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities
{
  public enum Translucency { PERPIXEL_TRANSPARENT, TRANSLUCENT, PERPIXEL_TRANSLUCENT }

  private AWTUtilities() {}

  public static boolean isTranslucencySupported(Translucency t)
  {
    if (GraphicsEnvironment.isHeadless()) return false;
    GraphicsDevice d = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    return d.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(t.name()));
  }

  public static void setWindowShape(Window window, Shape shape) { window.setShape(shape); }

  public static void setWindowOpacity(Window window, float opacity) { window.setOpacity(opacity); }
}
