package com.tridium.ui.theme.custom.nss;

import com.tridium.ui.theme.custom.nss.selector.NSSPath;
import com.tridium.ui.theme.custom.nss.selector.NSSSelector;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.baja.ui.style.IStylable;

/**
 * NSS is used to define a theme map.
 * NSS uses a syntax which is very similar to CSS,
 * and has similar goals, but this does in no way
 * implement a complete CSS implementation.
 */
public class NSS extends TreeMap // NOPMD
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** serial version ID */
  private static final long serialVersionUID = 1L;

  /** 
   * String selector for this map.
   */
  private String selector;
  
  /** 
   * Simple name of this map.
   */
  private String name;
  
  /** 
   * Parent map if one exists.
   */
  private NSS parent;

////////////////////////////////////////////////////////////////
// Selector methods
////////////////////////////////////////////////////////////////

  /**
   * Select a value given a selector.  Returns null if not found.
   * Selector is immediately parsed.
   */
  public Object select(String selector)  { return new NSSSelector(selector).select(this); }
  
  /**
   * Select a value given a strict selector.  
   * Returns null if the path is referenced by specific properties or nodes.
   */
  public Object selectStrict(String selector)  { return new NSSSelector(selector).selectStrict(this); }  
  
  /**
   * Select a map node given a selector.  Throws NSSException if descendant is a property instead of a node.
   */
  public NSS selectNode(String selector) throws NSSException { return new NSSSelector(selector).selectNode(this); }

  /**
   * Select a property value given a selector.  Throws NSSException if descendant is a node instead of a property.
   */
  public Object selectProperty(String selector) throws NSSException { return new NSSSelector(selector).selectProperty(this); }

  /** 
   * Select a value given an IStylable and path.
   */
  public Object select(IStylable widget, String widgetPath, String propertyPath)
  { 
    // Each call builds and parses a new NSSSelector, and nothing is cached.
    return new NSSSelector(widget, widgetPath, propertyPath).select(this); 
  }
 
  /** 
   * Select a value given a strict IStylable and path.
   * Returns null if the path is referenced by specific properties or nodes.
   */
  public Object selectStrict(IStylable widget, String widgetPath, String propertyPath)
  {    
    return new NSSSelector(widget, widgetPath, propertyPath).selectStrict(this);
  }

  /** 
   * Select a value given an IStylable and path.
   */
  public Object selectProperty(IStylable widget, String widgetPath, String propertyPath)
                                                                                throws NSSException
  { 
    return new NSSSelector(widget, widgetPath, propertyPath).selectProperty(this); 
  }
 
  /** 
   * Select a map node given an IStylable and path.
   * Throws NSSException if descendant is a property instead of a node.
   */
  public NSS selectNode(IStylable widget, String widgetPath, String propertyPath)
                                                                      throws NSSException
  { 
    return new NSSSelector(widget, widgetPath, propertyPath).selectNode(this); 
  }
  
  /** Set the value only if the selector is not strictly present yet; returns true if it was set. */
  public boolean ensure(String selector, String value)
  { 
    // The value is written only when the strict lookup yields null. An NSSException from
    // setBySelector propagates.
    if (this.selectStrict(selector) == null)
    {
      this.setBySelector(selector, value);
      return true;
    }
    return false;
  }

  /** Check if the path exists, returns true or false. */
  public boolean has(String selector)
  { 
    // This uses the non-strict lookup, and a key whose stored value is null reads as absent.
    return (this.select(selector) != null);
  }
  
  /** 
   * Set a property by selector.
   * A selector takes the form of "selector property".
   * Value is parsed immediately.
   */
  public Object setBySelector(String selector, String value) throws NSSException
  { 
    // The selector is split on whitespace. Every token but the last names a node, and the last
    // names the property. For example, "button .disabled color" walks or creates the nodes
    // "button" and ".disabled", then stores "color" under them.
    final StringTokenizer tok = new StringTokenizer(selector);
    Object obj = this;
    Object retrieved = null;
    String token = null;
    while (tok.hasMoreTokens())
    {
      token = tok.nextToken();
      // The break leaves token holding the property name for the put below.
      if (!tok.hasMoreTokens()) break; // last one is the property name
      // If an intermediate token already holds a plain value, the next token cannot pass through
      // it and NSSException is thrown.
      if (obj instanceof NSS)
      {
        NSS nss = (NSS) obj;
        retrieved = nss.get(token);
        if (retrieved == null) 
        {
          // Missing intermediate nodes are created, so one call can build a whole path.
          NSS newNSS = new NSS(nss, token);
          nss.put(token, newNSS); 
          obj = newNSS;
        }
        else obj = retrieved;
      }
      else if (obj != null)
        throw new NSSException("selector '" + token + "' was used as a selector but was already set to value '" + obj + '\'');
    }
    // With a single token the value is stored in this map. With an empty or blank selector, token
    // stays null.
    if (obj instanceof NSS) 
    {
      ((NSS) obj).put(token, NSSUtils.makeValueByTag(token, value));
      // The raw string is returned, not the parsed object that was stored.
      return value;
    }
    else
    {
      // This is reached when the last node token names a plain value: nothing is stored and null
      // is returned.
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// java.lang.Object
////////////////////////////////////////////////////////////////

  public String toString() { return toString(0); }
  
  private final String toString(int depth)
  {
    // An empty map prints as "{}" with no indentation or newline.
    if (this.isEmpty()) return "{}";
    Iterator it = this.entrySet().iterator();
    StringBuffer ret = new StringBuffer();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < depth; i++) sb.append("\t");
    String indent = sb.toString();
    ret.append("{\n");
    while (it.hasNext())
    {
      final Map.Entry entry = (Map.Entry) it.next();
      final String name = (String) entry.getKey();
      Object value = entry.getValue();
      String className = value.getClass().getName();
      // This keeps only the simple class name, e.g. "java.lang.String" becomes "String".
      className = className.substring(className.lastIndexOf('.') + 1);
      ret.append(indent).append("\t").append(name).append(": ");
      if (value instanceof NSS)
      {
        final NSS map = (NSS) value;
        // Nested maps are rendered one tab level deeper.
        value = map.toString(depth + 1);
      }
      ret.append(className + ' ' + value).append("\n");
    }
    ret.append(indent).append("}");
    return ret.toString();
  }

////////////////////////////////////////////////////////////////
// NSSMap.....
////////////////////////////////////////////////////////////////
  
  /**
   * Get the NSS selector for this map.
   */
  public String getSelector()
  {
    return selector;
  }
  
  /**
   * Get the name of this map.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the parent map if one exists.
   */
  public NSS getParent()
  {
    return parent;
  }
  
////////////////////////////////////////////////////////////////
// Map.....
////////////////////////////////////////////////////////////////
  
  /**
   * Add an entry to this map.  Sets this as its parent if it is a map.
   * Use {@link #selectNode(String)} to get previous entries instead of creating new ones.
   */
  public Object put(Object key, Object value)
  {
    // Putting a map re-parents it, but its selector and name stay as set by its constructor.
    if (value instanceof NSS) ((NSS) value).parent = this;
    return super.put(key, value);
  }
  
  /** Constructor from parent map and selector. */
  public NSS(NSS parent, String selector)
  { 
    // parent
    this.parent = parent;
    
    // selector
    if (parent != null && parent.getSelector() != null && parent.getSelector().length() > 0)
      this.selector = parent.getSelector() + ' ' + selector;
    else
      this.selector = selector;
    
    // name
    this.name = new NSSPath(this.selector).getName();
  }
  
  /** Root constructor with no parent and an empty selector. */
  NSS()
  {
    // The root's empty selector means its children take their bare name as selector. For example,
    // child "button" gets "button", and its child "label" gets "button label".
    this(null, "");
  }
}
