/*
 * Provides the workbench action that opens the object creation dialog for a group. Selection
 * changes decide whether the action is enabled and record the last selected view part in
 * _viewPart. run later reads that part to pick the reference DN for the new group. In mode 1, run
 * asks the directory whether a partition exists and shows a localized error instead of the dialog
 * when none does. The dialog opens only when the recorded view is the groups view.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.DatabaseNode;
import com.torlavex.tds.node.model.GroupNode;
import com.torlavex.tds.ui.dialogs.TDACreateObjectDialog;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;

import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * This action is used for Creating a Group.
 */
public class TDACreateGroupAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

    /**
     * Refreshed from TDAUtil at the start of each run, so mode changes made after construction are
     * seen.
     */
    int _operationMode;

    IWorkbenchWindow _window = null;

    /**
     * Last view part seen by selectionChanged; while it is null or not the groups view, run opens
     * no dialog.
     */
    IViewPart _viewPart = null;

    private static final String _groupActionID = "com.torlavex.tds.ui.action.TDACreateGroupAction"; //$NON-NLS-1$

    private Logger tdsatLog_ = TDSLogger.getInstance().getTDSATLogger();

    public TDACreateGroupAction(IWorkbenchWindow window) {
        super();
        _window = window;
        setId(_groupActionID);
        TDAUtil.getInstance().getTDSOperationMode();
        setText("Group"); //$NON-NLS-1$
        setToolTipText("Create Group"); //$NON-NLS-1$
        setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("createGroup")); //$NON-NLS-1$
        window.getSelectionService().addSelectionListener(this);
    }

    public void run() {
        _operationMode = TDAUtil.getInstance().getTDSOperationMode();
        try {
            // mode 1 needs an existing partition before a group can be created
            if (_operationMode == 1
                    && TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext()) == null) {
                TDAMessageDialog.openError(_window.getShell(), CurrentLocaleProperties
                        .getString("TLS0067"), CurrentLocaleProperties //$NON-NLS-1$
                        .getString("TLS0068")); //$NON-NLS-1$
            } else {
                // Default reference DN, kept when the groups view input is not a GroupNode, its
                // parent is not a DatabaseNode, or the database object is null. Example: a
                // GroupNode under a DatabaseNode with a non-null database object replaces it with
                // that database's DN.
                String refDN = "ou=Groups,dc=torlavex,dc=com"; //$NON-NLS-1$
                if(_viewPart instanceof TDAGroupsView) {
                    Object input = ((TDAGroupsView) _viewPart).getViewer().getInput();
                    if(input instanceof GroupNode) {
                        if(((GroupNode)input).getParent() instanceof DatabaseNode) {
                            DatabaseNode dbNode = (DatabaseNode)((GroupNode)input).getParent();
                            TDSDoorsDatabase dBase = dbNode.getDatabaseObject();
                            if(dBase != null) {
                                refDN = dBase.getDN();
                            }
                            else
                                refDN = "ou=Groups,dc=torlavex,dc=com"; //$NON-NLS-1$
                        }
                    }
                    
                    // Passes 1 and the chosen reference DN to the creation dialog.
                    TDACreateObjectDialog createGroupDialog = new TDACreateObjectDialog(_window.getShell(),
                            1, refDN);
                    createGroupDialog.open();
                    
                }
                    
            }
        } catch (NamingException ne) {
        }

    }

    public void dispose() {
    }

    /**
     * Enables the action in the groups view, where ids are compared case-insensitively. In the
     * operation view it is enabled only when the selection is a GroupNode. Every other view, and
     * any part that is not a view, disables it.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (part instanceof IViewPart) {
            _viewPart = (IViewPart) part;
            String id = _viewPart.getSite().getId();
            if (!id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview")) { //$NON-NLS-1$
                if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) { //$NON-NLS-1$
                    if(selection instanceof GroupNode)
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
