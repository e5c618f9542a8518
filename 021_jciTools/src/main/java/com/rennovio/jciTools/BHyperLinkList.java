/*
 * Provides a label widget that, when pressed, pops up a menu of up to ten hyperlink targets, each
 * an ord property paired with a caption property. A press first passes a brand check in
 * JciToolUtil. If it passes, the shared menu is rebuilt from the non-null ords and opened at the
 * mouse position; if not, the label text is replaced with an error marker. Each menu item is an
 * inner Command that reads its ord again when invoked and sends the shell kept in savedShell to
 * it. Mouse enter and exit show the label text in the shell status bar and switch the cursor.
 */
package com.rennovio.jciTools;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;

/**
 * A label whose press opens a link menu rather than following a single link; the ten link slots
 * are the Baja properties declared below.
 */
public class BHyperLinkList
  extends BLabel
{
  public String getText()
  {
    return getString(text);
  }
  public void setText(String v) {
    setString(text,v,null);
  }
  /**
   * Text shown on the label and pushed to the shell status bar while the mouse is over the widget.
   */
  public static final Property text = newProperty(0,"Link To...",null);
  public BOrd getLinkToA() {
    return (BOrd)get(linkToA);
  }
  public void setLinkToA(BOrd v) {
    set(linkToA,v,null);
  }
  /**
   * Target of item A; the default BOrd.NULL keeps item A out of the menu, because makeLinktoMenu
   * adds only slots whose ord is not null.
   */
  public static final Property linkToA = newProperty(8,BOrd.NULL,null);
  public String getLinkToALabel() {
    return getString(linkToALabel);
  }
  public void setLinkToALabel(String v) {
    setString(linkToALabel,v,null);
  }
  /**
   * Caption of item A, read when its command is built during a press, so an edit shows up on the
   * next press rather than in a menu already open.
   */
  public static final Property linkToALabel = newProperty(8,"A",null);
  public BOrd getLinkToB() {
    return (BOrd)get(linkToB);
  }
  public void setLinkToB(BOrd v) {
    set(linkToB,v,null);
  }
  /**
   * Slots B to J repeat the A pattern: an ord that defaults to BOrd.NULL and a caption that
   * defaults to its own letter.
   */
  public static final Property linkToB = newProperty(8,BOrd.NULL,null);
  public String getLinkToBLabel() {
    return getString(linkToBLabel);
  }
  public void setLinkToBLabel(String v) {
    setString(linkToBLabel,v,null);
  }
  public static final Property linkToBLabel = newProperty(8,"B",null);
  public BOrd getLinkToC() {
    return (BOrd)get(linkToC);
  }
  public void setLinkToC(BOrd v) {
    set(linkToC,v,null);
  }
  public static final Property linkToC = newProperty(8,BOrd.NULL,null);
  public String getLinkToCLabel() {
    return getString(linkToCLabel);
  }
  public void setLinkToCLabel(String v) {
    setString(linkToCLabel,v,null);
  }
  public static final Property linkToCLabel = newProperty(8,"C",null);
  public BOrd getLinkToD() {
    return (BOrd)get(linkToD);
  }
  public void setLinkToD(BOrd v) {
    set(linkToD,v,null);
  }
  public static final Property linkToD = newProperty(8,BOrd.NULL,null);
  public String getLinkToDLabel() {
    return getString(linkToDLabel);
  }
  public void setLinkToDLabel(String v) {
    setString(linkToDLabel,v,null);
  }
  public static final Property linkToDLabel = newProperty(8,"D",null);
  public BOrd getLinkToE() {
    return (BOrd)get(linkToE);
  }
  public void setLinkToE(BOrd v) {
    set(linkToE,v,null);
  }
  public static final Property linkToE = newProperty(8,BOrd.NULL,null);
  public String getLinkToELabel() {
    return getString(linkToELabel);
  }
  public void setLinkToELabel(String v) {
    setString(linkToELabel,v,null);
  }
  public static final Property linkToELabel = newProperty(8,"E",null);
  public BOrd getLinkToF() {
    return (BOrd)get(linkToF);
  }
  public void setLinkToF(BOrd v) {
    set(linkToF,v,null);
  }
  public static final Property linkToF = newProperty(8,BOrd.NULL,null);
  public String getLinkToFLabel() {
    return getString(linkToFLabel);
  }
  public void setLinkToFLabel(String v) {
    setString(linkToFLabel,v,null);
  }
  public static final Property linkToFLabel = newProperty(8,"F",null);
  public BOrd getLinkToG() {
    return (BOrd)get(linkToG);
  }
  public void setLinkToG(BOrd v) {
    set(linkToG,v,null);
  }
  public static final Property linkToG = newProperty(8,BOrd.NULL,null);
  public String getLinkToGLabel() {
    return getString(linkToGLabel);
  }
  public void setLinkToGLabel(String v) {
    setString(linkToGLabel,v,null);
  }
  public static final Property linkToGLabel = newProperty(8,"G",null);
  public BOrd getLinkToH() {
    return (BOrd)get(linkToH);
  }
  public void setLinkToH(BOrd v) {
    set(linkToH,v,null);
  }
  public static final Property linkToH = newProperty(8,BOrd.NULL,null);
  public String getLinkToHLabel() {
    return getString(linkToHLabel);
  }
  public void setLinkToHLabel(String v) {
    setString(linkToHLabel,v,null);
  }
  public static final Property linkToHLabel = newProperty(8,"H",null);
  public BOrd getLinkToI() {
    return (BOrd)get(linkToI);
  }
  public void setLinkToI(BOrd v) {
    set(linkToI,v,null);
  }
  public static final Property linkToI = newProperty(8,BOrd.NULL,null);
  public String getLinkToILabel() {
    return getString(linkToILabel);
  }
  public void setLinkToILabel(String v) {
    setString(linkToILabel,v,null);
  }
  public static final Property linkToILabel = newProperty(8,"I",null);
  public BOrd getLinkToJ() {
    return (BOrd)get(linkToJ);
  }
  public void setLinkToJ(BOrd v) {
    set(linkToJ,v,null);
  }
  public static final Property linkToJ = newProperty(8,BOrd.NULL,null);
  public String getLinkToJLabel() {
    return getString(linkToJLabel);
  }
  public void setLinkToJLabel(String v) {
    setString(linkToJLabel,v,null);
  }
  public static final Property linkToJLabel = newProperty(8,"J",null);

  public Type getType()
  {
    return TYPE;
  }
  public void started()
  {
  }
  public void changed(Property p, Context cx)
  {
    if (isRunning());
  }

  /**
   * True between mouseEntered and mouseExited.
   */
  public boolean isMouseOver() { return this.mouseOver; }

  /**
   * Runs initialize first so the menu and the saved shell exist before any property is touched.
   */
  public BHyperLinkList()
  {
    initialize();
    // Each setter is given the value just read from the same property, so the widget starts with
    // its property defaults.
    setText(getText());

    setImage(getImage());

    setEnabled(getEnabled());

    setLayout(BLayout.make(0.0D, 0, 0.0D, 0, 100.0D, 0, 25.0D, 0));
  }

  /**
   * Returning true opts the widget in to input events, which lets the mouse handlers below run.
   */
  public boolean receiveInputEvents() {
    return true;
  }

  /**
   * Saves the shell on entry as well as on press, so the status text and the later hyperlink go to
   * the shell the widget sits in now.
   */
  public void mouseEntered(BMouseEvent event) {
    BWidgetShell shell = getShell();
    if (shell != null) {
      this.savedShell = shell;
      this.savedShell.showStatus(getText());
      setMouseCursor(MouseCursor.hand);
    }
    this.mouseOver = true;
  }
  /**
   * The cursor is reset even when no shell is found, so the hand cursor never outlives the hover.
   */
  public void mouseExited(BMouseEvent event) {
    BWidgetShell shell = getShell();
    if (shell != null) {
      shell.showStatus(null);
    }
    this.mouseOver = false;
    setMouseCursor(MouseCursor.normal);
  }

  /**
   * Opens the link menu only when the brand check passes; otherwise no menu appears and the label
   * shows an error text instead.
   */
  public void mousePressed(BMouseEvent paramBMouseEvent) {
    BWidgetShell shell = getShell();
    // the link menu is only offered on Facility Explorer branded systems
    boolean isFacExp=false;
    // The first check needs no shell; only when it fails is the shell's active ord handed to the
    // second check.
    if (JciToolUtil.isFacilityExplorerBrand())
    {
      isFacExp = true;
    }
    else if (JciToolUtil.isFacExpBrand(((BWbShell)shell).getActiveOrd()))
    {
      isFacExp = true;      
    }

    if (isFacExp) {
      // The base label handling runs before the menu is built, so the inherited press behaviour
      // still applies.
      super.mousePressed(paramBMouseEvent);
      if (shell != null) {
        this.savedShell = shell;
        //根據需要動態增加 menu //
        BMenu linkToMenu = makeLinktoMenu();

        System.out.println("MousePressed popMenu = " + linkToMenu);
        // The menu opens at the press event, so it appears under the mouse.
        linkToMenu.open(paramBMouseEvent);
      }
      return;
    }
    // A press that fails both brand checks overwrites the text property, and the status bar then
    // shows this text on later hovers.
    setText("ERROR~!");
  }

  /**
   * Rebuilds the one shared menu on every call, adding items in slot order A to J and skipping
   * each slot whose ord is null. With only B and E set, the menu holds two items captioned by
   * linkToBLabel and linkToELabel; with no slot set, it is empty.
   */
  public BMenu makeLinktoMenu()
  {
    // Clearing first stops items from earlier presses from piling up, since the same BMenu
    // instance is reused.
    linkToMenu.removeAll();
    if (!getLinkToA().isNull())
    {
      linkToMenu.add("LinktoA", new LinkToACommand(this));
    }
    if (!getLinkToB().isNull())
    {
      linkToMenu.add("LinktoB", new LinkToBCommand(this));
    }
    if (!getLinkToC().isNull())
    {
      linkToMenu.add("LinktoC", new LinkToCCommand(this));
    }
    if (!getLinkToD().isNull())
    {
      linkToMenu.add("LinktoD", new LinkToDCommand(this));
    }
    if (!getLinkToE().isNull())
    {
      linkToMenu.add("LinktoE", new LinkToECommand(this));
    }
    if (!getLinkToF().isNull())
    {
      linkToMenu.add("LinktoF", new LinkToFCommand(this));
    }
    if (!getLinkToG().isNull())
    {
      linkToMenu.add("LinktoG", new LinkToGCommand(this));
    }
    if (!getLinkToH().isNull())
    {
      linkToMenu.add("LinktoH", new LinkToHCommand(this));
    }
    if (!getLinkToI().isNull())
    {
      linkToMenu.add("LinktoI", new LinkToICommand(this));
    }
    if (!getLinkToJ().isNull())
    {
      linkToMenu.add("LinktoJ", new LinkToJCommand(this));
    }
    return linkToMenu;
  }

  /**
   * Menu item for slot A; its caption comes from linkToALabel at construction and its target from
   * linkToA at invocation.
   */
  class LinkToACommand extends Command
  {

    /**
     * Reads linkToA again when invoked, so an ord changed after the menu was built is the one
     * followed.
     */
    public CommandArtifact doInvoke()
      throws Exception
    {
      System.out.println("Link to A Command: " + BHyperLinkList.this.savedShell);
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToA();
        // Checked again because the ord may have been cleared between building the menu and
        // choosing the item.
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      // Returns no artifact, so the command leaves nothing behind once the hyperlink has been
      // made.
      return null;
    }

    LinkToACommand(BWidget owner) {
      // The owner widget and the caption are passed to the base Command, so the menu item shows
      // the current linkToALabel value.
      super(owner, getLinkToALabel());
    }
  }

  /**
   * Commands B to J match the A command; each differs only in the ord and caption properties it
   * reads.
   */
  class LinkToBCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToB();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToBCommand(BWidget owner) {
      super(owner, getLinkToBLabel());
    }
  }

  class LinkToCCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToC();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToCCommand(BWidget owner) {
      super(owner, getLinkToCLabel());
    }
  }

  class LinkToDCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToD();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToDCommand(BWidget owner) {
      super(owner, getLinkToDLabel());
    }
  }

  class LinkToECommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToE();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToECommand(BWidget owner) {
      super(owner, getLinkToELabel());
    }
  }

  class LinkToFCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToF();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToFCommand(BWidget owner) {
      super(owner, getLinkToFLabel());
    }
  }

  class LinkToGCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToG();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToGCommand(BWidget owner) {
      super(owner, getLinkToGLabel());
    }
  }

  class LinkToHCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToH();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToHCommand(BWidget owner) {
      super(owner, getLinkToHLabel());
    }
  }

  class LinkToICommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToI();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToICommand(BWidget owner) {
      super(owner, getLinkToILabel());
    }
  }

  class LinkToJCommand extends Command
  {

    public CommandArtifact doInvoke()
      throws Exception
    {
      if (BHyperLinkList.this.savedShell != null)
      {
        BOrd linkTo = getLinkToJ();
        if (!(linkTo.isNull()))
        {
          ((BIHyperlinkShell)BHyperLinkList.this.savedShell).hyperlink(new HyperlinkInfo(linkTo));
        }
      }
      return null;
    }

    LinkToJCommand(BWidget owner) {
      super(owner, getLinkToJLabel());
    }
  }

  /**
   * Hands back the one icon loaded in the static initializer, so every instance shares it.
   */
  public BIcon getIcon()
  {
    return icon;
  }
  /**
   * Sets up the hover flag, the shell reference and the reusable menu; makeLinktoMenu relies on
   * linkToMenu being non-null.
   */
  private final void initialize() {
    this.mouseOver = false;
    this.savedShell = getShell();
    this.linkToMenu = new BMenu();
  }
  /**
   * Loads a class by name and, when array is false, returns its component type instead. A
   * missing class is rethrown as NoClassDefFoundError, so a failure inside the static initializer
   * stops the type from loading.
   */
  static  Class classForName(String className, boolean array) {
    try {
      Class foundClass = Class.forName(className);
      if (!(array)) {
        foundClass = foundClass.getComponentType();
      }
      return foundClass;
    } catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  public static final Type TYPE;
  private static final BIcon icon;
  /**
   * Hover state, set by mouseEntered and cleared by mouseExited.
   */
  private boolean mouseOver;
  /**
   * Shell that the link commands cast to BIHyperlinkShell; it is refreshed on mouse entry and on
   * press, and every command does nothing while it is null.
   */
  BWidgetShell savedShell;
  /**
   * Single menu instance emptied and refilled by makeLinktoMenu on each press.
   */
  public BMenu linkToMenu;
  /**
   * Caches the resolved class so the static initializer looks it up only while this field is still
   * null.
   */
  static Class targetClass;

  /**
   * Resolves this class, registers its Baja type and loads the icon once, when the class is first
   * initialized.
   */
  static
  {
    Class tempClass;
    if ((tempClass = targetClass) == null)
      tempClass = targetClass = classForName("[Lcom.rennovio.jciTools.BHyperLinkList;", false);
    TYPE = Sys.loadType(tempClass);

    // The icon comes from the standard widget image set, not from a file in this module.
    icon = BIcon.std("widgets/menu.png");
  }
}
