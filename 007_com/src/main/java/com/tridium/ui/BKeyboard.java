/*
 * Builds an on-screen keyboard from a KeyboardLayout, one grid row per layout row and one button
 * per key, and turns button presses into BKeyEvents fired at the target text editor. Shift and alt
 * keys become toggle buttons whose commands set the shared shift and alt flags and then refresh
 * every button. Other keys use KeyCommand, which reads those flags both for its label and for the
 * character and modifiers it sends. The buttons list holds every key button so that the toggle
 * commands can reach them all.
 */
package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;

/**
 * BKeyboard implements an on-screen keyboard which sends key events to a text editor.
 *
 */
public class BKeyboard
  extends BGridPane
{

///////////////////////////////////////////////////////////////
// Slots
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyboard.class);

///////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////

  /**
   * A keyboard always needs a target editor; this constructor
   * is not supported.
   */
  public BKeyboard()
  {
    throw new IllegalStateException();
  }

  /**
   * Construct with the specified text editor which will receive
   * key events fired from this keyboard.
   */
  public BKeyboard(BTextEditor editor)
  {
    this(editor, null);
  }

  /**
   * A null layout falls back to KeyboardLayout.make(); any exception while building the rows is
   * rethrown as a BajaRuntimeException.
   */
  public BKeyboard(BTextEditor editor, KeyboardLayout keyboard) 
  {
    try 
    {
      this.editor = editor;
  
      // layout
      setColumnCount(1);
      setColumnAlign(BHalign.center);
      setRowGap(-1);
  
      // if the keyboard configuration is not set, use the default
      final KeyboardLayout kb = keyboard == null ? KeyboardLayout.make() : keyboard;
      for (int i = 0; i < kb.getRowCount(); ++i) 
      {
        // A row with no keys gets an empty label so that it still occupies a row of the keyboard.
        int kcount = kb.getKeyCount(i);
        BGridPane row = new BGridPane(kcount);
        row.setColumnGap(-1);
        if (kcount == 0) row.add(null, new BLabel(""));
        for (int j = 0; j < kcount; ++j) 
        {
          KeyboardLayout.Key key = kb.getKey(i, j);

          BAbstractButton button;
          if (key.code == BKeyEvent.VK_SHIFT) // set up the shift key
          {
            button = new BToggleButton(new ShiftCommand(this, key));
          } 
          else if (key.code == BKeyEvent.VK_ALT) // set up the alt key
          {
            button = new BToggleButton(new AltCommand(this, key));
          } 
          else if (key.code >= BKeyEvent.VK_LEFT && key.code <= BKeyEvent.VK_DOWN) 
          {
            // Arrow keys show only an image, and an empty label makes KeyCommand.getLabel return
            // that empty string instead of a character.
            key.label = "";
            button = new BButton(new KeyCommand(this, key));
            switch(key.code) 
            {
              case BKeyEvent.VK_LEFT: button.setImage(BImage.make("module://icons/x16/arrowLeft.png")); break;
              case BKeyEvent.VK_UP: button.setImage(BImage.make("module://icons/x16/arrowUp.png")); break;
              case BKeyEvent.VK_RIGHT: button.setImage(BImage.make("module://icons/x16/arrowRight.png")); break;
              case BKeyEvent.VK_DOWN: button.setImage(BImage.make("module://icons/x16/arrowDown.png")); break;
            }
          } 
          else // set up a standard button
          {
            button = new BButton(new KeyCommand(this, key));
          }
          
          // all of the buttons require uniform formatting
          button.setPadding (BInsets.make(12, 17, 12, 17));
          button.setFont    (Theme.button().getFixedWidthBoldFont());
          row.add(null, button);
          // Every button, toggles included, is recorded so that ShiftCommand and AltCommand can
          // refresh them all.
          buttons.add(button);
        }
        add(null, row);
      }
    } catch (Exception e) {
      throw new BajaRuntimeException(e);
    }
  }

///////////////////////////////////////////////////////////////
// Pane
///////////////////////////////////////////////////////////////

  public void computePreferredSize() 
  {
    super.computePreferredSize();
    // Widens the grid's computed preferred width by 15 and keeps its height.
    setPreferredSize(getPreferredWidth() + 15, getPreferredHeight());
  }

///////////////////////////////////////////////////////////////
// Command
///////////////////////////////////////////////////////////////
  
  class KeyCommand 
    extends Command
  {

    KeyCommand(BKeyboard owner, KeyboardLayout.Key key) 
    {
      super(owner, "");
      this.key = key;
    }

    public String getLabel() 
    {
      // Label precedence is fixed text first, then the shifted character, then the alt character,
      // then the normal one.
      if (key.label != null) return key.label;
      if (shift) return "" + key.shift;
      if (alt)   return "" + key.alt;
      return "" + key.normal;
    }

    /** Fire key event to editor */
    public CommandArtifact doInvoke() 
    {
      BWidget owner = getOwner();

      // 400 = key typed, 401 = key pressed
      int type = BKeyEvent.KEY_TYPED;
      char ch = key.normal;
      int mod = 0;
      // When shift and alt are both on, alt's character wins while the shift modifier stays set;
      // for example a key with normal 'a', shift 'A' and alt '@' sends '@' with SHIFT_MASK.
      if (shift) { ch = key.shift; mod = BInputEvent.SHIFT_MASK; }
      if (alt)   { ch = key.alt; }
      // Labelled keys are sent as key presses, except space and enter, which keep the typed event
      // type like plain characters.
      if (key.label != null && key.code != BKeyEvent.VK_SPACE && key.code != BKeyEvent.VK_ENTER)
        type = BKeyEvent.KEY_PRESSED;
      // Backspace never carries the shift modifier, even while shift is on.
      if (key.code == BKeyEvent.VK_BACK_SPACE)
        mod = 0;

      BKeyEvent event = new BKeyEvent(type, owner, mod, key.code, ch);
      editor.fireKeyEvent(event);
      return null;
    }

    KeyboardLayout.Key key;
  }

/////////////////////////////////////////////////////////
// Toggle Command
/////////////////////////////////////////////////////////

  class ShiftCommand 
    extends ToggleCommand
  {

    ShiftCommand(BKeyboard owner, KeyboardLayout.Key key) 
    {
      super(owner, key.label);
      this.key = key;
    }

    public CommandArtifact doInvoke() 
    {
      // Mirrors the toggle state into the shared flag that KeyCommand reads.
      shift = isSelected();
      for (int i = 0; i < buttons.size(); ++i) 
      {
        BAbstractButton b = buttons.get(i);
        // Re-applies each button's own command so that labels, which KeyCommand.getLabel derives
        // from the shift and alt flags, can reflect the new state.
        b.setCommand(b.getCommand(), true, false);
      }
      return null;
    }

    KeyboardLayout.Key key;
  }

/////////////////////////////////////////////////////////
// Toggle Command
/////////////////////////////////////////////////////////

  class AltCommand 
    extends ToggleCommand
  {

    AltCommand(BKeyboard owner, KeyboardLayout.Key key) 
    {
      super(owner, key.label);
      this.key = key;
    }

    public CommandArtifact doInvoke() 
    {
      // Same refresh as ShiftCommand, driven by the alt flag; shift and alt toggle independently.
      alt = isSelected();
      for (int i = 0; i < buttons.size(); ++i) 
      {
        BAbstractButton b = buttons.get(i);
        b.setCommand(b.getCommand(), true, false);
      }
      return null;
    }

    KeyboardLayout.Key key;
  }

/////////////////////////////////////////////////////////
// Main
/////////////////////////////////////////////////////////

  public static void main(String[] args) 
  {
    // Opens a frame with a text field above a keyboard that types into it.
    BTextField field = new BTextField();
    BEdgePane pane = new BEdgePane();
    pane.setTop(field);
    pane.setCenter(new BKeyboard(field));
    
    BFrame f = new BFrame();
    f.setContent(pane);
    f.setScreenBounds(100, 200, 600, 250);
    f.open();
  }
  
/////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////

  BTextEditor editor;
  ArrayList<BAbstractButton> buttons = new ArrayList<>();  
  /**
   * Shared by every KeyCommand and set only by the toggle commands, so one shift state applies to
   * all keys.
   */
  boolean shift = false;
  boolean alt = false;
}
