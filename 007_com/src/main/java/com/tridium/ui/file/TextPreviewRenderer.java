/*
 * Previews a text file by showing its first lines in gray at the top, with the bold display name,
 * size and last-modified value centered along the bottom. doPrepare reads the lines and computes
 * all positions. doPaint draws them, stepping down by the stored line height th.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class TextPreviewRenderer
  extends PreviewRenderer
{
  
  public void doPrepare(double width, double height)
    throws Exception
  {
    ///////////////////////////////////////////////
    // prepare information to be painted
    ///////////////////////////////////////////////

    BufferedReader in = null;
    try
    {
      long sz = file.getSize();
      // Sizes under 1024 show in bytes, and larger sizes as whole kilobytes by integer division.
      if (sz < 1024) size = String.valueOf(sz) + " bytes";
      else size = String.valueOf(sz/1024) + " KB";
      name  = file.getNavDisplayName(null);
      time  = String.valueOf(file.getLastModified());
  
      BFont font = Theme.widget().getTextFont();
      BFont bold = Theme.widget().getBoldText();
      th = font.getHeight();
      double ta = font.getAscent();
      double td = font.getDescent();
      double nw = bold.width(name);
      double sw = font.width(size);
      double tw = font.width(time);


      in = new BufferedReader(new InputStreamReader(file.getInputStream()));
      // Fits as many whole lines as remain after reserving three label lines; height 100 and th 12
      // give (100-36)/12 = 5.33, so 5 lines, and very small heights give 0 rather than a negative
      // array size.
      int numlines = Math.max(0, (int)((height-th*3)/th));
      text = new String[numlines];
      // readLine returns null past the end of the stream, so short files leave trailing null
      // entries, which doPaint skips.
      for(int i=0; i<numlines; ++i) text[i] = in.readLine();

      // The first baseline sits one ascent below the top, so the first line's glyphs start at the
      // top edge.
      textBounds.set(0,ta,width,numlines*th);
      // Labels are anchored to the bottom edge: the time baseline sits one descent plus a pixel
      // above it, and size and name sit one and two lines higher.
      nameLoc.set( (width-nw)/2, height-th*2-td-1);
      sizeLoc.set( (width-sw)/2, height-th-td-1);
      timeLoc.set( (width-tw)/2, height-td-1);
    }
    finally
    {
      // Closing in finally releases the stream even when reading throws.
      if (in != null) in.close();
    }
  }
  
  public void doPaint(Graphics g)
  {
    g.setBrush(BColor.black);
    
    g.setFont(Theme.widget().getBoldText());
    g.drawString(name,nameLoc.x,nameLoc.y);

    g.setFont(Theme.widget().getTextFont());
    g.drawString(size,sizeLoc.x,sizeLoc.y);
    g.drawString(time,timeLoc.x,timeLoc.y);

    g.setBrush(BColor.gray);
    double x = textBounds.x;
    double y = textBounds.y;
    for(int i=0; i<text.length; ++i)
    {
      if (text[i] != null) g.drawString(text[i], x, y);
      y += th;
    }
  }
  
  ///////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////
  
  String[] text;
  RectGeom textBounds;
  double th;
  
  Point nameLoc;
  Point sizeLoc;
  Point timeLoc;
  
  String name; 
  String size;  
  String time;   

  ///////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////
  
  private final void init()
  {
    textBounds = new RectGeom();
    nameLoc = new Point();
    sizeLoc = new Point();
    timeLoc = new Point();
    
    name = "";
    size = "";
    time = "";
  }  

  public TextPreviewRenderer(BWidget parent)
  {
    super(parent);
    init();
  }

}
