package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.generalservices.identity.Guid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a command to be run using DXL. 
 */
public class DxlCommand
{
    
    /**
     * The includes are stored with their location prefix and are only read when the command string
     * is built. A missing resource therefore fails in getCommand, not in include.
     */
    private final List<String> dxlIncludes = new ArrayList<String>();
    
    /**
     * The associated document, if any, on which this script will execute
     */
    private Guid associatedDocument;
    
    /**
     * Holds the body of the command, including any hashInclude lines, in the order they were
     * appended.
     */
    private final StringBuffer text = new StringBuffer();
    
    private static final int DXL_FILE_READ_BUFFER_SIZE = 256;
    
    /** Classpath resource location prefix */
	public static final String CLASSPATH_LOCATION_PREFIX = "classpath:/";
    
	/** Length of classpath resource location prefix */
	private static final int CLASSPATH_LOCATION_PREFIX_LENGTH = CLASSPATH_LOCATION_PREFIX.length();

	/** File system resource location prefix */
	public static final String FILESYSTEM_LOCATION_PREFIX = "file:/";

	/** Length of file system resource location prefix */
	private static final int FILESYSTEM_LOCATION_PREFIX_LENGTH = FILESYSTEM_LOCATION_PREFIX.length();
	
	/** The DXL to append to the command to request the result be returned */
	public static final String DXL_RETURN_COMMAND = "oleSetResult ";
	
	/**
	 * Indicates whether the command will be run in an 'eval_' statement.
	 */
	private boolean runInEval;
    
    /**
     * Sets the document associated with this command
     * 
     * @param associatedDocument
     */
    public void setAssociatedDocument( Guid associatedDocument )
    {
        this.associatedDocument = associatedDocument;
    }
    
    /**
     * Sets the location to search for a DXL script to be included in the DXL executed by the request. The include can be
     * either on the classpath or on the file system.
     * If the start of the include does not contain either the {@link #CLASSPATH_LOCATION_PREFIX} or the
     * {@link #FILESYSTEM_LOCATION_PREFIX}, the {@link #CLASSPATH_LOCATION_PREFIX} is used.  
     * 
     * @param dxlLocation
     */
    public void include( String dxlLocation )
    {
    	// A location with neither prefix is treated as a classpath path. For example, "a/b.dxl"
    	// becomes "classpath:/a/b.dxl".
    	if( !dxlLocation.startsWith( CLASSPATH_LOCATION_PREFIX ) && !dxlLocation.startsWith( FILESYSTEM_LOCATION_PREFIX ) )
    	{
    		dxlLocation = CLASSPATH_LOCATION_PREFIX + dxlLocation;
    	}
    	dxlIncludes.add( dxlLocation );
    }
    
    /**
     * Writes the include "#include &lt;includeFile&gt;" 
     * 
     * @param includeFile the name of the DXL include file to append
     */
    public void hashInclude( String includeFile )
    {
        // This only writes an include directive into the text. Unlike include, it never reads the
        // file, so the server resolves the path.
        text.append("#include <");
        text.append(includeFile);
        text.append(">");
        text.append( '\n' );
    }
    
    /**
     * Returns the module index for the DXL. Will return null if no ERS guid is associated with this command.
     * 
     * @return the module index
     */
    public String getModuleIndex()
    {
        String moduleIndex = null;
        // Any Guid that is not an ErsGuid gives null, just as a missing document does.
        if( associatedDocument != null && associatedDocument instanceof ErsGuid )
        {
            final ErsGuid guid = (ErsGuid)associatedDocument;
            moduleIndex = guid.getModuleIndex();
        }
        return moduleIndex;
    }
    
    /**
     * Appends the passed in line of DXL to the command.
     * 
     * @param dxl
     * @return this command
     */
    public DxlCommand appendLine( final String dxl )
    {
        text.append( dxl );
        text.append( '\n' );
        return this;
    }
    
    /**
     * Appends the {@link #DXL_RETURN_COMMAND} followed by the passed in line to request the DXL result to be returned. 
     * 
     * @param dxl
     * @return this command
     */
    public DxlCommand appendReturnLine( final String dxl )
    {
    	text.append( DXL_RETURN_COMMAND );
    	text.append( dxl );
    	text.append( '\n' );
    	return this;
    }
    
    /**
     * Returns the command, either as it was appended via the {@link #appendLine} method, or wrapped in an eval_ depending on whether 
     * the {@link #setRunInEval(boolean)} method has been called with <code>true</code>.
     * 
     * @return the command.
     */
    public String getCommand()
    {
    	// Reading the command reloads every include each time, so repeated calls repeat the
    	// classpath and file system reads.
    	if( isRunInEval() )
    	{
    		return getCommandInEval();
    	}
    	else
    	{
    		return getCommandString();
    	}
    }

    /**
     * Wraps the command in an eval_ statement. The eval will be of the form:
     * 
     * <pre>eval_("line1\nline2\nline3")</pre>
     * 
     * @return the command wrapped in an eval_
     */
    private String getCommandInEval()
    {
    	// Backslashes and double quotes are escaped. Newlines in the command are left as they
    	// are inside the quoted eval_ string.
    	StringBuffer eval = new StringBuffer();
    	
    	eval.append( "eval_(\"" );
    	
    	// We need to escape the quotes as the complete DXL (including the content) gets passed into the eval_
    	eval.append( getCommandString().replaceAll( "\\\\", "\\\\\\\\" ).replaceAll( "\"", "\\\\\"" ) );
    	
    	eval.append( "\")" );
    	
    	return eval.toString();
    }
    
    /**
     * Returns the command as a string. Any necessary includes will be pre-pended to the command.
     * 
     * @return The command as a string; any necessary includes will be pre-pended to the command.
     */
    private String getCommandString()
    {
        // Included DXL comes before the text built by hashInclude and appendLine, in the order
        // include was called.
        StringBuffer fullCommandBuffer = getConcatenatedIncludes();
        fullCommandBuffer.append( text );
        return fullCommandBuffer.toString();
    }
    
    /**
     * Concatenates any necessary includes and returns them in a StringBuffer. 
     * 
     * @return the concatenated includes.
     */
    private StringBuffer getConcatenatedIncludes()
    {
        StringBuffer includesBuffer = new StringBuffer();
        
        for( String resourceLocation : dxlIncludes )
        {
        	if ( resourceLocation.startsWith( CLASSPATH_LOCATION_PREFIX ) )
        	{
        		getDxlFromClasspath( includesBuffer, resourceLocation );
        	}
    		else if ( resourceLocation.startsWith( FILESYSTEM_LOCATION_PREFIX ) )
        	{
        		getDxlFromFilesystem( includesBuffer, resourceLocation );
        	}
    		else
    		{
    			// This branch is only reached if a location was added without going through
    			// include, since include always adds a prefix.
    			throw new ErsAdapterException( ErsAdapterException.Reason.INVALID_DXL_INCLUDE_LOCATION, resourceLocation );
    		}
        }
        
        return includesBuffer;
    }

    /**
     * Retrieves DXL from the classpath at the specified resource location and appends it to the buffer.
     * 
     * @param includesBuffer
     * @param resourceLocation
     * @throws ErsAdapterException if the resource location is valid but cannot be found on the classpath. 
     */
    private void getDxlFromClasspath( StringBuffer includesBuffer, String resourceLocation )
    {
    	try
        {
            // The classpath prefix is removed, so "classpath:/a/b.dxl" is looked up as "a/b.dxl"
            // through the class loader. This stream is never closed here.
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream( resourceLocation.substring( CLASSPATH_LOCATION_PREFIX_LENGTH, resourceLocation.length() ) );
            if( null == inputStream )
			{
				// A resource that cannot be found is reported as an invalid location rather than
				// as an access error, and no cause is attached.
				throw new ErsAdapterException( ErsAdapterException.Reason.INVALID_DXL_INCLUDE_LOCATION, resourceLocation );
			}
            appendStreamToBuffer(includesBuffer, inputStream );
        }
        catch (final IOException e)
        {
            throw new ErsAdapterException(ErsAdapterException.Reason.ERROR_ACCESSING_DXL_INCLUDE, resourceLocation);
        }
	}

    /**
     * Retrieves DXL from the file system at the specified resource location and appends it to the buffer.
     * 
     * @param includesBuffer
     * @param resourceLocation
     * @throws ErsAdapterException if the resource location is valid but cannot be found on the file system. 
     */
	private void getDxlFromFilesystem( StringBuffer includesBuffer, String resourceLocation )
    {
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(new File(resourceLocation.substring( FILESYSTEM_LOCATION_PREFIX_LENGTH, resourceLocation.length() ) ));
            appendStreamToBuffer(includesBuffer, fileInputStream);
        }
        catch (final FileNotFoundException fnfe)
        {
            throw new ErsAdapterException(ErsAdapterException.Reason.ERROR_ACCESSING_DXL_INCLUDE, resourceLocation, fnfe);
        }
        catch (final IOException ioe)
        {
            throw new ErsAdapterException(ErsAdapterException.Reason.ERROR_ACCESSING_DXL_INCLUDE, resourceLocation, ioe);
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (final IOException io)
                {
                    // If closing fails, this exception replaces any exception already thrown from
                    // the try block.
                    throw new ErsAdapterException(ErsAdapterException.Reason.ERROR_ACCESSING_DXL_INCLUDE, resourceLocation, io);
                }
            }
        }
            
    }
    
    /**
     * Reads an input stream and appends it to the buffer
     * 
     * @param includesBuffer
     * @param inputStream
     * @throws IOException
     */
    private void appendStreamToBuffer(StringBuffer includesBuffer, InputStream inputStream) throws IOException
    {
        // The reader uses the platform default charset, so non-ASCII include files depend on the
        // JVM's settings.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        char[] chars = new char[DXL_FILE_READ_BUFFER_SIZE];
        int offset = 0;
        // read returns the number of characters read, not an offset. Only that many characters are
        // appended, which avoids leftover characters from an earlier, longer read.
        while (-1 != (offset = inputStreamReader.read(chars)))
        {
            includesBuffer.append(chars, 0, offset);
        }
    }

	/**
	 * Sets whether this command is wrapped in an eval_.
	 * @param runInEval
	 */
	public void setRunInEval( boolean runInEval )
	{
		this.runInEval = runInEval;
	}

	public boolean isRunInEval()
	{
		return runInEval;
	}
		
}
