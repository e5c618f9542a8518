/*
 * Shows the control points of one device or point folder in a table and lets the user stage
 * per-point changes before writing them back. The staged changes cover enablement, trend, alarm
 * and totalizer extensions, tuning policy, poll frequency and a BACnet statusFlags facet.
 * doLoadValue resolves a point device extension from the shell's target and builds one Row per
 * point. It sets the view-wide isBacnet, isN2 and isModbus flags from type names, and on first
 * load fills the right-click menus from prototype points found under a station slot or generated
 * in memory. Controller and Model read and edit Row fields. Menu commands call doPtExtension,
 * doTuningPolicyCommand or doPollFrequencyCommand, which all act on the row that makePopup stored
 * in activerow. doSaveValue then runs saveChecked on every Row inside one transaction on
 * deviceExt, copying chosen prototypes onto the points and setting proxy settings.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciSupport.BJciProxyPointMixin;
import com.rennovio.jciSupport.JciPtExtPrototypeException;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraPointFolder;

import java.util.Comparator;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.alarm.ext.fault.BEnumFaultAlgorithm;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BEnumChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BDiscreteTotalizerExt;
import javax.baja.control.ext.BNumericTotalizerExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BEnumCovHistoryExt;
import javax.baja.history.ext.BEnumIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.commands.InvokeActionCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BJciSlickPointManager -- this is app for point editing.
 */
public class  BJciSlickPointManager
         extends BWbComponentView
{
  /**
   * Sys.loadType registers this class with the framework's type system; getType hands the same
   * Type back so the view can be looked up and created by type.
   */
  public static final Type TYPE = Sys.loadType(BJciSlickPointManager.class);
  public Type getType() { return TYPE; }
  
  /**
   * toPathString
   *
   * @return String
   */
  public String toPathString()
  {
     // Keeps the inherited path text and adds a fixed suffix, so the result always ends with the
     // same label whatever component is shown.
     return super.toPathString() + ", FX Point Manager toPathString";
  }

  /**
   * getDisplayNameInParent
   *
   * @return String
   */
  public static String getDisplayNameInParent()
  {
    // Static so a caller can get the label without an instance; the text comes from the class-wide
    // lexicon through a fixed key.
    return lex.getText("JciSlickPointManager.DisplayNameInParent");
  }

/**
 * toString
 *
 * @param cx Context
 * @return String
 */
  public String toString(Context cx)
  {
    // Ignores the context, so every caller gets the same literal label.
    return "JCI Point Editor";
  }

  /**
   * getRootColumnNumber is a helper function to convert
   * the <b>CURRENT</b> column number into one that
   * is independent of the currently displayed table
   * columns.
   *
   * @param currentColumn int
   * @return int
   */
  protected int getRootColumnNumber(int currentColumn) {
    // convert current column to logical column
    if (table.getModel() instanceof DynamicTableModel) {
      // A DynamicTableModel can hide columns, so the visible index the table hands out need not
      // equal the COL_ constants used by Model and the renderers. If root columns 7 to 9 are
      // hidden, for example, the eighth visible column (index 7) maps back to root column 10,
      // COL_NPT. With any other model the index is returned unchanged.
      DynamicTableModel dm = ((DynamicTableModel) table.getModel());
      currentColumn = dm.toRootColumnIndex(currentColumn);
    }
    return currentColumn;
  }

  /**
   * getProtos
   *
   * @param obj BObject
   * @throws JciPtExtPrototypeException
   * @return BControlPoint[]
   */
  public BControlPoint[] getProtos(BObject obj)
      throws JciPtExtPrototypeException {
    // Fails with JciPtExtPrototypeException instead of returning null, so the caller can fall back
    // to getDefaultProtos.
    BComponent bc;
    try {
      // The ord is resolved against obj, so obj must belong to a station that has a
      // pointExtensionDefaults child under fxApp. A malformed ord, a missing slot or a target that
      // is not a component all end up in the catch below.
      BOrd bord = BOrd.make("station:|slot:/fxApp/pointExtensionDefaults");
      bc = bord.get(obj).asComponent();
    } catch (Exception ex) {
      throw new JciPtExtPrototypeException("could not create ord", ex);
    }
    // Children are loaded before getChildren runs; only direct children of type BControlPoint are
    // returned, and an empty array is a valid result that makePtExtCmds treats like a failure.
    bc.loadSlots();

    // find the prototype points
    BControlPoint[] ptArray = (BControlPoint[]) bc.getChildren(BControlPoint.class);
    return ptArray;
  }

  /**
   * getDefaultProtos
   *
   * @return BControlPoint[]
   */
  public BControlPoint[] getDefaultProtos() {
    // Builds nine throw-away prototypes in three groups of Numeric, Boolean and Enum (codes 0, 1,
    // 2). Group one gets a trend extension, group two an alarm extension and group three a
    // totalizer, so each prototype carries exactly one extension. makePtExtCmds can then sort them
    // by point type and extension class.
    BControlPoint pt[] = new BControlPoint[9];
    pt[0] = generateControlPoint(0); // Numeric
    pt[1] = generateControlPoint(1); // Boolean
    pt[2] = generateControlPoint(2); // Enum
    pt[3] = generateControlPoint(0); // Numeric
    pt[4] = generateControlPoint(1); // Boolean
    pt[5] = generateControlPoint(2); // Enum
    pt[6] = generateControlPoint(0); // Numeric
    pt[7] = generateControlPoint(1); // Boolean
    pt[8] = generateControlPoint(2); // Enum

    // The character argument must match the point built above it ('N' for index 0, 'B' for 1, 'E'
    // for 2) so that each extension suits its point's value type.
    addDefaultTrendExt(pt[0], 'N');
    addDefaultTrendExt(pt[1], 'B');
    addDefaultTrendExt(pt[2], 'E');
    addDefaultAlarmExt(pt[3], 'N');
    addDefaultAlarmExt(pt[4], 'B');
    addDefaultAlarmExt(pt[5], 'E');
    addDefaultTotExt(pt[6], 'N');
    addDefaultTotExt(pt[7], 'B');
    addDefaultTotExt(pt[8], 'E');
    return pt;
  }

  /**
   * addDefaultAlarmExt
   *
   * @param pt BControlPoint
   * @param typeName char
   */
  protected void addDefaultAlarmExt(BControlPoint pt, char typeName) {
    // The alarm extension gets a fault and an offnormal algorithm that suit the point kind: range
    // based for numerics, change of state for booleans and enums. Its slot name comes from the
    // lexicon.
    BAlarmSourceExt alarmExt = new BAlarmSourceExt();
    // name stays null when typeName is none of 'N', 'B' or 'E'; the only callers here pass those
    // three characters.
    String name = null;
    switch (typeName) {
      case 'N':
        // Numeric
        alarmExt.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
        alarmExt.setOffnormalAlgorithm(new BOutOfRangeAlgorithm());
        name = lex.getText("JciSlickPointManager.outofrange");
        break;
      case 'B':
        // Boolean
        alarmExt.setFaultAlgorithm(new BFaultAlgorithm());
        alarmExt.setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
        name = lex.getText("JciSlickPointManager.cos");
        break;
      case 'E':
        // Enum
        alarmExt.setFaultAlgorithm(new BEnumFaultAlgorithm());
        alarmExt.setOffnormalAlgorithm(new BEnumChangeOfStateAlgorithm());
        name = lex.getText("JciSlickPointManager.cos");
        break;
    }

    //Set points name as default source
    alarmExt.setSourceName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));
    // The source name set above is resolved relative to the extension: %parent% is the point
    // itself, and for a point placed directly under its device's point extension,
    // %parent.parent.parent% is the device. The alarm source therefore reads device name, a slash,
    // then point name.
    pt.add(name, alarmExt);
  }

  /**
   * addDefaultTotExt
   *
   * @param pt BControlPoint
   * @param typeName char
   */
  protected void addDefaultTotExt(BControlPoint pt, char typeName) {
    // Numeric points get a numeric totalizer, while Boolean and Enum points share the discrete
    // totalizer and the same lexicon name.
    BComponent totExt = null;
    String name = null;
    switch (typeName) {
      case 'N':
        // Numeric
        totExt = new BNumericTotalizerExt();
        name = lex.getText("JciSlickPointManager.numeric");
        break;
      case 'B':
        // Boolean
        totExt = new BDiscreteTotalizerExt();
        name = lex.getText("JciSlickPointManager.discrete");
        break;
      case 'E':
        // Enum
        totExt = new BDiscreteTotalizerExt();
        name = lex.getText("JciSlickPointManager.discrete");
        break;
    }
    // Any character other than 'N', 'B' or 'E' leaves totExt null, and then nothing is added to
    // the point.
    if (totExt != null) {
      pt.add(name, totExt);
    }
  }

  /**
   * addDefaultTrendExt
   *
   * @param pt BControlPoint
   * @param typeName char
   */
  protected void addDefaultTrendExt(BControlPoint pt, char typeName) {
    // Numeric points get an interval history; Boolean and Enum points get a change-of-value
    // history.
    BHistoryExt histExt = null;
    String name = null;
    switch (typeName) {
      case 'N':
        // Numeric
        histExt = new BNumericIntervalHistoryExt();
        name = lex.getText("JciSlickPointManager.interval");
        break;
      case 'B':
        // Boolean
        histExt = new BBooleanCovHistoryExt();
        name = lex.getText("JciSlickPointManager.cov");
        break;
      case 'E':
        // Enum
        histExt = new BEnumCovHistoryExt();
        name = lex.getText("JciSlickPointManager.cov");
        break;
    }
    // The history name uses the same device/point format as the alarm source name. The history is
    // enabled on the prototype, although copyTrendFromPrototype also forces enabled on every copy.
    if (histExt != null) {
      //Set default name
      BFormat fmt=BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%");
      ((BHistoryExt)histExt).setHistoryName(fmt);

      ((BHistoryExt)histExt).setEnabled(true);
      pt.add(name, histExt);
    }

  }

  /**
   * generateControlPoint
   *
   * @param ptType int (0 = numeric, 1 = boolean, otherwise enum)
   * @return BControlPoint
   */
  public BControlPoint generateControlPoint(int ptType) {
    // Code 0 gives a numeric point and 1 a boolean point; every other value, negative ones
    // included, falls through to an enum point.
    if (ptType == 0) {
      //numeric control point
      return new BNumericPoint();
    } else {
      if (ptType == 1) {
        //boolean control point
        return new BBooleanPoint();
      } else {
        //Enum control point
        return new BEnumPoint();
      }
    }
  }

  /**
   * copyFromProto
   *
   * @param dst BPointExtension
   * @param src BPointExtension
   * @return BPointExtension
   */
  public static BPointExtension copyFromProto(BPointExtension dst,
                                              BPointExtension src) {
    // Copies every property of src into dst and returns dst itself. Callers pass a freshly built
    // instance of the wanted class, so the cast on the result always matches.
    BPointExtension returned = dst;
    // The prototype's slots are loaded first so the cursor sees all of its properties and not just
    // those already fetched.
    src.loadSlots();
    BValue srcProp;
    String name;
    SlotCursor cursor = src.getProperties();
    while (cursor.next()) {
      name = cursor.property().getName();
      // newCopy(true) gives dst its own copy, so the value in the prototype stays attached to the
      // prototype and is not moved.
      srcProp = src.get(name).newCopy(true);
      // A property that dst does not have yet (a dynamic one on the prototype) is added under the
      // same name; one that already exists, such as a frozen property of the class, is overwritten
      // with set.
      if ( (dst.getProperty(name)) == null) {
        dst.add(name, srcProp);
      } else {
        dst.set(name, srcProp);
      }
    }
    return returned;
  }

  /**
   * getPointActionMenu
   *
   * @param point BControlPoint
   * @return BMenu
   */
  protected BMenu getPointActionMenu(BControlPoint point)
  {
    // A null point gives no menu. The BMenu built first is simply dropped in that case.
    BMenu menu = new BMenu();
    if (point == null)
      return null;
  
    Action[] actions = point.getActionsArray();
    Action a;
    int flags;
    for(int i=0; i < actions.length; i++)
    {
      a = actions[i];
      flags = point.getFlags(a);
      // Actions carrying the HIDDEN flag are skipped. Each remaining action becomes a menu item
      // named after the action, and invoking it runs the action on this point through the current
      // Workbench shell.
      if( (flags &  Flags.HIDDEN) == 0 )
      {
        menu.add(a.getName(), new InvokeActionCommand(getWbShell(), point, a));
      }
    }
    // An empty menu is reported as null, so a point whose actions are all hidden gets no popup at
    // all.
    return (menu.getMenuItems().length==0)? null : menu;
  }

  /**
   * make tuning policy menu
   *
   * @return boolean
   */
  protected boolean makeTuningPolicyMenu() {
    // Returns false when any step throws; entries added before the failure stay in
    // tuningPolicyMenu.
    boolean returned = true;
    try {
      // Stores the network into the shared field; when deviceExt has no BDeviceNetwork ancestor
      // getNetwork returns null, and the reflective read below then fails into the catch.
      network = getNetwork(deviceExt);
      //generate a tuning policy command for every tuning policy in the network
      BTuningPolicyMap bpm = (BTuningPolicyMap)
          ReflectUtils.getPropertyValue(network, "tuningPolicies");
      // The policy map is read through the network's "tuningPolicies" property by name, and its
      // slots are loaded so getPolicies sees every policy.
      bpm.loadSlots();
      BTuningPolicy[] policies = bpm.getPolicies();
      // create commands
      for (int i = 0; i < policies.length; i++) {
        //if is not null
        if ( (policies[i] instanceof BTuningPolicy)) {
          // The menu label and the name stored in the command are both the policy's slot name, and
          // saveChecked later writes that name into the proxy's tuning policy.
          String name = policies[i].getName();
          tuningPolicyMenu.add(name, new TuningPolicyCommand(this, name));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      returned = false;
    }
    return returned;
  }

  /**
   * make poll frequency menu
   *
   * @return boolean
   */
  protected boolean makePollFreqMenu() {
    // The three tags come from the BPollFrequency enum, so PollFrequencyCommand can turn each one
    // back into a value with BPollFrequency.make.
    boolean returned = true;
    try {
      String fast = BPollFrequency.fast.getTag();
      String slow = BPollFrequency.slow.getTag();
      String normal = BPollFrequency.normal.getTag();

      // The menu lists fast, then normal, then slow, whatever order the enum uses.
      pollFreqMenu.add(fast, new PollFrequencyCommand(this, fast));
      pollFreqMenu.add(normal, new PollFrequencyCommand(this, normal));
      pollFreqMenu.add(slow, new PollFrequencyCommand(this, slow));

    } catch (Exception ex) {
      ex.printStackTrace();
      returned = false;
    }
    return returned;
  }

  /**
   * make point extension commands
   *
   * @return boolean
   */
  protected boolean makePtExtCmds() {
    // Fills the nine per-kind command lists and their menus from prototype points, using the
    // station's pointExtensionDefaults folder when it yields any points and the in-memory defaults
    // otherwise. doLoadValue runs this only once per view because of setupRightClickMenus, so any
    // later call appends to the same lists and menus.
    boolean returned = true;
    // find user's defaults in the fxApp node
    BObject curTarget = getWbShell().getActiveOrdTarget().get();
    BControlPoint[] protoArray;
    try {
      protoArray = getProtos(curTarget);
      // An empty prototype folder is handled like a missing one, so the menus are never built from
      // nothing.
      if (protoArray.length == 0) {
        protoArray = getDefaultProtos();
      }
    } catch (JciPtExtPrototypeException e) {
      protoArray = getDefaultProtos();
    }

    // for all prototype points
    //
    String stringName;
    for (int i = 0; i < protoArray.length; i++) {
      BControlPoint protoPt = protoArray[i];
      // The type name decides the point kind by substring, checked as Boolean, then Enum, then
      // Numeric. A prototype whose type name holds none of the three words adds no commands.
      stringName = protoPt.getType().getTypeName();
      protoPt.loadSlots();
      // find the children of every prototype point that are trend extensions
      BHistoryExt[] ptTrendArray = (BHistoryExt[]) protoPt.getChildren(BHistoryExt.class);
      // Each PtExtension keeps a reference to the prototype extension itself; nothing is copied
      // until saveChecked. The label is the friendly form of the slot name, so a slot named
      // numericInterval shows as "Numeric Interval".
      for (int j = 0; j < ptTrendArray.length; j++) {
        if (stringName.indexOf("Boolean") > -1) {
          trendBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTrendArray[j].getName()),
              ptTrendArray[j]));
        } else if (stringName.indexOf("Enum") > -1) {
          trendEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTrendArray[j].getName()),
              ptTrendArray[j]));

        } else if (stringName.indexOf("Numeric") > -1) {
          trendNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTrendArray[j].getName()),
              ptTrendArray[j]));
        }
      }

      //alarm extensions
      BAlarmSourceExt[] ptAlmArray = (BAlarmSourceExt[]) protoPt.getChildren(BAlarmSourceExt.class);
      // Alarm extensions are sorted into the Boolean, Enum or Numeric alarm lists by the same
      // type-name test used for trends.
      for (int j = 0; j < ptAlmArray.length; j++) {
        if (stringName.indexOf("Boolean") > -1) {
          alarmBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptAlmArray[j].getName()),
              ptAlmArray[j]));
        } else if (stringName.indexOf("Enum") > -1) {
          alarmEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptAlmArray[j].getName()),
              ptAlmArray[j]));
        } else if (stringName.indexOf("Numeric") > -1) {
        	BAlarmSourceExt alarm = ptAlmArray[j];
          alarmNumericPtExtCmds.add(new PtExtension(this,  TextUtil.toFriendly(
              ptAlmArray[j].getName()),
              ptAlmArray[j]));
        }
      }

      //user totalizer extensions
      //discrete
      BDiscreteTotalizerExt[] ptTotArray = (BDiscreteTotalizerExt[])
          protoPt.getChildren(BDiscreteTotalizerExt.class);
      // Discrete and numeric totalizers are scanned on every prototype. The list they land in
      // depends on the prototype point's type name, not on the totalizer class.
      for (int j = 0; j < ptTotArray.length; j++) {
        if (stringName.indexOf("Boolean") > -1) {
          totBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray[j].getName()),
              ptTotArray[j]));
        } else
          if (stringName.indexOf("Enum") > -1) {
          totEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray[j].getName()),
              ptTotArray[j]));
        } else if (stringName.indexOf("Numeric") > -1) {
          totNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray[j].getName()),
              ptTotArray[j]));
        }
      }

      // numeric totalizers
      BNumericTotalizerExt[] ptTotArray1 = (BNumericTotalizerExt[])
          protoPt.getChildren(BNumericTotalizerExt.class);
      // Numeric totalizers go through the same three-way split as the discrete ones above.
      for (int j = 0; j < ptTotArray1.length; j++) {
        if (stringName.indexOf("Boolean") > -1) {
          totBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray1[j].getName()),
              ptTotArray1[j]));
        } else if (stringName.indexOf("Enum") > -1) {
          totEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray1[j].getName()),
              ptTotArray1[j]));
        } else if (stringName.indexOf("Numeric") > -1) {
          totNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(
              ptTotArray1[j].getName()),
              ptTotArray1[j]));
        }
      }

    }

    //
    //create all alarm extension commands and add to menus
    // Numeric alarms
    for (int i = 0; i < alarmNumericPtExtCmds.size(); i++)
      alarmNumericMenu.add("ptExtComd" + ctr++,
                           (PtExtension) alarmNumericPtExtCmds.get(i));
    // Boolean alarms
    for (int i = 0; i < alarmBooleanPtExtCmds.size(); i++)
      alarmBooleanMenu.add("ptExtComd" + ctr++,
                           (PtExtension) alarmBooleanPtExtCmds.get(i));
    // Enum alarms
    for (int i = 0; i < alarmEnumPtExtCmds.size(); i++)
      alarmEnumMenu.add("ptExtComd" + ctr++,
                        (PtExtension) alarmEnumPtExtCmds.get(i));

    //create all totalizer extension commands and add to menus
    // Numeric totalizers
    for (int i = 0; i < totNumericPtExtCmds.size(); i++)
      totNumericMenu.add("ptExtComd" + ctr++,
                         (PtExtension) totNumericPtExtCmds.get(i));

    // Boolean totalizers
    for (int i = 0; i < totBooleanPtExtCmds.size(); i++)
      totBooleanMenu.add("ptExtComd" + ctr++,
                         (PtExtension) totBooleanPtExtCmds.get(i));

    // Enum totalizers
    for (int i = 0; i < totEnumPtExtCmds.size(); i++)
      totEnumMenu.add("ptExtComd" + ctr++,
                      (PtExtension) totEnumPtExtCmds.get(i));

    //create all trend extension commands and add to menus
    // Numeric trends
    for (int i = 0; i < trendNumericPtExtCmds.size(); i++)
      trendNumericMenu.add("ptExtComd" + ctr++,
                           (PtExtension) trendNumericPtExtCmds.get(i));

    // Boolean trends
    for (int i = 0; i < trendBooleanPtExtCmds.size(); i++)
      trendBooleanMenu.add("ptExtComd" + ctr++,
                           (PtExtension) trendBooleanPtExtCmds.get(i));

    // Enum trends
    for (int i = 0; i < trendEnumPtExtCmds.size(); i++)
      trendEnumMenu.add("ptExtComd" + ctr++,
                        (PtExtension) trendEnumPtExtCmds.get(i));

    // The loops above put each command into its menu under the name "ptExtComd" followed by ctr,
    // then raise ctr by one. With ctr at 0 and three numeric alarm commands, their names are
    // ptExtComd0 to ptExtComd2 and ctr ends at 3, so names stay unique across all nine menus.
    return returned;
  }

  /**
   * Menu command for one tuning policy; the label shown in the menu and the stored name are the
   * same string.
   */
  class TuningPolicyCommand extends Command
  {
    String tuningPolicyName;
    TuningPolicyCommand(final BWidget source, final String name)
    {
      super(source, name);
      // Policy slot names are already escaped, so doTuningPolicyCommand receives them as they are.
      tuningPolicyName = name;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Delegates to the outer view, which applies the name to the row in activerow, so makePopup
      // must already have set activerow.
      return doTuningPolicyCommand(tuningPolicyName);
    }
  }

  class PollFrequencyCommand extends Command
  {
    /**
     * Holds the escaped enum tag. The tags fast, normal and slow contain only letters, so escaping
     * leaves them unchanged and BPollFrequency.make can parse them again.
     */
    private String pollFrequency;
    PollFrequencyCommand(final BWidget source, final String name)
    {
      super(source, name);
      pollFrequency = SlotPath.escape(name);
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Applied to the row in activerow, like the other popup commands.
      return doPollFrequencyCommand(pollFrequency);
    }
  }

  /**
   * Menu command that stages one prototype extension on the active row. The label is the friendly
   * name; the escaped form becomes the prefix of the slot name used when the copy is added at save
   * time.
   */
  class PtExtension extends Command
  {
    /**
     * For the label "Numeric Interval", SlotPath.escape turns the space into $20, so the stored
     * name is Numeric$20Interval.
     */
    String extensionName;
    BPointExtension pte;
    /**
     * This constructor leaves pte null; makePtExtCmds only uses the three-argument form.
     */
    PtExtension(final BWidget source, final String name)
    {
      super(source, name);
      extensionName = SlotPath.escape(name);
    }
    
    PtExtension(final BWidget source, final String name, BPointExtension pte)
    {
      super(source, name);
      extensionName = SlotPath.escape(name);
      this.pte = pte;
    }
    

    public CommandArtifact doInvoke() throws Exception
    {
      // Passes the prototype and escaped name to doPtExtension, which records them on the row in
      // activerow.
      return doPtExtension(pte,extensionName);
    } 
    
  }

  //////////////////////////////////////////////////////////////////////////
  //    Command
  //////////////////////////////////////////////////////////////////////////

  class Cancel extends Command
  {
    /**
     * Cancel label comes from the lexicon; invoking it discards the staged row edits through
     * doCancel.
     */
    Cancel(BWidget toolBarOrMenu) { super(toolBarOrMenu, lex.getText("JciSlickPointManager.buttonCancel")); }
    public CommandArtifact doInvoke() throws Exception { return doCancel(); }
  }

  class Tuning extends Command
  {
    Tuning(BWidget toolBarOrMenu) { super(toolBarOrMenu, lex.getText("JciSlickPointManager.buttonTuning")); }
    /**
     * Passes null; doTuning does not use its argument.
     */
    public CommandArtifact doInvoke() throws Exception { return doTuning(null); }
  }

  class Save extends Command
  {
    Save(BWidget toolBarOrMenu) { super(toolBarOrMenu, lex.getText("JciSlickPointManager.buttonSave")); }
    /**
     * Passes null; doSave does not use its argument.
     */
    public CommandArtifact doInvoke() throws Exception { return doSave(null); }
  }

  class Delete extends Command
  {
    Delete(BWidget toolBarOrMenu) { super(toolBarOrMenu, "Delete"); }
    public CommandArtifact doInvoke() throws Exception { return doDelete(); }
  }

  public CommandArtifact doDelete() throws Exception {
    return null;
  }
  public CommandArtifact doCancel() throws Exception {
    // Both buttons are turned off before the reload, and cellPressed or cellPopup turn them on
    // again on the next edit.
    bSave.setEnabled(false);
    bCancel.setEnabled(false);
    this.clearModified();
    // Reloading the current value rebuilds every Row from the station, which drops the edits held
    // in the rows.
    this.loadValue(getCurrentValue());

    return null;
  }
  public CommandArtifact doSave(BObject parm) throws Exception {
    //Disable Save button
    bSave.setEnabled(false);
    bCancel.setEnabled(false);
    super.saveValue();
    return null;
  }

  /**
   * Assigns tuning policies to every proxy point of a BACnet device in one pass, writing straight
   * to the proxy extensions rather than staging them in rows. Precondition: the current value must
   * be a BDevice or a BPointDeviceExt, or the cast in the else branch throws.
   */
  public CommandArtifact doTuning(BObject parm) throws Exception {
    BDevice device = null;
    if (this.getCurrentValue() instanceof BDevice) {
      device = (BDevice) this.getCurrentValue();
    } else {
      device = ((BPointDeviceExt) this.getCurrentValue()).getDevice();
    }

    // Non-BACnet devices skip the whole pass, and the view is just reloaded below.
    if (ReflectUtils.isType(device, "BacnetDevice")) {
      BPointDeviceExt dext = (BPointDeviceExt) ReflectUtils.
          getPropertyValue(device, "points");
      // Only direct point children of the device's "points" extension are visited; points inside
      // sub-folders keep their policy.
      BControlPoint[] pt = (BControlPoint[]) dext.getChildren(BControlPoint.class);
      for (int i = 0; i < pt.length; i++) {
        // Points whose proxy is not a BProxyExt are left alone.
        if (pt[i].getProxyExt() instanceof BProxyExt) {
          BProxyExt proxyExt = (BProxyExt) pt[i].getProxyExt();
          try {
            // objectId is split at ':' into object type and object number. With objectId
            // "analogValue:5", objectType is "analogValue" and objectNo is "5"; a value without
            // ':' makes index 1 throw, and the catch then sets defaultPolicy.
            String objectType = TextUtil.split(ReflectUtils.getPropertyValue(
                proxyExt, "objectId").toString(), ':')[0];
            String objectNo = TextUtil.split(ReflectUtils.getPropertyValue(
                proxyExt, "objectId").toString(), ':')[1];
            BDynamicEnum proprertyId = (BDynamicEnum) ReflectUtils.
                getPropertyValue(proxyExt, "propertyId");
            String writeStatus = ReflectUtils.getPropertyValue(proxyExt,
                "writeStatus").toString();

            // The first matching rule wins. Input and output object types always get
            // HardwareNormalPolicy, whatever their write status.
            if (objectType.equals("analogInput") ||
                objectType.equals("analogOutput") ||
                objectType.equals("binaryInput") ||
                objectType.equals("binaryOutput")) {
              proxyExt.setTuningPolicyName("HardwareNormalPolicy");
            } else if ( (writeStatus.equals("OK") ||
                         writeStatus.equals("Writable")) &&
                       (proprertyId.getTag().equals("presentValue"))) {
              // Reached only by other object types. A writable proxy bound to presentValue gets
              // NetworkInputPolicy; with objectId "analogValue:5", propertyId presentValue and
              // writeStatus "OK", this is the branch taken.
              proxyExt.setTuningPolicyName("NetworkInputPolicy");
            } else if ( (writeStatus.equals("OK") ||
                         writeStatus.equals("Writable")) &&
                       (objectNo.equals("3183") ||
                        proprertyId.getTag().equals("relinquishDefault"))) {
              // A writable proxy that is not on presentValue gets PersistedSlowPolicy when its
              // object number equals the fixed literal or its property is relinquishDefault.
              proxyExt.setTuningPolicyName("PersistedSlowPolicy");
            } else {
              proxyExt.setTuningPolicyName("defaultPolicy");
            }

          } catch (Exception e) {
            // Any failure while reading objectId, propertyId or writeStatus, such as a missing
            // property or a failed cast, leaves the point on defaultPolicy.
            proxyExt.setTuningPolicyName("defaultPolicy");
          }
        }
      }
    }
    // The view is reloaded so each Row's selectedTuningPolicyName shows the names just written.
    this.doLoadValue(this.getCurrentValue(), this.getCurrentContext());
    return null;
  }


  //////////////////////////////////////////////////////////////////////////
  //    doPtExtension
  //////////////////////////////////////////////////////////////////////////

  /**
   * doPtExtension
   *
   * @param pte BPointExtension
   * @param name String
   * @return CommandArtifact
   * @throws Exception
   */
  public CommandArtifact doPtExtension(BPointExtension pte, String name)
      throws Exception {
    // process the extension
    final Row row = (Row) rows.get(activerow);
    // The two lists grow together, so index i of selectedExtensionNames always names index i of
    // selectedExtensions; removeExtsOfType and saveChecked depend on this pairing.
    row.selectedExtensions.add(pte);
    row.selectedExtensionNames.add(name);
    // update the display
    if (pte instanceof BAlarmSourceExt) {
      // The flag of the matching column is flipped. cellPressed opens these menus only while the
      // flag is off, so a left-click choice turns the column on; any extension that is neither an
      // alarm nor a history counts as a totalizer.
      row.toggleAlarm();
    } else if (pte instanceof BHistoryExt) {
      row.toggleTrend();
    } else {
      row.toggleTot();
    }
    return null;
  }

  /**
   * doTuningPolicyCommand
   *
   * @param tpName String
   * @return CommandArtifact
   * @throws Exception
   */
  public CommandArtifact doTuningPolicyCommand(final String tpName)
      throws Exception {
    // store the selected tuning policy
    final Row row = (Row) rows.get(activerow);
    // The name is only staged; saveChecked writes it to the proxy extension.
    row.selectedTuningPolicyName = tpName;
    // update the display
    row.toggleTuningPolicy();
    return null;
  }


  public CommandArtifact doPollFrequencyCommand(final String pollFrequency)
      throws Exception {
    // store the selected poll frequency
    final Row row = (Row) rows.get(activerow);
    // The tag from the menu is turned back into an enum value; needPolFreq decides at save time
    // whether it is written.
    row.pollFreq = BPollFrequency.make(pollFrequency);
    // update the display
    row.togglePollFrequency();

    return null;
  }

  //
  // Model
  //
  class Model extends TableModel
  {
    /**
     * The icon follows the row's type character; rows of type 'U' keep the blank icon.
     */
    public BImage getRowIcon(int row)
    {
      final Row r = (Row)rows.get(row);
      BImage ret = BImage.make(BIcon.std("blank.png"));

      if (r.ptTypeChar == 'B') ret =
                                 BImage.make(BIcon.std("control/booleanPoint.png"));
      else if (r.ptTypeChar == 'E') ret =
                                      BImage.make(BIcon.std("control/enumPoint.png"));
      else if (r.ptTypeChar == 'N') ret =
                                      BImage.make(BIcon.std("control/numericPoint.png"));

      return ret;
    }
    public int getRowCount() { return rows.size(); }
    /**
     * Twelve root columns, matching COL_NAME (0) through COL_NPA (11) and MAX_COLUMN_COUNT.
     */
    public int getColumnCount() { return 12; }



    public String getColumnName(int col)
    {
      switch(col)
      {
        case COL_NAME: return lex.getText("JciSlickPointManager.columnName");
        case COL_LONGNAME: return lex.getText("JciSlickPointManager.columnDescription");
        case COL_VALUE: return lex.getText("JciSlickPointManager.columnValue");
        case COL_ENABLE: return lex.getText("JciSlickPointManager.columnEnabled");
        case COL_TREND: return lex.getText("JciSlickPointManager.columnTrend");
        case COL_ALARM: return lex.getText("JciSlickPointManager.columnAlarm");
        case COL_TOT: return lex.getText("JciSlickPointManager.columnTotalization");
        case COL_TUNING_POLICY: return lex.getText("JciSlickPointManager.columnTuningPolicy");
        case COL_STATUS_FLAGS: return lex.getText("JciSlickPointManager.columnStatusFlags");
        case COL_POLL_FREQ: return lex.getText("JciSlickPointManager.columnPollFreq");
        case COL_NPT: return lex.getText("JciSlickPointManager.columnPointType");
        case COL_NPA: return lex.getText("JciSlickPointManager.columnAddress");
      }
      // Any index outside the COL_ constants gets the lexicon's unknown-column text.
      return lex.getText("JciSlickPointManager.columnUnknown");
    }

    public Object getValueAt(int row, int col)
    {
      final Row r = (Row)rows.get(row);

      switch(col)
      {
        case COL_NAME:
          // pointFolder is set only in classic view, when the point's grandparent is a point
          // folder. A point Temp under folder AHU then shows as Temp_AHU.
          if (r.pointFolder != null) return
                r.point.getDisplayName(null) + '_' +
                r.pointFolder.getDisplayName(null);
          else
          return r.point.getDisplayName(null);
        case COL_LONGNAME: return r.longName;
        // The point's toString is shown as its current value; the value sort compares this same
        // string.
        case COL_VALUE:    return r.point.toString();     //get the current value in the appropriate units

        // Boolean columns return "true" or "false" here, but CellRenderer.paintCell draws icons
        // for them instead of this text.
        case COL_ENABLE: return String.valueOf(r.enabled);

        case COL_TREND: return r.trendText;
        case COL_ALARM: return r.alarmText;
        case COL_TOT: return r.totText;
        case COL_NPT: return r.ptType;
        case COL_NPA: return r.npaText;
        case COL_TUNING_POLICY: return r.selectedTuningPolicyName;
        case COL_STATUS_FLAGS: return String.valueOf(r.needStatusFlags);

        // The poll frequency tag is shown only when the view was loaded for an N2 or Modbus
        // device; pollFreq is never null because initRowFields defaults it to normal.
        case COL_POLL_FREQ: if(isN2 || isModbus)
                                      return r.pollFreq.getTag();
    	                               else
    					             return ""; 					
      }
      // Reached only for column indexes that no case handles.
      return lex.getText("JciSlickPointManager.valueUnknown");
    }

    /**
     * Only name, description, value, point type and address columns can be sorted; the checkbox
     * and menu columns cannot.
     */
    public boolean isColumnSortable(int col)
    {
      switch(col)
      {
        case COL_NAME:
        case COL_LONGNAME:
        case COL_VALUE:
        case COL_NPT:
        case COL_NPA:
        	
          return true;
  	  default:
          return false;
      }
    }

    public void sortByColumn(int col, boolean setDirectionUp)
    {
      // Non-sortable columns return before any reordering or repaint.
      if (!isColumnSortable(col)) { return; }

      switch(col)
      {
        case COL_NAME:
          // Each column has a separate ascending and descending comparator; the sorted result
          // replaces rows, which every model and renderer method reads by index.
          if (setDirectionUp) { rows = rows.sort(ptNameComparatorAscending); }
          else { rows = rows.sort(ptNameComparatorDecending); }
          break;
        case COL_VALUE:
          if (setDirectionUp) { rows = rows.sort(ptValueComparatorAscending); }
          else { rows = rows.sort(ptValueComparatorDecending); }
          break;
        case COL_LONGNAME:
          if (setDirectionUp) { rows = rows.sort(ptDescComparatorAscending); }
          else { rows = rows.sort(ptDescComparatorDecending); }
          break;
        case COL_NPT:
          if (setDirectionUp) { rows = rows.sort(ptTypeComparatorAscending); }
          else { rows = rows.sort(ptTypeComparatorDecending); }
          break;
        case COL_NPA:
          if (setDirectionUp) { rows = rows.sort(ptAddrComparatorAscending); }
          else { rows = rows.sort(ptAddrComparatorDecending); }
          break;
      }

      // The table is refreshed so row indexes and cell contents match the new order of rows.
      table.getModel().updateTable(true);
      table.repaint();
    }
  }

  //
  // CellRenderer
  //
  class CellRenderer extends TableCellRenderer
  {
     @Override
    public BBrush getForeground(Cell cell)
    {
      // Text colour follows the point's status colour, so for instance a faulty point's row takes
      // its status colour, and the default colour is used when the status gives none.
      BBrush defaultFg = super.getForeground(cell);
      try
      {
        final BStatus s = ( (Row) rows.get(cell.row)).point.getStatus();
        final BColor c = (BColor) s.getForegroundColor(null);
        if (c == null) { return defaultFg; }
        else { return c.toBrush(); }
      }
      catch(IndexOutOfBoundsException x)
      {
        // A row index past the end of rows falls back to the default colour instead of failing the
        // paint.
        return defaultFg;
      }
    }

    @Override
    public BBrush getBackground(Cell cell)
    {
      // Same status-driven rule as the foreground, using the status background colour.
      BBrush defaultBg = super.getBackground(cell);
      try
      {
        final BStatus s = ( (Row) rows.get(cell.row)).point.getStatus();
        final BColor c = (BColor) s.getBackgroundColor(null);
        if (c == null) { return defaultBg; }
        else { return c.toBrush(); }
      }
      catch(IndexOutOfBoundsException x)
      {
        return defaultBg;
      }
    }

    @Override
    public double getPreferredCellWidth(Cell cell)
    {
      return super.getPreferredCellWidth(cell);

    }

    public BBrush getSelectionForeground(Cell cell)
    {
      // Selected cells always use white text; the null check only guards the brush conversion.
      final BBrush selFg = BColor.white.toBrush();
      if (selFg == null) { return getForeground(cell); }
      else { return selFg; }
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      // Selected cells always use a dark slate blue background.
      final BBrush selBg = BColor.darkSlateBlue.toBrush();
      if (selBg == null) { return getBackground(cell); }
      else { return selBg; }
    }


    public void paintCell(Graphics g, Cell cell)
    {
      boolean x = false;
      boolean warn = false;

      final Row r = (Row)rows.get(cell.row);

      // Switches on root column indexes, so hiding or reordering visible columns does not change
      // which cells draw icons.
      int col = getRootColumnNumber(cell.column);
      switch (col)
      {
      	case COL_STATUS_FLAGS:
          // With a BACnet device the column shows a check only when statusFlags is wanted.
          if( isBacnet )
          {
            warn = false;    	
          }
          else
          {
            // For any non-BACnet device the cell always shows the stop icon, and painting also
            // clears the row's needStatusFlags so saveChecked can never set the facet.
            warn = true;
	    r.needStatusFlags = false;	
          }

          x = r.needStatusFlags;
          break;
        case COL_ENABLE: x= r.enabled; break;
        case COL_TREND: x = r.trend; break;
        case COL_ALARM: x = r.alarm; break;
        case COL_TOT: x = r.tot; break;
        // Text columns keep the default painting and skip the icons.
        default:
          super.paintCell(g, cell);
          return;
      }

      // Both icons are drawn at the same offset; for the status column on a non-BACnet device x is
      // false because needStatusFlags was just cleared, so only the stop icon appears.
      paintCellBackground(g, cell);
      if (warn == true) { g.drawImage(stopIcon, 10.0, 0.0); }
      if (x == true) { g.drawImage(checkIcon, 10.0, 0.0); }

    }
  }
  
  //
  // Controller
  //
  class Controller extends TableController
  {
    public void cellPressed( BMouseEvent event, int row, int col )
    {
      //Enable Save buttons
      bSave.setEnabled(true);
      // Any press on any cell enables Save and Cancel, even on columns that change nothing.
      bCancel.setEnabled(true);
      // The root column is resolved before the default handler runs, and the default handler must
      // run first so the row selection is current.
      final int logicalColumn = getRootColumnNumber(col);
      // first, call the default handler to set the row selection
      super.cellPressed(event, row, col);
      final Row selRow = (Row) rows.get(row);

      if(logicalColumn == COL_ENABLE)
      {
        selRow.toggleEnable();
      }

      // The status flags column responds only when the view was loaded for a BACnet device.
      if(isBacnet && logicalColumn == COL_STATUS_FLAGS)
      {
        selRow.toggleNeedStatusFlags();
      }

      if(logicalColumn == COL_TREND)
      {
        // While trend is off, a press opens the trend menu so a prototype can be chosen. The popup
        // is driven by a synthetic mouse event copied from this press with its own id and a final
        // flag of true. While trend is on, a press turns it off at once and drops the staged
        // history entries.
        if(!selRow.trend)
          cellPopup(new BMouseEvent(502, event.getWidget(), event.getModifiers(),
                                    event.getX(), event.getY(), event.getClickCount(), true), row, col);
        else
          selRow.toggleTrend();
      }

      // Alarm cells follow the trend rule: menu while off, immediate toggle while on.
      if(logicalColumn == COL_ALARM)
      {
        if(!selRow.alarm)
          cellPopup(new BMouseEvent(502, event.getWidget(), event.getModifiers(),
                                    event.getX(), event.getY(), event.getClickCount(), true), row, col);
        else
          selRow.toggleAlarm();
      }

      // Totalizer cells follow the same rule as trend and alarm.
      if(logicalColumn == COL_TOT)
      {
        if(!selRow.tot)
          cellPopup(new BMouseEvent(502, event.getWidget(), event.getModifiers(),
                                    event.getX(), event.getY(), event.getClickCount(), true), row, col);
        else
          selRow.toggleTot();
      }
      // The tuning policy cell always opens the policy menu; nothing is changed until an entry is
      // chosen.
      if(logicalColumn == COL_TUNING_POLICY)
      {
        cellPopup(new BMouseEvent(502, event.getWidget(), event.getModifiers(),
                                  event.getX(), event.getY(), event.getClickCount(), true), row, col);
      }

      // A left click reaches the poll frequency menu only for N2 devices. needPolFreq is set first
      // so that saveChecked writes the chosen frequency when the proxy has that property.
      if((logicalColumn == COL_POLL_FREQ) && isN2)
      {
        selRow.needPolFreq = true;
        cellPopup(new BMouseEvent(502, event.getWidget(), event.getModifiers(),
                                  event.getX(), event.getY(), event.getClickCount(), true), row, col);
      }

    }

    @Override
    public void cellPopup(BMouseEvent pMouseEvent, int row, int col) {
      // Only the columns listed below open a popup; description, enable, status flags, point type
      // and address are ignored.
      final int logicalColumn = getRootColumnNumber(col);
      if(logicalColumn == COL_TREND || logicalColumn == COL_ALARM || logicalColumn == COL_TOT
         || logicalColumn == COL_NAME || logicalColumn == COL_VALUE ||
         logicalColumn == COL_TUNING_POLICY
         || logicalColumn == COL_POLL_FREQ)
      {
        //Enable Save buttons
        bSave.setEnabled(true);
        bCancel.setEnabled(true);
        super.cellPopup(pMouseEvent, row, col);
      }
    }

    protected BMenu makePopup(TableSubject ts)
    {
      // activerow is the shared state that every popup command reads later, so it must be set here
      // before the menu is shown.
      activerow = ts.getActiveRow();
      // The menu follows the column under the mouse, mapped to its root index.
      final int logicalColumnGroup = getRootColumnNumber(getMouseOverColumn());

      final Row r = (Row) rows.get(activerow);
      final BControlPoint ptX = r.point;
      final String stringName = ptX.getType().getTypeName();

      // The point kind is taken from the type name, in the same Boolean, Numeric, Enum order as
      // elsewhere. The name and value columns get the point's action menu, while the extension
      // columns get the menu built for that kind.
      if(stringName.indexOf("Boolean")>-1)
      {
        switch (logicalColumnGroup)
        {
          case COL_NAME:
            return getPointActionMenu(ptX);
          case COL_VALUE:
            return getPointActionMenu(ptX);
          case COL_TREND:
            return trendBooleanMenu;
          case COL_ALARM:
            return alarmBooleanMenu;
          case COL_TOT:
            return totBooleanMenu;
          case COL_TUNING_POLICY:
            return tuningPolicyMenu;
          case COL_POLL_FREQ:
            return pollFreqMenu;
        }
      }
      else if(stringName.indexOf("Numeric")>-1)
      {
        switch (logicalColumnGroup)
        {
          case COL_NAME:
            return getPointActionMenu(ptX);
          case COL_VALUE:
            return getPointActionMenu(ptX);
          case COL_TREND:
            return trendNumericMenu;
          case COL_ALARM:
            return alarmNumericMenu;
          case COL_TOT:
            return totNumericMenu;
          case COL_TUNING_POLICY:
            return tuningPolicyMenu;
          case COL_POLL_FREQ:
            return pollFreqMenu;
        }
      }
      else if(stringName.indexOf("Enum")>-1)
      {
        switch (logicalColumnGroup)
        {
          case COL_NAME:
            return getPointActionMenu(ptX);
          case COL_VALUE:
            return getPointActionMenu(ptX);
          case COL_TREND:
            return trendEnumMenu;
          case COL_ALARM:
            return alarmEnumMenu;
          case COL_TOT:
            return totEnumMenu;
          case COL_TUNING_POLICY:
            return tuningPolicyMenu;
          case COL_POLL_FREQ:
            return pollFreqMenu;
        }
      }

      // Null means no popup: for other columns, or for a point whose type name holds none of the
      // three words.
      return null;
    }

    public void cellDoubleClicked(BMouseEvent pMouseEvent, int row, int col)
    {
      // A double-click on any column opens the point itself in the shell through its nav ord.
      final Row r = (Row) rows.get(row);
      final BComponent comp = r.point;
      BWbShell shell = getWbShell();

      if(comp != null && shell != null)
      {
        final HyperlinkInfo info = new HyperlinkInfo(comp.getNavOrd(), pMouseEvent);
        shell.hyperlink(info);
      }
    }

  }
  //
  // Row class - holds point, selected alarm & trend extensions
  //
  class Row
  {
    /**
     * Appended to every slot name used when a prototype copy is added to a point.
     */
    static final String QUESTIONMARK = "?";

    /** This is used to return the character for Numeric ("N"),
     *  Boolean  ("B"), Enum ("E") or unknown ("U").
     */
    char getPtTypeChar(String typeName) {
      // Nested switches on indexOf, where -1 means not found, so the checks run Boolean, Enum,
      // then Numeric. A type name of "BooleanWritable" gives 'B', "NumericWritable" gives 'N', and
      // "StringPoint" gives 'U'.
      switch(typeName.indexOf("Boolean")) {
        case -1: // The type is not Boolean
          switch(typeName.indexOf("Enum")) {
            case -1: // Type is not Enum
              switch(typeName.indexOf("Numeric")) {
                case -1: // Type is unknown
                  return 'U';
                default: // Type is Numeric
                  return 'N';
              }
            default: // Type is Enum
              return 'E';
          }
        default:// Type is Boolean
          return 'B';
      }
    }

    /**
     * Compares proxyExt against a fixed list of N2 and S91 proxy type names through
     * ReflectUtils.isType; proxyExt must already be set, which the Row constructor does before
     * calling it.
     */
    boolean isN2ProxyExt() {
      boolean result = false;

      if( ReflectUtils.isType(proxyExt, "JciN2BBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciN2BEnumProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciN2BNumericProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciN2OBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciN2OEnumProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciN2ONumericProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciS91BooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciS91EnumProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "JciS91NumericProxyExt"))
        result = true;

      return result;
    }

    /**
     * Same name-based test for the three LON proxy types.
     */
    boolean isLonProxyExt() {
      boolean result = false;

      if( ReflectUtils.isType(proxyExt, "LonBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "LonEnumProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "LonFloatProxyExt"))
        result = true;

      return result;
    }

    /**
     * Same name-based test for the three BACnet proxy types; the constructor uses it to read
     * statusFlags, description and objectId.
     */
    boolean isBacnetProxyExt() {
      boolean result = false;

      if( ReflectUtils.isType(proxyExt, "BacnetBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "BacnetEnumProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "BacnetNumericProxyExt"))
        result = true;

      return result;
    }

    /**
     * Same name-based test for the eight Modbus client and server proxy types.
     */
    boolean isModbusProxyExt() {
      boolean result = false;

      if( ReflectUtils.isType(proxyExt, "ModbusClientBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusClientEnumBitsProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusClientNumericBitsProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusClientRegisterBitProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusClientStringProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusClientNumericProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusServerBooleanProxyExt"))
        result = true;
      else if( ReflectUtils.isType(proxyExt, "ModbusServerNumericProxyExt"))
        result = true;

      return result;
    }

    void updateIcons() {
      // collect the point's non-proxy extensions
      BPointExtension[] children = (BPointExtension[])point.getChildren(BPointExtension.class);
      Array extensions = new Array(BPointExtension.class);
      for(int i = 0; i < children.length; i++ ) {
        BPointExtension extens = children[i];
        if (!(extens instanceof BProxyExt)) {
          extensions.add(extens);
        }
      }
    }
    /**
     * toggleEnable
     * toggle the enable column and save flag
     */
    void toggleEnable()
    {
      // Only the row flag changes here; saveChecked writes it to the proxy's enabled property.
      // setModified marks the view as having unsaved changes.
      enabled = !enabled;
      setModified();
      table.repaint();
    }

    /**
     * toggleTrend
     * toggle the trend column and save flag
     */
    void toggleTrend()
    {
      // trendText mirrors the flag as "true" or "false" for the table.
      trend = !trend;
      trendText = "" + trend;
      // Turning trend off drops every staged history prototype from the row's lists. History
      // extensions already on the point are removed later by removeExtensions during save.
      if (trend == false) {
        // need to delete all trend extensions
        removeExtsOfType(ALL_HISTORY_EXTS);
      }
      setModified();
      table.repaint();
    }

    /**
     * toggleAlarm
     * toggle the alarm column and save flag
     */
    void toggleAlarm()
    {
      // Same pattern as toggleTrend, but for staged alarm extensions.
      alarm = !alarm;
      alarmText = "" + alarm;
      if (alarm == false) {
        // need to delete all alarm extensions
        removeExtsOfType(ALL_ALARM_EXTS);
      }
      setModified();

      table.repaint();
    }

    /**
     * toggleTot
     * toggle the totalization column and save flag
     */
    void toggleTot()
    {
      // Same pattern for totalizers; ALL_TOT_EXTS removes both the numeric and discrete kinds.
      tot = !tot;
      totText = "" + tot;
      if (tot == false) {
        // need to delete all tot extensions
        removeExtsOfType(ALL_TOT_EXTS);
      }
      setModified();

      table.repaint();
    }

    void toggleTuningPolicy() {
      // notDefaultPolicy is recomputed from the staged name, so choosing defaultPolicy from the
      // menu makes saveChecked write defaultPolicy again.
      if (selectedTuningPolicyName.equals("defaultPolicy")) {
        notDefaultPolicy = false;
      } else {
        notDefaultPolicy = true;
      }
      setModified();

      table.repaint();
    }

    void togglePollFrequency() {
      // The frequency was already stored by doPollFrequencyCommand; this only marks the view
      // modified and repaints.
      setModified();
      table.repaint();
    }

    void toggleNeedStatusFlags()
    {
      // Uses the view-wide BACnet flag, not this row's proxy type, so no rows change on non-BACnet
      // devices.
      if(isBacnet)
      {
        needStatusFlags = !needStatusFlags;

        setModified();
        table.repaint();
      }
    }

    /**
     * copyAlarmFromPrototype
     *
     * @param ptePrototype BPointExtension
     * @param name String
     */
    void copyAlarmFromPrototype(BPointExtension ptePrototype, String name) {
      // A fresh alarm extension receives every property of the prototype, and the copy is added
      // under the escaped name plus "?". A second add under the same name on the same point would
      // collide.
      BAlarmSourceExt ptAlm = new BAlarmSourceExt();
      ptAlm = (BAlarmSourceExt) copyFromProto(ptAlm, ptePrototype);
      this.point.add(name + QUESTIONMARK, ptAlm);
    }

    /**
     * copyTrendFromPrototype
     *
     * @param ptePrototype BPointExtension
     * @param name String
     */
    void copyTrendFromPrototype(BPointExtension ptePrototype, String name) {
      // The exact history class is picked by an instanceof chain so the copy has the same class as
      // the prototype. Every copy is enabled after copying, whatever the prototype's enabled
      // value.
      if (ptePrototype instanceof BNumericIntervalHistoryExt) {
        BNumericIntervalHistoryExt ptTrend = new BNumericIntervalHistoryExt();
        ptTrend = (BNumericIntervalHistoryExt) copyFromProto(ptTrend,
            ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else if (ptePrototype instanceof BNumericCovHistoryExt) {
        BNumericCovHistoryExt ptTrend = new BNumericCovHistoryExt();
        ptTrend = (BNumericCovHistoryExt) copyFromProto(ptTrend, ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else if (ptePrototype instanceof BBooleanIntervalHistoryExt) {
        BBooleanIntervalHistoryExt ptTrend = new BBooleanIntervalHistoryExt();
        ptTrend = (BBooleanIntervalHistoryExt) copyFromProto(ptTrend,
            ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else if (ptePrototype instanceof BBooleanCovHistoryExt) {
        BBooleanCovHistoryExt ptTrend = new BBooleanCovHistoryExt();
        ptTrend = (BBooleanCovHistoryExt) copyFromProto(ptTrend, ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else if (ptePrototype instanceof BEnumIntervalHistoryExt) {
        BEnumIntervalHistoryExt ptTrend = new BEnumIntervalHistoryExt();
        ptTrend = (BEnumIntervalHistoryExt) copyFromProto(ptTrend, ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else if (ptePrototype instanceof BEnumCovHistoryExt) {
        BEnumCovHistoryExt ptTrend = new BEnumCovHistoryExt();
        ptTrend = (BEnumCovHistoryExt) copyFromProto(ptTrend, ptePrototype);
        ptTrend.setEnabled(true);
        this.point.add(name + QUESTIONMARK, ptTrend);
      } else {
        // A history type outside the six handled classes is only reported on the console; nothing
        // is added.
        System.out.println("Error in type of history extension " +
                           ptePrototype.getType().getTypeInfo().getTypeClassName());
      }
    }

    /**
     * copyTotFromPrototype
     *
     * @param ptePrototype BPointExtension
     * @param type String ("N" numeric, "D" discrete)
     * @param name String
     */
    void copyTotFromPrototype(BPointExtension ptePrototype, String type, String name) {
      // "N" builds a numeric and "D" a discrete totalizer. The slot name has a fixed suffix, so
      // the name Numeric gives NumericNumericTotalization? on the point.
      if (type.equals("N")) {
        try {
          //numeric
          BNumericTotalizerExt ptTot = new BNumericTotalizerExt();
          ptTot = (BNumericTotalizerExt) copyFromProto(ptTot, ptePrototype);
          this.point.add(name + "NumericTotalization" + QUESTIONMARK, ptTot);
        } catch (Exception e) {
          // A failed copy or add, such as a slot name already taken, is printed and skipped so the
          // rest of the save continues.
          System.out.println("could not add numeric totalizer " +
                             ( (BComponent) ptePrototype).getName());
        }
      } else if (type.equals("D")) {
        try {
          //discrete
          BDiscreteTotalizerExt ptTot = new BDiscreteTotalizerExt();
          ptTot = (BDiscreteTotalizerExt) copyFromProto(ptTot, ptePrototype);
          this.point.add(name + "DiscreteTotalization" + QUESTIONMARK, ptTot);
        } catch (Exception e) {
          System.out.println("could not add discrete totalizer " +
                             ( (BComponent) ptePrototype).getName());
        }
      } else {
        System.out.println("Error in type of totalization extension " +
                           ptePrototype.getType().getTypeInfo().getTypeClassName());
      }
    }

    /**
     * removeExtsOfType
     *
     * @param extensionType int
     */
    void removeExtsOfType(int extensionType) {
      // ALL_EXTS empties both staged lists at once.
      if (extensionType == ALL_EXTS) {
        // clearing the lists removes all selected extensions
        selectedExtensions.clear();
        selectedExtensionNames.clear();
      } else {

        // The other codes drain both lists from the front in step and keep only entries not of the
        // given kind, then install the kept entries as the new lists. Staged [alarmA, trendB,
        // alarmC] with ALL_ALARM_EXTS leaves [trendB], with names kept in the same order. An
        // unknown code keeps nothing.
        BPointExtension ext;
        String name;
        // create a new list of extensions that don't remove any of the type
        Array extensions = new Array(BPointExtension.class);
        Array names = new Array(String.class);

        // while not empty of the build array
        while (true) {
          // if the original array is empty, replace it with the built array
          if (selectedExtensions.isEmpty()) {
            this.selectedExtensions = extensions;
            this.selectedExtensionNames = names;
            return; // we are done
          }

          // get an extension
          ext = (BPointExtension) selectedExtensions.remove(0);
          name = (String) selectedExtensionNames.remove(0);
          // should it be added to the new list?
          switch (extensionType) {
            case ALL_ALARM_EXTS:
              if (! (ext instanceof BAlarmSourceExt)) {
                extensions.add(ext);
                names.add(name);
              }
              break;
            case ALL_HISTORY_EXTS:
              if (! (ext instanceof BHistoryExt)) {
                extensions.add(ext);
                names.add(name);
              }
              break;
            case ALL_TOT_EXTS:
              if (! (ext instanceof BNumericTotalizerExt) &&
                  ! (ext instanceof BDiscreteTotalizerExt)) {
                extensions.add(ext);
                names.add(name);
              }
              break;
            default:
          }
        }
      }
    }

    /**
     * Writes one row's staged state to its point during doSaveValue. Only the enabled write uses
     * the transaction context passed in; the remaining changes use plain calls.
     */
    void saveChecked(Context cx)
    {
      BPointExtension ext;
      Context context = cx;
      this.proxyExt.setBoolean(BProxyExt.enabled, this.enabled, context);

      String name = null;
      // Draining the lists means a second save does not copy the same prototypes again. Each entry
      // is copied only if its column is still on; alarms check the flag inside saveAlarm.
      while ( ! (selectedExtensions.isEmpty())) {
        ext = (BPointExtension) selectedExtensions.remove(0);
        name = (String) this.selectedExtensionNames.remove(0);
        if (ext instanceof BAlarmSourceExt) {
          saveAlarm(ext, name);
        } else if (ext instanceof BHistoryExt && (trend == true)) {
          copyTrendFromPrototype(ext, name);
        } else if (ext instanceof BDiscreteTotalizerExt && tot) {
          copyTotFromPrototype(ext, "D", name);
        } else if (ext instanceof BNumericTotalizerExt && tot) {
          copyTotFromPrototype(ext, "N", name);
        }
      }
      // Runs after the copies, so for kinds switched off every extension of that kind is removed,
      // even ones just considered; kinds switched on keep both old and new extensions.
      this.removeExtensions();

      // For BACnet devices the statusFlags facet is added as true or removed from the point's
      // facets, depending on needStatusFlags.
      if(isBacnet)
      {
        if(needStatusFlags)
        {
          //set the status flags
          BBoolean statusFlagsFacet = BBoolean.make(true);
          BFacets newFacets = BFacets.make(this.point.getFacets(), "statusFlags", statusFlagsFacet);
          point.setFacets(newFacets);
        }
        else
        {
          // just remove the facet
          BFacets newFacets = BFacets.makeRemove(this.point.getFacets(), "statusFlags");
          point.setFacets(newFacets);
        }
      }

      // The staged policy name is written only when it is not defaultPolicy; otherwise
      // defaultPolicy is written explicitly.
      if (notDefaultPolicy) {
        proxyExt.setTuningPolicyName(selectedTuningPolicyName);
      } else {
        proxyExt.setTuningPolicyName("defaultPolicy");
      }

      // pollFrequency is written only when a poll frequency applies to this row and the proxy
      // actually has that property.
      if(needPolFreq && ReflectUtils.hasProperty(proxyExt, "pollFrequency"))
      {   //Set the proxy ext pollFrequency
       ReflectUtils.setPropertyValue(proxyExt, "pollFrequency", pollFreq);
      }

    }

    /**
     * removeExtension
     * remove any extensions compliant with the check box settings
     */
    protected void removeExtensions() {

      // Every alarm extension on the point is removed and the cached alarmExt cleared; a failure
      // during removal still clears the cache.
      if (alarm == false) {
        try {
          // delete
          Object[] aray = this.point.getChildren(BAlarmSourceExt.class);
          for (int i = 0; i < aray.length; i++)
            this.point.remove( (BAlarmSourceExt) aray[i]);
          this.alarmExt = null;
        } catch (Exception e) {
          alarmExt = null;
        }
      }

      // Same for history extensions when trend is off.
      if (trend == false) {
        try {
          // delete
          Object[] aray = this.point.getChildren(BHistoryExt.class);
          for (int i = 0; i < aray.length; i++)
            this.point.remove( (BHistoryExt) aray[i]);
          this.historyExt = null;
        } catch (Exception e) {
          historyExt = null;
        }

      }

      // Both totalizer kinds are removed when tot is off, each in its own try so one failure does
      // not stop the other.
      if (tot == false) {
        try {
          // delete
          Object[] aray = this.point.getChildren(BDiscreteTotalizerExt.class);
          for (int i = 0; i < aray.length; i++)
            this.point.remove( (BDiscreteTotalizerExt) aray[i]);
          this.disTotExt = null;
        } catch (Exception e) {
          disTotExt = null;
        }

        try {
          // delete
          Object[] aray = this.point.getChildren(BNumericTotalizerExt.class);
          for (int i = 0; i < aray.length; i++)
            this.point.remove( (BNumericTotalizerExt) aray[i]);
          numTotExt = null;
        } catch (Exception e) {
          numTotExt = null;
        }
      }

    }

    /**
     * saveAlarm
     * Save alarm extension settings
     */
    protected void saveAlarm(BPointExtension extension, String name)
    {
      //save alarm extension
      if (alarm == true) {
        // The alarm prototype is copied only while the alarm column is on.
        copyAlarmFromPrototype(extension, name);
      }
    }

    /**
     * saveTrend
     * Save trend extension settings
     */
    protected void saveTrend(BPointExtension extension, String name)
    {
      // save trend extension
      if (trend == true) {
        // Same guard as saveAlarm but for trends; saveChecked applies the trend check inline.
        copyTrendFromPrototype(extension, name);
      }
    }

    /**
     * saveTot
     * Save totalizer extension settings
     */
    protected void saveTot(BPointExtension extension, String type, String name)
    {
      // save totalizer extension
      if (tot == true) {
        // Same guard for totalizers, with type "N" or "D" passed through to copyTotFromPrototype.
        copyTotFromPrototype(extension, type, name);
      }
    }

    /**
     * Links srcProp of src to dstProp of dst only if dst.checkLink accepts the pair. Rejection and
     * any thrown error are printed to the console, not raised to the caller.
     */
    protected void doLink(BComponent src, String srcProp,
                          BComponent dst, String dstProp) {
      Slot srcSlot;
      Slot dstSlot;
      try {
        srcSlot = src.getSlot(srcProp);
        dstSlot = dst.getSlot(dstProp);
        LinkCheck lc = dst.checkLink(src, srcSlot, dstSlot, null);
        if (lc.isValid()) {
          final BLink l = dst.makeLink(src, srcSlot, dstSlot, null);
          dst.add(null, l);
        } else {
          System.out.println(
              "doLink was not Valid, reason = " +
              lc.getInvalidReason() + ", source = " + src + ", target = " + dst);
        }
      } catch (Exception ex) {
        System.out.println("Link failed: " + ex.getMessage());
      }
    }

    /**
     * Builds a transition bits value of 1 when alarm is on and 0 otherwise.
     */
    BAlarmTransitionBits toAlarmTransitionBits()   {
      return BAlarmTransitionBits.make( alarm ? 1 : 0 );
    }

    //
    // Row fields
    //
    BControlPoint point;
    //Store the points folder
    BPointFolder pointFolder;

    /**
     * The proxy extension of the point; set once in the constructor, and every network-type test
     * and save step reads it.
     */
    BProxyExt proxyExt;
    /**
     * Prototype extensions staged for this row, paired by index with selectedExtensionNames.
     */
    Array selectedExtensions;
    Array selectedExtensionNames;
    /**
     * Staged tuning policy name, from the proxy at load and replaced by menu choices.
     */
    String selectedTuningPolicyName;
    /**
     * The history, alarm and totalizer fields cache the first extension of each kind found at
     * load; removeExtensions clears them.
     */
    BHistoryExt historyExt;
    BAlarmSourceExt alarmExt;
    BDiscreteTotalizerExt disTotExt;
    BNumericTotalizerExt numTotExt;
    /**
     * 'N', 'B', 'E' or 'U' from getPtTypeChar; drives the row icon and the totalizer lookup.
     */
    char ptTypeChar;
    BFacets schFacet;

    /**
     * Full type name of the point, shown in the point type column and used for sorting.
     */
    String ptType;
    //statusFlags boolean facet
    boolean needStatusFlags;
    //Enabled Interface Button
    boolean enabled;
    //trend extensions
    boolean trend;
    /**
     * Table text for the trend column: "true", "false" or the lexicon default when no history was
     * found.
     */
    String trendText;
    //alarm extensions
    boolean alarm;
    String alarmText;
    //Totalize extensions
    boolean tot;
    String totText;
    //schedule facets
    boolean sched;
    String schedText;
    //Use non default tuning policy.
    boolean notDefaultPolicy;
    //point description
    String longName;
    //network point type
    String npt;
    //network point address
    String npaText;
    //poll frequency
    boolean needPolFreq;
    /**
     * Staged poll frequency; normal unless the proxy supplied one.
     */
    BPollFrequency pollFreq;
    double prefWidth;

    /**
     * Row
     *
     * @param controlPoint BControlPoint
     * @param classicView boolean
     */
    Row(BControlPoint controlPoint, boolean classicView) {
      // Defaults must be in place first: the lists, defaultPolicy and a normal poll frequency,
      // which the proxy reads below may override.
      initRowFields();

      // Set whenever a network-specific block finds a description or address; when it stays false,
      // the fallback below replaces description and address.
      boolean keepGoing = false;
      BValue temp;
      this.point = controlPoint;
      this.pointFolder = null;
      if(classicView == true )
      {
        if( point.getParent().getParent() instanceof BPointFolder) {
          pointFolder = (BPointFolder) point.getParent().getParent();
        }
      }
      // The point's proxy must be a BProxyExt, or this cast throws and the row is not built.
      this.proxyExt = (BProxyExt) controlPoint.getProxyExt();

      this.enabled = proxyExt.getEnabled();
      selectedTuningPolicyName = this.proxyExt.getTuningPolicyName();
      if (selectedTuningPolicyName.equals("defaultPolicy")) {
        notDefaultPolicy = false;
      } else {
        notDefaultPolicy = true;
      }
      this.needPolFreq = false;

      // N2 and S91 proxies supply description, network point type and address, plus a poll
      // frequency when the property exists.
      if (isN2ProxyExt() == true) {
        temp = ReflectUtils.getPropertyGeneralValue(proxyExt, "longName");
        if (temp != null) {
          this.longName = temp.toString();
          keepGoing = true;
        }

        temp = ReflectUtils.getPropertyValue(proxyExt, "networkPointType");
        if (temp != null) {
          this.npt = temp.toString();
        }

        temp = ReflectUtils.getPropertyValue(proxyExt, "networkPointAddress");
        if (temp != null) {
          this.npaText = temp.toString();
        }
        //N2 poll frequency properties
        temp = ReflectUtils.getPropertyValue(proxyExt, "pollFrequency");
        if(temp != null) {
          needPolFreq = true;
          pollFreq = (BPollFrequency)temp;
        }
      }

      // Modbus proxies supply the absolute address and poll frequency. The description comes from
      // the BJciProxyPointMixin, and is empty when the mixin is missing or its description is
      // empty.
      if (isModbusProxyExt() == true) {   //Modbus server/client proxy ext

        temp = ReflectUtils.getPropertyValue(proxyExt, "absoluteAddress");
        if(temp != null) {
          this.npaText = temp.toString();
	  keepGoing = true;
        }
        //Modbus poll frequency properties
        temp = ReflectUtils.getPropertyValue(proxyExt, "pollFrequency");
        if(temp != null) {
          needPolFreq = true;
          pollFreq = (BPollFrequency)temp;
        }

        String modbusLongName = ""; 
        String description;
        try {
          BJciProxyPointMixin jpm = (BJciProxyPointMixin) proxyExt.getMixIn(
                    BJciProxyPointMixin.TYPE);
          description = jpm.getDescription();
          if (description != null && description.length() > 0) {
            modbusLongName = description;
           }
        } catch (Exception e) {
          modbusLongName = "";
        }
        this.longName = modbusLongName;
      }

      // LON proxies use the unescaped target component as description and the friendly target name
      // as address.
      if(isLonProxyExt() == true)
      {
        temp = ReflectUtils.getPropertyValue(proxyExt, "targetComp");
        if(temp != null)
        {
          this.longName = SlotPath.unescape(temp.toString());
          keepGoing = true;
        }

        temp = ReflectUtils.getPropertyValue(proxyExt, "targetName");
        if(temp != null)
        {
          this.npaText = TextUtil.toFriendly(temp.toString());
        }
      }

      // set the status flags
      if( isBacnetProxyExt() == true )
      {
        // The facet is read with false as the default, so a point without statusFlags starts
        // unchecked.
        if( point.getFacets().getb("statusFlags", false) )
        {
          needStatusFlags = true;
        }
        else
        {
          needStatusFlags = false;
        }

        // Description comes from the mixin when it is non-empty, otherwise from the propertyId
        // text; a failure leaves it empty.
        String description = "";
        try {
          BJciProxyPointMixin jpm = (BJciProxyPointMixin) proxyExt.getMixIn(
                    BJciProxyPointMixin.TYPE);
          description = jpm.getDescription();
          if (description != null && description.length() > 0) {
    	       keepGoing = true;
          } else {
             temp = ReflectUtils.getPropertyValue(proxyExt, "propertyId");
             if(temp != null)
             {
             description = temp.toString();
             keepGoing = true;
             }
          }
        } catch (Exception e) {
          description = "";
        }
          this.longName = description;

          // The objectId text, such as analogValue:5, fills the address column.
          temp = ReflectUtils.getPropertyValue(proxyExt, "objectId");
          if(temp != null)
          {
            this.npaText = temp.toString();
          }

      }
      // With nothing found above, the description is taken from the mixin and the address is
      // empty. A Modbus description read earlier is replaced this way when no address was found.
      if (keepGoing == false) {
        String pd = "";
        //try extension
        try {
          BJciProxyPointMixin jpm = (BJciProxyPointMixin) proxyExt.getMixIn(
                    BJciProxyPointMixin.TYPE);
          pd = jpm.getDescription();
        } catch (Exception e) {
          pd = "";
        }
          this.longName = pd;
          this.npaText = "";
        

      }
      // set the point type
      String stypeName = this.point.getType().getTypeName();
      this.ptType = stypeName;
      this.ptTypeChar = getPtTypeChar(stypeName);

        // getChildren returns an empty array when the point has no history extension, so index 0
        // throws and the catch sets trend false and the lexicon default text.
        try {
          Object[] aray = this.point.getChildren(BHistoryExt.class);
          this.historyExt = (BHistoryExt) aray[0];
          trend = ( (this.historyExt != null));
          trendText = "" + trend;
        } catch (Exception e) {
          trend = false;
          trendText = BJciSlickPointManager.lex.getText(
              "JciSlickPointManager.valueDefault");
        }
      //Try an alarm
        try {
          // alarm is on only when the first alarm extension has a non-zero alarm enable mask.
          // Without an alarm extension, alarm stays false and the text becomes the lexicon
          // default.
          Object[] aray = this.point.getChildren(BAlarmSourceExt.class);
          this.alarmExt = (BAlarmSourceExt) aray[0];
          alarm = (this.alarmExt.getAlarmEnable().getBits() != 0);
          alarmText = "" + alarm;
        } catch (Exception e) {
          alarmText = BJciSlickPointManager.lex.getText(
              "JciSlickPointManager.valueDefault");
        }
      //Try a totalization extension
        try {
          // The caches and flag are reset first, so a missing extension leaves tot false.
          this.disTotExt = null;
          this.numTotExt = null;
          tot = false;
          switch (this.ptTypeChar) {
            case 'N':
              // Numeric points look for a numeric totalizer; Enum and Boolean points look for a
              // discrete one.
              Object[] ga = this.point.getChildren(BNumericTotalizerExt.class);
              this.numTotExt = (BNumericTotalizerExt) ga[0];
              if(this.numTotExt != null)
              {
                tot = true;
              }
              totText = "" + tot;
              break;
              case 'E':
                Object[] aray = this.point.getChildren(BDiscreteTotalizerExt.class);
                this.disTotExt = (BDiscreteTotalizerExt) aray[0];
                if(this.disTotExt != null)
                {
                  tot = true;
                }
                totText = "" + tot;
                break;
               case 'B':
                Object[] gb = this.point.getChildren(BDiscreteTotalizerExt.class);
                this.disTotExt = (BDiscreteTotalizerExt) gb[0];
                if(this.disTotExt != null)
                {
                  tot = true;
                }
                totText = "" + tot;
                break;
            default:
              totText = BJciSlickPointManager.lex.getText(
                  "JciSlickPointManager.valueDefault");
              break;
          }
          // This overwrites the text set in each case, so a 'U' point also shows "false". Only the
          // exception path, when no totalizer exists, keeps the lexicon default.
          totText = "" + tot;
        } catch (Exception e) {
          totText = BJciSlickPointManager.lex.getText(
              "JciSlickPointManager.valueDefault");
        }
    }

    protected void initRowFields() {
      // Fresh, empty staged lists for each row, so rows never share selections.
      this.selectedExtensions = new Array(BPointExtension.class);
      this.selectedExtensionNames = new Array(String.class);
      selectedTuningPolicyName = "defaultPolicy";
      pollFreq = BPollFrequency.normal;
    }
  }

  //
  // event handler
  //
  public void handleComponentEvent(BComponentEvent event) {
    // Any event from the registered device extension only repaints; rows are not rebuilt, so new
    // or removed points show up after a reload.
    table.repaint();
  }

  //
  // Comparators
  //

  static final Comparator ptNameComparatorAscending
  = new Comparator() {
    public final int compare(Object o1, Object o2) {
      // Sorts by slot name, not by the display name shown in the column.
      String n1 = ((Row) o1).point.getName();
      String n2 = ((Row) o2).point.getName();
      return n1.compareTo(n2);
    }
  };
  static final Comparator ptNameComparatorDecending = new Comparator() {
    public final int compare(Object o1, Object o2) {
      String n1 = ((Row) o1).point.getName();
      String n2 = ((Row) o2).point.getName();
      return n2.compareTo(n1);
    }
  };

  static final Comparator ptDescComparatorAscending
  = new Comparator() {
    public final int compare(Object o1, Object o2) {
      // Sorts by the row's description text.
      String n1 = ((Row) o1).longName;
      String n2 = ((Row) o2).longName;
      return n1.compareTo(n2);
    }
  };
  static final Comparator ptDescComparatorDecending = new Comparator() {
    public final int compare(Object o1, Object o2) {
      String n1 = ((Row) o1).longName;
      String n2 = ((Row) o2).longName;
      return n2.compareTo(n1);
    }
  };

  static final Comparator ptTypeComparatorAscending
  = new Comparator() {
    public final int compare(Object o1, Object o2) {
      // Sorts by full point type name.
      String n1 = ((Row) o1).ptType;
      String n2 = ((Row) o2).ptType;
      return n1.compareTo(n2);
    }
  };
  static final Comparator ptTypeComparatorDecending = new Comparator() {
    public final int compare(Object o1, Object o2) {
      String n1 = ((Row) o1).ptType;
      String n2 = ((Row) o2).ptType;
      return n2.compareTo(n1);
    }
  };

  static final Comparator ptAddrComparatorAscending
  = new Comparator() {
    public final int compare(Object o1, Object o2) {
      int val = 0;
      String n1 = ((Row) o1).npaText;
      String n2 = ((Row) o2).npaText;
      // When both addresses parse as integers they compare as numbers, so 9 comes before 10. If
      // either fails to parse, plain string order applies, where "AV:10" sorts before "AV:9"
      // because '1' is lower than '9'.
      try {
        val = (Integer.valueOf(n1)).compareTo(Integer.valueOf(n2));
      } catch (NumberFormatException nfe) {
        val = n1.compareTo(n2);
      }
      return val;
    }
  };
  static final Comparator ptAddrComparatorDecending = new Comparator() {
    public final int compare(Object o1, Object o2) {
      int val = 0;
      String n1 = ((Row) o1).npaText;
      String n2 = ((Row) o2).npaText;
      try {
        // The descending form swaps the operands in both the numeric and the string comparison.
        val = ( (Integer.valueOf(n2))).compareTo(Integer.valueOf(n1));
      } catch (NumberFormatException nfe) {
        val = n2.compareTo(n1);
      }
      return val;
    }
  };

  static final Comparator ptValueComparatorAscending
  = new Comparator() {
    public final int compare(Object o1, Object o2) {
      // Compares the points' toString text, the same text shown in the value column.
      String n1 = ((Row) o1).point.toString();
      String n2 = ((Row) o2).point.toString();
      return n1.compareTo(n2);
    }
  };
  static final Comparator ptValueComparatorDecending = new Comparator() {
    public final int compare(Object o1, Object o2) {
      String n1 = ((Row) o1).point.toString();
      String n2 = ((Row) o2).point.toString();
      return n2.compareTo(n1);
    }
  };

  /**
   * Icons drawn by CellRenderer.paintCell: a check for true flags, stop for status flags on
   * non-BACnet devices.
   */
  static final BImage checkIcon = BImage.make("module://icons/x16/ok.png");
  static final BImage stopIcon = BImage.make("module://icons/x16/stop.png");

  /**
   * Root column indexes used by Model, CellRenderer and Controller. The order on screen is decided
   * by the DynamicTableModel, not by these numbers.
   */
  static final int COL_NAME = 0;
  static final int COL_LONGNAME = 1;
  static final int COL_VALUE = 2;
  static final int COL_ENABLE = 3;
  static final int COL_TREND = 4;
  static final int COL_ALARM = 5;
  static final int COL_TOT = 6;
  /**
   * Point type and address sit at 10 and 11, after the tuning policy (7), status flags (8) and
   * poll frequency (9) columns.
   */
  static final int COL_NPT        = 10; // the network point type(analog, binary, multi-state, etc)
  static final int COL_NPA        = 11; // the network point address(absolute address number in the device)
  /**
   * Matches the 12 returned by Model.getColumnCount.
   */
  static final int MAX_COLUMN_COUNT = 12;
  static final int COL_STATUS_FLAGS = 8;
  static final int COL_TUNING_POLICY = 7;
  static final int COL_POLL_FREQ = 9;

  /**
   * Shared lexicon for every label in the view; Row reaches it through the class name.
   */
  protected static UiLexicon lex = new UiLexicon(BJciSlickPointManager.class);
  static final BImage defaultIcon = BImage.make("module://icons/x16/object.png");

  // types of extensions
  final static int ALL_EXTS = 0;
  /**
   * Kind codes for removeExtsOfType; ALL_EXTS (0) clears everything.
   */
  final static int ALL_ALARM_EXTS = 1;
  final static int ALL_HISTORY_EXTS = 2;
  final static int ALL_TOT_EXTS = 3;

  /**
   * Replaced by each makeButtonPane call, which doLoadValue makes on every load, so these always
   * point to the buttons on screen.
   */
  BAbstractButton bSave;
  BAbstractButton bCancel;
  BAbstractButton bTuning;

  /**
   * The component doSaveValue runs its transaction on and that doLoadValue registers for events;
   * it stays from one load to the next.
   */
  BPointDeviceExt deviceExt;
   /**
    * Set by makeTuningPolicyMenu from deviceExt.
    */
   BDeviceNetwork  network;
  BTable table;
  BTitlePane titlePane;
  String deviceName;
  /**
   * View-wide network flags set by doLoadValue; they control the status flags column, the poll
   * frequency column and which menus are built.
   */
  boolean isBacnet = false;
  boolean isN2 = false;
  boolean isModbus = false;//modbus server or client

  //
  // instance data
  //
  Array rows = new Array(Row.class);

  /**
   * Makes the menus get built only on the first successful load; later loads reuse them.
   */
  protected boolean setupRightClickMenus = false;
  protected Command newCmd;
  protected Command saveCmd;
  protected Command cancelCmd;
  protected Command tuningCmd;
  
  public Command[] ptExtCmds;
  /**
   * One command list and one menu for each pair of point kind (Numeric, Boolean, Enum) and
   * extension kind (alarm, totalizer, trend), all filled by makePtExtCmds.
   */
  public Array alarmNumericPtExtCmds = new Array(PtExtension.class);
  public Array totNumericPtExtCmds = new Array(PtExtension.class);
  public Array trendNumericPtExtCmds = new Array(PtExtension.class);
  public BMenu alarmNumericMenu = new BMenu();
  public BMenu totNumericMenu = new BMenu();
  public BMenu trendNumericMenu = new BMenu();

  public Array alarmBooleanPtExtCmds = new Array(PtExtension.class);
  public Array totBooleanPtExtCmds = new Array(PtExtension.class);
  public Array trendBooleanPtExtCmds = new Array(PtExtension.class);
  public BMenu alarmBooleanMenu = new BMenu();
  public BMenu totBooleanMenu = new BMenu();
  public BMenu trendBooleanMenu = new BMenu();

  public Array alarmEnumPtExtCmds = new Array(PtExtension.class);
  public Array totEnumPtExtCmds = new Array(PtExtension.class);
  public Array trendEnumPtExtCmds = new Array(PtExtension.class);
  public BMenu alarmEnumMenu = new BMenu();
  public BMenu totEnumMenu = new BMenu();
  public BMenu trendEnumMenu = new BMenu();
  
  /**
   * Filled once from the network's policy map by makeTuningPolicyMenu.
   */
  public BMenu tuningPolicyMenu = new BMenu();

  /**
   * Filled by makePollFreqMenu only when the first load is an N2 or Modbus device.
   */
  public BMenu pollFreqMenu     = new BMenu();

  /**
   * Row index stored by makePopup and read by every popup command.
   */
  int activerow;
  boolean didptext = false;
  boolean didextcpy = false;
  int ctr = 0;      // a counter used for making the PtExtension commands
  //
  // constructor
  //
  public BJciSlickPointManager()
  {
    // Automatic registration is off; doLoadValue registers on deviceExt itself.
    autoRegisterForComponentEvents = false;
    Model m = new Model();
    // The model wraps all twelve root columns and is given this list of nine; tuning policy,
    // status flags and poll frequency (7 to 9) are not in it.
    DynamicTableModel dm = new DynamicTableModel(m, new int[] {
                                                 COL_NAME,
                                                 COL_LONGNAME,
                                                 COL_VALUE,
                                                 COL_ENABLE,
                                                 COL_TREND,
                                                 COL_ALARM,
                                                 COL_TOT,
                                                 COL_NPT,
                                                 COL_NPA
    });

 
    
    // The Controller handles presses, popups and double-clicks on this table.
    table = new BTable(dm, new Controller());

    // set up the cell renderer etc
    table.setCellRenderer(new CellRenderer());
    table.repaint();

    // The title starts as the lexicon text plus a space; doLoadValue adds the device name.
    titlePane =
      BTitlePane.makePane(
      BJciSlickPointManager.lex.getText("JciSlickPointManager.tableTitle") +
      ' ', table);

    // Built here with no current value, so the Tuning button is left out until a BACnet device is
    // loaded.
    BGridPane b = makeButtonPane();
    final BEdgePane outer = new BEdgePane();
    outer.setCenter(titlePane);
    BBorderPane outerBorder = new BBorderPane(b, 
        5 , 5, .0, 5);    
      outer.setBottom(outerBorder);          

    // The edge pane holds the table in the centre and the buttons at the bottom; doLoadValue
    // replaces its bottom on each load.
    setContent(outer);

  }

   

 
  /**
   * makeButtonPane
   *
   * @return BGridPane
   */
  protected BGridPane makeButtonPane() {
    // Builds new commands and buttons each time and stores them in the fields, so older buttons
    // stop being updated.
    BInsets insets = BInsets.make( 5,5,5,5);

    BGridPane gridPane = new BGridPane();
    this.newCmd = null;
    this.cancelCmd = new Cancel(this);
    this.saveCmd = new Save(this);
    this.tuningCmd = new Tuning(this);
    this.bSave = BAbstractButton.make(saveCmd);
    this.bCancel = BAbstractButton.make(cancelCmd);
    this.bTuning = BAbstractButton.make(tuningCmd);

    // Save and Cancel start disabled and are enabled by the first edit in Controller.
    bSave.setEnabled(false);
    bCancel.setEnabled(false);
    bTuning.setEnabled(true);

    bSave.setPadding(insets);
    bCancel.setPadding(insets);
    bTuning.setPadding(insets);

    //Only show Tuning policy change button for Bacnet devices
    if (this.getCurrentValue() != null) {
      // The Tuning button is shown only when the current value is a BACnet device or BACnet point
      // device extension.
      if (isBacnetDevice( (BObject) this.getCurrentValue())) {
        gridPane.add("bTuning", bTuning);
      }
    }

    gridPane.add("bCancel", bCancel);
    gridPane.add("bSave", bSave);


    // Three columns hold up to three buttons in one row.
    gridPane.setColumnCount(3);

    return gridPane;
  }

  /**
   * Writes every row's staged state inside one transaction on deviceExt. The rows save in table
   * order, and an exception from any row stops the loop before Transaction.end.
   */
  public BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    //get an transaction on a single component with the points as children
    Context context = Transaction.start(this.deviceExt,cx);
    //for all rows
    for(int i = 0; i < rows.size(); i++)
    {
      //do the save
      final Row r = (Row)rows.get(i);

      // saveChecked drains each row's staged lists, so the rows carry no pending extensions after
      // this.
      r.saveChecked(context);

    }
    Transaction.end(this.deviceExt, context);
    table.repaint();
    return value;

  }

  public void doLoadValue(final BObject obj, Context cx) {
    // When BFxService does not accept the active ord, the view prints a message and keeps its
    // previous rows and buttons.
    if( BFxService.isFacExpBrand(this.getWbShell().getActiveOrd()) == false )
    {
      //complain and return
      System.out.println("BJciSlickPointManager DID NOT find FacExp Brand!");
      return;
    }

    ( (BEdgePane) this.getContent()).setBottom(makeButtonPane());

    //Initalize other variables
    BPointFolder folder;
    // folderPoints stays null unless a folder target fills it; the later block and the point
    // selection depend on that.
    BControlPoint[] folderPoints = null;
    BControlPoint[] allControlPoints = null;
    // Classic view is set only when the target is a device or a point device extension, which
    // makes rows show folder names.
    boolean classicView = false;

    //Find a deviceExt from the input acquired from the Wb Shell
    if (obj instanceof BNiagaraPointFolder) {
      // Folder targets of this subtype use the folder's direct point children only.
      folder = (BNiagaraPointFolder) obj;
      this.deviceExt = folder.getDeviceExt();
      allControlPoints = this.deviceExt.getPoints();
      this.deviceName = SlotPath.unescape((folder.getName()));
      
      this.getNetwork(folder);
      // Because folderPoints is now non-null, the next block is skipped for this subtype even
      // though it is also a BPointFolder.
      folderPoints = (BControlPoint[]) folder.getChildren(BControlPoint.class);
    } else if (obj instanceof BNiagaraPointDeviceExt) {
      this.deviceExt = (BNiagaraPointDeviceExt) obj;
      this.deviceName = SlotPath.unescape((( (BNiagaraPointDeviceExt) obj).getParent()).
                       getName());
    }

    //We haven't gotten a point ext yet, or a plain folder still needs its points
    if (this.deviceExt == null || (obj instanceof BPointFolder && folderPoints == null)) {
      //If it is a device
      if (obj instanceof BDevice) {
        //Get the device extensions of the device
        BDeviceExt[] deviceExts = ( (BDevice) obj).getDeviceExts();
        // For a device, the last BPointDeviceExt among its device extensions becomes deviceExt.
        classicView = true;
        //For all device extensions
        BDeviceExt deviceExtension;
        for (int i = 0; i < deviceExts.length; i++) {
          //Take the device extension
          deviceExtension = deviceExts[i];
          //If it is a BPointDeviceExt, take it
          if (deviceExtension instanceof BPointDeviceExt) {
            this.deviceExt = (BPointDeviceExt) deviceExtension;
            //Take its names
            this.deviceName = SlotPath.unescape(this.deviceExt.getParent().getName());
          }
        }
      } else if (obj instanceof BPointDeviceExt) {
        classicView = true;
        this.deviceExt = (BPointDeviceExt) obj;
        this.deviceName = SlotPath.unescape( ( (BPointDeviceExt) obj).getParent().
                       getName());
      } else if (obj instanceof BPointFolder) {
        //take the names
        folder = (BPointFolder) obj;
        // Plain point folders collect points from the folder and all nested folders.
        folderPoints = getControlPointsFromFolder(folder);
        this.deviceExt = folder.getDeviceExt();
        // The title uses the folder's own name when it sits under a point device extension or
        // another folder, otherwise its parent's name.
        if ( (folder.getParent() instanceof BPointDeviceExt) ||
            (folder.getParent() instanceof BPointFolder)) {
          deviceName = SlotPath.unescape((folder.getName()));
        } else {
        deviceName = SlotPath.unescape((folder.getParent().getName()));
        }
      }
    }
    // Without a device extension there is nothing to show, and the old rows stay.
    if (this.deviceExt == null) { return; }

    titlePane.setTitle( BJciSlickPointManager.lex.getText("JciSlickPointManager.tableTitle") +
		    	' ' + this.deviceName);
    	
    this.registerForComponentEvents(this.deviceExt, 100);

    // Device and device extension targets list every point of deviceExt; folder targets list only
    // the folder's points.
    BControlPoint[] allControlPoints1 = this.deviceExt.getPoints();
    allControlPoints = allControlPoints1;
    if (obj instanceof BNiagaraPointFolder ||
        obj instanceof BPointFolder) { allControlPoints = folderPoints; }
    // Rows are built into a new array and swapped in at once, so the model never sees a
    // half-filled list.
    Array tmpRows = new Array(Row.class);
    for (int i = 0; i < allControlPoints.length; i++) {
      tmpRows.add(new Row((BControlPoint) allControlPoints[i], classicView));
    }
    this.rows = tmpRows;
    // The network flags decide the column set: the status flags column can be shown and is shown
    // only for BACnet devices.
    if (! (this.isBacnetDevice(obj) )) {
      isBacnet = false;

      if (this.isN2Device(obj))
        isN2 = true;
      else {
        isN2 = false;
        if (this.isModbusDevice(obj))
          isModbus = true;
        else
          isModbus = false;
      }
      // The status flags column is hidden and cannot be shown for other networks.
      if(this.table.getModel() instanceof DynamicTableModel) {
        DynamicTableModel model = (DynamicTableModel)this.table.getModel();
        model.setColumnShowable(model.toRootColumnIndex(COL_STATUS_FLAGS), false);
        model.setShowColumn(model.toRootColumnIndex(COL_STATUS_FLAGS), false);
      } 
    } else {
      isBacnet = true;
      isN2 = false;
      isModbus = false;
      if(this.table.getModel() instanceof DynamicTableModel) {
        final DynamicTableModel model = (DynamicTableModel)this.table.getModel();
        model.setColumnShowable(model.toRootColumnIndex(COL_STATUS_FLAGS), true);
        model.setShowColumn(model.toRootColumnIndex(COL_STATUS_FLAGS), true);
      }
    }
    
    // The table reloads from the new rows and column settings.
    table.getModel().updateTable(true);

    // Menus depend on the first loaded device's network and prototypes; the poll frequency menu is
    // built only if that first device is N2 or Modbus.
    if (!setupRightClickMenus) {
      //make menus for the cmd manager
      makePtExtCmds();
      makeTuningPolicyMenu();

      if (isN2 || isModbus) {
        makePollFreqMenu();
      }

      this.setupRightClickMenus = true;
    }

  }

  /**
  * getDevice
  * Return the BDevice containing this component
  * @param comp BComponent
  */
  public BDevice getDevice(BComponent comp) {
    // Walks up parents until a BDevice is found. Reaching the top gives a null parent, whose
    // getParent throws, so the catch returns null; a null comp also returns null.
    try {
      BComplex parent = comp.getParent();
      while ( ! (parent instanceof BDevice)) {
        parent = parent.getParent();
      }
      return (BDevice) parent;
    } catch (Exception ex) {
      // return something
      return null;
    }
  }

  /**
  * getNetwork
  * Return the BDeviceNetwork containing this component
  * @param comp BComponent
  */
  public BDeviceNetwork getNetwork(BComponent comp) {
    // Same walk as getDevice but stops at the first BDeviceNetwork ancestor.
    try {
      BComplex parent = comp.getParent();
      while ( ! (parent instanceof BDeviceNetwork)) {
        parent = parent.getParent();
      }
      return (BDeviceNetwork) parent;
    } catch (Exception ex) {
      // return something
      return null;
    }
  }  

  /**
   * True for a BACnet device or its point device extension, matched by type name, so either target
   * turns on BACnet handling.
   */
  boolean isBacnetDevice(BObject obj) {
    boolean result = false;

    if(ReflectUtils.isType(obj, "BacnetDevice"))
    {
      result = true;
    }
    else if(ReflectUtils.isType(obj, "BacnetPointDeviceExt"))
    {
      result = true;
    }

    return result;
  }


  /**
   * True for the listed N2, S91 and 9100-series device types or their point device extensions,
   * matched by type name.
   */
  boolean isN2Device(BObject obj) {
    boolean result = false;
    if( ReflectUtils.isType(obj, "JciN2Device" ) ||
	  ReflectUtils.isType(obj, "JciN2BDevice") ||
          ReflectUtils.isType(obj, "JciN2ODevice") ||
          ReflectUtils.isType(obj, "JciS91Device") ||
          ReflectUtils.isType(obj, "JciDx9100Device") ||
          ReflectUtils.isType(obj, "JciTc9100Device") ||
          ReflectUtils.isType(obj, "JciXt9100Device") )

    {
      result = true;
    }
    else if(ReflectUtils.isType(obj, "JciN2PointDeviceExt") ||
            ReflectUtils.isType(obj, "JciN2BPointDeviceExt") ||
            ReflectUtils.isType(obj, "JciN2OPointDeviceExt") ||
            ReflectUtils.isType(obj, "JciS91PointDeviceExt"))
    {
      result = true;
    }

    return result;
  }
  
  /**
   * True for the listed Modbus device types or the client and server point device extensions.
   */
  boolean isModbusDevice(BObject obj) {
    boolean result = false;
    if( ReflectUtils.isType(obj, "ModbusAsyncDevice" ) ||
        ReflectUtils.isType(obj, "ModbusSlaveDevice" ) ||
        ReflectUtils.isType(obj, "ModbusTcpDevice"   ) ||
	ReflectUtils.isType(obj, "ModbusTcpGatewayDevice" ) ||
	ReflectUtils.isType(obj, "ModbusTcpSlaveDevice" ) )
    {
      result = true;
    }
    else if(ReflectUtils.isType(obj, "ModbusClientPointDeviceExt") ||
            ReflectUtils.isType(obj, "ModbusServerPointDeviceExt") )
    {
      result = true;
    }

    return result;
  }

  /**
  * Return all the points in this folder and all
  * children folders.
  * @param folder BPointFolder
  * @return BControlPoint[]
  */
  BControlPoint[] getControlPointsFromFolder(BPointFolder folder) {
    // Depth-first over nested folders. Each subfolder's points go in front of those gathered so
    // far, so a folder with point p1 and subfolders A (a1) then B (b1) returns [b1, a1, p1].
    BControlPoint[] array = null;
    BPointFolder[] a = null;
    //get points in this folder
    array = (BControlPoint[]) folder.getChildren(BControlPoint.class);
    //get folders in this folder
    a = (BPointFolder[]) folder.getChildren(BPointFolder.class);
    if (a.length > 0) {
      for (int i = 0; i < a.length; i++) {
        //get a set of points from child, and add to current
        array = appendControlPoints(getControlPointsFromFolder( (BPointFolder) a[i]),array);
      }
    }
    return array;
  }

  BControlPoint[] appendControlPoints(BControlPoint[] children,
                                      BControlPoint[] current) {
    BControlPoint[] allPoints = null;
    // When either array is empty the other is returned as is, with no new array made.
    if (children.length == 0)
      allPoints = current;
    else if (current.length == 0)
      allPoints = children;
    else {
      // The merged array puts children first, then current, keeping each side's own order.
      allPoints = new BControlPoint[children.length + current.length];
      for (int i = 0; i < children.length; i++) {
        allPoints[i] = children[i];
      }
      for (int i = 0; i < current.length; i++) {
        allPoints[children.length + i] = current[i];
      }
    }

    return allPoints;
  }

}
