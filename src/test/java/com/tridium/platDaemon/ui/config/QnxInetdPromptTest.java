package com.tridium.platDaemon.ui.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.ui.BOptionDialog;

import java.lang.reflect.Constructor;

import org.junit.Test;

/** The daemon ports dialog: a box the dialog ticked for a port in use unticks on the first click. */
public class QnxInetdPromptTest
{
  @Test public void firstClickUnticksATickedBox() throws Exception
  {
    // the dialog as updateSettings fills it for ftp on 21 and telnet off (with no window to open it in)
    Constructor<QnxInetdPrompt> c = QnxInetdPrompt.class.getDeclaredConstructor(BOptionDialog.class, int.class, int.class);
    c.setAccessible(true);
    QnxInetdPrompt prompt = c.newInstance(new BOptionDialog(), 21, -1);
    assertTrue(prompt.ftpEnabledCheckBox.isSelected());
    prompt.ftpEnabledCheckBox.invokeAction();
    assertFalse(prompt.ftpEnabledCheckBox.isSelected());
    assertFalse(prompt.ftpPortTextField.isEnabled());
  }
}
