/*
 * Provides the base for singleton agents that open sessions to a host and save or restore session
 * state as XML. list() collects an instance of every concrete registered subtype. listOpenCommands
 * asks each of those agents for an OpenCommand and keeps only the ones whose session scheme the
 * Workbench shell's profile can hyperlink to. makeFor picks the default session agent registered
 * on a given session. An OpenCommand carries its connection parameters and, when invoked, hands
 * them to AuthUtil.open as an OpenHandler.
 */
package com.tridium.workbench.nav;

import com.tridium.workbench.auth.AuthUtil;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.util.ArrayList;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.BIAgent;
import javax.baja.agent.NoSuchAgentException;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BICredentials;
import javax.baja.sys.BModule;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.xml.XElem;

/**
 * BSessionAgent is used to make commands to
 * open a session.
 */
public abstract class BSessionAgent
  extends BSingleton
  implements BIAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionAgent.class);

  /**
   * Restore a session of the specified host from its pickled state.
   */
  public abstract  BISession unpickle(BHost host, XElem state);

  /**
   * Pickle the specified object.
   */
  public abstract void pickle(BISession session, XElem elem);

  /**
   * Get the "open" command used to create a hyperlink
   * command to the specified host.  Return null
   * if this agent cannot hyperlink the active sessions
   * of the specified host.
   */
  public OpenCommand getOpenCommand(BWidget owner, BHost host) { return null; }

  public static class OpenCommand extends Command
  {
    /**
     * This shorter form passes null tunnel authorities.
     */
    public OpenCommand(BWidget owner, BModule module, String key, BHost host, String sessionScheme, int defaultPort, BICredentials credentials) { this(owner, module, key, host, sessionScheme, defaultPort, credentials, null); }
    public OpenCommand(BWidget owner, BModule module, String key, BHost host, String sessionScheme, int defaultPort, BICredentials credentials, String[] tunnelAuthorities)
    {
      super(owner, module, key);

      this.key   = key;
      // Title and description are looked up in the given module's lexicon under the key plus
      // ".title" and ".description". For example, the key "a.b" reads "a.b.title".
      title      = new UiLexicon(module).getText(key+".title");
      description= new UiLexicon(module).getText(key+".description");
      this.host  = host;
      this.sessionScheme  = sessionScheme;
      this.defaultPort    = defaultPort;
      this.credentials    = credentials;
      this.tunnelAuthorities = tunnelAuthorities;

      // if a host is specified, clear the accelerator
      if (host != null) accelerator = null;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Each invocation builds a new OpenHandler from the current field values, so changes made to
      // the public fields before invoking are used.
      AuthUtil.open(getOwner(), makeOpenHandler());

      return null;
    }

    public AuthUtil.OpenHandler makeOpenHandler()
    {
      return new AuthUtil.OpenHandler(title, description, host, sessionScheme, defaultPort, credentials, tunnelAuthorities);
    }

    /**
     * Turns the dotted key into camel case. The first token is kept as it is and each later token
     * is capitalized, so "open.fox.tls" becomes "openFoxTls".
     */
    public String toSlotName()
    {
      StringBuffer s = new StringBuffer();

      final String[] toks = TextUtil.split( key, '.' );
      for( int i = 0; i < toks.length; i++)
      {
        final String tok = toks[i];

        if( i == 0 )
        {
          s.append(tok);
        }
        else
        {
          s.append(TextUtil.capitalize(tok));
        }

      }

      return s.toString();
    }

    public String key;
    public String title;
    public String description;
    public BHost host;
    public String sessionScheme;
    public int defaultPort;
    public BICredentials credentials;
    public String[] tunnelAuthorities = null;
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public static BSessionAgent[] list()
  {
    // Takes the registered types for BSessionAgent's type info and skips abstract ones. A type
    // that fails to resolve or instantiate has its trace printed and is skipped, so one bad entry
    // does not empty the list.
    TypeInfo[] types = Sys.getRegistry().getTypes(TYPE.getTypeInfo());
    ArrayList list = new ArrayList();
    for (int i=0; i<types.length; ++i)
      try
      {
        Type t = types[i].getTypeSpec().getResolvedType();
        if (!t.isAbstract()) list.add((BSessionAgent)t.getInstance());
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

    return (BSessionAgent[])list.toArray(new BSessionAgent[list.size()]);
  }

  public static OpenCommand[] listOpenCommands(BWidget owner, BHost host)
  {
    // The cast happens outside the try, so an owner whose shell is not a BNiagaraWbShell throws
    // before any agent is asked.
    BNiagaraWbShell shell = (BNiagaraWbShell)owner.getShell();
    ArrayList list = new ArrayList();
    BSessionAgent[] agents = list();
    for (int i=0; i<agents.length; ++i)
      try
      {
        OpenCommand cmd = agents[i].getOpenCommand(owner, host);
        if (cmd != null)
        {
          // create local ord to check if the shell's
          // profile can hyperlink to it
          BOrd ord = BOrd.make("local:|" + cmd.sessionScheme + ":");
          if (shell.profile.canHyperlink(ord))
            list.add(cmd);
        }
      }
      catch(Exception e)
      {
        // An agent that throws is printed and left out, and the remaining agents are still asked.
        e.printStackTrace();
      }

    return (OpenCommand[])list.toArray(new OpenCommand[list.size()]);
  }

  public static BSessionAgent makeFor(BISession session)
  {
    try
    {
      // The session's agents are filtered to BSessionAgent types and the default one is
      // instantiated. A session with no such agent yields null without a trace; any other failure
      // prints its trace and also yields null.
      return (BSessionAgent)session.asObject().getAgents().filter(agentFilter).getDefault().getInstance();
    }
    catch(NoSuchAgentException e) { return null; }
    catch(Exception e)  { e.printStackTrace(); return null; }
  }

  /**
   * One shared filter matches only agents of BSessionAgent's type.
   */
  static AgentFilter agentFilter = AgentFilter.is(BSessionAgent.TYPE);
}
