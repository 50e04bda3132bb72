/*
 * Opens a properties dialog for the single user, group or role selected in one of the table views,
 * then refreshes that table. selectionChanged remembers the last view part that reported a
 * selection and enables the action only when that view's table has exactly one selected row. run()
 * later uses the stored part to pick the viewer and the dialog type. In operation mode 1, run()
 * first checks the directory partition through the LDAP context and shows an error instead when
 * the check returns null.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.views.TDACorporateGroupsView;
import com.torlavex.tds.ui.corporate.views.TDACorporateUsersView;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.dialogs.TDAObjectPropertiesDialog;
import com.torlavex.tds.ui.dialogs.TDAUserPropertiesDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;
import com.torlavex.tds.ui.views.TDARolesView;
import com.torlavex.tds.ui.views.TDAUsersView;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class TDAObjectPropertiesAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
    
    // Variables.
    IWorkbenchWindow _window = null;
    /**
     * Written by selectionChanged and read by run(), so run acts on the view that last reported a
     * selection, not necessarily the active one.
     */
    IViewPart _viewPart = null;
    TableViewer _viewer = null;
    private static final String _propertiesActionID = "com.torlavex.tds.ui.action.TDAObjectPropertiesAction";
    private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
    
    /**
     * Class constructor.
     */
    public TDAObjectPropertiesAction(IWorkbenchWindow window) {
        
        _window = window;
		setId(_propertiesActionID);
		// Giving the definition ID the same string as the action ID links the action to the
		// command with that ID.
		setActionDefinitionId(_propertiesActionID);
		setText("Properties...");
		setToolTipText("Properties");		
		window.getSelectionService().addSelectionListener(this);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        
          try  {
              
                 // A null result from partitionExists in mode 1 shows the localized error and
                 // skips all dialogs.
                 if (TDAUtil.getInstance().getTDSOperationMode() == 1 &&
                         TDSManagerHelper.partitionExists(LDAPConnection.getInstance().getTDSContext()) == null) {
                        
                     TDAMessageDialog.openError(_window.getShell(), CurrentLocaleProperties.getString("TLS0067"),CurrentLocaleProperties.getString("TLS0068"));
                 } 
                 else if (_viewPart!=null) {
                     
				    _tdsatLog.info("VIEWPART :"+_viewPart+"  this.."+this);
				    
				    // Users and corporate users share one branch; the inner checks only pick which
				    // view's getViewer to call, and the cast below expects TDSUser rows.
				    if (_viewPart instanceof TDAUsersView || _viewPart instanceof TDACorporateUsersView) { //  properties of USER is being invoked  
				        
				        try {
				            
					        _tdsatLog.info("Dislaying User properties ."+PlatformUI.getWorkbench().getWorkbenchWindowCount()+"  DISP :"+PlatformUI.getWorkbench().getDisplay().hashCode());
					        
					        if (_viewPart instanceof TDAUsersView) { 					        
						        _viewer = ((TDAUsersView)_viewPart).getViewer();
					        }							        
					        else if (_viewPart instanceof TDACorporateUsersView) {							        
						        _viewer = ((TDACorporateUsersView)_viewPart).getViewer();
					        }
					        	
					        _tdsatLog.info("User Properties runnable invoked");
							IStructuredSelection selection = (IStructuredSelection)_viewer.getSelection();
	
							// Both a non-empty structured selection and exactly one selected table
							// row are required, so a multi-row selection opens nothing.
							if (!selection.isEmpty()) {
	
								int selectionCount = _viewer.getTable().getSelectionCount();
								
								if (selectionCount==1) {
	
									TDSUser tdsUser = (TDSUser)selection.getFirstElement();									 
									TDAUserPropertiesDialog _propertiesDialog = new TDAUserPropertiesDialog(_viewer.getTable().getShell()); 
								    _propertiesDialog.setReferenceTDSUser(tdsUser);
									_propertiesDialog.open();
									// update with null properties refreshes this user's row so
									// edits made in the dialog show in the table.
									_viewer.update(tdsUser,null);																								
								}
							}
					    }
				        catch (Exception pe) {
				            
				            pe.printStackTrace();
				            _tdsatLog.log(Level.SEVERE, pe.getMessage());
				        }
				    }
				    else if (_viewPart instanceof TDAGroupsView || _viewPart instanceof TDACorporateGroupsView) {
				        
				        try {
					        _tdsatLog.info("Displaying Group properties.. : "+_viewPart);
				            
						    if (_viewPart instanceof TDAGroupsView) {								        
						        _viewer = ((TDAGroupsView)_viewPart).getViewer();
					        }
					        else if (_viewPart instanceof TDACorporateGroupsView) {						            
						        _viewer = ((TDACorporateGroupsView)_viewPart).getViewer();
					        }
					        _tdsatLog.info("Viewer obtained.");
					        
							IStructuredSelection selection = (IStructuredSelection)_viewer.getSelection();
	
							if (!selection.isEmpty()) {
	
								int selectionCount = _viewer.getTable().getSelectionCount();
								
								if (selectionCount==1) {
	
									TDSGroup tdsGroup = (TDSGroup)selection.getFirstElement();
									 
									// The second argument tells TDAObjectPropertiesDialog the
									// object kind: 1 is passed for groups here and 2 for roles
									// below.
									TDAObjectPropertiesDialog _propertiesDialog = new TDAObjectPropertiesDialog(_viewer.getTable().getShell(), 1,tdsGroup); 
									_propertiesDialog.open();
									_viewer.update(tdsGroup,null);
								}
							}
					    }
				        catch (Exception pe) {
				            
				            _tdsatLog.log(Level.SEVERE, pe.getMessage());
				        }
				    }
				    else if (_viewPart instanceof TDARolesView) {
				        
				        try {
				            
				            _tdsatLog.info("Diaplaying role properties..");
				            _viewer = ((TDARolesView)_viewPart).getViewer();
	
						    IStructuredSelection selection = (IStructuredSelection)_viewer.getSelection();
	
						    if (!selection.isEmpty()) {
							
							        int selectionCount = _viewer.getTable().getSelectionCount();
							
							        if (selectionCount==1) {	
								
							            TDSRole tdsRole = (TDSRole)selection.getFirstElement(); 
							            // Unlike users and groups, the roles table is fully
							            // refreshed after the dialog instead of updating one
							            // element.
							            TDAObjectPropertiesDialog _propertiesDialog = new TDAObjectPropertiesDialog(_viewer.getTable().getShell(), 2,tdsRole); 
							            _propertiesDialog.open();
							            ((TDARolesView)_viewPart).getViewer().refresh();
							        }
						    }
				        }
				        catch (Exception pe) {
				            
				            _tdsatLog.log(Level.SEVERE, pe.getMessage());
				            _tdsatLog.info("EXCEPTION :"+pe.getMessage());
				        }
        		}
            }
        }
	    catch (NamingException e) {
            // Only a NamingException from the partition check reaches here, since each view branch
            // catches Exception itself; it is printed and nothing else happens.
            e.printStackTrace();
        }
    }
    /* (non-Javadoc)
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
     */
    public void dispose() {
        //No Imp.
    }
    /* (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        
    	try {
	        
	        // A selection that is not a StructuredSelection makes this cast throw; the final catch
	        // logs it and leaves the enabled state unchanged.
	        StructuredSelection selectedObjects = (StructuredSelection)selection;
			
			// getClass().equals matches TDSUser exactly, so subclasses skip this check; when the
			// one selected user is local and its DN equals the fixed DN ignoring case, the action
			// is disabled and returns before _viewPart is updated.
			if ((selectedObjects.size()==1) && selectedObjects.getFirstElement().getClass().equals(TDSUser.class)) {
	
				TDSUser tdsObject = (TDSUser)selectedObjects.getFirstElement();
	
				if (tdsObject.isLocal() && tdsObject.getDN().equalsIgnoreCase("uid=tdsadmin,ou=People,dc=torlavex,dc=com")) {
	                setEnabled(false);
	                return;
	            }
			}
		    
	        // Non-view parts such as editors disable the action and keep the previous _viewPart.
	        if (part instanceof IViewPart) {
		        
		        // Stored before the ID checks, so even the operation view becomes the part run()
		        // sees; run() then matches none of its branches and does nothing.
		        _viewPart = (IViewPart)part;
		        
		        String id = _viewPart.getSite().getId();
		        _tdsatLog.info("Selection changed objProp: "+id+"   VIEWPART : "+_viewPart+"  this :"+this);
	    	    
	    	    int selectionCount = 0;
	    	    
	    	    if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdsoperationview")) {
	    	        
	    	        setEnabled(false);
	    	    }
	    	    else {
	    	        
	    	        // The count comes from the view's own table, not from the event's selection;
	    	        // an unrecognised view ID leaves it at 0.
	    	        if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdausersview")) {
		    	        selectionCount = ((TDAUsersView)_viewPart).getViewer().getTable().getSelectionCount();
	    	        }
	    	        else if (id.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporateusersview")) {
	    	            selectionCount = ((TDACorporateUsersView)_viewPart).getViewer().getTable().getSelectionCount();
	    	        }
		    	    else if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview")) {
		    	        selectionCount = ((TDAGroupsView)_viewPart).getViewer().getTable().getSelectionCount();
		    	    }
		    	    else if (id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdarolesview")) {
		    	        selectionCount = ((TDARolesView)_viewPart).getViewer().getTable().getSelectionCount();
		    	    }
	                else if (id.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporategroupsview")) {
	                    selectionCount = ((TDACorporateGroupsView)_viewPart).getViewer().getTable().getSelectionCount();
	                }
	    	    }
	    	    
	    	    // Exactly one row enables the action; for example, two selected groups give a
	    	    // count of 2 and disable Properties, as does 0.
	    	    if (selectionCount==1) {
	    	        setEnabled(true);
	    	    }
	    	    else {
	    	        setEnabled(false);
	    	    }
	        }
	        else  {
		        setEnabled(false);
	        }	      	
    	}
    	catch (Exception e) {
    	    e.printStackTrace();
    	    _tdsatLog.info("Exception :"+e.getMessage()); 
    	}
    }
}
