// Stand-in for the host BQL compiler: splits a query into tokens (see Constants for the kinds).
package com.tridium.bql.compiler;

public class BqlTokenizer
  implements Constants
{
  public BqlTokenizer(String text) { this.s = text == null ? "" : text; }

  /** The next token; EOF (again) at the end. */
  public Token next()
  {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    if (pos >= s.length()) return new Token(EOF, "");
    char c = s.charAt(pos);
    int start = pos;
    if (Character.isJavaIdentifierStart(c))
    {
      while (pos < s.length() && Character.isJavaIdentifierPart(s.charAt(pos))) pos++;
      String w = s.substring(start, pos);
      String lw = w.toLowerCase();
      if (lw.equals("select")) return new Token(SELECT, w);
      if (lw.equals("as")) return new Token(AS, w);
      if (lw.equals("where")) return new Token(WHERE, w);
      if (lw.equals("from")) return new Token(FROM, w);
      if (lw.equals("like") || lw.equals("and") || lw.equals("or") || lw.equals("not")) return new Token(OPERATOR, lw);
      return new Token(IDENT, w);
    }
    if (Character.isDigit(c))
    {
      while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
      return new Token(NUMBER, s.substring(start, pos));
    }
    if (c == '\'' || c == '"')
    {
      StringBuilder b = new StringBuilder();
      pos++;
      while (pos < s.length() && s.charAt(pos) != c) b.append(s.charAt(pos++));
      pos++;
      return new Token(STRING, b.toString());
    }
    pos++;
    switch (c)
    {
      case ',': return new Token(COMMA, ",");
      case '.': return new Token(DOT, ".");
      case '(': return new Token(LPAREN, "(");
      case ')': return new Token(RPAREN, ")");
      case '!': case '<': case '>':
        if (pos < s.length() && s.charAt(pos) == '=') { pos++; return new Token(OPERATOR, c + "="); }
        return new Token(c == '!' ? OTHER : OPERATOR, String.valueOf(c));
      case '=': case '+': case '-': case '*': case '/':
        return new Token(OPERATOR, String.valueOf(c));
      default:
        return new Token(OTHER, String.valueOf(c));
    }
  }

  private final String s;
  private int pos;
}
