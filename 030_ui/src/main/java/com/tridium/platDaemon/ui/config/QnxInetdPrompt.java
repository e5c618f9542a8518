/*
 * Fetches the ftp and telnet port settings from the daemon as XML, shows them in an OK/Cancel
 * dialog, and on OK sends the edited values back as a query-style message. updateSettings is the
 * entry point: it parses the "qnxinetd" reply, builds the prompt, whose constructor fills the
 * dialog, and then builds an UpdateInetMessage from the widgets' final state. A negative port
 * means the service is off: the box is unchecked, the field is disabled and shows the default, and
 * an unchecked box is sent back as -1. Each port field's NotNullModel calls OkCommand.check on
 * edits, so OK is disabled while either field is empty.
 */
package com.tridium.platDaemon.ui.config;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.ui.util.PortConfigController;
import com.tridium.ui.BOptionDialog;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class QnxInetdPrompt 
{

/////////////////////////////////////////////////////////////////
// Update
/////////////////////////////////////////////////////////////////

  /**
   * Reads the current ftp/telnet settings from the daemon, prompts
   * the user to edit them and sends the result back to the daemon.
   */
  public static void updateSettings(BWidget widget, BDaemonSession session)
  {
    try
    {
      // The request string "qnxinetd" is the only thing the anonymous message supplies; the reply
      // stream is parsed into one element whose fp and tp attributes carry the ftp and telnet
      // ports.
      XElem xml = XParser.make(session.getInputStream(new XmlResponseMessage()
      {
        public String getMessageString() { return "qnxinetd"; }
      }, 0)).parse();

      // The dialog starts with an empty BNullWidget body; the prompt constructor swaps in the real
      // grid through setContent, so the prompt must be built before open.
      BOptionDialog dialog = new BOptionDialog(widget, lex.getText("QnxInetdPrompt.dlgTitle"), new BNullWidget(), BDialog.OK_CANCEL, null, null);
      // Missing fp or tp attributes fall back to 21 and 23; a negative value is shown as a
      // disabled service.
      QnxInetdPrompt prompt = new QnxInetdPrompt(dialog, xml.geti("fp", 21), xml.geti("tp", 23));
      dialog.setBoundsCenteredOnOwner();
      dialog.open();
      // Only an OK result sends anything, and the message reads the widgets as they were left when
      // the dialog closed.
      if (dialog.getResult() == BDialog.OK) 
        session.sendMessage(new UpdateInetMessage(prompt));
    }
    catch (RuntimeException e)
    {
      // Runtime exceptions pass through unchanged, so only checked exceptions from the request or
      // parse are wrapped in BajaRuntimeException.
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }


/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  BOptionDialog  dialog;
  BCheckBox      telnetEnabledCheckBox;
  BCheckBox      ftpEnabledCheckBox;
  BTextField     telnetPortTextField;
  BTextField     ftpPortTextField;
  OkCommand      okCommand;

/////////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////// 

  private QnxInetdPrompt(BOptionDialog dialog, int ftpPort, int telnetPort)
  {
    this.dialog = dialog;
    this.okCommand = new OkCommand(this);
    // Putting okCommand on the OK button ties the button's enabled state to OkCommand.check, which
    // the port fields' models call.
    dialog.getOkButton().setCommand(this.okCommand, true, false);

    // Three columns give one row per service: checkbox, "port" label, then the port field, ftp row
    // first.
    BGridPane grid = new BGridPane(3);

    // Both fields exist before the checkboxes because each EnabledCommand keeps the field it
    // enables and disables.
    ftpPortTextField   = new BTextField("", 4);    
    telnetPortTextField = new BTextField("", 4);    

    grid.add(null, ftpEnabledCheckBox = new BCheckBox(new EnabledCommand(this, "QnxInetdPrompt.ftpEnabled", ftpPortTextField)));
    grid.add(null, new BLabel(lex.getText("QnxInetdPrompt.port")));
    grid.add(null, ftpPortTextField);
    ftpPortTextField.setController(new PortConfigController());
    // The replacement model is what makes edits to this field re-run okCommand.check.
    ftpPortTextField.setModel(new NotNullModel(okCommand));

    grid.add(null, telnetEnabledCheckBox = new BCheckBox(new EnabledCommand(this, "QnxInetdPrompt.telnetEnabled", telnetPortTextField)));
    grid.add(null, new BLabel(lex.getText("QnxInetdPrompt.port")));
    grid.add(null, telnetPortTextField);
    telnetPortTextField.setController(new PortConfigController());
    telnetPortTextField.setModel(new NotNullModel(okCommand));

    // A disabled service still gets default text, so the field is never empty and cannot hold OK
    // disabled; ticking the box later re-enables it.
    if (ftpPort < 0)
    {
      ftpEnabledCheckBox.setSelected(false);
      ftpPortTextField.setText("21");
      ftpPortTextField.setEnabled(false);
    }
    else
    {
      ftpEnabledCheckBox.setSelected(true);
      ftpPortTextField.setText(String.valueOf(ftpPort));
    }

    if (telnetPort < 0)
    {
      telnetEnabledCheckBox.setSelected(false);
      telnetPortTextField.setText("23");
      telnetPortTextField.setEnabled(false);
    }
    else
    {
      telnetEnabledCheckBox.setSelected(true);
      telnetPortTextField.setText(String.valueOf(telnetPort));
    }

    dialog.setContent(new BBorderPane(grid, 6, 6, 6, 6));
  }
  
/////////////////////////////////////////////////////////////////
// Command
///////////////////////////////////////////////////////////////// 

  static class OkCommand extends Command
  {
    public OkCommand(QnxInetdPrompt prompt)
    {
      super(prompt.dialog, UiLexicon.bajaui.getText("action.ok"), null, null, null);
      this.prompt = prompt;
    }

    public CommandArtifact doInvoke()
    { 
      return null; 
    }

    public void check()
    {
      // Only emptiness is checked here; for example ftp "21" and telnet "" disables OK, while the
      // port's format is left to PortConfigController.
      setEnabled((prompt.telnetPortTextField.getText().length() > 0) &&
                 (prompt.ftpPortTextField.getText().length() > 0));
    }

    QnxInetdPrompt prompt;
  }

  /**
   * Toggle bound to a service checkbox that mirrors its selected state onto the matching port
   * field.
   */
  static class EnabledCommand extends ToggleCommand
  {
    public EnabledCommand(QnxInetdPrompt prompt, String lexHandle, BTextField textField)
    { 
      super(prompt.dialog, lex.getText(lexHandle), null, null, null); 
      this.textField = textField; 
    }
    public CommandArtifact doInvoke()
    { 
      textField.setEnabled(isSelected()); 
      return null; 
    }
    private BTextField textField;
  }

/////////////////////////////////////////////////////////////////
// NotNullModel
/////////////////////////////////////////////////////////////////

  private static class NotNullModel extends TextModel
  {
    public NotNullModel(OkCommand command) { this.command = command; }
    /**
     * Fires on every text change, so OK's enabled state follows the field as the user types.
     */
    protected void textModified() { command.check(); }
    private OkCommand command;
  }    

/////////////////////////////////////////////////////////////////
// UpdateInetMessage
///////////////////////////////////////////////////////////////// 

  private static class UpdateInetMessage extends DaemonMessage
  {
    /**
     * Builds "qnxinetd?update=true&fp=<ftp>&tp=<telnet>" from the field text as typed; for example
     * ftp checked with "2121" and telnet unchecked gives "qnxinetd?update=true&fp=2121&tp=-1".
     */
    public UpdateInetMessage(QnxInetdPrompt prompt)
    { 
      if (prompt.ftpEnabledCheckBox.isSelected())
        buf.append(prompt.ftpPortTextField.getText()); 
      else
        buf.append("-1");
        
      buf.append("&tp=");
      if (prompt.telnetEnabledCheckBox.isSelected())
        buf.append(prompt.telnetPortTextField.getText());
      else
        buf.append("-1");
    }  
    public String getMessageString() { return buf.toString(); }
    /**
     * The field initializer runs before the constructor body, so the prefix is already in place
     * when the constructor appends the ports.
     */
    private StringBuffer buf = new StringBuffer("qnxinetd?update=true&fp="); 
  }

/////////////////////////////////////////////////////////////////
// Constants
/////////////////////////////////////////////////////////////////

  static Lexicon lex = Lexicon.make("platDaemon");  
}
