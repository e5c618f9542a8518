/*
 * Writes a spy page for the user interface framework: a heading, then the environment classes and
 * one Java2D property, the system clipboard contents, and the current mark.
 */
package com.tridium.ui;

import com.tridium.gx.GxEnv;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.baja.space.Mark;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * UiSpy is used to spy on the user interface
 */
public class UiSpy 
  extends Spy
{

//////////////////////////////////////////////////////
// Spy
//////////////////////////////////////////////////////

  public void write(SpyWriter out)
    throws Exception
  {
    out.w("User Interface Framework");
    out.w("<hr>");
    
    dumpProps(out);
    dumpClipboard(out);
    dumpMark(out);
  }
  
  
  public void dumpProps(SpyWriter out)
    throws Exception
  {
    out.startProps("Properties");
    
    out.prop("gx.env", GxEnv.get().getClass().getName());
    // Calling UiEnv.get here builds the environment if no earlier call has.
    out.prop("ui.env", UiEnv.get().getClass().getName());

    out.prop("sun.java2d.noddraw", System.getProperty("sun.java2d.noddraw", "undefined"));
    
    out.endProps();
  }
  
  
  public void dumpClipboard(SpyWriter out)
    throws Exception
  {
    Clipboard sysClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable data = sysClipboard.getContents(null);

    out.w("<hr><pre>Clipboard: ").w(data).w("\n");
    if (data != null)
    {
      // Non-null contents are read as plain text; contents with no string flavor make
      // getTransferData throw, and the exception leaves write.
      String text = (String)data.getTransferData(DataFlavor.stringFlavor);
      out.w("-- Text Flavor:\n");
      out.w(text);
      out.w("\n");
    }
    out.w("</pre>\n");
  }
  
  
  public void dumpMark(SpyWriter out)
    throws Exception
  {
    Mark mark = Mark.getCurrent();
    out.w("<hr><pre>Mark: ").w(mark).w("\n");
    // The mark is dumped only when one is current; otherwise only the null label is printed.
    if (mark != null) mark.dump(out);
    out.w("</pre>\n");
  }
  
}
