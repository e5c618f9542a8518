package com.tridium.ui;

/**
 * DialogPeer is the native window of a BDialog.
 */
public interface DialogPeer
  extends WindowPeer
{
}
