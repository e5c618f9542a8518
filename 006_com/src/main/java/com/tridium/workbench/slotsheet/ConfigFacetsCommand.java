/*
 * Workbench command that edits the facets of one or more properties on a property container.
 * doInvoke merges their current facets and opens a facets editor found by reflection in the wbutil
 * module. It writes the result to every property, inside a transaction when the container is a
 * BComponent.
 */
package com.tridium.workbench.slotsheet;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class ConfigFacetsCommand extends Command
{

  public ConfigFacetsCommand(BWidget owner, BIPropertyContainer component, Property prop)
  {
    this(owner, component, new Property[] { prop });
  }

  public ConfigFacetsCommand(BWidget owner, BIPropertyContainer component,
                             Property[] props)
  {
    super(owner, UiLexicon.bajaui().module, "commands.configFacets");
    this.component = component;
    this.props = props;
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    BFacets oldFacets = BFacets.NULL;
    // Starting from BFacets.NULL, each property's facets are merged in, so the editor opens on one
    // combined set.
    for(int i=0; i<props.length; ++i)
      oldFacets = BFacets.make(oldFacets, props[i].getFacets());

    BFacets newFacets = editFacets(oldFacets);
    if (newFacets == null) return null;  // user cancelled
    // This check covers only a single property; with several, the merged set is written to all of
    // them even if unchanged.
    if (props.length==1 && newFacets.equals(oldFacets)) return null;  // user didn't change anything

    boolean useTx = component instanceof BComponent;
    // Only a BComponent gets a transaction; other containers receive a null context.
    Context tx = useTx ? Transaction.start((BComponent)component, null) : null;
    for(int i=0; i<props.length; ++i)
      component.setFacets(props[i], newFacets, tx);
    if (useTx) Transaction.end((BComponent)component, tx);

    return null;
  }

  private BFacets editFacets(BFacets oldFacets)
    throws Exception
  {
    Class cls = Sys.loadClass("wbutil", "com.tridium.workbench.fieldeditors.facets.BFacetsEditor");
    // Finds the static open(BWidget, BFacets) method; the parameter classes are resolved once and
    // cached in the static fields.
    Method method = cls.getMethod("open", bWidgetClass == null?(bWidgetClass=classForName("javax.baja.ui.BWidget")):bWidgetClass, bFacetsClass == null?(bFacetsClass=classForName("javax.baja.sys.BFacets")):bFacetsClass);
    // Null receiver because open is static.
    return (BFacets)method.invoke(null, new Object[] {getOwner(), oldFacets});
  }

  public static Property[] getDynamicProps(BIPropertyContainer c)
  {
    ArrayList v = new ArrayList();
    // Keeps the container's property order; the result is empty if none are dynamic.
    Property[] p = c.getPropertiesArray();
    for(int i=0; i<p.length; ++i)
      if (p[i].isDynamic())
        v.add(p[i]);
    return (Property[])v.toArray(new Property[v.size()]);
  }

  BIPropertyContainer component;
  Property[] props;

  /**
   * Used by reflection.  JavaDoc tools should ignore.
   * @exclude
   */
  static Class bWidgetClass;

  /**
   * Used by reflection.  JavaDoc tools should ignore.
   * @exclude
   */
  static Class bFacetsClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
