package com.tridium.ui.theme;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageManager;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.custom.CustomWidgetTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;
import com.tridium.ui.theme.custom.nss.NSSReader;

import java.lang.reflect.Constructor;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BModule;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;

/**
 * Theme manages the look and feel for Niagara.
 *
 */
public class Theme
{

  ////////////////////////////////////////////////////////////////////////////////
  // Theme Class Accessors
  ////////////////////////////////////////////////////////////////////////////////

  /**
   *  Get the current BorderPane theme.
   * @return The current BorderPane theme.
   */
  public static BorderPaneTheme borderPane()
  {
    // Every accessor returns the instance from the most recent install. The built-in install
    // stores null when a class fails to load, so any accessor can return null.
    return borderPane;
  }

  /**
   *  Get the current Button theme.
   * @return The current Button theme.
   */
  public static ButtonTheme button()
  {
    return button;
  }

  /**
   *  Get the current CheckBox theme.
   * @return The current CheckBox theme.
   */
  public static CheckBoxTheme checkBox()
  {
    return checkBox;
  }

  /**
   * Get the current DropDown theme.
   * @return The current DropDown theme.
   */
  public static DropDownTheme dropDown()
  {
    return Theme.dropDown;
  }

  /**
   *  Get the current ExpandablePane theme.
   * @return The current ExpandablePane theme.
   */
  public static ExpandablePaneTheme expandablePane()
  {
    return expandablePane;
  }

  /**
   *  Get the current GridPane theme.
   * @return The current GridPane theme.
   */
  public static GridPaneTheme gridPane()
  {
    return gridPane;
  }

  /**
   *  Get the current Label theme.
   * @return The current Label theme.
   */
  public static LabelTheme label()
  {
    return label;
  }

  /**
   *  Get the current Menu theme.
   * @return The current Menu theme.
   */
  public static MenuTheme menu()
  {
    return menu;
  }

  /**
   *  Get the current MenuBar theme.
   * @return The current MenuBar theme.
   */
  public static MenuBarTheme menuBar()
  {
    return menuBar;
  }

  /**
   *  Get the current MenuItem theme.
   * @return The current MenuItem theme.
   */
  public static MenuItemTheme menuItem()
  {
    return menuItem;
  }

  /**
   *  Get the current Pane theme.
   * @return The current Pane theme.
   */
  public static PaneTheme pane()
  {
    return pane;
  }

  /**
   *  Get the current PathBar theme.
   * @return The current PathBar theme.
   */
  public static PathBarTheme pathBar()
  {
    return pathBar;
  }

  /**
   *  Get the current ProgressBar theme.
   * @return The current ProgressBar theme.
   */
  public static ProgressBarTheme progressBar()
  {
    return progressBar;
  }

  /**
   *  Get the current RadioButton theme.
   * @return The current RadioButton theme.
   */
  public static RadioButtonTheme radioButton()
  {
    return radioButton;
  }

  /**
   *  Get the current ScrollBar theme.
   * @return The current ScrollBar theme.
   */
  public static ScrollBarTheme scrollBar()
  {
    return scrollBar;
  }

  /**
   *  Get the current ScrollPane theme.
   * @return The current ScrollPane theme.
   */
  public static ScrollPaneTheme scrollPane()
  {
    return scrollPane;
  }

  /**
   *  Get the current Separator theme.
   * @return The current Separator theme.
   */
  public static SeparatorTheme separator()
  {
    return separator;
  }

  /**
   *  Get the current Slider theme.
   * @return The current Slider theme.
   */
  public static SliderTheme slider()
  {
    return slider;
  }

  /**
   *  Get the current SpinnerButton theme.
   * @return The current SpinnerButton theme.
   */
  public static SpinnerButtonTheme spinner()
  {
    return spinner;
  }

  /**
   *  Get the current SplitPane theme.
   * @return The current SplitPane theme.
   */
  public static SplitPaneTheme splitPane()
  {
    return splitPane;
  }

  /**
   *  Get the current TabbedPane theme.
   * @return The current TabbedPane theme.
   */
  public static TabbedPaneTheme tabbedPane()
  {
    return tabbedPane;
  }

  /**
   *  Get the current Table theme.
   * @return The current Table theme.
   */
  public static TableTheme table()
  {
    return table;
  }

  /**
   *  Get the current TextEditor theme.
   * @return The current TextEditor theme.
   */
  public static TextEditorTheme textEditor()
  {
    return textEditor;
  }

  /**
   *  Get the current TextField theme.
   * @return The current TextField theme.
   */
  public static TextFieldTheme textField()
  {
    return textField;
  }

  /**
   *  Get the current TextEditorPane theme.
   * @return The current TextEditorPane theme.
   */
  public static TextEditorPaneTheme textEditorPane()
  {
    return textEditorPane;
  }

  /**
   *  Get the current TitlePane theme.
   * @return The current TitlePane theme.
   */
  public static TitlePaneTheme titlePane()
  {
    return titlePane;
  }

  /**
   *  Get the current ToggleButton theme.
   * @return The current ToggleButton theme.
   */
  public static ToggleButtonTheme toggleButton()
  {
    return toggleButton;
  }

  /**
   *  Get the current ToolBar theme.
   * @return The current ToolBar theme.
   */
  public static ToolBarTheme toolBar()
  {
    return toolBar;
  }

  /**
   *  Get the current ToolPane theme.
   * @return The current ToolPane theme.
   */
  public static ToolPaneTheme toolPane()
  {
    return toolPane;
  }

  /**
   *  Get the current Tree theme.
   * @return The current Tree theme.
   */
  public static TreeTheme tree()
  {
    return tree;
  }

  /**
   * Get the current PropertySheetTree theme.
   * @return The current PropertySheetTree theme.
   */
  public static PropertySheetTreeTheme propertySheetTree()
  {
    return propSheetTree;
  }

  /**
   *  Get the current TreeTable theme.
   * @return The current TreeTable theme.
   */
  public static TreeTableTheme treeTable()
  {
    return treeTable;
  }

  /**
   *  Get the current Widget theme.
   * @return The current Widget theme.
   */
  public static WidgetTheme widget()
  {
    return widget;
  }

  /**
   *  Get the current Wiresheet theme.
   * @return The current Wiresheet theme.
   */
  public static WiresheetTheme wiresheet()
  {
    return wiresheet;
  }

////////////////////////////////////////////////////////////////////////////////
// Public methods.
////////////////////////////////////////////////////////////////////////////////

  /**
   * Install a new theme from the given module and package name.
   * <p>
   * Each theme class is loaded as <code>packageName.<i>Name</i><i>Widget</i>Theme</code>,
   * where <i>Name</i> is the last segment of the package name with its first letter
   * capitalized.  For example, for <code>com.tridium.ui.theme.palladium</code> the button
   * theme class is <code>com.tridium.ui.theme.palladium.PalladiumButtonTheme</code>.
   *
   * @param module A module containing the theme.  This can be left null to use
   * the module of this class.
   * @param packageName The package name for the theme.
   */
  public static void installTheme(BModule module, String packageName)
  {
    if (module == null)
    {
      // The class is looked up by its array type name and then unwrapped to its component type.
      // The result is cached in themeClass, which doInstallCustomTheme also uses.
      if (Theme.themeClass == null)
        Theme.themeClass = loadClassLiteral("[Lcom.tridium.ui.theme.Theme;", false);
      module = Sys.getModuleForClass(Theme.themeClass);
    }

    // Takes the segment after the last dot. With no dot, lastIndexOf gives -1, so the whole name
    // is used. An empty last segment, such as a trailing dot, makes charAt(0) throw.
    String themeName = packageName.substring(packageName.lastIndexOf('.') + 1);
    themeName = Character.toUpperCase(themeName.charAt(0)) + themeName.substring(1);
    // For "com.tridium.ui.theme.palladium" the path is "com.tridium.ui.theme.palladium.Palladium".
    // Each class name below is appended to it with no separator.
    String path = packageName + '.' + themeName;

    // Fields are replaced one at a time, and a failed load does not stop the sequence. A partly
    // broken theme package therefore yields a mix of new instances and nulls, not the old theme.
    borderPane = (BorderPaneTheme)install(module, path, "BorderPaneTheme") ;
    button = (ButtonTheme)install(module, path, "ButtonTheme");
    checkBox = (CheckBoxTheme)install(module, path, "CheckBoxTheme");
    dropDown = (DropDownTheme)install(module, path, "DropDownTheme");
    expandablePane = (ExpandablePaneTheme)install(module, path, "ExpandablePaneTheme");
    gridPane = (GridPaneTheme)install(module, path, "GridPaneTheme");
    label = (LabelTheme)install(module, path, "LabelTheme");
    menu = (MenuTheme)install(module, path, "MenuTheme");
    menuBar = (MenuBarTheme)install(module, path, "MenuBarTheme");
    menuItem = (MenuItemTheme)install(module, path, "MenuItemTheme");
    pane = (PaneTheme)install(module, path, "PaneTheme");
    pathBar = (PathBarTheme)install(module, path, "PathBarTheme");
    progressBar = (ProgressBarTheme)install(module, path, "ProgressBarTheme");
    radioButton = (RadioButtonTheme)install(module, path, "RadioButtonTheme");
    scrollBar = (ScrollBarTheme)install(module, path, "ScrollBarTheme");
    scrollPane = (ScrollPaneTheme)install(module, path, "ScrollPaneTheme");
    separator = (SeparatorTheme)install(module, path, "SeparatorTheme");
    slider = (SliderTheme)install(module, path, "SliderTheme");
    spinner = (SpinnerButtonTheme)install(module, path, "SpinnerButtonTheme");
    splitPane = (SplitPaneTheme)install(module, path, "SplitPaneTheme");
    tabbedPane = (TabbedPaneTheme)install(module, path, "TabbedPaneTheme");
    table = (TableTheme)install(module, path, "TableTheme");
    textEditor = (TextEditorTheme)install(module, path, "TextEditorTheme");
    textField = (TextFieldTheme)install(module, path, "TextFieldTheme");
    textEditorPane = (TextEditorPaneTheme)install(module, path, "TextEditorPaneTheme");
    titlePane = (TitlePaneTheme)install(module, path, "TitlePaneTheme");
    toggleButton = (ToggleButtonTheme)install(module, path, "ToggleButtonTheme");
    toolBar = (ToolBarTheme)install(module, path, "ToolBarTheme");
    toolPane = (ToolPaneTheme)install(module, path, "ToolPaneTheme");
    tree = (TreeTheme)install(module, path, "TreeTheme");
    propSheetTree = (PropertySheetTreeTheme)install(module, path, "PropertySheetTreeTheme");
    treeTable = (TreeTableTheme)install(module, path, "TreeTableTheme");
    widget = (WidgetTheme)install(module, path, "WidgetTheme");
    wiresheet = (WiresheetTheme)install(module, path, "WiresheetTheme");
  }

  public static void installCustomTheme(BModule module, String location)
  {
    // A null location or the literal "none" selects the built-in theme.
    if ((location == null) || (location.equals("none")))
    {
      installDefaultTheme();
      return;
    }

    // The location is split at the first slash. "ocean/dark" gives module "ocean" and sheet
    // "dark", and "a/b/c" gives module "a" and sheet "b/c". "ocean" alone uses the sheet "theme".
    location = SlotPath.unescape(location);
    String themeModule = location;
    String nssFile = "theme";

    if (location.indexOf('/') >= 0)
    {
      themeModule = location.substring(0, location.indexOf('/'));
      nssFile = location.substring(location.indexOf('/') + 1);
    }

    // Only the module part is resolved here; the sheet name is kept as given.
    themeModule = resolveThemeName(themeModule);

    try
    {
      // Fonts load before the style sheet and are not removed if the sheet later fails. A fallback
      // to the default theme can therefore still have these fonts registered. Any failure,
      // including a missing fonts directory, silently ends font loading.
      String fontPath = "module://" + themeModule + "/fonts";
      BOrd fontLocation = BOrd.make(fontPath);
      BIDirectory bid = (BIDirectory)fontLocation.get();
      BIFile[] uiFiles = bid.listFiles();

      for (int i = 0; i < uiFiles.length; ++i)
      {
        BIFile file = uiFiles[i];
        // The match ignores case, so "A.TTF" is loaded too. Other extensions are skipped.
        if (file.getExtension().equalsIgnoreCase("ttf"))
        {
          ((AwtEnv)AwtEnv.get()).loadFont(file.getInputStream());
        }
      }
    }
    catch(Throwable e)
    {} // Fonts are Optional

    String themePath = "module://" + themeModule + "/nss/" + nssFile + ".nss";

    try
    {
      doInstallCustomTheme(module, themePath);
      // The image theme switches only after every custom widget theme has been installed.
      ImageManager.setActiveTheme(themeModule);
    }
    catch(Throwable e)
    {
      logger.warning("Could not load custom theme module " + location + ". " +
                     "Reverting to default.", e);
      // This reassigns every field, which also replaces any that doInstallCustomTheme set before
      // it failed.
      installDefaultTheme();
    }
  }

  /** Resolves a module name and returns a fully qualified theme name. The following rules are used for
    * this operation:
    * 
    * <br> * Directly use the module name, this can be used to uniquely determine a theme.
    * <br> * Prepend "theme" to the name, this can be used to programatically find a theme.
    * 
    * @param name The name to resolve. 
    * @return If the name is a registered module, the name is directly returned. Otherwise, "theme" is
    * prepended to the name and it returned.
   **/
  private static final String resolveThemeName(String name)
  {
    try
    {
      // Only ModuleNotFoundException triggers the prefix; other exceptions propagate. The prefixed
      // name is not checked, so an unknown name fails later, when its fonts or sheet are read.
      Sys.getRegistry().getModule(name);
      return name;
    }
    catch(ModuleNotFoundException e)
    {
      // "ocean" becomes "themeocean" when no module named "ocean" is registered.
      return "theme" + name;
    }
  }

  private static final void doInstallCustomTheme(BModule module, String themePath)
  throws Exception
  {
    BOrd themeLocation = BOrd.make(themePath);
    BIFile themeFile = (BIFile)themeLocation.get();
    NSS nss;

    // Parsing happens before any field is touched, so an unreadable sheet leaves the current theme
    // fully in place.
    try
    {
      nss = NSSReader.readFromFile(themeFile);
    }
    catch(NSSException e)
    {
      logger.error("Exception parsing NSS file. " + e.getMessage());
      throw e;
    }

    if (module == null)
    {
      if (Theme.themeClass == null)
        Theme.themeClass = loadClassLiteral("[Lcom.tridium.ui.theme.Theme;", false);
      module = Sys.getModuleForClass(Theme.themeClass);
    }
    // The sheet is set before any Custom class is instantiated, so a constructor that reads the
    // shared sheet sees this one.
    CustomWidgetTheme.setNSS(nss);
    // Unlike the built-in path, the first failure throws and stops the sequence. Earlier fields
    // keep their custom instances until the caller installs the default theme.
    borderPane = (BorderPaneTheme)installCustom(module, "BorderPaneTheme");
    button = (ButtonTheme)installCustom(module, "ButtonTheme");
    checkBox = (CheckBoxTheme)installCustom(module, "CheckBoxTheme");
    dropDown = (DropDownTheme)installCustom(module, "DropDownTheme");
    expandablePane = (ExpandablePaneTheme)installCustom(module, "ExpandablePaneTheme");
    gridPane = (GridPaneTheme)installCustom(module, "GridPaneTheme");
    label = (LabelTheme)installCustom(module, "LabelTheme");
    menu = (MenuTheme)installCustom(module, "MenuTheme");
    menuBar = (MenuBarTheme)installCustom(module, "MenuBarTheme");
    menuItem = (MenuItemTheme)installCustom(module, "MenuItemTheme");
    pane = (PaneTheme)installCustom(module, "PaneTheme");
    pathBar = (PathBarTheme)installCustom(module, "PathBarTheme");
    progressBar = (ProgressBarTheme)installCustom(module, "ProgressBarTheme");
    radioButton = (RadioButtonTheme)installCustom(module, "RadioButtonTheme");
    scrollBar = (ScrollBarTheme)installCustom(module, "ScrollBarTheme");
    scrollPane = (ScrollPaneTheme)installCustom(module, "ScrollPaneTheme");
    separator = (SeparatorTheme)installCustom(module, "SeparatorTheme");
    slider = (SliderTheme)installCustom(module, "SliderTheme");
    spinner = (SpinnerButtonTheme)installCustom(module, "SpinnerButtonTheme");
    splitPane = (SplitPaneTheme)installCustom(module, "SplitPaneTheme");
    tabbedPane = (TabbedPaneTheme)installCustom(module, "TabbedPaneTheme");
    table = (TableTheme)installCustom(module, "TableTheme");
    textEditor = (TextEditorTheme)installCustom(module, "TextEditorTheme");
    textField = (TextFieldTheme)installCustom(module, "TextFieldTheme");
    textEditorPane = (TextEditorPaneTheme)installCustom(module, "TextEditorPaneTheme");
    titlePane = (TitlePaneTheme)installCustom(module, "TitlePaneTheme");
    toggleButton = (ToggleButtonTheme)installCustom(module, "ToggleButtonTheme");
    toolBar = (ToolBarTheme)installCustom(module, "ToolBarTheme");
    toolPane = (ToolPaneTheme)installCustom(module, "ToolPaneTheme");
    tree = (TreeTheme)installCustom(module, "TreeTheme");
    propSheetTree = (PropertySheetTreeTheme)installCustom(module, "PropertySheetTreeTheme");
    treeTable = (TreeTableTheme)installCustom(module, "TreeTableTheme");
    widget = (WidgetTheme)installCustom(module, "WidgetTheme");
    wiresheet = (WiresheetTheme)installCustom(module, "WiresheetTheme");
  }

  private static final WidgetTheme installCustom(BModule m, String className)
  throws Exception
  {
    // The class always comes from com.tridium.ui.theme.custom, whatever module is passed. The
    // module decides only where it is loaded from.
    String cName = "com.tridium.ui.theme.custom.Custom" + className;

    try
    {
      Class theme = m.loadClass(cName);
      // Requires a public no-argument constructor.
      Constructor c = theme.getConstructor();
      return (WidgetTheme)c.newInstance();
    }
    catch(Exception e)
    {
      logger.error("Cannot install theme: " + cName, e);
      throw e;
    }
  }

  private static final WidgetTheme install(BModule m, String path, String className)
  {
    String cName = path + className;
    try
    {
      // Any Throwable, including linkage errors, is printed to standard output rather than logged,
      // and becomes a null result.
      Class theme = m.loadClass(path + className);
      return (WidgetTheme)theme.newInstance();
    }
    catch(Throwable t)
    {
      System.out.println("Cannot install theme: " + cName);
      t.printStackTrace();
      return null;
    }
  }

  public static void installDefaultTheme()
  {
    // Touchscreen devices get curium and all others get palladium. Both load from this class's
    // module because the module is null.
    if (UiEnv.get().hasTouchscreen())
     installTheme(null, "com.tridium.ui.theme.curium");
    else
      installTheme(null, "com.tridium.ui.theme.palladium");
  }

////////////////////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////////////////////

  /**
   * Helper method called from the compiler when loading the bytecodes for a ".class" property.
   */
  static Class loadClassLiteral(String _className, boolean asArray)
  {
    try
    {
      // For an array descriptor such as "[Lcom.tridium.ui.theme.Theme;", Class.forName returns the
      // array class. With asArray false the component type is returned, which is null for a
      // non-array name.
      Class c = Class.forName(_className);
      return asArray ? c : c.getComponentType();
    }
    catch(ClassNotFoundException e)
    {
      // A missing class surfaces as an unchecked NoClassDefFoundError carrying only the message.
      // The original exception is not attached as its cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Logger for all Theme messages.
   */
  private static Log logger = Log.getLog("com.tridium.ui.theme");

////////////////////////////////////////////////////////////////////////////////
// Themes
////////////////////////////////////////////////////////////////////////////////
private static BorderPaneTheme borderPane;
/**
 * These fields stay null until the static block at the end of the class installs the default theme
 * on first use of Theme. A field initializer placed below that block would overwrite what the
 * install assigned.
 */
private static ButtonTheme button;
private static CheckBoxTheme checkBox;
private static DropDownTheme dropDown;
private static ExpandablePaneTheme expandablePane;
private static GridPaneTheme gridPane;
private static LabelTheme label;
private static MenuTheme menu;
private static MenuBarTheme menuBar;
private static MenuItemTheme menuItem;
private static PaneTheme pane;
private static PathBarTheme pathBar;
private static ProgressBarTheme progressBar;
private static RadioButtonTheme radioButton;
private static SeparatorTheme separator;
private static ScrollBarTheme scrollBar;
private static ScrollPaneTheme scrollPane;
private static SliderTheme slider;
private static SpinnerButtonTheme spinner;
private static SplitPaneTheme splitPane;
private static TabbedPaneTheme tabbedPane;
private static TableTheme table;
private static TextEditorTheme textEditor;
private static TextFieldTheme textField;
private static TextEditorPaneTheme textEditorPane;
private static TitlePaneTheme titlePane;
private static ToggleButtonTheme toggleButton;
private static ToolBarTheme toolBar;
private static ToolPaneTheme toolPane;
private static TreeTheme tree;
private static PropertySheetTreeTheme propSheetTree;
private static TreeTableTheme treeTable;
private static WidgetTheme widget;
private static WiresheetTheme wiresheet;

/**
 * Cached Theme class, used to find the module holding the built-in themes.
 */
static Class themeClass;


////////////////////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////////////////////
  static
  {
    // install the default theme
    Theme.installDefaultTheme();
  }

}
