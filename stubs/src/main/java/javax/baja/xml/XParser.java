// Stand-in for the host framework's XML parser over the JDK's StAX reader: a whole document (parse) or token by token (next).
package javax.baja.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XParser
{
  public static final int EOF = -1;
  public static final int ELEM_START = 1;
  public static final int ELEM_END = 2;
  public static final int TEXT = 3;

  public static XParser make(File file) throws IOException { return new XParser(new FileInputStream(file)); }

  public static XParser make(InputStream in) throws IOException { return new XParser(in); }

  public static XParser make(String xml) throws IOException { return new XParser(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))); }

  private XParser(InputStream in) throws IOException
  {
    this.in = in;
    try
    {
      XMLInputFactory f = XMLInputFactory.newFactory();
      f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      f.setProperty(XMLInputFactory.IS_COALESCING, true);
      reader = f.createXMLStreamReader(in);
    }
    catch (XMLStreamException e) { throw new IOException(e.getMessage(), e); }
  }

  /** Reads the whole document and returns its root element, then closes the input. */
  public XElem parse() throws IOException { return parse(true); }

  public XElem parse(boolean close) throws IOException
  {
    try
    {
      XElem root = null;
      while (next() != EOF)
      {
        if (token == ELEM_START && stack.size() == 1) root = elem;
      }
      if (root == null) throw new XException("no root element");
      return root;
    }
    finally
    {
      if (close) close();
    }
  }

  /** Moves to the next element start, element end or text; EOF at the end. */
  public int next() throws IOException
  {
    try
    {
      while (reader.hasNext())
      {
        int e = reader.next();
        if (e == XMLStreamConstants.START_ELEMENT)
        {
          XElem x = new XElem(reader.getLocalName());
          for (int i = 0; i < reader.getAttributeCount(); i++) x.addAttr(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
          if (!stack.isEmpty()) stack.peek().addContent(x);
          stack.push(x);
          elem = x;
          text = null;
          return token = ELEM_START;
        }
        if (e == XMLStreamConstants.END_ELEMENT)
        {
          elem = stack.pop();
          text = null;
          return token = ELEM_END;
        }
        if (e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA)
        {
          if (reader.isWhiteSpace() || stack.isEmpty()) continue;
          text = new XText(reader.getText());
          stack.peek().addContent(text);
          return token = TEXT;
        }
      }
      return token = EOF;
    }
    catch (XMLStreamException e) { throw new IOException(e.getMessage(), e); }
  }

  /** The element of the current token (the enclosing element for text). */
  public XElem elem() { return token == TEXT ? stack.peek() : elem; }

  /** The text of the current token, or null when it is not text. */
  public XText text() { return text; }

  /** How many elements are open. */
  public int depth() { return stack.size(); }

  public void close()
  {
    try { reader.close(); in.close(); }
    catch (Exception e) {}
  }

  private final InputStream in;
  private final XMLStreamReader reader;
  private final ArrayDeque<XElem> stack = new ArrayDeque<>();
  private XElem elem;
  private XText text;
  private int token;
}
