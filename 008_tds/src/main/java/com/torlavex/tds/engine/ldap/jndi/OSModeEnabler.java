package com.torlavex.tds.engine.ldap.jndi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the directory server's command that enables the operating-system login plug-in.
 */
public class OSModeEnabler extends TDSObject {

	/**
	 * Runs the command, passing its output to the log; true when it ends with exit code 0.
	 */
	public boolean runCommand(String command) {
		try {
			// The command is split on runs of spaces and no shell runs it, so an argument cannot
			// contain a space.
			ProcessBuilder builder = new ProcessBuilder(command.split(" +"));
			// Error output is merged into the stream read below, so its text reaches the log in
			// order with the rest.
			builder.redirectErrorStream(true);
			Process process = builder.start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				_log.info(line);
			return process.waitFor() == 0;
		} catch (IOException e) {
			_log.severe(e.toString());
		} catch (InterruptedException e) {
			_log.severe(e.toString());
		}
		return false;
	}
}
