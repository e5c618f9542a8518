/*
 * Base type for filter field editors. makeFor picks the editor for a filter from that filter's
 * agents, limited to this type, and instantiates the default one.
 */
package com.tridium.workbench.bql.filter;

import javax.baja.agent.AgentFilter;
import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Base class for all filter editors
 *
 *
 */
public class BFilterFE
  extends BWbFieldEditor
{
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BFilterFE.class);

public static BFilterFE makeFor(BIBqlFilter filter)
{
// Any failure to find or create an agent propagates to the caller.
return (BFilterFE)((BObject)filter).getAgents().filter(agentFilter).getDefault().getInstance();
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////    

static AgentFilter agentFilter = AgentFilter.is(TYPE);
}
