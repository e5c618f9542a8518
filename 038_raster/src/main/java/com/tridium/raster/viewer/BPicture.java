/*
 * One cell of a BPictureGrid: a fixed-size square widget showing the file's thumbnail centred
 * above its name. Selection adds highlight brushes and a translucent overlay, and a pending move
 * draws in grey with a disabled image. paint asks the Thumb for loading with dibs() until it is
 * loaded. animate keeps repainting until one paint has happened after loading. refresh unloads the
 * thumb so that cycle starts again. Mouse events go to the owning grid.
 */
package com.tridium.raster.viewer;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/**
 * BPicture is used by BPictureGrid.
 * 
 */
public class BPicture
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  
  public    Type getType() { return TYPE; }

  public BPicture(BPictureGrid grid, BIFile file)
  {
    this.grid = grid;
    this.file = file;
    this.name = file.getFileName();
    // The thumb is created here, but loading is only requested later, when paint calls dibs().
    this.thumb = Thumb.make(file);
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // Every cell is size by size pixels, which keeps the grid's cells uniform.
    setPreferredSize(size, size);
  }

////////////////////////////////////////////////////////////////
// Animate
////////////////////////////////////////////////////////////////

  public void animate()
  {
    // Repaints while loading and once more after loading. After paint sets paintSinceLoaded,
    // animate stops repainting.
    if (!thumb.isLoaded())
      repaint();
    else
    {
      if (!paintSinceLoaded)
        repaint();
    }
  }


  void refresh()
  {
    // Clearing the flag makes animate repaint again, and the next paint requests a fresh load.
    thumb.unload();
    paintSinceLoaded = false;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    // selection
    BBrush fg, bg;
    BBrush box;
    boolean cut = file.isPendingMove();
    if (selected)
    {
      fg = selectFg;
      bg = selectBg;
      box = selectBg;
    }
    else
    {
      fg = cut ? cutFg : normalFg;
      bg = null;
      box = Theme.widget().getControlAuxiliary();
    }

    // draw image
    if (!thumb.isLoaded())
    {
      // An unloaded thumb is requested but not drawn, so only the frame and name appear on this
      // pass.
      thumb.dibs();
    }
    else
    {
      paintSinceLoaded = true;
      BImage image = thumb.getImage();
      // The image is centred in a box inset by 2 pixels. For example, imagew is 96, so an
      // 80-pixel-wide image gives imagex = 2 + 8 = 10.
      double imagex = 2.0 + (imagew - image.getWidth()) / 2.0;
      double imagey = 2.0 + (imageh - image.getHeight()) / 2.0;
      if (cut)
        g.drawImage(image.getDisabledImage(), imagex, imagey);
      else
        g.drawImage(image, imagex, imagey);
    }

    // selection box
    if (selected)
    {
      g.setBrush(selAlpha);
      g.fillRect(2.0, 2.0, imagew, imageh+1);
    }
    g.setBrush(box);
    // The frame sits 1 pixel outside the image box. Selection adds a second frame at the cell
    // edge.
    g.strokeRect(1.0, 1.0, imagew+1.0, imageh+2.0);
    if (selected)
    {
      g.setBrush(selectBg);
      g.strokeRect(0.0, 0.0, imagew+3.0, imageh+4.0);
    }

    // draw name
    double namew = font.width(name);
    double namex = (size - namew) / 2.0;
    // A name wider than the cell is clamped to start at 0 and runs past the right edge.
    if (namex < 0) namex = 0.0;

    if (bg != null)
    {
      g.setBrush(bg);
      // The highlight covers from just below the image box down to the cell's bottom edge, around
      // the name.
      g.fillRect(namex - 2.0, imageh + 4.0, namew + 4.0, size - imageh - 3.0);
    }

    g.setBrush(fg);
    g.setFont(font);
    g.drawString(name, namex, namey);
  }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void mouseEntered(BMouseEvent event)
  {
    // A picture built without a grid ignores mouse events.
    if (grid != null)
      grid.mouseEntered(this, event);
  }


  public void mouseExited(BMouseEvent event)
  {
    if (grid != null)
      grid.mouseExited(this, event);
  }


  public void mousePressed(BMouseEvent event)
  {
    if (grid != null)
      grid.mousePressed(this, event);
  }


  public void mouseReleased(BMouseEvent event)
  {
    if (grid != null)
      grid.mouseReleased(this, event);
  }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  public String toStatusString()
  {
    String s = name;
    // The original dimensions are appended only once the thumb has loaded.
    if (thumb.isLoaded())
      s += " [" + (int)thumb.getOrigWidth() + "," + (int)thumb.getOrigHeight() + "]";
    return s;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPicture.pictureClass = (BPicture.pictureClass == null  ?  (BPicture.pictureClass = loadClass("com.tridium.raster.viewer.BPicture")) : BPicture.pictureClass));
  private static Class pictureClass;
  static final int size = 100;
  static final BFont font = Theme.widget().getTextFont();
  static final BBrush normalFg = BColor.black.toBrush();
  static final BBrush cutFg    = BColor.make(100, 100, 100).toBrush();
  static final BBrush selectFg = Theme.widget().getSelectionForeground();
  static final BBrush selectBg = Theme.widget().getSelectionBackground();
  static final BBrush selAlpha  = BColor.make("#33666699").toBrush();
  /**
   * The baseline sits one descent above the bottom, so descenders fit inside the cell.
   */
  static final double namey = size-font.getDescent();
  static final double imagew = size-4.0;
  /**
   * The image box takes what is left after the text line and 6 pixels of frame and gap.
   */
  static final double imageh = size-font.getHeight()-6.0;

  BPictureGrid grid;

  int index;
  BIFile file;
  String name;
  Thumb thumb;
  boolean paintSinceLoaded;
  /**
   * selected switches the name and box to the selection brushes and adds the overlay.
   */
  boolean selected;

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
