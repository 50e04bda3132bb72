/*
 * Deletes users, groups, roles or a partition from the LDAP directory, choosing which by the type
 * of the view part that the selection listener last reported. `selectionChanged` stores that part
 * in `_viewPart` and sets the enabled state from its viewer's selection. `run` later reads
 * `_viewPart`, so nothing happens until at least one view part has been reported. Each branch asks
 * for confirmation with a count-based or name-based question, then unbinds each confirmed entry
 * and does any type-specific cleanup. It then updates and refreshes the viewer.
 */
package com.torlavex.tds.ui.actions;

import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSManagerHelper;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.views.TDACorporatePartitionView;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAGroupsView;
import com.torlavex.tds.ui.views.TDARolesView;
import com.torlavex.tds.ui.views.TDAUsersView;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * TDADeleteAction -- This class implements the delete menu action&tool item.
 * It performs deletion of Users, Groups, Roles and Partitions by identifying its view part.
 * This class also implements the ISelectionListener interface. The selectionChanged()
 * method specifies the appropriate target component enablement/disablement depending upon
 * the selection.
 * 
 * 
 */

public class TDADeleteAction extends Action implements
		ISelectionListener, ActionFactory.IWorkbenchAction
{
	IWorkbenchWindow _window = null;
	/**
	 * Last view part passed to `selectionChanged`. `run` dispatches on its concrete type and does
	 * nothing while it is still null.
	 */
	IViewPart _viewPart = null;
	private static final String _deleteActionID = "com.torlavex.tds.ui.action.TDADeleteAction";
	int _operationMode = 0;
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	public TDADeleteAction(IWorkbenchWindow window)
	{
		_window = window;
		setId(_deleteActionID);
		setText("Delete");
		setToolTipText("Delete");
		setImageDescriptor(TDAUtil.getInstance().getImageRegistry().getDescriptor("delete"));	
		_operationMode = TDAUtil.getInstance().getTDSOperationMode();
		window.getSelectionService().addSelectionListener(this);
	} 
	 
	public void run()
	{
		// This single context serves the user and group branches. The role and partition branches
		// fetch the context again from `LDAPConnection` at the point of unbinding.
		LdapContext ldapContext = LDAPConnection.getInstance().getTDSContext();
				
		
		TableViewer viewer = null;
		if(_viewPart!=null)
		if(_viewPart instanceof TDAUsersView)
		{
			try
			{
				_tdsatLog.info("opening Users View..");
				viewer =((TDAUsersView)_viewPart).getViewer();
				
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();				
				if(!selection.isEmpty())
				{
					// The count comes from the table's selection and only feeds the question text.
					// For example, 3 selected rows produce "Are you sure you want to delete 3
					// users ?".
					int selectionCount = viewer.getTable().getSelectionCount();

					Object[] messageArguments = new Object[1]; 
					messageArguments[0] = selectionCount;
					String informationMessage = "";
					
					// A count of exactly 1 picks the singular pattern, and every other count picks
					// the plural one.
					if(selectionCount==1)
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} user ?"); 
						informationMessage = formatter.format(messageArguments);
					}
					else
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} users ?"); 
						informationMessage = formatter.format(messageArguments);
					}	
					
					boolean delete = TDAMessageDialog.openQuestion(viewer.getTable().getShell(), "Delete User", informationMessage); 
					
					if(delete)
					{
					// Elements that are not `TDSUser` are skipped. Each user has its own try
					// block, so a `NamingException` on one user is logged and the loop moves on to
					// the next.
					Iterator iter = selection.iterator();
					while(iter.hasNext())
					{
						Object object = iter.next();
						if(object instanceof TDSUser)
						{
							_tdsatLog.info("Delete the selected elements");
							try
							{ 
								TDSUser user = (TDSUser)object;								
								// The steps run in order: unbind the entry, delete its change
								// preferences, then strip its DN from local groups. The row leaves
								// the viewer only if all three succeed, so a failure part-way
								// keeps the row visible.
								ldapContext.unbind(user.getDN());
								TDSManagerHelper.deleteUserChangePreferences(ldapContext, user);
								TDSManager.getInstance().searchAndRemoveElementsFromLocalGroup(ldapContext, user.getDN());
								viewer.remove(user);
							}
							catch(NamingException ne)
							{
								_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
							}
						}
					}		
					// The refresh runs once after the loop, whether or not every deletion
					// succeeded.
					viewer.refresh();
					}
				}			
			}
			catch(Exception pe)
			{
				_tdsatLog.log(Level.SEVERE, pe.getMessage());
			} 		
		}
		else if(_viewPart instanceof TDAGroupsView)
		{
			try
			{
				_tdsatLog.info("Deleting groups View..");
				viewer =((TDAGroupsView)_viewPart).getViewer();
				
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();				
				if(!selection.isEmpty())
				{
					int selectionCount = viewer.getTable().getSelectionCount();
					Object[] messageArguments = new Object[1]; 
					messageArguments[0] = selectionCount;

					String informationMessage = "";
					if(selectionCount == 1)
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} group ?"); 
						informationMessage = formatter.format(messageArguments); 
					}
					else
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} groups ?"); 
						informationMessage = formatter.format(messageArguments);
					}
																
					boolean delete = TDAMessageDialog.openQuestion(viewer.getTable().getShell(), "Delete Group", informationMessage); 
					
					if(delete)
					{
					Iterator iter = selection.iterator();
					while(iter.hasNext())
					{
						Object object = iter.next();
						if(object instanceof TDSGroup)
						{
							_tdsatLog.info("Delete the selected elements");
							try
							{ 
								TDSGroup group = (TDSGroup)object;								
								// Groups have no change-preference cleanup. Only the entry is
								// unbound and its DN removed from local groups.
								ldapContext.unbind(group.getDN());
								TDSManager.getInstance().searchAndRemoveElementsFromLocalGroup(ldapContext, group.getDN());
								viewer.remove(group);
							}
							catch(NamingException ne)
							{
								_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
							}
						}					
					}		
					viewer.refresh();
					}
				}			
			}
			catch(Exception pe)
			{
				_tdsatLog.log(Level.SEVERE, pe.getMessage());
			} 
		}
		else if(_viewPart instanceof TDARolesView)
		{
			try
			{ 
				_tdsatLog.info("Deleting roles..");
				
				Vector roles = new Vector();
				// Replaces `_viewPart` with the window's currently active part and casts it to a
				// roles view before reading its viewer.
				_viewPart =(IViewPart)_window.getActivePage().getActivePart(); 
				viewer = ((TDARolesView)_viewPart).getViewer();
				
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();				
				if(!selection.isEmpty())
				{
					int selectionCount = viewer.getTable().getSelectionCount();
					Object[] messageArguments = new Object[1]; 
					messageArguments[0] = selectionCount;					
					String informationMessage = "";
					if(selectionCount==1)
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} role ?"); 
						informationMessage = formatter.format(messageArguments); 
					}
					else
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete {0} roles ?"); 
						informationMessage = formatter.format(messageArguments); 
					}
					
					boolean delete = TDAMessageDialog.openQuestion(viewer.getTable().getShell(), "Delete Role", informationMessage); 
					
					if(delete)
					{
					Iterator iter = selection.iterator();
					while(iter.hasNext())
					{
						Object object = iter.next();
						if(object instanceof TDSRole)
						{
							_tdsatLog.info("Delete the selected elements");
							try
							{
								TDSRole role = (TDSRole)object;								
								// Roles are only unbound. No group membership or preference
								// cleanup is done for them.
								LDAPConnection.getInstance().getTDSContext().unbind(role.getDN());
								viewer.remove(role);
							}
							catch(NamingException ne)
							{
								_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
							}
						}					
					}		
					viewer.refresh();
					}
				}			
			}			
			catch(Exception pe)
			{
				_tdsatLog.log(Level.SEVERE, pe.getMessage());
			}
		}
		else if(_viewPart instanceof TDACorporatePartitionView)
		{
			try
			{ 
				_tdsatLog.info("Deleting partition..");
				
				viewer = ((TDACorporatePartitionView)_viewPart).getViewer();
				
				IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();				
				if(!selection.isEmpty())
				{
					int selectionCount = viewer.getTable().getSelectionCount();
					Object[] messageArguments = new Object[1]; 
					// For partitions the message argument is the first selected partition's `cn`
					// attribute, not the count. Only that first element is deleted later.
					messageArguments[0] = ((TDSPartition)selection.getFirstElement()).getAttrIdVal("cn");
				
					String informationMessage = "";
					// The question text is built only for a single selected row. Two platform line
					// separators put the localized cleanup message on its own paragraph.
					if(selectionCount==1)
					{
						MessageFormat formatter = new MessageFormat(""); 
						formatter.applyPattern("Are you sure you want to delete the partition {0} ?"
								    + System.getProperty("line.separator")
								    + System.getProperty("line.separator")
								    + CurrentLocaleProperties.getString("DATABASECLEANUPMSG")); 
						informationMessage = formatter.format(messageArguments); 
					}
					
					boolean delete = TDAMessageDialog.openQuestion(viewer.getTable().getShell(), "Delete Partition", informationMessage); 
					if(delete)
					{
						try
						{							
							TDSPartition partition = (TDSPartition)selection.getFirstElement();
							LDAPConnection.getInstance().getTDSContext().unbind(partition.getDN());
							
							// The manager's partition state is reset right after the unbind
							// succeeds, before the metadata cleanup.
							TDSManager.getInstance().resetTdsPartition();
							
							if(partition.isMetaSchemaConfigured())
							{
								try {
									// The metadata container DN is built from the partition name.
									// For example, a partition named `Sales` gives
									// `ou=Sales,ou=RDSMetaSchemaInformation,dc=torlavex,dc=com`. A
									// failure here is logged and shown in an error dialog, but the
									// viewer is still reloaded.
									String partitionMDataContainerDN = new StringBuffer("ou=").append(partition.getName()).append(",").append("ou=RDSMetaSchemaInformation,dc=torlavex,dc=com").toString();
									TDAUtil.getInstance().removeRAWLDAPObject(partitionMDataContainerDN);
								} catch (NamingException ne) {
									_tdsatLog.log(Level.SEVERE, "Can not delete metaschema object", ne);
									TDAUtil.getInstance().showErrorDialog(ne);										
								}
							}
							
							
							// The whole input is rebuilt from `createPartitionObject` rather than
							// removing one element, so the table reflects the directory after
							// deletion.
							viewer.setInput(((TDACorporatePartitionView)_viewPart).createPartitionObject());
						}
						catch(NamingException ne)
						{
							// If the unbind throws, the reset, metadata cleanup and reload are
							// skipped, but the refresh below still runs.
							_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
						}						
						viewer.refresh();
					}
				}			
			}			
			catch(Exception pe)
			{
				_tdsatLog.log(Level.SEVERE, pe.getMessage());
			}
		}		
	} 
	
	public void dispose(){}
	
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		_tdsatLog.info("Selection changed...");
		if(part instanceof IViewPart)
		{
			// Every view part is stored, including ones this action doesn't handle. This way `run`
			// always targets the most recently reported view.
			_viewPart =(IViewPart)part;
			String id = _viewPart.getSite().getId();
			
			if(id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdausersview"))
			{
     	    		// Enablement reads the view's own viewer selection, not the `selection`
     	    		// argument. Each element must be a `TDSUser`. With zero selected users, no
     	    		// branch calls `setEnabled`, so the previous state stays.
     	    		IStructuredSelection sel = (IStructuredSelection)((TDAUsersView)_viewPart).getViewer().getSelection();
     	    		int selectedUsersCount = sel.size();
     	    		if(selectedUsersCount > 0)
     	    		{
     	    			Iterator iter = sel.iterator();
     	    			while(iter.hasNext())
     	    			{
     	    				TDSUser user = (TDSUser)iter.next();
     	    				// The action stays enabled only if every selected user is local and
     	    				// not an administrator. The first non-local user or local
     	    				// administrator disables it and ends the scan. For example, two local
     	    				// non-admins followed by one non-local user end disabled.
     	    				if(user.isLocal())
     	    				{
     	    					// The administrator check takes the shared LDAP context, so the
     	    					// decision uses directory data at the time of selection.
     	    					if(user.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
     							{
     								setEnabled(false);
     								break;
     							}
     	    					else 
     	    						setEnabled(true);
     	    				}	
     	    				else
     	    				{
    							setEnabled(false);
    							break;
     	    				}                                
     	    			}
     	    		}
			}
			else if(id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdarolesview"))
			{
     	    		IStructuredSelection sel = (IStructuredSelection)((TDARolesView)_viewPart).getViewer().getSelection();
     	    		if(!sel.isEmpty())
     	    		{
     	    			Iterator iter = sel.iterator();
     	    			while(iter.hasNext())
     	    			{
     	    				TDSRole role = (TDSRole)iter.next();
     	    				
     	    				// Any selected role that is administrator, inactive, primary or
     	    				// license-manager disables deletion. An empty selection also disables
     	    				// it, unlike the users view.
     	    				if(role.isAdministratorRole() || role.isInactiveRole() || role.isPrimaryRole() || role.isLicenseManagerRole()) {
     	    					setEnabled(false);
     	    					break;
     	    				} else
     	    					setEnabled(true);
     	    			}
     	    		}
     	    		else
     	    			setEnabled(false);
			}
			else if(id.equalsIgnoreCase("com.torlavex.tds.ui.views.tdagroupsview") || 
					id.equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview"))
			{	
				IStructuredSelection sel = null;
				
				// The groups view and the corporate partition view share one rule: any non-empty
				// selection enables the action. The viewer is fetched according to the part's
				// concrete class.
				if((_viewPart instanceof TDAGroupsView))
					sel = (IStructuredSelection)((TDAGroupsView)_viewPart).getViewer().getSelection();
				else if((_viewPart instanceof TDACorporatePartitionView) )
					sel = (IStructuredSelection)((TDACorporatePartitionView)_viewPart).getViewer().getSelection();
				
				if(!sel.isEmpty())
					setEnabled(true);
				else
					setEnabled(false);
			}
			else 
				setEnabled(false);				
		}
		else
			setEnabled(false);		
		
	}
}
