package com.tridium.ui.awt;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;

import javax.baja.ui.BDialog;

import com.tridium.ui.ShellManager;

/**
 * Answers the modal dialog the test thread is about to open (needs a display): once the dialog
 * shows and the test thread waits in it, the answer runs on the event thread; a failed answer
 * closes the dialog.
 */
public class ModalAnswer
{
  public interface Answer<D> { void answer(D dialog) throws Exception; }

  @SuppressWarnings("unchecked")
  public static <D extends BDialog> void next(Answer<D> answer) throws Exception
  {
    Class.forName("java.awt.event.MouseEvent");  // its class init can deadlock with the X toolkit thread when first done by a paint
    Thread main = Thread.currentThread();
    new Thread(() -> {
      for (int i = 0; i < 300; i++, sleep())
        for (Window w : Window.getWindows())
          if (w instanceof AwtDialogPeer && w.isShowing() && Arrays.toString(main.getStackTrace()).contains("WaitDispatchSupport.enter"))
          {
            D d = (D)((ShellManager)((AwtDialogPeer)w).getComponent(0)).getShell();
            EventQueue.invokeLater(() -> {
              try { answer.answer(d); }
              catch (Exception e) { d.close(); throw new RuntimeException(e); }
            });
            return;
          }
    }).start();
  }

  static void sleep() { try { Thread.sleep(100); } catch (InterruptedException e) { } }
}
