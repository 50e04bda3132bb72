/*
 * Provides the workbench action that opens the object creation dialog for a role. selectionChanged
 * records the last selected view part and sets whether the action is enabled. run reads that part
 * and, when it is the roles view, takes the object to pass from the parent of its RoleNode input.
 * The dialog opens on every run, receiving null when no object could be found.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.ApplicationNode;
import com.torlavex.tds.node.model.DatabaseNode;
import com.torlavex.tds.node.model.RoleNode;
import com.torlavex.tds.ui.dialogs.TDACreateObjectDialog;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDARolesView;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This action is used for Creating a role.
 * 
 * 
 */
public class TDACreateRoleAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

    IWorkbenchWindow _window = null;

    private static final String _roleActionID = "com.torlavex.tds.ui.action.TDACreateRoleAction"; //$NON-NLS-1$

    /**
     * Last view part reported by selectionChanged; run checks it with instanceof, so null simply
     * yields a null objectID.
     */
    IViewPart _viewPart = null;

    private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

    public TDACreateRoleAction(IWorkbenchWindow window) {
        super();
        _window = window;
        setId(_roleActionID);
        setText("Role"); //$NON-NLS-1$
        setToolTipText("Create Role"); //$NON-NLS-1$
        setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("roles")); //$NON-NLS-1$
        window.getSelectionService().addSelectionListener(this);
    }

    public void run() {
        // Stays null unless the roles view input is a RoleNode whose parent is a DatabaseNode or
        // ApplicationNode with a non-null backing object.
        Object objectID = null;
        if(_viewPart instanceof TDARolesView) {
            Object input = ((TDARolesView) _viewPart).getViewer().getInput();
            if(input instanceof RoleNode) {
                // A database parent supplies its TDSDoorsDatabase and an application parent
                // supplies its TDSApplicationServer; any other parent leaves objectID null.
                if(((RoleNode)input).getParent() instanceof DatabaseNode) {
                    DatabaseNode dbNode = (DatabaseNode)((RoleNode)input).getParent();
                    TDSDoorsDatabase dBase = dbNode.getDatabaseObject();
                    if(dBase != null) {
                        objectID = dBase;
                    }
                    else
                        objectID = null;
                }
                else if(((RoleNode)input).getParent() instanceof ApplicationNode) {
                    ApplicationNode appNode = (ApplicationNode)((RoleNode)input).getParent();
                    TDSApplicationServer appServer = appNode.getApplicationObject();
                    if(appServer != null) {
                        objectID = appServer;
                    }
                    else
                        objectID = null;
                }
                
            }
        }
        // Opened on every run with code 2 and whatever objectID was found, including null.
        TDACreateObjectDialog createObjectDialog = new TDACreateObjectDialog(_window.getShell(),
                2, objectID);
        createObjectDialog.open();

    }

    public void dispose() {

    }

    /**
     * Enables the action in the roles view, and in the operation view only when the selection is a
     * RoleNode. It is disabled for other views and for parts that are not views. Each event is
     * logged at info level.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        _tdsatLog.info("Selection changed...");
        if (part instanceof IViewPart) {
            _viewPart = (IViewPart) part;
            String id = _viewPart.getSite().getId();
            if (!id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdarolesview")) { //$NON-NLS-1$
                if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) { //$NON-NLS-1$
                    if(selection instanceof RoleNode)
                        setEnabled(true);
                    else
                        setEnabled(false);
                } else {
                    setEnabled(false);
                }
            } else {
                    setEnabled(true);
            }
        } else {
            setEnabled(false);
        }

    }
}
