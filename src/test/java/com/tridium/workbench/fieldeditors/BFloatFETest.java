package com.tridium.workbench.fieldeditors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BFloat;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWindow;
import javax.baja.ui.event.BMouseEvent;

import org.junit.Test;

import com.tridium.ui.BKeyboard;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.ModalAnswer;

/** The float editor on a device without a keyboard: a press on its field opens the number pad (needs a display). */
public class BFloatFETest
{
  @Test public void pressOpensTheNumberPad() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    BFloatFE fe = new BFloatFE();
    fe.loadValue(BFloat.make(1.5f), null);
    new BWindow(null, fe);
    List<String> keys = new ArrayList<>();
    ModalAnswer.<BDialog>next(d -> { keys(d, keys, false); d.close(); });
    UiEnv.get().setHasKeyboard(false);
    try { field(fe).getController().mouseReleased(new BMouseEvent()); }
    finally { UiEnv.get().setHasKeyboard(true); }
    assertEquals("[7, 8, 9, 4, 5, 6, 1, 2, 3, -, 0, ., Backspace]", keys.toString());
  }

  static void keys(BWidget w, List<String> keys, boolean pad)
  {
    if (pad && w instanceof BAbstractButton) keys.add(((BAbstractButton)w).getCommand().getLabel());
    for (BWidget k : w.getChildWidgets()) keys(k, keys, pad || w instanceof BKeyboard);
  }

  static BTextField field(BWidget w)
  {
    if (w instanceof BTextField) return (BTextField)w;
    for (BWidget k : w.getChildWidgets()) if (field(k) != null) return field(k);
    return null;
  }
}
