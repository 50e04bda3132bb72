/*
 * On Windows, reads schema-error0.log through schema-error9.log and then modify.log under logs,
 * and stops the install with a FatalInstallException for the first failure it finds.
 * getFileMessages keeps the last modify.log line and the first line of each schema file in fields,
 * and then checks both after every read. On other systems only the two path fields are set and no
 * file is read.
 */
package com.torlavex.tds.install.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileReader;

public class CheckSchemaModifyStatus extends CustomCodeAction {
	String modifyLine;
	String schemaLine;
	String modifyErrorLine = new String();
	String schemaErrorLine = new String();
	String tdsPath;
	String filePath1;
	String filePath2;
	int schemaErrorIndex = 0;

	public static final String SCCS_ID = "@(#) %full_filespec: CheckSchemaModifyStatus.java!1:java:1 %";

	public void install(InstallerProxy ip) throws InstallException {

		String osName = System.getProperty("os.name").toLowerCase();

		if (osName.contains("win")) {

			tdsPath = ip.substitute("$USER_INSTALL_DIR$");
			// Files are read in order from 0 to 9, and each must exist, or getFileMessages throws.
			// The index is stored before the read so that the error text names the file just read.
			for(int i = 0; i<10; i++){
				filePath1 = tdsPath+"\\logs\\schema-error"+i+".log";
				schemaErrorIndex = i;
				getFileMessages(filePath1);
			}
			filePath2 = tdsPath + "\\logs\\modify.log";

			getFileMessages(filePath2);

		} else {
			tdsPath = ip.substitute("$USER_INSTALL_DIR$");
			filePath1 = tdsPath+"/logs_4_3_1/error1.log";
			filePath2 = tdsPath+"/logs_4_3_1/schema_error.log";
		}

	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * After each read, a last modify.log line containing "ldap_simple_bind" fails first, and
	 * otherwise a stored schema line longer than one character fails. For example, an empty
	 * schema-error0.log leaves the line at "" and passes.
	 */
	public void getFileMessages(String filePath) throws InstallException {
		try {
			if (filePath.contains("modify")) {
				BufferedReader in = new BufferedReader(new FileReader(filePath));

				while ((modifyLine = in.readLine()) != null) {
					modifyErrorLine = modifyLine;
				}
				in.close();
			}

			if (filePath.contains("schema-error")) {
				BufferedReader schemaReader = new BufferedReader(
						new FileReader(filePath));

				// Only the first line counts, and an empty file leaves schemaErrorLine unchanged
				// from the earlier files.
				if ((schemaLine = schemaReader.readLine()) != null) {
					schemaErrorLine = schemaLine;

				}

				schemaReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure, including a missing file, is turned into a fatal install error.
			throw new FatalInstallException(e.getMessage());
		}

		if (modifyErrorLine.contains("ldap_simple_bind")) {
			throw new FatalInstallException(
					"The patch installation failed refer to modify.log file.It has failed because of incorrect port number, incorrect hostname or the server is not running");
		} else if (schemaErrorLine.length() > 1) {
			throw new FatalInstallException(
					"The schema update failed. Please check the schema_error"
							+ schemaErrorIndex + ".log for more information");
		}

	}

}
