/*
 * Runs a sequence of action commands against the ERS server, one at a time, in iterator order. For
 * each command, an optional pre stage runs first and then the main build stage. Each stage has the
 * command write DXL into a StringWriter, sends that text through runCommand and ErsComms, parses
 * the reply into a DOM, and hands the DOM back to the command. The same context map goes to every
 * call, so a later stage or command sees whatever earlier ones stored there.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;
import com.torlavex.festival.rest.exceptions.ComposerIntegrationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Executes a series of commands. 
 */
public class CommandRunner
{

    /**
     * Consumed by execute; once the iterator is drained, a further execute call runs nothing.
     */
    private Iterator<ActionCommand> commands;
    
    private ErsComms ersComms;
    
    protected CommandContextMap<CommandContextMap.CommandKey, CommandContext> context;

    /**
     * Constructor.
     *  
     * @param commands
     * @param ersComms
     * @param context
     */
    public CommandRunner( Iterator<ActionCommand> commands, ErsComms ersComms, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context )
    {
        this.commands = commands;
        this.ersComms = ersComms;
        this.context = context;
    }
    
    /**
     * Runs the commands stored in this runner. 
     */
    protected void execute ()
    {
        while( commands.hasNext() )
        {
            ActionCommand command = commands.next();
            
            // The pre stage's result is processed before build is called, so build can use
            // anything preBuildResult placed in the context.
            if( command.hasPreStage() )
            {
                final StringWriter prepareCommand = new StringWriter();
                command.preBuild( prepareCommand, context );
                final Document preCommandResult = runCommand( prepareCommand, command.getPreBuildIncludeScripts() );
                
                // let the Command process the result
                command.preBuildResult( preCommandResult, context );
            }
            
            final StringWriter executeCommand = new StringWriter();
            command.build( executeCommand, context );
            
            // send the command off to the ERS server and build an XML DOM from the result
            final Document postCommandResult = runCommand( executeCommand, command.getBuildIncludeScripts() );
            
            // let the command process the result
            command.buildResult( postCommandResult, context );
        }
    }

    /**
     * Builds the script as one "#include <name>" line per include, then the command text, then
     * "oleSetResult result", so the command's DXL must leave its reply in a variable named result.
     */
    private Document runCommand( StringWriter commandString, String[] dxlInclude ) 
    {
        final DxlCommand command = new DxlCommand();
        // A null include array simply means no include lines.
        if( null != dxlInclude )
        {
            for(int i = 0; i < dxlInclude.length; i++ )
            {
                command.hashInclude( dxlInclude[i] );
            }
        }
        command.appendLine( commandString.toString() );
        command.appendReturnLine( "result" );
        
        final String resultString = ersComms.runDXL( command );
        
        Document document = null;
        // An empty reply skips parsing, and the stage's result handler then receives a null
        // document.
        if( !resultString.equals("") )
        {
            try
            {
                final DocumentBuilderFactory factory = PlatformXmlFactories.newDocumentBuilderFactory();
                final DocumentBuilder builder = factory.newDocumentBuilder();
                // The reply string is encoded as UTF-8 bytes before parsing.
                document = builder.parse( new ByteArrayInputStream( resultString.getBytes("UTF-8") ) );
            }
            catch (final ParserConfigurationException pe)
            {
                // Parser setup, read and parse failures all surface as the same unchecked
                // exception code, with the original exception as cause.
                throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, pe);
            }
            catch (final IOException ioe)
            {
                throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, ioe);
            }
            catch (final SAXException se)
            {
                throw new ComposerIntegrationException(ComposerIntegrationException.Code.CDI0, se);
            }
        }
        return document;
    }
    
}
