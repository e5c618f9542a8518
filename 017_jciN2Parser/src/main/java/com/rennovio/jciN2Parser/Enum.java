package com.rennovio.jciN2Parser;

/**
 * Enum value of an import property: its enum set, display text and content (the value in
 * decimal). Two Enum objects are equal when all three are equal.
 */
public class Enum
{
    private Integer set;
    private String text;
    private String content;

    public void setSet(Integer __set)
    {
        set = __set;
    }

    public Integer getSet()
    {
        return set;
    }

    public void setText(String __text)
    {
        text = __text;
    }

    public String getText()
    {
        return text;
    }

    public void setContent(String __content)
    {
        content = __content;
    }

    public String getContent()
    {
        return content;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Enum))
            return false;
        Enum e = (Enum)o;
        return java.util.Objects.equals(set, e.set) &&
               java.util.Objects.equals(text, e.text) &&
               java.util.Objects.equals(content, e.content);
    }

    public int hashCode()
    {
        return java.util.Objects.hash(set, text, content);
    }
}
