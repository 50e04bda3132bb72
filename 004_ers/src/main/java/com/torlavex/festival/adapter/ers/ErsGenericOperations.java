/*
 * Carries out container-level operations on an ERS repository by generating DXL scripts and
 * running them over one ErsComms connection built from the repository id. Each script picks its
 * target the same way: a database-level URN maps to the root item "/" and any other URN to
 * itemFromID with its container id. The script then calls a routine from an included DXL file and
 * returns text. Listing operations parse that text into ScriptTreeNode objects whose kind comes
 * from the server's item type name. GUID conversion, a REST command factory and serial execution
 * of action commands are also exposed, and command execution reuses the same comms.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.adapter.ers.identity.ErsGuid;
import com.torlavex.festival.adapter.ers.identity.ErsUrn;
import com.torlavex.festival.adapter.ers.identity.IdentityConverter;
import com.torlavex.festival.adapter.ers.rest.model.ErsRestCommandFactory;
import com.torlavex.festival.adapter.ers.scripting.ErsScriptTreeNodeImpl;
import com.torlavex.festival.datamodel.api.Kind;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.Urn;
import com.torlavex.festival.generalservices.util.UrnUtils;
import com.torlavex.festival.generic.ScriptTreeNode;
import com.torlavex.festival.generic.ServerGenericOperations;
import com.torlavex.festival.rest.ActionCommand;
import com.torlavex.festival.rest.RestCommandFactory;
import com.torlavex.festival.rest.command.context.CommandContext;
import com.torlavex.festival.rest.command.context.CommandContextMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Server operations that are not particular to RDM, ERM, etc.
 */
public class ErsGenericOperations implements ServerGenericOperations {
    
    private final ErsComms ersComms;
    IdentityConverter converter = IdentityConverter.getInstance();
    /**
     * Used to place the Urn of a newly created container in this same repository.
     */
    private String repositoryId;
    
    public static final String DXL_MODULE_TYPE = "Formal";
    public static final String DXL_FOLDER_TYPE = "Folder";
    public static final String DXL_PROJECT_TYPE = "Project";
    
    /**
     * The endpoint URL is derived from the repository id, and the two further comms arguments are
     * passed as empty strings.
     */
    public ErsGenericOperations(String repositoryId){
        String url = UrnUtils.getUrlFromRepository(repositoryId);
        ersComms = new ErsComms(url, "", "");
        this.repositoryId = repositoryId;
        

    }
    
    @Override
    public Urn createFolderOrProject(String name, boolean isProject, Urn parentUrn) {
        // Rebuilt from the string form so that isDatabase and getContainerId can pick the target
        // item.
        ErsUrn parentErsUrn = new ErsUrn(parentUrn.toUrnString());
        
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/hierarchy.inc");
        if(parentErsUrn.isDatabase())
            command.appendLine("Item parent = item \"/\" ");
        else
            command.appendLine("Item parent = itemFromID(\"" + parentErsUrn.getContainerId() + "\")");
        // The name is escaped for a DXL string literal, while isProject is concatenated as the
        // literal text true or false.
        command.appendLine("string result = createFolderOrProject(\"" + escapeDxlString(name) + "\"," + isProject + "," + "parent)");
        command.appendReturnLine("result"); //as it is - not in ["[guid]"]
        
        String response = ersComms.runDXL(command);
        // The whole reply is taken as the new item's guid text, and that guid is then turned into
        // a Urn in this repository.
        Guid madeGuid = new ErsGuid(response);
        
        return converter.toUrn(madeGuid,repositoryId);
    }
    
    @Override
    public void removeContainer(Urn containerUrn) {
        ErsUrn containerErsUrn = new ErsUrn(containerUrn.toUrnString());
        
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/hierarchy.inc");
        if(containerErsUrn.isDatabase())
            command.appendLine("Item removeItem = item \"/\" ");
        else
            command.appendLine("Item removeItem = itemFromID(\"" + containerErsUrn.getContainerId() + "\")");
        command.appendLine("bool result = removeContainer(removeItem)");
        command.appendReturnLine("result \"\"");
        // The reply is not used, so only a failure raised by runDXL itself reaches the caller.
        ersComms.runDXL(command);
    }
    
    @Override
    public void updateContainerName(Urn containerUrn, String newName, Date newDate) {
        ErsUrn containerErsUrn = new ErsUrn(containerUrn.toUrnString());
        
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/hierarchy.inc");
        if(containerErsUrn.isDatabase())
            command.appendLine("Item updateItem = item \"/\" ");
        else
            command.appendLine("Item updateItem = itemFromID(\"" + containerErsUrn.getContainerId() + "\")");
        command.appendLine("bool result = updateContainerName(updateItem,\"" + escapeDxlString(newName) + "\"" + ")");
        command.appendReturnLine("result \"\"");
        ersComms.runDXL(command);
    }
    
    /**
     * Escapes backslashes and quotes so the text can be placed in a DXL string literal.
     */
    private static String escapeDxlString(String text) {
        if (text == null)
            return null;
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again. For example, a"b\c becomes a\"b\\c. A null name comes back as null, which the
        // string concatenation in the callers turns into the text null.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
    
    @Override
    public List<ScriptTreeNode> getChildrenBasicDetails(Urn rootUrn) {
        ErsUrn rootErsUrn = new ErsUrn(rootUrn.toUrnString());
        
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/hierarchy.inc");
        if(rootErsUrn.isDatabase())
            command.appendLine("Item item = item \"/\" ");
        else
            command.appendLine("Item item = itemFromID(\"" + rootErsUrn.getContainerId() + "\")");
        command.appendLine("string result = getChildrenOfContainer(item)");
        command.appendReturnLine("result");
        String result = ersComms.runDXL(command);
        
        // StringTokenizer skips empty tokens, so an empty reply gives an empty list. For example,
        // "g1;Req;Formal,g2;Docs;Folder" gives two nodes, of kind DOCUMENT and FOLDER.
        StringTokenizer tokenizer = new StringTokenizer(result,",");
        
        List<ScriptTreeNode> scriptTree = new ArrayList<ScriptTreeNode>();
        ScriptTreeNode childNode;
        while(tokenizer.hasMoreTokens()){
            String entry = tokenizer.nextToken();
            childNode = getTreeNodeDetails(entry);
            scriptTree.add(childNode);
        }
        
        return scriptTree;  
    }
    
    @Override
    public ScriptTreeNode getBasicDetails(Urn rootUrn) {
        
        ErsUrn rootErsUrn = new ErsUrn(rootUrn.toUrnString());
        
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/hierarchy.inc");
        // The server routine writes the node details into this buffer; the script turns it into a
        // string and deletes the buffer before returning the text.
        command.appendLine("Buffer buffer = create()");
        if(rootErsUrn.isDatabase())
            command.appendLine("Item item = item \"/\" ");
        else
            command.appendLine("Item item = itemFromID(\"" + rootErsUrn.getContainerId() + "\")");
        command.appendLine("getNodeBasicDetails(buffer, item)");
        command.appendLine("string result = stringOf(buffer)");
        command.appendLine("delete buffer");
        command.appendReturnLine("result");
        
        String result = ersComms.runDXL(command);
        // Parses one node in the same guid;value;type form that each list entry uses.
        return getTreeNodeDetails(result);
    }
    
    
    private ScriptTreeNode getTreeNodeDetails(String stringForm){
        StringTokenizer entryTokenizer = new StringTokenizer(stringForm,";");
        
        // An empty reply gives no token, and null is returned instead of a node.
        if(entryTokenizer.hasMoreTokens()){
            Guid guid = new ErsGuid(entryTokenizer.nextToken());
            
            ErsScriptTreeNodeImpl treeNode = new ErsScriptTreeNodeImpl(guid);
            // Expects exactly the order guid, primary value, type. With fewer than three fields
            // nextToken throws NoSuchElementException, and any fields beyond the third are
            // ignored.
            treeNode.setPrimaryAttributeValue(entryTokenizer.nextToken());
            treeNode.setType(getKindType(entryTokenizer.nextToken()));
            
            return treeNode;
        }
        else
            return null;
    }
    
    private Kind.KindType getKindType(String dxlItemType){
        // Matching is exact and case-sensitive, so "formal" or any other unlisted name maps to
        // UNKNOWN.
        if(dxlItemType.equals(DXL_MODULE_TYPE))
            return Kind.KindType.DOCUMENT;
        if(dxlItemType.equals(DXL_FOLDER_TYPE))
            return Kind.KindType.FOLDER;
        if(dxlItemType.equals(DXL_PROJECT_TYPE))
            return Kind.KindType.PROJECT;
        
        //default
        return Kind.KindType.UNKNOWN;
    }
    
    @Override
    public void close() {
        // NOP
    }

    @Override
    public Guid getGuid(Urn urn) {
      IdentityConverter converter = IdentityConverter.getInstance();
      return converter.toGuid(urn);
    }
    
    @Override
    public RestCommandFactory getCommandFactory() {
        // Returns a new factory on every call.
        return new ErsRestCommandFactory();
    }
    
    /**
     * Executes a list of commands, supplying a set of input contexts that may be consumed by the
     * commands.
     *
     * @param context a map of contexts from which the commands may (or may not) retrieve their inputs.
     * @param commands a list of commands to execute serially
     */
    public void executeCommands(CommandContextMap<CommandContextMap.CommandKey, CommandContext> context, Iterator<ActionCommand> commands) {
        // The runner shares this object's comms, so the commands reach the same server as the
        // other operations here.
        CommandRunner runner = new CommandRunner(commands, ersComms, context);
        runner.execute();
    }
    
    @Override
    public String getRecentLinkText() {
        DxlCommand command = new DxlCommand();
        command.hashInclude("composer/common.inc");
        command.appendLine("string result = getRecentLinkText()");
        command.appendReturnLine("result");
        // The server's text is returned unchanged.
        String result = ersComms.runDXL(command);
        
        return result;
    }
    
}
