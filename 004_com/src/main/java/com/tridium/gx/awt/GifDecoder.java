package com.tridium.gx.awt;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.baja.gx.BTransform;
import javax.baja.sys.Clock;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * GifDecoder decodes every frame of a GIF file, each scaled,
 * so an animated GIF keeps its animation at any scale.
 */
public class GifDecoder
{
  public void decode(byte[] buf, BTransform.Scale scale)
    throws Exception
  {
    ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
    ImageReader reader = (ImageReader)ImageIO.getImageReadersByFormatName("gif").next();
    try
    {
      reader.setInput(in);
      int n = reader.getNumImages(true);
      IIOMetadataNode screen = (IIOMetadataNode)((IIOMetadataNode)reader.getStreamMetadata()
        .getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
      BufferedImage canvas = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
        Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
      ArrayList frames = new ArrayList();
      int[] delays = new int[n];
      for (int i=0; i<n; ++i)
      {
        BufferedImage frame = reader.read(i);
        IIOMetadataNode root = (IIOMetadataNode)reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode desc = (IIOMetadataNode)root.getElementsByTagName("ImageDescriptor").item(0);
        IIOMetadataNode gce = (IIOMetadataNode)root.getElementsByTagName("GraphicControlExtension").item(0);
        if (gce != null) delays[i] = 10 * Integer.parseInt(gce.getAttribute("delayTime"));

        // frames are drawn over the previous ones at their offset,
        // then disposed of as the frame's disposal method asks
        int left = Integer.parseInt(desc.getAttribute("imageLeftPosition"));
        int top = Integer.parseInt(desc.getAttribute("imageTopPosition"));
        String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");
        BufferedImage previous = "restoreToPrevious".equals(disposal) ? scale(canvas, null) : null;
        Graphics2D g = canvas.createGraphics();
        g.drawImage(frame, left, top, null);
        g.dispose();
        frames.add(scale(canvas, scale));
        if ("restoreToBackgroundColor".equals(disposal))
        {
          g = canvas.createGraphics();
          g.setComposite(AlphaComposite.Clear);
          g.fillRect(left, top, frame.getWidth(), frame.getHeight());
          g.dispose();
        }
        else if (previous != null) canvas = previous;
      }
      image = (Image)frames.get(0);
      animator = n > 1 ? new GifAnimator((Image[])frames.toArray(new Image[n]), delays) : null;
    }
    finally
    {
      reader.dispose();
      in.close();
    }
  }

  public Image getImage() { return image; }

  public ImageData.Animator getAnimator() { return animator; }

  /**
   * A copy of the canvas at the scale.
   */
  private static BufferedImage scale(BufferedImage canvas, BTransform.Scale scale)
  {
    double sx = scale == null ? 1 : scale.getX(), sy = scale == null ? 1 : scale.getY();
    BufferedImage x = new BufferedImage(Math.max(1, (int)(canvas.getWidth()*sx)),
      Math.max(1, (int)(canvas.getHeight()*sy)), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = x.createGraphics();
    g.drawImage(canvas, 0, 0, x.getWidth(), x.getHeight(), null);
    g.dispose();
    return x;
  }

  /**
   * Shows each frame for its delay in milliseconds, then the next, round and round.
   */
  static class GifAnimator
    implements ImageData.Animator
  {
    GifAnimator(Image[] frames, int[] delays)
    {
      this.frames = frames;
      this.delays = delays;
      this.shown = Clock.ticks();
    }

    public boolean animate(ImageData data)
    {
      long now = Clock.ticks();
      if (now - shown < Math.max(delays[frame], 20)) return false;
      frame = (frame + 1) % frames.length;
      shown = now;
      data.image = frames[frame];
      return true;
    }

    final Image[] frames;
    final int[] delays;
    int frame;
    long shown;
  }

  private Image image;
  private ImageData.Animator animator;
}
