// Stand-in for the host runtime's registry: the registry of the modules on the classpath, with their lexicon files.
package com.tridium.sys.registry;

import java.util.ArrayList;
import java.util.Locale;

import javax.baja.registry.LexiconInfo;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.Registry;

public class NRegistry extends Registry
{
  /** A lexicon for each module with a META-INF/module/<module>.lexicon file, in the VM's language. */
  public LexiconInfo[] getLexicons()
  {
    ArrayList<LexiconInfo> list = new ArrayList<>();
    for (ModuleInfo m : getModules())
      if (NRegistry.class.getClassLoader().getResource("META-INF/module/" + m.getModuleName() + ".lexicon") != null)
        list.add(new LexiconInfo(m.getModuleName(), Locale.getDefault().getLanguage()));
    return list.toArray(new LexiconInfo[0]);
  }
}
