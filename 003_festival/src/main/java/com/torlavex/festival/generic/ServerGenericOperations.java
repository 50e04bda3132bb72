package com.torlavex.festival.generic;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.RestCommandFactory;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Packaging plugins need to provide an implementation for this interface, this
 * is required, because packaging needs to be aware of various aspects of the
 * type system. This interface will be used by Packaging to do its job.
 */

public interface ServerGenericOperations
{

	/**
	 * This is the representation of the model that script objects need to create
	 * folders and projects.<br>
	 * 
	 * @param name
	 *           The Model Element Name
	 * @param isFolder
	 *           true is the model element is a folder
	 * @param parentUrn
	 *           The parent projects URN
	 * @return The URN of the newly created folder or project
	 */
	public Urn createFolderOrProject(final String name, final boolean isFolder, final Urn parentUrn);

	/**
	 * Permanently remove an object.<br><br>Objects can be either projects or folders.
	 *
	 * @param urn
	 * the URN of the folder or project that is to be removed.
	 */
	public void removeContainer(final Urn urn);
	
	/**
	 *  Change the name of a project or folder.
	 *        
	 * @param urn
	 *          URN of the object to be renamed
	 * @param name
	 *          The new name for the object
	 * @param lastModified
	 *          The new modification time for this object         
	 */

	public void updateContainerName(final Urn urn, final String name, final Date lastModified);
	
	/**
     * Get a list of children for the projectUrn.<br>
	 * <br>
     * The children may be of mixed type (Project, Folder, Item).<br>
     * The method may return null, which indicates no error and simply means not children.
     * 
     * @param projectUrn the urn of the folder whose children are to be returned.
     * @return a {@link List} of the Children of the Project
     */
	public List<ScriptTreeNode> getChildrenBasicDetails(final Urn projectUrn);
	
	/**
     * Get the basic details for a particular object.<br>
     * <br>
     * The object may be Project, Folder or Item.
     * 
     * @param urn the urn to get the details for.
     * @return {@link ScriptTreeNode} with the basic details of the object
     */
	public ScriptTreeNode getBasicDetails(final Urn urn);
	
	/**
	 * This method is not for use unless the server is shutdown, it resets the server to its uninitialized state.
	 * It should only be called once if at all, and should 
	 * cancel any timers, it should also tidyup cleanly, for example
	 * notifying all users that the server is shutting down.
	 */
	public void close();
	
	/**
	 * Return an instance of RestCommandFactory so packaging can access the relevant classes. Use the
	 * factory to create an instance of an ActionCommand, then you pass it to executeCommands method below.
	 * 
	 * @return the factory to create commands
	 */
	public RestCommandFactory getCommandFactory();
	
	/**
	 * Execute post processing commands on an object within CommandContext using CommandKey.
	 * 
	 * @param commandContextMap import or export command context map
	 * @param actions  list of ActionCommands to act on each document
	 */
	public void executeCommands(final CommandContextMap<CommandContextMap.CommandKey, CommandContext> commandContextMap, final Iterator<ActionCommand> actions);

	/**
	 * Get the Guid with the given URN
	 * <br>Utility method
	 * 
	 *  @param urn the URN of the object for which you require a Guid
	 *  @return the Guid or UUID of the object
	 */
	public Guid getGuid(Urn urn);
	
	/**
	 * Implementations of this interface should ensure that the last created
	 * scripting object of each type is available throughout scripting.
	 */
	public String getRecentLinkText();
	
}
