/*
 * Shows a dialog with an optional icon beside a content widget, a centred row of equal-sized
 * buttons chosen by the bit mask in buttons, and an optional collapsible text pane of details
 * along the bottom. The constructor links every button's actionPerformed to the buttonPressed
 * action, and doButtonPressed either closes with that button's result code or toggles the details
 * pane. Layout runs in two passes: computePreferredSize fills the widths and heights of the four
 * RectGeom fields, then doLayout places details, then buttons, then content and icon, each step
 * reading the y position set by the one before. promptFileName builds on BDialog.open to ask for a
 * single file name.
 */
package com.tridium.ui;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * BOptionDialog is utility for prompting the user for a key choice.  Although BDialog
 * is very flexible, the amount of custom code required to handle the simple case
 * of asking "are you sure?" or "enter a single value" is to immense.  BOptionDialog
 * provides a set of static methods to handle the most common cases.
 *
 * Button flags: 1 = ok, 2 = cancel, 4 = yes, 8 = no.
 */

public class BOptionDialog
  extends BDialog
{ 
  /**
   * Each of the four result buttons is shown only when its flag is set in buttons; otherwise the
   * constructor hides it and layoutButtons gives it zero bounds.
   */
  public final static Property yesButton = newProperty(0, new BButton("_yes"), null);
  public BButton getYesButton() { return (BButton)get(yesButton); }
  public void setYesButton(BButton v) { set(yesButton, v, null); }

  public final static Property noButton = newProperty(0, new BButton("_no"), null);
  public BButton getNoButton() { return (BButton)get(noButton); }
  public void setNoButton(BButton v) { set(noButton, v, null); }

  public final static Property okButton = newProperty(0, new BButton("_ok"), null);
  public BButton getOkButton() { return (BButton)get(okButton); }
  public void setOkButton(BButton v) { set(okButton, v, null); }

  public final static Property cancelButton = newProperty(0, new BButton("_cancel"), null);
  public BButton getCancelButton() { return (BButton)get(cancelButton); }
  public void setCancelButton(BButton v) { set(cancelButton, v, null); }

  /**
   * The details toggle is shown only when a details string was given; its selected state decides
   * whether the details pane gets any height.
   */
  public final static Property detailsButton = newProperty(0, new BToggleButton("_details"), null);
  public BToggleButton getDetailsButton() { return (BToggleButton)get(detailsButton); }
  public void setDetailsButton(BToggleButton v) { set(detailsButton, v, null); }

  /**
   * All five buttons fire this action through the constructor's links, and doButtonPressed tells
   * them apart by the event's source widget.
   */
  public final static Action buttonPressed = newAction(0, new BWidgetEvent(), null);
  public void buttonPressed(BWidgetEvent event) { invoke(buttonPressed, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize() 
  {    
    // Each helper fills only its own rectangle, and computeButtonsPrefSize also fills buttonDim,
    // which layoutButtons later reads.
    computeIconPrefSize();
    computeContentPrefSize();
    computeDetailsPrefSize();
    computeButtonsPrefSize();
       
    double iw = iconRect.width;
    double ih = iconRect.height;
    
    double cw = contentRect.width;
    double ch = contentRect.height;
    
    double bw = buttonsRect.width;
    double bh = buttonsRect.height;

    double dw = detailsRect.width;
    double dh = detailsRect.height;
    
    // Width is the widest of the icon-plus-content row, the details pane and the button row;
    // height stacks the taller of icon and content over buttons and details. Example: icon 48x48,
    // content 212x108, buttons 226x32, details collapsed to 0 high gives height 108+32+0 = 140.
    double w = Math.max(Math.max(iw + cw, dw), bw);
    double h = Math.max(ih, ch) + bh + dh;         
    setPreferredSize(w, h); 
  }

  public void doLayout(BWidget[] kids) 
  {
    // Preferred sizes are recomputed first because the layout steps read the rectangle heights,
    // and the details toggle may have changed since the last pass.
    computePreferredSize();

    double w = getWidth();
    double h = getHeight();
        
    // The order matters: layoutDetails sets detailsRect.y, layoutButtons places the row above it
    // and sets buttonsRect.y, and layoutContentAndIcon fills what is left above the buttons.
    layoutDetails(w, h);
    layoutButtons(w, h);
    layoutContentAndIcon(w, h);
  }
  
  private final void computeIconPrefSize()
  {
    if (icon == null)
    {
      iconRect.width = iconRect.height = 0.0;
      return;
    }    
    
    // Adds 8 for a 4-pixel margin on each side, matching the x of 4 used in layoutContentAndIcon.
    iconRect.width = icon.getWidth()+8.0;
    iconRect.height = icon.getHeight()+8.0;
  }

  private final void computeContentPrefSize()
  {
    // get content and compute its preferred size
    BWidget c = getContent();
    c.computePreferredSize();

    // default algorithm sets preferred width/height with 
    // margins around content area
    contentRect.width = c.getPreferredWidth()+12.0; 
    // Margins of 12 in width and 8 in height surround the content's own preferred size.
    contentRect.height = c.getPreferredHeight()+8.0;
    
    // force default size for scroll panes and tabbed panes, but not text editors
    if ((c instanceof BTextEditorPane)) return;
    // Scroll panes and tabbed panes get a fixed 400x300; the early return above keeps a text
    // editor pane at its computed size even if it would also pass this test.
    if (c instanceof BScrollPane || c instanceof BTabbedPane)
    {
      contentRect.width = 400.0;
      contentRect.height = 300.0;
    }
  }

  private final void computeButtonsPrefSize()
  {
    // Every shown button ends up as wide as the widest and as tall as the tallest, so the row
    // looks uniform.
    double bh = 0.0;
    double bw = 0.0;
    int count = 0;

    if ((buttons & YES) != 0)
    {
      BButton b = getYesButton();
      b.computePreferredSize();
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
    
    if (details != null)
    {
      BToggleButton b = getDetailsButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }  
    
    buttonDim.width = bw;
    buttonDim.height = bh;
    // Buttons are spaced 4 apart with an 8 margin: three buttons of 70x24 give 70*3 + 4*2 + 8 =
    // 226 by 32; with no buttons at all the formula yields 4.
    buttonsRect.width = bw*count + 4*(count-1) + 8.0;
    buttonsRect.height = bh + 8.0;
  }
  
  private final void computeDetailsPrefSize()
  {
    // no details case
    if (details == null)
    {
      detailsRect.width = detailsRect.height = 0.0;
      return;
    }           
    
    BTextEditorPane e = detailsDisplay;
    e.computePreferredSize();
    detailsRect.width = e.getPreferredWidth() + 8.0;
    // A collapsed toggle gives the details height 0, so the dialog shrinks back when details are
    // hidden.
    if (getDetailsButton().getSelected())
      detailsRect.height = e.getPreferredHeight() + 8.0;
    else
      detailsRect.height = 0.0;
  }
        
  private final void layoutDetails(double w, double h)
  {
    BTextEditorPane d = detailsDisplay;

    // check if details are showing
    if (details == null || !getDetailsButton().getSelected())
    { 
      detailsRect.x = 0.0;
      detailsRect.y = h;
      d.setBounds(0.0, h, 0.0, 0.0);
      return;
    }

    // compute bounds; detail pane is as wide as the dialog
    // itself and but will not be any larger that allow for
    // contents and buttons
    double above = Math.max(iconRect.height, contentRect.height) + buttonsRect.height + 4;
    detailsRect.width = w - 8.0;
    detailsRect.height = h - above;
    detailsRect.x = 4;
    detailsRect.y = h - detailsRect.height - 4;

    // set bounds
    d.setBounds(detailsRect.x, detailsRect.y, detailsRect.width, detailsRect.height);
  }

  private final void layoutButtons(double w, double h)
  {
    // compute location buttons are centered horizontally
    double bx = buttonsRect.x = (w - buttonsRect.width) / 2 + 4;
    // The row sits 4 above the details pane, or 4 above the bottom edge when details are hidden.
    double by = buttonsRect.y = detailsRect.y - buttonDim.height - 4;
    double bw = buttonDim.width; 
    double bh = buttonDim.height;

    // Buttons run left to right as yes, no, ok, cancel, details; hidden ones get zero bounds and
    // take up no space in the row.
    if ((buttons & YES) != 0)
    { getYesButton().setBounds(bx, by, bw, bh); bx += bw+4; }
    else
    { getYesButton().setBounds(0.0, 0.0, 0.0, 0.0); }

    if ((buttons & NO) != 0)
    { getNoButton().setBounds(bx, by, bw, bh); bx += bw+4; }
    else
    { getNoButton().setBounds(0.0, 0.0, 0.0, 0.0); }

    if ((buttons & OK) != 0)
    { getOkButton().setBounds(bx, by, bw, bh); bx += bw+4; }
    else
    { getOkButton().setBounds(0.0, 0.0, 0.0, 0.0); }

    if ((buttons & CANCEL) != 0)
    { getCancelButton().setBounds(bx, by, bw, bh); bx += bw+4; }
    else
    { getCancelButton().setBounds(0.0, 0.0, 0.0, 0.0); }

    if (details != null)
    { getDetailsButton().setBounds(bx, by, bw, bh); bx += bw+4; }
    else
    { getDetailsButton().setBounds(0.0, 0.0, 0.0, 0.0); }
  }

  private final void layoutContentAndIcon(double w, double h)
  {
    // compute total available area for content and icon
    double ah = buttonsRect.y - 8.0;

    // center icon vertically
    if (icon == null) 
    {
      iconRect.x = iconRect.y = 0.0;
    }
    else
    {
      iconRect.x = 4;
      // The icon is centred vertically in the available height, offset by the 4 top margin.
      iconRect.y = (ah-iconRect.height)/2 + 4;
    }  
    double contentMargin = 4;

    // if there wizard header then layout from edge to edge without margins
    BWidget content = this.getContent();
    // Content that is an edge pane with a wizard header on top is laid out with no margin, so the
    // header runs edge to edge.
    if (content instanceof BEdgePane)
    {
      BWidget top = ((BEdgePane)content).getTop();
      if (top instanceof BWizardHeader) contentMargin = 0.0;
    }

    // content fills available space - force to area to it
    double cx = iconRect.x + iconRect.width + contentMargin;
    // Content fills all the remaining space instead of its preferred size, and contentRect is
    // overwritten with these actual bounds.
    double cy = contentMargin;
    double aw = w - cx - contentMargin;
    double cw = aw;
    double ch = ah;
    contentRect.x = cx;
    contentRect.y = cy;
    contentRect.width =  cw;
    contentRect.height =  ch;
    getContent().setBounds(cx, cy, cw, ch);
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g) 
  {
    // The icon is drawn after the children, so it paints over anything overlapping its rectangle.
    paintChildren(g);                   
    if (icon != null) g.drawImage(icon, iconRect.x, iconRect.y);
  }
  
////////////////////////////////////////////////////////////////
// Result
////////////////////////////////////////////////////////////////

  /** 
   * Return the result code of the button pressed by 
   * the user to exit the dialog; when a window close widget is
   * pressed, then cancel is returned if that button is shown.
   */
  public int getResult() { return result; }

  /** 
   * Set the result code and close the dialog.
   */
  public void close(int result)
  {
    // The result is stored before closing so getResult returns it once the dialog is gone.
    this.result = result;
    close();
  }
  
  /**
   * Set the visibility of the details pane.
   */
  public void toggleDetails() 
  {
    // Resizing the screen to the preferred size lets the new details height from
    // computeDetailsPrefSize take effect.
    detailsDisplay.setVisible(getDetailsButton().getSelected());
    setScreenSizeToPreferredSize();
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  public void doButtonPressed(BWidgetEvent event)
  {
    // Sources are compared by identity against the current property values; an event from any
    // other widget does nothing.
    BWidget src = event.getWidget();

    if (src == getOkButton()) close(OK);
    if (src == getCancelButton()) close(CANCEL);
    if (src == getYesButton()) close(YES);
    if (src == getNoButton()) close(NO);
    if (src == getDetailsButton()) toggleDetails();
  }
  
////////////////////////////////////////////////////////////////
// BWindowListener
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    // prefer cancel, then ok, no, yes
    if ((buttons & CANCEL) != 0) result = CANCEL;
    else if ((buttons & OK) != 0) result = OK;
    else if ((buttons & NO) != 0) result = NO;
    else if ((buttons & YES) != 0) result = YES;
    else result = CANCEL;
    // With no button flags at all the result falls back to CANCEL, and the result is set before
    // close so getResult sees it.
    close();
  }
  
////////////////////////////////////////////////////////////////
// Factory Methods
////////////////////////////////////////////////////////////////
  
  public static String promptFileName(BWidget owner, 
                                      String title,
                                      String value)
  {
    // Returns null when the dialog result is CANCEL and the field's text for any other result.
    BTextField field = new BTextField(value, 40);
    field.setController(new FileNameController());
    // ok and cancel buttons
    int result = BDialog.open(owner, title, field, OK_CANCEL, QUESTION_ICON);
    if (result == CANCEL) return null;
    return field.getText();
  }
  
////////////////////////////////////////////////////////////////
// FileNameController
////////////////////////////////////////////////////////////////
  
  public static class FileNameController extends TextController
  {
    public void focusGained(BFocusEvent event) 
    { 
      super.focusGained(event); 
      // On focus, the text from the start up to the last dot is selected, so typing replaces the
      // base name and keeps the extension; for "report.txt" dot is 6 and "report" is selected. A
      // dot at index 0 or no dot leaves the default selection.
      int dot = this.getEditor().getText().lastIndexOf('.');
      if (dot > 0) 
        this.getEditor().getSelection().select(new Position(0, dot), new Position(0,0));      
    }        
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private int buttons;          // flag
  /**
   * Null means no icon: its rectangle is zero-sized and nothing is painted.
   */
  private BImage icon;
  private String details;      // details to show when show details is clicked
  private RectGeom iconRect;          // bounds for the icon (if any)
  private RectGeom contentRect;       // bounds of the content widget
  private RectGeom detailsRect;       // bounds of the details (might be 0's)
  private RectGeom buttonsRect;       // bounds for the buttons
  /**
   * The shared width and height given to every shown button.
   */
  private javax.baja.gx.Size buttonDim;            // dimensions of each button
  private BTextEditorPane detailsDisplay;  // text editor to display details

  // return code
  private int result;
  
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private final void initFields()
  {
    // Both constructors call this, because every layout pass writes into these objects.
    iconRect = new RectGeom();
    contentRect = new RectGeom();
    detailsRect = new RectGeom();
    buttonsRect = new RectGeom();
    buttonDim = new javax.baja.gx.Size();
  }

  public BOptionDialog(BWidget owner,
                       String title, 
                       BWidget content,
                       int buttons,
                       BImage icon,
                       String details)
  {
    // The details pane is always created and added, even without details, since layoutDetails sets
    // its bounds in every pass.
    super(owner, title, true, content);
    initFields();
    this.detailsDisplay = new BTextEditorPane("", 15, 45, false);
    this.add("detailsDisplay", detailsDisplay);
    this.buttons = buttons;
    this.icon = icon;
    this.details = details;
    // Each link routes a button's actionPerformed to the buttonPressed action, which ends in
    // doButtonPressed.
    linkTo("linkA", getOkButton(), BButton.actionPerformed, BOptionDialog.buttonPressed);
    linkTo("linkB", getCancelButton(), BButton.actionPerformed, BOptionDialog.buttonPressed);
    linkTo("linkC", getYesButton(), BButton.actionPerformed, BOptionDialog.buttonPressed);
    linkTo("linkD", getNoButton(), BButton.actionPerformed, BOptionDialog.buttonPressed);
    linkTo("linkE", getDetailsButton(), BButton.actionPerformed, BOptionDialog.buttonPressed);

    // The pane starts hidden; toggleDetails shows it when the details toggle is selected.
    detailsDisplay.setVisible(false);
    if (details != null) detailsDisplay.setText(details);  

    // set button labels and default button      
    UiLexicon lex = UiLexicon.bajaui();
    // Shown buttons get their labels from the bajaui lexicon; unshown ones are hidden.
    if ((buttons & YES) != 0) getYesButton().setText(lex.getText("dialog.yes"));
    else getYesButton().setVisible(false);
    if ((buttons & NO) != 0) getNoButton().setText(lex.getText("dialog.no"));
    else getNoButton().setVisible(false);
    if ((buttons & OK) != 0) getOkButton().setText(lex.getText("dialog.ok"));
    else getOkButton().setVisible(false);
    if ((buttons & CANCEL) != 0) getCancelButton().setText(lex.getText("dialog.cancel"));
    else getCancelButton().setVisible(false);
    if (details != null) getDetailsButton().setText(lex.getText("dialog.details"));
    else getDetailsButton().setVisible(false);

    // OK is preferred as default button over YES; with neither flag, no default button is set
    // here.
    if ((buttons & OK) != 0) setDefaultButton(getOkButton());
    else if ((buttons & YES) != 0) setDefaultButton(getYesButton());
  }

  /**
   * Only allocates the layout rectangles; buttons stays 0 and icon, details and detailsDisplay
   * stay null.
   */
  public BOptionDialog()
  {
    initFields();
  }
}
