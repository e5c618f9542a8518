// Stand-in for the host BQL compiler: the token kinds and the operator names.
package com.tridium.bql.compiler;

public interface Constants
{
  int OTHER = 0;
  int IDENT = 1;
  int EOF = 2;
  int STRING = 3;
  int NUMBER = 4;
  int OPERATOR = 5;
  int LPAREN = 6;
  int RPAREN = 7;
  int COMMA = 11;
  int DOT = 12;
  int SELECT = 13;
  int AS = 14;
  int WHERE = 15;
  int FROM = 16;

  /** The operators a where clause offers; index 5 ("=") is the one a new condition starts with. */
  String[] OPTYPE_STRINGS = { "+", "-", "*", "/", "not", "=", "!=", "<", "<=", ">", ">=", "like", "and", "or" };
}
