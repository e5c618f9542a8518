/*
 * Offers only those modules and types that a synthetic module may pick. getModules lists registry
 * modules that have at least one type, adds this module's name from moduleXml, and sorts the list
 * ignoring case. getTypes reads this module's types from the types element of moduleXml. For other
 * modules it asks the registry and keeps non-final interfaces and non-final subtypes of the base
 * type. Both paths pass names through the optional filter. setModuleXml must be called before
 * either list method, since both read moduleXml.
 */
package com.tridium.workbench.synthetic;

import com.tridium.workbench.fieldeditors.BTypeSpecFE;

import java.util.Comparator;

import javax.baja.nre.util.Array;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BSyntheticTypeSpecFE extends BTypeSpecFE
{
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSyntheticTypeSpecFE.syntheticTypeSpecFEClass != null ? BSyntheticTypeSpecFE.syntheticTypeSpecFEClass : (BSyntheticTypeSpecFE.syntheticTypeSpecFEClass = loadClass("com.tridium.workbench.synthetic.BSyntheticTypeSpecFE")));
    
    ModuleInfo moduleInfo = null;
    
    /**
     * The synthetic module's manifest; its name attribute identifies this module in both lists.
     */
    XElem moduleXml;
    
    /**
     * Null means every type is accepted.
     */
    Filter filter = null;
    
    /**
     * Sets the XElem containing the xml from the synthetic module
     *
     * @param moduleXml
     */
    public void setModuleXml(XElem moduleXml)
    {
        this.moduleXml = moduleXml;
    }
    
    /**
     * Sets the filter used to get the type spec list
     *
     * @param filter
     */
    public void setFilter(Filter filter)
    {
        this.filter = filter;
    }
    
    protected String[] getModules()
    {
        Array moduleNames = new Array(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
        ModuleInfo[] modules = Sys.getRegistry().getModules();
        for (int i = 0; i < modules.length; i++)
        {
            if (modules[i].getTypes().length > 0)
                moduleNames.add(modules[i].getModuleName());
        }
        // The module is added even when the registry does not list it, so it can still be chosen.
        if (!moduleNames.contains(moduleXml.get("name")))
            moduleNames.add(moduleXml.get("name"));
        
        
        
        // Case is ignored, e.g. "alarm", "Bacnet", "control" stay in that order.
        moduleNames = moduleNames.sort(new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        
        // The Array was built for String, so trim gives a String[].
        return (String[]) moduleNames.trim();
    }
    
    protected String[] getTypes(String moduleName)
    {
        Array typeNames = new Array(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
        
        TypeInfo[] types;
        if (moduleName.equals(moduleXml.get("name")))
        {
            // This module's types come from the manifest element, not the registry, and the base
            // type and final checks are not applied to them.
            XElem[] elems = moduleXml.elem("types").elems();
            for (int i = 0; i < elems.length; i++)
                if (filter == null || filter.accept(moduleName, elems[i].get("name")))
                    typeNames.add(elems[i].get("name"));
            
        }
        else
        {
            types = Sys.getRegistry().getModule(moduleName).getTypes();
            for (int i = 0; i < types.length; i++)
            {
                TypeInfo type = types[i];
                // A type is skipped if it is final, or if it is neither an interface nor a subtype
                // of the base type; e.g. a final subtype of the base type is dropped.
                if (!(type.isInterface() || type.is(getBaseType())) || type.isFinal())
                    continue;
                if (filter == null || filter.accept(moduleName, type.getTypeName()))
                    typeNames.add(type.getTypeName());
            }
        }
        
        return (String[]) typeNames.trim();
    }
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
    
    /**
     * Lets callers narrow both type lists by module and type name.
     */
    public static abstract class Filter
    {
        /**
         * Accepts or rejects the given type
         *
         * @param moduleName
         * @param typeName
         */
        public abstract boolean accept(String moduleName, String typeName);
    }
    
    static Class syntheticTypeSpecFEClass;
    static Class stringClass;
    
}
