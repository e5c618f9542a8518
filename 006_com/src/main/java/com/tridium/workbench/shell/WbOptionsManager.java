package com.tridium.workbench.shell;

import com.tridium.sys.Nre;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.log.Log;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.options.BUserOptions;
import javax.baja.ui.options.OptionsManager;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

/**
 * WbOptionsManager manages the loading/saving of 
 * all the BOptions instances.  See <code>BOptions</code>
 * and <code>BUserOptions</code>.
 */
public class WbOptionsManager
  extends Thread
  implements OptionsManager
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  WbOptionsManager(BWbApplication app)
  {
    // Runs in the main thread group and starts itself here, so queued saves are flushed from
    // construction on.
    super(Nre.mainThreadGroup, "Ui:OptionsManager");
    // As a daemon this thread never keeps the VM alive; options still queued at exit are written
    // only if saveAll is called.
    this.setDaemon(true);
    this.app = app;
    this.start();
  }

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////

  /**
   * Get all the options that have been loaded.
   */
  public synchronized BOptions[] getLoaded()
  {
    // Returns a new array, so callers can iterate it while later loads add entries.
    return (BOptions[])keyToOptions.values().toArray(new BOptions[keyToOptions.size()]); 
  }

//////////////////////////////////////////////////////////////////////////
//Load
//////////////////////////////////////////////////////////////////////////

  /**
   * Convert instance to a key
   */
  public synchronized String toKey(BOptions options)
  {
    String key = (String)optionsToKey.get(options);
    // Only instances returned by load have a key; saveSync catches this and logs it.
    if (key == null) throw new IllegalStateException("Options not loaded " + options.getType());
    return key;
  }

  /**
   * Convenience for TypeInfo.
   */
  public BOptions load(TypeInfo type) { return load(type.getTypeSpec().getResolvedType()); }
  
  /**
   * Load options based on type.
   */
  public BOptions load(Type type) { return load(type.toString(), type); }

  /**
   * Load options.  The input key uniquely 
   * identifies an instance of options.  The 
   * input type only is used if the options
   * have not loaded prior.  If options have 
   * not be loaded prior, then an attempt to 
   * load from disk is made, and if that fails
   * a new instance of type is created.
   */
  public synchronized BOptions load(String key, Type type)
  {
    // User options get exactly one instance per type, because the key must be the type string.
    if (type.is(BUserOptions.TYPE) && !key.equals(type.toString()))
      throw new IllegalArgumentException("Key must be type.toString() for UserOptions: " + type);
    // On a cache hit the same instance is returned and the type argument is ignored.
    BOptions options = (BOptions)keyToOptions.get(key);
    if (options == null)
    {
      try
      {
        File file = keyToFile(key);
        if (file.exists())
        {
          if (log.isTraceOn()) log.trace("Load \"" + key + "\" from " + file.getName());
          ValueDocDecoder in = new ValueDocDecoder(file);
          options = (BOptions)in.decodeDocument();    
        }
      }
      catch(Exception e)
      {
        // A read or decode failure is logged and falls through to a fresh instance; the next save
        // overwrites the file.
        log.error("Cannot load options \"" + key + "\": " + e);
      }
          
      if (options == null)
      {
        if (log.isTraceOn()) log.trace("Load \"" + key + "\" new");
        options = (BOptions)type.getInstance();
      }
      // Both maps are filled together so toKey can resolve every loaded instance.
      keyToOptions.put(key,options); 
      optionsToKey.put(options,key);
    }
    return options;
  }

//////////////////////////////////////////////////////////////////////////
//Save
//////////////////////////////////////////////////////////////////////////

  /**
   * Save options to disk.  What this really
   * does is queue the options for lazy save.
   */
  public void save(BOptions options)
  {
    saveAsync(options);
  }

  /**
   * Save all loaded options to disk.
   */
  public void saveAll()
  {
    BOptions[] all = getLoaded();
    // Writes every loaded instance on the caller's thread, dirty or not, and leaves the async
    // queue untouched, so queued ones may be written again.
    for(int i=0; i<all.length; ++i) saveSync(all[i]);
  }

  /**
   * Queue options to save later
   */
  public void saveAsync(BOptions options)
  {
    synchronized(toSave)
    {
      // Keyed by the options' key, so repeated saves before the next flush collapse into one write.
      // (getName() is null for options that have no parent, so all of them shared one entry.)
      toSave.put(toKey(options),options);
    }
  }
  
  /**
   * Save options to disk immediately.
   */
  public void saveSync(BOptions options)
  {
    try
    {
      String key = toKey(options);
      File file = keyToFile(key);
      if (log.isTraceOn()) log.trace("Save \"" + key + "\" to " + file.getName());
      ValueDocEncoder out = new ValueDocEncoder(file);
      try
      {
        out.encodeDocument(options);
      }
      finally
      {
        out.close();
      }
    }
    catch(Exception e)
    {
      log.error("Cannot save options", e);
    }  
  }

//////////////////////////////////////////////////////////////////////////
//File Utils
//////////////////////////////////////////////////////////////////////////

  public static File keyToFile(String key)
  {
    //make sure the options folder exists
    File dir = new File(Sys.getUserHome(), "options");
    // The folder is created on every call before any read or write. The key then has ':' mapped to
    // '-', e.g. "workbench:GeneralOptions" becomes workbench-GeneralOptions.options.
    if (!dir.exists()) dir.mkdirs();
    
    //convert key to a safe file name
    key = key.replace(':','-');
    
    //return file
    return new File(dir, key + ".options");
  }

//////////////////////////////////////////////////////////////////////////
//Utils
//////////////////////////////////////////////////////////////////////////

  /**
   * Get all the concrete subtypes of BUserOptions.
   */
  public static TypeInfo[] getAllUserOptions(BWbShell shell)
  {
    // get all concrete subtypes of BUserOptions
    Array types = new Array(Sys.getRegistry().getConcreteTypes(BUserOptions.TYPE.getTypeInfo()));
    
    // only keep those that are in our profile
    BWbProfile profile = shell.getProfile();
    // Walks backwards so removing an entry does not shift the indices still to visit.
    for(int i=types.size()-1; i>=0; --i)
    {
      if (!profile.hasUserOptions((TypeInfo)types.get(i))) types.remove(i); 
    }

    // sort by display name
    types.sort(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        TypeInfo t1 = (TypeInfo)o1;
        TypeInfo t2 = (TypeInfo)o2;
        return t1.getDisplayName(null).compareTo(t2.getDisplayName(null));
      }
    });
    
    // always put workbench:GeneralOptions first
    int index = -1;
    for(int i=0; i<types.size(); ++i)
    {
      if (types.get(i).toString().equals("workbench:GeneralOptions"))      
      {
        index = i; 
        break;
      }
    }
    // GeneralOptions moves to the front after sorting; if the profile lacks it, the plain sorted
    // order is kept.
    if (index != -1)
    {
      Object t = types.remove(index);
      types.add(0, t);
    }
    
    // return sorted array
    return (TypeInfo[])types.trim();
  }

//////////////////////////////////////////////////////////////////////////
//Run
//////////////////////////////////////////////////////////////////////////

  public void run()
  {
    while(true)
    {
      try
      {
        // Queued options reach disk about 5 seconds after saveAsync at the latest, plus write
        // time.
        Thread.sleep(1000 * 5);
        BOptions[] dirty = null;
        synchronized(toSave)
        {          
          // Nothing queued: loop back and sleep again.
          if (toSave.size() == 0) continue;
          dirty = (BOptions[])toSave.values().toArray(new BOptions[toSave.size()]);          
          // The queue is copied and cleared under the lock, and disk writes happen outside it, so
          // saveAsync callers never wait on file I/O.
          toSave.clear();
        }
        for(int i=0; i<dirty.length; ++i)
          saveSync( dirty[i] );
      }
      catch(Throwable e)
      {
        // Any failure is printed and the loop keeps running, so one bad save does not stop later
        // flushes.
        e.printStackTrace();
      }
    }    
  }
  
//////////////////////////////////////////////////////////////////////////
//Fields
//////////////////////////////////////////////////////////////////////////

  static final Log log = Log.getLog("sys.options");
  
  private BWbApplication app;
  private HashMap keyToOptions = new HashMap();// String -> BOptions
  private HashMap optionsToKey = new HashMap();// BOptions -> String
  private HashMap toSave = new HashMap();// dirty set to save

}
