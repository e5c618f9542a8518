/*
 * Component for a point summary that holds two child folders, "Columns" and "Rows", each created
 * on first request by its getter and reused afterwards. It shows a fixed document icon, and its
 * display name comes from the lexicon key JciPointSummary.DisplayNameInParent.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;

public class BJciPointSummary
    extends BComponent
{
    
    public static final Type TYPE = Sys.loadType(BJciPointSummary.class);

    private static final BIcon icon = BIcon.std("doc.png");
    private static UiLexicon lex = new UiLexicon(BJciPointSummary.class);
    
    public Type getType() { return TYPE; }

    public String toPathString(){
        return super.toPathString() + ", FX PointSummary toPathString";
    }

    public static String getDisplayNameInParent(){
        return lex.getText("JciPointSummary.DisplayNameInParent");
    }


    /**
     * Looks up the child slot "Columns" and, if none exists, adds an empty folder under that name,
     * so repeated calls return the same folder. getRowFolder does the same with "Rows".
     */
    public BFolder getColumnFolder(){
        BFolder dev = (BFolder)get("Columns");
        if(dev==null){
            dev=new BFolder();
            add("Columns", dev);
        }
        return dev;
    }

    public BFolder getRowFolder(){
        BFolder dev = (BFolder)get("Rows");
        if(dev==null){
            dev=new BFolder();
            add("Rows", dev);
        }
        return dev;
    }

    public BIcon getIcon(){
        return icon;
    }
    
}
