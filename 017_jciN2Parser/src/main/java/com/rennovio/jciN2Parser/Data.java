package com.rennovio.jciN2Parser;

/**
 * Value of one import property: an enum, a string, a numeric text or a value list. Two Data
 * objects are equal when all four values are equal.
 */
public class Data
{
    private Enum _enum;
    private String string;
    private String numeric;
    private ValueList listof;

    public void setEnum(Enum __enum)
    {
        _enum = __enum;
    }

    public Enum getEnum()
    {
        return _enum;
    }

    public void setString(String __string)
    {
        string = __string;
    }

    public String getString()
    {
        return string;
    }

    public void setNumeric(String __numeric)
    {
        numeric = __numeric;
    }

    public String getNumeric()
    {
        return numeric;
    }

    public void setListof(ValueList __listof)
    {
        listof = __listof;
    }

    public ValueList getListof()
    {
        return listof;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Data))
            return false;
        Data d = (Data)o;
        return java.util.Objects.equals(_enum, d._enum) &&
               java.util.Objects.equals(string, d.string) &&
               java.util.Objects.equals(numeric, d.numeric) &&
               java.util.Objects.equals(listof, d.listof);
    }

    public int hashCode()
    {
        return java.util.Objects.hash(_enum, string, numeric);
    }
}
