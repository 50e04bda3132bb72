package com.torlavex.tds.logger;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSAccountExpiredException;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSLogonNotPermittedException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSParameterNullException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordInHistoryException;
import com.torlavex.tds.common.TDSPasswordLockOutException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSPrivilegeException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSSSONotEnabledException;
import com.torlavex.tds.common.TDSUserLockedException;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.NoSuchElementException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidSearchFilterException;

/** Handles the functionality for logging information and exceptions
 * @See TDSLogFormatter 
 * */
public class TDSLogger {
	/** TDSAT Logger */
	public static Logger tdsatLogger=null;
	/**	LDAP Logger */
	private static Logger ldapLogger=null;
	/**	TDSMigrationDebug logger*/
	private static Logger migrationDebugLogger=null;
	/**	TDSMigrationError logger*/
	private static Logger migrationErrorLogger=null;
	/**	TDSMigrationSuccess logger*/
	private static Logger migrationSuccessLogger=null;
	/**	TDSMigrationFailure logger*/
	private static Logger migrationFailureLogger=null;

	/** LDAP FileHandler */
	private static FileHandler ldapFileHandler=null;
	/** TDSAT FileHandler */
	private static FileHandler tdsatFileHandler=null;
	/** Migration Debug FileHandler */
	private static FileHandler migrationDebugFileHandler=null;
	/** Migration Success Messages FileHandler */
	private static FileHandler migrationSuccessFileHandler=null;
	/** Migration Failure Messages FileHandler */
	private static FileHandler migrationFailureFileHandler=null;
	/** Migration Error Messages FileHandler */
	private static FileHandler migrationErrorFileHandler=null;

	/** Instance of TDSLogger */
	private static TDSLogger tdsLoggerInstance=null;

	/** A boolean value to indicate whether to append the newly provided Logger values to the existing LDAP Logger file */
	private static boolean ldapMessageAppend=false;
	/** A boolean value to indicate whether to append the newly provided Logger values to the existing TDSAT Logger file */
	private static boolean tdsatMessageAppend=false;
	/** A boolean value to indicate whether to append the newly provided Logger values to the existing Migration Debug Logger files */
	private static boolean migrationDebugMessageAppend=true;	
	/** A boolean value to indicate whether to append the newly provided Logger values to the existing Migration Error Logger file */
	private static boolean migrationErrorMessageAppend=true;
	
	/** A boolean value to indicate whether File Logging is enabled for LDAP Logger */
	private static boolean ldapFileLoggingEnabled=false;

	/** A boolean value to indicate whether Console Logging is enabled for LDAP Logger */
	private static boolean ldapConsoleLoggingEnabled=false;
	
	/** A boolean value to indicate whether File Logging is enabled for TDSAT Logger */
	private static boolean tdsatFileLoggingEnabled=false;

	/** A boolean value to indicate whether Console Logging is enabled for TDSAT Logger */
	private static boolean tdsatConsoleLoggingEnabled=false;
	
	/** A boolean value to indicate whether File Logging is enabled for Migration Debug Logger */
	private static boolean migrationDebugFileLoggingEnabled=false;

	/** A boolean value to indicate whether Console Logging is enabled for Migration Debug Logger */
	private static boolean migrationDebugConsoleLoggingEnabled=false;
	
	/** A boolean value to indicate whether File Logging is enabled for Migration Error Logger */
	private static boolean migrationErrorFileLoggingEnabled=false;

	/** A boolean value to indicate whether Console Logging is enabled for Migration Error Logger */
	private static boolean migrationErrorConsoleLoggingEnabled=false;
	 	
	/** Parsed Error Messages */
	private String aspectExceptionMessage ="";
	
	/** Root cause (message key and text) of the last logged exception */
	private String ldaprootCause;
	
	/** Logging Level for the Exceptions */
	private Level ldapErrorLevel;
	
	/** Last Occoured Exception */
	private Object lastException;
	
	/** setter method for LDAP Root Cause */
	public void setLdaprootCause(String rootCause){
		this.ldaprootCause=rootCause;
	}
	
	/** setter method for Error Level */
	public void setLdapErrorLevel(Level ErrorLevel){
		this.ldapErrorLevel=ErrorLevel;
	}
	
	/** getter for Aspect Exception Message */
	public String getAspectExceptionMessage() {
		return aspectExceptionMessage;
	}

	/** getter for LDAP Root Cause */
	public String getLdaprootCause() {
		return ldaprootCause;
	}

	/** getter for Error Level */
	public Level getLdapErrorLevel() {
		return ldapErrorLevel;
	}
	
	/** Constructor for the class that creates Logger instances for TDSAT and LDAP Logger.
	 *  The log file names, levels and console/file switches are read 
	 *  using the "TDSProperties" class.
	 * */
	protected TDSLogger(){
		///////////////////////////////////////////////////////////////
		// Code to create LDAP Logger
		///////////////////////////////////////////////////////////////		
		ldapLogger=Logger.getLogger("TLS_LDAPLIB_LOGGER");
		String temp=TDSProperties.getProperty("TLS_LDAPLIB_FILE_LOGGING", Boolean.FALSE.toString());
		ldapFileLoggingEnabled=Boolean.parseBoolean(temp);
		temp=TDSProperties.getProperty("TLS_LDAPLIB_CONSOLE_LOGGING", Boolean.FALSE.toString());
		ldapConsoleLoggingEnabled=Boolean.parseBoolean(temp);
		// Console output comes from the parent (root) logger's handlers, so the console switch is
		// applied by turning parent delegation on or off rather than by adding a console handler.
		ldapLogger.setUseParentHandlers(ldapConsoleLoggingEnabled);
		// getLogLevel tells the loggers apart by comparing with the static fields, so ldapLogger
		// must be assigned before this call.
		ldapLogger.setLevel(getLogLevel(ldapLogger));
		
		try {			
			if (ldapFileLoggingEnabled){
				// The file name falls back to "TLS_LDAPLIB.log"; ldapMessageAppend is false, so
				// the file is truncated each time a TDSLogger is constructed.
				ldapFileHandler = new FileHandler(TDSProperties.getProperty("TLS_LDAPLIB_LOG_FILE", "TLS_LDAPLIB.log"), ldapMessageAppend);
				TDSLogFormatter formatter = new TDSLogFormatter();
				ldapFileHandler.setFormatter(formatter);
				ldapLogger.addHandler(ldapFileHandler);
			}
		} catch (IOException e) {}

		///////////////////////////////////////////////////////////////
		// Code to create TDSAT Logger
		///////////////////////////////////////////////////////////////	
		tdsatLogger=Logger.getLogger("TDSAT_LOGGER");
		temp=TDSProperties.getProperty("TDSAT_FILE_LOGGING", Boolean.FALSE.toString());
		tdsatFileLoggingEnabled=Boolean.parseBoolean(temp);
		temp=TDSProperties.getProperty("TDSAT_CONSOLE_LOGGING", Boolean.FALSE.toString());
		tdsatConsoleLoggingEnabled=Boolean.parseBoolean(temp);
		tdsatLogger.setUseParentHandlers(tdsatConsoleLoggingEnabled);
		tdsatLogger.setLevel(getLogLevel(tdsatLogger));
		
		try {			
			if (tdsatFileLoggingEnabled){
				// When TDSAT_LOG_FILE is unset the file is named after the property key
				// "TDSAT_FILE_LOGGING", and it is overwritten because tdsatMessageAppend is false.
				tdsatFileHandler = new FileHandler(TDSProperties.getProperty("TDSAT_LOG_FILE", "TDSAT_FILE_LOGGING"), tdsatMessageAppend);
				TDSLogFormatter formatter = new TDSLogFormatter();
				tdsatFileHandler.setFormatter(formatter);
				tdsatLogger.addHandler(tdsatFileHandler);
			}
		} catch (IOException e) {}
	}

	/** Method used to log the Exceptions (RDS Messages and API Messages).
	 * This method handles the logging for LDAP Exceptions.
	 * @param e : An Instance of Exception.
	 * @param param : Parameter describing the value that caused the Exceptions.
	 * */
	public void LogExceptions(Exception e,Object param){
		// errorDetail starts as the exception message and is replaced in almost every branch;
		// branches that do not replace it keep this text.
		String errorDetail =e.getMessage();
		///////////////////////////////////////////////////////////////
		// Pattern Match with Regular Message
		///////////////////////////////////////////////////////////////
		if (e.getClass()==CommunicationException.class){
			errorDetail ="Unable to connect to LDAP server";
			// For connection and authentication failures a String param replaces the fixed detail
			// text; any other param type is ignored.
			if (param!=null && param instanceof String){
				errorDetail =param.toString();
			}
			
			ldaprootCause=getldapRootCause("CRRDB0002E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==AuthenticationException.class){
			errorDetail ="Unable to connect to LDAP server";
			if (param!=null && param instanceof String){
				errorDetail =param.toString();
			}
			ldaprootCause=getldapRootCause("CRRDB0049E");
			ldapErrorLevel=Level.SEVERE;
		
		}else if (e.getClass().getSuperclass()==TDSException.class){
			errorDetail ="RDS Exception";

			if (e.getClass()==TDSAccountExpiredException.class){
				ldaprootCause=getldapRootCause("CRRDB1001E");
				ldapErrorLevel=Level.SEVERE;
				
			}else if (e.getClass()==TDSInactiveUserException.class){
				ldaprootCause=getldapRootCause("CRRDB1002E");
				ldapErrorLevel=Level.SEVERE;
				
			}else if (e.getClass()==TDSInvalidCredentialsException.class){
				ldaprootCause=getldapRootCause("CRRDB0049E");
				ldapErrorLevel=Level.SEVERE;
				
			}else if (e.getClass()==TDSLogonNotPermittedException.class){
				ldaprootCause=getldapRootCause("CRRDB1003E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSNoSuchObjectException.class){
				ldaprootCause=getldapRootCause("CRRDB0032E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSParameterNullException.class){
				ldaprootCause=getldapRootCause("CRRDB0089E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSPasswordExpiredException.class){
				ldaprootCause=getldapRootCause("CRRDB1004E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSPasswordInHistoryException.class){
				ldaprootCause=getldapRootCause("CRRDB1005E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSPasswordLockOutException.class){
				ldaprootCause=getldapRootCause("CRRDB1007E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSPasswordResetException.class){
				ldaprootCause=getldapRootCause("CRRDB1006I");
				ldapErrorLevel=Level.INFO;
			}else if (e.getClass()==TDSPrivilegeException.class){
				ldaprootCause=getldapRootCause("CRRDB0050E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSSSONotEnabledException.class){
				ldaprootCause=getldapRootCause("CRRDB1008E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSUserLockedException.class){
				ldaprootCause=getldapRootCause("CRRDB1007E");
				ldapErrorLevel=Level.SEVERE;
			}else if (e.getClass()==TDSPasswordPolicyException.class){
				ldaprootCause=getldapRootCause("CRRDB1009E");
				ldapErrorLevel=Level.SEVERE;
			}else{
				ldaprootCause=getldapRootCause("CRRDB1000E");
				errorDetail =e.toString();
				ldapErrorLevel=Level.SEVERE;
				if (param!=null && param instanceof String){
					// The exception message is used as a MessageFormat pattern with the quoted
					// param as argument {0}; a message holding unbalanced braces makes format
					// throw IllegalArgumentException.
					errorDetail =MessageFormat.format(e.getMessage(), "'"+param.toString()+"'");
				}
			}
		}else if (e.getClass()==NameAlreadyBoundException.class){
			errorDetail="The specified User Logon Name already exists;";
			ldaprootCause=getldapRootCause("CRRDB0068E");
			ldapErrorLevel=Level.SEVERE;
			
			// Only group, user and partition params get a named message; anything else keeps the
			// generic "User Logon Name" text.
			if (param!=null){
				if (param instanceof TDSGroup){
					TDSGroup g=(TDSGroup)param;
					errorDetail="Group '"+g.getName()+"'"+" already exists. Create a group with different name.";
				}else if (param instanceof TDSUser){
					TDSUser u=(TDSUser)param;
					errorDetail="User '"+u.getName()+"'"+" already exists. Create a user with different name.";
				}else if (param instanceof TDSPartition){
					TDSPartition p=(TDSPartition)param;
					errorDetail="Partition '"+p.getName()+"'"+" already exists. Create a partition with different name";
				}
			}
		}else if (e.getClass()==InvalidAttributeValueException.class){
			InvalidAttributeValueException ae=(InvalidAttributeValueException)e;
			// Matching is done on the lower-cased message, so the patterns below must be lower
			// case; a null message throws NullPointerException here.
			String msg =ae.getMessage().toLowerCase();
			Pattern pattern = Pattern.compile("another entry");
			Matcher matcher = pattern.matcher(msg);
			if (matcher.find()){
				errorDetail="Another entry with the same Synergy User Name already exists.";
				ldaprootCause=getldapRootCause("CRRDB0068E");
				ldapErrorLevel=Level.SEVERE;
			}else{
				pattern = Pattern.compile("account locked");
			    matcher = pattern.matcher(msg);
			    // The locked-account case reports the same code as a locked user.
			    if (matcher.find()){
			    	errorDetail="Unable to connect to LDAP server.Reason : Password retry limit exceeded and the account has been locked.";
			    	ldaprootCause=getldapRootCause("CRRDB1007E");
			    	ldapErrorLevel=Level.SEVERE;
			    }else {
			    	pattern = Pattern.compile("in history");
				    matcher = pattern.matcher(msg);
				    if (matcher.find()){
				    	ldaprootCause=getldapRootCause("CRRDB1005E");
						ldapErrorLevel=Level.SEVERE;
					}else {
						pattern = Pattern.compile("too short");
					    matcher = pattern.matcher(msg);
					    
					    if (matcher.find()){
							ldaprootCause=getldapRootCause("CRRDB0019E");
							errorDetail="Password is Too Short, Does not comply with Password Policy";
							ldapErrorLevel=Level.SEVERE;
					    }
					    else{	
					    	// This fallback reports the generic naming-error code.
					    	ldaprootCause=getldapRootCause("CRRDB0080E");
					    	ldapErrorLevel=Level.SEVERE;
					    	errorDetail="Invalid Attribute Value Exception : "+msg;
					    }
							
					}
			    }

			}
			
		}else if (e.getClass()==NameNotFoundException.class){
			errorDetail="Object Not Found\n Remaining Name : "+((NameNotFoundException)e).getRemainingName();
			ldaprootCause=getldapRootCause("CRRDB0032E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==InvalidSearchFilterException.class){
			errorDetail="Invalid Search Filter \n User Name : "+((InvalidSearchFilterException)e).getRemainingName();
			ldaprootCause=getldapRootCause("CRRDB0087E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==NamingException.class){
			ldaprootCause=getldapRootCause("CRRDB0080E");
			ldapErrorLevel=Level.SEVERE;
			errorDetail=MessageFormat.format("Generic Exception : {0}   Generic Exception Message : {1}", new Object[]{e.getClass().getName(),e.getMessage()});
			
			// A "timeout" anywhere in the message overrides the generic naming-error code set just
			// above.
			String msg =e.getMessage().toLowerCase();
			Pattern pattern = Pattern.compile("timeout");
			Matcher matcher = pattern.matcher(msg);
			if (matcher.find()){
				errorDetail="Time out occoured while connecting to RDS Server";
				ldaprootCause=getldapRootCause("CRRDB0003E");
				ldapErrorLevel=Level.SEVERE;
				
			}

		}else if (e.getClass()==FileNotFoundException.class){
			errorDetail="Specified file path is not correct";
			ldaprootCause=getldapRootCause("CRRDB8000E");
			ldapErrorLevel=Level.SEVERE;
		
		}else if (e.getClass()==NullPointerException.class){
			errorDetail="Null Pointer Exception Occoured";
			ldaprootCause=getldapRootCause("CRRDB8001E");
			ldapErrorLevel=Level.SEVERE;
		
		}else if (e.getClass()==IOException.class){
			errorDetail="Input/Output Exception Occoured";
			ldaprootCause=getldapRootCause("CRRDB8002E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==ClassCastException.class){
			errorDetail="Specified Classes are not compatible";
			ldaprootCause=getldapRootCause("CRRDB8003E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==IndexOutOfBoundsException.class){
			errorDetail="Array Index Out of Bound Exception Occoured";
			ldaprootCause=getldapRootCause("CRRDB8004E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==NoSuchMethodException.class){
			errorDetail="Specified Method Not available";
			ldaprootCause=getldapRootCause("CRRDB8005E");
			ldapErrorLevel=Level.SEVERE;
		}else if (e.getClass()==NoSuchElementException.class){
			// NoSuchElementException is dropped silently: nothing is logged and the previous root
			// cause, level and aspect message stay as they were.
			return;
		}else{
			String name= e.getClass().getName().toString();
			errorDetail="Java Exception : "+name;
			ldaprootCause=getldapRootCause("CRRDB8006E");
			ldapErrorLevel=Level.SEVERE;
		}
		
		// Callers read this combined "code:text : detail" string through
		// getAspectExceptionMessage.
		aspectExceptionMessage=ldaprootCause + " : " + errorDetail;
		
		StringBuffer stackTrace = new StringBuffer();
		stackTrace.append(LINE_SEPARATOR+SEGMENT_SEPARATOR+LINE_SEPARATOR);
		stackTrace.append(ldaprootCause);
		stackTrace.append("---->");
		stackTrace.append(errorDetail);
		stackTrace.append(LINE_SEPARATOR);
		stackTrace.append(SEGMENT_SEPARATOR);
		stackTrace.append(LINE_SEPARATOR);
		
		TDSLogger tlsLogger = TDSLogger.getInstance();
		Logger logger = tlsLogger.getTLSLDAPLibLogger();
		
		// The same exception is logged only once in a row
		if (!e.equals(this.lastException)){
			lastException=e;
			// The level is read from the singleton, not this object; both match only when this
			// method is called on the singleton.
			logger.log(tlsLogger.getLdapErrorLevel(), stackTrace.toString());
			
			stackTrace=new StringBuffer();
			stackTrace.append("********************************************************************************************************************************************************************");
			StackTraceElement[] stackTraceEl=Thread.currentThread().getStackTrace();
			for (StackTraceElement se:stackTraceEl){
				stackTrace.append(LINE_SEPARATOR);
				stackTrace.append(se);
			}
			stackTrace.append(LINE_SEPARATOR);
			stackTrace.append("********************************************************************************************************************************************************************");
			// The trace is that of the calling thread at this point, not the exception's own
			// stack, and is written only when the LDAP logger level allows FINEST.
			logger.log(Level.FINEST,"Stack Trace : "+LINE_SEPARATOR+stackTrace.toString());
		}
	}

	/** Returns the Root Cause Error Message and Error code
	 * @param msgKey : A String message which represents the 'Key' in the properties file
	 * The RDS Messages are accessed using CurrentLocaleProperties.getString().
	 * */
	public String getldapRootCause(String msgKey){
		// When no localized text exists the bare key is returned; for example "CRRDB0032E" with
		// text "Object not found" gives "CRRDB0032E:Object not found".
		String errMsg=CurrentLocaleProperties.getString(msgKey);
		if (errMsg!=null && !errMsg.isEmpty()){
			msgKey=msgKey+":"+errMsg;
		}
		return msgKey;
	}

	
	/** Returns the Logging Level for the Logger 
	 * @param logger : Logger
	 * */
	private static Level getLogLevel(Logger logger){
		String LDAPLoggingLevel=null;
		Level loggerLevel=Level.OFF;
		
		if (logger!=null){
			// The logger is identified by comparing it with the static fields, so those fields
			// must be assigned before this is called; any other logger, or a null one, gets
			// Level.OFF.
			if (logger.equals(ldapLogger)){
				LDAPLoggingLevel=TDSProperties.getProperty("TLS_LDAPLIB_LOGGING_LEVEL", "OFF");
			}else if (logger.equals(tdsatLogger)){
				LDAPLoggingLevel=TDSProperties.getProperty("TDSAT_LOGGING_LEVEL", "OFF");
			}else if (logger.equals(migrationDebugLogger)){
				LDAPLoggingLevel=TDSProperties.getProperty("TDSMIGRATIONDEBUG_LOGGING_LEVEL", "OFF");
			}
		}
		
		// An unrecognised or empty level name also falls back to Level.OFF, so a misspelled level
		// property turns the logger off rather than failing.
		if (LDAPLoggingLevel!=null && !LDAPLoggingLevel.isEmpty()){
			if (LDAPLoggingLevel.equalsIgnoreCase("SEVERE")){
				loggerLevel=Level.SEVERE;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("WARNING")){
				loggerLevel=Level.WARNING;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("INFO")){
				loggerLevel=Level.INFO;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("CONFIG")){
				loggerLevel=Level.CONFIG;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("FINE")){
				loggerLevel=Level.FINE;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("FINER")){
				loggerLevel=Level.FINER;
			}else if (LDAPLoggingLevel.equalsIgnoreCase("FINEST")){
				loggerLevel=Level.FINEST;
			}
		}
		return loggerLevel;
	}
	

	/** Creates Migration Logger instances for various loggers aiding Migration 
	 * @param errorLogFile : A File Path to store the Migration Error messages.
	 * 
	 * */
	public static void createMigrationLogger(String errorLogFile){
		///////////////////////////////////////////////////////////////
		// Code to create the Migration Debug, Success and Failure Loggers
		///////////////////////////////////////////////////////////////		
		migrationDebugLogger=Logger.getLogger("TDSMIGRATIONDEBUG_LOGGER");
		migrationSuccessLogger=Logger.getLogger("TDSMIGRATIONSUCCESS_LOGGER");
		migrationFailureLogger=Logger.getLogger("TDSMIGRATIONFAILURE_LOGGER");

		String temp=TDSProperties.getProperty("TDSMIGRATIONDEBUG_CONSOLE_LOGGING", Boolean.FALSE.toString());
		migrationDebugConsoleLoggingEnabled=Boolean.parseBoolean(temp);
		temp=TDSProperties.getProperty("TDSMIGRATIONDEBUG_FILE_LOGGING", Boolean.FALSE.toString());
		migrationDebugFileLoggingEnabled=Boolean.parseBoolean(temp);
		migrationDebugLogger.setUseParentHandlers(migrationDebugConsoleLoggingEnabled);
		migrationDebugLogger.setLevel(getLogLevel(migrationDebugLogger));
		
		try {			
			if (migrationDebugFileLoggingEnabled){
				// Unlike the error file, the debug file is appended to because
				// migrationDebugMessageAppend starts true.
				migrationDebugFileHandler = new FileHandler(TDSProperties.getProperty("TDSMIGRATIONDEBUG_LOG_FILE", "TDSMIGRATIONDEBUG_FILE_LOGGING"), migrationDebugMessageAppend);
				TDSLogFormatter formatter = new TDSLogFormatter();
				migrationDebugFileHandler.setFormatter(formatter);
				migrationDebugLogger.addHandler(migrationDebugFileHandler);
				
				//If Migration Logging is set to Finest, then the logger will keep track of 
				//Successful Migrated users and will create a File of the users that are successfully migrated.
				if (migrationDebugLogger.getLevel()==Level.FINEST){
					migrationSuccessLogger.setLevel(migrationDebugLogger.getLevel());
					// Success and failure files are named by appending "Success.log" or
					// "Failure.log" to the debug log path and are always overwritten (append is
					// false), unlike the debug file.
					migrationSuccessFileHandler=new FileHandler(TDSProperties.getProperty("TDSMIGRATIONDEBUG_LOG_FILE", "TDSMIGRATIONDEBUG_FILE_LOGGING")+"Success.log", false);
					TDSMig_Succ_Fail_LogFormatter formatter1=new TDSMig_Succ_Fail_LogFormatter();
					migrationSuccessFileHandler.setFormatter(formatter1);
					migrationSuccessLogger.addHandler(migrationSuccessFileHandler);
				}
				
				//Users that failed to migrate will be stored in this file.
				migrationFailureLogger.setLevel(migrationDebugLogger.getLevel());
				migrationFailureFileHandler=new FileHandler(TDSProperties.getProperty("TDSMIGRATIONDEBUG_LOG_FILE", "TDSMIGRATIONDEBUG_FILE_LOGGING")+"Failure.log", false);
				TDSMig_Succ_Fail_LogFormatter formatter1=new TDSMig_Succ_Fail_LogFormatter();
				migrationFailureFileHandler.setFormatter(formatter1);
				migrationFailureLogger.addHandler(migrationFailureFileHandler);
			}
		} catch (IOException e) {}

		///////////////////////////////////////////////////////////////
		// Code to create the Migration Error Logger
		///////////////////////////////////////////////////////////////	
		migrationErrorLogger=Logger.getLogger("TDSMIGRATIONERROR_LOGGER");
		// Level.ALL plus no parent handlers below means every error record reaches only the file
		// given by errorLogFile.
		migrationErrorLogger.setLevel(Level.ALL);

		try {			
				// The append flag is read when the handler is created, so
				// setErrorMessageAppendLogAttribute only takes effect if called before this
				// method.
				migrationErrorFileHandler = new FileHandler(errorLogFile, migrationErrorMessageAppend);
				TDSLogFormatter formatter = new TDSLogFormatter();
				migrationErrorFileHandler.setFormatter(formatter);
				migrationErrorLogger.addHandler(migrationErrorFileHandler);
				
				//Messages of this logger are not passed on to the handlers of the 
				//parent (root) logger; they only go to the 'Migration Error Message Log File'.
				migrationErrorLogger.setUseParentHandlers(false);	
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/** Creates a single instance of TDSLogger and returns the same. If there is no instance, 
	 * it creates a single instance of TDSLogger and return the same.
	 * 
	 * */
	public static TDSLogger getInstance(){
		// Lazy creation is not synchronized; two threads calling this at once could each run the
		// constructor, and the second would re-read properties and add a second file handler to
		// the same named loggers.
		if (tdsLoggerInstance==null){
			tdsLoggerInstance=new TDSLogger();
		}
		return tdsLoggerInstance;
	}
	
	/** Returns the TDSAT Logger instance */
	public Logger getTDSATLogger(){
		return tdsatLogger;
	}

	/** Returns the LDAP Logger instance */
	public Logger getTLSLDAPLibLogger(){
		return ldapLogger;
	}

	/** Returns the MigrationDebug Logger instance */
	public Logger getMigrationDebugLogger(){
		return migrationDebugLogger;
	}

	/** Returns the MigrationError Logger instance */
	public Logger getMigrationErrorLogger(){
		return migrationErrorLogger;
	}
	
	/** Stops Migration Error Logging by removing the handlers that aid in logging */
	public static void closeMigrationErrorLogging(){
		// Handlers are closed here, but the static fields keep the closed handlers; a later
		// createMigrationLogger call replaces them.
		if (migrationErrorFileHandler!=null){
			migrationErrorLogger.removeHandler(migrationErrorFileHandler);
			migrationErrorFileHandler.close();
		}
		
		// The LDAP and TDSAT file handlers are not touched here; only the migration handlers are
		// closed.
		if(migrationDebugFileHandler!=null){
			migrationDebugLogger.removeHandler(migrationDebugFileHandler);
			migrationDebugFileHandler.close();
		}
		
		if(migrationSuccessFileHandler!=null){
			migrationSuccessLogger.removeHandler(migrationSuccessFileHandler);
			migrationSuccessFileHandler.close();
		}
		
		if(migrationFailureFileHandler!=null){
			migrationFailureLogger.removeHandler(migrationFailureFileHandler);
			migrationFailureFileHandler.close();
		}
	}
	
	/** Sets the value of 'migrationErrorMessageAppend'
	 * @param value : The boolean value that will be set to 'migrationErrorMessageAppend'
	 * */
	public void setErrorMessageAppendLogAttribute(boolean value){
		TDSLogger.migrationErrorMessageAppend=value;
	}
	
	/** This method returns the value of 'migrationErrorMessageAppend' */
	public boolean getErrorMessageAppendLogAttribute(){
		return migrationErrorMessageAppend;
	}
	
	/**Main Method **/
	public static void main(String[] args) {
		try {
			TDSLogger tdsLogger=TDSLogger.getInstance();
			Logger logger=tdsLogger.getTLSLDAPLibLogger();
			logger.info("LDAP Logging Enabled...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A method that will be invoked from the Migration Service Objects to log the users 
	 * that were failed to migrate.
	 * @param user : User for whom the migration failed.
	 * */
	public void LogMigrationFailureRecord(TDSUser user) {
		// Requires createMigrationLogger to have run first, otherwise the migration logger fields
		// are null.
		migrationFailureLogger.log(migrationDebugLogger.getLevel(),"Migration Failed for User : " + user.getDN());
	}

	/** A method that will be invoked from the Migration Service Objects to log the groups 
	 * that were failed to migrate.
	 * @param group : Group for whom the migration failed.
	 * */	
	public void LogMigrationFailureRecord(TDSGroup group) {
		migrationFailureLogger.log(migrationDebugLogger.getLevel(),"Migration Failed for Group : " + group.getDN());
	}

	/** A method that will be invoked from the Migration Service Objects to log the groups 
	 * that were successfully migrated.
	 * @param group : Group for whom the migration is succeed.
	 * */	
	public void LogMigrationSuccessRecord(TDSGroup group) {
		// Without FINEST the success logger has no file handler, so the record is skipped here
		// instead of going to its parents.
		if (migrationDebugLogger.getLevel()==Level.FINEST){
			migrationSuccessLogger.log(Level.FINEST,"Successfully Migrated : " + group.getDN());
		}
	}

	/** A method that will be invoked from the Migration Service Objects to log the users 
	 * that were successfully migrated.
	 * @param user : User for whom the migration is succeed.
	 */		
	public void LogMigrationSuccessRecord(TDSUser user) {
		if (migrationDebugLogger.getLevel()==Level.FINEST){
			migrationSuccessLogger.log(Level.FINEST, "Successfully Migrated : " + user.getDN());
		}
	}

	/** Prints the custom filters, if any supplied. */
	public void printFilters(String filterType,String filter){
		if (filter==null){
			filter="No Filter Supplied";
		}
		// Index 2 of the current thread's stack is the caller of this method, since index 0 is
		// getStackTrace and index 1 is printFilters.
		if (ldapLogger.getLevel()==Level.FINE){
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			ldapLogger.log(Level.FINE,"Printing below Filter from "+stackTraceElements[2].getClassName()+"::"+stackTraceElements[2].getMethodName());
		}
		// This is logged at FINE, so it appears when the LDAP level is FINE or finer; the caller
		// line above appears only at exactly FINE.
		ldapLogger.log(Level.FINE,"Rational Directory Administrator "+filterType+" Filter : "+filter);
	}

	private static final String LINE_SEPARATOR=	"\n";
	private static final String SEGMENT_SEPARATOR="##########################################################################################";
}
