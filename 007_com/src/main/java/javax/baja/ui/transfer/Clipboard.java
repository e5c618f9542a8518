package javax.baja.ui.transfer;

import com.tridium.ui.UiEnv;

/**
 * Clipboard contains the current clipboard content which
 * is represented as a TransferEnvelope.  The actual definition
 * of a clipboard differs between platforms. The java code for this
 * class is platform agnostic, but the actual implementation will be 
 * different on different platforms.  
 */
public final class Clipboard
{
  public static final Clipboard getDefault() { return defaultClipboard; }

  public final TransferEnvelope getContents()
  {
    try
    {
      // A format the platform cannot supply yields null rather than an exception, so callers must
      // handle a null envelope.
      return manager.getContents();
    }
    catch(UnsupportedFormatException usfe)
    {
      return null;
    }
  }
  
  public final void setContents(TransferEnvelope data)
  {
    manager.setContents(data);
  }
  
  private Clipboard(UiEnv.ClipboardManager manager) { this.manager = manager; }
  
  /**
   * Built once during class initialization from UiEnv.get(), so the UI environment must be
   * available before Clipboard is first used.
   */
  private static Clipboard defaultClipboard = new Clipboard(UiEnv.get().makeDefaultClipboardManager());

  private UiEnv.ClipboardManager manager;
}
