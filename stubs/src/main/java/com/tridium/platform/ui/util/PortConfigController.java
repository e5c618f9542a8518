// Stand-in for the host platform's port number field controller: only digits can be typed, five at most.
package com.tridium.platform.ui.util;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.text.TextController;

public class PortConfigController extends TextController
{
  public void keyTyped(BKeyEvent e)
  {
    char c = e.getKeyChar();
    if (c >= ' ' && c != 127 && (!Character.isDigit(c) || getModel().getTextLength() >= 5)) { e.consume(); return; }
    super.keyTyped(e);
  }
}
