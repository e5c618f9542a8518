/*
 * Base renderer for a file preview. prepare runs the subclass's doPrepare on a background thread
 * for the given size. paint shows a loading message until that work finishes, then hands off to
 * doPaint. Calling prepare again replaces the current Preparer, and prepareLock lets only one
 * preparation run at a time.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.UiLexicon;

public class PreviewRenderer
{
  
  public BIFile getFile()
  {
    return file;
  }
  
  public void setFile(BIFile file)
  {
    this.file = file;
  }
  
  public final void paint(Graphics g)
  {
    // if we have finished preparing the file data
    if (preparer.prepared) 
    {
      doPaint(g);
    }
    // otherwise paint the loading message
    else 
    {
      String text = UiLexicon.bajaui().getText("fileChooser.loading");
      BFont font = Theme.widget().getTextFont();
      // The loading text is centered in the size passed to the latest prepare call, so prepare
      // must have run before paint.
      double x = (preparer.w - font.width(text)) / 2;
      double y = (preparer.h - font.getHeight()) / 2;
      g.setFont(font);
      g.setBrush(BColor.black);
      g.drawString(text,x,y+font.getAscent());
    }
  }
  
  public void doPaint(Graphics g)
  {
    // subclasses should override this
  }
  
  public final void prepare(double width, double height)
  {
    preparer = new Preparer(width,height);
    preparer.start();
  }
  
  public void doPrepare(double width, double height)
    throws Exception
  {
    // just because this method throws an exception, doesn't
    // mean subclasses have to
  }
  
  class Preparer extends Thread
  {
    
    public void run()
    {
      try
      {
        synchronized (prepareLock)
        {
          // A thread from an earlier prepare call that reaches the lock after being replaced
          // returns without doing any work, so only the newest request is prepared.
          if (preparer != this) return;
          doPrepare(w,h);
          prepared = true;
        }
        parent.repaint();
      }
      catch(Exception e)
      {
        // On failure prepared stays false, so paint keeps showing the loading message.
        e.printStackTrace();
      }
    }
    
    public Preparer(double w, double h)
    {
      this.w = w;
      this.h = h;
      this.prepared = false;
    }
    
    double w;
    double h;
    /**
     * Written by the background thread and read by whichever thread calls paint.
     */
    volatile boolean prepared;
  }
  
  ///////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////

  BIFile file;
  
  BWidget parent;
  volatile Preparer preparer;
  private final Object prepareLock = new Object();
  
  ///////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////
  
  public PreviewRenderer(BWidget parent)
  {
    this.parent = parent;
  }

}
