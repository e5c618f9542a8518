package com.tridium.workbench.auth;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  BCredentialsEditor is the base class for credential field editors.
 */
public class BCredentialsEditor extends BWbFieldEditor
{
  /**
   * Base type for credential editors; BCnxHandler casts its field editor to it.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCredentialsEditor.class);
}
