package com.tridium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BTextField;
import javax.baja.xml.XException;

import org.junit.Test;

public class BKeyboardTest
{
  @Test public void keysTypeIntoTheEditor() throws Exception
  {
    BTextField field = new BTextField();
    BKeyboard kb = new BKeyboard(field);
    press(kb, "q"); press(kb, "Shift"); press(kb, "A"); press(kb, "Shift");
    press(kb, "Space"); press(kb, "1"); press(kb, "Backspace"); press(kb, "b");
    assertEquals("qA b", field.getText());
  }

  @Test public void layoutRulesAreEnforced() throws Exception
  {
    KeyboardLayout ok = parse("<key code='65' normal='a'/>");
    assertEquals('a', ok.getKey(0, 0).shift);
    for (String bad : new String[] { "<key code='x' normal='a'/>", "<key code='65' normal='ab'/>", "<key code='65'/>", "<button/>" })
    {
      try { parse(bad); fail(bad); }
      catch (XException e) {}
    }
  }

  private static KeyboardLayout parse(String keys) throws Exception
  {
    KeyboardLayout layout = new KeyboardLayout();
    layout.parse(new ByteArrayInputStream(("<keyboard><row>" + keys + "</row></keyboard>").getBytes("UTF-8")));
    return layout;
  }

  private static void press(BKeyboard kb, String label)
  {
    for (BAbstractButton b : kb.buttons)
      if (b.getCommand().getLabel().equals(label)) { b.invokeAction(); return; }
    fail("no key " + label);
  }
}
