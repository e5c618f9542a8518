package com.tridium.ui;

import javax.baja.naming.BOrd;

/**
 * NiagaraWbShell marks a shell that can hyperlink to an ord, such
 * as the target of files dropped from the desktop.
 */
public interface NiagaraWbShell
{
  public void hyperlink(BOrd ord);
}
