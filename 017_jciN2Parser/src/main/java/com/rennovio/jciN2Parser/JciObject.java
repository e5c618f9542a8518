/*
 * Plain data holder for one JCI object: its reference, class id, class version, object id, and
 * collections of views and properties. Each setter stores the given reference unchanged and each
 * getter returns it.
 */
package com.rennovio.jciN2Parser;

import java.util.Collection;

public class JciObject
{
    private String ref;
    private Integer classId;
    private Float classVersion;
    private Integer objectid;
    /**
     * Both collections are raw and stay null until set, so element types are not enforced here.
     */
    private Collection view;
    private Collection property;

    public void setRef(String __ref)
    {
        ref = __ref;
    }

    public String getRef()
    {
        return ref;
    }

    public void setClassId(Integer __classId)
    {
        classId = __classId;
    }

    public Integer getClassId()
    {
        return classId;
    }

    public void setClassVersion(Float __classVersion)
    {
        classVersion = __classVersion;
    }

    public Float getClassVersion()
    {
        return classVersion;
    }

    public void setObjectid(Integer __objectid)
    {
        objectid = __objectid;
    }

    public Integer getObjectid()
    {
        return objectid;
    }

    public void setView(Collection __view)
    {
        view = __view;
    }

    public Collection getView()
    {
        return view;
    }

    public void setProperty(Collection __property)
    {
        property = __property;
    }

    public Collection getProperty()
    {
        return property;
    }
}
