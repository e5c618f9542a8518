/*
 * Resolves ords of the tool scheme. parse wraps the query body in a ToolQuery, and resolve reads
 * that body back. An empty body resolves to the shared tools container, and any other body names a
 * tool whose space becomes the target.
 */
package com.tridium.workbench.nav;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

/**
 * Access to the tool: scheme.
 */
public class BToolScheme extends BOrdScheme
{

  private BToolScheme()
  {
    super("tool");
  }

  public OrdQuery parse(String queryBody)
  {
    return new ToolQuery(queryBody); 
  }
  
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    String body = ((ToolQuery)query).getBody();
    // An empty body, as in the "tool:" ord that BToolsContainer gives as its nav ord, leads back
    // to that container.
    if (body.length() == 0)
      return new OrdTarget(base, BToolsContainer.make());
    // A non-empty body is handed to BWbNavNodeTool.make as the tool name, as in the "tool:" plus
    // type ords that BToolSpace.mount builds.
    BWbNavNodeTool tool = BWbNavNodeTool.make(body);
    return new OrdTarget(base, tool.getSpace());
  }

  /**
   * ToolQuery.
   */
  static class ToolQuery 
    extends FilePath
  {
    ToolQuery(String body)
    {
      super("tool", body);
    }
  
    public void normalize(OrdQueryList list, int base)
    { 
      list.trim(base); 
    }
  
  }

public Type getType() { return TYPE; }

/**
 * The constructor is private, so this is the only instance.
 */
public static final BToolScheme INSTANCE = new BToolScheme();
public static final Type TYPE = Sys.loadType(BToolScheme.class);
}
