package com.ibm.lex.lap.ia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Debug output of the licence actions: silent until enableOutput is called (the actions do so when
 * -Ddebug is set), then written to the file named by -Ddebug_filename, or to standard output.
 */
class Debug
{
	private static PrintStream out;

	static void enableOutput(String fileName)
	{
		// Standard output stays the target when no file is named or when the file cannot be
		// opened.
		out = System.out;
		if (fileName != null)
		{
			try
			{
				// Appends to an existing file and flushes on every println.
				out = new PrintStream(new FileOutputStream(fileName, true), true);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	static void println(String text)
	{
		if (out != null)
			out.println(text);
	}

	static void printException(Throwable t)
	{
		if (out != null)
			t.printStackTrace(out);
	}
}
