package com.tridium.workbench.shell;

import com.tridium.ui.theme.custom.CustomThemeModuleManager;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.options.BUserOptions;

/**
 * BGeneralOptions are the user's general Workbench options:
 * the theme, auto logoff, credential caching, the default
 * connection type and the name prompt on insert.
 */
public class BGeneralOptions
  extends BUserOptions
{
  /** The installed theme; the default theme when unset. */
  public static final Property activeTheme = newProperty(0, BDynamicEnum.DEFAULT, null);
  public static final Property autoLogoffEnabled = newProperty(0, false, null);
  public static final Property autoLogoffPeriod = newProperty(0, BRelTime.makeMinutes(15), null);
  public static final Property allowUserCredentialCaching = newProperty(0, true, null);
  public static final Property isDefaultConnectionTypeSsl = newProperty(0, false, null);
  public static final Property promptForNameOnInsert = newProperty(0, true, null);

  public BDynamicEnum getActiveTheme()
  {
    BDynamicEnum e = (BDynamicEnum)get(activeTheme);
    return e.equals(BDynamicEnum.DEFAULT) ? CustomThemeModuleManager.getDefaultThemeEnum() : e;
  }
  public void setActiveTheme(BDynamicEnum v) { set(activeTheme, v, null); }
  public boolean getAutoLogoffEnabled() { return getBoolean(autoLogoffEnabled); }
  public void setAutoLogoffEnabled(boolean v) { setBoolean(autoLogoffEnabled, v, null); }
  public BRelTime getAutoLogoffPeriod() { return (BRelTime)get(autoLogoffPeriod); }
  public void setAutoLogoffPeriod(BRelTime v) { set(autoLogoffPeriod, v, null); }
  public boolean getAllowUserCredentialCaching() { return getBoolean(allowUserCredentialCaching); }
  public void setAllowUserCredentialCaching(boolean v) { setBoolean(allowUserCredentialCaching, v, null); }
  public boolean getIsDefaultConnectionTypeSsl() { return getBoolean(isDefaultConnectionTypeSsl); }
  public void setIsDefaultConnectionTypeSsl(boolean v) { setBoolean(isDefaultConnectionTypeSsl, v, null); }
  public boolean getPromptForNameOnInsert() { return getBoolean(promptForNameOnInsert); }
  public void setPromptForNameOnInsert(boolean v) { setBoolean(promptForNameOnInsert, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGeneralOptions.class);

  /**
   * The user's general options.
   */
  public static BGeneralOptions make()
  {
    return (BGeneralOptions)BOptions.getOptionsManager().load(TYPE);
  }

  /**
   * Apply the options to the running Workbench.  The theme is
   * installed by the caller; the other options are read where
   * they are used, so there is nothing more to apply.
   */
  public void apply()
  {
  }

  /**
   * The user's facets (from the station) override the options
   * of the same names.
   */
  public void initFromUserFacets(BFacets facets)
  {
    String[] keys = facets.list();
    for (int i=0; i<keys.length; ++i)
    {
      Property p = getProperty(keys[i]);
      if (p != null && facets.get(keys[i]) instanceof BValue && get(p).getType() == ((BValue)facets.get(keys[i])).getType())
        set(p, ((BValue)facets.get(keys[i])).newCopy(), null);
    }
  }
}
