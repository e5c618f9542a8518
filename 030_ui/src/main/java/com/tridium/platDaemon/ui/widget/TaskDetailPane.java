package com.tridium.platDaemon.ui.widget;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWindow;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;

/**
 * TaskDetailPane shows a list of task items, each with its state,
 * above a log of what the tasks do, with a label and a button
 * along the bottom.
 */
public class TaskDetailPane
  extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(TaskDetailPane.class);

  public TaskDetailPane() {}

  public TaskDetailPane(String heading, BImage icon, String itemHeading, TaskItem[] items, Command button)
  {
    BLabel title = new BLabel(heading, Theme.widget().getBoldText());
    if (icon != null) title.setImage(icon);
    setTop(new BBorderPane(title, 10, 10, 10, 10));

    BGridPane list = new BGridPane(1);
    list.setHalign(BHalign.left);
    list.add(null, new BLabel(itemHeading, Theme.widget().getBoldText()));
    for (int i = 0; i < items.length; i++)
    {
      items[i].update();
      list.add(null, items[i].label);
    }
    BEdgePane center = new BEdgePane();
    center.setTop(list);
    center.setCenter(logPane);
    setCenter(new BBorderPane(center, 0, 10, 0, 10));

    BEdgePane bottom = new BEdgePane();
    bottom.setCenter(bottomLabel);
    bottom.setRight(new BButton(button));
    setBottom(new BBorderPane(bottom, 10, 10, 10, 10));
  }

  /** The log of what the tasks do. */
  public Log getLog() { return log; }

  public void setBottomLabelText(String text) { bottomLabel.setText(text); }

  /**
   * TaskItem is one step of the task, shown with its state.
   */
  public static class TaskItem
  {
    public TaskItem(String text) { this.text = text; }

    public void setState(BJobState state)
    {
      this.state = state;
      update();
    }

    void update()
    {
      label.setText(state == BJobState.unknown ? "     " + text : "[" + state.getTag() + "] " + text);
    }

    private final String text;
    private BJobState state = BJobState.unknown;
    final BLabel label = new BLabel("", BHalign.left);
  }

  /**
   * Log holds the text the tasks write, shown in the pane.
   */
  public class Log
  {
    public synchronized void append(String s)
    {
      text.append(s);
      show();
    }

    public synchronized void append(Throwable e)
    {
      java.io.StringWriter trace = new java.io.StringWriter();
      e.printStackTrace(new java.io.PrintWriter(trace));
      append(trace.toString());
    }

    public synchronized String getText() { return text.toString(); }

    private void show()
    {
      final String s = text.toString();
      if (!(getShell() instanceof BWindow) || !((BWindow)getShell()).isOpen()) logPane.setText(s);
      else invokeLater(new Runnable() { public void run() { logPane.setText(s); } });
    }

    private final StringBuffer text = new StringBuffer();
  }

  private final Log log = new Log();
  private final BTextEditorPane logPane = new BTextEditorPane("", 12, 60, false);
  private final BLabel bottomLabel = new BLabel(" ", BHalign.left);
}
