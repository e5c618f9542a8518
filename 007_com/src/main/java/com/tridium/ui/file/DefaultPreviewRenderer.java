/*
 * Shows a centered three-line summary of a file (bold display name, size, and last-modified value)
 * in the preview area, and skips directories. doPrepare measures the strings with the theme fonts
 * and stores their baseline points. doPaint then draws from those points without measuring again.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIDirectory;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;

public class DefaultPreviewRenderer
  extends PreviewRenderer
{
  
  public void doPrepare(double width, double height)
  {
    // Directories leave the fields at their empty defaults, and doPaint skips them through its own
    // isDirectory check.
    if (file instanceof BIDirectory) { // we don't preview directories
      return;
    }
    
    ///////////////////////////////////////////////
    // prepare information to be painted
    ///////////////////////////////////////////////

    name  = file.getNavDisplayName(null);
    time  = String.valueOf(file.getLastModified());
    long sz = file.getSize();
    // Sizes under 1024 show in bytes. Larger sizes show as whole kilobytes by integer division, so
    // 1536 gives "1 KB".
    if (sz < 1024) {
      size = String.valueOf(sz) + " bytes";
    } else {
      size = String.valueOf(sz/1024) + " KB";
    }
    
    BFont font = Theme.widget().getTextFont();
    BFont bold = Theme.widget().getBoldText();
    double ta = font.getAscent();
    double th = font.getHeight();
    double nw = bold.width(name);
    double sw = font.width(size);
    double tw = font.width(time);
    
    // Centers the three-line block vertically, with each baseline adding the ascent; with height
    // 100, th 12 and ta 10, y is 32 and the baselines are 42, 54 and 66.
    double y = (height - th*3)/2;
    nameLoc.set( (width-nw)/2, y+ta );
    sizeLoc.set( (width-sw)/2, y+th+ta );
    timeLoc.set( (width-tw)/2, y+th*2+ta );
  }
  
  public void doPaint(Graphics g)
  {
    if (file.isDirectory()) return;

    g.setBrush(BColor.black);
    
    g.setFont(Theme.widget().getBoldText());
    g.drawString(name,nameLoc.x,nameLoc.y);

    g.setFont(Theme.widget().getTextFont());
    g.drawString(size,sizeLoc.x,sizeLoc.y);
    g.drawString(time,timeLoc.x,timeLoc.y);
  }
  
  ///////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////
  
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
    nameLoc = new Point();
    sizeLoc = new Point();
    timeLoc = new Point();
    
    name = "";
    size = "";
    time = "";
  }  

  public DefaultPreviewRenderer(BWidget parent)
  {
    super(parent);
    init();
  }

}
