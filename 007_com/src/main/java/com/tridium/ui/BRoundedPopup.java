package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPathGeom;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRoundedDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * Like a BRoundedDialog, but accepts a content pane widget and provides buttons
 * to perform "Yes", "No", "OK", or "Cancel" functions that will close the dialog.
 */
public class BRoundedPopup extends BRoundedDialog
{

////////////////////////////////////////////////////////////////
// Static and Instance fields
////////////////////////////////////////////////////////////////

  /**
   * @return the yesButton property
   */
  public BButton getYesButton() { return (BButton)get(yesButton); }

  /**
   * @param v sets the yesButton property
   */
  public void setYesButton(BButton v) { set(yesButton, v, null); }

  /**
   * Yes Dialog Button
   */
  public static final Property yesButton = newProperty(0, new BButton("_yes"), null);

  /**
   * @return the noButton property
   */
  public BButton getNoButton() { return (BButton)get(noButton); }

  /**
   * @param v sets the noButton property
   */
  public void setNoButton(BButton v) { set(noButton, v, null); }

  /**
   * No Dialog Button
   */
  public static final Property noButton = newProperty(0, new BButton("_no"), null);

  /**
   * @return the okButton property
   */
  public BButton getOkButton() { return (BButton)get(okButton); }

  /**
   * @param v sets the okButton property
   */
  public void setOkButton(BButton v) { set(okButton, v, null); }

  /**
   * Ok Dialog Button
   */
  public static final Property okButton = newProperty(0, new BButton("_ok"), null);

  /**
   * @return the cancelButton property
   */
  public BButton getCancelButton() { return (BButton)get(cancelButton); }

  /**
   * @param v sets the cancelButton property
   */
  public void setCancelButton(BButton v) { set(cancelButton, v, null); }

  /**
   * Cancel Dialog Button
   */
  public static final Property cancelButton = newProperty(0, new BButton("_cancel"), null);

  /**
   * Invoke buttonPressed action method.
   */
  public void buttonPressed(BWidgetEvent parameter) { invoke(buttonPressed, parameter, null); }

  /**
   * Action linked to the <code>actionPerformed</code> event of each dialog button.
   */
  public static final Action buttonPressed = newAction(0, new BWidgetEvent(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * BRoundedPopup type.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * BRoundedPopup type.
   */
  public static final Type TYPE = Sys.loadType(BRoundedPopup.class);

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  // OR of the flag bits OK: 1, CANCEL: 2, YES: 4, NO: 8
  private int buttons;

  /**
   * Not supported; use one of the other constructors.
   */
  public BRoundedPopup()
  {
    // Always throws, so every instance goes through a constructor that sets the button flags and
    // links the buttons.
    throw new IllegalStateException();
  }

  /**
   * Constructor from RoundedPopUp
   * @param owner the widget for which the dialog is launched
   * @param content the pane that is built to be the content of the dialog
   * @param titleWgt title widget
   * @param buttons OR of the following flag bits:
   *    OK: 1, CANCEL: 2, YES: 4, NO: 8
   **/
  public BRoundedPopup(BWidget owner, BWidget content, BWidget titleWgt, int buttons)
  {
    // Falls through to the widget-title constructor with 10 for both corner arcs.
    this(owner, content, titleWgt, 10f, 10f, buttons);
  }

  /**
   * Constructor from RoundedPopUp
   * @param owner the widget for which the dialog is launched
   * @param content the pane that is built to be the content of the dialog
   * @param title a title string
   * @param arcWidth arc width of the rounded corners
   * @param arcHeight arc height of the rounded corners
   * @param buttons OR of the following flag bits:
   *    OK: 1, CANCEL: 2, YES: 4, NO: 8
   **/
  public BRoundedPopup(BWidget owner, BWidget content, String title, float arcWidth, float arcHeight,
                       int buttons)
  {
    super(owner, title, true, content, arcWidth, arcHeight);
    this.buttons = buttons;
    // release the content so it can be re-parented below
    setContent(new BNullWidget());

    // The title string is shown by this label inside the content pane. The title field stays null,
    // so titleRect.height and the layout margin both come out as 0.
    BLabel lbl = new BLabel(title);
    lbl.setFont(Theme.label().getLargeBoldFont());
    lbl.setForeground(Theme.toolPane().getForeground(this, false));

    // border
    BBorderPane border;
    {
      BBrush brush = BBrush.makeSolid(BColor.black);
      // Only the first and third edges get a width of 1 in black; the other two are 0.
      border = new BBorderPane(lbl,
                                BBorder.make(1.0,1, brush,
                                            0.0,0, brush,
                                             1.0,1, brush,
                                            0.0,0, brush));
      // Insets of 3 and 2 on the first and third sides, none on the other two.
      border.setPadding(BInsets.make(3, 0.0, 2, 0.0));
      border.setFill(Theme.toolPane().getBackground(this, false));
    }

    // edge pane
    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BBorderPane(content, 10, 5, 0, 5));
    pane.setTop(border);
    setContent(pane);
    // hook up events
    linkTo(border, mouseEvent, handleMouseEvent);

    // Runs last: setDefaultButton and the button links act on the finished dialog.
    init();
  }

  /**
   * Constructor from RoundedPopUp
   * @param owner the widget for which the dialog is launched
   * @param content the pane that is built to be the content of the dialog
   * @param title title widget placed above the content
   * @param arcWidth arc width of the rounded corners
   * @param arcHeight arc height of the rounded corners
   * @param buttons OR of the following flag bits:
   *    OK: 1, CANCEL: 2, YES: 4, NO: 8
   **/
  public BRoundedPopup(BWidget owner, BWidget content, BWidget title, float arcWidth, float arcHeight,
                       int buttons)
  { 
    // The superclass receives the title widget's name as its title string. A null title leaves the
    // content as given, without the padded edge pane.
    super(owner, title != null ? title.getName() : null, true, content, arcWidth, arcHeight);
    this.buttons = buttons;    
    // A non-null title makes computeTitlePrefSize report its preferred height, which layout then
    // uses as the content margin.
    this.title = title;
	if(title != null)
	{
      setContent(new BNullWidget());
      BEdgePane pane = new BEdgePane();
      pane.setCenter(new BBorderPane(content, 10, 5, 0, 5));
      pane.setTop(title);
      setContent(pane);
	}
    init();
  }
 
  private final void init()
  {
    // All four buttons are linked whatever the flags say. An unselected button is hidden, so it
    // cannot fire.
    linkTo("linkA", getOkButton(),     BButton.actionPerformed, buttonPressed);
    linkTo("linkB", getCancelButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkC", getYesButton(),    BButton.actionPerformed, buttonPressed);
    linkTo("linkD", getNoButton(),     BButton.actionPerformed, buttonPressed);
    
    UiLexicon lex = UiLexicon.bajaui();
    if ((buttons & YES) != 0) getYesButton().setText(lex.getText("dialog.yes"));
    else getYesButton().setVisible(false);
    if ((buttons & NO) != 0) getNoButton().setText(lex.getText("dialog.no"));
    else getNoButton().setVisible(false);
    if ((buttons & OK) != 0) getOkButton().setText(lex.getText("dialog.ok"));
    else getOkButton().setVisible(false);
    if ((buttons & CANCEL) != 0) getCancelButton().setText(lex.getText("dialog.cancel"));
    else getCancelButton().setVisible(false);
    // OK wins over Yes as the default button. With neither flag set, no default button is chosen.
    if ((buttons & OK) != 0) setDefaultButton(getOkButton());
    else if ((buttons & YES) != 0) setDefaultButton(getYesButton());
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////
  private BImage icon;
  private RectGeom iconRect = new RectGeom();
  private RectGeom contentRect = new RectGeom();
  private RectGeom buttonsRect = new RectGeom();
  private RectGeom titleRect = new RectGeom();
  private Size buttonDim = new Size();
  private int result;
  private BWidget title;
  
  public void computePreferredSize()
  {
    computeIconPrefSize();
    computeTitlePrefSize();
    computeContentPrefSize();
    computeButtonsPrefSize();
    // Width is max(icon + content, buttons). Height is max(icon, content) + buttons + title. For
    // example, content 200x100, buttons 140x30, no icon or title: 200x130.
    double iw = iconRect.width;
    double ih = iconRect.height;
    double th = titleRect.height;
    double cw = contentRect.width;
    double ch = contentRect.height;
    double bw = buttonsRect.width;
    double bh = buttonsRect.height;

    double w = Math.max(iw+cw, bw);
    double h = ( Math.max(ih, ch)+bh )+th;

    setPreferredSize(w,h);
  }

  public void doLayout(BWidget[] kids)
  {
    // Refreshes buttonsRect, buttonDim and titleRect, which the two layout steps below read.
    computePreferredSize();

    double w = getWidth();
    double h = getHeight();

    // Must run before layoutContentAndIcon, which sizes the content from the buttonsRect.y set
    // here.
    layoutButtons(w, h);
    layoutContentAndIcon(w, h);
  }

  private final void computeIconPrefSize()
  {
    if (icon == null)
      iconRect.height = iconRect.width= 0;
    else
    {
      // 8 px of padding gives 4 on each side, matching the iconRect.x of 4 used in layout.
      iconRect.width = icon.getWidth() + 8;
      iconRect.height = icon.getHeight() + 8;
    }
  }

  private final void computeTitlePrefSize()
  {
    if(title == null)
      titleRect.width = titleRect.height = 0;
    else
    {
      titleRect.height = title.getPreferredHeight();
      // Uses the current width rather than a preferred one; computePreferredSize reads only the
      // height.
      titleRect.width = getWidth();
    }
  }

  private final void computeContentPrefSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    // Adds 12 px horizontal and 8 px vertical padding around the content's own preferred size.
    contentRect.width  = c.getPreferredWidth() + 12;
    contentRect.height = c.getPreferredHeight() + 8;

    // Tested first, so a BTextEditorPane keeps its measured size even if it also matches the test
    // below.
    if(c instanceof BTextEditorPane) //BTextEditorPane having the higher priority
    {
    }
    else if(c instanceof BScrollPane || c instanceof BTabbedPane)
    {
      // Scroll and tabbed panes are given a fixed 400x300 in place of their measured size.
      contentRect.width = 400;
      contentRect.height = 300;
    }
  }

  private final void computeButtonsPrefSize()
  {
    double bh = 0;
    double bw = 0;
    int count = 0;
    if ((buttons & YES) != 0)
    {
      BButton b = getYesButton();
      b.computePreferredSize();
      // Every shown button gets the widest width and tallest height among them, so the row is
      // uniform.
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & NO) != 0)
    {
      BButton b = getNoButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & OK) != 0)
    {
      BButton b = getOkButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & CANCEL) != 0)
    {
      BButton b = getCancelButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }

    buttonDim.width  = bw;
    buttonDim.height = bh;

    // Adds 4 px gaps between buttons and 4 px at each end. For example, 3 buttons 60 wide: 180 + 8
    // + 8 = 196. With no flags set, count is 0 and the width is 4.
    buttonsRect.width  = bw*count + 4*(count-1) + 8;
    buttonsRect.height = bh + 8;
  }

  private final void layoutButtons(double w, double h)
  {
    // Centres the row. For example, w = 300 and a row 196 wide: (300-196)/2 + 4 = 56.
    double bx = buttonsRect.x = (w-buttonsRect.width)/2+4;
    double by = buttonsRect.y = h-buttonDim.height-4;
    double bw = buttonDim.width;
    double bh = buttonDim.height;

    // Left-to-right order is Yes, No, OK, Cancel, the same order used for sizing.
    if ((buttons & YES) != 0)
    {
      getYesButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
      getYesButton().setBounds(0, 0, 0, 0);        
    if ((buttons & NO) != 0)
    {
      getNoButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
      getNoButton().setBounds(0, 0, 0, 0);        
    if ((buttons & OK) != 0)
    {
      getOkButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
      getOkButton().setBounds(0, 0, 0, 0);        
    if ((buttons & CANCEL) != 0)
    {
      getCancelButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
      getCancelButton().setBounds(0, 0, 0, 0);        
  }

  private final void layoutContentAndIcon(double w, double h)
  {
    // The content area stops 8 px above the button row.
    double ah = buttonsRect.y - 8;

    if (icon == null)
    {
      iconRect.x = iconRect.y = 0;
    }
    else
    {
      iconRect.x = 4;
      iconRect.y = 4 + (ah-iconRect.height)/2;
    }

    double contentMargin = titleRect.height;
    BWidget content = getContent();
    if(content instanceof BEdgePane)
    {
      BWidget top = ((BEdgePane)content).getTop();
      // A wizard header supplies its own top edge, so the title margin is dropped.
      if(top instanceof BWizardHeader)
        contentMargin = 0;
    }
    // The title height is used as the left, top and right margin. With no icon, iconRect is all
    // zeros and adds nothing.
    double cx = iconRect.x+iconRect.width + contentMargin;
    double cy = contentMargin;
    double cw = w-cx - contentMargin;
    double ch = ah - cy;
    contentRect.x = cx;
    contentRect.y = cy;
    contentRect.width  = cw;
    contentRect.height = ch;
    getContent().setBounds(cx, cy, cw, ch);
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Paint the children, the icon and the rounded border.
   */
  public void paint(Graphics g)
  {
    // Children are painted first so the outline is drawn on top of them.
    paintChildren(g);

    if (icon != null) g.drawImage(icon, iconRect.x, iconRect.y);

    double w = getWidth();
    double h = getHeight();

    // Half the arc size, truncated to int. For example, an arcWidth of 10 gives 5.
    int rw = (int)(arcWidth/2.0f);
    int rh = (int)(arcHeight/2.0f);

    g.setPen(BPen.make(1.0));
    g.setBrush(BColor.black);
    g.strokeLine(0, rh, 0,   h-rh); // left
    g.strokeLine(rw, 0, w-rw,   0); // top
    // Right and bottom edges are drawn at w-1 and h-1 to keep the 1 px stroke inside the bounds.
    g.strokeLine(w-1,rh,w-1, h-rh); // right
    g.strokeLine(rw,h-1,w-rw,h-1); // bottom
    IPathGeom.Segment[] segs = new IPathGeom.Segment[8];
    // Each corner is its own subpath that joins the ends of the straight edges drawn above.
    segs[0] = new IPathGeom.MoveTo(true,0,rh-1);
    segs[1] = new IPathGeom.ArcTo(true,arcWidth,arcHeight,0f,false,false, rw, 0); // top left
    segs[2] = new IPathGeom.MoveTo(true, w-rw,0);
    segs[3] = new IPathGeom.ArcTo(true,arcWidth,arcHeight,0f,false,false, w-1,rh); // top right
    segs[4] = new IPathGeom.MoveTo(true, w-1,h-rh-1);
    segs[5] = new IPathGeom.ArcTo(true,arcWidth,arcHeight,0f,false,false, w-rw,h-1); // bottom right
    segs[6] = new IPathGeom.MoveTo(true, rw-1,h-1);
    segs[7] = new IPathGeom.ArcTo(true,arcWidth,arcHeight,0f,false,false, 0,h-rh-1); // bottom left
    g.stroke(BPathGeom.make(segs));
  }

  public int getResult()
  {
    return result;
  }

  public void close(int result)
  {
    // Stored before closing, so getResult returns it once the dialog has closed.
    this.result = result;
    close();
  }

  public void open()
  {
    super.open();
  }

  /**
   * Handle the events for <code>buttonPressed</code> Button.
   */
  public void doButtonPressed(BWidgetEvent event)
  {
    BWidget src = event.getWidget();

    // Result codes equal the button flag bits: OK 1, Cancel 2, Yes 4, No 8.
    if (src == getOkButton()) close(OK);
    if (src == getCancelButton()) close(CANCEL);
    if (src == getYesButton()) close(YES);
    if (src == getNoButton()) close(NO);
  }

  /**
   * Closing the window yields cancel if available, otherwise ok, no or yes.
   */
  public void windowClosing(BWindowEvent event) {
    // With no button flags set, the result is still 2 (cancel).
    if ((buttons & CANCEL) != 0) result = CANCEL;
    else if ((buttons & OK) != 0) result = OK;
    else if ((buttons & NO) != 0) result = NO;
    else if ((buttons & YES) != 0) result = YES;
    else result = CANCEL;
    close();
  }
}
