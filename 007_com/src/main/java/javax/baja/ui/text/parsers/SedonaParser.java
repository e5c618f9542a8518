/*
 * Splits Sedona source into highlight segments, one per nextSegment call, using the TextParser
 * cursor state (current, next, last, lastLast, buffer, segmentStart). Each call tries its cases in
 * a fixed order: whitespace, brackets, identifiers, comment markers, quotes, numbers, and finally
 * a run of symbol characters. Identifiers become keywords through a switch on their first
 * character followed by an exact compare against a fixed word list.
 */
package javax.baja.ui.text.parsers;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

/**
 * The Sedona parser is to be used to tokenize Sedona code.
 */
public class SedonaParser extends TextParser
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
    if (c == '{' || c == '}' || c == '(' || c == ')' || c == '[' || c == ']')
    {
      advance();
      return newSegment(Segment.BRACKET);
    } 
    
    if (Character.isJavaIdentifierStart((char)c))    // identifier
    {
      Segment id = parseIdentifier();
      // A keyword keeps the identifier's offset and length and changes only the type. For example,
      // "while" at offset 10 becomes a KEYWORD spanning 10 to 15.
      if (isKeyword(id))
        return new Segment(Segment.KEYWORD, 8, id.offset, id.length);
      else
        return id;
    }
    
    if (c == '/' && next == '/')  // line comments
    {
      advance(); advance();
      return newSegment(Segment.LINE_COMMENT);
    }     
    
    if (c == '*' && next == '*')
    {
      advance(); advance();
      return newSegment(Segment.LINE_COMMENT);
    }     
  
    if (c == '/' && next == '*')  // C style comment start
    {
      advance(); advance();
      int mods = 16;
      if (current == '*')
      {
        advance();      
        mods = 0;
      }      
      return newSegment(Segment.COMMENT_START, mods);
    }     
    
    if (c == '*' && next == '/')  // C style comment end
    {
      advance(); advance();
      return newSegment(Segment.COMMENT_END);
    }     
    
    // unescaped quotes start or end a string
    if ((c == '"' || c == '\'') && !(last == '\\' && lastLast != '\\'))
    {
      // The test looks back two characters. In \" the quote is skipped because a single backslash
      // precedes it, but in \\" the backslash is itself escaped, so the quote counts. A skipped
      // quote falls through to the symbol case below.
      advance();
      return newSegment(Segment.STRING);
    }
    
    // A '-' directly before a digit is read as part of the number, so "x-5" yields the identifier
    // "x" and then the number "-5".
    if (('0' <= c && c <= '9') || 
        (c == '-' && '0' <= next && next <= '9'))
      return parseNumberLiteral();

    // symbols
    advance();
    while (isSymbol(current) && advance());
    // The first character is always consumed, so any character that no case matched still moves
    // the cursor. The loop continues only while advance() returns true, so a run such as "+="
    // merges into one NORMAL segment.
    return newSegment(Segment.NORMAL);    
  }      

  private final Segment parseIdentifier()
  {          
    while (Character.isJavaIdentifierPart((char)current)) advance();
    return newSegment(Segment.IDENTIFIER, 8);
  }  
  
  private final boolean isKeyword(Segment seg)
  {
    // Switching on the first character limits the exact compare to the few words sharing that
    // letter. Letters with no case, such as 'h' or 'x', return false at once.
    switch(buffer[segmentStart])
    {
      case 'a':
      {
        if (isKeyword(seg, "abstract")) return true;
        if (isKeyword(seg, "action")) return true;
        if (isKeyword(seg, "assert")) return true;
        break;
      }
      case 'b':
      {
        if (isKeyword(seg, "bool")) return true;
        if (isKeyword(seg, "break")) return true;
        if (isKeyword(seg, "byte")) return true;
        break;
      }
      case 'c':
      {
        if (isKeyword(seg, "case")) return true;
        if (isKeyword(seg, "class")) return true;
        if (isKeyword(seg, "continue")) return true;
        if (isKeyword(seg, "const")) return true;
        break;
      }
      case 'd':
      {
        if (isKeyword(seg, "default")) return true;
        if (isKeyword(seg, "define")) return true;
        if (isKeyword(seg, "delete")) return true;
        if (isKeyword(seg, "do")) return true;
        if (isKeyword(seg, "double")) return true;
        break;
      }
      case 'e':
      {
        if (isKeyword(seg, "else")) return true;
        if (isKeyword(seg, "enum")) return true;
        if (isKeyword(seg, "extends")) return true;
        break;
      }
      case 'f':
      {
        if (isKeyword(seg, "false")) return true;
        if (isKeyword(seg, "final")) return true;
        if (isKeyword(seg, "float")) return true;
        if (isKeyword(seg, "for")) return true;
        if (isKeyword(seg, "foreach")) return true;
        break;
      }
      case 'g':
      {
        if (isKeyword(seg, "goto")) return true;
        break;
      }
      case 'i':
      {
        if (isKeyword(seg, "if")) return true;
        if (isKeyword(seg, "inline")) return true;
        if (isKeyword(seg, "int")) return true;
        if (isKeyword(seg, "internal")) return true;
        break;
      }
      case 'l':
      {
        if (isKeyword(seg, "long")) return true;
        break;
      }
      case 'n':
      {
        if (isKeyword(seg, "native")) return true;
        if (isKeyword(seg, "new")) return true;
        if (isKeyword(seg, "null")) return true;
        break;
      }
      case 'o':
      {
        if (isKeyword(seg, "override")) return true;
        break;
      }
      case 'p':
      {
        if (isKeyword(seg, "private")) return true;
        if (isKeyword(seg, "property")) return true;
        if (isKeyword(seg, "protected")) return true;
        if (isKeyword(seg, "public")) return true;
        break;
      }
      case 'r':
      {
        if (isKeyword(seg, "return")) return true;
        break;
      }
      case 's':
      {
        if (isKeyword(seg, "short")) return true;
        if (isKeyword(seg, "static")) return true;
        if (isKeyword(seg, "super")) return true;
        if (isKeyword(seg, "switch")) return true;
        break;
      }
      case 't':
      {
        if (isKeyword(seg, "testonly")) return true;
        if (isKeyword(seg, "this")) return true;
        if (isKeyword(seg, "true")) return true;
        break;
      }
      case 'v':
      {
        if (isKeyword(seg, "void")) return true;
        if (isKeyword(seg, "virtual")) return true;
        break;
      }
      case 'w':
      {
        if (isKeyword(seg, "while")) return true;
        break;
      }
    }
    return false;
  }
  
  // the first character is already matched by the caller's switch
  private final boolean isKeyword(Segment seg, String s)
  {
    // Equal length is required first, so "int" never matches "internal". Characters are then read
    // from buffer at segmentStart, not from seg.offset.
    int len = seg.length;
    if (len != s.length()) return false;
    char[] buf = buffer;
    int start = segmentStart;
    for(int i=1; i<len; i++)
      if (s.charAt(i) != buf[start + i]) return false;
    return true;
  }
  
  private final Segment parseNumberLiteral()
  {
    // The first digit or '-' is consumed before the loop, so last holds it when the hex prefix is
    // tested. For example, "0x1F" skips the 'x' and then reads "1F".
    advance();
    if (last == '0' && (current == 'x' || current == 'X')) advance();
    while(true)
    {
      int c = current;
      // The letter 'e' passes as a hex digit, which is what lets a following '-' continue the
      // literal. So "1.5e-3" and "100_000L" are each one segment.
      if ( ('0' <= c && c <= '9') || 
           ('a' <= c && c <= 'f') ||
           ('A' <= c && c <= 'F') ||
           c == 'l' ||
           c == 'L' || 
           c == '.' || 
           c == '_' ||
           (c == '-' && last == 'e') )
        advance();
      else
        break;
    }
    return newSegment(Segment.NUMBER, 8);
  }
  
  /**
   * '-', '*', '/' and quotes are not symbols here, so "+-" splits into "+" and a separate "-".
   */
  private final boolean isSymbol(int c)
  {
    switch(c)
    {
      case ':': case ';': case ',': case '.': case '~': case '+': case '_':
      case '!': case '@': case '#': case '?': case '%': case '^': 
      case '&': case '=': case '<': case '>': case '|': case '\\':
        return true;
      default:
        return false;
    }
  }
}
