// Stand-in for the host framework's lexicon: a module's text entries, read from the classpath file META-INF/module/<module>.lexicon (java properties) when it exists.
package javax.baja.util;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public class Lexicon
{
  public static Lexicon make(String module) { return new Lexicon(Sys.loadModule(module), Locale.getDefault().getLanguage(), null, null); }
  public static Lexicon make(Class classInModule) { return make(Sys.getModuleForClass(classInModule).getModuleName()); }
  public static Lexicon make(BModule module, Context cx) { return new Lexicon(module, cx == null ? Locale.getDefault().getLanguage() : cx.getLanguage(), null, null); }

  protected Lexicon(BModule module, String language, String country, String variant)
  {
    this.module = module;
    this.language = language;
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream("META-INF/module/" + module.getModuleName() + ".lexicon"))
    {
      if (in != null) entries.load(in);
    }
    catch (java.io.IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /** The entry, or null when there is none. */
  public String get(String key) { return entries.getProperty(key); }

  public String get(String key, String def) { return entries.getProperty(key, def); }

  /** The entry, or the key itself when there is none. */
  public String getText(String key) { return get(key, key); }

  public String getText(String key, Object[] args) { return getText(key, key, args); }

  public String getText(String key, String def, Object[] args)
  {
    String text = get(key, def);
    return args == null || text == null ? text : MessageFormat.format(text, args);
  }

  public String getLanguage() { return language; }

  public String getContainerModuleName() { return module.getModuleName(); }

  public final BModule module;
  public final String language;
  private final Properties entries = new Properties();
}
