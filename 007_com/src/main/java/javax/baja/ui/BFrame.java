/*
 * A desktop window whose title, icon image and decorations are read and written through a frame
 * peer that the UI environment creates during construction. Each accessor casts the window's shell
 * peer to FramePeer, so it relies on the peer handed to the superclass being that kind.
 */
package javax.baja.ui;

import com.tridium.ui.FramePeer;
import com.tridium.ui.UiEnv;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFrame models a native desktop window.
 *
 */
public class BFrame
  extends BWindow
{

  public static final Type TYPE = Sys.loadType(BFrame.class);
  public Type getType() { return TYPE; }

  public BFrame(String title, BWidget content)
  {
    // The peer must be created in the super call, before setContent can attach the content to the
    // window.
    super(UiEnv.get().makeFramePeer(title));
    setContent(content);
  }

  public BFrame(String title)
  {
    super(UiEnv.get().makeFramePeer(title));
  }

  public BFrame()
  {
    // Without a title argument the frame starts with an empty title.
    super(UiEnv.get().makeFramePeer(""));
  }

////////////////////////////////////////////////////////////////
// FramePeer API
////////////////////////////////////////////////////////////////

  public String getTitle()
  {
    return ((FramePeer)getShellPeer()).getTitle();
  }

  public void setTitle(String title)
  {
    ((FramePeer) getShellPeer()).setTitle(title);
  }

  public BImage getIconImage()
  {
    // Reads the icon from the peer rather than from a field, so it reflects whatever the peer
    // currently holds.
    return ((FramePeer)getShellPeer()).getIconGxImage();
  }

  public void setIconImage(BImage iconImage)
  {
    ((FramePeer) getShellPeer()).setIconGxImage(iconImage);
  }

  /**
   * Set undecorated property set to true to turn off all window
   * decorations such as the title bar.
   */
  public void setUndecorated(boolean val)
  {
    ((FramePeer) getShellPeer()).setUndecorated(val);
  }

////////////////////////////////////////////////////////////////
// Palette
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/frame.png");
}
