/*
 * Splits a whitespace-separated selector string into an ordered list of leading stops plus one
 * final name. Callers walk it one stop at a time through removeHead, which builds a new path and
 * leaves this one unchanged.
 */
package com.tridium.ui.theme.custom.nss.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NSSPath
{
    private List stops = new ArrayList();
    private String name = "";

////////////////////////////////////////////////////////////////
// constructors
////////////////////////////////////////////////////////////////

    private NSSPath() {}

    public NSSPath(String selectorString)
    {
        StringTokenizer tok = new StringTokenizer(selectorString);
        while (tok.hasMoreTokens())
        {
            String token = tok.nextToken();
            // Only the last token becomes the name. For "a b c" the stops are [a, b] and the name
            // is "c"; an empty string leaves both empty.
            if (tok.hasMoreTokens()) stops.add(token);
            else name = token;
        }
    }

////////////////////////////////////////////////////////////////
// public methods
////////////////////////////////////////////////////////////////

    public NSSPath removeHead()
    {
        List newStops = new ArrayList();
        // Copying starts at index 1 so the first stop is dropped. With no stops the copy is empty
        // and only the name carries over.
        for(int i=1; i<stops.size(); ++i) newStops.add(stops.get(i));
        NSSPath newPath = new NSSPath();
        newPath.stops = newStops;
        newPath.name = this.name;
        return newPath;
    }

    public String get(int i) { return (String)stops.get(i); }
    /**
     * Once no stops are left, the name acts as the head, so a walk always ends on the name.
     */
    public String getHead() { return stops.isEmpty() ? getName() : (String)stops.get(0); }
    public int size() { return stops.size(); }
    public String getName() { return name; }

    public String toString()
    {
        StringBuffer result = new StringBuffer("");
        for(int i=0; i<stops.size(); i++) result.append(stops.get(i) + " ");
        result.append(name);
        return result.toString();
    }

}
