/*
 * Reads an integer exit code from the first line of logs/sunInstallStatus.log and turns a nonzero
 * code into installer warning or error variables with a readable message. getStatus supplies the
 * raw line, and getMessage maps the code, using a built-in table on AIX and the DS6 table in
 * TDSInstallConstants elsewhere. The check runs only on Solaris, Linux, HP, AIX and Windows XP; on
 * any other system no variable is set.
 */
package com.torlavex.tds.install.actions;

import com.torlavex.tds.install.utilities.TDSInstallConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CheckDirectoryServerInstallStatus extends CustomCodeAction {
	public static final String SCCS_ID = "@(#) %full_filespec:  CheckDirectoryServerInstallStatus.java!3:java:1 %";

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		if (GenericValidations.isSolaris() || GenericValidations.isLinux() || GenericValidations.isHP()
				|| GenericValidations.isAIX() || GenericValidations.isWindowsXP()) {
			String statusFilePath = ip.substitute("$USER_INSTALL_DIR$$/$logs$/$sunInstallStatus.log");

			String status = getStatus(statusFilePath);

			// A null status means the file could not be opened or was empty, and then no warning
			// or error is raised.
			if (status != null) {
				// A first line that is not a plain integer throws NumberFormatException out of
				// install.
				int statusCode = Integer.parseInt(status);
				boolean isWarning = false;
				boolean isError = false;
				if (GenericValidations.isAIX()) {
					// On AIX the status 73 (INSTALLED) also counts as success
					if (statusCode != 0 && statusCode != 73 ) {
						String statusMessage = getMessage(statusCode);

						// Codes 1 to 5 become warnings and any other code becomes an error. For
						// example, code 1 sets $INSTALL_WARNING$ with "REBOOT_REQUIRED", while 50
						// sets $INSTALL_ERROR$ with "ERROR_FATAL".
						if (statusCode > 0 && statusCode <= 5) {
							isWarning = true;
							ip.setVariable("$INSTALL_WARNING$", isWarning);
							ip.setVariable("$INSTALL_WARNING_MESSAGE$", statusMessage);

						} else {
							isError = true;

							ip.setVariable("$INSTALL_ERROR$", isError);
							ip.setVariable("$INSTALL_ERROR_MESSAGE$", statusMessage);

						}
					}
				} else {
					// Off AIX, every nonzero code is an error, and its message comes from the DS6
					// table.
					if (statusCode != 0) {

						isError = true;
						String statusMessage = getMessage(statusCode);
						ip.setVariable("$INSTALL_ERROR$", isError);
						ip.setVariable("$INSTALL_ERROR_MESSAGE$", statusMessage);
					}
				}

			}

		}

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return "";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Returns only the first line of the file, or null when the file is missing or empty;
	 * exceptions are printed, not thrown.
	 */
	private String getStatus(String statusFilePath) {
		String status = null;
		File statusLogFile;
		try {

			statusLogFile = new File(statusFilePath);
			BufferedReader reader = new BufferedReader(new FileReader(statusLogFile));
			try {
				status = reader.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns the exit message for the given exit code
	 */
	private static String getMessage(int exitCode) {
		String statusMsg = null;
		// On AIX the code is looked up in the switch below, and otherwise in the DS6 table.
		if (GenericValidations.isAIX()) {
			switch (exitCode) {

			case 0:
				statusMsg = "SUCCESS";
				break;
			case 1:
				statusMsg = "REBOOT_REQUIRED";
				break;
			case 2:
				statusMsg = "PLATFORM_SUPPORT_LIMITED";
				break;
			case 3:
				statusMsg = "RESOURCE_NOT_FOUND";
				break;
			case 4:
				statusMsg = "CANNOT_WRITE_LOG";
				break;
			case 5:
				statusMsg = "LOCALE_NOT_SUPPORTED";
				break;
			case 50:
				statusMsg = "ERROR_FATAL";
				break;
			case 51:
				statusMsg = "ERROR_ACCESS";
				break;
			case 52:
				statusMsg = "PLATFORM_NOT_SUPPORTED";
				break;
			case 53:
				statusMsg = "NO_WINDOWING_SYSTEM_AVAILABLE";
				break;
			case 54:
				statusMsg = "RESOURCE_NOT_FOUND";
				break;
			case 55:
				statusMsg = "TASK_FAILURE";
				break;
			case 56:
				statusMsg = "USER_EXIT";
				break;
			case 57:
				statusMsg = "CANNOT_UPGRADE";
				break;
			case 58:
				statusMsg = "NOTHING_TO_DO";
				break;
			case 59:
				statusMsg = "ERROR_IN_SERIALIZATION";
				break;
			case 60:
				statusMsg = "ABNORMAL_EXIT";
				break;
			case 61:
				statusMsg = "INCOMPATIBLE_STATEFILE";
				break;
			case 62:
				statusMsg = "UNKNOWN_COMMANDLINE_OPTION";
				break;
			case 70:
				statusMsg = "NOT_INSTALLED";
				break;
			case 71:
				statusMsg = "PARTIALLY_UNINSTALLED";
				break;
			case 72:
				statusMsg = "FULLY_UNINSTALLED";
				break;
			case 73:
				statusMsg = "INSTALLED";
				break;
			case 74:
				statusMsg = "ERROR_FAILED";
				break;
			case 75:
				statusMsg = "ERROR_STOPPED";
				break;
			case 76:
				statusMsg = "STOPPED_ON_ERROR";
				break;
			case 77:
				statusMsg = "PARTIALLY_INSTALLED";
				break;
			case 127:
				statusMsg = "COMMAND_NOT_FOUND";
				break;
			// Any code not listed, such as 6 or 100, gets this fallback text.
			default:
				statusMsg = "NO_ERROR_MSG";

			}

		} else {
			statusMsg = getDs6ExitStatus(exitCode);
		}

		return statusMsg;
	}

	/**
	 * Returns the respective status message for DS6 exit code
	 */
	private static String getDs6ExitStatus(int exitCode) {
		// The key is the prefix plus the decimal code, so 12 becomes "DS6_EXIT_STATUS_12".
		String exitCodeKey = "DS6_EXIT_STATUS_" + exitCode;
		String exitCodeValue = "UNKNOWN FAILURE";
		// Codes above 27 keep "UNKNOWN FAILURE" without a lookup. Lower codes, including
		// negatives, return whatever the table holds for the key, for example "DS6_EXIT_STATUS_5".
		// That can be null when the key is absent.
		if (exitCode <= 27) {
			exitCodeValue = TDSInstallConstants.ds6ExitCodes.get(exitCodeKey);
		}
		return exitCodeValue;
	}
}
