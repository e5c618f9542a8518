/*
 * Splits a string into Tokens: identifiers, functions, numbers with optional units, hash names,
 * quoted strings and punctuation, or, when pathGeom is set, path commands and plain numbers. A
 * reader with one character of lookahead keeps cur and peek, each with a bit mask from ctypes.
 * next skips whitespace, then dispatches on cur to parseNumber, parseId, parseHash, parseString or
 * parseSymbol, and each of these consumes its characters and fills the caller's Token. Malformed
 * exponents, strings and escapes raise the ParseException built by error().
 */
package com.tridium.gx.parser;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDouble;

public class Tokenizer
{
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public Tokenizer(String buf, boolean pathGeom) 
  { 
    // initRead loads the first two characters into cur and peek before any call to next.
    this.pathGeom = pathGeom;
    initRead(buf, 0); 
  }
  
  ////////////////////////////////////////////////////////////////
  // Public
  ////////////////////////////////////////////////////////////////
  
  public Token next(Token t)
  {           
    // skip white space
    t.pos = pos-1;
    // A cur of -1 marks end of input, so EOF is returned here and again on every later call, since
    // nothing more is read.
    while (true)
    {
      if (cur < 0)                      { return t.set(Token.EOF); }
      if ((curType & SPACE) == 0)       { break; }
      read();            
    }

    // check for negative number
    boolean negative = false;
    // A '-' counts as a sign only when a digit follows it directly, so "-5" gives NUM -5, while
    // "-x" gives '-' as an UNKNOWN token followed by ID "x".
    if ((cur == '-') && ((peekType & NUMBER) != 0))
    {
      read();
      negative = true;
    }
    
    // check for numbers/dimensions
    if ((curType & NUMBER) != 0) return parseNumber(t, negative);
    
    // check if id
    if ((curType & IDSTART) != 0) return parseId(t);
    
    // check for hash
    if (cur == '#') return parseHash(t);
    
    // check for string
    if ((cur == '"') || (cur == '\'')) return parseString(t);

    // treat as symbol
    return parseSymbol(t);
  }
   
  /**
   * In path mode each letter is its own PATHCMD token, so "M10" yields 'M' then NUM 10. Otherwise
   * the identifier is read lowercased, and a '(' right after it is consumed and makes it a
   * FUNCTION.
   */
  Token parseId(Token t)
  {
    if (pathGeom)
    {
      t.set(Token.PATHCMD);
      t.pathcmd = cur;
      read();
    }
    else
    {
      // identifier
      t.set(Token.ID);
      t.str = parseIdStr();
      if (cur == '(')
      {
        read();
        t.type = Token.FUNCTION;
      }
    }
    
    return t;
  }
  
  /**
   * Digits and non-ASCII characters also carry IDCHAR, so "#fff" and "#1a2b3c" both give HASH with
   * the text after '#'; a lone '#' gives an empty str.
   */
  Token parseHash(Token t)
  {
    // hash
    t.set(Token.HASH);
    read();
    
    if ((curType & IDCHAR) != 0)
    {
      // ID style color name
      t.str = parseIdStr();
    }
    else
    {
      t.str = "";
    }
    return t;
  }
  
  /**
   * Appends cur without checking it, so callers call this only when cur is an identifier
   * character. It stops at the first character without the IDCHAR bit, so "font-size" reads as
   * "font".
   */
  String parseIdStr()
  {
    StringBuffer buf = new StringBuffer(32);
    while (true)
    {
      buf.append(TextUtil.toLowerCase((char)cur));
      read();
      if ((curType & IDCHAR) == 0) break;
    }
    return buf.toString();
  }

  /**
   * The sign was consumed by next and is applied only after BDouble.decode.
   */
  Token parseNumber(Token t, boolean negative)
  {
    // number or dimension
    t.set(Token.NUM);
    StringBuffer buf = new StringBuffer(32);
    buf.append((char)cur);
    while (true)
    {
      read();
      if ((cur == '.') || ((curType & NUMBER) != 0)) 
        buf.append((char)cur);
      else 
        break;
    }
    // Example: "1.5e+3" accumulates "1.5e+3" and decodes to 1500.0.
    // An 'e' followed by a letter begins a unit such as em or ex, not an exponent.
    if ((cur == 'e' || cur == 'E') && ((peekType & NUMBER) != 0 || (peekType & IDCHAR) == 0))
    {
      buf.append((char)cur);
      parseExponent(buf);
    }
    // Example: for "2em" the exponent branch is skipped because 'm' is a letter, 2.0 is decoded,
    // and the IDSTART check below makes a DIMEN with str "em".
    double num = BDouble.decode(buf.toString());
    if (negative) num = -num;
    t.num = num;
    
    if (pathGeom) return t; // don't want ID to become dimension
    
    // percent
    if (cur == '%')
    {
      // For example, "50%" gives a DIMEN with num 50 and str "%".
      read();
      t.type = Token.DIMEN;
      t.str = "%";
    }
    // dimension
    else if ((curType & IDSTART) != 0)
    {
      // parseIdStr lowercases the unit, so "10PX" gives a DIMEN of 10 with str "px".
      t.type = Token.DIMEN;
      t.str = parseIdStr();
    }
    
    return t;
  }
  
  /**
   * Runs with cur on the 'e', which is already appended. A sign in peek is consumed and appended,
   * then at least one digit must follow or a ParseException is thrown. It returns with cur on the
   * first non-digit after the exponent.
   */
  private final void parseExponent(StringBuffer buf)
  {
    // sign
    if (peek == '+' || peek == '-')
    {
      read();
      buf.append((char)cur);
    }
    
    // must be at least one digit
    if ((peekType & NUMBER) == 0)
      throw error("exponent " + (char)cur);
    read();
    while ((curType & NUMBER) != 0)
    {
      buf.append((char)cur);
      read();
    }
  }
  
  /**
   * The string ends only at the same quote kind that opened it, so a single-quoted string may hold
   * '"' unescaped. Backslash sequences go to unescape, and running into end of input before the
   * closing quote throws.
   */
  Token parseString(Token t)
  {
    t.set(Token.STRING);
    
    // get quote character
    int delimeter = cur;
    if (delimeter != '"' && delimeter != '\'')
      throw error("string " + (char)delimeter);
    read();
    
    // parse until closed
    StringBuffer buf = new StringBuffer(32);
    while (true)
    {
      int c = cur;
      if (cur == delimeter) 
      { 
        read(); 
        break; 
      }
      if (cur == '\\') 
        unescape(buf);
      else
      {
        buf.append((char)c);
        read();
        if (cur == -1) 
        {
          throw error("String literal not terminated");
        }
      }
    }
    t.str = buf.toString();
    
    return t;
  }
  
  /**
   * Handles \n, \' and \" directly, and otherwise expects hex digits ended by ';', e.g. "\41;"
   * appends 'A'. Any other character after the backslash throws, including a second backslash. The
   * value is cast to char, so only its low 16 bits are kept.
   */
  void unescape(StringBuffer buf)
  {
    if (cur != '\\') throw error("IllegalState");
    read();
    if (cur == 'n') { read(); buf.append('\n'); return; }
    if (cur == '\'') { read(); buf.append('\''); return; }
    if (cur == '"') { read(); buf.append('"'); return; }
    if ((curType & HEX) == 0) throw error("Invalid escape sequence");
    
    int hex = 0;
    while (true)
    {
      if (cur == ';') 
        { read(); buf.append((char)hex); return; }
      if ((curType & HEX) == 0) 
        throw error("Unterminated escape sequence");
      hex = (hex << 4) | TextUtil.hexCharToInt((char)cur); 
      read();
    }
  }
  
  /**
   * Always consumes exactly one character, and a character not in the table becomes UNKNOWN with
   * that character as str.
   */
  Token parseSymbol(Token t)
  {
    int c = cur;
    read();
    switch(c)
    {     
      case '.': return t.set(Token.DOT);
      case ',': return t.set(Token.COMMA);
      case ';': return t.set(Token.SEMICOLON);
      case ':': return t.set(Token.COLON);
      case '{': return t.set(Token.LBRACE);
      case '}': return t.set(Token.RBRACE);
      case '(': return t.set(Token.LPAREN);
      case ')': return t.set(Token.RPAREN);
      case '[': return t.set(Token.LBRACKET);
      case ']': return t.set(Token.RBRACKET);
      case '/': return t.set(Token.SLASH);
      case '*': return t.set(Token.STAR);
      case '+': return t.set(Token.PLUS);
      case '=': return t.set(Token.EQ);
      case '#': return t.set(Token.HASH);
      default:  
        t.set(Token.UNKNOWN);
        t.str = String.valueOf((char)c);
        return t;
    }
  }
  
  ParseException error(String msg)
  {
    return new ParseException(msg);
  }
  
  ///////////////////////////////////////////////////////////////
  // Character Reader
  ///////////////////////////////////////////////////////////////
  
  void initRead(String buf, int pos)
  {
    // Leaves this.pos two past the start, since cur and peek hold the two characters there. read
    // relies on this: pos is the index of the next character to load into peek. A character beyond
    // the end becomes -1, which ctype maps to no bits.
    this.buf = buf;
    this.pos = pos;
    len = buf.length();
    
    try 
    { 
      cur = buf.charAt(this.pos++); 
    } catch (Exception e) { cur = -1; }
    curType = ctype(cur);
    
    try 
    { 
      peek = buf.charAt(this.pos++); 
    } catch (Exception e) { peek = -1; }
    peekType = ctype(peek);
  }
  
  char charAt(int pos) { return buf.charAt(pos); }

  /**
   * Shifts peek into cur and loads the next character; past the end both become -1 and stay -1.
   */
  void read()
  {
    cur = peek;
    curType = peekType;
    if (pos >= len) peek = -1;
    else peek = buf.charAt(pos++);
    peekType = ctype(peek);
  }

  /** Consume rest of buffer as token and return result. */
  String eat(int offset) 
  {
    // Marks the reader exhausted, so the next call to next returns EOF.
    pos = buf.length();
    peek = cur = -1;
    return buf.substring(offset);
  }
 
  /** Consume buf up to closing paren. */
  String eatToRParen(int pos) 
  {
    StringBuffer s = new StringBuffer();
    // Restarts reading at pos-1 and counts parentheses, so "a(b)c)" gives "a(b)c" and leaves the
    // closing ')' in cur, unconsumed. The loop needs cur > 0, so it also stops at end of input or
    // at a NUL character.
    initRead(buf, pos-1);
    int depth = 0;
    while (cur > 0)
    {
      if (cur == '(') depth++;
      if (cur == ')') 
      {
        if (depth == 0) break;
        else depth--;
      }
      s.append((char)cur);
      read();
    }
    return s.toString();
  }
  
  ///////////////////////////////////////////////////////////////
  // Utilities
  ///////////////////////////////////////////////////////////////
          
  public static void main(String[] args)
  {
    // Prints each token of args[0] on its own line, using non-path mode.
    Tokenizer t = new Tokenizer(args[0], false);
    Token tok = new Token();
    while (t.next(tok).type != Token.EOF) System.out.println(tok);
  }
             
  /**
   * Non-ASCII characters get only IDCHAR, so they can continue an identifier but never start one.
   */
  static int ctype(int c)
  {
    if (c < 0) return 0;
    if (c < 0x80) return ctypes[c];
    return IDCHAR;
  }
  
  ///////////////////////////////////////////////////////////////
  // Reader
  ///////////////////////////////////////////////////////////////
  
  private String buf;
  private int pos, len;
  private int cur, curType, peek, peekType;
  private boolean pathGeom;
  
  ///////////////////////////////////////////////////////////////
  // Character Types
  ///////////////////////////////////////////////////////////////
  
  static final byte[] ctypes = new byte[0x80];
  /**
   * IDSTART is 3 and includes the IDCHAR bit, so every letter is also an identifier character.
   * Tests use & on a single bit; 'a' is IDSTART|HEX = 11 and a digit is 13.
   */
  static final int IDCHAR  = 1;
  static final int IDSTART = 3;
  static final int NUMBER  = 4;
  static final int HEX     = 8;
  static final int SPACE   = 16;
  
  static
  {
    // The hex loops OR into the letter entries set just before them, so these loops must stay in
    // this order.
    for (int i='a'; i<='z'; ++i) ctypes[i] = IDSTART;
    for (int i='A'; i<='Z'; ++i) ctypes[i] = IDSTART;
    for (int i='0'; i<='9'; ++i) ctypes[i] = NUMBER | HEX | IDCHAR;
    for (int i='a'; i<='f'; ++i) ctypes[i] |= HEX;
    for (int i='A'; i<='F'; ++i) ctypes[i] |= HEX;
    ctypes[' ']  = SPACE;
    ctypes['\n'] = SPACE;
    ctypes['\r'] = SPACE;
    ctypes['\t'] = SPACE;
    ctypes['\f'] = SPACE;
  }

}
