package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFilePreview displays a preview of the selected file.
 *
 */
public class BFilePreview extends BWidget
{

/*-
class BFilePreview
{
  properties
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.ui.file.BFilePreview(27542983)1.0$ @*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilePreview.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BFilePreview()
  {
  }

  public BFilePreview(FileChooserModel model)
  {
    // Each renderer is created once and reused. findRenderer only swaps the file each one shows.
    this.model = model;

    // Create the different renderers
    imageRenderer = new ImagePreviewRenderer(this);
    textRenderer = new TextPreviewRenderer(this);
    defaultRenderer = new DefaultPreviewRenderer(this);
  }

////////////////////////////////////////////////////////////////
// Layout Methods
////////////////////////////////////////////////////////////////

  public BInsets getInsets()
  {
    return insets;
  }

  /**
   * Compute the preferred size.
   */
  public void computePreferredSize()
  {
    // The width is fixed at 150. The preferred height is whatever height the widget currently has.
    setPreferredSize( 150, getHeight() );
  }

  /**
   * Layout the preview.
   */
  public void doLayout(BWidget[] kids)
  {
    // The renderer is chosen only during layout, so a new selection shows only after a relayout. A
    // null result leaves just the background and border painted.
    renderer = findRenderer();
    if( renderer == null )
      return;

    // get the new width and height of the renderer
    double w = getWidth() - insets.left - insets.right;
    // This is the content area inside the insets. A 150x100 widget gives 146x96.
    double h = getHeight() - insets.top - insets.bottom;

    // have the renderer prepare any thing on the event of doLayout
    renderer.prepare( w, h );
  }

////////////////////////////////////////////////////////////////
// Paint Methods
////////////////////////////////////////////////////////////////

  /**
   * Paint the preview.
   */
  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();

    // Paint the background
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(0, 0, w-1, h-1);

    if( renderer != null )
    {
      // Translate for the renderer
      g.translate( insets.left, insets.top );
      {
        renderer.paint(g);
      }
      g.translate( -insets.left, -insets.top );
    }

    // Draw border
    g.setBrush(BColor.black);
    g.strokeRect( 0, 0, w-1, h-1 );
  }

  private final PreviewRenderer findRenderer()
  {
    BIFile[] files = model.getSelectedFiles();

    // there needs to be only one selected file to enable previewing
    if( (files.length != 1) || (files[0] instanceof BIDirectory) )
      return null;

    // if this is an image
    if( files[0].getMimeType().startsWith("image") )
    {
      imageRenderer.setFile( files[0] );
      return imageRenderer;
    }
    // if this is text
    else if( files[0].getMimeType().startsWith("text") )
    {
      textRenderer.setFile( files[0] );
      return textRenderer;
    }

    defaultRenderer.setFile( files[0] );
    return defaultRenderer;
  }

  private FileChooserModel model;

  private PreviewRenderer renderer;
  private DefaultPreviewRenderer defaultRenderer;
  private ImagePreviewRenderer imageRenderer;
  private TextPreviewRenderer textRenderer;

  private static BInsets insets = BInsets.make( 2, 2, 2, 2 );
}
