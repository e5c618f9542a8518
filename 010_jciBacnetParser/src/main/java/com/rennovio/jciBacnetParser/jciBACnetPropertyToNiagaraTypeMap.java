/*
 * Maps three integer keys to parent-relative strings; as a raw HashMap, lookups need Integer keys.
 */
package com.rennovio.jciBacnetParser;

import java.util.HashMap;

public class jciBACnetPropertyToNiagaraTypeMap extends HashMap{
		public jciBACnetPropertyToNiagaraTypeMap() {			
			put((Integer.valueOf(85)), "parent:parent");
			put((Integer.valueOf(69)),"parent:writable");
			put((Integer.valueOf(65)),"parent:writable");		}
	}
