/*
 * Displays a single image file with a name, date and size strip beneath it, and steps through the
 * other image files in the same directory. doLoadValue decodes the file into actual, builds the
 * scroll pane and info layout, then calls updateImage, which puts actual or a scaled copy into the
 * display label. doLayout and the first paint call updateImage again, once real sizes exist. Each
 * command is a static nested class that holds its viewer. The fit choice and the background colour
 * live in static fields, so they carry over to viewers opened later. Rotate and resize rewrite the
 * file through ImageUtil, then invoke the shell's refresh command to reload.
 */
package com.tridium.raster.viewer;

import com.tridium.gx.awt.BImageDecoder;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.colorchooser.BColorChooser;

import java.io.IOException;

import javax.baja.agent.AgentFilter;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

/**
 * BImageViewer displays an image file and navigates to the
 * other images in its directory.
 *
 */
public class BImageViewer
        extends BWbView {

///////////////////////////////////////////////////////////////////
// Raster
///////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /**
     * The menu carries the background command, which the toolbar built below does not.
     */
    public BMenu[] getViewMenus() {
        BMenu image = new BMenu(getType().getDisplayName(null));
        image.add("prev", prev);
        image.add("next", next);
        image.add(null, new BSeparator());
        image.add("fit", fit);
        image.add("bg", background);
        image.add(null, new BSeparator());
        image.add("rotl", rotateLeft);
        image.add("rotr", rotateRight);
        image.add("resize", resize);
        return new BMenu[] {image};
    }

    public BToolBar getViewToolBar()
    {
        BToolBar tb = new BToolBar();
        tb.add("prev", prev);
        tb.add("next", next);
        tb.add(null, new BSeparator());
        tb.add("fit", fit);
        tb.add(null, new BSeparator());
        tb.add("rotl", rotateLeft);
        tb.add("rotr", rotateRight);
        tb.add("resize", resize);
        return tb;
    }

///////////////////////////////////////////////////////////////////
// Callbacks
///////////////////////////////////////////////////////////////////

    public void doLoadValue(BObject value, Context cx)
         throws Exception
    {
        BIFile file = (BIFile)value;
        // The parent is read as a BIFile only so that its read-only flag can decide whether
        // mutating commands are enabled.
        BIFile dir  = (BIFile)file.getNavParent();

        // load the image
        BImage img = null;
        try
        {
            // GIFs, and files with a BImageDecoder agent, are made from their ord. Any other file
            // is read through ImageUtil and converted.
            if (file.getType().is(ImageUtil.gifFileType))   // special case for gif
                img = BImage.make(file.getNavOrd()).sync();
            else  if (((BObject)file).getAgents().filter(AgentFilter.is(BImageDecoder.TYPE)).size() > 0)
                img = BImage.make(file.getNavOrd()).sync();
            else
                img = ImageUtil.toBImage(ImageUtil.read(file));
            // actual is assigned only when decoding finishes without throwing. Exceptions are
            // printed and swallowed, so a failure surfaces as the invalid case below.
            actual = img;
        }
        catch(Exception e) { System.out.println(e); }

        // if broken then make error label content
        boolean invalid = img == null || img.getWidth() <= 0.0 || img.getHeight() <= 0.0;

        // enable/disable mutations
        boolean editable = !file.isReadonly() && !dir.isReadonly() && !invalid;
        // Command id 4 is the one invokeCommand routes to delete().
        setCommandEnabled(4, editable);  // delete
        rotateLeft.setEnabled(editable);
        rotateRight.setEnabled(editable);
        resize.setEnabled(editable);

        // handle broken image
        if (invalid)
        {
            // A broken image replaces the content with an error label and returns early. A later
            // valid load therefore finds non-edge-pane content and rebuilds it.
            BScrollPane scrollPane = new BScrollPane();
            String label = lex.getText("viewer.brokenImage");
            scrollPane.setContent(new BBorderPane(new BLabel(errorIcon, label), 5.0, 5.0, 5.0, 5.0));
            setContent(new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT));
            return;
        }

        // configure scroll pane
        scrollPane.setViewportBackground(lastColor.toBrush());
        scrollPane.setContent(display);

        // metadata
        String mod = file.getLastModified().toString(null);
        // Integer division truncates the size, and it is clamped to at least 1. For example, a
        // 640x480 file of 3000 bytes gives "640 x 480 (2kb)", and a 500-byte file gives "(1kb)".
        String size = (((int)img.getWidth()) + " x " + ((int)img.getHeight()) + " (" + Math.max(1, file.getSize()/1024) + "kb)");
        BGridPane grid = new BGridPane(1);
        grid.setRowGap(2.0);
        grid.setHalign(BHalign.left);
        BFont f = Theme.widget().getBoldText();
        BLabel l;
        grid.add("name", l=new BLabel(file.getFileName(), f, BHalign.left));
        l.setForeground(BColor.white.toBrush());
        grid.add("mod", l=new BLabel(mod, BHalign.left));
        l.setForeground(BColor.white.toBrush());
        grid.add("size", l=new BLabel(size, BHalign.left));
        l.setForeground(BColor.white.toBrush());

        BScrollPane info = new BScrollPane();
        info.setViewportBackground(Theme.widget().getControlShadow());
        info.setContent(new BBorderPane(grid));

        // finish layout
        if (!(getContent() instanceof BEdgePane)) setContent(new BEdgePane());
        BEdgePane content = (BEdgePane)getContent();
        content.setCenter(new BBorderPane(scrollPane, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0)));
        content.setBottom(new BBorderPane(info, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0)));
        // The scroll pane may not be laid out yet at this point, so fitting can be skipped here.
        // It then happens in doLayout or on the first paint.
        updateImage();
    }

    public void doLayout(BWidget[] kids)
    {
        super.doLayout(kids);
        // The image is refitted only when the view's size actually changes, so an ordinary
        // relayout does not rescale it each time.
        if (getWidth() != lastw || getHeight() != lasth)
        {
            lastw = getWidth();
            lasth = getHeight();
            if (fit.isSelected()) updateImage();
        }
    }

    public void paint(Graphics g)
    {
        // The first paint runs updateImage in place of super.paint. Every later paint draws
        // normally.
        if (firstPaint)
        {
            updateImage();
            firstPaint = false;
        }
        else
        {
            super.paint(g);
        }
    }

    void updateImage()
    {
        // actual stays null until some load has decoded an image.
        if (actual == null) return;

        // figure view
        BImage view = actual;

        // if fitting
        if (fit.isSelected())
        {
            // A 10-pixel margin is kept. For example, a 410x310 pane gives 400x300. An 800x400
            // image then gets rw=0.5 and rh=0.75, so r=0.5 and the view is 400x200.
            double vw = scrollPane.getWidth()-10.0;
            double vh = scrollPane.getHeight()-10.0;
            // Before layout, the pane can be 10 pixels or smaller, which makes vw or vh zero or
            // negative, so no scaling is tried.
            if (vw > 0 && vh > 0)
            {
                double iw = actual.getWidth();
                double ih = actual.getHeight();
                // Only images larger than the viewport are scaled, and only downward. Smaller
                // images keep their natural size.
                if (iw > vw || ih > vh)
                {
                    double rw = vw/iw;
                    double rh = vh/ih;
                    double r = Math.min(rw, rh);
                    view = actual.transform(BTransform.makeScale(r, r));
                }
            }
        }

        // update display
        display.setImage(view);
        scrollPane.relayout();
    }

    /**
     * Steps silently to the next image before deleting, so the shell leaves the file first. With
     * no other image, nothing happens and the file is deleted while it is still shown.
     */
    public void delete()
         throws IOException
    {
        BWbShell shell = getWbShell();
        BIFile file = (BIFile)getCurrentValue();
        // Must run before file.delete(), because advance lists the directory relative to the
        // current value.
        advance(shell, +1, true);
        file.delete();
    }

    void background()
    {
        BColor c = BColorChooser.openInDialog(this, lastColor);
        // A null colour means the chooser was dismissed, and the background is left unchanged.
        if (c == null) return;
        // Stored statically, so viewers opened later start with this colour.
        lastColor = c;
        scrollPane.setViewportBackground(c.toBrush());
        scrollPane.repaint();
    }

    void rotate(int angle)
    {
        BIFile file = (BIFile)getCurrentValue();
        // The angle goes to ImageUtil.Rotate; the commands pass 270 for left and 90 for right. The
        // refresh afterwards reloads the value, so the rewritten file is shown.
        ImageUtil.process(this, new BIFile[] { file }, new ImageUtil.Rotate(angle));
        getWbShell().getRefreshCommand().invoke();
    }

    void resize()
    {
        BIFile file = (BIFile)getCurrentValue();
        // The dialog is prefilled with the current pixel size of actual. Resize is enabled only
        // after a valid image loads.
        ImageUtil.ResizeInput in = new ImageUtil.ResizeInput((int)actual.getWidth(), (int)actual.getHeight());
        int r = BDialog.open(this, "Resize", in.getContent(), BDialog.OK_CANCEL);
        // Any result other than OK cancels and leaves the file untouched.
        if (r != BDialog.OK) return;
        int w = in.getWidth();
        int h = in.getHeight();
        
        ImageUtil.process(this, new BIFile[] { file }, new ImageUtil.Resize(w, h));
        getWbShell().getRefreshCommand().invoke();
    }


    /**
     * Lists the directory's image files, finds the current file by name, and hyperlinks to the
     * file count positions away.
     */
    void advance(BWbShell shell, int count, boolean silent)
    {

        BIFile file = (BIFile)getCurrentValue();
        BIDirectory dir = (BIDirectory)file.getNavParent();
        BIFile[] list = dir.listFiles();
        // Non-image files are filtered out, so prev and next skip them.
        list = (BIFile[])new Array(list).filter(new IFilter(){
            public boolean accept(Object f)
            {
                return ((BIFile)f).getType().is(ImageUtil.imageFileType);
            }
        }).trim();
        // myIndex stays -1 when the current file's name is not among the image files.
        int myIndex = -1;
        for(int i=0; i<list.length; ++i)
        {
            if (list[i].getFileName().equals(file.getFileName()))
            {
                myIndex = i;
                break;
            }
        }

        // At least two images are needed. With one image, the only neighbour would be the file
        // itself.
        if (myIndex >= 0 && list.length >= 2)
        {
            int index = myIndex + count;
            // Out-of-range indexes wrap to the other end. For example, with 5 images, index 0 with
            // count -1 goes to 4, and index 4 with +1 goes to 0.
            if (index < 0) index = list.length-1;
            if (index >= list.length) index = 0;
            // The view query names this type, so the neighbouring file opens in this same viewer.
            BOrd ord = BOrd.make(list[index].getAbsoluteOrd(), "view:" + getType().toString());
            shell.hyperlink(ord);
        }
        else
        {
            // silent is true when called from delete, so deleting the last image raises no error
            // dialog.
            if (!silent) BDialog.error(this, "No prev/next file found");
        }
    }

    /**
     * Only id 4 is handled here, and delete returns no artifact. Every other id goes to the
     * superclass.
     */
    public CommandArtifact invokeCommand(int id)
        throws Exception
    {
        switch(id)
        {
            case 4: // delete
                delete();
                break;
            default:
                return super.invokeCommand(id);
        }
        return null;
    }

///////////////////////////////////////////////////////////////////
// Commands
///////////////////////////////////////////////////////////////////

    static class NextImage extends Command
    {
        /**
         * The command classes are static and receive the viewer explicitly, then call back into
         * its package-private methods.
         */
        NextImage(BImageViewer outer, BWidget owner) { super(owner, lex, "nextImage"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.advance(outer.getWbShell(), +1, false); return null; }
    }

    static class PrevImage extends Command
    {
        PrevImage(BImageViewer outer, BWidget owner) { super(owner, lex, "prevImage"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.advance(outer.getWbShell(), -1, false); return null; }
    }
    
    static class FitToWindow extends ToggleCommand
    {
        /**
         * The initial state comes from the static lastFit, so a new viewer repeats the last fit
         * choice.
         */
        FitToWindow(BImageViewer outer, BWidget owner) { super(owner, lex, "fitToWindow"); this.outer = outer; setSelected(lastFit); }
        private final BImageViewer outer;
        /**
         * Every toggle records lastFit and refits at once, so no reload is needed.
         */
        public void setSelected(boolean sel) { super.setSelected(sel); lastFit = sel; outer.updateImage(); }
    }
    
    static class Background extends Command
    {
        Background(BImageViewer outer, BWidget owner) { super(owner, lex, "background"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.background(); return null; }
    }

    static class RotateLeft extends Command
    {
        public RotateLeft(BImageViewer outer, BWidget owner) { super(owner, lex, "rotateLeft"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.rotate(270); return null; }
    }

    static class RotateRight extends Command
    {
        public RotateRight(BImageViewer outer, BWidget owner) { super(owner, lex, "rotateRight"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.rotate(90); return null; }
    }

    static class Resize extends Command
    {
        public Resize(BImageViewer outer, BWidget owner) { super(owner, lex, "resize"); this.outer = outer; }
        private final BImageViewer outer;
        public CommandArtifact doInvoke() { outer.resize(); return null; }
    }

///////////////////////////////////////////////////////////////////
// Constants
///////////////////////////////////////////////////////////////////

    public static final Property content = newProperty(0, new BEdgePane());

    /**
     * Registered in the same way as the other views, caching the Class in imageViewerClass.
     */
    public static final Type TYPE = Sys.loadType(BImageViewer.imageViewerClass = (BImageViewer.imageViewerClass == null  ?  (BImageViewer.imageViewerClass = loadClass("com.tridium.raster.viewer.BImageViewer")) : BImageViewer.imageViewerClass));
    private static Class imageViewerClass;
    static final String FACETS_PATH   = "/com/tridium/raster/viewer/rasterViewer.facets";
    static Lexicon lex = Lexicon.make("raster");
    static BImage errorIcon = BImage.make("module://icons/x32/error.png");

    /**
     * These two statics are shared by all viewer instances in the VM, and only fit and background
     * write them.
     */
    static boolean lastFit = true;
    static BColor lastColor = BColor.NULL;

///////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////

    Command prev   = new PrevImage(this, this);
    Command next   = new NextImage(this, this);
    ToggleCommand fit    = new FitToWindow(this, this);
    Command background = new Background(this, this);

    Command rotateLeft  = new RotateLeft(this, this);
    Command rotateRight = new RotateRight(this, this);
    Command resize = new Resize(this, this);

    /**
     * This is the full-resolution decoded image. display may show a scaled copy of it instead.
     */
    BImage actual;
    BLabel display = new BLabel();
    BScrollPane scrollPane = new BScrollPane();
    /**
     * lastw and lasth hold the last view size doLayout saw, and are used to detect real resizes.
     */
    double lastw;
    double lasth;
    /**
     * Cleared by the first paint, after it runs updateImage.
     */
    boolean firstPaint = true;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
