package com.tridium.workbench.shell;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.workbench.BWbShell;

/**
 * BErrorPanel is shown in a tab in place of a view when an ord
 * cannot be shown: the message, the ord and the exception's trace.
 */
public class BErrorPanel
  extends BEdgePane
{
  public BErrorPanel()
  {
    throw new IllegalStateException();
  }

  public BErrorPanel(BWbShell shell, String message, BOrd ord, Throwable ex)
  {
    this.ord = ord;
    this.ex = ex;
    BLabel msg = new BLabel(errorIcon, message == null ? "" : message);
    msg.setHalign(BHalign.left);
    setTop(new BBorderPane(msg, 10, 10, 5, 10));
    String text = ord == null ? "" : ord.toString();
    if (ex != null)
    {
      StringWriter trace = new StringWriter();
      ex.printStackTrace(new PrintWriter(trace));
      text += "\n\n" + trace;
    }
    BTextEditorPane details = new BTextEditorPane(text, 20, 80, false);
    setCenter(new BBorderPane(details, 0, 10, 10, 10));
  }

  public BOrd getOrd() { return ord; }
  public Throwable getException() { return ex; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BErrorPanel.class);

  private static final BImage errorIcon = BImage.make("module://icons/x32/error.png");

  private BOrd ord;
  private Throwable ex;
}
