// Stand-in for the host widget toolkit: told when the caret of a text editor inside it moves.
package com.tridium.ui;

import javax.baja.ui.text.Position;

public interface CaretTracker
{
  public void caretMoved(Position pos);
}
