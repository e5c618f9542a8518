/*
 * Lets a Mark travel through AWT data transfer, such as the clipboard or drag and drop. It offers
 * the Mark object under a mark flavor and its string format under the string and text flavors. The
 * mark flavor is built once, when the class loads.
 */
package com.tridium.ui.awt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.baja.space.Mark;

/**
 * MarkTransferable is used to wrap a mark as a java.awt.datatransfer.Transferable.
 */
public class MarkTransferable implements Transferable
{ 

  public static MarkTransferable make(Mark mark)
  {
    return new MarkTransferable(mark);
  }
  
  public Object getTransferData(DataFlavor flavor) 
    throws IOException, UnsupportedFlavorException
  {
    if (flavor.equals(markFlavor)) return mark;
    // Any flavor whose MIME type starts with "text" receives the string, even though
    // isDataFlavorSupported only reports the two listed flavors.
    if (flavor.equals(DataFlavor.stringFlavor) ||
        flavor.getMimeType().startsWith("text")) return string;
    throw new UnsupportedFlavorException(flavor);
  }
  
  public DataFlavor[] getTransferDataFlavors()
  {
    // A copy is returned, so callers cannot change the shared static array.
    return flavors.clone();
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    DataFlavor[] f = getTransferDataFlavors();
    for(int i=0; i<f.length; ++i)
      if (flavor.equals(f[i])) return true;
    return false;
  }
  
  static DataFlavor createFlavor()
  {
    try
    {
      // Any failure while building the flavor is printed and results in a null markFlavor.
      return ((AwtUiEnv)AwtUiEnv.get()).makeMarkDataFlavor();
    }
    catch(Throwable e)
    { 
      e.printStackTrace();
      return null;
    }        
  }  

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final DataFlavor markFlavor = createFlavor();
  static DataFlavor[] flavors = new DataFlavor[] 
    { markFlavor, DataFlavor.stringFlavor };
  String string;
  Mark mark;
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  MarkTransferable(Mark mark)
  {
    this.mark = mark;
    // The string form is computed once, when the object is built.
    this.string = mark.toStringFormat();
  }

}
