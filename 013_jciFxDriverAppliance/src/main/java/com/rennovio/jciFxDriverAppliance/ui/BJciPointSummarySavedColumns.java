/*
 * Declares a component type with no properties of its own, registered with Sys.loadType in the
 * static block. toPathString appends a fixed label to the inherited path text, and the static
 * getDisplayNameInParent reads its text from the class lexicon.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;

public class BJciPointSummarySavedColumns extends BComponent {

    public Type getType() { return TYPE; }

    public String toPathString() {
        // The text is added after the inherited path, so the base path stays at the start.
        return super.toPathString() + ", FX Point Summary Columns List toPathString";
    }
    
    public static String getDisplayNameInParent() 
    { 
        return lex.getText("JciPointSummarySavedColumns.DisplayNameInParent");
    }       
    
    /**
     * As in the manager, an array descriptor with array false yields its element class.
     */
    static Class loadClass(String sig, boolean array) {
        try {
            Class type = Class.forName(sig);

            if (!array) {
                type = type.getComponentType();
            }
            return type;
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    private static UiLexicon lex;
    
    static Class savedColumnsClass;        
            
    public static final Type TYPE;
    
    static {
        java.lang.Class clsTmp;                
        clsTmp = savedColumnsClass;
        // savedColumnsClass is set by the first check, so the second check reuses it for the
        // lexicon, and both come from the same class.
        if (savedColumnsClass == null)
        {
            clsTmp = savedColumnsClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummarySavedColumns;", false);                    
        }        
        TYPE = Sys.loadType(clsTmp);            
        
        clsTmp = savedColumnsClass;
        if (savedColumnsClass == null)
        {
            clsTmp = savedColumnsClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummarySavedColumns;", false);                    
        }        
        lex = new UiLexicon(clsTmp);
    }        
    
}
