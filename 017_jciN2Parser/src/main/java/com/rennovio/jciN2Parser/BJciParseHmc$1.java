/*
 * Keeps the BJciParseHmc passed to its constructor in a final field.
 */
package com.rennovio.jciN2Parser;

final class BJciParseHmc$1
{
  final BJciParseHmc parser;

  BJciParseHmc$1(BJciParseHmc parser)
  {
    this.parser = parser;
  }
}
