/*
 * Shows a Workbench table of the services under a loaded component, with display name, status and
 * service-type columns. The constructor builds the BComponentTable and attaches it to the view.
 * Each doLoadValue reattaches the table when it is no longer attached, then loads it with the
 * component, passing the BIService class. The same table is returned for export.
 */
package com.tridium.workbench.util;

import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableModel;
import javax.baja.workbench.view.BIExportableTableView;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Displays a table of services
 *
 */
public class BServiceManager extends BWbComponentView implements BIExportableTableView
{
  //region Type
  @Override
  public Type getType() { return TYPE; }
  /**
   * Resolves the class by name, caching it in serviceManagerClass, and turns a missing class into
   * a NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BServiceManager.serviceManagerClass == null ? (BServiceManager.serviceManagerClass = classForName("com.tridium.workbench.util.BServiceManager")) : BServiceManager.serviceManagerClass);
//endregion Type

  static Class serviceManagerClass;


  //region Constructor
  /**
   * Constructor.
   */
  public BServiceManager()
  {
    super();
    // Clears the view's automatic registration for component events.
    autoRegisterForComponentEvents = false;
    table = new BComponentTable(
      new ComponentTableModel.Column[]
      {
        new ComponentTableModel.DisplayNameColumn(),
        new StatusColumn(),
        new ServiceTypeColumn()
      });
    attach(table);
    // The title pane is labelled with this view type's display name.
    setContent(BTitlePane.makePane(BServiceManager.TYPE.getDisplayName(null), table));
  }

  //endregion Constructor

  //region Custom methods
  public BTable getExportTable() {return table;}
  //endregion Custom methods

  //region Views and search
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // fw(402) (deactivated) detaches the table; a load after that attaches it again
    if (!java.util.Arrays.asList(getAttached()).contains(table)) attach(table);
    // The value must be a BComponent because of this cast; the BIService class is looked up once
    // and cached in biServiceClass.
    table.load((BComponent)value, biServiceClass == null ? (biServiceClass = classForName("javax.baja.sys.BIService")) : biServiceClass, cx);
  }
  private static Class biServiceClass;


  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
// endregion Views and search

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BComponentTable table;

////////////////////////////////////////////////////////////////
// Lexicon
////////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make(TYPE.getModule(), (Context)null);
  /**
   * Column headings are resolved once, when the class loads, from this module's lexicon.
   */
  static final String lexStatus = lex.getText("serviceManager.status");
  static final String lexServiceType = lex.getText("serviceManager.serviceType");

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  static class StatusColumn implements ComponentTableModel.Column
  {
    public String getName() { return lexStatus; }
    public Object getValue(BComponent c)
    {
      // A component that does not implement BIStatus is shown with ok status.
      if (c instanceof BIStatus) return ((BIStatus)c).getStatus();
      return BStatus.ok;
    }
  }

  static class ServiceTypeColumn implements ComponentTableModel.Column
  {
    public String getName() { return lexServiceType; }
    public Object getValue(BComponent c)
    {
      // Every row is cast to BIService. A single type is shown as its string; several are joined
      // with "; ", for example two types give "A; B"; an empty array gives an empty string.
      Type[] types = ((BIService)c).getServiceTypes();
      if (types.length == 1) return types[0].toString();
      else
      {
        StringBuffer s = new StringBuffer();
        for(int i=0; i<types.length; ++i)
        {
          if (i > 0) s.append("; ");
          s.append(types[i].toString());
        }
        return s.toString();
      }
    }
  }

}
