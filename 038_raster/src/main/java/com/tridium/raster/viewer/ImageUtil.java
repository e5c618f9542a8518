/*
 * Reads and writes image files and rescales or rotates them, for the raster viewer. The file type
 * picks the decoder: JPEG, PNG or ImageIO, with an AWT toolkit decoder as a fallback. Only JPEG
 * and PNG can be written. process() checks that every file can be written, then hands the files to
 * a Worker inside a progress dialog. For each file the Worker calls read, then the Processor
 * (Resize or Rotate), then write, and the result goes back to the same file. ResizeInput builds
 * the width/height form whose result is meant to feed a Resize.
 */
package com.tridium.raster.viewer;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageManager;
import com.tridium.raster.codec.png.PNGImageDecoder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextController;
import javax.imageio.ImageIO;

public class ImageUtil
{

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  public static BufferedImage read(BIFile file)
    throws Exception
  {
    BufferedImage image;
    InputStream in = file.getInputStream();
    try
    {
      // Each decoder works on the open stream. The JPEG and PNG paths are chosen by file type, and
      // any other type goes to ImageIO.
      if (file.getType().is(jpegFileType))
        image = JPEGCodec.createJPEGDecoder(in).decodeAsBufferedImage();
      else if (file.getType().is(pngFileType))
        image = new PNGImageDecoder(in).decode();
      else
        image = ImageIO.read(in);
    }
    catch (Exception e)
    {
      // fall back to the AWT toolkit decoder
      in.close();
      // If any decoder throws an Exception, the whole file is read again as a byte array and
      // decoded by the AWT toolkit. The image is then copied into an ARGB buffer, so callers
      // always get a BufferedImage.
      byte[] buf = file.read();
      java.awt.Image img = Toolkit.getDefaultToolkit().createImage(buf);
      // The sync comes before getWidth/getHeight, which return -1 on a toolkit image until its
      // size is known.
      ImageManager.sync(img);
      BufferedImage bimg = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics g = bimg.createGraphics();
      g.drawImage(img, 0, 0, null);
      g.dispose();
      return bimg;
    }
    catch (Throwable e)
    {
      // Anything other than an Exception still closes the stream, then is rethrown unchanged.
      in.close();
      throw e;
    }
    in.close();
    return image;
  }

  /**
   * Must match the two branches in write(). process() uses it to reject files before any work
   * begins.
   */
  public static boolean canWrite(BIFile file)
  {
    return file.getType().is(jpegFileType) ||
           file.getType().is(pngFileType);
  }

  public static void write(BIFile file, BufferedImage orig, BufferedImage img)
    throws Exception
  {
    OutputStream out;
    if (file.getType().is(jpegFileType))
    {
      // The JPEG is encoded into memory first. The file's output stream is opened only after
      // encoding succeeds, so a failed encode never opens the file for writing.
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      if (!ImageIO.write(img, "jpg", buf))
        throw new Exception("Cannot encode image as JPEG: " + file.getFileName());
      out = file.getOutputStream();
      try { buf.writeTo(out); } finally { out.close(); }
    }
    else if (file.getType().is(pngFileType))
    {
      // The PNG path streams straight into the file. The stream is closed in a finally block
      // whether or not ImageIO succeeds.
      out = file.getOutputStream();
      try { ImageIO.write(img, "png", out); } finally { out.close(); }
    }
    else
      throw new Exception("Cannot write file type: " + file.getType());
  }

////////////////////////////////////////////////////////////////
// AWT-BImage
////////////////////////////////////////////////////////////////

  public static BImage toBImage(java.awt.Image img)
  {
    // Requires the active GxEnv to be an AwtEnv. Any other environment fails with a
    // ClassCastException.
    return ((AwtEnv)GxEnv.get()).makeImage(img, false);
  }

////////////////////////////////////////////////////////////////
// Processing
////////////////////////////////////////////////////////////////

  public static void process(BWidget owner, BIFile[] files, Processor proc)
  {
    // check each file
    for(int i=0; i<files.length; ++i)
    {
      BIFile f = files[i];
      // Every file is checked before the worker starts. One unsupported file shows an error and
      // aborts the whole batch before any file is read or rewritten.
      if (!canWrite(f))
      {
        BDialog.error(owner, "No support for writing \"" + f.getMimeType() + "\" files (" + f.getFileName() + ")");
        return;
      }
    }

    // start worker process
    BProgressDialog.open(owner, "Processing Files", new Worker(files, proc),
      BImage.make("module://icons/x32/clock.png"));
  }

////////////////////////////////////////////////////////////////
// Processor
////////////////////////////////////////////////////////////////

  public abstract static class Processor
  {
    /**
     * Must return the image to store. The Worker writes whatever is returned back over the source
     * file.
     */
    public abstract BufferedImage process(BufferedImage src);
  }

////////////////////////////////////////////////////////////////
// ResizeInput
////////////////////////////////////////////////////////////////

  public static class ResizeInput
  {
    public ResizeInput(int curw, int curh)
    {
      // The ratio is fixed from the starting size. For 640x480 it is 1.333…, so typing width 320
      // later sets height to (int)(320/1.333…) = 240.
      this.ratio = (double)curw / (double)curh;
      // The field initializers have already created w, h and aspect, so they can be wired here.
      // Selecting the box goes through AspectToggle, which immediately re-syncs height from width.
      aspect.setCommand(new AspectToggle(this), false, false);
      aspect.setSelected(true);
      w.setController(new Controller(this));
      h.setController(new Controller(this));
      setWidth(curw);
      setHeight(curh);

      BGridPane size = new BGridPane(2);
      size.add(null, new BLabel("Width"));
      size.add(null, w);
      size.add(null, new BLabel("Height"));
      size.add(null, h);

      BGridPane grid = new BGridPane(1);
      grid.add(null, size);
      grid.add(null, aspect);

      content = new BBorderPane(grid);
    }

    public BWidget getContent()
    {
      return content;
    }

    public int getWidth()
    {
      // Integer.parseInt throws NumberFormatException for empty or non-numeric text, so callers
      // must expect that.
      return Integer.parseInt(w.getText());
    }

    public int getHeight()
    {
      return Integer.parseInt(h.getText());
    }

    void checkAspect(BTextField f)
    {
      try
      {
        // A parse failure on a half-typed field is swallowed, which leaves the other field
        // unchanged until the text is valid.
        if (!aspect.isSelected()) return;
        // The field being edited drives the other one. Width divides by the ratio and height
        // multiplies by it, and both truncate toward zero.
        if (f == w)
          setHeight((int)(getWidth()  / ratio));
        else
          setWidth ((int)(getHeight() * ratio));
      }
      catch (Exception e) {}
    }

    void setWidth(int w)
    {
      this.w.setText(String.valueOf(w));
    }

    void setHeight(int h)
    {
      this.h.setText(String.valueOf(h));
    }

    static class AspectToggle extends ToggleCommand
    {
      AspectToggle(ResizeInput input)
      {
        super(input.aspect, "aspect");
        this.input = input;
      }

      public void setSelected(boolean sel)
      {
        super.setSelected(sel);
        // Turning the checkbox on re-derives height from the current width, so the two fields
        // agree as soon as the aspect lock is enabled.
        input.checkAspect(input.w);
      }

      private final ResizeInput input;
    }

    static class Controller extends TextController
    {
      Controller(ResizeInput input) { this.input = input; }

      public void keyPressed(BKeyEvent e)
      {
        super.keyPressed(e);
        // Each of the three key events re-runs the check after the superclass has handled the key,
        // so the partner field follows the current text.
        input.checkAspect((BTextField)getEditor());
      }

      public void keyReleased(BKeyEvent e)
      {
        super.keyReleased(e);
        input.checkAspect((BTextField)getEditor());
      }

      public void keyTyped(BKeyEvent e)
      {
        super.keyTyped(e);
        input.checkAspect((BTextField)getEditor());
      }

      private final ResizeInput input;
    }

    BWidget content;
    BTextField w = new BTextField("", 8);
    BTextField h = new BTextField("", 8);
    BCheckBox aspect = new BCheckBox("Maintain aspect ratio");
    double ratio;
  }

////////////////////////////////////////////////////////////////
// Resize
////////////////////////////////////////////////////////////////

  public static class Resize extends Processor
  {
    public Resize(int w, int h)
    {
      this.dw = w;
      this.dh = h;
    }

    public BufferedImage process(BufferedImage src)
    {
      // The source is stretched to exactly dw x dh. The aspect ratio is kept only if the caller's
      // numbers keep it.
      BufferedImage dest = new BufferedImage(dw, dh, src.getType());
      Graphics2D g = (Graphics2D)dest.getGraphics();
      g.setRenderingHints(highQuality);
      g.drawImage(src, 0, 0, dw, dh, null);
      g.dispose();
      return dest;
    }

    int dw, dh;
  }

////////////////////////////////////////////////////////////////
// Rotate
////////////////////////////////////////////////////////////////

  public static class Rotate extends Processor
  {
    public Rotate(int angle)
    {
      // Only quarter turns are accepted, because process() assumes the output swaps width and
      // height. Any other angle throws.
      if (angle == 90 || angle == 270)
        this.angle = angle;
      else
        throw new IllegalArgumentException("" + angle);
    }

    public BufferedImage process(BufferedImage src)
    {
      int w = src.getWidth();
      int h = src.getHeight();
      // The image is rotated about its centre, then shifted by half the size difference. For
      // 400x200: offset=100, centre (200,100). At 90 degrees the source corner (0,0) lands at
      // (200,0) and (400,200) lands at (0,400), which fills the 200x400 output. An odd difference
      // truncates, so the shift is off by half a pixel.
      int offset = (w - h) / 2;
      double x = .5 * w;
      double y = .5 * h;

      AffineTransform at = new AffineTransform();
      at.rotate(Math.toRadians(angle), x, y);
      if (angle == 90) at.translate( offset,  offset);
      if (angle == 270) at.translate(-offset, -offset);

      // The output swaps the dimensions, since a quarter turn exchanges width and height.
      BufferedImage dest = new BufferedImage(h, w, src.getType());
      Graphics2D g = (Graphics2D)dest.getGraphics();
      g.setRenderingHints(highQuality);
      g.transform(at);
      g.drawImage(src, 0, 0, null);
      g.dispose();
      return dest;
    }

    int angle;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type imageFileType = Sys.getType("file:ImageFile");
  public static final Type gifFileType = Sys.getType("file:GifFile");
  public static final Type jpegFileType = Sys.getType("file:JpegFile");
  public static final Type pngFileType = Sys.getType("file:PngFile");
  public static final Type pxFileType = Sys.getType("file:PxFile");

  public static final RenderingHints highQuality =
    new RenderingHints(null);

  static
  {
    // The hints are filled once when the class initializes. Resize and Rotate share them for
    // quality rendering, antialiasing and bicubic interpolation.
    highQuality.put(
      RenderingHints.KEY_RENDERING,
      RenderingHints.VALUE_RENDER_QUALITY);
    highQuality.put(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    highQuality.put(
      RenderingHints.KEY_INTERPOLATION,
      RenderingHints.VALUE_INTERPOLATION_BICUBIC);
  }

////////////////////////////////////////////////////////////////
// Worker
////////////////////////////////////////////////////////////////

  static class Worker extends BProgressDialog.Worker
  {
    Worker(BIFile[] files, Processor proc)
    {
      this.files = files;
      this.proc = proc;
    }

    public void doCancel()
    {
      this.canceled = true;
    }

    public void doRun()
    {
      double curStep = 0;
      // Each file counts three steps: read, process, write. With 2 files the reported percentages
      // are 0, 16, 33, 50, 66 and 83.
      double totalSteps = files.length * 3.0;

      // iterate over files to process
      for(int i=0; i < files.length && !canceled; ++i)
      {
        // The cancel flag is tested only between files, so a file already started is still read,
        // processed and written.
        BIFile file = files[i];
        String name = file.getFileName();
        try
        {
          // read
          updateProgress((int)((curStep++ / totalSteps)*100.0), "Reading " + name);
          BufferedImage src = read(file);

          // process
          updateProgress((int)((curStep++ / totalSteps)*100.0), "Processing " + name);
          BufferedImage dest = proc.process(src);

          // write
          updateProgress((int)((curStep++ / totalSteps)*100.0), "Writing " + name);
          write(file, src, dest);
        }
        catch (Exception e)
        {
          String msg = "Cannot process: " + name;
          // After a failure, OK continues with the next file and Cancel stops the remaining ones.
          // The failed file is left as it was unless write itself had begun.
          int r = BDialog.open(getDialog(), BDialog.TITLE_ERROR, msg, BDialog.OK_CANCEL, BDialog.ERROR_ICON, e);
          if (r == BDialog.CANCEL) this.canceled = true;
        }
      }
    }

    BIFile[] files;
    Processor proc;
    /**
     * The flag is volatile so that a cancel set by another thread through doCancel is seen by the
     * loop in doRun.
     */
    volatile boolean canceled;
  }

}
