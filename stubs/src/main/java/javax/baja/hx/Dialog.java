// Stand-in for the host Hx framework's dialog: opened by a script line carrying its title and html (content, then a button per command).
package javax.baja.hx;

import java.io.StringWriter;

import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

public abstract class Dialog
{
  /** The close command fires when the dialog's submit button closes it. */
  public Dialog(BObject owner, Command closeCommand)
  {
    this.owner = owner;
    this.closeCommand = closeCommand;
  }

  protected abstract String getTitle(HxOp op);

  protected abstract void writeContent(HxOp op) throws Exception;

  /** The value the posted dialog fields give, or null. */
  protected BValue saveContent(HxOp op) throws Exception { return null; }

  public Command[] getCommands() { return new Command[] { new Submit(this), new Cancel(this) }; }

  /** Writes the script line that opens the dialog: hx.openDialog(path, title, html). */
  public void open(HxOp op) throws Exception
  {
    StringWriter html = new StringWriter();
    HtmlWriter out = new HtmlWriter(html);
    writeContent(new HxOp(op, out));
    for (Command c : getCommands())
      out.w("<input type='button' value='").safe(c.getLabel()).w("' onclick=\"").w(c.getInvokeCode(op)).w("\"/>");
    out.flush();
    op.getHtmlWriter().println("hx.openDialog(" + js(op.getPath()) + "," + js(getTitle(op)) + "," + js(html.toString()) + ");");
  }

  static String js(String s)
  {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/") + "\"";
  }

  /** Closes the dialog, firing its close command with the dialog's fields. */
  public static class Submit extends Command
  {
    public Submit(Dialog dialog) { super(null); this.dialog = dialog; }

    public String getLabel() { return "OK"; }

    public String getInvokeCode(HxOp op)
    {
      return "hx.closeDialog(&quot;" + op.getPath() + "&quot;,&quot;" + dialog.closeCommand.getId() + "&quot;,null);";
    }

    protected final Dialog dialog;
  }

  /** Closes the dialog and fires nothing. */
  public static class Cancel extends Command
  {
    public Cancel(Dialog dialog) { super(null); }

    public String getLabel() { return "Cancel"; }

    public String getInvokeCode(HxOp op) { return "hx.closeDialog(&quot;" + op.getPath() + "&quot;,null,null);"; }
  }

  protected final BObject owner;
  protected final Command closeCommand;
}
