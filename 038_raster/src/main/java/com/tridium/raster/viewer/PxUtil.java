package com.tridium.raster.viewer;

import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.theme.Theme;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.baja.file.BIFile;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;

/**
 * PxUtil renders a px file into an image, so it can be
 * shown as a thumbnail like any other picture.
 */
public class PxUtil
{

  /**
   * Decode the px file's widget tree, lay it out at its
   * preferred size and paint it on the control background.
   */
  public static BufferedImage read(BIFile file)
    throws Exception
  {
    BWidget root = new PxDecoder(file).decodeDocument();
    root.computePreferredSize();
    int w = Math.max(1, (int)Math.ceil(root.getPreferredWidth()));
    int h = Math.max(1, (int)Math.ceil(root.getPreferredHeight()));
    root.setBounds(0, 0, w, h);
    root.layout();

    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = image.createGraphics();
    try
    {
      Graphics g = ((AwtEnv)GxEnv.get()).makeGraphics(g2);
      g.setBrush(Theme.widget().getControlBackground());
      g.fillRect(0, 0, w, h);
      root.paint(g);
    }
    finally
    {
      g2.dispose();
    }
    return image;
  }

}
