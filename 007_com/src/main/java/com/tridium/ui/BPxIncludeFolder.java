/*
 * Acts as a directory that accepts only px include components and nested folders of its own kind
 * as children. listFiles resolves each include's ord to the file it points to, and the agent list
 * puts the directory thumbnails view first.
 */
package com.tridium.ui;

import javax.baja.agent.AgentList;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.BFolder;

/**
 * This is a BIDirectory of BPxIncludes and/or nested BPxIncludeFolders.
 */
public class BPxIncludeFolder
  extends BFolder
  implements BIDirectory
{

////////////////////////////////////////////////////////////////
// BIDirectory
////////////////////////////////////////////////////////////////

  public BIFile[] listFiles()
  {
    // Only direct BPxInclude children are listed; nested folders add no entries.
    BPxInclude[] kids = (BPxInclude[]) getChildren(BPxInclude.class);
    BIFile[] files = new BIFile[kids.length];

    for (int i=0; i<kids.length; ++i)
    {
      files[i] = (BIFile)kids[i].getOrd().resolve().get();
    }

    return files;
  }

////////////////////////////////////////////////////////////////
// Legal Children
////////////////////////////////////////////////////////////////

  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BPxInclude || child instanceof BPxIncludeFolder;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxIncludeFolder.class);

////////////////////////////////////////////////////////////////
// Agents
////////////////////////////////////////////////////////////////

  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    // Moving this agent to the top makes the thumbnails view the first choice in the list.
    list.toTop("raster:DirectoryThumbnails");
    return list;
  }
}
