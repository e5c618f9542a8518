/*
 * Opens things in the workbench shell by asking the user for an ord, a file, a directory or a BQL
 * query, then hyperlinking the shell to the chosen ord. The file chooser, directory chooser and
 * query builder are kept in fields on the shell and created on first use. makeErrorDisplay clears
 * the cached query builder, so the next query open builds a new one.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.bql.builder.BBqlQueryBuilder;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Methods for opening things in the shell window.
 */
public class OpenUtil
{
  public static void openOrd(BNiagaraWbShell shell)
    throws Exception
  {
    String ord = shell.getActiveOrd().toString();
    // The prompt is prefilled with the active ord's text; a null result means the user cancelled,
    // so nothing is opened.
    ord = BDialog.prompt(shell, UiLexicon.bajaui().getText("commands.open.ord.label"), ord, 70);
    if (ord != null) shell.hyperlink(BOrd.make(ord));
  }

  public static void openFile(BNiagaraWbShell shell)
    throws Exception
  {
    // The chooser is created once and kept on the shell, so later opens reuse it.
    if (shell.fileChooser == null)
      shell.fileChooser = BFileChooser.makeOpen(shell);

    BOrd file = shell.fileChooser.show();
    if (file == null) return;
    shell.hyperlink(file);
  }

  public static void openDir(BNiagaraWbShell shell)
    throws Exception
  {
    if (shell.dirChooser == null)
      shell.dirChooser = BDirectoryChooser.make(shell);
    BOrd file = shell.dirChooser.show();
    if (file == null) return;
    shell.hyperlink(file);
  }

  public static void openQuery(BNiagaraWbShell shell)
    throws Exception
  {
    BObject base = null;
    try
    {
      OrdTarget t = shell.getActiveOrdTarget();
      if (t == null)  { makeErrorDisplay(shell); return; }
      base  = t.get();
      // Resolves the station root slot relative to the active ord, so the builder's base is that
      // root; any failure here goes to the catch below.
      base = BOrd.make(shell.getActiveOrd(), "station:|slot:/").resolve().get();
    }
    catch(Exception e)
    {
      // An InvalidOrdBaseException gets no stack trace, but every failure still shows the error
      // dialog and returns.
      if ((e instanceof InvalidOrdBaseException) == false)
        e.printStackTrace();
      makeErrorDisplay(shell);
      return;
    }

    // While a builder is cached, the base resolved on a later call is not passed to it.
    if (shell.bqlBuilder == null)
      shell.bqlBuilder = new BBqlQueryBuilder(base, BOrd.NULL);

    BOrd query = shell.bqlBuilder.open(shell);
    if (query == null) return;
    shell.hyperlink(query);
  }

  /**
   * Shows an error dialog when no query base can be resolved
   * from the active ord, and drops the cached query builder.
   */
  public static void makeErrorDisplay(BNiagaraWbShell shell)
  {
    BGridPane text = new BGridPane(1);
    text.setRowGap(2);
    text.add(null, new BLabel(lex.getText("open.query.line1"), Theme.widget().getBoldText()));
    text.add(null, new BLabel(lex.getText("open.query.line2")));

    BGridPane pane = new BGridPane(2);
    pane.setColumnGap(5);
    pane.add(null, new BLabel(BImage.make("module://icons/x32/error.png")));
    pane.add(null, text);

    BDialog.open(shell, "Error", new BBorderPane(pane), BDialog.OK);
    // Dropping the builder makes the next openQuery create one with a freshly resolved base.
    shell.bqlBuilder = null;
  }


  static Lexicon lex = Lexicon.make("workbench");
}
