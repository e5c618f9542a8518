/*
 * Workbench manager view for the devices of an N2 network. It discovers, adds, matches, creates,
 * edits and deletes devices, and pairs a controller for the commands, an edit whose commit settles
 * address and name collisions, a learn side that turns discovery job results into rows and types,
 * a state that keeps those results across navigation, and a model listing the creatable device
 * types. doDiscover, doNew, doEdit, doAdd and doMatch set makeEditLabel before delegating.
 * makeEdit turns that label into makeEditId, which commit reads and then resets. The column
 * objects, the cached network and the scratch fields devName and devAddr live on the manager and
 * are shared by the inner classes.
 */
package com.tridium.jcin2.ui.device;

import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2DeviceFolder;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.BJciTc9100Device;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.job.BJciN2DiscoveryDevice;

import javax.baja.driver.BDevice;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.driver.ui.device.DeviceState;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.registry.TypeInfo;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BJciN2DeviceManager manages N2 devices.
 */
public class BJciN2DeviceManager
        extends BDeviceManager
{
    ////////////////////////////////////////////////////////////////
// inner classes
////////////////////////////////////////////////////////////////

    class Controller
            extends DeviceController
    {
        /**
         * ctor
         */
        public Controller(BJciN2DeviceManager devManager)
        {
            super(devManager);
            this.devManager = devManager;
        }

        /**
         * Sets the "add" label so rows committed from discovery get id 5, runs the base discovery
         * step, then asks the user for a discovery configuration in a dialog. It always returns
         * null.
         */
        public CommandArtifact doDiscover(Context context)
                throws Exception
        {
            makeEditLabel = "add";
            super.doDiscover(context);
            BDeviceDiscoveryConfig bdevicediscoveryconfig = null;
            bdevicediscoveryconfig = new BDeviceDiscoveryConfig();
            // The dialog edits a fresh default configuration. A null result, such as a cancelled
            // dialog, means no job is submitted.
            BDeviceDiscoveryConfig chosenConfig = (BDeviceDiscoveryConfig) BWbFieldEditor.dialog(getManager(), lex.get("n2DevMgr.discover.description"), bdevicediscoveryconfig);
            // The job returned by the network becomes the learn job; when it completes,
            // Learn.jobComplete collects the discovered devices.
            if (chosenConfig != null)
                getManager().getLearn().setJob(getNetwork().submitDeviceDiscoveryJob(chosenConfig));
            return null;
        }

        public CommandArtifact doNew(Context context)
                throws Exception
        {
            makeEditLabel = "new";
            return super.doNew(context);
        }

        public CommandArtifact doEdit(Context context)
                throws Exception
        {
            makeEditLabel = "edit";
            return super.doEdit(context);
        }

        public CommandArtifact doAdd(Context context)
                throws Exception
        {
            makeEditLabel = "add";
            return super.doAdd(context);
        }

        public CommandArtifact doMatch(Context context)
                throws Exception
        {
            // A match edits the existing device with the discovered values.
            makeEditLabel = "edit";
            return super.doMatch(context);
        }

        /**
         * Delete is routed through drop on the manager's current table with the given transfer
         * context.
         */
        public CommandArtifact doDelete(TransferContext transfercontext)
                throws Exception
        {
            return super.drop(super.getTable(), transfercontext);
        }

        /**
         * Passes straight to the base drop, so the table and transfer context are handled
         * unchanged.
         */
        public CommandArtifact drop(BMgrTable bmgrtable, TransferContext transfercontext)
                throws Exception
        {
            return super.drop(bmgrtable, transfercontext);
        }

        /**
         * The label set by doDiscover, doNew, doEdit, doAdd or doMatch picks the id: "new" gives
         * 1, "edit" gives 3, "add" gives 5. Any other label leaves the previous id in place.
         * commit resets both afterwards.
         */
        public MgrEdit makeEdit(String s)
        {
            // The label is compared without case. An empty label, as left by commit, matches none
            // of the three checks, so makeEditId keeps its last value; after a commit that value
            // is -1.
            if (makeEditLabel.equalsIgnoreCase("edit"))
                makeEditId = 3;
            if (makeEditLabel.equalsIgnoreCase("new"))
                makeEditId = 1;
            if (makeEditLabel.equalsIgnoreCase("add"))
                makeEditId = 5;

            // The anonymous edit overrides commit only; every other MgrEdit behaviour comes from
            // the base class.
            return new MgrEdit(getManager(), s)
            {

                public final CommandArtifact commit()
                        throws Exception
                {
                    MgrEditRow amgreditrow[] = getRows();
                    // With no rows, null is returned before any transaction is started.
                    if (amgreditrow.length == 0)
                        return null;
                    BComponent bcomponent = getAddContainer();
                    // Every row commit below uses this one context, and the transaction is ended
                    // after the row loop.
                    Context context = Transaction.start(bcomponent, null);
                    BJciN2Device N2DeviceName = null;

                    BJciN2Device N2Device = null;

                    BJciN2Network N2Network = getNetwork();

                    // Without a network, nothing is committed and null is returned.
                    if (N2Network == null) {
                        System.out.println("N2 Network Not Found");
                        return null;
                    }

                    System.out.println("N2 Network Name of Object = " + N2Network.toString());
                    // The existing devices come from the network. Their addresses and names fill
                    // the first slots of the two lists, and lasttAddr tracks the highest address
                    // among them.
                    BDevice N2DevicesLst[] = N2Network.getDevices();
                    int lasttAddr = 0;
                    // addresses and names of the existing devices, followed by those of the rows
                    int[] N2DevAddrLst = new int[N2DevicesLst.length + amgreditrow.length];
                    String[] N2DevNameLst = new String[N2DevicesLst.length + amgreditrow.length];
                    for (int i = 0; i < N2DevicesLst.length; i++) {
                        // Each device under the network is cast to BJciN2Device, so another device
                        // class would throw ClassCastException here.
                        N2DeviceName = (BJciN2Device) N2DevicesLst[i];
                        if (N2DeviceName != null) {
                            int N2devaddrlst = N2DeviceName.getAddress();
                            String N2deviceNamelst = N2DeviceName.getName();
                            N2DevAddrLst[i] = N2devaddrlst;
                            N2DevNameLst[i] = N2deviceNamelst;
                            // For devices at addresses 3 and 7, lasttAddr ends at 7.
                            if (N2devaddrlst > lasttAddr) {
                                lasttAddr = N2devaddrlst;
                            }
                            System.out.println("FX Device Name = " + N2deviceNamelst + ", device addr = " + N2devaddrlst + ", max = " + lasttAddr);
                        }
                    }
                    // Rows are handled in order, so each later row is checked against the final
                    // address and name of every earlier row.
                    for (int rowIndex = 0; rowIndex < amgreditrow.length; rowIndex++) {

                        // Ids 1, 3 and 5 come only from makeEdit. With any other id no row is
                        // committed, but the transaction is still started and ended.
                        if (makeEditId == 1 || makeEditId == 5 || makeEditId == 3) {
                            getColumns();

                            // The address cell is read as text and parsed. Text that is not an
                            // integer throws NumberFormatException out of commit, after the
                            // transaction has started.
                            Integer Addr = new Integer(amgreditrow[rowIndex].getCell(colAddr).toString());
                            String nameStr = amgreditrow[rowIndex].getCell(colName).toString();
                            System.out.println("address is " + Addr + " name is " + nameStr);
                            // devName is a manager field and serves as this row's working name. A
                            // renamed duplicate is written back to it.
                            devName = nameStr;

                            {
                                // Both checks start on, and only an edit of an existing device can
                                // turn them off.
                                boolean nameChanged = true;
                                boolean addrChanged = true;
                                // For an edit, the device is the row's target. An
                                // unchanged address or name skips its duplicate check, so a device
                                // is never flagged against its own entry.
                                if (makeEditId == 3) {
                                    // If the edit target is not a BJciN2Device, both checks stay
                                    // on and the row is treated like a new one.
                                    N2Device = amgreditrow[rowIndex].getTarget() instanceof BJciN2Device ? (BJciN2Device) amgreditrow[rowIndex].getTarget() : null;
                                    if (N2Device != null) {
                                        if (N2Device.getAddress() == Addr.intValue())
                                            addrChanged = false;
                                        if (N2Device.getName().equals(devName))
                                            nameChanged = false;
                                    }
                                }
                                // a taken address is replaced by the next one above the highest address
                                if (addrChanged) {
                                    // Each row is checked against the existing devices and the
                                    // rows before it, because the bound is the existing count plus
                                    // rowIndex. On a match the row takes one above the highest address
                                    // seen. For example, with devices at 3 and 7, a new row at 3
                                    // becomes 8, and a second colliding row becomes 9.
                                    for (int i = 0; i < N2DevicesLst.length + rowIndex; i++) {
                                        // devAddr is also a manager field, used here as scratch
                                        // for the candidate slot and then for the replacement
                                        // address.
                                        devAddr = N2DevAddrLst[i];
                                        if (Addr.intValue() == devAddr) {
                                            // The highest address stops growing at 256, so from
                                            // then on a colliding row takes the highest unused address.
                                            if (lasttAddr < 256) {
                                                lasttAddr++;
                                                devAddr = lasttAddr;
                                            } else
                                                devAddr = freeAddr(N2DevAddrLst, N2DevicesLst.length + rowIndex, lasttAddr);
                                            // The replacement is stored in this row's slot
                                            // straight away, so the remaining rows compare against
                                            // it.
                                            N2DevAddrLst[N2DevicesLst.length + rowIndex] = devAddr;
                                            // The new address is written back into the row's cell,
                                            // so it is the value the row commits and the table
                                            // shows.
                                            amgreditrow[rowIndex].setCell(colAddr, BInteger.make(devAddr));
                                            // Addr is moved to the replacement so the slot update
                                            // after the checks keeps it.
                                            Addr = new Integer(String.valueOf(devAddr));

                                            System.out.println("JciN2DeviceManager.commit, Duplicate Address for device: " + devName + ", new addr = " + amgreditrow[rowIndex].getCell(colAddr).toString());
                                            // Only the first collision is acted on. The
                                            // replacement is either above every address seen or
                                            // chosen by freeAddr from the unused ones.
                                            break;
                                        }
                                    }
                                }
                                // a taken name gets a '1' appended
                                if (nameChanged) {
                                    // The name scan covers the existing devices and earlier rows,
                                    // the same way the address scan does. A row named AHU, where
                                    // AHU is taken, becomes AHU1 and stops at the first match.
                                    for (int i = 0; i < N2DevicesLst.length + rowIndex; i++) {
                                        String tempStr = N2DevNameLst[i];
                                        if (devName.equals(tempStr)) {
                                            devName = "" + devName + '1';

                                            N2DevNameLst[N2DevicesLst.length + rowIndex] = devName;
                                            amgreditrow[rowIndex].setCell(colName, BString.make(devName));
                                            System.out.println("FxDriverManager.commit, Duplicate name for device: " + devName + "at addr " + Addr);
                                            break;
                                        }
                                    }
                                }

                                // this row's address and name are taken for the rows after it
                                N2DevAddrLst[N2DevicesLst.length + rowIndex] = Addr.intValue();
                                N2DevNameLst[N2DevicesLst.length + rowIndex] = devName;
                                if (Addr != null) {
                                    // The row is committed inside the shared transaction, so all
                                    // the rows of one commit belong to one transaction.
                                    amgreditrow[rowIndex].commit(context);
                                } else {
                                    MgrEditRow mgreditrow = amgreditrow[rowIndex];
                                    if (mgreditrow != null)
                                        remove(mgreditrow);
                                }
                            }

                        } else if (makeEditId == 3) {
                            System.out.println("doing an edit");
                        }
                    }
                    // Closes the transaction opened before the loop, after every row has been
                    // committed.
                    Transaction.end(bcomponent, context);
                    // Whether the rows are new is judged from the first row alone. An unmounted
                    // target is a component not yet in the station, so it still has to be added
                    // through the model.
                    MgrEditRow amgreditrow2[] = getRows();
                    boolean rowsAreNew = false;
                    if (amgreditrow2.length > 0)
                        rowsAreNew = !amgreditrow2[0].getTarget().isMounted();
                    // Resetting here means a later makeEdit sets an id only from a label that a
                    // command has set again.
                    makeEditLabel = "";
                    makeEditId = -1;
                    if (rowsAreNew) {
                        // New components are handed to the model's addInstances with no context;
                        // for edits, null is returned.
                        return getManager().getModel().addInstances(amgreditrow2, null);
                    } else {
                        return null;
                    }
                }
            };
        }

        /**
         * A folder row opens the folder; any other row is resolved to an N2 device, which is then
         * opened.
         */
        public void cellDoubleClicked(BMgrTable bmgrtable, BMouseEvent bmouseevent, int i, int j)
        {
            BComponent bcomponent = bmgrtable.getComponentAt(i);
            BWbShell bwbshell = manager.getWbShell();
            BJciN2Device FxDev = null;
            // After the folder hyperlink, FxDev stays null, so the device navigation at the end
            // does nothing.
            if (bcomponent instanceof BJciN2DeviceFolder) {
                HyperlinkInfo hyperlinkinfo = new HyperlinkInfo(bcomponent.getNavOrd(), bmouseevent);
                bwbshell.hyperlink(hyperlinkinfo);
            } else {
                // A clicked device is used as is; otherwise it is looked up by exact name, then by a
                // case-insensitive scan of the network's devices. Navigation happens only when a device is found and a
                // shell exists.
                String devNmStr = bcomponent.getName();
                BJciN2Network FxHost = manager.getNetwork();
                if (FxHost != null) {
                    // The lookup by name goes through the network's get and casts the result, so
                    // the slot must hold a BJciN2Device or be absent.
                    FxDev = bcomponent instanceof BJciN2Device ? (BJciN2Device) bcomponent : (BJciN2Device) FxHost.get(devNmStr);
                    if (FxDev == null) {
                        BDevice[] devLst = FxHost.getDevices();
                        for (int x = 0; x < devLst.length; x++) {
                            BDevice afxdev = devLst[x];
                            if (afxdev.getName().equalsIgnoreCase(devNmStr)) {
                                FxDev = (BJciN2Device) afxdev;
                                break;
                            }
                        }

                    }
                }
            }
            // Both paths reach this point; it navigates only when a device was resolved.
            if ((FxDev != null) && (bwbshell != null)) {

                HyperlinkInfo hyperlinkinfo = new HyperlinkInfo(FxDev.getNavOrd(), bmouseevent);
                bwbshell.hyperlink(hyperlinkinfo);
            }
        }

        /**
         * Holds the same manager object that the manager field below refers to.
         */
        BJciN2DeviceManager devManager;
        final BJciN2DeviceManager manager = BJciN2DeviceManager.this;


    }


    /**
     * Learn side of the manager: the discovery table, the matching of discovered devices to
     * existing ones, and the conversion of discovered devices into types and rows.
     */
    class Learn
            extends MgrLearn
    {

        /**
         * Folders never match. A device matches a discovered entry only when both the address and
         * the device code are equal, so the same address with a different code is not a match.
         */
        public boolean isExisting(Object obj, BComponent bcomponent)
        {
            BJciN2DiscoveryDevice FxDiscDev = (BJciN2DiscoveryDevice) obj;
            if (bcomponent instanceof BJciN2DeviceFolder)
                return false;
            // Any component that is not a folder is cast to BJciN2Device, so other component
            // classes throw ClassCastException.
            BJciN2Device FxDev = (BJciN2Device) bcomponent;
            boolean matches = false;
            if ((FxDiscDev.getAddress() == FxDev.getAddress()) && (FxDiscDev.getDeviceCode() == FxDev.getDeviceCode()))
                matches = true;
            return matches;
        }

        public void jobComplete(BJob bjob)
        {
            // Leases the job one level deep so its children are loaded before they are read.
            bjob.lease(1);
            // The component class is resolved once, from its array descriptor through
            // classForName, and cached in a static field.
            Class discoveryClass = BJciN2DeviceManager.discoveryDeviceClass;
            if (discoveryClass == null) {
                discoveryClass = BJciN2DeviceManager.discoveryDeviceClass = BJciN2DeviceManager.classForName("[Lcom.tridium.jcin2.job.BJciN2DiscoveryDevice;", false);
            }
            // The results are kept in lastLearn so that State can save them and put them back when
            // the view is revisited.
            lastLearn = (BJciN2DiscoveryDevice[]) bjob.getChildren(discoveryClass);
            updateRoots(lastLearn);
        }

        public MgrTypeInfo[] toTypes(Object obj)
        {
            BJciN2DiscoveryDevice FxDisDev = (BJciN2DiscoveryDevice) obj;
            MgrTypeInfo amgrtypeinfo[] = new MgrTypeInfo[1];
            // Exactly one candidate type per discovered device. Both the type and its display name
            // are chosen by BJciN2Device from the device code and the System 91 flag.
            amgrtypeinfo[0] = manager.new MgrTypeInfoImpl(FxDisDev.getDeviceCode(), FxDisDev.getSystem91());

            return amgrtypeinfo;
        }

        public void toRow(Object obj, MgrEditRow row)
                throws Exception
        {
            BJciN2DiscoveryDevice FxDisDev = (BJciN2DiscoveryDevice) obj;
            row.getColumns();

            // Only the address and controller type cells are filled from the discovery; the other
            // cells keep the edit row's defaults.
            row.setCell(colAddr, BInteger.make(FxDisDev.getAddress()));

            row.setCell(colCType, BString.make(FxDisDev.getControllerType()));

        }

        protected MgrColumn[] makeColumns()
        {
            // The discovery table shows address, device code and controller type, in that order.
            MgrColumn amgrcolumn[] = new MgrColumn[3];
            amgrcolumn[0] = new MgrColumn.Prop(BJciN2DiscoveryDevice.address, 0);
            amgrcolumn[1] = new MgrColumn.Prop(BJciN2DiscoveryDevice.deviceCode, 2);
            amgrcolumn[2] = new MgrColumn.Prop(BJciN2DiscoveryDevice.controllerType, 0);
            return amgrcolumn;
        }

        public Learn(BJciN2DeviceManager bjcin2devicemanager)
        {
            super(bjcin2devicemanager);
            // Stays null until the first discovery job completes.
            lastLearn = null;
        }

        BJciN2DiscoveryDevice lastLearn[];
        private static final int DEVICE_CODE_VMA = 119;
        final BJciN2DeviceManager manager = BJciN2DeviceManager.this;

    }


    /**
     * Keeps the learn results and the job when the view is left, so that returning to it shows the
     * same discovery table.
     */
    class State
            extends DeviceState
    {

        protected void saveForOrd(BAbstractManager babstractmanager)
        {
            super.saveForOrd(babstractmanager);
            // The manager's learn object is assumed to be this manager's Learn class; the cast
            // fails otherwise.
            BJciN2DeviceManager.Learn learn = (BJciN2DeviceManager.Learn) babstractmanager.getLearn();
            lastLearn = learn.lastLearn;
            lrnJob = learn.getJob();
        }

        protected void restoreForOrd(BAbstractManager babstractmanager)
        {
            super.restoreForOrd(babstractmanager);
            BJciN2DeviceManager.Learn learn = (BJciN2DeviceManager.Learn) babstractmanager.getLearn();
            // Each part is restored only if it was saved, so a state without a discovery leaves
            // the learn side untouched.
            if (lastLearn != null)
                learn.updateRoots(lastLearn);
            if (lrnJob != null)
                learn.setJob(lrnJob);
        }

        BJciN2DiscoveryDevice lastLearn[];
        BJob lrnJob;
        final BJciN2DeviceManager manager = BJciN2DeviceManager.this;


        State()
        {
            lastLearn = null;
            lrnJob = null;
        }
    }

    class Model
            extends DeviceModel
    {

        protected MgrColumn[] makeColumns()
        {
            // Shares the manager's column array built in initColumns, so the device table and
            // commit use the same column objects.
            return manager.cols;
        }

        public BComponent newInstance(MgrTypeInfo mgrtypeinfo)
                throws Exception
        {
            return mgrtypeinfo.newInstance();
        }

        public MgrTypeInfo[] getNewTypes()
        {
            // Five types can be created by hand, each labelled from the lexicon. Discovery can
            // also produce other types through MgrTypeInfoImpl's device-code constructor.
            MgrTypeInfo amgrtypeinfo[] = {
                    manager.new MgrTypeInfoImpl(BJciN2ODevice.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.N2Open")),
                    manager.new MgrTypeInfoImpl(BJciN2BDevice.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.N2B")),
                    manager.new MgrTypeInfoImpl(BJciDx9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.DX9100")),
                    manager.new MgrTypeInfoImpl(BJciTc9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.TC9100")),
                    manager.new MgrTypeInfoImpl(BJciXt9100Device.TYPE.getTypeInfo(), lex.getText("n2DevMgr.types.XTM"))
            };
            return amgrtypeinfo;
        }

        public CommandArtifact addInstances(MgrEditRow amgreditrow[], Context context)
                throws Exception
        {
            // Passes straight to the base model; commit calls this to add the new components.
            return super.addInstances(amgreditrow, context);
        }

        Model(BJciN2DeviceManager bjcin2devicemanager)
        {
            super(bjcin2devicemanager);
            manager = BJciN2DeviceManager.this;
        }

        final BJciN2DeviceManager manager;
    }


    /**
     * Wraps a TypeInfo with an optional display name and serves as the type entry for both new
     * devices and discovered ones.
     */
    public class MgrTypeInfoImpl
            extends MgrTypeInfo
    {
        /**
         * ctor
         */
        MgrTypeInfoImpl(TypeInfo typeinfo)
        {
            ti = typeinfo;
        }

        MgrTypeInfoImpl(TypeInfo typeinfo, String s)
        {
            ti = typeinfo;
            displayName = s;
        }

        /**
         * Used for discovered devices. The type and its display name both come from the device
         * code and the System 91 flag.
         */
        MgrTypeInfoImpl(int deviceCode, boolean system91)
        {
            ti = BJciN2Device.getTypeInfo(deviceCode, system91);
            displayName = BJciN2Device.getDisplayType(deviceCode, system91);
        }

        ////////////////////////////////////////////////////////////////
        // MgrTypeInfo
        ////////////////////////////////////////////////////////////////

        public String getDisplayName()
        {
            // An explicit name wins. Otherwise lexicon names are tried for N2B, N2O and S91, in
            // that order, and the type's own display name is the fallback.
            if (displayName != null) return displayName;
            if (ti.is(BJciN2BDevice.TYPE))
                return lex.getText("mgrTypeInfo.n2B");
            if (ti.is(BJciN2ODevice.TYPE))
                return lex.getText("mgrTypeInfo.n2O");
            if (ti.is(BJciS91Device.TYPE))
                return lex.getText("mgrTypeInfo.s91");
            return ti.getDisplayName(null);
        }

        public BImage getIcon()
        {
            return BImage.make(ti.getIcon(null));
        }

        public BComponent newInstance()
        {
            // Creates a fresh instance of the wrapped type for each call.
            return (BComponent) ti.getInstance();
        }

        public boolean isMatchable(BComponent bcomponent)
        {
            // A component is matchable when its type is ti or a subtype of it.
            return bcomponent.getType().is(ti);
        }

        ////////////////////////////////////////////////////////////////
        // Attributes
        ////////////////////////////////////////////////////////////////

        TypeInfo ti;
        String displayName;


        final BJciN2DeviceManager manager = BJciN2DeviceManager.this;
    }

    /**
     * Seven columns are built, but cols, which the model shows, holds only name, status, address
     * and controller type.
     */
    private final void initColumns()
    {
        this.colName = new MgrColumn.Name();
        this.colType = new MgrColumn.Type();
        this.colStatus = new MgrColumn.Prop(BDevice.status);
        this.colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
        this.colHealth = new MgrColumn.Prop(BDevice.health, 0);
        this.colAddr = new MgrColumn.Prop(BJciN2Device.address, 1);
        this.colCType = new MgrColumn.Prop(BJciN2Device.controllerType, 5);
        this.cols = (new MgrColumn[]{
                this.colName,
                this.colStatus, this.colAddr, this.colCType
        });
    }

    public Type getType()
    {
        return TYPE;
    }

    @Override
    protected MgrModel makeModel()
    {
        return new BJciN2DeviceManager.Model(this);
    }

    @Override
    protected MgrLearn makeLearn()
    {
        return new BJciN2DeviceManager.Learn(this);
    }

    @Override
    protected MgrController makeController()
    {
        return new BJciN2DeviceManager.Controller(this);
    }

    ////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    /**
     * ctor
     */
    public BJciN2DeviceManager()
    {
        // Columns are built in the constructor, so cols and the column fields are set once the
        // manager object exists.
        initColumns();
    }

    protected MgrState makeState()
    {
        return new BJciN2DeviceManager.State();
    }

    ////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

    public String toString(Context context)
    {
        return "JCI N2 Device Manager";
    }

    /**
     * Caches the network of the loaded folder, loads the base value, then subscribes the manager
     * to component events from the network. Any exception is printed and not rethrown.
     */
    public void doLoadValue(BObject bobject, Context context)
    {
        try {
            // The loaded value must be a device folder whose network is a BJciN2Network; otherwise
            // the cast fails and is caught below.
            network = (BJciN2Network) ((BIDeviceFolder) bobject).getNetwork();
            super.doLoadValue(bobject, context);

            BComponent fold = (BComponent) bobject;
            Class deviceClass = n2DeviceClass;
            if (deviceClass == null) {
                deviceClass = n2DeviceClass = classForName("[Lcom.tridium.jcin2.BJciN2Device;", false);
            }
            BJciN2Device[] devices = (BJciN2Device[]) fold.getChildren(deviceClass);
            registerForComponentEvents(network, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the current value's network when doLoadValue has not cached one yet. The
     * result is kept for later calls.
     */
    public BJciN2Network getNetwork()
    {
        if (network == null)
        {
            BIDeviceFolder f = (BIDeviceFolder) getCurrentValue();
            network = (BJciN2Network) f.getNetwork();

        }
        return network;
    }

    ////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

    private static final void print(String s)
    {
        System.out.println(s);
    }

    /**
     * Scans down from start to 1 and returns the first address not found in used[0..count). If
     * every one is taken, start itself is returned. Given used {256, 255, 3} and start 256, the
     * result is 254.
     */
    private static int freeAddr(int[] used, int count, int start)
    {
        for (int addr = start; addr > 0; addr--) {
            boolean taken = false;
            for (int i = 0; i < count; i++)
                if (used[i] == addr) taken = true;
            if (!taken) return addr;
        }
        return start;
    }

    /**
     * With wantClass false, the array descriptor is resolved and its component type is returned, so
     * "[Lx.Y;" yields class x.Y. A missing class surfaces as NoClassDefFoundError rather than a
     * checked exception.
     */
    static Class classForName(String s, boolean wantClass)
    {
        try
        {
            Class cls = Class.forName(s);
            if(!wantClass)
                cls = cls.getComponentType();
            return cls;
        }
        catch(ClassNotFoundException _ex)
        {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    ////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

    public static final Type TYPE;

    ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

    static final UiLexicon lex;
    MgrColumn colName;
    MgrColumn colType;
    MgrColumn colStatus;
    MgrColumn colEnabled;
    MgrColumn colHealth;
    MgrColumn colAddr;
    MgrColumn colCType;

    MgrColumn cols[];

    /**
     * Set by doLoadValue or lazily by getNetwork.
     */
    private BJciN2Network network;
    private MgrColumn colDType;
    /**
     * Set by the Controller commands, read by makeEdit and cleared to an empty string by commit.
     */
    String makeEditLabel;
    /**
     * 1 for new, 3 for edit, 5 for add, and -1 after a commit. Java starts the field at 0, which
     * matches no case in commit.
     */
    int makeEditId;
    String devType;
    /**
     * Scratch values shared between the commit checks and the row being committed.
     */
    String devName;
    int devAddr;
    static Class deviceManagerClass;
    /**
     * Lazily resolved class caches, filled through classForName the first time they are needed.
     */
    static Class n2DeviceClass;
    static Class discoveryDeviceClass;

    static
    {

        // TYPE and lex are both built from the manager's own class. deviceManagerClass is resolved
        // by the first expression and reused by the second.
        TYPE = Sys.loadType(deviceManagerClass == null ? (deviceManagerClass = classForName("[Lcom.tridium.jcin2.ui.device.BJciN2DeviceManager;", false)) : deviceManagerClass);

        lex = new UiLexicon(deviceManagerClass == null ? (deviceManagerClass = classForName("[Lcom.tridium.jcin2.ui.device.BJciN2DeviceManager;", false)) : deviceManagerClass);
    }
}
