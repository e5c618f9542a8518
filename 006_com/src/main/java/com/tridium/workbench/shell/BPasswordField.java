/*
 * A text field for password entry. Each constructor applies a password renderer and controller and
 * turns off copying, and getPassword wraps the current text in a BPassword.
 */
package com.tridium.workbench.shell;

import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.PasswordTextController;

/**
 * BPasswordField is a text field for doing basic password entry.
 *
 */
public class BPasswordField
  extends BTextField
{
  public BPasswordField(String text, int visibleColumns, boolean editable)
  {
    super(text, visibleColumns, editable);
    // Every constructor ends with initPasswordField, so each form of the field has the same
    // masking and copy behaviour.
    initPasswordField();
  }
  
  public BPasswordField(String text, int visibleColumns)
  {
    super(text, visibleColumns);
    initPasswordField();
  }
  
  public BPasswordField(String text)
  {
    super(text);
    initPasswordField();
  }
  
  public BPasswordField()
  {
    initPasswordField();
  }

////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////
  
  public BPassword getPassword()
  {
    // Builds a new BPassword from the field's text on each call.
    return BPassword.make(getText());
  }

////////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////////
  
  private void initPasswordField()
  {
    setRenderer(new PasswordRenderer());
    setController(new PasswordTextController());
    // Copying is disabled so the entered text cannot be copied out of the field.
    setAllowCopying(false);
  }

  
//////////////////////////////////////////////////////////////////
// Native Registration
//////////////////////////////////////////////////////////////////

  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordField.class);
}
