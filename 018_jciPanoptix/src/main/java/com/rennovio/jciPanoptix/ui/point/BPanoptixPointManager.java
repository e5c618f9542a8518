/*
 * Backs a Workbench point manager for a Panoptix device: it lists the device's Panoptix writable
 * points, runs point discovery through a job, and turns chosen discovered points into registered
 * Panoptix points. Adding works in stages: the framework first creates the station components,
 * then AddPointsRunnable pairs each one by name with a control point on a same-named device under
 * a sibling driver network, registers it and its role through BPanoptixComm, links the driver
 * point's out to the Panoptix point's fallback and uploads initial trend samples. The manager's
 * devExt and rows, and Learn's lastLearn, are shared state across these steps. Discovery must
 * finish (jobComplete) before adding, because the add step rebuilds the learn table from
 * lastLearn.
 */
package com.rennovio.jciPanoptix.ui.point;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.BPanoptixPointSamples;
import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.job.BPanoptixDiscoveryPoint;
import com.rennovio.jciPanoptix.point.BIPanoptixWritable;
import com.rennovio.jciPanoptix.point.BPanoptixBooleanWritable;
import com.rennovio.jciPanoptix.point.BPanoptixEnumWritable;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.point.BPanoptixPointDeviceExt;
import com.rennovio.jciPanoptix.point.BPanoptixPointFolder;
import com.rennovio.jciPanoptix.ui.BPanoptixProgressDialog;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.util.ArrayUtil;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Point manager whose model, learn and controller are built from the nested Model, Learn and
 * Controller classes, each given this manager.
 */
public class BPanoptixPointManager extends BPointManager
{
  // TYPE
  public static final Type TYPE = Sys.loadType(BPanoptixPointManager.pointManagerClass == null ? (BPanoptixPointManager.pointManagerClass = classForName("com.rennovio.jciPanoptix.ui.point.BPanoptixPointManager")) : BPanoptixPointManager.pointManagerClass);
  /**
   * Reuses the Class cached by the TYPE initializer just above. Lookups in this lexicon compare
   * the returned text with the key itself and treat an equal result as a missing entry.
   */
  static final UiLexicon lexicon = new UiLexicon(BPanoptixPointManager.pointManagerClass == null ? (BPanoptixPointManager.pointManagerClass = classForName("com.rennovio.jciPanoptix.ui.point.BPanoptixPointManager")) : BPanoptixPointManager.pointManagerClass);
  static Lexicon driverLex = Lexicon.make("driver");
  /**
   * Column header text for the Model's out column.
   */
  static String lexOut = driverLex.getText("out");
  static Lexicon wbLex = Lexicon.make("workbench");

  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /////////////////////////////////////////////////////////////////
  // Components
  /////////////////////////////////////////////////////////////////

  private BPanoptixPointDeviceExt devExt;
  /**
   * Holds one Row per Panoptix writable, refilled by doLoadValue. CellRenderer looks entries up by
   * table row number, so entry i is read as the writable shown in table row i.
   */
  private Array rows = new Array((rowClass == null ? (rowClass = classForName("com.rennovio.jciPanoptix.ui.point.BPanoptixPointManager$Row")) : rowClass));

  /////////////////////////////////////////////////////////////////
  // MgrEditor
  /////////////////////////////////////////////////////////////////

  protected MgrModel makeModel() { return new Model(this, this); }

  /**
   * Like makeModel and makeController, passes this manager for both constructor arguments.
   */
  protected MgrLearn makeLearn() { return new Learn(this, this); }

  protected MgrController makeController() { return new Controller(this, this); }

  @Override
  public void doLoadValue(BObject target, Context cx)
  {
    try
    {
      if (target.getType().is(BPanoptixDevice.TYPE))
      {
        // Takes the first device extension as the Panoptix point extension; if it is of another
        // type, the cast throws and the catch below ends the load.
        devExt = (BPanoptixPointDeviceExt) ((BPanoptixDevice) target).getDeviceExts()[0];
        // Leases the extension so its slots are loaded before the framework reads them.
        devExt.lease();
        super.doLoadValue(devExt, cx);
      } else
      {
        devExt = (BPanoptixPointDeviceExt) ((BIPointFolder) target).getDeviceExt();
        super.doLoadValue(target, cx);
      }

      // Only direct children of the device's points container are collected, so writables inside
      // subfolders get no Row.
      BIPanoptixWritable[] write = (BIPanoptixWritable[]) getDevice().getPoints().getChildren((writableClass == null ? (writableClass = classForName("com.rennovio.jciPanoptix.point.BIPanoptixWritable")) : writableClass));

      // Cleared first so that reloading the view does not append a second set of rows.
      rows.clear();
      for (int i = 0; i < write.length; i++)
        rows.add(new Row(write[i]));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Falls back to the current value's extension when doLoadValue has not yet set devExt; the
   * current value must then be a point folder or the cast throws ClassCastException.
   */
  public BPanoptixPointDeviceExt getDeviceExt()
  {
    if (devExt == null)
      devExt = (BPanoptixPointDeviceExt) ((BIPointFolder) this.getCurrentValue()).getDeviceExt();
    return devExt;
  }

  public BPanoptixDevice getDevice()
  {
    // The device is the owner of the point extension, so this also fills devExt lazily through
    // getDeviceExt.
    return (BPanoptixDevice) getDeviceExt().getDevice();
  }

  /**
   * Pairs one table row with its Panoptix writable.
   */
  class Row
  {
    BIPanoptixWritable pt;

    Row(BIPanoptixWritable pt)
    {
      this.pt = pt;
    }
  }

////////////////////////////////////////////////////////////////
// CellRenderer
////////////////////////////////////////////////////////////////

  static class CellRenderer
    extends TableCellRenderer
  {
    CellRenderer(BPanoptixPointManager manager)
    {
      this.manager = manager;
    }

    /**
     * Paints a row yellow when its writable has an empty Panoptix point id, which is the value
     * AddPointsRunnable stores when remote registration fails. Table rows with no matching entry
     * in rows raise IndexOutOfBoundsException and keep the default background.
     */
    public BBrush getBackground(Cell cell)
    {
      BBrush x = super.getBackground(cell);
      try
      {
        BColor y = null;
        BIPanoptixWritable pt = ((Row) manager.rows.get(cell.row)).pt;
        if (pt.getPanoptixPointId().equals(""))
          y = BColor.yellow;
        if (y == null) return x;
        else return y.toBrush();
      } catch (IndexOutOfBoundsException e)
      {
        return x;
      }
    }

    private final BPanoptixPointManager manager;
  }

////////////////////////////////////////////////////////////////
// MgrTypeInfoImpl
////////////////////////////////////////////////////////////////

  public static class MgrTypeInfoImpl
    extends MgrTypeInfo
  {
    /**
     * Takes the part after the first ':' of a type spec, for example "control:NumericPoint" gives
     * "NumericPoint" and maps to BPanoptixNumericWritable; the Point and Writable names of each
     * kind map to the same writable type. A name outside the six listed leaves ti null, and a spec
     * without ':' makes the index 1 access throw.
     */
    MgrTypeInfoImpl(BPanoptixPointManager manager, String typeSpec)
    {
      this.manager = manager;
      String typeName = TextUtil.split(typeSpec, ':')[1];
      if (typeName.equals("BooleanWritable"))
      {
        ti = BPanoptixBooleanWritable.TYPE.getTypeInfo();
      } else if (typeName.equals("BooleanPoint"))
      {
        ti = BPanoptixBooleanWritable.TYPE.getTypeInfo();
      } else if (typeName.equals("NumericWritable"))
      {
        ti = BPanoptixNumericWritable.TYPE.getTypeInfo();
      } else if (typeName.equals("NumericPoint"))
      {
        ti = BPanoptixNumericWritable.TYPE.getTypeInfo();
      } else if (typeName.equals("EnumWritable"))
      {
        ti = BPanoptixEnumWritable.TYPE.getTypeInfo();
      } else if (typeName.equals("EnumPoint"))
      {
        ti = BPanoptixEnumWritable.TYPE.getTypeInfo();
      }
      // Because displayName is set here, getDisplayName returns this text whenever it is non-null,
      // ahead of the type-based names.
      this.displayName = lexicon.getText("panDevMgr.types.Panoptix");
    }

    @Override
    public String getDisplayName()
    {
      if (displayName != null) return displayName;
      if (ti.is(BControlPoint.TYPE)) return lexicon.getText("mgrTypeInfo.panoptix");
      return ti.getDisplayName(null);
    }

    @Override
    public BImage getIcon()
    {
      // getIcon, newInstance and isMatchable all read ti, so they require that the type name
      // matched one of the six names in the constructor.
      return BImage.make(ti.getIcon(null));
    }

    @Override
    public BComponent newInstance()
    {
      return (BComponent) ti.getInstance();
    }

    @Override
    public boolean isMatchable(BComponent comp)
    {
      // Uses is, so subtypes of the mapped writable type also match.
      return comp.getType().is(ti);
    }

    TypeInfo ti;
    String displayName;
    private final BPanoptixPointManager manager;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  static class Controller
    extends PointController
  {
    BPanoptixPointManager ptManager;

    /**
     * Both arguments are stored; the framework superclass receives ptManager.
     */
    public Controller(BPanoptixPointManager manager, BPanoptixPointManager ptManager)
    {
      super(ptManager);
      this.manager = manager;
      this.ptManager = ptManager;
    }

    /**
     * Hides every command while the parent Panoptix network's status is the BStatus.fault value,
     * compared by identity; otherwise offers discover and add. The device's parent must be a
     * BPanoptixNetwork or the cast throws.
     */
    protected MgrController.IMgrCommand[] makeCommands()
    {
      if (((BPanoptixNetwork) manager.getDevice().getParent()).getStatus() == BStatus.fault)
        return new MgrController.IMgrCommand[]{};
      return new MgrController.IMgrCommand[]{discover, add};

    }

    /**
     * Hands the submitted discovery job to the learn pane, which then calls Learn.jobComplete when
     * the job finishes. Returns null, so no artifact is produced.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);
      BPanoptixDevice device = manager.getDevice();
      getManager().getLearn().setJob(device.submitPointDiscoveryJob());
      return null;
    }

    public CommandArtifact doAdd(Object[] points, Context cx)
      throws Exception
    {
      // super.doAdd runs first so the new station points exist; addComplete then finds them by
      // name under the device to pair and register them.
      CommandArtifact x = super.doAdd(points, cx);
      ((Learn) getManager().getLearn()).addComplete(points);
      return x;
    }

    /**
     * Opens a writable's own view on double-click; no super call is made, so other rows do
     * nothing.
     */
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      BComponent comp = table.getComponentAt(row);
      BWbShell shell = manager.getWbShell();
      if (comp instanceof BIPanoptixWritable)
      {
        shell.hyperlink(new HyperlinkInfo(comp.getNavOrd(), event));
      }
    }

    private final BPanoptixPointManager manager;
  }

////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////

  static class Learn
    extends MgrLearn
  {
    /**
     * Discovery results from the last completed job. Each point that is fully registered is
     * removed from this array, and updateRoots redraws the learn table from it.
     */
    BPanoptixDiscoveryPoint[] lastLearn;

    public Learn(BPanoptixPointManager manager, BPanoptixPointManager ptManager)
    {
      super(ptManager);
      this.manager = manager;
    }

    /**
     * Discovered display name, discovered type and the role looked up from the lexicon.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
        {
          new MgrColumn.Prop(BPanoptixDiscoveryPoint.pointDisplayName, 5),
          new MgrColumn.Prop(BPanoptixDiscoveryPoint.pointType, 5),
          new PtRoleColumn(manager),
        };
    }

    /**
     * Folders never count as existing; any other component must be a BControlPoint. A point counts
     * only when its name equals the discovered name and its type string either equals the
     * discovered type or is the Panoptix writable that type maps to.
     */
    public boolean isExisting(Object target, BComponent comp)
    {
      BPanoptixDiscoveryPoint discover = (BPanoptixDiscoveryPoint) target;
      if (comp instanceof BPanoptixPointFolder)
      {
        return false;
      } else
      {
        BControlPoint pt = (BControlPoint) comp;
        // A point matches only by equal name and a type equal to the discovered point type or to
        // the Panoptix writable it maps to. A null discovered name never matches.
        return discover.getPointName() != null && discover.getPointName().equals(pt.getName()) && (pt.getType().toString().equals(discover.getPointType()) || matchesPanoptixType(pt, discover.getPointType()));
      }
    }

    /**
     * Lets a discovered "NumericWritable" spec match a station BPanoptixNumericWritable of the
     * same name even though their type strings differ. Specs that are null or lack ':' return
     * false before MgrTypeInfoImpl can fail on them.
     */
    private boolean matchesPanoptixType(BControlPoint pt, String typeSpec)
    {
      if (typeSpec == null || typeSpec.indexOf(':') < 0) return false;
      TypeInfo ti = new MgrTypeInfoImpl(manager, typeSpec).ti;
      return ti != null && pt.getType().is(ti);
    }

    /**
     * Leases the job to depth 1 so its discovery children are loaded, then replaces lastLearn
     * rather than merging with earlier results.
     */
    public void jobComplete(BJob job)
    {
      job.lease(1);
      lastLearn = (BPanoptixDiscoveryPoint[]) job.getChildren((discoveryPointClass == null ? (discoveryPointClass = classForName("com.rennovio.jciPanoptix.job.BPanoptixDiscoveryPoint")) : discoveryPointClass));

      updateRoots(lastLearn);
    }

    /**
     * Returns one entry per discovery item, in the same order, with null where no control point
     * under the device has that name; this keeps index i aligned across the lists built from it.
     */
    private Array getPoints(Object[] discovery, BDevice device)
    {
      Array x = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
      for (int i = 0; i < discovery.length; i++)
        x.push(findPoint(((BPanoptixDiscoveryPoint) discovery[i]).getPointName(),
          device));
      return x;
    }

    /**
     * Performs the add on the progress dialog's runnable, reporting progress as a percentage
     * through dialog.updateProgress.
     */
    class AddPointsRunnable
      implements Runnable
    {

      public AddPointsRunnable(BPanoptixProgressDialog dialog, Object[] points)
      {
        this.dialog = dialog;
        discovery = points;
      }

      /**
       * Pairs each new station point with its driver point, resolves a role from the lexicon or a
       * prompt, registers all points in one addPoints call, then registers roles, links and
       * uploads trends per point. Points that fail any step are removed from the device extension.
       */
      public void run()
      {
        try
        {
          boolean roleMapAvailable = true;
          BPanoptixComm comm = PanoptixUtil.getComm(manager.getCurrentValue());
          BPanoptixDevice pDevice = manager.getDevice();
          // The Panoptix device name is split on '_': the first part names the driver network and
          // the second the device on it, for example "Net_AHU" gives network "Net" and device
          // "AHU". Without a second part, or when the network is not found, the lookups throw and
          // the outer catch closes the dialog.
          String[] temp = TextUtil.split(pDevice.getName(), '_');
          BDeviceNetwork deviceNetwork = getRealDeviceNetwork(pDevice, temp[0]);
          BDevice rDevice = getRealDevice(deviceNetwork, temp[1]);

          // Retrieves associated points
          Array discoveredPoints = getPoints(discovery, pDevice);
          // Same length and order as discoveredPoints, so index i of each list refers to the same
          // discovery item.
          Array driverPoints = getPoints(discovery, rDevice);

          // Creates matched lists of points and properties
          // These should all be the same size for a particular index
          Array pointNames = new Array((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), 0);
          Array pointUnits = new Array((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), 0);
          Array pointEnumSetNames = new Array((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), 0);
          Array addedDriverPoints = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
          Array addedDiscoveredPoints = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
          Array pointsAdded = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
          Array driverPointsAdded = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
          // Keeps the discovery item for each accepted point so that a later success can remove it
          // from lastLearn.
          Array matchedDiscoveryDatapoints = new Array((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), 0);

          // For each proxyPoint...
          for (int i = 0; i < discoveredPoints.size(); i++)
          {
            // If proxyPoint is not null, i.e. is associated with a control point in station...
            if (discoveredPoints.get(i) != null)
            {
              // If the proxyPoint is not associated with a point on the device, i.e. is null
              // this is bad.
              if (driverPoints.get(i) == null)
              {
                // With no driver point to pair, the station point just created by doAdd is removed
                // and its slot nulled so nothing later uses it.
                BDialog.error(null, "Error", ((BPanoptixDiscoveryPoint) discovery[i]).getPointName() + " can't be found.  Re-discover points and try again.");
                manager.getDeviceExt().remove((BControlPoint) discoveredPoints.get(i));
                discoveredPoints.set(i, null);
              } else
              {
                // Only Panoptix writables are processed; other control points are neither
                // registered nor removed.
                if (discoveredPoints.get(i) instanceof BIPanoptixWritable)
                {
                  BIPanoptixWritable panoptixPoint = (BIPanoptixWritable) discoveredPoints.get(i);
                  BControlPoint discoveryPoint = (BControlPoint) driverPoints.get(i);

                  String enumSetName = "";
                  if (panoptixPoint instanceof BPanoptixEnumWritable)
                  {
                    // Looks up "enum.<unescaped name>"; a missing entry leaves the name empty, and
                    // the empty name is still stored on the point.
                    enumSetName = lexicon.getText("enum." + SlotPath.unescape(discoveryPoint.getName()));
                    if (enumSetName.equals("enum." + SlotPath.unescape(discoveryPoint.getName())))
                    {
                      enumSetName = "";
                    }
                    ((BPanoptixEnumWritable) panoptixPoint).setEnumType(enumSetName);
                  } else if (panoptixPoint instanceof BPanoptixBooleanWritable)
                  {
                    // Booleans always send this fixed enum set name; numeric points send an empty
                    // one.
                    enumSetName = "EnumSetTrueFalse";
                  }
                  // Attempts to get roleName from the lexicon, if roleName is found then type is okay
                  String roleName = lexicon.getText("point." + SlotPath.unescape(discoveryPoint.getName()));
                  // A lexicon entry for "point.<unescaped name>" supplies the role directly and
                  // skips the prompt.
                  if (!roleName.equals("point." + SlotPath.unescape(discoveryPoint.getName())))
                  {
                    panoptixPoint.setPointType(roleName);
                    pointNames.push(SlotPath.unescape(discoveryPoint.getName()));
                    pointEnumSetNames.push(enumSetName);
                    addedDiscoveredPoints.push(panoptixPoint);
                    addedDriverPoints.push(discoveryPoint);
                    matchedDiscoveryDatapoints.push(discovery[i]);
                    try
                    {
                      // Removes spaces from the units name before the lookup, for example "degrees
                      // fahrenheit" becomes key "units.degreesfahrenheit". An unmapped unit or a
                      // missing units facet (the NullPointerException) both fall back to the
                      // "units.null" text, so pointUnits keeps the same length as pointNames.
                      String pUnits = TextUtil.replace(((BUnit) discoveryPoint.getFacets().get("units")).getUnitName(), " ", "");
                      String unitName = lexicon.getText("units." + pUnits);
                      if (unitName.equals("units." + pUnits))
                      {
                        pointUnits.push(lexicon.getText("units.null"));
                      } else
                      {
                        pointUnits.push(unitName);
                      }
                    } catch (NullPointerException npe)
                    {
                      pointUnits.push(lexicon.getText("units.null"));
                    }
                  } else
                  {
                    // If type is not in the lexicon then prompt to ask for type
                    Array pointRoleSet = comm.getSupportedPointRoles(pDevice.getEquipmentType(), roleMapAvailable);
                    // An empty role list turns roleMapAvailable off for the rest of this run, and
                    // that flag is passed to every later comm call.
                    if (pointRoleSet.size() == 0) roleMapAvailable = false;
                    BListDropDown roleDrop = new BListDropDown();
                    for (int k = 0; k < pointRoleSet.size(); k++)
                    {
                      roleDrop.getList().addItem(pointRoleSet.get(k));
                    }
                    roleDrop.setSelectedIndex(0);
                    BSplitPane splitPane = new BSplitPane();
                    splitPane.setWidget1(new BLabel(discoveryPoint.getDisplayName(manager.getCurrentContext())));
                    splitPane.setWidget2(roleDrop);
                    splitPane.setOrientation(BOrientation.vertical);
                    splitPane.setMoveableDivider(false);
                    // Only a return of 1 with a selected role keeps the point. Otherwise it is
                    // removed below.
                    int status = BDialog.open(null, "Choose Point Role Type", splitPane, 3);
                    if (status == 1 && roleDrop.getList().getSelectedItem() != null)
                    {
                      panoptixPoint.setPointType(roleDrop.getList().getSelectedItem().toString());
                      pointNames.push(SlotPath.unescape(discoveryPoint.getName()));
                      pointEnumSetNames.push(enumSetName);
                      addedDiscoveredPoints.push(panoptixPoint);
                      addedDriverPoints.push(discoveryPoint);
                      matchedDiscoveryDatapoints.push(discovery[i]);
                      try
                      {
                        String pUnits = TextUtil.replace(((BUnit) discoveryPoint.getFacets().get("units")).getUnitName(), " ", "");
                        String unitName = lexicon.getText("units." + pUnits);
                        if (unitName.equals("units." + pUnits))
                        {
                          pointUnits.push(lexicon.getText("units.null"));
                        } else
                        {
                          pointUnits.push(unitName);
                        }
                      } catch (NullPointerException npe)
                      {
                        pointUnits.push(lexicon.getText("units.null"));
                      }
                    } else
                    {
                      // If the user does not confirm the dialog or no role is selected, then discovered point is removed
                      manager.getDeviceExt().remove((BControlPoint) discoveredPoints.get(i));
                      discoveredPoints.set(i, null);
                    }
                  }
                }
              }
            }
          }

          // Six steps beyond one per point: three for addPoints and three for the trend upload,
          // plus one per role registered. With 4 points total is 10, so progress reads 30, then 40
          // to 70, then 100. Each failed role skips its step and the bar ends below 100.
          int total = pointNames.size() + 6;
          int currentProgress = 0;
          // Creates the new points in Panoptix and updates the local points

          Array newPtIds = comm.addPoints(pointNames, pointUnits, pointEnumSetNames, roleMapAvailable);
          currentProgress += 3;
          dialog.updateProgress((currentProgress * 100) / total);

          // newPtIds is read by the same index as the added points; when fewer ids come back, the
          // missing ones become empty ids.
          for (int i = 0; i < addedDiscoveredPoints.size(); i++)
          {
            BIPanoptixWritable pWritable = (BIPanoptixWritable) addedDiscoveredPoints.get(i);
            BControlPoint pWritablePoint = (BControlPoint) addedDriverPoints.get(i);

            try
            {
              pWritable.setPanoptixPointId(newPtIds.get(i).toString());
            } catch (IndexOutOfBoundsException e)
            {
              pWritable.setPanoptixPointId("");
            }
            if (!pWritable.getPanoptixPointId().equals(""))
            {
              // A role is registered only for points that received an id; an empty returned role
              // id is handled just below.
              pWritable.setPanoptixPointRoleId(comm.addPointRole(pWritable.getPointType(), pWritable.getPanoptixPointId(), pDevice.getPanoptixEquipmentId(), roleMapAvailable));
              currentProgress++;
              dialog.updateProgress((currentProgress * 100) / total);
            }

            // A failed point id removes the station point and also turns roleMapAvailable off for
            // the remaining roles and the trend upload.
            if (pWritable.getPanoptixPointId().equals(""))
            {
              manager.getDeviceExt().remove((BControlPoint) addedDiscoveredPoints.get(i));
              BDialog.error(null, "Error", pWritablePoint.getDisplayName(manager.getCurrentContext()) + " add to Panoptix failed.  Try again.");
              roleMapAvailable = false;
            } else if (pWritable.getPanoptixPointRoleId().equals(""))
            {
              manager.getDeviceExt().remove((BControlPoint) addedDiscoveredPoints.get(i));
              BDialog.error(null, "Error", pWritablePoint.getDisplayName(manager.getCurrentContext()) + " add to Panoptix failed, because " +
                rDevice.getDisplayName(manager.getCurrentContext()) + " does not support the " + pWritable.getPointType() + " Point Role.");
            } else
            {
              // On success: the driver point's ord is stored, its out is linked to the Panoptix
              // point's fallback, trend history is set up, and the pair is queued for the sample
              // upload. The discovery item is removed from lastLearn so it no longer appears as
              // discovered.
              pWritable.setRealPoint(pWritablePoint.getSlotPathOrd());
              PanoptixUtil.doLink(pWritablePoint, "out", (BControlPoint) addedDiscoveredPoints.get(i), "fallback");
              pWritable.setupTrendHistory();
              pointsAdded.push(pWritable);
              driverPointsAdded.push(pWritablePoint);
              lastLearn = (BPanoptixDiscoveryPoint[]) ArrayUtil.removeOne(lastLearn, matchedDiscoveryDatapoints.get(i));
            }
          }
          // The boolean result is not used here; uploadTrends shows its own error dialog on
          // failure.
          uploadTrends(driverPointsAdded, pointsAdded, comm, roleMapAvailable);
          currentProgress += 3;
          dialog.updateProgress((currentProgress * 100) / total);
        } catch (Exception e)
        {
          e.printStackTrace();
          // Closes the dialog on failure; the close below runs again in every case, and an
          // exception from it is only printed.
          dialog.close();
        }

        try
        {
          dialog.close();
        } catch (Exception e)
        {
          System.out.println("exception caught");
        }
        // Redraws the learn table from lastLearn, which now lacks every point that was fully
        // added.
        updateRoots(lastLearn);
      }

      private BPanoptixProgressDialog dialog;
      private Object[] discovery;
    }

    /**
     * Runs AddPointsRunnable inside a progress dialog titled "Adding Points", then refreshes the
     * learn table.
     */
    public void addComplete(Object[] target)
    {
      BPanoptixProgressDialog dialog = new BPanoptixProgressDialog("Adding Points");
      dialog.setRunnable(new AddPointsRunnable(dialog, target));
      dialog.openDialog();
      updateRoots(lastLearn);
    }

    /**
     * realPoints and pointSet are parallel lists. Each Panoptix point's samples come from its
     * driver point, and points with no sample values are left out. A false result from
     * addMultiPointSamples is thrown so that it reaches the same error dialog as a real exception.
     * On success, each sent point's lastUpdateSent is the time taken before sampling began.
     */
    private boolean uploadTrends(Array realPoints, Array pointSet, BPanoptixComm comm, boolean roleMap)
    {
      Array samplePoints = new Array((controlPointClass == null ? (controlPointClass = classForName("javax.baja.control.BControlPoint")) : controlPointClass), 0);
      Array samples = new Array((samplesClass == null ? (samplesClass = classForName("com.rennovio.jciPanoptix.BPanoptixPointSamples")) : samplesClass), 0);
      BAbsTime lastUpdateTime = BAbsTime.now();

      for (int i = 0; i < pointSet.size(); i++)
      {
        BControlPoint pPoint = (BControlPoint) pointSet.get(i);
        BPanoptixPointSamples ptSamples = PanoptixUtil.getSamples(pPoint, (BControlPoint) realPoints.get(i), null);
        if (ptSamples.getSampleVals().getItemCount() > 0)
        {
          samples.push(ptSamples);
          samplePoints.push(pPoint);
        }
      }

      try
      {
        if (!comm.addMultiPointSamples(samplePoints, samples, roleMap))
          throw new Exception();
        else
        {
          for (int i = 0; i < samplePoints.size(); i++)
          {
            ((BIPanoptixWritable) samplePoints.get(i)).setLastUpdateSent(lastUpdateTime);
          }
          return true;
        }
      } catch (Exception e)
      {
        e.printStackTrace();
        BDialog.error(null, "Panoptix Error", "Failed to add trend samples to Panoptix database.  Please retry.");
        return false;
      }
    }

    /**
     * Returns the first control point, in depth-first property order, whose escaped slot name
     * equals name exactly, or null when none does.
     */
    private BControlPoint findPoint(String name, BComponent comp)
    {
      BControlPoint[] controlPoints = getPoints(comp);
      for (int i = 0; i < controlPoints.length; i++)
      {
        if (name.equals(controlPoints[i].getName()))
          return controlPoints[i];
      }
      return null; // If point is not found
    }

    // Returns a list of all the control points below this one
    private BControlPoint[] getPoints(BComponent comp)
    {
      ArrayList list = new ArrayList();
      getPoints(comp, list);
      return (BControlPoint[]) list.toArray(new BControlPoint[list.size()]);
    }

    /**
     * Leases and loads slots before reading properties so that components not yet loaded are
     * walked. The walk descends into every child that is not a control point, so points in nested
     * folders are found, but children of a control point are not.
     */
    private void getPoints(BComponent comp, ArrayList list)
    {
      // Loads in components of comp into a slot cursor, retrieves the properties
      comp.lease(1);
      SlotCursor sc = comp.loadSlots().getProperties();

      // For each property in a subfolder
      while (sc.nextComponent())
      {
        // Converts to component
        BComponent temp = sc.get().asComponent();
        // If point then adds to list else executes getPoints on this subfolder
        if (temp instanceof BControlPoint)
          list.add(temp);
        else
          getPoints(temp, list);
      }
    }

    /**
     * The driver network must be a sibling of the Panoptix network under the same driver
     * container, matched by exact name.
     */
    private BDeviceNetwork getRealDeviceNetwork(BPanoptixDevice pDevice, String name)
    {
      BDeviceNetwork[] deviceNet = (BDeviceNetwork[]) ((BDriverContainer) pDevice.getParent().getParent()).getChildren((deviceNetworkClass == null ? (deviceNetworkClass = classForName("javax.baja.driver.BDeviceNetwork")) : deviceNetworkClass));
      for (int i = 0; i < deviceNet.length; i++)
      {
        if (deviceNet[i].getName().equals(name))
          return deviceNet[i];
      }
      // If real device network is not found, return null
      return null;
    }

    /**
     * deviceNet must be non-null; getDevices is called on it directly.
     */
    private BDevice getRealDevice(BDeviceNetwork deviceNet, String name)
    {
      BDevice[] devices = deviceNet.getDevices();
      for (int i = 0; i < devices.length; i++)
      {
        if (name.equals(devices[i].getName()))
          return devices[i];
      }
      // If real device is not found, return null
      return null;
    }

    /**
     * Gives each discovered point exactly one type, built from its type spec, which
     * MgrTypeInfoImpl requires to contain ':'.
     */
    public MgrTypeInfo[] toTypes(Object target)
    {
      BPanoptixDiscoveryPoint discover = (BPanoptixDiscoveryPoint) target;
      MgrTypeInfo[] types = {new MgrTypeInfoImpl(manager, discover.getPointType())};
      return types;
    }

    /**
     * Column 1 of the Model is the Name column, so the new point is named after the discovered
     * point.
     */
    public void toRow(Object target, MgrEditRow row)
      throws Exception
    {
      BPanoptixDiscoveryPoint discover = (BPanoptixDiscoveryPoint) target;
      MgrModel model = manager.getModel();
      row.setCell(model.getColumns()[1], BString.make(discover.getPointName()));

    }

    private final BPanoptixPointManager manager;
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  static class Model
    extends PointModel
  {
    /**
     * Keeps the manager for the role column and the cell renderer.
     */
    Model(BPanoptixPointManager manager, BPanoptixPointManager ptManager)
    {
      super(ptManager);
      this.manager = manager;
    }

    /**
     * Path, name, type, role and the out value, in that order; Learn.toRow relies on Name being at
     * index 1.
     */
    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
        {
          new MgrColumn.Path(2),
          new MgrColumn.Name(5),
          new MgrColumn.Type(5),
          new PtRoleColumn(manager),
          new MgrColumn.ToString(lexOut, 0),
        };
    }

    /**
     * Installs the renderer that highlights points without a Panoptix point id.
     */
    protected BMgrTable makeTable()
    {
      BMgrTable table = super.makeTable();
      table.setCellRenderer(new CellRenderer(manager));
      return table;
    }

    /**
     * Gives each new point a null proxy extension; when that extension is a BProxyExt, it gets a
     * copy of the point's own facets as device facets.
     */
    public BComponent newInstance(MgrTypeInfo info)
      throws Exception
    {
      BControlPoint pt = (BControlPoint) info.newInstance();
      BNullProxyExt x = new BNullProxyExt();
      if ((Object) x instanceof BProxyExt)
      {
        BFacets facets = (BFacets) pt.getFacets().newCopy();
        ((BProxyExt) (Object) x).setDeviceFacets(facets);
      }
      pt.setProxyExt(x);
      return pt;
    }

    /**
     * Offers the standard boolean, numeric, enum and string point types, each helper called with
     * true.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      ArrayList acc = new ArrayList();
      PointModel.addBooleanPointTypes(acc, true);
      PointModel.addNumericPointTypes(acc, true);
      PointModel.addEnumPointTypes(acc, true);
      PointModel.addStringPointTypes(acc, true);
      return (MgrTypeInfo[]) acc.toArray(new MgrTypeInfo[acc.size()]);
    }

    /**
     * Every component under the folder is shown.
     */
    public boolean accept(BComponent comp)
    {
      return true;
    }

    private final BPanoptixPointManager manager;
  }

////////////////////////////////////////////////////////////////
// PtRoleColumn
////////////////////////////////////////////////////////////////

  static class PtRoleColumn
    extends MgrColumn
  {
    public PtRoleColumn(BPanoptixPointManager manager)
    {
      super("Point Role", 4);
      this.manager = manager;
    }

    /**
     * A writable shows its stored point type; a discovered point shows its lexicon role, or an
     * empty string when the key is missing; anything else shows "???".
     */
    public Object get(Object value)
    {
      if (value instanceof BIPanoptixWritable)
      {
        return ((BIPanoptixWritable) value).getPointType();
      } else if (value instanceof BPanoptixDiscoveryPoint)
      {

        String key = SlotPath.unescape(((BPanoptixDiscoveryPoint) value).getPointName());
        String roleName = lexicon.getText("point." + key);
        if (roleName.equals("point." + key))
        {
          return "";
        } else
        {
          return roleName;
        }
      } else
      {
        return "???";
      }
    }

    private final BPanoptixPointManager manager;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so this can be called from
   * field and static initializers.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Each of these caches a Class on first use through the ?: expressions above, so each lookup by
   * name runs at most once per field while it stays non-null.
   */
  static Class pointManagerClass;
  static Class writableClass;
  static Class discoveryPointClass;
  static Class controlPointClass;
  static Class stringClass;
  static Class objectClass;
  static Class samplesClass;
  static Class deviceNetworkClass;
  static Class rowClass;
}
