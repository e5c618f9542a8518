/*
 * Renders a table headed Listeners with one row for each entry of the shared BookmarkEvents.list,
 * in list order; write only delegates to that dump.
 */
package com.tridium.workbench.bookmark;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

public class BookmarkSpy extends Spy
{
  public void write(SpyWriter out) throws Exception
  {
    dumpListeners(out);
  }

  public void dumpListeners(SpyWriter out)
    throws Exception
  {
    out.startTable(false);
    out.trTitle("Listeners", 1);
    for (int i = 0; i < BookmarkEvents.list.size(); i++)
      out.tr(BookmarkEvents.list.get(i));
    out.endTable();
  }
}
