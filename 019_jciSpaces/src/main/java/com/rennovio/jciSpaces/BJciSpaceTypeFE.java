/*
 * Workbench field editor that edits a string property by picking from a drop-down of space types.
 * The types are read once, on the first load, from Properties/SpaceTypes.txt resolved against the
 * shell's active ord, falling back to a SpaceTypes.txt bundled in the module when that file is
 * missing or empty. doLoadValue fills the drop-down from the cached list and selects the entry
 * equal to the current value, and doSaveValue returns the selected text as a BString. The
 * constructors must call initFields before setContent, since the drop-down and the list are
 * created there.
 */
package com.rennovio.jciSpaces;

import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BJciSpaceTypeFE extends BWbFieldEditor 
{
	public Type getType() { return TYPE; }
  	public static final Type TYPE;
    /**
     * Wraps one line of the space types file; the Array is typed to this class, so entries are
     * cast back to it when read.
     */
    class SpaceTypeList // Value type
    {
  		String spaceType;
    } // end class	

  	BWbShell shell  = null;
  	BListDropDown   field = null;
  	/**
  	 * Cached across loads: getSpaceTypesList reads the file only while this list is empty.
  	 */
  	Array spaceTypes;
  
  	
  	protected void doSetReadonly(boolean readonly)
  	{
    	field.setDropDownEnabled(!readonly);
  	} // end doSetReadonly()

  	protected void doLoadValue(BObject obj, Context cx) throws Exception
  	{
    	doLoadValue(obj);
  	} // end doLoadValue()
  
  	protected void doLoadValue(BObject obj)
  	{
  		// The value must be a BString; any other type throws ClassCastException here, outside the
  		// try, before the list is touched.
  		String thisValue  = ((BString)obj).getString();
  		field.getList().removeAllItems();
  		try
  		{
  			field.getList().setSelectedIndex(0);
  			getSpaceTypesList("");

	  		// Items are added in the same order as spaceTypes, so index i names the same entry in
	  		// both lists; if several entries equal the value, the last one stays selected.
	  		for (int i = 0; i < spaceTypes.size(); i++)
    		{
  				SpaceTypeList lst = (SpaceTypeList)spaceTypes.get(i); 	
    			String sName = lst.spaceType;  
    			sName = SlotPath.unescape(sName);
    			 	  			
    			field.getList().addItem(sName);
    			if (sName.equals(thisValue))
    			{
    				field.setSelectedIndex (i);
    			}
    		}
  		}
  		catch (Exception e)
  		{
  			// A failure is only printed and leaves the drop-down with whatever items were added
  			// before it.
  			System.out.println("Space TYPES LOAD ERROR = "+e);
  		}  		
  	} // end doLoadValue()

  	
  	public void setSpaceTypeValue(String newValue)
  	{
  		// Selects the first item whose unescaped text equals newValue; with no match the selection
  		// is left unchanged.
  		for (int i = 0; i < field.getList().getItemCount(); i++)
		{
  			String nextItm = (String)field.getList().getItem(i);
  			nextItm = SlotPath.unescape(nextItm);
  			
  			if (nextItm.equals(newValue))
  			{
  				field.getList().setSelectedIndex (i);
  				break; // from i
  			}
  		}
  	} //setSpaceTypeValue(String)()
  	
  	public String getSpaceTypeValue()
  	{
  		return (String)field.getList().getSelectedItem();
  	}

  	protected BObject doSaveValue(BObject obj, Context cx)
  	{
    	// Saves the displayed text, which doLoadValue has already unescaped, not the raw line from
    	// the file.
    	return BString.make( (String)field.getList().getSelectedItem()  );
  	} 
  	
  	public void getSpaceTypesList(String spaceTypesFileName)
  	{
  	BIFile fileSpaceTypes = null;
  	String[] rtnLines = new String[0];
  	long cntLn = 0;
  	String tLn = "";
  	SpaceTypeList tSpaceType;
  	long intArraySize = 0;
  	boolean fileExistsFlag = false; 
  	int siLmt = 50;  // starting size of the line buffer
  	// Runs only while no types are cached; later calls reuse the first result whatever file name
  	// they pass.
  	if (!(spaceTypes.size() > 0)) // already loaded have values
  	{
	  	if ("".equals(spaceTypesFileName)) 
	  		spaceTypesFileName = "file:^Properties/SpaceTypes.txt";	 // default name
	  	// Without a shell there is no active ord to resolve against, so nothing is loaded and the
	  	// drop-down stays empty.
	  	if (shell == null)
  		{
        	shell = getWbShell();
  		}
  		if (shell != null)
  		{
	  		try
	  		{
	  			BOrd ord = null;
		  		try
		  		{
		  			ord = BOrd.make(shell.getActiveOrd(), spaceTypesFileName); 
    	    		fileSpaceTypes = (BIFile)ord.resolve().get();
    	    		// A file that resolves but is empty counts as missing, as does any exception
    	    		// while resolving it.
    	    		if (fileSpaceTypes.getSize() > 0)
    	    		{
    	    			fileExistsFlag = true;
    	    		}
    	    	}
    	    	catch (Exception spaceFileNf)
    	    	{
    	    		fileExistsFlag = false;
    	    	}   
    	    	if (fileExistsFlag == false)
    	    	{
    	    		// fall back to the default file in the module
    	    		spaceTypesFileName = "module://jciSpaces/com/rennovio/jciSpaces/SpaceTypes.txt";  			
    	    		ord = BOrd.make(shell.getActiveOrd(), spaceTypesFileName); 
    	    		fileSpaceTypes = (BIFile)ord.resolve().get();
    	    		
    	    		// estimate the number of lines from 40 chars per line
    	    		String[] tmpRtnLines = new String[siLmt];  // starting size - buffer
    	    		intArraySize = (long)(fileSpaceTypes.getSize() / 40);  //line count estimate
    	    		intArraySize = Math.round((double)(intArraySize * 0.10));  // load only 10%
    	    		if (intArraySize > siLmt)
    	    		{
    	    			tmpRtnLines = new String[(int)intArraySize];
    	    		}
    	    	}   
    	    	// Each non-empty line becomes one entry in file order, and blank lines are
    	    	// dropped. If reading throws, a single " NOT Found" entry is added so the
    	    	// drop-down shows the failure.
    	    	try
    	    	{
    	    		rtnLines = FileUtil.readLines(fileSpaceTypes);
    	    		for (int i=0; i < rtnLines.length; i++) 
    		  		{
    		  			tLn = rtnLines[i];
    		  				if (tLn.length() > 0)
    		  				{
                    		  	// add to Array<String> space types
    		  					tSpaceType = new SpaceTypeList(); 		  				
    		  					tSpaceType.spaceType = tLn;
    		  					spaceTypes.add(tSpaceType);
    		  				}
    		  		}
    	    	}
    	    	catch (Exception spaceFileNf)
    	    	{
    					tSpaceType = new SpaceTypeList(); 		  				
		  				tSpaceType.spaceType = " NOT Found";
		  				spaceTypes.add(tSpaceType);
    	    	}
	  		}
	  		catch (Exception errFile)
	  		{
				// Failures outside the read, such as the module file not resolving, are printed
				// and leave the list empty, so the next load tries again.
				System.out.println("Space TYPES FILE ERROR = "+errFile.getMessage());
	  		}
  		}
  	}  
  	} 

	static Class loadClass(String className, boolean array)
	{
	try
	{
	  Class cls = Class.forName(className);
	  if(!array)
	      cls = cls.getComponentType();
	  return cls;
	} catch(ClassNotFoundException e)
	{
	throw new NoClassDefFoundError(e.getMessage());
	} 
    }

	static Class cachedClass;
  	static Class cachedSpaceTypeListClass;
  
  	static 
    {
    	Class c = cachedClass;
        if(cachedClass == null)
        {
            c = loadClass("[Lcom.rennovio.jciSpaces.BJciSpaceTypeFE;", false);
            cachedClass  = c;
        }
        TYPE = Sys.loadType(c);
    } // end static block
  	
  	
  	/**
  	 * Creates the drop-down and the Array typed to SpaceTypeList, resolving that nested class only
  	 * once into cachedSpaceTypeListClass.
  	 */
  	private final void initFields()
  	{ 
      	this.field = new BListDropDown();
	    	Class c = cachedSpaceTypeListClass;
    	 	if(cachedSpaceTypeListClass == null)
    	 	{
    		  c = loadClass("[Lcom.rennovio.jciSpaces.BJciSpaceTypeFE$SpaceTypeList;", false);
      	  	  cachedSpaceTypeListClass  = c;
      	}	  

      	this.spaceTypes = new Array(c);  	
  	} // end initFields()

  	public BJciSpaceTypeFE()
  	{ 
    	super();
  	    initFields();
  	    shell = getWbShell();
    	setContent(field);
    	// A change in the drop-down marks the editor modified, and the drop-down's action is
    	// passed on as the editor's own action event.
    	linkTo("la",  this.field, BListDropDown.valueModified, setModified);
    	linkTo("lb",  this.field, BListDropDown.actionPerformed, actionPerformed);
  	} // end constructor

  	/**
  	 * Same as the default constructor, but uses the given shell instead of looking one up.
  	 */
  	public BJciSpaceTypeFE(BWbShell shell)
  	{ 
    	super();
  	    initFields();
  	    this.shell = shell;
    	setContent(field);
    	linkTo("la",  this.field, BListDropDown.valueModified, setModified);
    	linkTo("lb",  this.field, BListDropDown.actionPerformed, actionPerformed);
  	} // end constructor
  
}
