/*
 * Boots a browser applet that downloads a server's module jars into a per-host cache under the
 * user's home directory, builds a class loader over them, boots a runtime class through reflection
 * and then embeds the shell component that runtime produces. start() spawns a boot thread that,
 * holding SYNC_OBJ, runs boot() and then loadShell(). boot() may instead reuse a class loader
 * already stored in the JVM-wide system properties, found by envId or by a matching module list.
 * While loading, paint() draws the logo, a status message and a progress bar into an off-screen
 * buffer; once loaded is set it paints the embedded peer instead. The applet is also the BootEnv
 * handed to the runtime, locating cached modules, extension jars, the time zone jar and zipped
 * resources, each fetched through fetch() with the session cookie.
 */
import com.tridium.sys.BootEnv;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLDocument;

/**
 * Implements Runnable so start() can hand the applet itself to a new thread; run() is that
 * thread's body.
 */
public class WbApplet
  extends Applet
  implements BootEnv, Runnable
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final static Object SYNC_OBJ = new Object();
  /**
   * Each leading "/tunnel/<gateway>" segment of a URL path is kept by parseTunnelPath and put back
   * in front of every fetched or resolved path.
   */
  final static String TUNNEL_PATH = "/tunnel/";

  /**
   * Set by start() and cleared by stop(); run() calls appletStart only if it is still true after
   * booting, so a stop during a long boot suppresses the start.
   */
  boolean active;
  Image logo;
  Image poweredBy;
  /**
   * Set when the cipher check in boot() fails; paint() then shows the failure text instead of the
   * loading text.
   */
  boolean loadFailed = false;

  String    message;
  /**
   * Built in boot() from the code base; it keys this applet's class loader and module list in the
   * system properties and prefixes every log line.
   */
  String    envId;
  File      bajaHome;
  File      timeZones = null;
  File      moduleCache;
  File      libCache;
  File      securityCache;
  /**
   * Either a new BajaClassLoader or a loader that an earlier applet in the same JVM stored in the
   * system properties.
   */
  ClassLoader   bajaLoader;
  /**
   * Maps a module name to "timestamp;lastModified"; findModule parses both parts.
   */
  Properties    moduleList;
  /**
   * Maps an extension jar name to "subdir;lastModified".
   */
  Properties    extList;


  Object     shell;
  Component  peer;
  /**
   * Switched on at the end of loadShell; from then on paint() only paints the child components.
   */
  boolean    loaded;
  /**
   * Off-screen image that paint() draws the splash into; recreated when the applet size changes
   * and dropped once loaded.
   */
  Image      buffer;
  /**
   * The thread that called start(), returned by getAppletThread(); it is not the boot thread.
   */
  Thread     appletThread;

  /**
   * Progress bar counters: the total grows as the module, ext and lexicon lists arrive, and
   * progress grows by one for each module or jar found, cached or downloaded.
   */
  int loadingTotal    = 0;
  int loadingProgress = 0;


////////////////////////////////////////////////////////////////
// Applet Methods
////////////////////////////////////////////////////////////////

  public void init()
  {
    poweredBy = getImage(getClass().getResource("poweredByNiagara.png") );
    try
    {
      // Waits until the image is fully loaded so its width and height are known when paint()
      // centres it; an interrupt just ends the wait.
      MediaTracker t = new MediaTracker(this);
      t.addImage(poweredBy, 0);
      t.waitForID(0, 0);
    }
    catch(InterruptedException ex) { }

    // The optional logo parameter is resolved by toUrl against the document base and is not waited
    // for.
    String v = getParameter("logo");
    if (v != null) logo = getImage( toUrl(v) );
  }

  public void start()
  {
    active = true;
    // Recorded before the boot thread starts, so the runtime can reach the browser's thread
    // through getAppletThread().
    appletThread = Thread.currentThread();
    // The boot thread goes into the group findMainThreadGroup picks, not the applet's own group.
    ThreadGroup threadGroup = findMainThreadGroup(appletThread.getThreadGroup());
    new Thread(threadGroup, this, "WbAppletBoot").start();
  }

  /**
   * Look for the "main" thread.  If it exists this will
   * be the only one with that exact name.
   */
  private static ThreadGroup findMainThreadGroup(ThreadGroup inThreadGroup)
  {
    ThreadGroup retThreadGroup = null;

    // The loop stops before the root group because it needs a parent, so a root group named "main"
    // is never matched.
    for(ThreadGroup tempThreadGroup = inThreadGroup;
        tempThreadGroup.getParent() != null;
       tempThreadGroup = tempThreadGroup.getParent())
    {
      if (tempThreadGroup.getName().equals("main"))
      {
        retThreadGroup = tempThreadGroup;
        break;
      }
    }

    // No "main" group was found: fall back to the highest group below the root, or to the input
    // group itself if it has no parent; e.g. the chain applet -> g2 -> system gives g2.
    if (retThreadGroup == null)
    {
      retThreadGroup = inThreadGroup;

      for(ThreadGroup tempThreadGroup = inThreadGroup;
          tempThreadGroup.getParent() != null;
         tempThreadGroup = tempThreadGroup.getParent())
      {
        retThreadGroup = tempThreadGroup;
      }
    }

    return retThreadGroup;
  }

  public void run()
  {
    try
    {
      // SYNC_OBJ is static, so boots of several applets in one JVM run one after another, and a
      // later boot sees the loader and module list an earlier one stored.
      synchronized(SYNC_OBJ)
      {
        boot();
        loadShell( getParameter("shell") );
        // The shell's own exceptions arrive wrapped by reflection, so the catch below logs the
        // target exception, not the wrapper.
        if (active) invoke(shell, "appletStart");
      }
    }
    catch(InvocationTargetException ex) { log("Cannot start", ex.getTargetException()); }
    catch(Throwable ex) { log("Cannot start", ex); }
  }


  public void stop()
  {
    try
    {
      // Cleared before anything else, so a boot still in progress will not call appletStart
      // afterwards; shell stays null until loadShell finishes.
      active = false;
      if (shell != null) invoke(shell, "appletStop");
    }
    catch(InvocationTargetException ex) { log("Cannot stop", ex.getTargetException()); }
    catch(Exception ex) { log("Cannot stop", ex); }
  }

  public void destroy()
  {
    // References are dropped so images, loader and shell can be collected from this applet; the
    // loader is still reachable through the system properties under envId.
    log("destroying old applet...");

    // This is not entirely satisfactory, but it's better than nothing.
    logo = null;
    poweredBy = null;
    message = null;
    envId = null;
    timeZones = null;
    bajaLoader = null;
    shell = null;
    peer = null;
    buffer = null;
    appletThread = null;
    removeAll();
  }


////////////////////////////////////////////////////////////////
// Boot
////////////////////////////////////////////////////////////////

  void boot()
    throws Exception
  {

    // The key comes from the code base, so applets from the same code base in one JVM share one
    // stored class loader.
    this.envId = "wb(" + getCodeBase() + ")";
    log("booting...");

    message("Initializing");

    // NRE.....
    bajaLoader = (ClassLoader)System.getProperties().get(envId);
    // An applet from this code base already booted in this JVM: reuse its loader and skip all
    // downloads, including the cipher check.
    if (bajaLoader != null) return;

    // Without the unlimited policy, boot stops before anything is downloaded; run() then logs a
    // failure from loadShell, since bajaLoader is still null.
    if(!this.hasUnrestrictedPolicyFiles()) {
      JEditorPane jep = new JEditorPane();
      jep.setContentType("text/html");
      jep.setText(UNLIMITED_STRENGTH_MESSAGE);
      // Matches the editor pane background to the dialog's so the HTML reads as part of the
      // message.
      jep.setBackground(new JOptionPane().getBackground());
      Font jepFont = jep.getFont();
      // The stylesheet rule makes the HTML use the pane's own font family and size instead of the
      // HTML default.
      String bodyRule = "body { font-family: " + jepFont.getFamily() + "; " 
                        + "font-size: " + jepFont.getSize() + "pt; }";
      ((HTMLDocument)jep.getDocument()).getStyleSheet().addRule(bodyRule);
      Object[] options = {UNLIMITED_STRENGTH_REDIRECT_OPTION, UNLIMITED_STRENGTH_STAY_OPTION};

      // Index 0 is the redirect option; any other result, including closing the dialog, leaves the
      // page as it is.
      if (JOptionPane.showOptionDialog(this, jep,                  
                                       UNLIMITED_STRENGTH_TITLE, 
                                       JOptionPane.YES_NO_OPTION, 
                                       JOptionPane.ERROR_MESSAGE,  
                                       null,
                                       options,
                                       options[0]) == 0) 
      {
        getAppletContext().showDocument(new URL("http://www.oracle.com/technetwork/java/javase/downloads"), "_parent");
      }

      message("Unlimited strength policy files are not installed. These can "
              + "be downloaded at: http://www.oracle.com/technetwork/"
              + "java/javase/downloads");
      loadFailed = true;
      return;
    }

    // homedir
    String p = System.getProperty("user.home");
    // The last path element is a hash of the code base host and port, so each server gets its own
    // cache directory.
    bajaHome = new File(p + File.separator + "niagara" + File.separator + "wbapplet" + File.separator + calcHostNameKey(this));
    log("bajaHome=" + bajaHome);

    // module and lib cache
    moduleCache = new File(bajaHome, "modules");
    moduleCache.mkdirs();
    libCache    = new File(bajaHome, "lib");
    libCache.mkdirs();

    // fetch module list
    message("Loading module list");
    // fetch resolves this under the server's /wb path.
    InputStream in = fetch("/modulelist");
    moduleList = new Properties();
    moduleList.load(in);
    in.close();
    log("module list loaded (" + moduleList.size() + ")");
 
    // Added the size of the moduleList as the first approximation for the loadingTotal size
    loadingTotal = moduleList.size();

    // Step 1:   Check if the list of modules that will be required by this new instance of
    //           Wb/Websupervisor is known to be equal to the list of modules required by
    //           a Nre that has already been booted.
    //
    log("Comparing module list to loaded NREs...");
    // envId.list holds every envId booted in this JVM, joined with "|".
    String envs = System.getProperty("envId.list");

    StringBuffer newModuleList = null;
    // Builds "name;timestamp|name;timestamp..." with the lastModified part cut off; e.g. value
    // "abc;123" for module baja becomes "baja;abc". Enumeration order does not matter, since the
    // comparison is set-like.
    for (Enumeration en = moduleList.propertyNames(); en.hasMoreElements();)
    {

      String key = (String)en.nextElement();
      if (key == null) { continue; }
 
      String val = (String)moduleList.get(key);

      if ( val != null ) { 
          val = val.substring(0, val.indexOf(';') );
      } else {
          val = "null";
      }


      if( newModuleList == null ){ 
         newModuleList = new StringBuffer();
         newModuleList.append( key + ";" + val );
      } else {
         newModuleList.append( "|" + key + ";" + val );
      }

    }

    // Determine if the moduleList contains any entries.
    String newModuleListString = "null";
    // An empty module list is recorded as the text "null", which tokenizes to one entry.
    if( newModuleList != null) { 
        newModuleListString = newModuleList.toString();
    }    
        

    if( envs == null ) { 
        // This is the first Nre to boot.
        // Continue booting...
       System.getProperties().put(envId + ".modules", newModuleListString);
       System.getProperties().put("envId.list", envId);
    } else { 
        // There are already Nres booted, determine if this is a 
        // new module list.

        // Compare with the Nres available. 
        String matchEnv = findMatchingModuleList(envs, newModuleListString);

        // Add the new Nre and moduleList(they may not match any other envs)
        System.getProperties().put(envId + ".modules", newModuleListString);
        // This envId is appended even when another loader is reused, so later applets can match
        // against it too.
        System.getProperties().setProperty("envId.list", envs+"|"+ envId);

        if( matchEnv != null ) {         
        // This compare would have matched the moduleList of this Nre with another Nre.
            ClassLoader matchLoader = (ClassLoader)System.getProperties().get(matchEnv);
            // If the matching env has no loader stored, boot falls through and builds its own.
            if ( matchLoader != null ) { 
                // Get the loader and add it to these properties.
                bajaLoader = matchLoader;
                System.getProperties().put(envId, bajaLoader);
                log("    Found match.  Using previously loaded NRE for " + matchEnv + ".");
                return;
            }    
        }
    }
    log("    No match found.  Continuing boot process...");
 
    // Step 2:  Determine if an Nre must be constructed and booted before browsing is
    //          allowed...
    // extension jars
    ArrayList urls = new ArrayList();
    // Problems fetching the ext list or a jar are only printed; boot goes on with the jars already
    // added, and baja.jar is still added after.
    try
    {
      message("Loading ext list.");
      in = fetch("/extlist");
      extList = new Properties();
      extList.load(in);
      in.close();
      log("ext list loaded (" + extList.size() + ")");
      loadingTotal+=extList.size();

      for(Enumeration e=extList.keys(); e.hasMoreElements(); )
      {
        String ext = (String)e.nextElement();
        urls.add( findExtJar(ext).toURL() );
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }

    // baja.jar
    urls.add( findModule("baja").toURI().toURL() );

    // create class loader
    bajaLoader = new BajaClassLoader( (URL[])urls.toArray(new URL[0]) );
    
    // Add the class loader to the system properties using the new envId
    System.getProperties().put(envId, bajaLoader);

    // boot classes
    message("Booting");
    // Loading through bajaLoader makes the runtime class come from the downloaded jars, with
    // BootEnv taken from this applet via BajaClassLoader.findClass.
    Class nre = bajaLoader.loadClass("com.tridium.sys.Nre");

    // set default locale from html param
    String locale = getParameter("locale");
    if (locale != null)
    {
       
      Method m = nre.getMethod("setDefaultLocale", new Class[] { String.class });
      m.invoke(null, new Object[] { locale });
      log("default locale = "+locale);

      // see if we need to load lexicon modules for specified locale
      message("Loading lexicon list");
      in = fetch("/lexiconmodulelist?locale=" + locale);
      Properties lexiconList = new Properties();
      lexiconList.load(in);
      in.close();
      log("lexicon list loaded (" + lexiconList.size() + ")");
      loadingTotal += lexiconList.size();
 
      // Only brings each lexicon module into the cache through findModule; nothing is added to the
      // loader here, and a name absent from moduleList returns null without a download.
      for (Enumeration en = lexiconList.keys(); en.hasMoreElements();)
      {
        String module = en.nextElement().toString();
        findModule(module);
      }
    } 
   
    // Passes this applet as the BootEnv argument, giving the runtime access to the BootEnv methods
    // below.
    nre.getMethod("boot", new Class[] { BootEnv.class }).invoke(null, new Object[] { this });
    log("booted");
  }
  
  /**
   * Compare this module list with the module list of the first already booted
   * Nre that has one recorded.  If that list contains every module name(key)
   * and version(value) of this list, return that Nre's env id, otherwise
   * return null.
   */
  private String findMatchingModuleList( String envList, String moduleList ) { 

    // Tokenize the moduleList
    StringTokenizer st = new StringTokenizer( moduleList, "|" );
    // Entries are "name;timestamp" strings, so a match needs both the same name and the same
    // timestamp.
    String[] modules = new String[st.countTokens()];    
    for(int i = 0; i < modules.length; i++ ){ 
        modules[i] = st.nextToken();
    }

    // now use envList to grab the moduleList of a booted Nre.
    // If the sets match use that Nre instead of booting a new Nre. 
    st = new StringTokenizer( envList, "|" );
    while( st.hasMoreTokens() ) {

        String key = st.nextToken();
        if( key == null ) { continue; }

        String otherModuleList = System.getProperty(key+".modules");
        // Envs that never recorded a module list are skipped.
        if( otherModuleList == null ) { continue; }

        StringTokenizer st2 = new StringTokenizer( otherModuleList, "|" );
        String[] otherModules = new String[st2.countTokens()];
        for(int i = 0; i < otherModules.length; i++ ){
            otherModules[i] = st2.nextToken();
        }

        // match each module in the original list with the modules to compare,
        // if a match is not found give up.
        for (int a=0; a < modules.length; a ++ ) {
            if( modules[a] == null ) { continue; }
            boolean match = false;
            for(int b = 0; b < otherModules.length; b ++ ) {
               if( otherModules[b] != null && modules[a].equals(otherModules[b]) ) { match = true; break; }
            }
            if( !match ) return null;
        }
        return key;

    }

    return null;

  }
 
  /**
   * Determine whether the installed JVM allows an Applet to invoke
   * cryptography with key sizes that exceed what's allowed by the
   * default policy files.
   */
  private boolean hasUnrestrictedPolicyFiles()
  {
    try
    {
      return Cipher.getMaxAllowedKeyLength("AES") > 128;
    }
    catch(NoSuchAlgorithmException e)
    {
      // This should never happen since AES is one of the required
      // ciphers for a Java environment. Just print an error to the
      // console and return false.
      System.err.println("ERROR: Unable to assess unrestricted policy files");
      return false;
    }
  }
   
  static final String UNLIMITED_STRENGTH_TITLE = "Unlimited Strength Policy Files Required";
  static final String UNLIMITED_STRENGTH_MESSAGE = "<html>"
    + "<body>"
    + "<font>It appears that you do not have the unlimited strength policy files installed<br>"
    + "in your Java VM. <span style=\"text-decoration: underline; font-weight: bold;\">"
    + "This will prevent the applet from loading correctly</span>.<br><br>They are available "
    + "for download:<br><br>Java Cryptography Extension (JCE) Unlimited Strength Jurisdiction "
    + "Policy Files"
    + "<br><span style=\"font-weight: bold;\">http://www.oracle.com/technetwork/java/javase/downloads</span><br>"
    + "<br>To install:<br><ol>"
    + "<li>Download the Unlimited Strength Jurisdiction Policy Files, <br>found at the bottom of the download page.</li>"
    + "<li>Extract the files from \"UnlimitedJCEPolicyJDK7.zip\"</li>"
    + "<li>Copy \"local_policy.jar\" and \"US_export_policy.jar\" to your <br>"
    + "\"java_home\\lib\\security folder\", replacing any older versions.</li>"
    + "</ol><br></font></body></html>";

  static final String UNLIMITED_STRENGTH_REDIRECT_OPTION = "Redirect To Download Page";
  static final String UNLIMITED_STRENGTH_STAY_OPTION = "Do Not Redirect";

  /**
   * URL class loader over the cached jars that gives the classes it defines the collection holding
   * AllPermission and resolves BootEnv to this applet's copy.
   */
  class BajaClassLoader 
    extends URLClassLoader
  {

    BajaClassLoader(URL[] urls) 
    { 
      super(urls); 
      // permissions is a field initializer, which runs after super() and before this body, so it
      // already exists here.
      permissions.add( new AllPermission() );
    }
    
    BajaClassLoader(URL url) 
    { 
      super(new URL[] { url }); 
      permissions.add( new AllPermission() );
    }
  
    /**
     * findClass runs only after the parent loader fails, so BootEnv resolves to the same class
     * this applet implements and the runtime's boot(BootEnv) accepts it.
     */
    protected Class findClass(String name)
      throws ClassNotFoundException
    {
      if (name.equals("com.tridium.sys.BootEnv")) 
        return BootEnv.class;
      return super.findClass(name);
    }

    /**
     * Ignores the code source, so every jar in this loader gets the same collection.
     */
    protected PermissionCollection getPermissions(CodeSource cb)
    {
      return permissions;
    }
   
    Permissions permissions = new Permissions();
  }


////////////////////////////////////////////////////////////////
// BootEnv
////////////////////////////////////////////////////////////////

  public File getBajaHome() { return bajaHome; }

  public boolean isRemote() { return true; }

  public File findExtJar(String name)
    throws Exception
  {
    // Value format "subdir;lastModified"; an unknown name returns null.
    String s = (String)extList.get(name);
    if (s == null) return null;
    int colon = s.indexOf(';');
    String subdir = s.substring(0, colon);
    long lmtime = Long.parseLong(s.substring(colon+1));
    File dir = new File( libCache + "/" + subdir);
    File file = new File(dir + "/" + name);
    // Both the subdirectory and the file name come from the server's list, so each must resolve
    // under libCache before anything is created or downloaded.
    checkInside(libCache, dir);
    checkInside(libCache, file);
    dir.mkdirs();
    // Modification times are compared with the low 16 bits cleared, so values in the same 65536 ms
    // block count as equal; e.g. 1000000 and 1000500 both mask to 983040.
    if (!file.exists() || (file.lastModified()&~0xffff) != (lmtime&~0xffff))
    {
      log("DOWNLOAD [" + file.getName() + "]");
      download("/ext/" + name, file, "Downloading jar \"" + name + "\"");
      // Stamping the server's time marks the file as current for the next check.
      file.setLastModified(lmtime);
      loadingProgress++;
      repaint();

    }
    else
    {
      log("cached [" + file.getName() + "]");
      loadingProgress ++;
      repaint();
    }
    return file;
  }

  public File findModule(String module)
    throws Exception
  {
    String s = (String)moduleList.get(module);
    if (s == null) return null;
    int colon = s.indexOf(';');
    String timestamp = s.substring(0, colon);
    long lmtime = Long.parseLong(s.substring(colon+1));
    // The file name includes the server timestamp, so a new module version gets a new file and the
    // old one stays in the cache.
    File file = new File(moduleCache, module + "-" + timestamp + ".jar");
    checkInside(moduleCache, file);
    if (!file.exists() || (file.lastModified()&~0xffff) != (lmtime&~0xffff))
    {
      log("DOWNLOAD [" + file.getName() + "]");
      download("/module?name=" + module, file, "Downloading module \"" + module + "\"");
      file.setLastModified(lmtime);
      loadingProgress ++;
      repaint();
    }
    else
    {
      log("cached [" + file.getName() + "]");
      loadingProgress ++;
    }
    return file;
  }

  public synchronized File findTimeZoneDatabase()
    throws Exception
  {
    // Cached in timeZones and synchronized, so the server is asked for the version once per
    // applet; an existing jar is reused by name alone, with no time check.
    if (timeZones == null)
    {
      InputStream in = fetch("/tzVersion");
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      // An empty response gives a null version and the file name timezones-null.jar.
      String ver = reader.readLine();
      reader.close();
      in.close();

      File file = new File(libCache, "timezones-" + ver + ".jar");
      checkInside(libCache, file);
      if (file.exists()) log("cached [" + file.getName() + "]");
      else download("/tz", file, "Downloading time zones database");
      timeZones = file;
    }
    return timeZones;
  }

  /**
   * Ensure that the given file resolves to the base directory or a
   * location beneath it.
   */
  private static void checkInside(File base, File file)
    throws Exception
  {
    // Canonical paths resolve ".." and links, so "modules/../x" is caught; the separator check
    // keeps a sibling such as "modules2" from passing as inside "modules".
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
      throw new SecurityException("Invalid path: " + file);
  }

  public InputStream read(String path)
    throws Exception
  {
    // Only absolute paths are accepted; the server sends them gzip-compressed under /readzip, and
    // the stream is unzipped as it is read.
    if (!path.startsWith("/")) throw new IllegalArgumentException();
    return new GZIPInputStream( fetch("/readzip" + path) );
  }

  public Thread getAppletThread()
  {
    return appletThread;
  }

////////////////////////////////////////////////////////////////
// Load Shell
////////////////////////////////////////////////////////////////

  void loadShell(String t)
    throws Exception
  {
    if (t == null) t = "workbench:NiagaraWbApplet";

    Class sys = bajaLoader.loadClass("javax.baja.sys.Sys");
    // Resolves the type through the booted runtime, then make(Applet) builds the shell around this
    // applet.
    Object type = sys.getMethod("getType", new Class[] { String.class }).invoke(null, new Object[] { t });
    Class shellClass = (Class)invoke(type, "getTypeClass");
    shell = shellClass.getMethod("make", new Class[] { Applet.class }).invoke(null, new Object[] { this });
    // widgetSupport is called with a null Object argument and must return an AWT Component, which
    // becomes the applet's only child.
    peer = (Component)invoke(shell, "widgetSupport", new Class[] { Object.class }, new Object[] { null });

    setLayout( new BorderLayout() );
    add("Center", peer);
    invalidate();
    validate();

    // Forces the bar full and switches paint() to child painting; the splash buffer is released
    // since it is no longer drawn.
    loadingProgress = loadingTotal;
    repaint();
    this.loaded = true;
    if (buffer != null) buffer.flush();
    buffer = null;

    log("loaded shell");
  }

  public void message(String m)
  {
    // Called from the boot thread; repaint only schedules painting, so paint() shows the latest
    // message when it runs.
    this.message = m;
    repaint();
  }

  public void update(Graphics graphics)
  {
    // Skips the default clearing to the background colour, since paint() covers the whole area
    // from the buffer.
    paint(graphics);
  }


  public void paint(Graphics g)
  {
    if (loaded)
    {
      super.paint(g);
      return;
    }

    // message
    FontMetrics fm = g.getFontMetrics();
    int lh = fm.getHeight();

    int width  = getWidth();
    int height = getHeight();
    // Content stacks from the middle: the logo ends 2 px above midY, poweredBy starts 2 px below,
    // then the loading line, message and bar, each a line height plus 4 lower. E.g. height 400,
    // line height 15 and a 30 px image give image 202, loading baseline 251, message 270, bar top
    // 289.
    int midY   = height / 2;

    // The buffer is rebuilt only when missing or when the applet size changed.
    if (buffer==null || buffer.getWidth(this)!=width || buffer.getHeight(this)!=height)
    {
      if (buffer != null) buffer.flush();
      buffer = createImage(width, height);
    }

    Graphics g2 = buffer.getGraphics();

    // white background
    g2.setColor(Color.white);
    g2.fillRect(0, 0, width, height);

    // logo
    int lx = 0, ly = 0, lw = 0, lh2 = 0;
    if (logo != null)
    {
      lw  = logo.getWidth(this);
      lh2 = logo.getHeight(this);
      lx  = (width-lw)/2;
      ly  = midY-lh2-2;
    }

    // poweredBy
    int px = 0, py = midY+2, pw = 0, ph = 0;
    if (poweredBy != null)
    {
      pw = poweredBy.getWidth(this);
      ph = poweredBy.getHeight(this);
      px = (width-pw)/2;
    }

    // populate text
    String loading = "Loading (this can take several minutes depending on connection speed)";
    if (loadFailed)
    {
      loading = "Unable to load applet.";
    }
    // Text is centred but clamped at 0, so a string wider than the applet starts at the left edge.
    int loadX = Math.max(0, (width-fm.stringWidth(loading))/2 );
    int loadY = py + ph + 4 + lh;

    String msg = message != null ? message : "";
    int msgx = Math.max(0, (width-fm.stringWidth(msg))/2);
    int msgy = loadY + 4 + lh;

    // progress bar
    int w = width;
    // The bar is a quarter of the width, centred; e.g. width 800 gives a 200 px bar starting at x
    // 300.
    int pbarX  = (w-(w/4))/2;
    int pbarY  = msgy + 4 + lh ;
    int pbarW  = w / 4;
    int pbarH  = lh * 3 / 4;

    if (logo != null) g2.drawImage(logo, lx, ly, this);
    if (poweredBy != null) g2.drawImage(poweredBy, px, py, this);
    g2.setColor(Color.black);
    g2.drawString(loading, loadX, loadY);
    g2.drawString(msg, msgx, msgy);
    if (loadingTotal>0) {
       // Progress is scaled by 3 and capped at 1; e.g. 4 of 30 items fill 0.4 of the bar, and from
       // 10 of 30 on it is full.
       float progress =  3*(float)loadingProgress/(float)loadingTotal;
       if (progress > 1.0) progress = 1.0f;
       g2.setColor(new Color(66, 162, 227));
       g2.fillRect(pbarX, pbarY, pbarW, pbarH);
       g2.setColor(new Color(34, 57, 133));
       g2.fillRect(pbarX, pbarY, (int)(pbarW * progress), pbarH);
       g2.setColor(Color.black);
       g2.drawRect(pbarX, pbarY, pbarW, pbarH);
    }


    // blit to screen
    g.drawImage(buffer, 0, 0, this);
    g2.dispose();

  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  public Object invoke(Object object, String methodName)
    throws Exception
  {
    return invoke(object, methodName, new Class[0], new Object[0]);
  }

  public Object invoke(Object object, String methodName, Class[] argTypes, Object[] argValues)
    throws Exception
  {
    // Finds only public methods, by exact parameter types, on the object's runtime class; the
    // target's exceptions arrive as InvocationTargetException, which run() and stop() unwrap.
    return object.getClass().getMethod(methodName, argTypes).invoke(object, argValues);
  }

  /**
   * Fetch a resource under /wb relative to the code base (including any
   * tunnel path), sending the niagara_session applet parameter as a cookie.
   */

  InputStream fetch(String path)
    throws Exception
  {
    URL codeBase = getCodeBase();
    // Tunnel segments of the code base are put back in front; e.g. code base path
    // "/tunnel/gw1/app/" and path "/modulelist" give "/tunnel/gw1/wb/modulelist".
    URL url = new URL(codeBase, parseTunnelPath(codeBase) + "/wb" + path);
    log( "read(" + url + ")");
    URLConnection conn = url.openConnection();

    // session id from the applet parameter
    String sesNum = getParameter("niagara_session");        
    // With no niagara_session parameter the cookie value becomes the text "null".
    conn.setRequestProperty("Cookie", "niagara_session=" + sesNum); 
    return conn.getInputStream();
  }

  void download(String path, File dst, String desc)
    throws Exception
  {
    // open temp file
    message(desc + " (opening)");
    showStatus(desc + " (opening)");
    // The temp file sits in the destination's own directory, so the final rename stays on one file
    // system and a partial download never has the final name.
    File tempFile = File.createTempFile("temp", ".jar", new File(dst.getParent()));

    // open connections
    InputStream in    = fetch(path);
    OutputStream out = new BufferedOutputStream( new FileOutputStream(tempFile) );

    // copy
    try
    {
      int max = 4*1024;
      byte[] buf = new byte[max];

      int total = 0;
      long time = System.currentTimeMillis();
      while(true)
      {
        int n = in.read(buf, 0, max);
        if (n < 0) break;
        out.write(buf, 0, n);
        total += n;
        // The kilobyte count is shown at most every 250 ms, not after every 4 KB read.
        if (System.currentTimeMillis() - time > 250)
        {
          String msg = desc + " (" + (total/1024) + " kb)";
          message(msg);
          showStatus(msg);
          time = System.currentTimeMillis();
        }
      }

      // Closed before the rename so all buffered bytes are written to the temp file.
      out.close();
      if (dst.exists()) dst.delete();
      tempFile.renameTo(dst);
    }
    catch(Exception e)
    {
      System.err.println("ERROR: problem downloading " + path);
      e.printStackTrace();
      // On failure the temp file is removed and the error rethrown, so a cached jar of the same
      // name is left as it was.
      try { out.close(); } catch(Exception ce) { }
      if (tempFile.exists()) tempFile.delete();
      throw e;
    }
    finally
    {
      // The input stream is closed on both success and failure.
      in.close();
    }

    // close
    message(desc + " (complete)");
    showStatus("");
  }

  public void showStatus(String msg) {
     try {
        // A failing browser status call is printed instead of stopping a download.
        super.showStatus(msg);
     } catch (Exception e) { 
        System.out.println("ERROR showStatus("+msg+")");
     }
  }


  URL toUrl(String path)
  {
    try
    {
      // Resolved against the document base, not the code base; only paths starting with "/" get
      // the tunnel prefix, since a relative path resolves under the document's own path.
      URL base = getDocumentBase();

      // if path starts with slash, prefix with tunnel path
      if (path.startsWith("/"))
        path =  parseTunnelPath(base) + path;

      return new URL(base, path);
    }
    catch(Exception e) { throw new RuntimeException(e.toString()); }
  }

  public void log(String msg)
  {
    log(msg, null);
  }

  public void log(String msg, Throwable exc)
  {
    System.out.println(envId + "> " + msg);
    if (exc != null) exc.printStackTrace();
  }

  static String parseTunnelPath(URL url)
  {
    String path = "";

    if (url == null) return path;
    String opath = url.getPath();

    // Consumes leading "/tunnel/<gateway>" segments one at a time and keeps them; e.g.
    // "/tunnel/a/tunnel/b/wb/x" gives "/tunnel/a/tunnel/b", and a path without the prefix gives
    // "".
    while ( opath!=null && opath.startsWith(TUNNEL_PATH))
    {
      String next = opath.substring(TUNNEL_PATH.length());
      int slash = next.indexOf("/");
      String gateway = null;
      if (slash >= 0)
      {
        gateway = next.substring(0, slash);
        opath = next.substring(slash);
      }
      else
      {
        // The path ends in the gateway name: take the rest and stop.
        gateway = next.substring(0, next.length());
        opath = null;
      }

      path = path + TUNNEL_PATH + gateway;
    }

    return path;

  }

  public Object getShell() { return shell; }


////////////////////////////////////////////////////////////////
// Helper method for creating a unique and safe (well, sort of safe)
// bajaHome.  The string returned is the SHA-1 hash of the applet's
// getCodeBase().getHost() and getCodeBase().getPort().
////////////////////////////////////////////////////////////////

  private final static String calcHostNameKey(Applet app)
    throws java.security.NoSuchAlgorithmException
  {
    // begin by calculating the sha-1 hash of the
    // applet's hostname (and port number);
    String hostName = app.getCodeBase().getHost() + app.getCodeBase().getPort();
    // Host and port are joined with no separator; getPort returns -1 when the code base URL names
    // no port.
    MessageDigest md = MessageDigest.getInstance("SHA-1");
    byte[] ba = md.digest(hostName.getBytes());

    // get the hexadecimal of the sha-1 hash
    StringBuffer hexStringBuf = new StringBuffer();

    for (int i=0; i < ba.length; i++)
    {
      // toHexString gives one digit for bytes below 0x10, so the key is 20 to 40 characters long.
      hexStringBuf.append(Integer.toHexString(0xFF & ba[i]));
    }

    return hexStringBuf.toString();
  }

}
