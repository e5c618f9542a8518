package com.tridium.workbench.auth;

import com.tridium.workbench.nav.BSessionAgent;
import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BIAgent;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BICredentials;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  BCnxHandler represents a type of connection.
 */
public abstract class BCnxHandler extends BComponent implements BIAgent
{
  /**
   * Both actions dispatch to doSaveCnx and doClearCnx in the subclass.
   */
  public void saveCnx() { invoke(saveCnx, null, null); }
  public void clearCnx() { invoke(clearCnx, null, null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCnxHandler.class);

  /**
   * Constructor that sets the default credentials.
   */
  public BCnxHandler(BICredentials credentials)
  {
    // Validation happens in setCredentials, so null credentials make construction fail.
    setCredentials(credentials);
  }

  /**
   * Constructor that also sets the lexicon and key used for
   * title, icon, description, label and name.
   */
  public BCnxHandler(BICredentials credentials, Lexicon lexicon, String key)
  {
    // Title, description, icon and label need both lexicon and key; if either is null, they return
    // null.
    this(credentials);
    this.key     = key;
    this.lexicon = lexicon;
  }

  public String getTitle()
  {
    if ((null != lexicon) && (null != key))
    {
      // Entries are looked up as key plus suffix, e.g. key "cnx" reads "cnx.title".
      return lexicon.getText(key + LEX_TITLE_FIELD);
    }
    else return null;
  }

  public String getDescription()
  {
    if ((null != lexicon) && (null != key))
      return lexicon.getText(key + LEX_DESC_FIELD);
    else return null;
  }

  public BIcon getIcon()
  {
    if ((null != lexicon) && (null != key))
    {
      // A missing icon entry yields null, and the handler then shows no icon.
      String icon = lexicon.get(key + LEX_ICON_FIELD);
      if (null != icon)
      {
        return BIcon.make(icon);
      } else
      {
        return null;
      }
    }
    else return null;
  }

  /**
   * Returns the label text from the lexicon.
   */
  public String getLabel()
  {
    if ((null != lexicon) && (null != key))
    {
      return lexicon.getText(key + LEX_LABEL);
    }
    else return null;
  }

  public String toString(Context cx)
  {
    // The display name comes from the lexicon of the module declaring the concrete type, not from
    // the lexicon given to the constructor.
    Lexicon exporterLexicon = getType().getModule().getLexicon();
    return exporterLexicon.getText(key + LEX_DISPLAY_NAME);
  }

  /**
   *  Returns the credentials controlled by this object
   *
   *  Note assumes CredentialsEditor has been properly implemented.
   *  @throws CannotSaveException If the credentials are not properly filled in and valid
   */
  public final BICredentials getCredentials() throws CannotSaveException, Exception
  {
    // Returns what the editor holds now, not the credentials last passed to setCredentials.
    // saveValue throws CannotSaveException when the entry is incomplete.
    return (BICredentials)credFE.saveValue();
  }

  /**
   *  Set the credentials controlled by this object
   *
   *  @throws BajaRuntimeException If the credentials are null
   */
  public void setCredentials(BICredentials credentials)
  {
    // Checked before anything is assigned, so a rejected call leaves the previous editor and
    // credentials unchanged.
    if (null == credentials)
      throw new BajaRuntimeException("Cannot instantiate a BCnxHandler with NULL default credential type.");

    // Assumes the field editor registered for this credentials type is a BCredentialsEditor; any
    // other editor fails the cast.
    credFE = (BCredentialsEditor)BWbFieldEditor.makeFor(credentials.asObject());
    credFE.loadValue(credentials.asObject());
    this.credentials = credentials;
  }

  /**
   *  Returns the credentials FE
   */
  public final BCredentialsEditor getCredentialsFE()
  {
    return credFE;
  }

  /**
   * Returns an authentication realm for this connection.
   */
  public abstract String toAuthenticationRealm();

  public abstract BOrd toHyperlink();

  public abstract BWbPlugin getCnxEditor();

  public abstract boolean isSecure();

  /**
   *  Subclasses should add their connection logic here.
   *
   *  This is the doInvoke that is called out by the saveCnx action.
   */
  public abstract void doSaveCnx();

  /**
   *  Subclasses should add their clear logic here.
   *
   *  This is the doInvoke that is called out by the clearCnx action.
   */
  public abstract void doClearCnx();

  /**
   *  Returns an array of commands to add to the Connect menu
   */
  public static Command[] getCnxCommands(BWidget owner, BHost host)
  {
    // get a list of all connection commands which have declared that
    // they can handle the same host instance
    List commands = new LinkedList();

    // This array fixes the menu order of the three connection groups. A group gets a command only
    // if at least one handler exists for it.
    TypeInfo[] cnxTypes = new TypeInfo[] {
      BPlatformCnxType.TYPE.getTypeInfo(),
      BStationCnxType.TYPE.getTypeInfo(),
      BDeviceCnxType.TYPE.getTypeInfo()
    };

    //create commands grouped by type
    for (int i = 0; i < cnxTypes.length; i++)
    {
      BCnxHandler[] handlers = getHandlersOnType(cnxTypes[i], host);
      if (handlers.length > 0)
      {
        CnxCommand cmd = new CnxCommand(owner, cnxTypes[i].getTypeName(), handlers);
        commands.add(cmd);
      }
    }

    // Open commands from session agents always follow the connection commands.
    Command[] openCommands = listOpenCommands(owner, host);
    commands.addAll(Arrays.asList(openCommands));

    return (Command[])commands.toArray(new Command[commands.size()]);
  }

  /**
   *  Returns an array of cnx handlers which are agents on the specified type
   */
  private static BCnxHandler[] getHandlersOnType(TypeInfo info, BHost host)
  {
    // Keeps only concrete agents that are BCnxHandler subtypes; see Filter.
    AgentList agents = Sys.getRegistry().getAgents(info);
    AgentList filter = agents.filter(new Filter());
    BCnxHandler[] handlers = new BCnxHandler[filter.size()];
    for (int i=0; i<filter.size(); i++)
    {
      AgentInfo ai = filter.get(i);
      BCnxHandler handler = (BCnxHandler)ai.getInstance();

      if (handler instanceof BHostCnxHandler)
      {
        BHostCnxHandler hostCnx = (BHostCnxHandler)handler;
        // Host based handlers get the target host before they are offered.
        hostCnx.setHost(host);
      }

      handlers[i] = handler;
    }

    return getPreferredHandlerOrder(handlers);
  }

  /**
   * Open Command list.
   */
  private static BSessionAgent.OpenCommand[] listOpenCommands(BWidget owner, BHost host)
  {
    // Assumes the owner sits in a BNiagaraWbShell, whose profile decides which schemes may be
    // opened.
    BNiagaraWbShell shell = (BNiagaraWbShell)owner.getShell();
    ArrayList arr = new ArrayList();

    BSessionAgent[] agents = listSessionAgents();
    for(int i=0; i<agents.length; ++i)
    {
      // A failing agent is logged and skipped so the other agents still contribute commands.
      try
      {
        BSessionAgent.OpenCommand cmd = agents[i].getOpenCommand(owner, host);
        if (cmd == null) continue;

        // For example, scheme "xyz" gives "local:|xyz:". The command is kept only if the profile
        // allows hyperlinks to that scheme.
        BOrd hyperlinks = BOrd.make("local:|" + cmd.sessionScheme + ":");
        if (shell.profile.canHyperlink(hyperlinks)) arr.add(cmd);
      }
      catch(Exception e) { e.printStackTrace(); }
    }

    return (BSessionAgent.OpenCommand[])arr.toArray(new BSessionAgent.OpenCommand[arr.size()]);
  }

  /**
   * List the session agents available to the workbench.
   */
  private static BSessionAgent[] listSessionAgents()
  {
    TypeInfo[] types = Sys.getRegistry().getTypes(BSessionAgent.TYPE.getTypeInfo());
    ArrayList acc = new ArrayList();
    for(int i=0; i<types.length; ++i)
    {
      try
      {
        Type t = types[i].getTypeSpec().getResolvedType();
        // Abstract agent types cannot be instantiated and are skipped.
        if (t.isAbstract()) continue;
        acc.add((BSessionAgent)t.getInstance());
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    return (BSessionAgent[])acc.toArray(new BSessionAgent[acc.size()]);
  }

  /**
   *  Get an array of preferred handlers in the correct order based on user's
   *  preferences.
   */
  private static BCnxHandler[] getPreferredHandlerOrder(BCnxHandler[] handlers)
  {
    // Splits the handlers by isSecure and keeps each group's order. For [A secure, B plain, C
    // secure], the SSL default gives A, C, B; otherwise the result is B, A, C.
    List secureHandlers    = new LinkedList();
    List nonSecureHandlers = new LinkedList();
    for (int i=0; i<handlers.length; i++)
    {
      if (handlers[i].isSecure())
        secureHandlers.add(handlers[i]);
      else
        nonSecureHandlers.add(handlers[i]);
    }

    BGeneralOptions options = BGeneralOptions.make();
    if (options.getIsDefaultConnectionTypeSsl())
    {
      secureHandlers.addAll(nonSecureHandlers);
    } else
    {
      // Inserting at index 0 puts the non-secure handlers ahead of the secure ones.
      secureHandlers.addAll(0, nonSecureHandlers);
    }

    return (BCnxHandler[])secureHandlers.toArray(new BCnxHandler[secureHandlers.size()]);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  public static final Action saveCnx = newAction(0, null);
  public static final Action clearCnx = newAction(0, null);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private Lexicon lexicon;
  private String key;
  protected BICredentials      credentials;
  protected BCredentialsEditor credFE;

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  /**
   *  CnxCommand creates a connection command which will kick off the connection
   *  editor workflow.
   */
  public static class CnxCommand extends Command
  {

    /**
     * construct a new CnxCommand
     */
    public CnxCommand(BWidget owner, String key, BCnxHandler[] handlers)
    {
      // The label comes from this module's lexicon, using the connection type name as key.
      super(owner, BCnxHandler.TYPE.getModule().getLexicon(), key);
      this.handlers = handlers;
    }

    /**
     * order the handlers by preference and start the connection workflow
     */
    public CommandArtifact doInvoke() throws Exception
    {
      // Sorting again here applies the SSL preference in effect when the command runs, not when
      // the menu was built.
      handlers = getPreferredHandlerOrder(handlers);
      AuthUtil.connect(getOwner(), handlers);
      return null;
    }

    // ########################################################
    // Attributes
    // ########################################################

    private BCnxHandler[] handlers;
  }

  private static class Filter extends AgentFilter
  {
    public boolean include(AgentInfo agent)
    {
      // Includes an agent only if it is concrete and is a BCnxHandler subtype.
      boolean isAbstract = agent.getAgentType().isAbstract();
      boolean isHandler = agent.getAgentType().is(BCnxHandler.TYPE.getTypeInfo());
      return !isAbstract && isHandler;
    }
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  public static final String LEX_DESC_FIELD = ".description";
  public static final String LEX_TITLE_FIELD = ".title";
  public static final String LEX_ICON_FIELD = ".icon";
  public static final String LEX_LABEL = ".label";
  public static final String LEX_DISPLAY_NAME = ".displayName";
}
