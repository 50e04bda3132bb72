package com.torlavex.festival.adapter.ers.rest.model.dxl;

import com.torlavex.festival.adapter.ers.rest.exception.DxlExceptionBuilder;
import com.torlavex.festival.generalservices.xmlutil.PlatformXmlFactories;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

/**
 * Base class for command implementations. Provides default implementation that can be overridden
 * by subclasses as needed.
 *
 */
public abstract class BaseCommand implements ActionCommand
{
    /**
     * Stays false unless a subclass calls setPreStage(true); callers use hasPreStage to decide
     * whether to run the pre-build step.
     */
    private boolean preStage = false;

    /**
     * Each command gets its own XMLOutputFactory, which subclasses use to write attribute values.
     */
    protected XMLOutputFactory outputFactory = PlatformXmlFactories.newXmlOutputFactory();

    public boolean hasPreStage()
    {
        return preStage;
    }

    /**
     * Subclasses that define a pre-command should use this method to indicate that it should be
     * invoked to properly gather required context.
     */
    protected void setPreStage(boolean preStage)
    {
        this.preStage = preStage;
    }

    /**
     * Pre-build hook for subclasses to utilize. Subclasses that need it should call setPreStage(true)
     * and do their pre-command build within it.
     */
    protected void preBuildInternal(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    /**
     * Same as above but accepts XMLStreamWriter for special cases (creating XHTML text value).
     */
    protected void preBuildInternal(XMLStreamWriter xmlStreamWriter,
            CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    /**
     * Pre-build result hook for subclasses to utilize.
     */
    protected void preBuildResultInternal(Document preCommandResult, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    protected void buildInternal(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    /**
     * Same as above but accepts XMLStreamWriter for special cases (creating XHTML text value).
     */
    protected void buildInternal(XMLStreamWriter xmlWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    /**
     * Build result hook for subclasses to utilize.
     */
    protected void buildResultInternal(Document postCommandResult, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
    }

    /**
     * Handle error document. By default we treat this as the typical scenario.
     * 
     * @param result error document.
     * @param context command context.
     */
    protected void handleException(Document result, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        // Turns the DXL error document into a thrown exception, so the result hooks are never
        // reached on error.
        throw DxlExceptionBuilder.makeRestException(result);
    }

    /**
     * Writes the declaration of the result string and delegates to preBuildInternal.
     */
    public void preBuild(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        // The string variable result must be declared before any subclass script appends to it,
        // which is why the declaration comes first.
        setResultAndUrl(stringWriter, context);
        preBuildInternal(stringWriter, context);
    }

    /**
     * The XML variant writes no result declaration; it only delegates.
     */
    public void preBuild(XMLStreamWriter xmlWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        preBuildInternal(xmlWriter, context);
    }

    public void preBuildResult(Document preCommandResult, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        // The first child of the result document is checked for the DxlErrors element; a null
        // document skips this check and goes straight to the hook.
        if (null != preCommandResult && preCommandResult.getFirstChild().getNodeName().equals(DXLConstants.ERROR_ID))
        {
            handleException(preCommandResult, context);
        }
        else
        {
            preBuildResultInternal(preCommandResult, context);
        }
    }

    /**
     * Writes the declaration of the result string and delegates to buildInternal.
     */
    public void build(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        setResultAndUrl(stringWriter, context);
        buildInternal(stringWriter, context);
    }

    public void build(XMLStreamWriter xmlWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        buildInternal(xmlWriter, context);
    }

    /**
     * Checks for an error document and otherwise delegates to buildResultInternal.
     */
    public void buildResult(Document postCommandResult, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        // Same error check as in preBuildResult, applied to the result of the main command.
        if (null != postCommandResult && postCommandResult.getFirstChild().getNodeName().equals(DXLConstants.ERROR_ID))
        {
            handleException(postCommandResult, context);
        }
        else
        {
            buildResultInternal(postCommandResult, context);
        }
    }

    public String[] getPreBuildIncludeScripts()
    {
        return null;
    }

    public String[] getBuildIncludeScripts()
    {
        return null;
    }

    /**
     * Writes the declaration of the empty DXL result string.
     */
    private void setResultAndUrl(StringWriter stringWriter, CommandContextMap<CommandContextMap.CommandKey, CommandContext> context)
    {
        // Writes the line string result=""; the subclass build steps then append to it.
        stringWriter.append(DXLConstants.STRINGTYPE);
        stringWriter.append(" ");
        stringWriter.append(DXLConstants.RESULT_PARAM);
        stringWriter.append("=");
        stringWriter.append("\"").append("\"");
        stringWriter.append("\n");
    }
}
