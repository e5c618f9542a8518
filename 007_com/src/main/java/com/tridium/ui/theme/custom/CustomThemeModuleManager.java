package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

/**
 * CustomThemeModuleManager is a static class that maintains a list of
 * all of the available NSS theme modules, and provides for storage and
 * recall of the currently active module.
 *
 * @see com.tridium.ui.theme.custom
 */
public class CustomThemeModuleManager
{
  /**
   * Runs once, when the class loads; themes added later are not seen until the class is loaded
   * again.
   */
  private static final BEnumRange initializeThemeModules()
  {
    String[] themeNames = Sys.getRegistry().getDefs("themeName");
    List themes = new ArrayList();
    for(int i=0; i<themeNames.length; i++)
    {
      String themeName = themeNames[i];
      BDirectory dir = getNSSDirectory(themeName);
      // A module declaring a theme name but without an nss directory adds no themes.
      if(dir==null)
        continue;

      /* Dig through all the nss files in the module's nss directory
       * and collect their display names.
       */
      BIFile[] files = dir.listFiles();
      for(int j=0; j<files.length; j++)
      {
        String nssPath = getDisplayNSSPath(themeName, files[j]);
        if(nssPath != null)
          themes.add(nssPath);
      }
    }

    // Sorted by escaped display name with String ordering, which is case-sensitive, so the range
    // order does not depend on registry order.
    Collections.sort(themes);
    return BEnumRange.make((String[])themes.toArray(new String[themes.size()]));
  }

  private static final BDirectory getNSSDirectory(String themeModuleName)
  {
    /* Use BOrd to expand the ORD to a file directory.
     * A missing module is reported and yields null.
     */
    BOrd ord = BOrd.make(new StringBuffer("module://").append(themeModuleName).append("/nss").toString());
    try
    {
      BObject obj = ord.get();
      if (obj instanceof BDirectory && !obj.isNull())
        return (BDirectory)obj;
      else
        return null;
    }
    catch(ModuleNotFoundException mnfe)
    {
      mnfe.printStackTrace();
      return null;
    }
  }

  /**
   * Example for module "foo": "zip:/nss/theme.nss" gives "foo", and "zip:/nss/dark.nss" gives
   * "foo/dark" before escaping. Files not ending in ".nss" give null and are skipped.
   */
  private static final String getDisplayNSSPath(String themeModuleName, BIFile file)
  {
    /* Clean up the file path so only the module name and any
     * subdirectory and file name below the nss directory are shown.
     */
    String nssPath = file.getFilePath().toString();
    if(!nssPath.endsWith(".nss"))
      return null;

    if(nssPath.startsWith("zip:/"))
      nssPath = nssPath.substring(5);

    if(nssPath.startsWith("nss/"))
      nssPath = nssPath.substring(4);

    if(nssPath.endsWith(".nss"))
      nssPath = nssPath.substring(0, nssPath.indexOf(".nss"));

    if(nssPath.equals("theme"))
      nssPath = themeModuleName;
    else
      nssPath = new StringBuffer().append(themeModuleName).append('/').append(nssPath).toString();
    // Drops a leading "theme" from the combined name, so module "themeLucid" with theme.nss gives
    // "Lucid".
    if(nssPath.startsWith("theme"))
      nssPath = nssPath.substring(5);

    // escape the name for use as a BEnum
    nssPath = SlotPath.escape(nssPath);
    return nssPath;
  }

  /**
   * @param tag Name of theme to look for
   * @return The BDynamicEnum with the tag matching <code>tag</code>,
   *         or the enum for the default theme.
   */
  public static BDynamicEnum getModuleEnumForTag(String tag)
  {
    // get throws InvalidEnumException for an unknown tag, which selects the default theme.
    try
    {
      BEnum e = themeModules.get(tag);
      return BDynamicEnum.make(e);
    }
    catch(InvalidEnumException iee)
    {
      return getDefaultThemeEnum();
    }
  }

  /**
   * Default theme names, ordered by preference: the first one found
   * among the available themes is used as the default.
   */
  private static final String[] DEFAULT_THEMES =
  {
    "Lucid",
    "Palladium"
  };

  /**
   * Tries DEFAULT_THEMES in order, then the first ordinal in the range, and returns
   * BDynamicEnum.DEFAULT only when no theme was found at all.
   */
  public static BDynamicEnum getDefaultThemeEnum()
  {
    BEnum defaultThemeEnum = null;
    for (int i = 0; i < DEFAULT_THEMES.length; i++)
    {
      String themeName = DEFAULT_THEMES[i];
      try
      {
        // Escaped the same way as the names built in getDisplayNSSPath, so the lookup can match.
        defaultThemeEnum = themeModules.get(SlotPath.escape(themeName));
        return BDynamicEnum.make(defaultThemeEnum);
      }
      catch (InvalidEnumException ignore)
      {
        // default not found, continue
      }
    }

    // No default themes were found, just fall back to the first found.
    if (defaultThemeEnum == null)
    {
      int[] ords = themeModules.getOrdinals();
      if (ords.length > 0)
        return BDynamicEnum.make(themeModules.get(ords[0]));
    }

    return BDynamicEnum.DEFAULT;
  }

  /**
   * Installs the theme named by the enum's tag, or the default theme
   * if the tag is missing or "0".
   */
  public static void installFromEnum(BDynamicEnum themeEnum)
  {
    // install the custom theme
    String activeTheme = themeEnum.getTag();
    // Null or "0" means no theme module was chosen; both install the built-in default theme.
    if (activeTheme == null || activeTheme.equals("0"))
    {
      logger.warning("Default theme module could not be loaded. Using default.");
      Theme.installDefaultTheme();
    }
    else
    {
      Theme.installCustomTheme(null, activeTheme);
    }
  }

  /** Log for this class */
  private static Log logger = Log.getLog("com.tridium.ui.theme.custom");

  /** List of available themes */
  private static BEnumRange themeModules = initializeThemeModules();
}
