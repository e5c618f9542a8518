/*
 * Builds a Workbench tab that edits the name, supertype and sub-type setting of one synthetic type
 * held as an XML element. loadValue copies the element into three field editors, and saveValue
 * writes them back as the name, class, extends, final and abstract attributes. loadValue saves the
 * previous element before switching to a new one. The supertype is shown as a type spec but stored
 * as a class name, so loading maps the class name back to a spec and saving maps it forward again.
 * Editor changes set the plugin's modified flag, and supertype changes also trigger a tab update.
 */
package com.tridium.workbench.synthetic;

import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.gx.BInsets;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.xml.XElem;

public class SyntheticModuleTypesDetailsTab 
{
	public SyntheticModuleTypesDetailsTab(BWbPlugin parent)
	{
		this.parent = parent;

		BBorderPane borderPane = new BBorderPane();
		borderPane.setPadding(BInsets.make(10,10,10,10));

		BEdgePane topPane = new BEdgePane();
		borderPane.setContent(topPane);
		
		BGridPane gridPane = new BGridPane(2);
		topPane.setTop(gridPane);

		gridPane.add(null, new BLabel("Type Name"));
		gridPane.add(null, typeFE = new BStringFE());
		gridPane.add(null, new BLabel("Super Type"));
		gridPane.add(null, superTypeFE = new BSyntheticTypeSpecFE());
		gridPane.add(null, new BLabel("Allow sub-types"));
		gridPane.add(null, finalFE = new BBooleanFE());
		
		content = borderPane;
	}
	
	public void loadValue(XElem root, XElem moduleXml, Context cx)
	{
		// Links are made only on the first load, so each editor is linked once even though it is
		// reused for every type.
		boolean firstLoad = this.root == null;
		if (this.root != null)
			saveValue(cx);
		this.root = root;
		this.moduleXml = moduleXml;
		
		String name = this.root.get("name", "");
		typeFE.loadValue(BString.make(name));
		if (firstLoad)
			parent.linkTo(typeFE, BWbPlugin.pluginModified, BWbPlugin.setModified);
		
		try
		{
			superTypeFE.setModuleXml(moduleXml);
			
			superTypeFE.setFilter(new BSyntheticTypeSpecFE.Filter()
				{
					public boolean accept(String moduleName, String typeName)
					{
						// A type from another module must be non-final, not a mix-in, and either
						// complex or a frozen enum. A name the registry cannot resolve is
						// accepted.
						if (!SyntheticModuleTypesDetailsTab.this.moduleXml.get("name").equalsIgnoreCase(moduleName))
						{
							try
							{
								if (Sys.getRegistry().getType(moduleName + ":" + typeName).isFinal())
									return false;
								if (Sys.getRegistry().getType(moduleName + ":" + typeName).is(BIMixIn.TYPE))
									return false;
								if (Sys.getRegistry().getType(moduleName + ":" + typeName).is(BComplex.TYPE) ||
									Sys.getRegistry().getType(moduleName + ":" + typeName).is(BFrozenEnum.TYPE))
									return true;
								return false;
							}
							catch (TypeNotFoundException tnf)
							{
								return true;
							}
						}
						else
						{
							// Within this module, the type itself is rejected. A sibling is
							// accepted only when its "final" attribute is "false" or missing. Names
							// not found among the types are accepted.
							if (SyntheticModuleTypesDetailsTab.this.root.get("name").equalsIgnoreCase(typeName))
								return false;
							
							XElem[] types = SyntheticModuleTypesDetailsTab.this.moduleXml.elem("types").elems("type");
							for (int i=0; i<types.length; i++)
								if (types[i].get("name").equalsIgnoreCase(typeName))
									return "false".equals(types[i].get("final", "false"));
							
							return true;	
						}
					}
				});

			if (firstLoad)
			{
				parent.linkTo(superTypeFE, BWbPlugin.pluginModified, BWbPlugin.setModified);			
				parent.linkTo(superTypeFE, BWbPlugin.actionPerformed, BSyntheticModuleFileView.updateTabs);			
				parent.linkTo(superTypeFE, BWbPlugin.pluginModified, BSyntheticModuleFileView.updateTabs);			
			}

			// A registry type whose class name matches is preferred; otherwise the module's own
			// types are searched.
			String className = this.root.get("extends", "");

			boolean found = false;
			unfoundSuperType = null;
			TypeInfo[] types = Sys.getRegistry().getTypes();
			for (int i=0; i<types.length; i++)
				if (types[i].getTypeClassName().equals(className))
				{
					superTypeFE.loadValue(types[i].getTypeSpec(), cx);
					found = true;
				}

			if (!found)
			{
				// synthetic class names are "synth.<module>.B<type>"
				XElem[] moduleTypes = moduleXml.elem("types").elems("type");
				for (int i=0; i<moduleTypes.length; i++)
					if (moduleTypes[i].get("class").equals(className))
					{
						// For class "synth.foo.BPump", the text after the last dot, minus its
						// first character, gives "Pump", which is paired with the module name.
						BTypeSpec typeSpec = BTypeSpec.make(moduleXml.get("name"), className.substring(className.lastIndexOf('.') + 2));
						superTypeFE.loadValue(typeSpec, cx);
						found = true;
					}
			}
			
			if (!found)
			{
				// The editor keeps the supertype it showed before; while that is left as it is,
				// saveValue keeps this type's "extends".
				unfoundSuperType = (BTypeSpec)superTypeFE.saveValue();
				throw new Exception("Unable to find type spec for class " + className);
			}
		}
		catch (Exception e)
		{
			// Any failure, including an unresolved supertype, is only printed, so the final editor
			// below is still loaded.
			e.printStackTrace();
		}
	
		// The editor means "Allow sub-types", so it holds the inverse of final. A missing final
		// attribute therefore shows as allowed.
		finalFE.loadValue(BBoolean.make(!root.getb("final", false)));
		if (firstLoad)
			parent.linkTo(finalFE, BWbPlugin.pluginModified, BWbPlugin.setModified);
	}

	/**
	 * Does nothing until loadValue has set root, and any failure while writing is rethrown as a
	 * BajaRuntimeException.
	 */
	public void saveValue(Context cx)
	{
		try
		{
			if (root != null)
			{
				String typeName = typeFE.saveValue().toString();
				root.setAttr("name", typeName);

				// Renaming the type to Pump in module foo gives the class synth.foo.BPump.
				root.setAttr("class", "synth." + moduleXml.get("name") + ".B" + typeFE.saveValue().toString());
				BTypeSpec superTypeSpec = (BTypeSpec)superTypeFE.saveValue();
				// An "extends" that matched no type on load is kept until another supertype is chosen.
				boolean keepExtends = superTypeSpec.equals(unfoundSuperType);
				
				String extendsName;
				
				// A supertype from this module gets the synthetic class name. Any other supertype
				// uses its resolved Java class name, which requires the type to load.
				if (keepExtends)
					extendsName = root.get("extends", "");
				else if (superTypeSpec.getModuleName().equals(moduleXml.get("name")))
					extendsName = "synth." + moduleXml.get("name") + ".B" + superTypeSpec.getTypeName();
				else
					extendsName = superTypeSpec.getResolvedType().getTypeClass().getName();

				root.setAttr("extends", extendsName);
				// A ticked checkbox means sub-types are allowed, so final is its negation.
				boolean isFinal = !((BBoolean)finalFE.saveValue()).getBoolean();
				root.setAttr("final", isFinal? "true" : "false");
				// "abstract" is true only when the supertype is a BSimple and sub-types are
				// allowed; a kept "extends" keeps its "abstract".
				root.setAttr("abstract", (keepExtends ? root.getb("abstract", false) : superTypeSpec.getResolvedType().is(BSimple.TYPE)) && !isFinal? "true" : "false");
			}
		}
		catch (Exception e)
		{
			throw new BajaRuntimeException(e);
		}
	}

	public BWidget getContent()
	{
		return content;
	}
	
    BSyntheticTypeSpecFE	 superTypeFE;
	BStringFE                typeFE;
	BBooleanFE               finalFE;
	private BWidget          content;
    private XElem            root = null;
    /**
     * Holds the spec the editor showed when extends matched no type on load, and is null when a
     * match was found.
     */
    private BTypeSpec        unfoundSuperType;
    private XElem			 moduleXml;
    private BWbPlugin        parent;
}
