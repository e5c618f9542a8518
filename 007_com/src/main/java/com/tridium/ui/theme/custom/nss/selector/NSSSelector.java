package com.tridium.ui.theme.custom.nss.selector;

import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.style.IStylable;

/**
 * Resolves a whitespace-separated selector against a tree of NSS nodes. Lookups try style id, then
 * style class, then plain tag.
 */
public class NSSSelector
{
    private List styleClasses;
    private String styleId;
    private String tag;
    private Object result;
    /**
     * Specificity of the last lookup hit. It is kept in the instance, so it carries over between
     * getFromNode calls.
     */
    private int foundBy = -1;
    private NSSPath path;
    // foundBy constants
    private static final int BY_ID = 2;
    private static final int BY_CLASS = 1;
    private static final int BY_TAG = 0;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Create a new NSSSelector. Parse the selectorString and store all
   * relevant information.
   */
    public NSSSelector(String selectorString)
    {
        // parse selectorString
        this.path = new NSSPath(selectorString);

        // get all style classes
        styleClasses = getStyleClassList(this.path);

        // get styleId
        this.styleId = getStyleId(this.path);

        // cache tag for performance
        this.tag = path.getName();
    }

  /**
   * Create a new NSSSelector for a widget. The widget selector and the
   * property selector are joined into one selector string; the widget's
   * style classes and style id are used as well.
   */
    public NSSSelector(IStylable widget,
                       String widgetSelector,
                       String propertySelector)
    {
        // A null widget selector gives " prop". StringTokenizer skips the leading space, so the
        // path has no stops and its name is the property. "Button" and "background" give stops
        // [Button] and name "background".
        this(
            new StringBuffer(widgetSelector == null
                    ? ""
                    : widgetSelector)
                    .append(" ")
                    .append(propertySelector)
                    .toString()
        );
        // add any additional style classes
        styleClasses = getStyleClassList(widget);
        // Widget classes come before path classes. getClassNodes keeps this order and the first
        // class that matches wins.
        styleClasses.addAll(getStyleClassList(path));
        // get styleId
        this.styleId = widget.getStyleId();
        // cache tag for performance
        this.tag = path.getName();
    }



    /**
     * Try to resolve this NSSSelector using first selectForward,
     * then falling back to selectBackward, and returning the
     * result.
     */
    public Object select(NSS nss)
    {
        this.result = null;
        foundBy = -1;
        Object result = selectForward(nss, path);
        // couldn't find forward, try backwards
        if (result == null)
            result = selectBackward(nss, path.getName());
        return result;
    }


    /**
     * Looks the tag up at nss, then at each ancestor, and stops at the first non-null hit.
     */
    private Object selectBackward(NSS nss, String tag)
    {
        Object result = null;
        while (result == null && nss != null)
        {
            result = doSelectWithClassAndId(nss, tag);
            nss = nss.getParent();
        }
        return result;
    }


    /**
     * Walks down the path, looking the tag up at each node on the way. A deeper hit replaces an
     * earlier one, so the last non-null match along the walk is returned.
     */
    private Object selectForward(NSS nss, NSSPath path)
    {
        if (nss == null) return result;
        Object curr = doSelectWithClassAndId(nss, tag);
        if (curr != null) result = curr;
        // No stops are left, so there is nowhere further to descend.
        if (path.size() == 0) return result;
        Object o = nss.get(path.getHead());
        if (o instanceof NSS)
        {
            // removeHead copies the path, so the caller's path is not changed by the descent.
            path = path.removeHead();
            return selectForward((NSS)o, path);
        }

        return result;
    }


    /**
     * Find a node that matches this NSSSelector.
     * If the selector resolves to a node, that node is returned.
     * If this method finds a property, it will return the
     * nss it was called on.
     */
    public NSS selectNode(NSS nss)
    {
        Object value = this.select(nss);
        if (value instanceof NSS)
        {
            return (NSS)value;
        }
        else
        {
            return nss;
        }
    }


    /**
     * Find a property that matches this NSSSelector.
     * If nothing can be resolved, result is null; if the
     * selector resolves to an NSS, an NSSException is thrown.
     */
    public Object selectProperty(NSS nss)
    {
        Object o = select(nss);
        return convertToProperty(o);
    }


    private Object convertToProperty(Object obj)
    {
        if (obj == null) return null;

        // path was to an NSS. Throw an exception since this
        // node's selector did not specify the property portion
        if (obj instanceof NSS)
        {
            throw new NSSException("NSS selector '" +
                path +
                "' references an NSS node, not a " +
                "property.");
        }

        return obj;
    }

    /**
     * Every stop must resolve to an NSS node or the result is null. With no stops, getHead returns
     * the name, so the last lookup is the property itself. "a b" looks up a in nss, then b inside
     * a's node.
     */
    private Object doSelectStrict(NSS nss, NSSPath path)
    {
        Object o = doSelectWithClassAndId(nss, path.getHead());
        if (path.size() == 0) return o;
        if (o instanceof NSS)
        {
            path = path.removeHead();
            return doSelectStrict((NSS)o, path);
        }
        else return null;
    }

    public Object selectStrict(NSS nss)
    {
        return doSelectStrict(nss, path);
    }
    ////////////////////////////////////////////////////////////////
// helper methods
////////////////////////////////////////////////////////////////

    private List getStyleClassList(IStylable widget)
    {
        List styleClasses = StyleUtils.toStyleClassList(widget.getStyleClasses());
        styleClasses.addAll(StyleUtils.getAutoClasses(widget));
        return styleClasses;
    }


    /**
     * Takes the stops that start with '.' and drops the dot. StringTokenizer never yields empty
     * tokens, so charAt(0) always has a character to read.
     */
    private List getStyleClassList(NSSPath path)
    {
        List styleClasses = new ArrayList();
        for(int i=0; i<path.size(); ++i)
        {
            String tag = path.get(i);
            if (tag.charAt(0) == '.') styleClasses.add(tag.substring(1));
        }
        return styleClasses;
    }


    /**
     * The first stop starting with '#' wins, without the '#'. Returns null if there is none.
     */
    private String getStyleId(NSSPath path)
    {
        for(int i=0; i<path.size(); ++i)
        {
            String tag = path.get(i);
            if (tag.charAt(0) == '#') return tag.substring(1);
        }
        return null;
    }


    private Object doSelectWithClassAndId(NSS node, String tag)
    {
        return getFromNode(node, tag, true); // use specificity
    }


    /**
     * When useSpecificity is true, a lower level is tried only while foundBy is below the higher
     * level. An existing id node sets BY_ID even when it lacks the tag, which also skips the class
     * and tag lookups.
     */
    private Object getFromNode(NSS node, String tagName, boolean useSpecificity)
    {
        Object result = null;
        NSS idNode = getIdNode(node);

        if (idNode != null)
        {
            result = idNode.get(tagName);
            foundBy = BY_ID;
        }

        if (result == null && (foundBy < BY_ID || !useSpecificity))
        {
            List classNodes = getClassNodes(node);
            for (int i=0; i<classNodes.size() && result == null; ++i)
            {
                // Recurses with specificity off, so inside a class node its id, class and tag
                // lookups are all tried whatever foundBy holds.
                Object o = getFromNode((NSS) classNodes.get(i), tagName, false);
                if (o != null)
                {
                    result = o;
                    foundBy = BY_CLASS;
                }
            }
        }

        if (result == null && (foundBy < BY_CLASS || !useSpecificity))
        {
            result = node.get(tagName);
            foundBy = BY_TAG;
        }

        return result;
    }


    private NSS getIdNode(NSS node)
    {
        if (styleId != null)
        {
            Object o = node.get("#" + styleId);
            if (o instanceof NSS) return (NSS)o;
        }
        return null;
    }


    private List getClassNodes(NSS node)
    {
        List classNodes = new ArrayList();
        for(int i=0; i<styleClasses.size(); ++i)
        {
            Object o = node.get("." + styleClasses.get(i));
            if (o instanceof NSS) classNodes.add(o);
        }
        return classNodes;
    }

}
