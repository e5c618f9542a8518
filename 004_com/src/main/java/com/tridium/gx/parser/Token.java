/*
 * Holds one lexical token as a mutable record: a type code plus a numeric value, a string, a path
 * command character and a position. Tokenizer.next fills a Token the caller passes in, so one
 * instance can be reused across calls, and copy() keeps a snapshot of it. toString turns the token
 * back into source-like text and runs string bodies through escape.
 */
package com.tridium.gx.parser;

public class Token
{
  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  
  public static final int UNKNOWN  = 0;
  /**
   * Type codes double as indexes into TYPES, so the codes 0 to 22 and the order of the TYPES
   * entries must stay in step.
   */
  public static final int DOT      = 1;
  public static final int COMMA    = 2;
  public static final int SEMICOLON= 3;
  public static final int COLON    = 4;
  public static final int LBRACE   = 5;
  public static final int RBRACE   = 6;
  public static final int LPAREN   = 7;
  public static final int RPAREN   = 8;
  public static final int LBRACKET = 9;
  public static final int RBRACKET = 10;
  public static final int SLASH    = 11;
  public static final int STAR     = 12;
  public static final int PLUS     = 13;
  public static final int EQ       = 14;
  
  public static final int ID       = 15;
  public static final int STRING   = 16;
  public static final int HASH     = 17;
  public static final int FUNCTION = 18;
  public static final int NUM      = 19;
  public static final int DIMEN    = 20;
  public static final int PATHCMD  = 21;
  
  public static final int EOF      = 22;

  /**
   * Display text for each type code, used by toString for every type it does not render itself,
   * such as punctuation and EOF; e.g. TYPES[LPAREN] is "(".
   */
  public static final String[] TYPES = 
  {
    "unknown", ".", ",", ";", ":", "{", "}", "(", ")", "[", "]", "/", "*", "+", "=", "id", "string", "hash", "function", "num", "dimen", "pathcmd", "eof",
  };
  
  ////////////////////////////////////////////////////////////////
  // Public
  ////////////////////////////////////////////////////////////////

  public boolean num()        { boolean result = false;    if (type == NUM                                    ) result = true; return result; }
  /**
   * Type and text are tested in one call, and the comparison is exact and case-sensitive; the
   * tokenizer lowercases identifiers, function names and units as it reads them.
   */
  public boolean id(String s) { boolean result = false;    if (type == ID       && str.equals(s)              ) result = true; return result; }
  public boolean function(String s) { boolean result = false; if (type == FUNCTION && str.equals(s)              ) result = true; return result; }
  public boolean dimen(String s)    { boolean result = false; if (type == DIMEN    && str.equals(s)              ) result = true; return result; }

  /**
   * Resets num to 0 and str to the empty string but leaves pos and pathcmd untouched, so a reused
   * token keeps its old pathcmd until a path command overwrites it.
   */
  public Token set(int type) { this.type = type; this.num = 0; this.str = ""; return this; }

  /**
   * copy() builds a new Token, while copy(that) overwrites this one with all five fields of that
   * and returns this.
   */
  public Token copy() { return new Token().copy(this); }
  public Token copy(Token that) 
  { 
    this.type    = that.type; 
    this.num     = that.num; 
    this.str     = that.str; 
    this.pos     = that.pos; 
    this.pathcmd = that.pathcmd; 
    return this; 
  }
  
  /**
   * A DIMEN with num 12 and str "px" prints as "12.0px" because the double is appended as is. A
   * FUNCTION prints its name plus the '(' the tokenizer consumed, and UNKNOWN wraps its text in
   * question marks.
   */
  public String toString()
  {
    switch (type)
    {
      case UNKNOWN:
        StringBuffer buf = new StringBuffer();
        return buf.append('?').append(str).append('?').toString();
      case STRING:
        return new StringBuffer().append('"').append(escape(str)).append('"').toString();
      case ID:
        return str;
      case FUNCTION:
        return new StringBuffer().append(str).append('(').toString();
      case NUM:
        return new StringBuffer().append(num).toString();
      case HASH:
        return new StringBuffer().append('#').append(str).toString();
      case DIMEN:
        return new StringBuffer().append(num).append(str).toString();
      case PATHCMD:
        return new StringBuffer().append((char)pathcmd).toString();
      default:
        return TYPES[type];
    }
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  public int type;    // token type
  /**
   * NUM tokens use num, DIMEN uses num and str, and ID, FUNCTION, HASH, STRING and UNKNOWN use
   * str. The tokenizer sets pathcmd only for PATHCMD tokens and records pos before it skips
   * whitespace.
   */
  public double num;  // numeric value
  public String str;  // string literal or value
  public int pathcmd; // cmd char
  public int pos;     // position of token
  
////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////
    
  public static String escape(String s)
  {
    // For example, a backslash becomes "\5c;" and 'é' (0xe9) becomes "\e9;".
    StringBuffer buf = new StringBuffer(s.length());
    for (int i=0; i<s.length(); ++i)
    {
      char c = s.charAt(i);
      // Printable ASCII through 0x7f passes unchanged, except the quote and backslash, and newline
      // becomes backslash-n. Anything else becomes backslash, lowercase hex code and ';', e.g. a
      // tab becomes "\9;", the form Tokenizer.unescape decodes.
      if (' ' <= c && c <= 0x7f && c != '"' && c != '\\') buf.append(c);
      else if (c=='"') buf.append("\\\"");
      else if (c=='\n') buf.append("\\n");
      else buf.append(new StringBuffer().append('\\').append(Integer.toHexString(c)).append(';').toString());
    }
    return buf.toString();
  }
}
