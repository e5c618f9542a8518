package com.tridium.fox.sys.spy;

import static org.junit.Assert.*;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;
import java.io.StringWriter;
import javax.baja.spy.SpyWriter;
import org.junit.Test;

public class FoxSessionSpyTest
{
  @Test
  public void writesTheSessionsPage() throws Exception
  {
    FoxSession session = new FoxSession("127.0.0.1", new FoxMessage());
    session.setState("connected");
    StringWriter text = new StringWriter();
    SpyWriter out = new SpyWriter(text);
    new FoxSessionSpy(session).write(out);
    out.flush();
    assertTrue(text.toString().contains("<td>remoteHost</td><td>127.0.0.1</td>"));
    assertTrue(text.toString().contains("<td>state</td><td>connected</td>"));
  }
}
