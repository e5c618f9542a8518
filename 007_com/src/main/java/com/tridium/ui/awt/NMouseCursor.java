package com.tridium.ui.awt;

import java.awt.Cursor;

import javax.baja.ui.MouseCursor;

/**
 * NMouseCursor is the AWT implementation of MouseCursor: it
 * wraps a java.awt.Cursor.
 */
public class NMouseCursor
  implements MouseCursor
{
  public NMouseCursor(Cursor cursor)
  {
    this.cursor = cursor;
  }

  public String toString()
  {
    return "NMouseCursor[" + cursor.getName() + "]";
  }

  public final Cursor cursor;
}
