/*
 * Splits XML text into highlight segments, one per nextSegment call on the TextParser cursor. It
 * yields whitespace, comment delimiters, tag brackets, and each quote character as a STRING
 * segment. Everything else becomes a run of text that ends at whitespace, a symbol or -1.
 */
package javax.baja.ui.text.parsers;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

/**
 * The Xml parser is to be used to highlight and fold XML data.
 */
public class XmlParser extends TextParser
{    
////////////////////////////////////////////////////////////////  
// TextParser
//////////////////////////////////////////////////////////////// 
  
  protected Segment nextSegment()
  {
    Segment seg;
    
    if ((seg = parseWhitespace()) != null)    // whitespace
      return seg;

    int c = current;      
    
    // Comment markers are checked before the '<' and text cases, so "<!--" and "-->" are never
    // split into a bracket or a '-' token.
    if (c == '<' && next == '!' && isCurrent("<!--"))   // comment start
    {
      return newSegment(Segment.COMMENT_START);
    }       
    if (c == '-' && next == '-' && isCurrent("-->"))   // comment end
    {
      return newSegment(Segment.COMMENT_END);
    }       

    
    if (c == '<')   // starting element
    {
      // A closing-tag opener "</" is consumed together as one BRACKET segment.
      if (next == '/') advance();
      advance();
      return newSegment(Segment.BRACKET);
    }
      
    if (c == '>')   // ending element
    {
      advance();
      return newSegment(Segment.BRACKET);
    }
    
    if (c == '/' && next == '>')   // ending element
    {
      advance(); 
      advance();
      return newSegment(Segment.BRACKET);
    }    
    
    if (c == '"' || c == '\'')   // attribute value
    {
      advance();
      return newSegment(Segment.STRING);
    }  
    
    // text up to the next whitespace or symbol
    advance();
    while(true)
    {
      c = current;
      // One character is always taken before this loop. So a lone symbol, such as '=' in name="v",
      // becomes its own NORMAL segment before the quote.
      if (Character.isWhitespace((char)c) || isSymbol((char)c) || c == -1) break;
      advance();
    }
    return newSegment(Segment.NORMAL, 8);     
  } 
  
  private final boolean isSymbol(char c)
  {
    switch(c)
    {
      case '<': case '>': case '/': case '=': case '.':
      case '(': case ')':
      case '[': case ']':
      case '!': case '"': case '\'':
      case '&': 
      case ':': case ';': case ',': case '*': case '+': case '-':
      case '@': case '\\':
        return true;                                                                      
      default:
        return false;
    }
  }
}
