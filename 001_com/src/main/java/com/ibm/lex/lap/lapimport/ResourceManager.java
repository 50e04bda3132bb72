/*
 * The bundle is chosen once, when the manager is constructed, from the current licence locale.
 */
package com.ibm.lex.lap.lapimport;

import java.util.ResourceBundle;

/** The licence prompts (com.ibm.lex.lap.res.LapResource) in the current licence locale. */
public class ResourceManager
{
	private ResourceBundle bundle;

	public ResourceManager()
	{
		// Only class bundles are searched, and the lookup does not fall back to the JVM default
		// locale.
		bundle = ResourceBundle.getBundle("com.ibm.lex.lap.res.LapResource", LocaleManager.getCurrentLocale(),
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_CLASS));
	}

	public String getText(String key)
	{
		return bundle.getString(key);
	}
}
