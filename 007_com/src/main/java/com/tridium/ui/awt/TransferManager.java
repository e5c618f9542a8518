/*
 * Converts clipboard contents in both directions between TransferEnvelopes and AWT Transferables,
 * supporting only the string and mark formats. An envelope is mapped by its first format alone; on
 * reading, a mark flavor wins over a string flavor. A null envelope is written as a sentinel
 * string selection, so the system clipboard is still overwritten, and reading that sentinel back
 * gives null, so setContents(null) followed by getContents returns null.
 */
package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.baja.space.Mark;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.transfer.UnsupportedFormatException;

/**
 * TransferManager converts between TransferEnvelopes and AWT
 * Transferables and provides an AWT clipboard backed
 * UiEnv.ClipboardManager.
 *
 */
public class TransferManager
{                      

//////////////////////////////////////////////////////////////////////////
// ClipboardManager
//////////////////////////////////////////////////////////////////////////

  public static class ClipboardManager
    implements UiEnv.ClipboardManager
  {
    
    public TransferEnvelope getContents()
    {
      // The null requestor is passed because there is none; the conversion rules of fromAwt apply
      // to whatever is on the clipboard.
      Transferable t = awtClipboard.getContents(null);
      return fromAwt(t);
    }
                             
    public void setContents(TransferEnvelope e)
    {
      Transferable t = toAwt(e);
      // No clipboard owner is registered, so nothing is told when another application replaces the
      // contents.
      awtClipboard.setContents(t, null);
    }

    public ClipboardManager(Clipboard awtClipboard)
    {
      this.awtClipboard = awtClipboard;
    }
    
    Clipboard awtClipboard;
  }   
  
//////////////////////////////////////////////////////////////////////////
// Transfer
//////////////////////////////////////////////////////////////////////////

  public static Transferable toAwt(TransferEnvelope e)
  {
    // null
    if (e == null) return empty;

    // envelope data
    TransferFormat[] formats = e.getFormats();
    
    // string
    if (formats[0].equals(TransferFormat.string))
    {
      // Only the first format is checked, so an envelope that also carries a mark but lists string
      // first becomes a plain StringSelection.
      String data = (String)e.getData(TransferFormat.string);
      return new StringSelection(data);
    }
                 
    // mark
    if (formats[0].equals(TransferFormat.mark))   
    {
      Mark mark = (Mark)e.getData(TransferFormat.mark);
      return MarkTransferable.make(mark);
    }
    
    // An envelope whose first format is neither string nor mark is rejected rather than copied
    // partly.
    throw new IllegalStateException("Unknown transfer envelope");
  }
  
  public static TransferEnvelope fromAwt(Transferable t)
  {
    // null
    if (t == null) return null;
    
    try
    {
      // mark
      if (t.isDataFlavorSupported(MarkTransferable.markFlavor))
      {                       
        // The mark flavor is checked first so that a transferable offering both flavors comes back
        // as a mark envelope.
        Mark mark = (Mark)t.getTransferData(MarkTransferable.markFlavor);
        return TransferEnvelope.make(mark);
      }

      // string
      String string = (String)t.getTransferData(DataFlavor.stringFlavor);
      // The sentinel written for a null envelope maps back to null.
      if (string.equals(emptyString)) return null;
      return TransferEnvelope.make(string);
    }
    catch(Exception e)
    {
      // Any failure, including a transferable with no string flavor, surfaces as
      // UnsupportedFormatException wrapping the cause.
      throw new UnsupportedFormatException(e);
    }
  }
  
//////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////
  
  public static final ClipboardManager 
    defaultClipboardManager = new ClipboardManager(Toolkit.getDefaultToolkit().getSystemClipboard());
  
  /**
   * Sentinel text that stands for empty contents; toAwt writes it and fromAwt compares against it.
   */
  static final String emptyString = "!_empty_*&^"; 
  static final StringSelection empty = new StringSelection(emptyString); 
}
