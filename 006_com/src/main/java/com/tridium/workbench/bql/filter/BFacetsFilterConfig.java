/*
 * Edits a facets filter as a grid of key labels, each beside an editor for that key's filter, with
 * Add and Remove buttons above the grid. load rebuilds the whole pane from a filter and records
 * its keys, the filter itself and the per-key editors. save reads each editor back into a new
 * filter. Add and Remove each save the current state, change the resulting filter and call load
 * again, so keys, loaded and editors are only kept in step by load. Predefined facet keys come
 * from a properties file that is read lazily and cached; the key drop-down uses them to preselect
 * a matching type.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFacetsFilter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.bql.BIBqlFilter;
import javax.baja.data.DataTypes;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * BFacetsFilterConfig implements a facets filter editor.
 * It can be used internally by facet filter field editors.
 *
 */
public class BFacetsFilterConfig extends BEdgePane {

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BFacetsFilterConfig()
  {
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsFilterConfig.class);
////////////////////////////////////////////////////////////////
//  BFacetsFilterConfig
////////////////////////////////////////////////////////////////

  public void load(BFacetsFilter facets)
  {
    // Loads in editable mode, so the Add and Remove buttons are enabled.
    load(facets, false);
  }

  /**
   * Rebuilds the whole pane from the given filter, replacing keys and every editor. A null filter
   * shows as an empty one. A key whose editor cannot be made or loaded is not shown after its
   * stack trace is printed; save keeps its loaded filter.
   */
  public void load(BFacetsFilter facets, boolean readonly)
  {
    // Clears old editors first so that save never pairs an editor from an earlier load with the
    // new keys.
    editors.clear();
    removeAll();

    if (facets == null)
    {
      facets = new BFacetsFilter();
    }

    // save walks these keys, so a key whose editor failed below is still written back from loaded.
    keys = facets.keys();
    loaded = facets;

    BGridPane pane = new BGridPane(2);
    if (keys.length > 0)
    {

      BIBqlFilter[] values = new BIBqlFilter[keys.length];
      for(int i=0; i<keys.length; ++i)
      {
        values[i] = facets.getValue(keys[i]);
      }

      for(int i=0; i<keys.length; ++i)
      {
        String key = keys[i];
        BIBqlFilter filter = values[i];
        try
        {
          // The editor type comes from the filter's agents; if none fits, or loading fails, the
          // exception is caught below and this key gets neither a label nor an editor.
          BFilterFE filterEd = BFilterFE.makeFor(filter);
          filterEd.loadValue((BObject)filter);
          filterEd.setReadonly(readonly);
          // The label and editor are added only after both steps succeed, which keeps each key's
          // label and editor side by side in the two-column grid.
          pane.add(null, new BLabel(key));
          pane.add(null, filterEd);
          editors.put(key, filterEd);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }

    }

    // The buttons are rebuilt on every load; each command holds this config so it can save and
    // reload it.
    BButton bAdd = new BButton( new Add(this, this));
    BButton bRem = new BButton( new Remove(this, this));

    bAdd.setEnabled(!readonly);
    bRem.setEnabled(!readonly);

    BGridPane actions = new BGridPane(2);
    actions.setHalign(BHalign.left);
    actions.add(null, bAdd);
    actions.add(null, bRem);

    BEdgePane xpane = new BEdgePane();
    xpane.setTop(new BBorderPane(actions, 0, 0, 10, 0));
    xpane.setCenter(pane);

    setCenter(xpane);

    // if we're in a dialog, make sure the dialog is centered
    BWidget parent = getParentWidget();
    // Climbs the widget tree to the nearest dialog and recenters it, because the pane's size
    // changes as keys come and go. When load runs before the pane has a parent, nothing is found
    // and nothing happens.
    while(parent != null && !(parent instanceof BDialog))
      parent = parent.getParentWidget();
    if (parent instanceof BDialog) ((BDialog)parent).setBoundsCenteredOnOwner();

  }

  /**
   * Must follow load, because keys and loaded are set there. For example, with keys {a, b} where
   * only a got an editor, the result holds a's edited filter and b's filter as loaded.
   */
  public BFacetsFilter save()
    throws Exception
  {

    BIBqlFilter[] values = new BIBqlFilter[keys.length];
    String[] comps       = new String[keys.length];

    for(int i=0; i<keys.length; ++i)
    {
      String key = keys[i];
      BFilterFE editor = (BFilterFE) editors.get(key);
      // A key with no editor keeps its filter from the loaded value.
      values[i] = editor == null ? loaded.getValue(key) : (BIBqlFilter) editor.saveValue();
    }

    return new BFacetsFilter(keys, values);
  }

  public static Properties getPredefinedKeys()
  {
    // The cache is assigned before the read, so a failed read leaves an empty set that is kept and
    // never retried.
    if (predefinedKeys == null)
    {
      predefinedKeys = new Properties();
      try
      {
        // The file is workbench/facetKeys.properties under the Baja home directory.
        File file = new File( Sys.getBajaHome(), "workbench" + File.separator + "facetKeys.properties" );
        FileInputStream in = new FileInputStream(file);
        try
        {
          predefinedKeys.load(in);
        }
        finally
        {
          // Closes the stream in finally even when the parse fails.
          in.close();
        }
      }
      catch(Exception e)
      { 
        e.printStackTrace(); 
      }
    }
    return predefinedKeys;
  }

  public static void addPredefinedKeys(BList list)
  {
    Properties props = getPredefinedKeys();
    // Property names are copied and sorted so the drop-down lists keys alphabetically.
    String[] keys = props.keySet().toArray(new String[props.size()]);
    SortUtil.sort(keys); //Sort keys
    for(int i=0; i<keys.length; ++i)
    {
      list.addItem(keys[i]);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Add
  ////////////////////////////////////////////////////////////////

  static class Add extends Command
  {
    public Add(BFacetsFilterConfig outer, BWidget owner)
    {
      super(owner, MODULE, "fieldSheet.facets.add");
      this.outer = outer;
    }

    /**
     * Shows a dialog asking for a key and a data type. On OK, it builds a filter for an instance
     * of that type and adds it under the key. Nothing changes on Cancel, on a duplicate key, on a
     * type with no filter agent, or on any failure.
     */
    public CommandArtifact doInvoke()
    {
      String title = lex.getText("fieldSheet.facets.add.label");
      // The type drop-down lists the names of all DataTypes types, sorted, with the first one
      // selected.
      Type[] types = DataTypes.getTypes();
      String[] names = new String[types.length];
      for(int i=0; i<names.length; ++i)
      {
        names[i] = types[i].getTypeName();
      }
      SortUtil.sort(names);
      BListDropDown list = new BListDropDown();
      for(int i=0; i<types.length; ++i)
      {
        list.getList().addItem( names[i] );
      }
      list.getList().setSelectedIndex(0);
      
      BTextDropDown field = new BTextDropDown();
      // FacetKeyModel ties the key field to the type list, so typing a predefined key selects its
      // type.
      field.getEditor().setModel( new FacetKeyModel( list ) );
      BFacetsFilterConfig.addPredefinedKeys( field.getList() );
      
      BGridPane pane = new BGridPane(2);
      pane.setColumnAlign( BHalign.fill );
      pane.add( null, new BLabel( lex.getText( "fieldSheet.facets.key" ) ) );
      pane.add( null, field );
      pane.add( null, new BLabel( lex.getText( "fieldSheet.facets.type" ) ) );
      pane.add( null, list );

      if (BDialog.OK==BDialog.open(getOwner(), title, new BBorderPane(pane), BDialog.OK_CANCEL))
      {
        try
        {
          String key = field.getText();
          String name = (String)list.getSelectedItem();

          // The selected name is resolved as a type in the baja module, and an instance is made to
          // pick a filter agent from.
          BTypeSpec typeSpec = BTypeSpec.make( "baja", name );
          BObject value = typeSpec.getInstance();
          
          // verify the key is new
          for(int i=0; i<outer.keys.length; ++i)
          {
            // The match is exact and case-sensitive against the keys currently shown.
            if (outer.keys[i].equals(key))
            {
              BDialog.error(getOwner(), title, lex.getText("fieldSheet.facets.duplicateKeys"));
              return null;
            }
          }
          
          // create a new filter instance
          AgentList agents = value.getAgents().filter(AgentFilter.is(BIBqlFilter.TYPE));
		  // If the type has no BIBqlFilter agent, the command returns without adding anything and
		  // without showing a message.
		  if(agents.size() == 0) 
			return null;
          // The default filter agent is instantiated and then initialised from the type instance.
          BIBqlFilter filter = (BIBqlFilter)agents.getDefault().getInstance();
          filter.init(value);
          
          // Saving first keeps edits already made in the other editors, since load discards and
          // rebuilds every editor.
          BFacetsFilter facets = outer.save();
          facets.addFacetFilter(key, filter);
          outer.load(facets);
    	}
    	catch(Exception e)
    	{
          // Any failure leaves the pane as it was and reports the error.
          BDialog.error(getOwner(), title, lex.getText("fieldSheet.facets.notAdded"), e);
    	} 
    	return null;

      }
      
      return null;
    }

    private final BFacetsFilterConfig outer;
  }

////////////////////////////////////////////////////////////////
// FacetKeyModel
////////////////////////////////////////////////////////////////

   static class FacetKeyModel extends TextModel
   {
      FacetKeyModel( BListDropDown list )
      {
         this.list = list;
      }

      /**
       * Runs on every text change. When the text is a predefined key, the first character of its
       * property value is looked up as a DataTypes symbol and, if a type is found, that type is
       * selected in the list.
       */
      public void textModified()
      {
         super.textModified();
         String sym = BFacetsFilterConfig.getPredefinedKeys().getProperty(getText());
         if( sym != null )
         {
            Type type = DataTypes.getBySymbol( sym.charAt(0) );
            if( type != null )
            {
               list.setSelectedItem( type.getTypeName() );
            }

            // Relayout happens for any predefined key, even when no type matched.
            list.relayout();
         }
      }

      BListDropDown list;
   }

//////////////////////////////////////////////////////////////////
//Remove
//////////////////////////////////////////////////////////////////

  static class Remove extends Command
  {
    public Remove(BFacetsFilterConfig outer, BWidget owner)
    {
      super(owner, MODULE, "fieldSheet.facets.remove");
      this.outer = outer;
    }

    public CommandArtifact doInvoke()
    {
      String title = lex.getText("fieldSheet.facets.remove.label");

      // Each check box's index matches outer.keys, so box i removes keys[i].
      BCheckBox[] checks = new BCheckBox[outer.keys.length];
      BGridPane list = new BGridPane(1);
      for(int i=0; i<outer.keys.length; ++i)
      {
        list.add(null, checks[i] = new BCheckBox(outer.keys[i]));
      }

      BEdgePane pane = new BEdgePane();
      pane.setTop(  new BLabel(lex.getText("fieldSheet.facets.selectToRemove")) );
      pane.setCenter(list);

      if (BDialog.OK==BDialog.open(getOwner(), title, new BBorderPane(pane), BDialog.OK_CANCEL))
      {
    	try
    	{
          // Saves before removing so that edits to the remaining keys survive the reload.
          BFacetsFilter facets = outer.save();
          for(int i=0; i<checks.length; ++i)
          {
            if (checks[i].isSelected())
              facets.removeFacetFilter(outer.keys[i]);
          }
          outer.load(facets);
    	}
    	catch(Exception e)
    	{
          BDialog.error(getOwner(), title, lex.getText("fieldSheet.facets.notRemoved"), e);
    	} 
    	return null;
      }

      return null;
    }

    private final BFacetsFilterConfig outer;
  }
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  String[] keys;
  /**
   * Holds the filter last passed to load; save falls back to it for keys that have no editor.
   */
  BFacetsFilter loaded;
  HashMap comparisons = new HashMap();
  /**
   * Maps each shown key to its BFilterFE editor; only keys whose editor loaded are present.
   */
  HashMap  editors    = new HashMap();

  static BModule MODULE;
  static Lexicon lex;
  private static Properties predefinedKeys;
  static
  {
    // The module and the workbench lexicon are resolved once for all command labels and messages.
    MODULE = Sys.getModuleForClass(BFacetsFilterConfig.class);
	lex = Lexicon.make("workbench");
  }

}
