package com.rennovio.jciPanoptix.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BPanoptixPointFolder is the point folder for Panoptix points.
 */
public class BPanoptixPointFolder extends BPointFolder
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }

static Class pointFolderClass;

/**
 * The Class object is cached in pointFolderClass before the type is loaded. This folder type is
 * the one the point device extension reports from getPointFolderType.
 */
public static final Type TYPE = Sys.loadType(pointFolderClass == null ? (pointFolderClass = classForName("com.rennovio.jciPanoptix.point.BPanoptixPointFolder")) : pointFolderClass);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

static Class classForName(String cn)  
{ 
    // ClassNotFoundException is rethrown as an Error so that it can escape the static initializer
    // of TYPE.
    try { return Class.forName(cn); }
    catch(ClassNotFoundException e) 
    { 
    	throw new NoClassDefFoundError(e.getMessage()); 
    }
}
}
