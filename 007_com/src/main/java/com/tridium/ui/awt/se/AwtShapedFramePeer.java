package com.tridium.ui.awt.se;

import com.tridium.ui.awt.AwtFramePeer;

/**
 * AwtShapedFramePeer provides an undecorated Frame peer
 * for shaped frames.
 */
public class AwtShapedFramePeer extends AwtFramePeer
{
  /**
   * Create a new undecorated frame with the given title.
   */
  public AwtShapedFramePeer(String title)
  {
    super(title);
    // AWT only accepts this before the frame becomes displayable.
    setUndecorated(true);
  }
}
