package com.tridium.ui.theme.custom.nss;

import com.tridium.ui.theme.custom.CustomWidgetTheme;

import java.lang.reflect.Method;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;

/**
 * The NSSUtils class provides static methods for translating
 * string tag names and string property values into instances, and for placing them into a CustomWidgetTheme.
 * <p>
 * <pre>
 * {@code
 * NSS values = NSSReader.readFromString("mysetting { background:red; }");
 * CustomWidgetTheme theme = ...;
 * NSSUtils.setThemeProperty(theme, "background", "red");
 * }
 * </pre>
 *
 * @see com.tridium.ui.theme.custom.nss.NSSReader
 * @see com.tridium.ui.theme.custom.CustomWidgetTheme
 */

public class NSSUtils {
  
  /**
   * A global switch read by every later makeFont call. It affects all sheets parsed afterwards,
   * not ones already finished. When on, each parsed font except "none" grows by 4, so size 12
   * becomes 16.
   */
  public static void setIncreaseFontSize(boolean increaseFontSize)
  {
    NSSUtils.increaseFontSize = increaseFontSize;
  }

  /**
   * Set a CustomWidgetTheme property.
   * This method sets a theme property of some widget/theme.
   * Suppose the theme has a one-argument method setFooBar; to set it to red you'd call
   * <pre>
   * setThemeProperty(theme, "fooBar", "red");
   * </pre>
   * <p>
   * The settings happen via reflection, and a value of true or false is returned indicating the status of the setting operation.
   * <p>
   * @param theme the theme which will be given a new property.
   * @param tagName the property name, i.e. the decapitalized name of the set method without "set".
   * @param value the object to set.  If you were setting a BBrush on red, this
   * would be a string "red" that is put through the BBrush make method.
   * @return true if the theme property has been successfully set,
   * false otherwise.
   */
  public static boolean setThemeProperty( CustomWidgetTheme theme, String tagName, Object value ) {
    Method methods[] = theme.getClass().getMethods();
    Method targetMethod = null;
    // getMethods order is unspecified, so if several public one-argument setters share a name,
    // which one is used is not fixed. The tag must equal the decapitalized rest of the name:
    // "setFooBar" matches "fooBar", and "setURL" matches only "URL".
    for ( int i = 0; i < methods.length; i++ ) {
      Method method = methods[ i ];
      if ( method.getName().startsWith( "set" ) ) {
        String prop = method.getName().substring( 3 );
        if ( decapitalize(prop).equals(tagName) && method.getParameterTypes().length == 1)
        {
          targetMethod = method;
          break;
        }
      }
    }
    if (targetMethod != null && targetMethod.getParameterTypes().length == 1) {
      Class targetClass = targetMethod.getParameterTypes()[0];
      // Strings are converted to the setter's parameter type. A type with no conversion gets the
      // raw string, which invoke rejects unless the parameter accepts a String, and the method
      // then returns false.
      Object result     = makeResult(targetClass, theme, value);
      // A null value stays null here, and the method returns false without calling the setter.
      if (result != null) {
        try {
          targetMethod.invoke(theme, new Object[] {result});
        }
        catch (Exception e) {
          logger.error("Error invoking theme set method. \n" +
                       "Target class " + theme.getClass().getName() + '\n' +
                       "Target method " + targetMethod.getName() + '\n' +
                       "Parameter " + result);
          e.printStackTrace();
          return false;
        }
        return true;
      }
    }
    else {
      logger.error(tagName + " does not have a valid setter on " + theme.getClass().getName());
    }
    return false;
  }
  
  
  private final static String decapitalize(String name) {
    if (name == null) {
      return null;
    }

    // The rule for decapitalize is that:
    //    If the first letter of the string is Upper Case, make it lower case.
    // Special case:
    //    If the second letter of the string is Upper Case, make no changes.
    if (name.length() == 0 || (name.length() > 1 && Character.isUpperCase(name.charAt(1)))) {
      return name;
    }

    char[] chars = name.toCharArray();
    chars[0] = Character.toLowerCase(chars[0]);
    return new String(chars);
  }

  
  /**
   * Convert a string value to the given setter parameter type, using a mapping
   * for a set of known classes.
   * <p>
   * Non-string values and values for unknown classes are returned unchanged.
   * @param value the value to set.
   * @return the converted object.
   */
  private final static Object makeResult(Class targetClass, CustomWidgetTheme theme, Object value) {
    if (!(value instanceof String)) {
      return value;
    }
    String valueString = (String)value;
    // class_ with false returns the element type of the named array class, so each check resolves
    // to the plain class. The class is looked up on first use and cached in the static field;
    // later calls only compare.
    if (targetClass == fontClass || (fontClass == null && targetClass == (fontClass = class_("[Ljavax.baja.gx.BFont;", false)))) {
      return makeFont(valueString);
    }
    if (targetClass == brushClass || (brushClass == null && targetClass == (brushClass = class_("[Ljavax.baja.gx.BBrush;", false)))) {
      return makeBrush(valueString);
    }
    if (targetClass == insetsClass || (insetsClass == null && targetClass == (insetsClass = class_("[Ljavax.baja.gx.BInsets;", false)))) {
      return makeInsets(valueString);
    }
    if (targetClass == imageClass || (imageClass == null && targetClass == (imageClass = class_("[Ljavax.baja.gx.BImage;", false)))) {
      return makeImage(valueString);
    }
    // The primitive types are accepted too; invoke unboxes the Integer or Double.
    if (targetClass == integerClass || targetClass == int.class || (integerClass == null && targetClass == (integerClass = class_("[Ljava.lang.Integer;", false)))) {
      return makeInteger(valueString);
    }
    if (targetClass == doubleClass || targetClass == double.class || (doubleClass == null && targetClass == (doubleClass = class_("[Ljava.lang.Double;", false)))) {
      return makeDouble(valueString);
    }
    if (targetClass == stringClass || (stringClass == null && targetClass == (stringClass = class_("[Ljava.lang.String;", false)))) {
      return valueString;
    }
    return value;
  }
  
  private final static BFont makeFont(String valueString) {
    // "none" maps to BFont.NULL and is never enlarged.
    if ("none".equals(valueString)) {
      return BFont.NULL;
    }
    else {
      BFont f = BFont.make(valueString);
      return increaseFontSize ? BFont.make(f.getName(), f.getSize()+4, f.getStyle()) : f;
    }
  }

  private final static BBrush makeBrush(String valueString) {
    // "none" means a transparent brush here, zero insets in makeInsets and BImage.DEFAULT in
    // makeImage.
    return "none".equals(valueString) ? BColor.transparent.toBrush() : BBrush.make(valueString);
  }


  private final static BInsets makeInsets(String valueString) {
    return "none".equals(valueString) ? BInsets.make("0") : BInsets.make(valueString);
  }


  private final static BImage makeImage(String valueString) {
    return "none".equals(valueString) ? BImage.DEFAULT : BImage.make(valueString);
  }

  
  private final static Integer makeInteger(String valueString) {
    return Integer.valueOf(valueString);
  }

  
  private final static Double makeDouble(String valueString) {
    return Double.valueOf(valueString);    
  }
  
  /**
   * Parse the string value to a value that will suit it. eg. String -> BBrush, "red" -> a red brush.
   * These are the following extractions that will be done if the tag name ends with:
   * <ul>
   * <li>..color = BBrush</li>
   * <li>..outline = BBrush</li>
   * <li>..shadow =  BBrush</li>
   * <li>..highlight = BBrush</li>
   * <li>..font = BFont</li>
   * <li>..padding = BInsets</li>
   * <li>..image = BImage</li>
   * <li>..width = Double</li>
   * <li>..height = Double</li>
   * </ul>
   * <p>
   * Note: a font tag in NSS that begins with "fixed" will be
   * made certain to be a fixed-width font. If the given font is not
   * fixed-width, a "monospaced" font of the same size and style is used instead.
   */
  public static Object makeValueByTag(String tagName, Object value) {
    // Values that are no longer strings pass through, so converting an already converted tree
    // changes nothing.
    if (!(value instanceof String)) {
      return value;
    }
    String valueString = (String)value;
        
    // brush-valued tags
    if (tagName.endsWith("color") || tagName.endsWith("outline") || tagName.endsWith("shadow") || tagName.endsWith("highlight")) {
      return makeBrush(valueString);
    }
    if (tagName.endsWith("font")) {
      BFont font = makeFont(valueString);
      // force fonts to be fixed-width if name implies it
      if (tagName.startsWith("fixed")) {
        double dot = font.width(".");
        double m   = font.width("m");
        if (dot != m) {
          logger.warning(tagName + " was not a fixed-width font. Reverting to monospaced.");
          font = BFont.make("monospaced", font.getSize(), font.getStyle());
        }
      }
      return font;
    }
    if (tagName.endsWith("padding")) {
      return makeInsets(valueString);
    }
    if (tagName.endsWith("image")) {
      return makeImage(valueString);
    }
    // For example, "min-width" with value "120" becomes Double 120.0. A non-numeric value throws
    // NumberFormatException, which NSSReader turns into an NSSException.
    if (tagName.endsWith("width") || tagName.endsWith("height")) {
      return makeDouble(valueString);
    }
    return value;
  }
  
  /**
   * Load the named class.  Unless arrayClass is set, the component type of the
   * loaded array class is returned.
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class class_(String classname, boolean arrayClass) {
    try {
      // With arrayClass set, the array class itself is returned. A missing class surfaces as
      // NoClassDefFoundError, an Error that catch (Exception) blocks do not catch.
      Class clazz = java.lang.Class.forName(classname);
      if (!arrayClass) {
        clazz = clazz.getComponentType();
      }
      return clazz;
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  ////////////////////////////////////////
  ////Static fields
  ////////////////////////////////////////
  
  static final Log logger = Log.getLog("com.tridium.ui.theme.custom.nss");
  private static boolean increaseFontSize;
  /**
   * Filled lazily by makeResult; null until the first conversion that reaches its check.
   */
  static Class fontClass;
  static Class brushClass;
  static Class insetsClass;
  static Class imageClass;
  static Class integerClass;
  static Class doubleClass;
  static Class stringClass;
}
