/*
 * Resolves ords of the workbench scheme by matching the path body against fixed help, tool and
 * license paths. A static initializer builds the help and license documents once and keeps them in
 * public static fields, and resolve returns them on an exact path match. "/help" alone gives an
 * empty string, and "/tools/" paths give a tool named by the first segment after the prefix. Any
 * other path, including unmatched help or license paths, throws UnresolvedException.
 */
package com.tridium.workbench.nav;

import com.tridium.workbench.shell.HelpGenerator;
import com.tridium.workbench.shell.LicenseGenerator;
import com.tridium.workbench.shell.WbMain;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdQueryList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

/**
 * Access to the workbench: scheme.
 */
public class BWorkbenchScheme extends BOrdScheme
{

  private BWorkbenchScheme()
  {
    super("workbench");
  }

  public OrdQuery parse(String queryBody)
  {
    return new WorkbenchPath(queryBody);
  }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // The cast holds because parse always returns a WorkbenchPath, which extends FilePath.
    String path = ((FilePath)query).getBody();

    // help scheme
    if (path.startsWith("/help"))
    {
      // Other paths under "/help" that match none of these fall through to the checks below and
      // end in UnresolvedException.
      if (path.equals("/help"))
        return new OrdTarget(base, BString.DEFAULT);

      if (path.equals("/help/about.html"))
        return new OrdTarget(base, helpAbout);

      if (path.equals("/help/contents.html"))
        return new OrdTarget(base, helpContents);
    }

    // simple tools
    if (path.startsWith("/tools/"))
    {
      String toolName = path.substring("/tools/".length());
      // For example, "/tools/foo/bar" gives "foo/bar", slash is 3, and the name becomes "foo".
      // "/tools/foo" has no slash and stays "foo". A slash at index 0, as in "/tools//x", is not
      // cut, so the name stays "/x".
      int slash = toolName.indexOf('/');
      if (slash > 0)
        toolName = toolName.substring(0, slash);
      return new OrdTarget(base, BWbNavNodeTool.make(toolName));
    }

    // license agreement
    if (path.startsWith("/licenses/"))
    {
      if (path.equals("/licenses/licenseAgreement.txt"))
        return new OrdTarget(base, licenseAgreement);

      if (path.equals("/licenses/readmeLicenses.txt"))
        return new OrdTarget(base, thirdPartyLicenses);
    }

    throw new UnresolvedException(query.toString());
  }

  /**
   * WorkbenchPath.
   */
  static class WorkbenchPath
    extends FilePath
  {
    WorkbenchPath(String body)
    {
      super("workbench", body);
    }

    public void normalize(OrdQueryList list, int base)
    {
      list.trim(base);
    }
  }

  public Type getType() { return TYPE; }

  public static final BWorkbenchScheme INSTANCE = new BWorkbenchScheme();
  public static final Type TYPE = Sys.loadType(BWorkbenchScheme.class);

////////////////////////////////////////////////////////////////
// Help and Licenses
////////////////////////////////////////////////////////////////

  static
  {
    // The four generators run in order, so if one throws, it and every field after it stay null.
    try
    {
      helpAbout = HelpGenerator.makeAbout();
      helpContents = HelpGenerator.makeContents();
      licenseAgreement = LicenseGenerator.makeLicenseAgreement();
      thirdPartyLicenses = LicenseGenerator.makeThirdPartyLicenses();
    }
    catch(Throwable e)
    {
      // The stack trace is printed only when WbMain.brandTitle is set; otherwise the failure is
      // silent.
      if (WbMain.brandTitle != null)
        e.printStackTrace();
    }
  }

  public static BObject helpAbout;
  public static BObject helpContents;
  public static BObject licenseAgreement;
  public static BObject thirdPartyLicenses;
}
