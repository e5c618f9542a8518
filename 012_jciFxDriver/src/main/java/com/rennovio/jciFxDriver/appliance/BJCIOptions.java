/*
 * Holds per-user driver settings as Baja properties. These are a default graphic for standard
 * imports, tool install and copy folders, a master project file with its destination folder, and a
 * flag for reviewing points on import. Each string setting names the field editor used to edit it.
 * Every setter passes a null context. Callers get the shared instance through make(), which caches
 * it in a static field on first use.
 */
package com.rennovio.jciFxDriver.appliance;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.options.BUserOptions;

/**
 * User options for the JCI driver, including graphics import settings
 */
public class BJCIOptions
  extends BUserOptions
{
  /**
   * Starts empty, and its facet selects the driver's own JCIDefaultGraphicsFE editor instead of a
   * plain text field.
   */
  public static final Property importStandardGraphicDefault = newProperty(0, "", BFacets.make("fieldEditor", "jciFxDriver:JCIDefaultGraphicsFE"));
  public String getImportStandardGraphicDefault() { return getString(importStandardGraphicDefault); }
  public void setImportStandardGraphicDefault(String v) { setString(importStandardGraphicDefault, v, null); }

  /**
   * Defaults to a fixed Windows path. It uses FileSelectionFE, as the two folder settings below
   * do, while masterProjectFileLocation uses ChooseFileFE.
   */
  public static final Property PCTInstallLocation = newProperty(0, "C:/Program Files (x86)/Johnson Controls/PCT", BFacets.make("fieldEditor", "jciFxDriver:FileSelectionFE"));
  public String getPCTInstallLocation() { return getString(PCTInstallLocation); }
  public void setPCTInstallLocation(String v) { setString(PCTInstallLocation, v, null); }
  
  public static final Property CAFCopyLocation = newProperty(0, "C:", BFacets.make("fieldEditor", "jciFxDriver:FileSelectionFE"));
  public String getCAFCopyLocation() { return getString(CAFCopyLocation); }
  public void setCAFCopyLocation(String v) { setString(CAFCopyLocation, v, null); }
  
  public static final Property masterProjectFileLocation = newProperty(0, "", BFacets.make("fieldEditor", "jciFxDriver:ChooseFileFE"));
  public String getMasterProjectFileLocation() { return getString(masterProjectFileLocation); }
  public void setMasterProjectFileLocation(String v) { setString(masterProjectFileLocation, v, null); }
  
  public static final Property projectFileDestinationFolder = newProperty(0, "", BFacets.make("fieldEditor", "jciFxDriver:FileSelectionFE"));
  public String getProjectFileDestinationFolder() { return getString(projectFileDestinationFolder); }
  public void setProjectFileDestinationFolder(String v) { setString(projectFileDestinationFolder, v, null); }
  
  /**
   * Slot for the <code>reviewPointsOnImport</code> property.
   */
  public static final Property reviewPointsOnImport =
	    newProperty(0, false, null);
  /**
   * It has no facets, so no custom field editor is named for it.
   */
  public boolean getReviewPointsOnImport() { return getBoolean(reviewPointsOnImport); }
  public void setReviewPointsOnImport(boolean v) { setBoolean(reviewPointsOnImport, v, null); }
  
  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJCIOptions.class);
  public Type getType()
  {
    return TYPE;
  }

/**
 * Cache for the instance that make() returns; it stays null until the first call and this class
 * never clears it.
 */
static private BJCIOptions options;

  /**
   * Returns the global JCIDriver options.  
   *
   * @return The global JCIDriver options.  
   */
  public static BJCIOptions make()
  {
	    // Only the first call resolves the options. After that every call returns the cached
	    // object, even if an application becomes available later.
	    if (options == null)
	    {
  BWidgetApplication app = BWidget.getApplication();
  if (app != null)
  {
    // Loading through the application's options manager yields the stored values for this type.
    options = (BJCIOptions)app.getOptionsManager().load(TYPE);
  } else {
    // With no widget application, a new instance has only the defaults, e.g. PCTInstallLocation
    // keeps its default path and reviewPointsOnImport is false.
    options = new BJCIOptions();
  }
	    }
	    return options;
  }

  /**
   * Only forwards to the superclass, so changing a setting does no extra work here.
   */
  public void changed(Property p, Context context) {
  	super.changed(p, context);
  }
  
}
