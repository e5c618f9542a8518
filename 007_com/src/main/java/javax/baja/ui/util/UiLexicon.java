package javax.baja.ui.util;

import java.util.Locale;

import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.ui.BMenu;
import javax.baja.util.Lexicon;

/**
 * UiLexicon for the module.  The language, country
 * and variant of the lexicon are taken from the
 * system default Locale.
 */
public class UiLexicon extends Lexicon
{
  public UiLexicon(Class classInModule)
  {
    // Locale parts are read once, at construction; later default changes leave this instance
    // unchanged.
    super(Sys.getModuleForClass(classInModule),
          Locale.getDefault().getLanguage(),
          Locale.getDefault().getCountry(),
          Locale.getDefault().getVariant());
  }

  public UiLexicon(BModule module)
  {
    super(module,
          Locale.getDefault().getLanguage(),
          Locale.getDefault().getCountry(),
          Locale.getDefault().getVariant());
  }

  /**
   * This method is called to build a BMenu instance.
   * The default implementation simply makes a new
   * BMenu(getText(key)).  It can be overriden to
   * return a specialized menu.
   */
  public BMenu buildMenu(String key)
  {
    return new BMenu(getText(key));
  }

////////////////////////////////////////////////////////////////
// Singleton method
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance for module.lang.
   * The UiLexicon class is used to find module.
   * The instance is rebuilt when the default language changes.
   */
  public static UiLexicon bajaui()
  {
    // Only the language is compared, so a change of default country or variant alone keeps the
    // cached instance.
    if (!bajaui.language.equals(Locale.getDefault().getLanguage()))
    {
      Class lexiconClass = uiLexiconClass;
      if( lexiconClass == null )
      {
        lexiconClass = loadClass( "[Ljavax.baja.ui.util.UiLexicon;", false );
        uiLexiconClass = lexiconClass;
      }
      bajaui = new UiLexicon(lexiconClass);
    }

    return bajaui;
  }

  // cached UiLexicon class, loaded lazily
  static Class uiLexiconClass;

  public static UiLexicon bajaui;

  /**
   * Ensures bajaui is non-null before bajaui() first compares its language.
   */
  static
  {
    Class lexiconClass = uiLexiconClass;
    if( lexiconClass == null )
    {
      lexiconClass = loadClass( "[Ljavax.baja.ui.util.UiLexicon;", false );
      uiLexiconClass = lexiconClass;
    }
    bajaui = new UiLexicon(lexiconClass);
  }

  static Class loadClass(String name, boolean isArray)
  {
    try
    {
      Class clazz = Class.forName(name);
      // With an array descriptor, Class.forName returns the array class; isArray false unwraps it
      // to the UiLexicon class itself.
      if( isArray==false ) clazz = clazz.getComponentType();
      return clazz;
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an Error so callers, including the static initializer, need no checked
      // exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
