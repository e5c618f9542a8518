/*
 * Pairs a BPointExtension with a name and two type characters, so a lookup returns that extension
 * only when a request matches. Each matchExt overload returns the stored extension on a match and
 * null otherwise, and every name comparison ignores case.
 */
package com.rennovio.jciCoreParser.util;

import javax.baja.control.BPointExtension;

public class PointExtensionPrototype 
	{
		String extensionName;
		BPointExtension extension;
		char ptType;
		char extType;
		
		public BPointExtension matchExt (String extName, char ptType, char extType)
		{
			if (this.extensionName.equalsIgnoreCase(extName) &&
					this.ptType == ptType &&
					this.extType == extType)
			{
				return this.extension;
			}
			
			return null;
		}
		
		public BPointExtension matchExt (String ptType)
		{
			if (this.extensionName.equalsIgnoreCase(ptType))
			{
				return this.extension;
			}
			else
				return null;
			
		}
		
		/**
		 * When matchPtType is true, ptype is checked against ptType, otherwise against extType.
		 * The name must match in both cases.
		 */
		public BPointExtension matchExt (String ptname, char ptype, boolean matchPtType)
		{
			if (matchPtType == true && extensionName.equalsIgnoreCase(ptname) && this.ptType == ptype)
				return extension;
			if (matchPtType == false && extensionName.equalsIgnoreCase(ptname) && this.extType == ptype)
				return extension;
			
			return null;
		}
		
		public String toString ()
		{
			String retStr = new StringBuffer("extension name is ").append(this.extensionName).append(" extension obj ").append
										(this.extension.toString()).append(" pttype ").append(this.ptType).append(" exttype ").append
													(this.extType).toString();
												
			return retStr;
		}
		
		/**
		 * extensionName and extension stay null here, so matchExt and toString throw
		 * NullPointerException until those fields are set.
		 */
		public PointExtensionPrototype() {}
		public PointExtensionPrototype (String extensionName, BPointExtension extension, char ptType, char extType)
		{
			this.extensionName = extensionName;
			this.extension = extension;
			this.ptType = ptType;
			this.extType = extType;
		}
	}//end of class
