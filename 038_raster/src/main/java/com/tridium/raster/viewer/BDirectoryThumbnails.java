/*
 * Shows a directory's images as a grid of thumbnails inside a workbench view. The constructor
 * creates a BPictureGrid and installs that same grid as both the view's content and its transfer
 * widget. doLoadValue hands the loaded directory to the grid, and getViewMenus exposes the grid's
 * own menu. The grid field is the state shared by all three.
 */
package com.tridium.raster.viewer;

import javax.baja.file.BIDirectory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.workbench.view.BWbView;

/**
 * BDirectoryThumbnails displays thumbnail previews of the
 * images in a directory view.
 *
 */

public class BDirectoryThumbnails
        extends BWbView
{


    ////////////////////////////////////////////////////////////////
    // Define
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /**
     * Registers this view's type; the Class is looked up once through loadClass and kept in
     * directoryThumbnailsClass.
     */
    public static final Type TYPE = Sys.loadType(BDirectoryThumbnails.directoryThumbnailsClass = (BDirectoryThumbnails.directoryThumbnailsClass == null  ?  (BDirectoryThumbnails.directoryThumbnailsClass = loadClass("com.tridium.raster.viewer.BDirectoryThumbnails")) : BDirectoryThumbnails.directoryThumbnailsClass));
    /**
     * Set as a side effect while TYPE is initialised. It has no initialiser, so the value stored
     * there is not reset afterwards.
     */
    private static Class directoryThumbnailsClass;

    ////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////

    public BDirectoryThumbnails()
    {
        // This reassigns the grid built by the field initialiser, so the constructor's grid is the
        // one that load and the menu use.
        grid = new BPictureGrid();
        setContent(grid);
        // The widget shown and the widget used for transfers are the same object, so transfers in
        // this view act on the grid.
        setTransferWidget(grid);
    }

    ////////////////////////////////////////////////////////////////
    // Raster
    ////////////////////////////////////////////////////////////////

    public BMenu[] getViewMenus()
    {
        // The single menu comes from the grid, so menu commands operate on the thumbnails the grid
        // holds.
        return new BMenu[] {
        grid.getViewMenu()
        };
    }

///////////////////////////////////////////////////////////////////
// Callbacks
///////////////////////////////////////////////////////////////////

    public void doLoadValue(BObject value, Context cx)
            throws Exception {

        // A value that is not a BIDirectory raises ClassCastException here, and doLoadValue lets
        // it propagate.
        BIDirectory dir = (BIDirectory) value;
        grid.load(dir);
    }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    BPictureGrid grid = new BPictureGrid();

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turning the checked exception into an Error lets loadClass be called inside the
            // static TYPE initialiser expression.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
