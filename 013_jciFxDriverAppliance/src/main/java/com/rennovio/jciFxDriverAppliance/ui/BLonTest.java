/*
 * Builds an XML diagnostic report of the LonWorks network under the station open in a Workbench
 * shell, and writes it to a user-chosen ".fxd" file. generateDiagnosticFile resolves the lonworks
 * service and fills the station name, device list, domain id and device count fields. It then asks
 * for a file through getFileNameToSave and hands off to saveFile, whose enterLonInfo writes header
 * elements followed by one element per DynamicDevice from getDeviceInfo, which nests network
 * variable and config parameter elements from getNvInfo and getCpInfo. Device properties are read
 * by slot name through ReflectUtils, and the canGenerate field records whether the current run
 * failed at any step.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciSupport.ReflectUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XText;
import javax.baja.xml.XWriter;

public class BLonTest {
	/**
	 * Supplies the dialog texts and file-filter label by key.
	 */
	static final Lexicon lex = Lexicon.make(BLonTest.class);
	private static final int NODE = 0;
	private static final int OBJECT = 1;
	private static final int NV = 2;
	/**
	 * Set by generateDiagnosticFile; getStation() walks up from it, so it must be assigned before
	 * the station name is read.
	 */
	BDeviceNetwork lon;
	BDevice device;
	BComponent d;
	String stationname;
	String devcount;
	String domainid;
	boolean canGenerate;
	/**
	 * Holds every device of the network, including the local one; addDeviceInfo filters it when
	 * writing.
	 */
	BDevice[] devs;
	/**
	 * Written as the Version header element; initDefaults sets it.
	 */
	String diagnosticFileVersion;
	/**
	 * Start directory for the save dialog, built on the first getFileNameToSave call and reused
	 * afterwards.
	 */
	String fxdstartdir;

	/**
	 * Runs the whole report in order: resolve network, read station name, choose file, collect
	 * devices and domain id, then save. Any exception anywhere in these steps shows the
	 * cannot-generate dialog and clears canGenerate.
	 */
	public void generateDiagnosticFile(BWbShell shell) {
		try {
			BOrd ord = BOrd.make(shell.getActiveOrd(), "service:lonworks:LonNetwork");
			lon = (BDeviceNetwork)ord.get();
			if ((lon != null) && ReflectUtils.isType(lon, "LonNetwork")) {
				canGenerate = true;
				// Slots are loaded before devices and properties are read from the network.
				lon.loadSlots();
				// The station name is read before the chooser opens so it can serve as the default
				// file name.
				stationname = getStation().getStationName();
				String fileName = getFileNameToSave(shell);
				int count;
				devs = lon.getDevices();
				// The domain id is taken from the netmgmt child; if that child is absent, domainid
				// keeps whatever value the field already had.
				BComponent lonMgt = (BComponent)ReflectUtils.getPropertyValue(lon, "lonNetmgmt");
				if (lonMgt != null) {
					lonMgt.loadSlots();
					BSimple simple = (BSimple)ReflectUtils.getPropertyValue(lonMgt, "domainId");
					domainid = simple.encodeToString();
				}
				// The count excludes LocalLonDevice entries, e.g. five devices with one local
				// device gives "4"; it is not the number of device elements written, which counts
				// only DynamicDevice entries.
				count = devs.length;
				for (int i = 0;i < devs.length;i++) {
					if (ReflectUtils.isType(devs[i],"LocalLonDevice")) {
						count--;
					}
				}
				Integer cnt = new Integer(count);
				devcount = cnt.toString();
				saveFile(fileName, shell);
			} else {
				canGenerate = false;
			}
		} catch (Exception e) {
			BDialog.message(shell, lex.getText("londiagnostic.cannotgeneratefile"));
			canGenerate = false;
			e.printStackTrace();
		} 
	}

	/**
	 * Builds one device element named after its cleaned display name. Properties are read in one
	 * order but appended in a fixed order at the end, and each optional element appears only when
	 * its property was found.
	 */
	public XElem getDeviceInfo(BDevice device) {
		device.loadSlots();
		XElem devElem = new XElem(stripIllegalXMLChars(device.getDisplayName((Context)null)));
		// Always "DynamicDevice", since addDeviceInfo passes only that type.
		XElem devTypeElem = addElement("DeviceType", "DynamicDevice");
		BOrd ord = (BOrd)ReflectUtils.getPropertyValue(device, "xmlFile");
		BValue value = null;
		XElem nidElem = null;
		XElem pidElem = null;
		XElem selfdocElem = null;
		XElem hnodeElem = null;
		XElem nstateElem = null;
		XElem snidElem = null;
		XElem cidElem = null;
		XElem twodElem = null;
		XElem acountElem = null;
		XElem atabElem = null;
		int ac = 0;
		String fname="";
		// With no xmlFile set, the resource file is taken from the JCI mix-in instead.
		if (ord.isNull()) {
			BJciDeviceMixIn mix = (BJciDeviceMixIn)device.getMixIn(BJciDeviceMixIn.TYPE);
			mix.loadSlots();
			mix.getResourceFileInfo().loadSlots();
			ord = mix.getResourceFile();
		}
		// If neither source gives a file, ResourceFile is written with empty text.
		if(!ord.isNull()) {
			fname = ord.toString();
		}
		XElem rfElem = addElement("ResourceFile", fname);
		// deviceData is optional; without it no node data or address table is written.
		BComponent dataComp = (BComponent)ReflectUtils.getPropertyValue(device, "deviceData");
		if (dataComp != null) {
			dataComp.loadSlots();
			value = ReflectUtils.getPropertyValue(dataComp, "neuronId");
			if (value != null) {
				nidElem = addElement("neuronId", value.toString());
			}
			value = ReflectUtils.getPropertyValue(dataComp, "programId");
			if (value != null) {
				pidElem = addElement("programId", value.toString());
			}
			value = ReflectUtils.getPropertyValue(dataComp, "selfDoc");
			if (value != null) {
				selfdocElem = addElement("selfDoc", value.toString());
			}
			Boolean b = ReflectUtils.getPropertyBooleanValue(dataComp, "hasNodeObject");
			if (b != null) {
				hnodeElem = addElement("hasNodeObject", b.toString());
			}
			value = ReflectUtils.getPropertyValue(dataComp, "nodeState");
			if (value != null) {
				nstateElem = addElement("nodeState", value.toString());
			}
				value = ReflectUtils.getPropertyValue(dataComp, "subnetNodeId");
			if (value != null) {
				snidElem = addElement("subnetNodeId", value.toString());
			}
			value = ReflectUtils.getPropertyValue(dataComp, "channelId");
			if (value != null) {
				cidElem = addElement("channelId", value.toString());
			}
			b = ReflectUtils.getPropertyBooleanValue(dataComp, "twoDomains");
			if (b != null) {
				twodElem = addElement("twoDomains", b.toString());
			}
			// addressCount is parsed from its text, e.g. "3" makes ac 3 and looks up entry0,
			// entry1 and entry2 in addressTable. A non-numeric text throws NumberFormatException,
			// which enterLonInfo catches and turns into a failed run.
			value = ReflectUtils.getPropertyValue(dataComp, "addressCount");
			if (value != null) {
				acountElem = addElement("addressCount", value.toString());
				Integer tm = new Integer(value.toString());
				ac = tm.intValue();
			}
			if (ac > 0) {
				// The AddressTable element is created whenever ac is above zero, so it is written
				// empty when the struct is missing; entries that are absent are skipped.
				atabElem = new XElem("AddressTable");
				BStruct data = (BStruct)ReflectUtils.getPropertyValue(dataComp, "addressTable");
				if (data != null) {
					for (int i = 0;i < ac;i++) {
						Integer in = new Integer(i);
						String ename = in.toString();
						ename = new StringBuffer().append("entry").append(ename).toString();
						value = ReflectUtils.getPropertyValue(data, ename);
						if (value != null) {
							XElem sub = addElement(new StringBuffer().append("entry").append(i).toString(),value.toString());
							atabElem.addContent(sub);
						}
					}
				}
			}
		}
		BComponent[] nvs = ReflectUtils.getChildrenOfType(device, "NetworkVariable");
		XElem nvsElem = new XElem("NVs");
		// Filtering runs before counting, so nvCount equals the number of NV elements written.
		nvs = updateNvs(nvs);
		Integer c = new Integer(nvs.length);
		XElem nvc = addElement("nvCount",c.toString());
		for (int i = 0;i < nvs.length;i++) {
			XElem nv = getNvInfo(nvs[i]);
			nvsElem.addContent(nv);
		}
		BComponent[] cps = ReflectUtils.getChildrenOfType(device, "ConfigParameter");
		XElem cpsElem = new XElem("CPs");
		c = new Integer(cps.length);
		XElem cpc = addElement("cpCount",c.toString());
		for (int i = 0;i < cps.length;i++) {
			// Config parameters are listed without their values here.
			XElem cp = getCpInfo(cps[i], false);
			cpsElem.addContent(cp);
		}
		// Child order: DeviceType, ResourceFile, node data, address table, nvCount, cpCount, NVs,
		// CPs.
		devElem.addContent(devTypeElem);
		devElem.addContent(rfElem);
		if (nidElem != null) {
			devElem.addContent(nidElem);
		}
		if (pidElem != null) {
			devElem.addContent(pidElem);
		}
		if (selfdocElem != null) {
			devElem.addContent(selfdocElem);
		}
		if (hnodeElem != null) {
			devElem.addContent(hnodeElem);
		}
		if (nstateElem != null) {
			devElem.addContent(nstateElem);
		}
		if (snidElem != null) {
			devElem.addContent(snidElem);
		}
		if (cidElem != null) {
			devElem.addContent(cidElem);
		}
		if (twodElem != null) {
			devElem.addContent(twodElem);
		}
		if (acountElem != null) {
			devElem.addContent(acountElem);
		}
		if (atabElem != null) {
			devElem.addContent(atabElem);
		}
		devElem.addContent(nvc);
		devElem.addContent(cpc);
		devElem.addContent(nvsElem);
		devElem.addContent(cpsElem);
		return devElem;
	}

	/**
	 * Returns a new array of the network variables that are kept, in their original order; e.g.
	 * display "Unused3" with slot "unused3" is dropped, while display "unusedTemp" with slot
	 * "nvoTemp" is kept.
	 */
	BComponent[] updateNvs(BComponent[] nvs) {
		Vector v = new Vector(5);
		for (int i = 0;i < nvs.length;i++) {
			BComponent nv = nvs[i];
			String s = nv.getDisplayName((Context)null);
			// Dropped only when both display name and slot name start with "unused"
			if (s.toLowerCase().indexOf("unused") != 0 || nv.getName().toLowerCase().indexOf("unused") != 0) {
				v.add(nv);
			}
		}
		int sz = v.size();
		BComponent[] comps = new BComponent[sz];
		for (int i = 0;i < sz;i++) {
			BComponent co = (BComponent)v.get(i);
			comps[i] = co;
		}
		return comps;
	}
	/**
	 * Makes a display name usable as an element tag: a leading ASCII digit gets an "x" prefix and
	 * only space, &, < and > are removed, e.g. "1 Zone&A" becomes "x1ZoneA". An empty string makes
	 * charAt(0) throw.
	 */
	private final String stripIllegalXMLChars(String s) {
		StringBuffer buf = new StringBuffer();
		char c;
		if (isNumber(s.charAt(0))) {
			buf.append(new String("x"));
		}
		for (int i = 0;i < s.length();i++) {
			c = s.charAt(i);
			if (okXMLElementChar(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * True only for the ASCII digits '0' to '9'.
	 */
	private final boolean isNumber(char c) {
		boolean ret = false;
		if (c >= '0' && c <= '9') {
			ret = true;
		}
		return ret;
	}

	/**
	 * Rejects exactly the four characters space, &, > and <; every other character passes.
	 */
	private final boolean okXMLElementChar(char c) {
		boolean ret = true;
		if ((c == ' ') || (c == '&') || (c == '>') || (c == '<')) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Builds one config parameter element from the configProps struct; with getVal true it also
	 * adds a value element holding the parameter's primitive values. A failed modifyFlag encoding
	 * only leaves that element out.
	 */
	public XElem getCpInfo(BComponent cp, boolean getVal) {
		BValue value = null;
		cp.loadSlots();
		XElem cpElem = new XElem(stripIllegalXMLChars(cp.getDisplayName((Context)null)));
		BStruct cpParam = (BStruct)ReflectUtils.getPropertyValue(cp, "configProps");
		XElem selElem = null;
		XElem modElem = null;
		XElem cfgElem = null;
		XElem offElem = null;
		XElem lenElem = null;
		XElem scpElem = null;
		XElem valElem = null;
		if (cpParam != null) {
			cpParam.loadSlots();
			value = ReflectUtils.getPropertyValue(cpParam, "scope");
			if (value != null) {
				scpElem = addElement("scope", value.toString());
			}
			value = ReflectUtils.getPropertyValue(cpParam, "select");
			selElem = addElement("select", value.toString());
			BSimple simple = (BSimple)ReflectUtils.getPropertyValue(cpParam, "modifyFlag");
			if (simple != null) {
				try {
					modElem = addElement("modifyFlag", simple.encodeToString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			value = ReflectUtils.getPropertyValue(cpParam, "configIndex");
			cfgElem = addElement("configIndex", value.toString());
			value = ReflectUtils.getPropertyValue(cpParam, "offset");
			offElem = addElement("offset", value.toString());
			value = ReflectUtils.getPropertyValue(cpParam, "length");
			lenElem = addElement("length", value.toString());
			// Values are read from the "data" child when present, otherwise straight from the
			// parameter component.
			if (getVal) {
				BComponent data = (BComponent)ReflectUtils.getPropertyValue(cp, "data");
				BSimple[] bsimples;
				if (data != null) {
					bsimples = getLonPrimatives(data);
				} else {
					bsimples = getLonPrimatives(cp);
				}
				String val = "";
				// Joins encoded values with commas and no comma after the last, e.g. three values
				// "1", "true", "abc" give "1,true,abc"; a value whose encoding throws is printed
				// and left out.
				for (int i = 0;i < bsimples.length;i++) {
					try {
						if (i == (bsimples.length - 1)) {
							val = new StringBuffer().append(val).append(bsimples[i].encodeToString()).toString();
						} else {
							val = new StringBuffer().append(val).append(bsimples[i].encodeToString()).append(',').toString();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				valElem = addElement("value",val);
			}
		}
		// Child order: configIndex, offset, length, modifyFlag, select, scope, then value.
		if (cfgElem != null) {
			cpElem.addContent(cfgElem);
		}
		if (offElem != null) {
			cpElem.addContent(offElem);
		}
		if (lenElem != null) {
			cpElem.addContent(lenElem);
		}
		if (modElem != null) {
			cpElem.addContent(modElem);
		}
		if (selElem != null) {
			cpElem.addContent(selElem);
		}
		if (scpElem != null) {
			cpElem.addContent(scpElem);
		}
		if (getVal && (valElem != null)) {
			cpElem.addContent(valElem);
		}
		return cpElem;
	}

	
	
	/**
	 * The element class is resolved once and cached in bsimpleClass. classForName with array false
	 * returns BSimple, the component type of the named array class, so trim() yields a BSimple[]
	 * sized to the values found.
	 */
	BSimple[] getLonPrimatives(BComponent comp) {
		Class ccls = bsimpleClass;
		if (ccls == null) {
			ccls = classForName("[Ljavax.baja.sys.BSimple;",false);
			bsimpleClass = ccls;
		}
		Array array = new Array(ccls);
		getLonPrimitives(comp, array);
		return (BSimple[])array.trim();
	}

	/**
	 * Depth-first walk over properties in slot order: primitives are collected, LonData values are
	 * descended into, and anything else is ignored.
	 */
	void getLonPrimitives(BComponent comp, Array Lons) {
		if (comp != null) {
			SlotCursor c = comp.getProperties();
			while (c.nextObject()) {
				BObject ob = (BObject)c.get();
				if (isLonPrimitive(ob)) {
					Lons.add(ob);
				} else if (ReflectUtils.isType(ob, "LonData")) {
					getLonPrimitives((BComponent)ob,Lons);
				} 
			}
		}
	}

	/**
	 * True for any of eight Lon value type names checked through ReflectUtils.
	 */
	boolean isLonPrimitive (BObject ob) {
		boolean ret = false;
		if (ReflectUtils.isType(ob, "LonBoolean")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonByteArray")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonDouble")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonEnum")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonFloat")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonInteger")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonSimple")) {
			ret = true;
		} else if (ReflectUtils.isType(ob, "LonString")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Builds one network variable element from the nvConfigData and nvProps structs; children are
	 * appended as nvIndex, snvtType, polled, boundToLocal, direction, selector, serviceType and
	 * addressIndex, each only when read.
	 */
	public XElem getNvInfo(BComponent nv) {
		BValue value = null;
		nv.loadSlots();
		BStruct nvparam = (BStruct)ReflectUtils.getPropertyValue(nv, "nvConfigData");
		nvparam.loadSlots();

		XElem nvElem = new XElem(stripIllegalXMLChars(nv.getDisplayName((Context)null)));
		XElem idxElem = null;
		XElem dirElem = null;
		XElem selElem = null;
		XElem servElem = null;
		XElem addrElem = null;
		XElem snvtElem = null;
		XElem pollElem = null;
		XElem bindElem = null;
		value = ReflectUtils.getPropertyValue(nvparam, "direction");
		if (value != null) {
			dirElem = addElement("direction", value.toString());
		}
		Integer ii = ReflectUtils.getPropertyIntegerValue(nvparam, "selector");
		if (ii != null) {
			selElem = addElement("selector",ii.toString());
		}
		value = ReflectUtils.getPropertyValue(nvparam, "serviceType");
		if (value != null) {
			servElem = addElement("serviceType", value.toString());
		}
		value = ReflectUtils.getPropertyValue(nvparam, "addrIndex");
		addrElem = addElement("addressIndex", value.toString());
		BStruct nvprops = (BStruct)ReflectUtils.getPropertyValue(nv, "nvProps");
		ii = ReflectUtils.getPropertyIntegerValue(nvprops, "snvtType");
		if (ii != null) {
			snvtElem = addElement("snvtType", ii.toString());
		}
		ii = ReflectUtils.getPropertyIntegerValue(nvprops, "nvIndex");
		if (ii != null) {
			idxElem = addElement("nvIndex", ii.toString());
		}
		// polled and boundToLocal are read only after nvProps slots are loaded.
		if (nvprops != null) {
			nvprops.loadSlots();
			Boolean b = ReflectUtils.getPropertyBooleanValue(nvprops, "polled");
			if (b != null) {
				pollElem = addElement("polled", b.toString());
			}
			b = ReflectUtils.getPropertyBooleanValue(nvprops, "boundToLocal");
			if (b != null) {
				bindElem = addElement("boundToLocal", b.toString());
			}
		}
		if (idxElem != null) {
			nvElem.addContent(idxElem);
		}
		if (snvtElem != null) {
			nvElem.addContent(snvtElem);
		}
		if (pollElem != null) {
			nvElem.addContent(pollElem);
		}
		if (bindElem != null) {
			nvElem.addContent(bindElem);
		}
		if (dirElem != null) {
			nvElem.addContent(dirElem);
		}
		if (selElem != null) {
			nvElem.addContent(selElem);
		}
		if (servElem != null) {
			nvElem.addContent(servElem);
		}
		if (addrElem != null) {
			nvElem.addContent(addrElem);
		}
		return nvElem;
	}

	/**
	 * Shows a save dialog filtered to ".fxd", starting in jciStandards under the baja home with
	 * backslashes turned into slashes. It returns "" when the dialog is cancelled and null when an
	 * exception occurs.
	 */
	public String getFileNameToSave(BWbShell shell) {
		String fname = null;
		try {
			if (fxdstartdir == null) {
			String standardsDir = Sys.getBajaHome().getPath();
			standardsDir = new StringBuffer().append(standardsDir).append('/').append("jciStandards").toString();
			standardsDir = TextUtil.replace(standardsDir, "\\", "/");
				fxdstartdir = new StringBuffer().append("file:/").append(standardsDir).toString();
			}
			BOrd s = BOrd.make(fxdstartdir);
			BFileChooser chooser = BFileChooser.makeSave(shell);
			ExtFileFilter ext = new ExtFileFilter(lex.getText("londiagnostic.FileFilter"), new String[]{"fxd"});
			chooser.addFilter(ext);
			chooser.setCurrentDirectory(s);
			// The default name is "<station>.fxd", or "londiag.fxd" without a station name.
			if (stationname != null && stationname.length() > 0) {
				chooser.setDefaultFileName(new StringBuffer().append(stationname).append(".fxd").toString());
			} else {
				chooser.setDefaultFileName("londiag.fxd");
			}
			s = chooser.show();
			if (s != null) {
				fname = s.toString();
			} else {
				fname = "";
			}
			if (fname.length() > 0) {
				// The chosen ord is made host-relative and cut at the first "|zip:" (any case)
				// found after position 0, so only the file part before it is kept.
				fname = s.relativizeToHost().toString();
				int x = fname.toLowerCase().indexOf("|zip:");
				if (x > 0) {
					fname = fname.substring(0,x);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fname;
	}

	/**
	 * A null or empty name does nothing and leaves canGenerate unchanged. A wrong extension shows
	 * the needfxdfile message and then the not-saved message. enterLonInfo can clear canGenerate,
	 * which is why the flag is checked again after the call.
	 */
	public void saveFile(String fname, BWbShell shell) {
		if (fname != null && fname.length() > 0) {
			canGenerate = validateFileExtension(fname, shell,lex.getText("londiagnostic.needfxdfile"));
			if (canGenerate) {
				enterLonInfo(fname);
				if (!canGenerate) {
					BDialog.message(shell, lex.getText("londiagnostic.cannotgeneratefile"));
				}
			} else {
				BDialog.message(shell, lex.getText("londiagnostic.diagnosticFileNotSave"));
				canGenerate = false;
			}
		}
	}

	private final void enterLonInfo(String fname) {
		try {
			// The ord must resolve to a file in a local file store; the casts throw otherwise, and
			// the catch marks the run failed.
			fname = TextUtil.replace(fname, "\\", "/");
			BOrd myOrd = BOrd.make(fname);
			BIFile f = (BIFile)myOrd.resolve().get();
			BLocalFileStore	store = (BLocalFileStore)f.getStore();
			File file = store.getLocalFile();
			fname = file.toString();
			XWriter out = new XWriter(new File(fname));
			try {
			// The finally block closes the writer even when building the tree fails midway.
			out.prolog();
			XElem lonElem = new XElem("FX40_LON_Diagnostics");
			XElem stationElem = addElement("Station_Name",stationname);
			XElem cntElem = addElement("LON_Device_Count",devcount);
			XElem idElem = addElement("domainId",domainid);
			XElem versionElem = addElement("Version",diagnosticFileVersion);
			Date sdate=new Date();
			// The date uses the default locale's short date and medium time, joined by one space.
			String date = DateFormat.getDateInstance(DateFormat.SHORT).format(sdate)+" "+DateFormat.getTimeInstance(DateFormat.MEDIUM).format(sdate);
			XElem dateElem = addElement("Date",date);
			// Header order: Station_Name, Version, Date, LON_Device_Count, domainId, then Devices.
			lonElem.addContent(stationElem);
			lonElem.addContent(versionElem);
			lonElem.addContent(dateElem);
			lonElem.addContent(cntElem);
			lonElem.addContent(idElem);
			addDeviceInfo(lonElem);
			lonElem.write(out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			canGenerate = false;
			e.printStackTrace();
		}
	}

	/**
	 * Only DynamicDevice entries are written; the Devices element is added even when none match.
	 */
	private final void addDeviceInfo(XElem lonElem) {
		XElem devsElement = new XElem("Devices");
		for (int i = 0;i < devs.length;i++) {
			BDevice dev = devs[i];
			if (ReflectUtils.isType(dev,"DynamicDevice")) {
				XElem devElem = getDeviceInfo(dev);
				devsElement.addContent(devElem);
			}
		}
		lonElem.addContent(devsElement);
	}

	/**
	 * Wraps one text value in a new element with the given tag.
	 */
	private final XElem addElement(String Tag, String s) {
		XElem elem = new XElem(Tag);
		XText value = new XText(s);
		elem.addContent(value);
		return elem;
	}

	private final boolean validateFileExtension(String myFileName, BWidget w, String msg) {
		boolean valid = false;
		// The check is a case-insensitive "fxd" suffix with no dot required, e.g. "reportfxd"
		// passes.
		if (myFileName != null && myFileName.toLowerCase().endsWith("fxd")) {
			valid = true;
		} else {
			BDialog.message(w,msg);
		}
		return valid;
	}

	public BStation getStation() {
		return getStation(lon);
	}

	/**
	 * Walks parent links recursively until a BStation is found; returns null for a null start or
	 * when no ancestor is a station.
	 */
	public BStation getStation(BComplex complex) {
		BComplex u = complex;
		if (u == null) {
			return null;
		}
		if (u instanceof BStation) {
			return (BStation)u;
		}
		return getStation(u.getParent());
	}

	/**
	 * Sets the report version and clears the cached start directory so the next save dialog
	 * rebuilds it.
	 */
	private final void initDefaults() {
		diagnosticFileVersion="0.1";
		fxdstartdir = null;
	}

	/**
	 * Cache for the BSimple class, filled on first use by getLonPrimatives.
	 */
	Class bsimpleClass;

	// Loads the named array class and returns its component type unless the array class itself is requested
	static Class classForName(String s, boolean array) {
		try {
			Class cls = Class.forName(s);
			if (!array) {
				cls = cls.getComponentType();
			}
			return cls;
		} catch (ClassNotFoundException e) {
			// A missing class becomes NoClassDefFoundError, an Error, which the catch(Exception)
			// blocks elsewhere in this class do not catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
		
	public BLonTest() {
		initDefaults();
	}

}
