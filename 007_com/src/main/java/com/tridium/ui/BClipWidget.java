package com.tridium.ui;

import javax.baja.gx.BInsets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BClipWidget hosts another widget and clips it with supplied
 * insets.  This widget will update it's preferred size to be equal
 * to the preferred size of the contained widget minus the size removed
 * by the clip insets.
 *
 */
public class BClipWidget
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Property "content"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code content} property.
 * @see com.tridium.ui.BClipWidget#getContent
 * @see com.tridium.ui.BClipWidget#setContent
 */
public static final Property content = newProperty(0, new BNullWidget(), null);

/**
 * Get the {@code content} property.
 * @see com.tridium.ui.BClipWidget#content
 */
public BWidget getContent() { return (BWidget)get(content); }

/**
 * Set the {@code content} property.
 * @see com.tridium.ui.BClipWidget#content
 */
public void setContent(BWidget v) { set(content, v, null); }

////////////////////////////////////////////////////////////////
// Property "clip"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code clip} property.
 * @see com.tridium.ui.BClipWidget#getClip
 * @see com.tridium.ui.BClipWidget#setClip
 */
public static final Property clip = newProperty(0, BInsets.DEFAULT, null);

/**
 * Get the {@code clip} property.
 * @see com.tridium.ui.BClipWidget#clip
 */
public BInsets getClip() { return (BInsets)get(clip); }

/**
 * Set the {@code clip} property.
 * @see com.tridium.ui.BClipWidget#clip
 */
public void setClip(BInsets v) { set(clip, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BClipWidget.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BClipWidget()
  {
  }
  
  public BClipWidget( BWidget content, BInsets clip )
  {
    setContent( content );
    setClip( clip );
  }
  
  public BClipWidget( BWidget content, double top, double right, double bottom, double left )
  {
    setContent( content );
    // BInsets.make takes top, right, bottom, left, the same order as this constructor's
    // parameters.
    setClip( BInsets.make( top, right, bottom, left ) );
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  /** 
   * Update preferred size of this widget to match the content
   * minus the clip insets.
   * 
   * @see javax.baja.ui.BWidget#computePreferredSize
   */
  public void computePreferredSize()
  {
    BWidget w = getContent();
    w.computePreferredSize();

    BInsets clip = getClip();
    // Width loses the left and right insets and height loses the top and bottom; nothing clamps
    // the result. For example, content 100x40 with clip top 4, right 5, bottom 6, left 10 gives
    // 85x30. Insets larger than the content give a negative size.
    double pw = w.getPreferredWidth() - clip.left - clip.right;
    double ph = w.getPreferredHeight() - clip.top - clip.bottom;
  
    setPreferredSize ( pw, ph );
  }
  
  /**
   * Layout the content at its preferred size, shifted up and
   * left by the top and left clip insets.
   * 
   * @see javax.baja.ui.BWidget#doLayout
   */
  public void doLayout( BWidget[] kids )
  {
    BWidget w = getContent();
    // Recomputed here so the bounds use the content's current preferred size rather than a value
    // from an earlier pass.
    w.computePreferredSize();

    BInsets clip = getClip();
    double pw = w.getPreferredWidth();
    double ph = w.getPreferredHeight();

    // The content stays at full size and the negative origin pushes the top and left strips
    // outside this widget. With clip left 10 and top 4, content pixel (10,4) lands at (0,0). The
    // right and bottom are cut off because this widget's own preferred size is smaller.
    getContent().setBounds( -clip.left, -clip.top, pw, ph );
  }

}
