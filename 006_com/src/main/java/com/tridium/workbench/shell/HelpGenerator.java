/*
 * Builds the Workbench about and contents help pages by filling HTML templates from the workbench
 * module with macro values. Each page is written to an in-memory file store and returned as an
 * HTML file object. makeAbout fills in branding, license holder, module version, the current year
 * and optional brand license links. makeContents passes an empty macro set, so its template is
 * copied without any values supplied.
 */
package com.tridium.workbench.shell;

import com.tridium.sys.license.Brand;
import com.tridium.workbench.util.WbUtil;

import java.util.Properties;

import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.util.TextUtil;
import javax.baja.xml.XWriter;

/**
 * Generates Workbench help pages.
 */
public class HelpGenerator
{
  public static BObject makeAbout()
    throws Exception
  {
    // build macros
    Properties macros = new Properties();
    // The brand title is escaped for markup because it is inserted into HTML.
    macros.put("title",     XWriter.safeToString(WbMain.brandTitle, false));
    macros.put("splash",    WbMain.brandSplash);
    // With no license information the macro is empty rather than "Licensed to null".
    macros.put("license",   WbMain.getLicenseInfo() == null ? "" : "Licensed to "+WbMain.getLicenseInfo());
    // The version comes from the loaded workbench module's vendor version.
    macros.put("version",   "Version " + Sys.loadModule("workbench").getVendorVersion());
    // The end year is read from the clock each time the page is built.
    macros.put("copyright", "Copyright Example Vendor 1996-" + Clock.time().getYear());

    // brand eula
    try
    {
      // The resolved file is not used; get() only checks that the brand EULA exists, and any
      // failure sends both macros to empty strings.
      BOrd.make("file:!lib/" + Brand.getBrandId() + "LicenseAgreement.txt").get();
      macros.put("brandEulaText", TextUtil.toFriendly(Brand.getBrandId()) + " End User License Agreement");
      macros.put("brandEulaFile", "file:!lib/" + Brand.getBrandId() + "LicenseAgreement.txt|view:workbench:TextFileViewer?wordWrap=true");
    }
    catch (Exception e)
    {
      macros.put("brandEulaText", "");
      macros.put("brandEulaFile", "");
    }

    // brand third party licenses
    try
    {
      // Same existence probe as above, this time for the brand's third-party license file.
      BOrd.make("file:!lib/" + Brand.getBrandId() + "ReadMeLicenses.txt").get();
      macros.put("brandThirdPartyLicensesText", TextUtil.toFriendly(Brand.getBrandId()) + " Third Party Licenses");
      macros.put("brandThirdPartyLicensesFile", "file:!lib/" + Brand.getBrandId() + "ReadMeLicenses.txt|view:workbench:TextFileViewer?wordWrap=true");
    }
    catch (Exception e)
    {
      macros.put("brandThirdPartyLicensesText", "");
      macros.put("brandThirdPartyLicensesFile", "");
    }

    // read template file
    BIFile template = (BIFile)BOrd.make("module://workbench/com/tridium/workbench/media/about.html").resolve().get();

    // load with macros
    String path = "/help/about.html";
    // The path only names the in-memory file; nothing is written to disk.
    BMemoryFileStore store = new BMemoryFileStore(null, new FilePath(path));
    // The template's contents are copied into the store with the macro values applied.
    WbUtil.loadWithMacros(template.getInputStream(), store.getOutputStream(), macros);

    // return an HTML file object
    return new BHtmlFile(store);
  }

  /**
   * The macro set stays empty, so no values are supplied to the contents template.
   */
  public static BObject makeContents()
    throws Exception
  {
    // build macros
    Properties macros = new Properties();
    // read template file
    BIFile template = (BIFile)BOrd.make("module://workbench/com/tridium/workbench/media/contents.html").resolve().get();

    // load with macros
    String path = "/help/contents.html";
    BMemoryFileStore store = new BMemoryFileStore(null, new FilePath(path));
    WbUtil.loadWithMacros(template.getInputStream(), store.getOutputStream(), macros);

    // return an HTML file object
    return new BHtmlFile(store);
  }
}
