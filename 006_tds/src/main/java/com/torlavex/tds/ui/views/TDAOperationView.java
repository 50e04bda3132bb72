/*
 * Builds and drives a navigation tree for a directory server client inside an Eclipse workbench
 * view. getInitialInput assembles a tree of OperationNode objects whose shape depends on the
 * operation mode and server version read through TDAUtil. createPartControl hands that tree to a
 * JFace TreeViewer with the nested content and label providers and attaches a context menu.
 * Selecting a node dispatches on its display name and type: it pushes the current filter-dialog
 * settings into the node and opens the matching workbench view with that node as input, or it
 * reloads the node's children from a fresh LDAP context. The static user, group and role node
 * fields are reset in the constructor, filled by getInitialInput and exposed through static
 * getters, so callers see whichever instance last built or selected them.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSRadiusConfiguration;
import com.torlavex.tds.engine.ldap.jndi.TLSClient_Info;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.ApplicationsNode;
import com.torlavex.tds.node.model.DatabaseNode;
import com.torlavex.tds.node.model.DatabasesNode;
import com.torlavex.tds.node.model.DeltaEvent;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.node.model.IDeltaListener;
import com.torlavex.tds.node.model.Node;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.actions.TDACreateGroupAction;
import com.torlavex.tds.ui.actions.TDACreatePartitionAction;
import com.torlavex.tds.ui.actions.TDACreateRoleAction;
import com.torlavex.tds.ui.actions.TDACreateUserAction;
import com.torlavex.tds.ui.actions.TDAFindAction;
import com.torlavex.tds.ui.actions.TDAHelpAction;
import com.torlavex.tds.ui.actions.TDAPasswordPolicyAction;
import com.torlavex.tds.ui.actions.TDARefreshAction;
import com.torlavex.tds.ui.application.TDAActionBarAdvisor;
import com.torlavex.tds.ui.application.TDAMenuManager;
import com.torlavex.tds.ui.corporate.views.TDACorporateGroupsView;
import com.torlavex.tds.ui.corporate.views.TDACorporatePartitionView;
import com.torlavex.tds.ui.corporate.views.TDACorporateUsersView;
import com.torlavex.tds.ui.dialogs.TDAFilterOptionsDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.resources.TDAGUIConstants;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**Represents the operation view in the Eclipse RCP-Application
 */
public class TDAOperationView extends ViewPart{

    /**The operation tree*/
    private Tree _operationTree;
    
    /**The TDAOperationView's treeviewer*/
    private TreeViewer _opNodeTreeViewer;
    
    /**The root OperationNode*/
    private OperationNode _root;

    /**The user instance root node*/
    private static OperationNode _usersNode = null;
    
    /**
     * The "Corporate Users" node; getInitialInput assigns it only when the operation mode is 1, so
     * in any other mode it stays null after the constructor reset and getCorporateUserNode returns
     * null.
     */
    private static OperationNode _corporateusersNode = null;

    /**The groups instance root node*/
    private static OperationNode _groupsNode = null;

    /**The roles instance root node*/
    private static OperationNode _rolesNode = null;
    
    /**Windows Instance*/
    public IWorkbenchWindow _window;

    /**The TDA operation mode*/
    int _operationMode = 0;

    /**
     * Suffix read from TDAUtil in the constructor and appended to the domain node label in
     * getInitialInput.
     */
    String opModeStr;

    /**The context menu*/
    Menu _viewContextMenu = null;

    /**
     * Holds the JFace contributions behind the tree's context menu; created once by
     * createTreeContextMenu and then cleared and refilled by the selection listener. The listener
     * checks for exactly 6 contributions, the count createTreeContextMenu adds, to tell whether
     * the standard menu is currently in place.
     */
    MenuManager _popUpManager = null;
    
    /**The TDAT logger variable*/
    private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

    /**The Constructor
     */
    public TDAOperationView() {
        super();
        // Captured at construction; every view opened from the selection listener goes through
        // this window's active page.
        _window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // The node fields are static and shared by all instances, so they are cleared here; until
        // getInitialInput runs, the static getters return null.
        _usersNode = null;
        _corporateusersNode = null;
        _groupsNode = null;
        _rolesNode = null;
        // Mode values are read once here; getInitialInput and createTreeContextMenu branch on
        // _operationMode, so a mode change takes effect only for a newly built view.
        opModeStr = TDAUtil.getInstance().getTDSOperationModeString();
        _operationMode = TDAUtil.getInstance().getTDSOperationMode();
        setTitleImage(TDAUtil.getInstance().getImageRegistry().get("tdaexplorer"));
        TDAUtil.getInstance().printViewName("Operation Explorer View");
    }

    /**A content provider for operation models*/
    public class OperationTreeContentProvider implements ITreeContentProvider, IDeltaListener {
        
        /**
         * Set in inputChanged and used by add to refresh the changed node, so delta events are
         * only handled after an input has been set.
         */
        private TreeViewer viewer;

        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
            // JFace calls this with the old and new input on setInput; the listener is moved from
            // every node of the old tree to every node of the new one so delta events from any
            // level reach this provider.
            viewer = (TreeViewer) v;
            if (oldInput != null)
                removeListenerFrom((OperationNode) oldInput);
            if (newInput != null)
                addListenerTo((OperationNode) newInput);
        }

        /**Removes a treeListener from a operationNode object
         */
        protected void removeListenerFrom(OperationNode node) {
            // Walks depth-first from node, detaching this provider from it and every descendant.
            // Each child is cast to OperationNode, so all nodes below the input must be
            // OperationNode instances or a ClassCastException stops the walk.
            node.removeListener(this);
            Iterator<Object> it = node.getNodes().iterator();
            OperationNode aBox;
            while (it.hasNext()) {
                Object o = it.next();
                aBox = (OperationNode) o;
                removeListenerFrom(aBox);
            }
        }

        /**Adds a treeListener object to the OperationNode object
         */
        protected void addListenerTo(OperationNode node) {
            // Mirror of removeListenerFrom: registers on node first, then recurses into each
            // child. Only nodes present at the time of the call are registered.
            node.addListener(this);
            Iterator<Object> it = node.getNodes().iterator();
            OperationNode aBox;
            while (it.hasNext()) {
                Object o = it.next();
                aBox = (OperationNode) o;
                addListenerTo(aBox);
            }
        }

        /**Returns the children of a specific node object
         */
        public Object[] getChildren(Object parent) {
            // Children come straight from the node's own list, in its order; any other element
            // type is treated as a leaf.
            if (parent instanceof OperationNode) {
                OperationNode opNode = (OperationNode) parent;
                return opNode.getNodes().toArray();
            }
            return new Object[0];
        }

        /**Returns the parent node of a specific node object
         */
        public Object getParent(Object element) {
            // Works for any Node, not only OperationNode, and yields null for other elements.
            if (element instanceof Node)
                return ((Node) element).getParent();
            return null;
        }

        /**This will check and returns true, if this node has children else return false*/
        public boolean hasChildren(Object element) {
            // Builds the full children array just to test its length, so a node counts as
            // expandable exactly when getChildren would return at least one element.
            if (getChildren(element).length > 0)
                return true;
            return false;
        }

        /**Returns the top-level elements of the given input*/
        public Object[] getElements(Object inputElement) {
            // The input node itself is never displayed: its children become the top-level items.
            // With the tree from getInitialInput, the single top-level item is the domain node,
            // not the root labelled with localhost.
            return getChildren(inputElement);
        }

        /**Disposes the content provider*/
        public void dispose() {
        }

        /**This will be notified, if any of the components added to tree*/
        public void add(DeltaEvent event) {
            // Refreshes only the subtree of the node that sent the event; the false argument skips
            // label updates on existing items, so a renamed node is not relabelled by this path.
            OperationNode opNode = (OperationNode) event.receiver();
            viewer.refresh(opNode, false);
        }

        /**This will be notified, if any of the components deleted from the tree*/
        public void remove(DeltaEvent event) {
            // A removal is handled exactly like an addition, because both only need the receiver's
            // subtree refreshed.
            add(event);
        }
    }

    /**This class will supply the labels, icons to the tree-model*/
    public class OperationLabelProvider extends LabelProvider {
        public String getText(Object element) {
            // A null name is shown as an empty label instead of passing null to the viewer;
            // non-OperationNode elements also get an empty label.
            if (element instanceof OperationNode) {
                if (((OperationNode) element).getName() == null)
                    return "";
                return ((OperationNode) element).getName();
            }
            return "";
        }

        public Image getImage(Object element) {
            // Chooses an image registry key from the node's display name; the first matching test
            // wins, and a name with no match, a null name or a non-OperationNode element gets no
            // image.
            if (element instanceof OperationNode) {
                if (((OperationNode) element).getName() == null)
                    return null;
                String Name = ((OperationNode) element).getName();
                ImageRegistry imgReg = TDAUtil.getInstance().getImageRegistry();
                // Substring test matching the domain node label built in getInitialInput, which
                // begins with "RDS " followed by the server-type word; every other test compares
                // the whole name ignoring case.
                if (Name.contains("RDS Apache") || Name.contains("RDS Tivoli")) {
                    return imgReg.get("productIcon");
                } else if (Name.equalsIgnoreCase("Users")) {
                    return imgReg.get("users");
                } else if (Name.equalsIgnoreCase("Corporate Users")) {
                    return imgReg.get("enabledCorporateUser");
                } else if(Name.equalsIgnoreCase("RDS Users")){
                    return imgReg.get("enabledUser");
                } else if (Name.equalsIgnoreCase("Corporate Groups")) {
                    return imgReg.get("enabledCorpGroups");
                } else if (Name.equalsIgnoreCase("RDS Groups")) {
                    return imgReg.get("enabledGroups");
                } else if (Name.equalsIgnoreCase("Groups")) {
                    return imgReg.get("enabledGroups");
                } else if (Name.equalsIgnoreCase("Roles")) {
                    return imgReg.get("roles");
                } else if (Name.equalsIgnoreCase("License Configuration")) {
                    return imgReg.get("license");
                } else if (Name.equalsIgnoreCase("License Management")) {
                    return imgReg.get("license");
                } else if (Name.equalsIgnoreCase("Configuration") 
                                    || (Name.equalsIgnoreCase("Corporate Partition"))
                                            || (Name.equalsIgnoreCase("Security Configuration"))) {
                    return imgReg.get("createPartition");
                } else if (Name.equalsIgnoreCase("Databases")) {
                    return imgReg.get("database");
                } else if (Name.equalsIgnoreCase("Applications")) {
                    return imgReg.get("application");
                } else if(Name.equalsIgnoreCase("Password Policy")) {
                    return imgReg.get("passwordPolicy");
                } 
            }
            return null;
        }
    }
    
    
    /**This is create parts controller
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The tree sits in a single-column grid layout and fills the view in both directions.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout compLayout = new GridLayout();
		composite.setLayout(compLayout);
		// SWT.SINGLE limits the tree to one selected item, which the selection listener and the
		// popup-menu builders rely on when they read the first element or loop over the selection.
		_opNodeTreeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER);
		// Level 2 shows the top-level items and expands them once, so the domain node's children
		// are visible at start.
		_opNodeTreeViewer.setAutoExpandLevel(2);
		_operationTree = _opNodeTreeViewer.getTree();
		// Stores an identifier constant as widget data under TDAGUIConstants.GUI_OBJECT_ID;
		// getInitialInput tags each node with the same key.
		_operationTree.setData(TDAGUIConstants.GUI_OBJECT_ID,TDAGUIConstants.TDAOperationView_Tree);
		GridData rateLGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		_operationTree.setLayoutData(rateLGridData);
		// The context menu is created before the input is set; at this point _popUpManager is
		// null, so this call also creates the SWT menu and attaches it to the tree.
		createTreeContextMenu();
		_opNodeTreeViewer.setContentProvider(new OperationTreeContentProvider());
		_opNodeTreeViewer.setLabelProvider(new OperationLabelProvider());
		// Publishing the viewer as the site's selection provider lets other workbench parts
		// observe which node is selected.
		getSite().setSelectionProvider(_opNodeTreeViewer);
		// Hash lookup maps elements to tree items by equals and hashCode, so two distinct nodes
		// must not compare equal.
		_opNodeTreeViewer.setUseHashlookup(true);
		// getInitialInput must run before the next line, because it is what assigns _usersNode in
		// every mode.
		_opNodeTreeViewer.setInput(getInitialInput());
		// The initial selection is set before the listener below is registered, so it highlights
		// and reveals the users node without opening any view.
		_opNodeTreeViewer.setSelection(new StructuredSelection(_usersNode), true);
		_opNodeTreeViewer.getTree().setFocus();
		// Read again from TDAUtil and captured as a final local for the listener, which tests it
		// only in the "Groups" branch.
		final int operationMode = TDAUtil.getInstance().getTDSOperationMode();
		
		/*Selection Changed Listener*/
		_opNodeTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent e) {
				// Branches are tested in order by display name, ignoring case, and for some also
				// by node type. A node whose name matches but whose type does not falls through to
				// later tests; for example, in mode 1 the plain "Users" and "Groups" parent nodes
				// are not UserNode or GroupNode, match nothing else and end in the last branch,
				// which just clears the context menu.
				IStructuredSelection s = (IStructuredSelection) e.getSelection();
				if (s.isEmpty())
					return;
				Object element = s.getFirstElement();
				if (element instanceof OperationNode) {
					OperationNode opNode = (OperationNode) element;
					IViewPart viewPart =null;
					TableViewer viewer = null; 
					// Filter-dialog settings are read fresh on every selection, so each opened
					// view uses the latest filter choices. The search object type decides which
					// branch may apply the filter: 0 for users, 1 for groups, 2 for roles.
					boolean foEnabled = TDAFilterOptionsDialog.isFilterOptionsEnabled();
					int foSearchObjectType = TDAFilterOptionsDialog.getSearchObjectType();
					String foSearchFilter = TDAFilterOptionsDialog.getFOSearchFilter(); 
					int foMaxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
					if (opNode.getName().equalsIgnoreCase("Users") && (opNode instanceof UserNode)) {
						// When another branch has emptied or replaced the menu its size differs
						// from 6, so it is cleared and rebuilt with the standard entries; if the
						// standard menu is already in place it is left as is.
						if(_popUpManager.getSize() != 6){
							_popUpManager.removeAll();
							createTreeContextMenu(); 
						}
						try {
							_tdsatLog.info("opening Users View..");
							// Filtering is switched off first and turned back on only when the
							// dialog is enabled for users. For example, with filtering enabled and
							// object type 1, selecting Users leaves the filter off and only
							// updates the maximum object count.
							_usersNode.setFOEnabled(false);
							if( foEnabled && ( foSearchObjectType == 0) ) {
								_usersNode.setFOSearchFilter(foSearchFilter);
								_usersNode.setFOEnabled(true);
							}
							_usersNode.setFOMaxObjectCount(foMaxObjectCount);
							// showView opens or activates the view by id and returns it; the cast
							// requires that id to be registered to TDAUsersView.
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdausersview");
							viewer = ((TDAUsersView) viewPart).getViewer();
							viewer.setInput(_usersNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					} else if (opNode.getName().equalsIgnoreCase("Corporate Users") && (opNode instanceof UserNode)) {
						if(_popUpManager.getSize() != 6){
							_popUpManager.removeAll();
							createTreeContextMenu(); 
						}
						try {
							_tdsatLog.info("opening Users View..");
							// Same steps as the Users branch, but on the corporate users node and
							// a separate view id.
							_corporateusersNode.setFOEnabled(false);
							if( foEnabled && ( foSearchObjectType == 0 ) ) {
								_corporateusersNode.setFOSearchFilter(foSearchFilter);
								_corporateusersNode.setFOEnabled(true);
							}
							_corporateusersNode.setFOMaxObjectCount(foMaxObjectCount);
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.corporate.views.tdacorporateusersview");
							viewer = ((TDACorporateUsersView) viewPart).getViewer();
							viewer.setInput(_corporateusersNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					}else if (opNode.getName().equalsIgnoreCase("RDS Users") && (opNode instanceof UserNode)) {
						// Identical to the Users branch: the "RDS Users" node built in mode 1 is
						// held in the same field _usersNode, so both names feed the same users
						// view.
						if(_popUpManager.getSize() != 6){
							_popUpManager.removeAll();
							createTreeContextMenu(); 
						}
						try {
							_tdsatLog.info("opening Users View..");
							_usersNode.setFOEnabled(false);
							if( foEnabled && ( foSearchObjectType == 0 ) ) {
								_usersNode.setFOSearchFilter(foSearchFilter);
								_usersNode.setFOEnabled(true);
							}
							_usersNode.setFOMaxObjectCount(foMaxObjectCount);
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdausersview");
							viewer = ((TDAUsersView) viewPart).getViewer();
							viewer.setInput(_usersNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					} else if (opNode.getName().equalsIgnoreCase("Groups") && (opNode instanceof GroupNode)) {
						// Outside mode 1 the standard menu is restored if needed; in mode 1 the
						// menu is emptied instead.
						if(operationMode != 1){
							if(_popUpManager.getSize() != 6){
								_popUpManager.removeAll();
								createTreeContextMenu();
							} 
						}else {
							_popUpManager.removeAll();
						}
						try {
							_tdsatLog.info("opening Groups View..");
							// The selected node becomes the shared groups node that getGroupNode
							// returns.
							_groupsNode = (GroupNode) opNode;
							_groupsNode.setFOEnabled(false);
							if( foEnabled && ( foSearchObjectType == 1 ) ) {
								_groupsNode.setFOSearchFilter(foSearchFilter);
								_groupsNode.setFOEnabled(true);
							}
							_groupsNode.setFOMaxObjectCount(foMaxObjectCount);
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdagroupsview");
							viewer = ((TDAGroupsView) viewPart).getViewer();
							viewer.setInput(_groupsNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					}  else if (opNode.getName().equalsIgnoreCase("Corporate Groups") && (opNode instanceof GroupNode)) {
						// The corporate groups node gets an empty context menu and, unlike the RDS
						// groups node, is not stored in the static groups field.
						_popUpManager.removeAll();
						try {
							_tdsatLog.info("opening Corporate Groups View..");
							GroupNode corpNode = (GroupNode) opNode;
							corpNode.setFOEnabled(false);
							if( foEnabled && ( foSearchObjectType == 1 ) ) {
								corpNode.setFOSearchFilter(foSearchFilter);
								corpNode.setFOEnabled(true);
							}
							corpNode.setFOMaxObjectCount(foMaxObjectCount);
							viewPart = _window.getActivePage().showView(
							"com.torlavex.tds.ui.corporate.views.tdacorporategroupsview");
							viewer = ((TDACorporateGroupsView) viewPart).getViewer();
							viewer.setInput(corpNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					}else if (opNode.getName().equalsIgnoreCase("RDS Groups") && (opNode instanceof GroupNode)) {
					    // Same steps as the Groups branch without the mode test, again making the
					    // selected node the shared groups node.
					    if(_popUpManager.getSize() != 6){
	                        _popUpManager.removeAll();
	                        createTreeContextMenu();
	                    } 
						try {
						    _tdsatLog.info("opening Groups View..");
						    _groupsNode = (GroupNode) opNode;
						    _groupsNode.setFOEnabled(false);
						    if( foEnabled && ( foSearchObjectType == 1 ) ) {
						    	_groupsNode.setFOSearchFilter(foSearchFilter);
						    	_groupsNode.setFOEnabled(true);
						    }
						    _groupsNode.setFOMaxObjectCount(foMaxObjectCount);
						    viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdagroupsview");
						    viewer = ((TDAGroupsView) viewPart).getViewer();
						    viewer.setInput(_groupsNode);
						} catch (PartInitException pe) {
						    _tdsatLog.log(Level.SEVERE, pe.getMessage());
						}
					} else if (opNode.getName().equalsIgnoreCase("Roles")) {
						if(_popUpManager.getSize() != 6) {
							_popUpManager.removeAll();
							createTreeContextMenu();
						} 
						try {
							_tdsatLog.info("opening Roles View..");
							_rolesNode = (RoleNode) opNode;
							_rolesNode.setFOEnabled(false);
							// Inside this block foEnabled is already true, so this has the same
							// effect as passing true as the other branches do.
							if( foEnabled && ( foSearchObjectType == 2 ) ) {
								_rolesNode.setFOSearchFilter(foSearchFilter);
								_rolesNode.setFOEnabled(foEnabled);
							}
							_rolesNode.setFOMaxObjectCount(foMaxObjectCount);
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdarolesview");
							viewer = ((TDARolesView) viewPart).getViewer();
							viewer.setInput((RoleNode) _rolesNode);
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						} catch (Exception e1) {
						}
					} else if (opNode.getName().equalsIgnoreCase("Databases")) {
							// The children are cleared and reloaded from the server each time the
							// node is selected.
							_popUpManager.removeAll();
							DatabasesNode dbNode = (DatabasesNode) opNode;
							// Snapshot the children into an array before removing them, so the
							// node's list is not modified while it is being iterated.
							Object[] nodes = dbNode.getNodes().toArray(new Object[dbNode.getNodes().size()]);
							for (int i = 0; i < nodes.length; i++)
							    dbNode.remove((Node) nodes[i]);
							// If getTDSContext throws, the error is shown and context stays null
							// when it is passed to listAllDatabases, which then lists nothing.
							LdapContext context = null;
							// Each selection opens a new context from the connection settings held
							// by LDAPConnection rather than reusing the stored one.
							TLSClient_Info tlsClientInfo = new TLSClient_Info();
								try {
									context = TDSManager.getInstance().getTDSContext(
									        LDAPConnection.getInstance().getTdsServerName(),
									        LDAPConnection.getInstance().getTdsPortNumber(),
									        LDAPConnection.getInstance().getUserName(),
									        LDAPConnection.getInstance().getPassword(), tlsClientInfo,
										"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",LDAPConnection.getInstance().isSslEnabled());
								} catch (TDSException e1) {
									TDAUtil.getInstance().showErrorDialog(e1);
								} catch (NamingException e1) {
									TDAUtil.getInstance().showErrorDialog(e1);
								} 
							dbNode.listAllDatabases(context);
							// Refresh only this subtree so the freshly listed databases appear
							// under the node.
							_opNodeTreeViewer.refresh(dbNode);
					} else if (opNode.getName().equalsIgnoreCase("Applications")) {
						    // Same reload cycle as Databases: clear the children from a snapshot,
						    // open a new context, list application instances and refresh this
						    // subtree.
						    _popUpManager.removeAll();
							ApplicationsNode appNode = (ApplicationsNode) opNode;
							Object[] nodes = appNode.getNodes().toArray(new Object[appNode.getNodes().size()]);
							for (int i = 0; i < nodes.length; i++)
								appNode.remove((Node) nodes[i]);
							LdapContext context = null;
							TLSClient_Info tlsClientInfo = new TLSClient_Info();
								try {
									context = TDSManager.getInstance().getTDSContext(
										LDAPConnection.getInstance().getTdsServerName(),
										LDAPConnection.getInstance().getTdsPortNumber(),
										LDAPConnection.getInstance().getUserName(),
										LDAPConnection.getInstance().getPassword(), tlsClientInfo,
										"com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory",LDAPConnection.getInstance().isSslEnabled());
								} catch (TDSException e1) {
									TDAUtil.getInstance().showErrorDialog(e1);
								} catch (NamingException ne) {
									TDAUtil.getInstance().showErrorDialog(ne);
								} 
							appNode.listAllApplicationsInstances(context);
							_opNodeTreeViewer.refresh(appNode);
					} else if(opNode.getName().equalsIgnoreCase("Password Policy")) {
							// Replaces the whole menu with the single password policy action, so
							// the menu size becomes 1 and the next branch with a size check
							// rebuilds the standard menu.
							if(_popUpManager != null){
								_popUpManager.removeAll();
								IAction action = new TDAPasswordPolicyAction(getViewSite().getWorkbenchWindow());
								_popUpManager.add(action);
							}
							try {
								_tdsatLog.info("opening Password Policy View..");
								viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdapasswordpolicyview");
								viewer = ((TDAPasswordPolicyView)viewPart).getViewer();
								// The view builds its own input object; the tree node supplies no
								// data for it.
								viewer.setInput(((TDAPasswordPolicyView)viewPart).createPasswordPolicyObject());
							} catch (PartInitException pe) {
								_tdsatLog.log(Level.SEVERE, pe.getMessage());
							} catch (Exception ex) {
							}
					}else if(opNode.getName().equalsIgnoreCase("Corporate Partition")) {
							// Standard menu restored if needed, then the partition view is opened
							// with an input object it creates itself.
							if(_popUpManager.getSize() != 6){
								_popUpManager.removeAll();
								createTreeContextMenu();
							} 
							try {
									_tdsatLog.info("opening Partition View..");
									viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview");
									viewer = ((TDACorporatePartitionView)viewPart).getViewer();
									viewer.setInput(((TDACorporatePartitionView)viewPart).createPartitionObject());
							} catch (PartInitException pe) {
									_tdsatLog.log(Level.SEVERE, pe.getMessage());
							} catch (Exception ex) {
							}
					} else if (opNode.getName().equalsIgnoreCase("License Configuration")) {
						_popUpManager.removeAll();
						try {
							_tdsatLog.info("opening License View..");
							// Only opens the view; no input is set from here.
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdalicenseconfigurationview");
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						} catch (Exception ex) { 
						}
					} else if (opNode.getName().equalsIgnoreCase("Security Configuration")) {
						_popUpManager.removeAll();
						try {
							_tdsatLog.info("opening Radius Configuration View..");
							// The view is opened first, then the configuration object is looked up
							// by a fixed distinguished name through the stored context and cast to
							// TDSRadiusConfiguration. If the lookup throws a NamingException,
							// radConfig stays null and null is passed to initializeView.
							viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdaradiusconfigurationview");
							TDSRadiusConfiguration radConfig = null;
							try {
								radConfig = (TDSRadiusConfiguration) 
									LDAPConnection.getInstance().getTDSContext().lookup("cn=TDSRadiusConfiguration,ou=radiusconfiguration,ou=config,dc=torlavex,dc=com");
							}catch (NameNotFoundException nne) {
							}
							catch (NamingException ne) {
							}
					((TDASecurityConfigurationView)viewPart).initializeView(radConfig);						 
						} catch (PartInitException pe) {
							_tdsatLog.log(Level.SEVERE, pe.getMessage());
						} catch (Exception ex) { 
						}
					} else if (opNode instanceof DatabaseNode) {
					    DatabaseNode dbNode = (DatabaseNode) opNode;
					    if(!TDAUtil.getServerVersion().equals("4.3.0.0")){
					    try {
					        viewPart = _window.getActivePage().showView("com.torlavex.tds.ui.views.tdadatabaseconfigurationview");
					        ((TDADatabaseConfigurationView) viewPart).initializeView(dbNode.getDatabaseObject());
					    } catch (PartInitException pie) {
					        _tdsatLog.info(pie.getMessage());
					    }
					    }
					} else {
						// Every other node, including Configuration and License Management, leaves
						// the tree with an empty context menu when a menu manager exists.
						if(_popUpManager != null)
							_popUpManager.removeAll();
					}
				}
			}
		});
	}

    /**Creates a contextMenu on TreeNode
     */
    private void createTreeContextMenu() {
        // The SWT menu is created and attached to the tree only on the first call; later calls
        // only append contributions, so callers empty the manager first or entries are duplicated.
        IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
        if(_popUpManager == null) {
            _popUpManager = new MenuManager();
            _viewContextMenu = _popUpManager.createContextMenu(_operationTree);
            _operationTree.setMenu(_viewContextMenu);
        }
        // The "Create New" submenu counts as a single contribution, which gives the six entries
        // tested in the selection listener: submenu, separator, refresh, find, separator, help.
        MenuManager objectCreationMgr = new MenuManager("Create New", "NewID");
        // In mode 1 a partition action is added first inside the submenu; this does not change the
        // top-level count.
        if(_operationMode == 1 ) {
    	   (objectCreationMgr).add(new TDACreatePartitionAction(window));
        }
        (objectCreationMgr).add(new TDACreateUserAction(window));
        (objectCreationMgr).add(new TDACreateGroupAction(window));
        (objectCreationMgr).add(new TDACreateRoleAction(window));
        _popUpManager.add(objectCreationMgr);
        _popUpManager.add(new Separator());
        _popUpManager.add(new TDARefreshAction(window));
        _popUpManager.add(new TDAFindAction(window));
        _popUpManager.add(new Separator());
        _popUpManager.add(new TDAHelpAction(window));
    }

    /**This will create tree Context Menu for Standalone Mode
     */
    private void createStandalonePopUpMenu(Menu operationTreePopUpMenu ){
    	// Rebuilds the given SWT menu from the text of the selected tree item: Users, Groups and
    	// Roles map to object types 0, 1 and 2 for createTreeNodeContextMenu, Password Policy gets
    	// its own short menu, and any other item empties and hides the menu. With the
    	// single-selection tree the loop runs at most once.
    	TreeItem[] _treeItems = _operationTree.getSelection();
		int objectType = 0;
		for (int i = 0; i < _treeItems.length; i++) {
			if (_treeItems[i].getText().equalsIgnoreCase("Users")) {
				objectType = 0;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("Groups")) {
				objectType = 1;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("Roles")) {
				objectType = 2;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else  if(_treeItems[i].getText().equalsIgnoreCase("Password Policy")) {
	    		// Existing items are disposed before refilling, since fill inserts new items at
	    		// index 0 and would otherwise leave the old ones below them.
	    		MenuItem menuItems[] = operationTreePopUpMenu.getItems();
			    for ( int j = 0; j < menuItems.length; j++ ) {
			    	menuItems[j].dispose();
			    }
			    TDAMenuManager popupManager = new TDAMenuManager();
			     popupManager.add(TDAActionBarAdvisor.getGlobalAction(
			     "com.torlavex.tds.ui.action.TDAPasswordPolicyAction"));
				 popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction"));
				 popupManager.add(new Separator());
			     popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAHelpAction"));
			     popupManager.fill(operationTreePopUpMenu,0);
	    	} else {
	    		// The other branches use the menu without a null test, so a non-null menu is
	    		// expected from callers.
	    		if(operationTreePopUpMenu != null) {
	    			MenuItem[] menuItems = operationTreePopUpMenu.getItems();
	    			for ( int j = 0; j < menuItems.length; j++ ) {
	    				menuItems[j].dispose();
	    			}
	    			operationTreePopUpMenu.setVisible(false);
	    		}
	    	}
	  	}
    }
    
    /**This will create tree Context Menu for Corporate Mode
     */
    private void createCorporatePopUpMenu(Menu operationTreePopUpMenu ){
    	// Same scheme as createStandalonePopUpMenu with the labels of the tree built in mode 1:
    	// Users and Corporate Groups get the reduced menu from createCorporateNodeContextMenu, RDS
    	// Groups, Groups and Roles get the full menu with a matching create action, and Corporate
    	// Partition gets a create-user, refresh and help menu.
    	TreeItem[] _treeItems = _operationTree.getSelection();
		int objectType = 0;
		for (int i = 0; i < _treeItems.length; i++) {
			if (_treeItems[i].getText().equalsIgnoreCase("Users")) {
				objectType = 0;
				createCorporateNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("Corporate Groups")) {
				// The type passed here is ignored by createCorporateNodeContextMenu.
				objectType = 0;
				createCorporateNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("RDS Groups")) {
				objectType = 1;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("Groups")) {
				objectType = 1;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else if (_treeItems[i].getText().equalsIgnoreCase("Roles")) {
				objectType = 2;
				createTreeNodeContextMenu(operationTreePopUpMenu, objectType);
			} else  if ( _treeItems[i].getText().equalsIgnoreCase("Corporate Partition") ) {
	    		MenuItem menuItems[] = operationTreePopUpMenu.getItems();
			    for ( int j = 0; j < menuItems.length; j++ ) {
			    	menuItems[j].dispose();
			    }
			    TDAMenuManager popupManager = new TDAMenuManager();
			    popupManager.add(TDAActionBarAdvisor.getGlobalAction(
			    		"com.torlavex.tds.ui.action.TDACreateUserAction"));
			    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction"));
			    popupManager.add(new Separator());
			    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAHelpAction"));
			    popupManager.fill(operationTreePopUpMenu,0);
	    	}else {
	    		if(operationTreePopUpMenu != null) {
	    			MenuItem[] menuItems = operationTreePopUpMenu.getItems();
	    			for ( int j = 0; j < menuItems.length; j++ ) {
	    				menuItems[j].dispose();
	    			}
	    			operationTreePopUpMenu.setVisible(false);
	    		}
	    	}
	  	}
    }
    /**
     *  New;
     *  Find...;
     *  Refresh;
     *  Help
     * 
     */
    private void createTreeNodeContextMenu(Menu popUpMenu, int type) {
    	// Disposes the menu's current items, then fills it at index 0 with a New submenu holding
    	// one create action, followed by find, refresh and help around separators. Actions are
    	// fetched by id from TDAActionBarAdvisor's global actions.
    	MenuItem[] menuItems = popUpMenu.getItems();
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].dispose();
		}
		String actionID = "";
		// Only types 0, 1 and 2 select a create action: 0 for users, 1 for groups, 2 for roles.
		switch(type){
			case 2 :
				actionID = "com.torlavex.tds.ui.action.TDACreateRoleAction";
				break;
			case 1 :
				actionID = "com.torlavex.tds.ui.action.TDACreateGroupAction";
				break;
			case 0 :
				actionID = "com.torlavex.tds.ui.action.TDACreateUserAction";
				break;
			default :
				break;
		}
	    TDAMenuManager popupManager = new TDAMenuManager();
	    TDAMenuManager newObjectManager =  new	TDAMenuManager("New","Create New...");	
	    popupManager.add(newObjectManager);
	    newObjectManager.add(TDAActionBarAdvisor.getGlobalAction(actionID));
	    popupManager.add(new Separator());
	    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAFindAction"));
		popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction"));
		popupManager.add(new Separator());
		popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAHelpAction"));	
		popupManager.fill(popUpMenu,0);
    	
    }

    /**
     *  Find;
     *  Refresh;
     *  Help...;
     *  
     */
    private void createCorporateNodeContextMenu(Menu popUpMenu, int type) {
    	// Like createTreeNodeContextMenu but without a New submenu, so type has no effect on the
    	// result.
    	MenuItem[] menuItems = popUpMenu.getItems();
		for (int j = 0; j < menuItems.length; j++) {
			menuItems[j].dispose();
		}
    	TDAMenuManager popupManager = new TDAMenuManager();
	    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAFindAction"));
	    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDARefreshAction"));
	    popupManager.add(new Separator());
	    popupManager.add(TDAActionBarAdvisor.getGlobalAction("com.torlavex.tds.ui.action.TDAHelpAction"));
	    popupManager.fill(popUpMenu,0);
    }
    /**Sets the focus of the TDAOperationView*/
    public void setFocus() {
    }

    /**Declares the input to the TreeViewer.
     */
    public OperationNode getInitialInput() {
    	// Builds a fresh tree on each call and stores it in _root and the static node fields. The
    	// root is the viewer input and is not itself shown; its only child is the domain node,
    	// whose children depend on the operation mode, the server version and a property.
    	String instanceStr = "";
		// Selects the server-type word for the domain label; each choice carries two trailing
		// spaces before the host and port.
		boolean isApacheDirServer = TDSUtil.isApacheDirectoryServer();
		String ServerType = "";
		if (isApacheDirServer)
			ServerType = "Apache  ";
		else
			ServerType = "Tivoli  ";
		_root = new OperationNode("RDS (localhost:port)");
		_root.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_root);
		// With host dir1 and port 389 this yields "RDS ", the server-type word and its two spaces,
		// then "(dir1:389)"; opModeStr is appended to form the domain label.
		instanceStr = "RDS " + ServerType + "(" 
		+ LDAPConnection.getInstance().getTdsServerName() + ":"
		+ LDAPConnection.getInstance().getTdsPortNumber() + ")";
		_tdsatLog.finer("RDS Server Information : " + instanceStr);
		OperationNode domainNode = new OperationNode(instanceStr+opModeStr);
		domainNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_domainNode);
		// Filter settings are read once and passed into each data node's constructor as its
		// initial state; the selection listener overwrites them when a node is selected.
		boolean foEnabled = TDAFilterOptionsDialog.isFilterOptionsEnabled();
        int foMaxObjectCount = TDAFilterOptionsDialog.getMaxObjectDisplayCount();
        String foSearchFilter = TDAFilterOptionsDialog.getFOSearchFilter();
		_rolesNode = new RoleNode("Roles",foEnabled, foMaxObjectCount,foSearchFilter,0,null);
		_rolesNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_rolesNode);
		// Databases and Applications receive the stored context from LDAPConnection here, while
		// the selection listener reloads them with a new context.
		DatabasesNode databaseNode = new DatabasesNode(LDAPConnection.getInstance().getTDSContext(),"Databases",foEnabled, foMaxObjectCount,foSearchFilter);
		databaseNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_databaseNode);
		ApplicationsNode applicationNode = new ApplicationsNode(LDAPConnection.getInstance().getTDSContext(),"Applications",foEnabled, foMaxObjectCount, foSearchFilter);
		applicationNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_applicationNode);
		OperationNode	configNode = new OperationNode("Configuration");
		configNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_configNode);
		// Mode 1: Users and Groups are plain parent nodes, each holding a corporate node and an
		// RDS node; the RDS nodes fill the static users and groups fields.
		if(_operationMode == 1) {
			 String str = "Users";
	         OperationNode  parentUserNode = new OperationNode(str); 
	         parentUserNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_parentUserNode);
			//Add Corporate users
	         _corporateusersNode = new UserNode(
					"Corporate Users",foEnabled, foMaxObjectCount, foSearchFilter,
					9);
	         _corporateusersNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_corporateusersNode);
	        //Add users
	         _usersNode = new UserNode("RDS Users",foEnabled, foMaxObjectCount, foSearchFilter,
					8);
	         _usersNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_usersNode);
	         parentUserNode.add(_corporateusersNode);
	         parentUserNode.add(_usersNode);
	         domainNode.add(parentUserNode);
	         str = "Groups";
	         OperationNode parentGroupNode = new OperationNode(str); 
	         parentGroupNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_parentGroupNode);
	         //Add Corporate Groups
	         GroupNode corporateGroupNode = new GroupNode(
	                "Corporate Groups",foEnabled, foMaxObjectCount, foSearchFilter,
	                4,null);
	         corporateGroupNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_corporategroupsNode);
	         // Add Groups
	         _groupsNode = new GroupNode("RDS Groups",foEnabled, foMaxObjectCount, foSearchFilter);
	         _groupsNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_groupsNode);
	         parentGroupNode.add(corporateGroupNode);
	         parentGroupNode.add(_groupsNode);
	         domainNode.add(parentGroupNode);
			//Add Corporate partition
	         OperationNode partitionNode = new OperationNode("Corporate Partition");
	         partitionNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_partitionNode);
	         OperationNode pwdPolicyNode=null;
	         // String comparison is lexicographic, character by character: "5.2.0" passes and
	         // "4.9" does not.
	         if (TDAUtil.getServerVersion().compareTo("5.1")>=0){	         
	        	 pwdPolicyNode = new OperationNode("Password Policy");
	        	 pwdPolicyNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_pwdPolicyNode);
	        	 configNode.add(pwdPolicyNode);	
	         }	
	         //Add Radius Configuration
	         OperationNode radiusConfigNode = new OperationNode("Security Configuration");
	         radiusConfigNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_radiusConfigNode);
	         configNode.add(partitionNode);
	         if(!TDAUtil.getServerVersion().equals("4.3.0.0")){
	         configNode.add(radiusConfigNode);
	         }
		} else {
			// Any mode other than 1: Users and Groups sit directly under the domain node;
			// configuration children are added only for mode 0, so for other values Configuration
			// has no children.
			_usersNode = new UserNode("Users",foEnabled, foMaxObjectCount, foSearchFilter);
			domainNode.add(_usersNode);
			_usersNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_usersNode);
			_groupsNode = new GroupNode("Groups",foEnabled, foMaxObjectCount, foSearchFilter);
			_groupsNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_groupsNode);
			domainNode.add(_groupsNode);
			if(_operationMode == 0) {
				//Add Password Policy
			    OperationNode pwdPolicyNode = new OperationNode("Password Policy");
			    pwdPolicyNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_pwdPolicyNode);
		        configNode.add(pwdPolicyNode); 
		        //Add Radius Configuration
		        OperationNode radiusConfigNode = new OperationNode("Security Configuration");
		        radiusConfigNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_radiusConfigNode);
		        if(!TDAUtil.getServerVersion().equals("4.3.0.0")){
		        configNode.add(radiusConfigNode);
		        }
			}
		}
		
		OperationNode licenseManagementNode = new OperationNode("License Management");
		licenseManagementNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_licenseManagementNode);
		OperationNode licOptionsFileConfigureNode = new OperationNode("License Configuration");
		licOptionsFileConfigureNode.setData(TDAGUIConstants.GUI_OBJECT_ID, TDAGUIConstants.TDAOperationView_Tree_licOptionsFileConfigureNode);
		licenseManagementNode.add(licOptionsFileConfigureNode);
		domainNode.add(_rolesNode);
		domainNode.add(databaseNode);
		domainNode.add(applicationNode);
	  
		// The license branch is shown only when the property equals "true" ignoring case; it
		// defaults to "false" when unset.
		String licenseTabEnabled=TDSProperties.getProperty("ENABLE_LICENSE_MANAGEMENT","false");
		
		if (licenseTabEnabled.equalsIgnoreCase("true") )
		  domainNode.add(licenseManagementNode);
		// Configuration is always added last, even when it has no children.
		domainNode.add(configNode);
		_root.add(domainNode);
		// The returned tree is also kept in _root.
		return _root;
    }

    /**Returns the User Node
     */
    public static OperationNode getUserNode() {
        // Static accessor reading the shared field, so it reflects the most recent getInitialInput
        // of any instance and may be null before one runs.
        return _usersNode;
    }
    
    /**Returns the Corporate User Node
     */
    public static OperationNode getCorporateUserNode() {
        return _corporateusersNode;
    }

    /**Returns the group Node
     */
    public static OperationNode getGroupNode() {
        // May also reflect the last groups node selected in the tree, since the selection listener
        // reassigns this field.
        return _groupsNode;
    }

    /**Returns the Normal Roles Node
     */
    public static OperationNode getNormalRolesNode() {
        // Also reassigned when the Roles node is selected.
        return _rolesNode;
    }

    /**Returns the selected TreeElement
     */
    public Object getActiveNode() {
        // Returns the first selected element, or null when nothing is selected; with a
        // single-selection tree this is the selected node. The viewer must exist, so this is only
        // valid after createPartControl.
        return ((IStructuredSelection) _opNodeTreeViewer.getSelection()).getFirstElement();
    }
}
