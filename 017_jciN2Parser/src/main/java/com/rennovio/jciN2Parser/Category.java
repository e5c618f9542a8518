package com.rennovio.jciN2Parser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One category of the import tree, named by its enum set and enum or by its text. It holds its
 * objects and its sub categories in the order they were added.
 */
public class Category
{
    private Boolean isMappable;
    private int set;
    private int _enum;
    private String text;
    private Collection object = new ArrayList();
    private Collection category = new ArrayList();

    public void setIsMappable(Boolean __isMappable)
    {
        isMappable = __isMappable;
    }

    public Boolean getIsMappable()
    {
        return isMappable;
    }

    public void setSet(int __set)
    {
        set = __set;
    }

    public int getSet()
    {
        return set;
    }

    public void setEnum(int __enum)
    {
        _enum = __enum;
    }

    public int getEnum()
    {
        return _enum;
    }

    public void setText(String __text)
    {
        text = __text;
    }

    public String getText()
    {
        return text;
    }

    public Collection getObject()
    {
        return object;
    }

    public Collection getCategory()
    {
        return category;
    }
}
