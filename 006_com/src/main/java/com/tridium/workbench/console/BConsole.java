package com.tridium.workbench.console;

import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.baja.file.BFileSystem;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BTextEditorPane;

/**
 * BConsole is the shell's console: it runs commands in the
 * operating system's shell and shows their output.  A line of
 * output that starts with the path of a file can be opened with
 * the previous and next commands.
 */
public class BConsole
  extends BEdgePane
{
  /** Run the text of the command field. */
  public static final Action run = newAction(0, null);

  public BConsole()
  {
    this(null);
  }

  public BConsole(BNiagaraWbShell shell)
  {
    this.shell = shell;
    output = new BTextEditorPane("", 10, 80, false);
    field = new BTextField("", 80);
    setCenter(output);
    setBottom(field);
    linkTo(field, BTextField.actionPerformed, run);
  }

  public void doRun()
  {
    String cmd = field.getText().trim();
    field.setText("");
    if (cmd.length() > 0) exec(cmd);
  }

  /** Add a line to the output. */
  public void appendLine(final String line)
  {
    BWidget.invokeLater(new Runnable()
    {
      public void run()
      {
        synchronized (lines) { lines.add(line); }
        String text = output.getText();
        output.setText(text.length() == 0 ? line : text + "\n" + line);
      }
    });
  }

  public void exec(String cmd) { exec(cmd, null); }

  /**
   * Run the command in the operating system's shell in the
   * background; its output goes to the console and the callback
   * gets its exit code.
   */
  public void exec(final String cmd, final ExecCallback callback)
  {
    appendLine("> " + cmd);
    Thread t = new Thread("Console:" + cmd)
    {
      public void run()
      {
        int code = -1;
        try
        {
          boolean windows = File.separatorChar == '\\';
          ProcessBuilder pb = windows ? new ProcessBuilder("cmd", "/c", cmd) : new ProcessBuilder("sh", "-c", cmd);
          pb.redirectErrorStream(true);
          Process p = pb.start();
          BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
          try
          {
            for (String line; (line = in.readLine()) != null;) appendLine(line);
            code = p.waitFor();
          }
          finally
          {
            in.close();
            p.getOutputStream().close();
            p.getErrorStream().close();
          }
        }
        catch (Exception e)
        {
          appendLine(String.valueOf(e));
        }
        appendLine("exit " + code);
        final int exitCode = code;
        if (callback != null)
          BWidget.invokeLater(new Runnable() { public void run() { callback.consoleExecDone(BConsole.this, exitCode); } });
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Open the file named at the start of the previous (-1) or next
   * (1) output line that names one.
   */
  public void gotoLine(int dir)
  {
    String[] all;
    synchronized (lines) { all = (String[])lines.toArray(new String[lines.size()]); }
    for (int i=current+dir; i>=0 && i<all.length; i+=dir)
    {
      File f = toFile(all[i]);
      if (f == null) continue;
      current = i;
      if (shell != null) shell.hyperlink(BFileSystem.INSTANCE.localFileToOrd(f));
      return;
    }
  }

  /** The existing file a line starts with (up to a ':' or '(' after the name), or null. */
  static File toFile(String line)
  {
    String s = line.trim();
    for (int end=s.length(); end>0; --end)
    {
      if (end < s.length() && s.charAt(end) != ':' && s.charAt(end) != '(' && s.charAt(end) != ' ') continue;
      File f = new File(s.substring(0, end));
      if (f.isFile()) return f;
    }
    return null;
  }

  /** Told when a command run by exec ends. */
  public interface ExecCallback
  {
    public void consoleExecDone(BConsole console, int exitCode);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsole.class);

  private final BNiagaraWbShell shell;
  private final BTextEditorPane output;
  private final BTextField field;
  private final ArrayList lines = new ArrayList();
  private int current = -1;
}
