// Stand-in for the host BQL compiler: one token of a query, its kind and its text.
package com.tridium.bql.compiler;

public class Token
{
  public Token(int type, String lex) { this.type = type; this.lex = lex; }

  public String toString() { return type + ":" + lex; }

  /** One of the Constants token kinds. */
  public final int type;
  /** The text; a string literal without its quotes. */
  public final String lex;
}
