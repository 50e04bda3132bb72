package com.torlavex.tds.web.servlets;

import com.torlavex.tds.logger.TDSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves one file from the directory named by the "dir" init parameter, chosen by the "file"
 * request parameter, as an attachment named MigrationError.txt.
 */
public class TDSDownloadServlet extends HttpServlet {
	static final long serialVersionUID = 123L;

	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	public TDSDownloadServlet() {
		_tdsatLog.info("Constructor called...");
	}

	/**
	 * GET and POST are handled identically.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {
		_tdsatLog.info("Entered...");
		
		String fileName = req.getParameter("file");
		String dirName = getInitParameter("dir");
		File dirFile = new File(dirName);
		
		FileInputStream bReader = null;
		ServletOutputStream output = null;
		int c = 0;
		_tdsatLog.info("MIG ERROR FILE NAME :" + fileName + " and " + "DIR "
				+ dirName);
		String errLogName = new StringBuffer(dirFile.getCanonicalPath())
				.append(System.getProperty("file.separator")).append(fileName)
				.toString();
		_tdsatLog.info("COMPLTE PATH OF ERROR LOG :" + errLogName);
		try {
			// The path is canonicalized so that ".." segments and links resolve before the prefix
			// check below; appending the separator stops a sibling such as "logs2" from matching
			// "logs".
			File errLogFile = new File(errLogName);
			// only files inside the configured directory may be downloaded
			if (!errLogFile.getCanonicalPath().startsWith(
					dirFile.getCanonicalPath()
							+ System.getProperty("file.separator"))) {
				_tdsatLog.info("Invalid file name :" + fileName);
				return;
			}
			bReader = new FileInputStream(errLogFile);
			output = response.getOutputStream();
			response.setContentType("application/spl");
			response.setHeader("Content-Disposition",
					"attachment; filename=MigrationError.txt");
			// The Content-Length entity-header field indicates the size of the
			// entity-body, in decimal number of OCTETs, sent to the recipient 
			// or, in the case of the HEAD method, the size of the entity-body 
			// that would have been sent had the request been a GET
			response.setContentLength(bReader.available());
			// Copies one byte per read until end of stream (-1).
			while ((c = bReader.read()) != -1)
				output.write(c);

		} catch (IOException io) {
			// Errors are only logged; the client receives whatever was written before the failure.
			_tdsatLog.info("IO Exception ..." + io.getMessage());
		} catch (Exception ex) {
			_tdsatLog.info("Exception ..." + ex.getMessage());
		} finally {
			// The output is flushed and closed before the input; a failure closing it skips
			// closing the input.
			if (output != null) {
				output.flush();
				output.close();
			}
			if (bReader != null) {
				bReader.close();
			}
		}
	}
}
