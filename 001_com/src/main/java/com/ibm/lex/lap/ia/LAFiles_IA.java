/*
 * Installs license agreement text files into a folder under the installation directory, and
 * removes them on uninstall, as an installer custom code action. install asks the LASystem built
 * by LASystemFactory for its locale keys. For each locale it finds the LA_ and LI_ sources with
 * getLicenseFile, joins them with getTextLines, and writes one file with doWriteLicenseDirectly in
 * that locale's encoding, retrying with "Unicode" if that fails. Two optional files are then
 * copied the same way. On AIX, when /usr/sbin/inulag exists and the product id and description are
 * non-blank, the folder is registered with inulag after writing and unregistered after deletion.
 */
package com.ibm.lex.lap.ia;

import com.ibm.lex.lap.system.LASystem;
import com.ibm.lex.lap.system.LASystemFactory;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This InstallAnywhere Custom Code Action is used
* to install license agreement files.
*/

public class LAFiles_IA extends com.zerog.ia.api.pub.CustomCodeAction
{
	private static final String copyright_notice =
		"Licensed Materials - Property of ACME (c) Copyright ACME Corp. 2006. 2008. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with ACME Corp.";

	/**
	 * Scratch state for install's locale loop: each pass overwrites all four fields, so after
	 * install they hold the values from the last locale processed.
	 */
	String laTargetPath = null;
	Locale localeKey = null;
	String fileEncoding = null;
	String laFileName = null;
	
   private String getTextLines( InstallerProxy installer, Locale localeKey) throws IOException
   {
      Debug.println("In getTextLines, Locale: " + localeKey.toString() );
      // For a locale such as en_US the two source names are "LA_en_US" and "LI_en_US"; the LA text
      // comes first, then a line separator, then the LI text.
      final String laProperties = "LA_" + localeKey.toString();
      final String lIProperties = "LI_" + localeKey.toString();
      
      StringBuffer concatenatedText = null;
      String license = null;
      URL laPropertiesURL = null, liPropertiesURL = null;

      try{
      laPropertiesURL = getLicenseFile(installer, laProperties);
      // A missing source does not raise an error; the message text is returned instead and install
      // writes it as the content of that locale's file.
      if( laPropertiesURL == null ){
    	  license = new StringBuffer("Missing license file : ") .append(laProperties).toString();
    	  return license;
      }
      concatenatedText = new StringBuffer(getTextLines(laPropertiesURL));
      // The LI source is looked up only after the LA text has been read, so a missing LA source
      // returns early without checking LI.
      liPropertiesURL = getLicenseFile(installer, lIProperties);
      if( liPropertiesURL == null ){
    	  license = new StringBuffer("Missing license file : ") .append(lIProperties).toString();
    	  return license;
      }
      concatenatedText.append( System.getProperty( "line.separator" ));
      concatenatedText.append( getTextLines( liPropertiesURL ));
      return concatenatedText.toString();
      }catch (Exception e){
	    	  license = new StringBuffer("License text could not be loaded - ") .append(e.toString()).toString();
    		  return license;
      }
      
   }


   
   /**
    * Reads the whole resource into memory in 1024-byte chunks, then decodes it with the "Unicode"
    * charset and rebuilds the text line by line. Each line, including the last, is followed by the
    * platform line separator, so the original line endings are normalized. An empty resource
    * yields "".
    */
   private String getTextLines( URL url ) throws IOException {
      int k;   String lineBreak;   byte[] bytes = null;
      BufferedReader br = null;	Vector v = null;	   InputStream is = null;
      ByteArrayInputStream bis = null;

      Debug.println("LAP opening URL="+url.getPath());
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      StringBuffer filecontent = new StringBuffer("");
      is = url.openStream();
      if( is != null ) {
          byte[] buffer = new byte[1024];
          int len;
          while((len = is.read(buffer)) > 0) bos.write(buffer, 0, len);
		  is.close();          bytes = bos.toByteArray();
          if( bytes != null ) {
			  bis = new ByteArrayInputStream(bytes);
			  // Decoding happens only after the raw bytes are fully buffered and the source stream
			  // is closed, so the reader works from the in-memory copy.
			  br = new BufferedReader(
			  new InputStreamReader(
			  bis,"Unicode"));
			  v = new Vector(1);
			  while( br.ready() ) v.addElement( br.readLine() );
		  bis.close();br.close(); bytes = null;
		  v.trimToSize();	
			  for( k=0; k<v.size(); k++ ){
				 filecontent.append( (String) v.elementAt(k) ); 
		         lineBreak = System.getProperty("line.separator");
		         filecontent.append( lineBreak );
			  }
          }
	  }
	  return filecontent.toString();
   } //end of getTextLines
   
   //+++///////////////////////////////////////////////////////////

	public void doWriteLicenseDirectly( String content, String targetFileName, String encode ) throws IOException {
		 
		   BufferedWriter bw = null;
	 
		   // The encoding name goes straight to OutputStreamWriter; a name the JRE does not
		   // support throws here, which lets install catch it and retry with "Unicode".
		   final String outEncode = encode;
		   int k = 0;
	        bw = new BufferedWriter(
		        new OutputStreamWriter(
		            new FileOutputStream(new File(targetFileName)),
		            		outEncode));
	    	Debug.println("writing license text to-"+targetFileName);
	    	// Closing the writer flushes the buffered characters to disk. Without the close the
	    	// file could be left empty or truncated.
	    	bw.write(content.toCharArray());	   	bw.close();
	  }
	
	////////////////////////////////////////////////////////////////////
	
	 public void install(InstallerProxy installerProxy) throws InstallException {

		String targetLicenseFileLocation 	= null;
		File laTargetDir 				= null;
		File[] createdDirectories 	= null;

		// These names are read as license sources and written as "<name>.txt" beside the
		// per-locale files. They are optional: a missing source or empty content is skipped
		// without setting the failure flag.
		String[] optionalFiles = {"non_ibm_license", "notices"};
		int j;

		Enumeration keys;
		boolean failFlag = false;
		final String OSNAME = System.getProperty("os.name");
		final File INULAG = new File("/usr/sbin/inulag");		
		boolean aix;
		
		try 
		{
			// Registration is attempted only on AIX when inulag is present and both product values
			// are non-blank. If substitute returns null, the method call throws
			// NullPointerException, which the catch turns into false.
			aix = (OSNAME.equalsIgnoreCase("AIX") &&
					INULAG.exists() &&
					getProductId(installerProxy).equals(null) == false &&
					getProductDescription(installerProxy).equals(null) == false &&
					getProductId(installerProxy).trim().length() > 0 &&
					getProductDescription(installerProxy).trim().length() > 0 )? true : false;
		} catch (NullPointerException npe) {
			aix = false;
		}

		targetLicenseFileLocation = null;
	    String instdir = installerProxy.substitute("$USER_INSTALL_DIR$");
	    Debug.println("Got user install dir as-"+instdir);
	    try {
	    	// The target folder is the install directory plus the configured folder name, for
	    	// example "<install dir>/license" when the variable is unset.
	    	laTargetDir = new File(instdir + File.separator +
	  					  getTargetLicenseFolderToAppend(installerProxy));
	        if (!laTargetDir.exists()){
	          // Only missing path segments are created; if the folder already exists, nothing is
	          // created.
	          createdDirectories = doCreateDirectory(laTargetDir.getAbsolutePath());
	          for (int z = 0; z < createdDirectories.length; z++) {
	          }
	        }
		    LASystem la = LASystemFactory.createLASystem();
	  		keys = la.getLocaleKeys();
	  
		    boolean unicodeFlag=false;
		    while (keys.hasMoreElements()) {
		          localeKey = (Locale)keys.nextElement();
		          fileEncoding = la.getEncoding(localeKey);
		   	      // The naming differs by platform. For Locale fr_CA, AIX gives "LA_fr_CA.txt" to
		   	      // match the LA_ pattern passed to inulag. Elsewhere it gives "French_CA.txt",
		   	      // and a locale with no country such as de gives "German.txt".
		   	      if (aix) {
		   	    	  laFileName = "LA_" + localeKey.getLanguage();
		   	      } else {
		   	    	  laFileName = localeKey.getDisplayLanguage(Locale.ENGLISH).trim();
		   	      }
		          if (localeKey.getCountry().equals(""))
		              laTargetPath = laTargetDir + File.separator + laFileName + ".txt" ;
		          else
			          laTargetPath = laTargetDir +
				          File.separator + laFileName + "_" +
				          localeKey.getCountry() + ".txt";
		    	  String fileData;
		           if(unicodeFlag)
		        	   fileData=getTextLines(installerProxy, localeKey);
		           else
		        	   fileData=getTextLines(installerProxy, localeKey);	        	   
			      try {
			          Debug.println("writing-"+laTargetPath);
			          Debug.println("using  -"+fileEncoding);
			   	      doWriteLicenseDirectly( fileData,
				          				  laTargetPath,
				          				  fileEncoding);
			  	     } catch( Exception e1 ) {
						 Debug.printException( e1 );
						 // The first write uses the encoding LASystem reports for the locale. If
						 // it fails, the same text is written again with "Unicode". Only a second
						 // failure sets failFlag, which later triggers the notice.
						 try	
							  {
							 	Debug.println("trying again, writing-"+laTargetPath);
								Debug.println("trying again, using  -"+fileEncoding);
							doWriteLicenseDirectly( fileData,
								laTargetPath,
								"Unicode");
							  }
						 catch( Exception e2 ) {
								e2.printStackTrace(); failFlag = true;
								}
					 }
		    } // end of locale loop
		   
		    for( j=0; j < optionalFiles.length; j++ ) {
				try{
				laTargetPath = laTargetDir + File.separator + optionalFiles[j] + ".txt" ;
	            // Optional sources are read only when getLicenseFile finds them. Any exception
	            // while reading is caught by the outer catch below, which logs and skips that
	            // name.
	            String fileData = getTextLines(getLicenseFile(installerProxy, optionalFiles[j]));
	            
	            if (fileData.length() == 0) 
	            	continue;
	            try {
					  Debug.println("writing-"+laTargetPath);
				      Debug.println("using  -"+fileEncoding);
					  // Optional files are always written in the encoding reported for English,
					  // whatever locales were processed.
					  doWriteLicenseDirectly( fileData,
					  						  laTargetPath,
											  la.getEncoding( Locale.ENGLISH ) );
				} catch( Exception e1 ) {
						Debug.printException( e1 );
						try	{
							Debug.println("trying again, writing-"+laTargetPath);
							Debug.println("trying again, using  -"+fileEncoding);
							doWriteLicenseDirectly( fileData,
												laTargetPath,
												"Unicode");
							}
						catch( Exception e2 ) {
							 e2.printStackTrace();	}
			  }
				 
				} catch (Exception e) {
					Debug.println("LAFilesIA-Did not find optional file-"+optionalFiles[j]);	
				}
		    }
		    
		    // Registration runs after all files are written, so inulag sees the complete folder.
		    if( aix == true ) register( installerProxy, laTargetDir.toString() );
		    // A write failure does not abort the installation; it only prints the summary notice.
		    if( failFlag == true)
		    	System.out.println(SUMMARY_ERROR_MSG);
		
		} // end of method try 
	    catch( IOException e ) {
	    e.printStackTrace();
	    failFlag  = true;
	    } 
	} // end of install
	
	/////////////////////////////////////////////////////////////////////

	/* There are possible problems with the validity of the JRE while
	we install the files.  We will notify the user if any went wrong but
	not error out the installation.  */
	private static final String SUMMARY_ERROR_MSG =
	  	"NOTICE: One or more of the ACME license agreement files were not created properly" +
		" because the correct JRE was not used.  You may view the ACME license" +
		" agreement that applies to this product in the language of your" +
		" choice at" +
		" http://licenses.acme.example/software/sla/sladb.nsf.  This error will not" +
		" harm the functionality of this product.";
	
	/* The "TargetLicenseFolderToAppend" is the string that the installer will create
		in the target directory. */
	public String getTargetLicenseFolderToAppend( InstallerProxy installerProxy ) {
		// A null or empty variable value falls back to the folder name "license", matching the
		// uninstaller overload so both sides resolve the same folder.
		String	candidate = installerProxy.substitute("$LAP_TargetLicenseFolderToAppend$");
		if( candidate == null ) { candidate = "license";
		} else if( candidate.equals("") ) { candidate = "license"; }
		return candidate;
	}

	/* The "TargetLicenseFolderToAppend" is the string that the uninstaller will delete
	in the target directory. */
	public String getTargetLicenseFolderToAppend( UninstallerProxy uninstaller ) {
		// Mirrors the installer overload: null or empty gives "license", so the uninstaller looks
		// in the folder install created.
		String	candidate = uninstaller.substitute("$LAP_TargetLicenseFolderToAppend$");
		if( candidate == null ) { candidate = "license";
		} else if( candidate.equals("")) { candidate = "license"; }
		return candidate;
	}

	/* Creates a chain of directories from a path (including absolute path
	as needed) and returns the directories that were created. */
	private File[] doCreateDirectory( String licensePathToAppend ) {
		Vector vec = new Vector( 1 );
		File f;
		// For "/opt/app/license" with "/" as separator, the tokens are opt, app and license. The
		// prefix grows as "/opt/", then "/opt/app/", then "/opt/app/license/". Each missing prefix
		// is made in turn, so parents always exist before their children.
		StringTokenizer st = new StringTokenizer(licensePathToAppend, ""+File.separatorChar);
		// A leading separator is kept so an absolute path stays absolute; without it the first
		// prefix would be relative to the working directory.
		String prefix = (licensePathToAppend.startsWith(""+File.separatorChar)) ? ""+File.separatorChar : "";
		String tok;

		while( st.hasMoreTokens() ){
			tok = st.nextToken();
			prefix = prefix + tok + File.separatorChar;
			f = new File( prefix );
			if( f.exists() == false ){				
				try {
					f.mkdir();
					vec.addElement( new File(prefix));
				} catch( Exception e ) {e.printStackTrace(); }
			}
		}
		// Created directories are returned in creation order, outermost first.
		File[] fa = new File[vec.size()];
		for (int z = 0; z < fa.length; z++ ){fa[z] = (File) vec.elementAt(z);}
		return fa;
	}

	private String getProductDescription(InstallerProxy installerProxy){
		return installerProxy.substitute("$LAP_ProductDescription$");
	}
	private String getProductId(InstallerProxy installerProxy){
		return installerProxy.substitute("$LAP_ProductId$");
	}
    private String getProductDescription(UninstallerProxy uninstallerProxy){
		return uninstallerProxy.substitute("$LAP_ProductDescription$");
	}
	private String getProductId(UninstallerProxy uninstallerProxy){
		return uninstallerProxy.substitute("$LAP_ProductId$");
	}
	
	
	/*	Registers the license files with /usr/sbin/inulag:
		-r Register the License Files
		-p <product_id> <product identifier>
		-d <product_description> descriptive product string
		-f [license_info_file path including file name] <format LA_<language>_<country>> 
	*/

	private void register(InstallerProxy installerProxy, String sTargetLaFilePlaceHolder){
		
		// The -f argument is built as "<folder>/LA_%l.txt", following the LA_ naming used for AIX
		// in install.
		final String[] cmd = { "/usr/sbin/inulag", "-r", "-n", sTargetLaFilePlaceHolder,
				"-p", getProductId(installerProxy),
				"-d", getProductDescription(installerProxy),
				"-f", new StringBuffer(sTargetLaFilePlaceHolder).append( File.separator ).append( "LA" ).append("_").append("%l")
				.append(".txt")
				.toString() };
		try {
		// The command is started and not waited on, so its exit status is not checked; only a
		// failure to launch it is reported.
		Runtime.getRuntime().exec(cmd);
		} catch (IOException ioe) {
			System.out.println("License could not be registered");
		} catch (Exception e) {
			System.out.println("License could not be registered");
		}
	}
	
	/*
	-u Delete the License Files
	-s <source_filesystem_name> SOURCE FILESYSTEM
	-p <product_id> PRODUCT IDENTIFIER
	*/	
	protected void unregister(UninstallerProxy uninstallerProxy, String sTargetLaFilePlaceHolder){

		try {
			// Unregistration identifies the registration by the same folder path given to register
			// and the product id.
			String[] cmd = { "/usr/sbin/inulag", "-u", "-s", sTargetLaFilePlaceHolder,
							"-p", getProductId(uninstallerProxy) };
			Runtime.getRuntime().exec(cmd);
			} catch (IOException ioe) {
				System.out.println("License could not be unregistered");
		}
	}
	 
	
	/**
	 * Runs the same AIX check as install, then deletes every entry in the license folder followed
	 * by the folder itself. It returns early if the folder is absent.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

			final String OSNAME = System.getProperty("os.name");
			final File INULAG = new File("/usr/sbin/inulag");
			
			boolean aix;
			try {
			aix = (OSNAME.equalsIgnoreCase("AIX") &&
					INULAG.exists() &&
					getProductId(uninstallerProxy).equals(null) == false &&
					getProductDescription(uninstallerProxy).equals(null) == false &&
					getProductId(uninstallerProxy).trim().length() > 0 &&
					getProductDescription(uninstallerProxy).trim().length() > 0 )? true : false;
			} catch (NullPointerException npe) {
				aix = false;
			}

			File[] licenseAgreementFiles;
			File licenseTargetFolder 		= null;

				String installdir = uninstallerProxy.substitute("$USER_INSTALL_DIR$");
				licenseTargetFolder =  new File(installdir + File.separator + getTargetLicenseFolderToAppend(uninstallerProxy));
				if (!licenseTargetFolder.exists())
					return;

		    // we will both delete the files and delete any details in the file
		    // system
		    int failFlag = 0;
		    // listFiles lists one level only. If the folder contains a subdirectory with contents,
		    // that subdirectory and the folder itself cannot be deleted, and the notice is
		    // printed.
		    licenseAgreementFiles = licenseTargetFolder.listFiles();
		    for (int z = 0; z < licenseAgreementFiles.length; z++) {
		      try {
		          licenseAgreementFiles[z].delete();
		      } catch (Exception e) {
		      e.printStackTrace();
		      }
		    }
		    try {
		        // File.delete reports failure by returning false rather than throwing, so both
		        // paths increment failFlag.
		        if (licenseTargetFolder.delete() == false) failFlag++;
		    } catch (Exception e) {
		    e.printStackTrace();
		    failFlag++;
		    }
		    // Unregistration runs after deletion whether or not the folder was removed.
		    if( aix == true ) unregister(uninstallerProxy, licenseTargetFolder.toString() );
		    if (failFlag > 0 ) System.out.println(SUMMARY_ERROR_MSG);
	} // end of method

	/**
	 * Empty status messages leave the installer's default progress text in place.
	 */
	public java.lang.String getInstallStatusMessage() {
		return "";}
	public java.lang.String getUninstallStatusMessage() {
		return "";} 
	
	/**
	 * Resolves a license source by name. If $LA_ExternalHome$ is non-blank, the file is taken from
	 * that directory and opened once to confirm it is readable, and any failure yields null.
	 * Otherwise the source is fetched as an installer resource under $LA_Home$, joined with a
	 * backslash.
	 */
	public URL getLicenseFile( InstallerProxy installerProxy, String filename ) {
		URL url = null;
		// first get the values of the variables LA_Home and LA_ExternalHome
		String baseResource = null;
		String externalHome = null;
        
		// A null variable value makes toString throw; the catch treats that the same as a blank
		// value and falls through to the $LA_Home$ lookup.
		try { externalHome = installerProxy.getVariable("$LA_ExternalHome$").toString().trim();
        } catch (Exception e) { externalHome = null; }
		
		if (externalHome == null || externalHome.length() == 0) {
			baseResource = installerProxy.getVariable("$LA_Home$").toString().trim();
			url = installerProxy.getResource(baseResource + "\\" +filename);
		} else {
			// if externalHome is defined, this uses the url defined in that way rather than
			// the default in the LAP directory.
			File f = new File(externalHome + File.separator + filename);
			try {
				 	url = f.toURL();
				 	InputStream is = url.openStream(); // use this to test validity of the file
				 	is.close();    
		    } catch (Exception e) { url = null; }
		} 
		return url;
	}
} // end of class LAFiles_IA
