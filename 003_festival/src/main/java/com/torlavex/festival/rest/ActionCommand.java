package com.torlavex.festival.rest;

import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

/**
 * ActionCommand provides the mechanism to
 * manipulate document output. ActionCommand
 * objects are processed in the order they are
 * added, so the order of commands may
 * impact the final output.
 * <br><br>
 * Two stages of generation are provided:
 * a pre-build stage (preBuild, preBuildResult)
 * and a build stage (build, buildResult).
 */
public interface ActionCommand
{
	/**
	 * Converts commented out includes into "actual" includes during appropriate <b>pre</b> <code>BUILD</code> stage.
	 * 
	 * @return DTD array of <code>String</code>
	 */
	public String[] getPreBuildIncludeScripts();
	
	/**
	 * Converts commented out includes into "actual" includes during appropriate <b>build</b> stage.
	 * 
	 * @return BUILD <code>Array</code> of <code>String</code>
	 */
	public String[] getBuildIncludeScripts();
	
	/**
	 * Write any data within <code>Document</code> between tables.
	 * 
	 * @param out generated code goes here
	 * @param commandContextMap look either up or down in CommandContext
	 */
	public void preBuild(final StringWriter out, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);

	/**
	 * Write any data within <code>Document</code> between tables.
	 * 
	 * @param xml streaming output goes here
	 * @param commandContextMap look either up or down in CommandContext
	 */
	public void preBuild(final XMLStreamWriter xml, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);

	/**
	 * Called with the response of the pre-build stage.
	 * @param responseDocument buffer holding the response
	 * @param commandContextMap map for id to sequence lookup
	 */
	public void preBuildResult(final Document responseDocument, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);
	
	/**
	 * Write any data within <code>TableControl</code>.
	 * 
	 * @param out generated code goes here
	 * @param commandContextMap look either up or down in CommandContext
	 */
	public void build(final StringWriter out, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);


	/**
	 * Write any data within <code>TableControl</code>.
	 * 
	 * @param xml streaming output goes here
	 * @param commandContextMap look either up or down in CommandContext
	 */
	public void build(final XMLStreamWriter xml, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);

	/**
	 * Called with the response of the build stage.
	 * 
	 * @param responseDocument buffer holding the response
	 * @param commandContextMap map for id to sequence lookup
	 */
	public void buildResult(final Document responseDocument, final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap);

	/**
	 * Does this ActionCommand do anything during the pre-build stage?
	 * 
	 * @return true if the ActionCommand requires pre-build output
	 */
	public boolean hasPreStage();
}
