/*
 * Reads and edits a plain-text license options file, and asks a license server which features it
 * serves. The path of the options file comes from TDSManager for a given LDAP context. Each line
 * the code uses has four whitespace-separated tokens: INCLUDE or EXCLUDE, a feature name, an
 * entity keyword and an entity name. updateLicenseEntries flips a keyword in place or appends a
 * line, and getLicenseFeatures filters lines by feature or entity name. setCVDConfig must run
 * before getFeaturesList, which returns an empty vector otherwise.
 */
package com.torlavex.tds.engine.ldap.jndi.licensing;

import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.VendorInfo;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.logger.TDSLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class TDSLicenseManager 
{
	/**
	 * Each instance takes the library logger from the TDSLogger singleton when it is built.
	 */
	Logger _log = TDSLogger.getInstance().getTLSLDAPLibLogger();
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static TDSLicenseManager _instance = null;
	/**
	 * Holds the license server address as "port@host" once setCVDConfig runs, and stays null until
	 * then. getFeaturesList reads it.
	 */
	private static String _cvdConfig =null;
	 public static TDSLicenseManager getInstance()
	    {
	    	// Locking on the class object means that concurrent first calls build only one
	    	// instance.
	    	synchronized(TDSLicenseManager.class)
	    	{
	    		if (_instance == null)
	    		{
	    			_instance = new TDSLicenseManager();
	    		}
	    	}
	    	
	    	return _instance;
	    }
	 
	 /**
	  * The private constructor leaves getInstance as the only way to get an instance.
	  */
	 private TDSLicenseManager(){}

	
	/*
	 * @param LdapContext : ctx
	 * @param Vector<TDSLicenseOptionFileEntry> : vecLicenseOptions
	*/
    public synchronized void updateLicenseEntries(LdapContext ctx, Vector<TDSLicenseOptionFileEntry> vecLicenseOptions) throws TDSException
    {
               
        // Both arguments are checked before any file is opened, so a bad call never touches the
        // options file.
        if (ctx == null)
            throw new TDSException("Invalid session");
        
        if (vecLicenseOptions == null)
            throw new TDSException("Undefined license options vector");
            
        RandomAccessFile input = null;
        String line = null;
        StringTokenizer st   = null;
        // Holds the byte offset where the line just read began, so the code can seek back to that
        // line's keyword or to the append position.
        long fpointer = -1;

        try    
        {
        	
        	// Each requested entry gets its own full pass over the file, which is reopened each
        	// time, so later entries see lines written for earlier ones.
        	for(int vecCount = 0; vecCount < vecLicenseOptions.size(); vecCount++ )
        	{
	            boolean isEntryExists = false;
	            /*
	             * Getting each software option entry from the vector
	             */
	            TDSLicenseOptionFileEntry licenseOptionEntry = null;
	            licenseOptionEntry = (TDSLicenseOptionFileEntry)vecLicenseOptions.get(vecCount);
	            /*
	             *  Getting each attribute of the software option entry
	             */
	            String featureName = licenseOptionEntry.getFeatureName(); 
	            String entityKeyword = licenseOptionEntry.getEntityKeyword();
	            String entityName = licenseOptionEntry.getEntityName();
	            boolean keywordStatus = licenseOptionEntry.getAccessString();
	            String optionKeyword = "";
	                
	            if (keywordStatus == true)
	                optionKeyword = "INCLUDE";
	            else
	                optionKeyword  = "EXCLUDE";
	                
	            // Closes the handle left over from the previous entry's pass before opening a new
	            // one.
	            if (input != null)
	                input.close();
	            // In "rw" mode RandomAccessFile creates the file if it is absent, so a missing
	            // options file starts empty and simply receives appended lines.
	            input =  new RandomAccessFile(new File (TDSManager.getInstance().getLicenseOptionsFilePath(ctx)),"rw");
	            fpointer = input.getFilePointer();
	            _log.info("File Pointer : " + input.getFilePointer());
	                
	                /*
	                  * If file not empty read each line of the options file
	                  */
	                while((line = input.readLine()) != null)
	                {
	                    // StringTokenizer splits on whitespace. Lines with any other token count,
	                    // such as blank lines, are not parsed, but they still advance fpointer.
	                    st = new StringTokenizer(line);
	                    
	                    /*
	                     *  If each line has four words a feature entry exists
	                     */
	                    if (st.countTokens() == 4)
	                    {
	                        boolean tempStatus = false;
	                        // Any first token other than INCLUDE, in any case, is read as EXCLUDE.
	                        String optKeyword = st.nextToken();
	                        if (optKeyword.equalsIgnoreCase("INCLUDE"))
	                            tempStatus = true;
	                            
	                        TDSLicenseOptionFileEntry tempLicenseOptionEntry = new TDSLicenseOptionFileEntry(tempStatus,st.nextToken(),st.nextToken(),st.nextToken());
	                            
	                        /*
	                         *  Getting each attribute of the temporary software option entry
	                         */
	                        String tempFeatureName = tempLicenseOptionEntry.getFeatureName();
	                        String EntityKeyword = tempLicenseOptionEntry.getEntityKeyword();
	                        String entName = tempLicenseOptionEntry.getEntityName();
	                        boolean optKeywordStatus = tempLicenseOptionEntry.getAccessString();
	                        // The keyword text is rebuilt from the parsed flag, so a lowercase
	                        // "include" in the file compares equal to "INCLUDE".
	                        String tempOptKeyword = "";
	                        if (optKeywordStatus == true)
	                            tempOptKeyword = "INCLUDE";
	                        else
	                           tempOptKeyword = "EXCLUDE";
	                            /*
	                             *	If feature name and entity keyword and entity name exist 
	                             *	then make the keyword INCLUDE/EXCLUDE according to 
	                             * 	the value set by the user 
	                             */
	                        if ((featureName.equalsIgnoreCase(tempFeatureName)) &&
	                        	(entityKeyword.equalsIgnoreCase(EntityKeyword)) &&
	                        	(entityName.equalsIgnoreCase(entName)))
	                        {
	                            // A line is the same entry when feature, entity keyword and entity
	                            // name all match, ignoring case; the access keyword is left out of
	                            // the match.
	                            isEntryExists = true;
	                            // The bytes are overwritten only when the keyword differs. INCLUDE
	                            // and EXCLUDE both have seven letters, so the line keeps its
	                            // length and the following lines do not move.
	                            if(!optionKeyword.equalsIgnoreCase(tempOptKeyword))
	                            {
	                                /*
	                                 *  Skip leading blanks and position on the keyword to overwrite it in place
	                                 */
	                                for(int idx=0; idx < line.length(); idx++)
	                                {
	                                    _log.info("BYTE : " + (byte)line.charAt(idx) + " char: " + line.charAt(idx) + "  FPOINTER :" +input.getFilePointer());
	                                    // Characters 32 (space) and 9 (tab) are skipped. For
	                                    // example, with "  EXCLUDE DOORS USER userA" starting at
	                                    // offset 100, idx 2 is the first letter, so the seek goes
	                                    // to 102 and INCLUDE replaces bytes 102 to 108.
	                                    if ((line.charAt(idx) != 32) && (line.charAt(idx) != 9))
	                                    {
	                                		input.seek(fpointer + idx);
	                                		break;
	                                    }
	                                }
	                                // The write leaves the pointer just after the keyword. The
	                                // next readLine then returns the rest of the same line, which
	                                // has three tokens and is passed over.
	                                input.write(optionKeyword.getBytes());
	                            }
	                        }
	                        /*
	                         *	If feature name, entity keyword, keyword and entity name are all the same 
	                         * 	then the entry already exists 
	                         */
	                        else if (((featureName.equalsIgnoreCase(tempFeatureName)) &&
	                                  (entityKeyword.equalsIgnoreCase(EntityKeyword))) &&
	                                  (optionKeyword.equalsIgnoreCase(tempOptKeyword)) &&
	                                  (entityName.equalsIgnoreCase(entName)))
	                        {
	                            isEntryExists = true;
	                        }
	                        _log.info("LINE : " + line);
	                    // END OF LICENSE OPTIONS FILE ENTRY
	                    }
	                    _log.info("File Pointer : " + input.getFilePointer());
	                    // After each read this is the offset of the next line, and after the last
	                    // line it is the file length.
	                    fpointer = input.getFilePointer();
	                // END OF LICENSE OPTIONS FILE
	                }
	                /*
	                 *	If the entry does not exist 
	                 * 	then append it with the keyword INCLUDE/EXCLUDE according to 
	                 * 	the value set by the user 
	                 */
	                if ((isEntryExists == false))
	                {
	                    // An empty file gets the line at offset 0. Otherwise the write starts one
	                    // byte before the end: in a 50-byte file it begins at 49, so the first
	                    // character of the new text takes the place of the final byte.
	                    if (fpointer == 0)
	                        input.seek(fpointer);
	                    else
	                        input.seek(fpointer -1);
	                    // The token order here is the order that both parsers read back. The line
	                    // ends with CRLF, and getBytes uses the platform default charset.
	                    input.write((optionKeyword + " " + featureName + " " + entityKeyword + " " + entityName+"\r\n").getBytes());
	                    isEntryExists = true;
	                }
	         // END OF SOFTWARE OPTIONS VECTOR
	        } 
        }
        catch( FileNotFoundException e )
        {
            // File errors are logged and rethrown wrapped as TDSException, so callers deal with
            // one checked type.
            _log.info("FileNotFoundException: " + e.getMessage());
            throw new TDSException(e);
        }
        catch( IOException e )
        {
            _log.info("IOException: " + e.getMessage());
            throw new TDSException(e);
        }
        finally
        {
            // A failure while closing is also wrapped; if it happens while another exception is in
            // flight, Java lets the close failure replace it.
            try
            {
                if( input != null )
                    input.close();
            }
            catch( IOException e )
            {
                _log.info("IOException: " + e.getMessage());
                throw new TDSException(e);
            }
        }
    }
    
    
    /*
     * Returns a list of software options matching the feature name or the entity name
     */
	/*
	 * @param LdapContext : ctx
	 * @param int : loginType
	 * @param String : loginName
	*/
    public synchronized Vector<TDSLicenseOptionFileEntry> getLicenseFeatures(LdapContext ctx,int loginType,String loginName) throws TDSException
    {
        
        // Returns every four-token line whose feature name (loginType 0) or entity name (any other
        // type) equals loginName, ignoring case, in file order.
        if (ctx == null)
            throw new TDSException("Invalid session");

        Vector<TDSLicenseOptionFileEntry> vecLicenseOptions = new Vector<TDSLicenseOptionFileEntry>();
        RandomAccessFile input = null;
        String line = ""; 
        String attributeVal = "";

        try
        {
            // An empty or null name is rejected with a message picked by loginType. Types other
            // than 0 and 1 get an empty message.
            if (loginName == null || loginName.equals(""))
            {
            	String errorMsg = "";
            	switch(loginType)
            	{
            		case 0:
            			{
            				errorMsg = "Invalid user attribute.Input a valid License feature name";
            				break;
            			}
            		case 1:
            			{
            				errorMsg = "Invalid user attribute.Input a valid OS Logon Name/UNIX Logon Name attribute";
            				break;
            			}
            	}
                throw new TDSException(errorMsg);
            }
                
            // This opens in "rw" mode as well, so reading a missing file creates it and returns an
            // empty vector.
            input =  new RandomAccessFile(new File (TDSManager.getInstance().getLicenseOptionsFilePath(ctx)),"rw");
            _log.info("File Pointer : " + input.getFilePointer());           
        	while((line = input.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line);
                if (st.countTokens() == 4)
                {	
                    boolean keywordStatus = false;
                    String licenseKeyword = st.nextToken();	
                    if (licenseKeyword.equalsIgnoreCase("INCLUDE"))
                        keywordStatus = true;
                    TDSLicenseOptionFileEntry licenseOptionEntry = new TDSLicenseOptionFileEntry(keywordStatus,st.nextToken(),st.nextToken(),st.nextToken());
                    String featureName = licenseOptionEntry.getFeatureName();
                    String	entityName = licenseOptionEntry.getEntityName();
                    // For example, loginType 1 with loginName "userA" collects both a DOORS line
                    // and a Documentor line for userA, since only the entity name is compared.
                    switch(loginType)
                	{
                		case 0:
                			{
                				attributeVal = featureName;
                				break;
                			}
                		case 1:
                			{
                				attributeVal = entityName;
                				break;
                			}
                		default:
                			{
                				attributeVal = entityName;
                				break;
                			}
                	}
                    if (attributeVal.equalsIgnoreCase(loginName))
                    {
                        vecLicenseOptions.add(licenseOptionEntry);
                    }
                }
            } 
        }
        catch( FileNotFoundException e )
        {
            _log.info("File not found :" +e.getMessage());
            throw new TDSException(e);		
        }
        catch( IOException e )
        {
        	_log.info("IOEXception :" +e.getMessage());
            throw new TDSException(e);
        }
        catch( TDSException e )
        {
            _log.info("TDSEXception :" +e.getMessage());
            throw e;
        }   
        finally
        {
            try
            {
                if( input != null )
                    input.close();
            }
            catch( IOException e )
            {
                _log.info("IOException: " + e.getMessage());
                throw new TDSException(e);
            }
        }

        // An empty vector means no line matched, not an error.
        return vecLicenseOptions;
    }
	
	/**
	 * Stores the server address as port@host; for example, 19353 and "tds-server.example" give
	 * "19353@tds-server.example". The field is static and stays in effect for later
	 * getFeaturesList calls.
	 */
	public synchronized void setCVDConfig(String vendorDaemonHost,int port) throws TDSException
	{			
			if(vendorDaemonHost == null || vendorDaemonHost.length() == 0)
				throw new TDSException("Invalid license deamon name");
			// Only zero is rejected; other port values are accepted as given.
			if (port == 0)
				throw new TDSException("No port for license deamon");
		
		_cvdConfig = port + "@" +  vendorDaemonHost;
	}
		
	/**
	 * Builds a LicenseSource from the stored address, lists the features of the vendor that
	 * TDSCVDLicenseInfo names, and marks a feature user based if any of its detail records is user
	 * based.
	 */
	public synchronized Vector<TDSCVDFeatureObject> getFeaturesList() throws TDSException
	{
		LicenseSource  m_configLicense=null;
		InputStream m_userCsvdFile =null;
		VendorInfo m_userVendorInfo=null;
		
		
		
		try
		{
			Vector<TDSCVDFeatureObject> featureList=new Vector<TDSCVDFeatureObject>();
			m_userVendorInfo = new TDSCVDLicenseInfo();
			// Without a prior setCVDConfig the server is never contacted and the empty list is
			// returned.
			if(_cvdConfig != null){
				// The input stream argument is still null when it is passed here.
				m_configLicense = LicenseSource.createLicenseSource(_cvdConfig,m_userVendorInfo,m_userCsvdFile); 
				
				String[] superFeatureList= m_configLicense.getFeatureList(m_userVendorInfo.getVendorName());
				         for(int count=0;count < superFeatureList.length; count++)
				         {
				        	TDSCVDFeatureObject currFeature=new TDSCVDFeatureObject(superFeatureList[count],false);
							Feature[] featureDetails = m_configLicense.getFeatureDetails(superFeatureList[count]);
							
							if(featureDetails != null)
							{
								for(int count1=0;count1 < featureDetails.length; count1++)
								{
									// The flag only ever goes from false to true, so one
									// user-based record among several is enough.
									if(featureDetails[count1].isUserBased())
										currFeature.setUserBased(true);
								}
							}
							
							featureList.add(currFeature);
				         }
			}
				
			return featureList;
		}
		catch(FlexlmException ex)
		{
			_log.info(ex.getMessage());
			// Only the message is carried into the TDSException; the original exception object is
			// not attached.
			throw new TDSException(ex.getMessage());
		}
        catch (Exception e)
        {
        	_log.info(e.getMessage());
            throw new TDSException(e.getMessage());
        }
	}
	
	/**
	 * Runs the flow end to end. It sets the config location property and initializes the client
	 * library before asking for a context, because the later calls need that context.
	 */
	public static void main(String a[])
	{
		try
		{
			System.setProperty("com.torlavex.tds.configfile.location","E:\\WebTDA_WorkArea\\TDS_PROJECT\\src\\com\\telelogic\\tds\\config");
			TDSManager tdsMgr = TDSManager.getInstance();
	        tdsMgr.initClientLib();
	
	        LdapContext ctx = tdsMgr.getTDSContext("tds-server.example", 1389,"tdsadmin","<password>", new TLSClient_Info(),"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",false);
	        // The options file path is stored against this context, and the update below reads it
	        // back through the same context.
	        tdsMgr.setLicenseOptionsFilePath(ctx,"e:\\WebTDA_WorkArea\\telelogic.opt");
	        Vector<TDSLicenseOptionFileEntry> vecLicenseOptions = new Vector<TDSLicenseOptionFileEntry>();
	        // userA appears here under DOORS with EXCLUDE and again below under Documentor with
	        // INCLUDE; different feature names make these two separate file lines.
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(false,"DOORS","USER","userA"));
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(true,"Documentor","USER","userB"));
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(true,"DOORS","USER","userC"));
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(true,"DOORS","USER","userD"));
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(true,"Documentor","USER","userE"));
	        vecLicenseOptions.add(new TDSLicenseOptionFileEntry(true,"Documentor","USER","userA"));
	        TDSLicenseManager.getInstance().updateLicenseEntries(ctx,vecLicenseOptions);
	        
	        TDSLicenseManager.getInstance().setCVDConfig("tds-server.example", 19353);
	        Vector<TDSCVDFeatureObject> featureList =TDSLicenseManager.getInstance().getFeaturesList();
	        for(int count=0; count<featureList.size();count++)
	        {
	        	System.out.println("Feature is "+featureList.get(count).getFeatureName()+" with user based = "+featureList.get(count).isUserBased());
	        }
	        		
	        // Teardown runs in reverse order: the context is released before the client library is
	        // uninitialized.
	        tdsMgr.releaseTDSContext(ctx);
	        tdsMgr.uninitializeClientLib();
	        
		}
		catch(TDSException tdsex)
		{
			
		}
		catch(NamingException ne)
		{
			
		}
	}
 
}
