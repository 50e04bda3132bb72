package com.ibm.lex.lap.system;

/** Picks the LASystem of the platform this runs on, by os.name (and os.version for SunOS). */
public class LASystemFactory
{
	public static LASystem createLASystem()
	{
		String os = System.getProperty("os.name");
		if (os.equals("AIX"))
			return new LASystemAix();
		if (os.startsWith("OS/2"))
			return new LASystemOs2();
		// SunOS 5.x counts as Solaris; any other SunOS version reaches the next check.
		if (os.equals("Solaris") || (os.equals("SunOS") && System.getProperty("os.version").startsWith("5")))
			return new LASystemSolaris();
		if (os.equals("SunOS"))
			return new LASystemSunos();
		// Must stay before the general Windows prefix, which takes every other Windows name.
		if (os.equals("Windows 95") || os.equals("Windows 98") || os.equals("Windows Me"))
			return new LASystemWin95();
		if (os.startsWith("Windows"))
			return new LASystemWinNt();
		return new LASystemDefault();
	}
}
