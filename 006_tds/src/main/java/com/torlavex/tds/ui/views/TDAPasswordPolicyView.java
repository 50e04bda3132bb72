/*
 * Shows the server's password policy as a table of name and description, with a context menu
 * holding one password policy action. createPasswordPolicyObject reads the policy over the shared
 * LDAP connection, keeps it in _passwordPolicy and wraps it in a Vector. That vector becomes the
 * viewer's input, and the content provider turns it into the row array. A failed read shows an
 * error dialog and yields an empty vector, so the table has no rows. Selection changes and focus
 * put the row count in the status line.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.engine.ldap.jndi.PasswordPolicy;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.actions.TDAPasswordPolicyAction;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * view used to display the password policy.
 * 
 */
public class TDAPasswordPolicyView extends ViewPart
{
	/**
	 * The viewer and table stay null until createPartControl runs.
	 */
	TableViewer _pwdPolicyViewer = null;
    Table _pwdPolicyTable = null;
    /**
     * Holds the last policy read successfully; a failed read leaves the previous value in place,
     * because the assignment is skipped when getPasswordPolicy throws.
     */
    PasswordPolicy _passwordPolicy = null;
    Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
    
    public TDAPasswordPolicyView() 
    {
        super();
        TDAUtil.getInstance().printViewName("Password Policy View");
        setTitleImage(TDAUtil.getInstance().getImageRegistry().get("passwordPolicy"));
        // Reads from the server while the view is being constructed, so a connection problem shows
        // its error dialog before the part's controls exist.
        createPasswordPolicyObject();
    }
    
    /**
     * creating the initial controls
     */
	public void createPartControl(Composite parent) 
	{
		// The table sits in a GridLayout composite; the GridData set below makes it fill and grab
		// space in both directions.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
	    _pwdPolicyViewer = new TableViewer(composite, SWT.MULTI | SWT.BORDER | SWT. FULL_SELECTION);
	    _pwdPolicyViewer.setLabelProvider(new PasswordPolicyTableLabelProvider());
	    _pwdPolicyViewer.setContentProvider(new PasswordPolicyTableContentProvider());
	    _pwdPolicyViewer.setUseHashlookup(true);
	    if(_passwordPolicy == null)
	    {
	    	createPasswordPolicyObject();
	    }
	    // The returned vector holds at most one policy, so the table shows one row or none.
	    _pwdPolicyViewer.setInput(createPasswordPolicyObject());
	    _pwdPolicyTable = _pwdPolicyViewer.getTable();
	    _pwdPolicyTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    _pwdPolicyTable.setHeaderVisible(true);
	    	    
	    // Columns are added after the input is set; the label provider maps by index, 0 for name
	    // and 1 for description.
	    TableColumn pwdPolicyNameCol = new TableColumn(_pwdPolicyTable, SWT.NONE);
	    pwdPolicyNameCol.setWidth(150);
	    pwdPolicyNameCol.setText("Password Policy Name");
	    
	    TableColumn descriptionCol = new TableColumn(_pwdPolicyTable, SWT.NONE);
	    descriptionCol.setWidth(400);
	    descriptionCol.setText("Password Policy Description");
	    
        // selection listener
        _pwdPolicyViewer.addSelectionChangedListener(
        	    new ISelectionChangedListener() 
        	    {
        	        // Refreshes the "objectcount" status entry with the row count on each
        	        // selection change.
        	        public void selectionChanged(SelectionChangedEvent event) 
        	        {
        	             TDAUtil.getInstance().setStatusMessage(TDAPasswordPolicyView.this.getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _pwdPolicyTable.getItemCount());
        	        }	
        	    }	    
        );
	    // Must follow the assignment of _pwdPolicyTable, because the menu is created on and
	    // attached to that table.
	    createContextMenu();
	    getSite().setSelectionProvider(_pwdPolicyViewer);
	}
	
    /**
     * creates and adds the context menu
     *  
     */
	private void createContextMenu()
	{
		MenuManager popupManager = new MenuManager();
		Menu pwdPolicyMenu = popupManager.createContextMenu(_pwdPolicyTable);
		_pwdPolicyTable.setMenu(pwdPolicyMenu);
		popupManager.add(new TDAPasswordPolicyAction(this.getViewSite().getWorkbenchWindow()));
	}
	
	/**
	 * PasswordPolicyTableContentProvider - adds the password policy object to the table
	 *  
	 */
    class PasswordPolicyTableContentProvider implements IStructuredContentProvider
    {
        /**
         * A Vector input becomes its element array; null or any other type gives no rows.
         */
        public Object[] getElements(Object inputElement) 
        {
           if(inputElement != null && inputElement instanceof Vector)
           {
        	   Vector <PasswordPolicy> pwdPolicyVector = (Vector)inputElement;
        	   return pwdPolicyVector.toArray();
           }
           else
           {
        	   return new Object[] {};
           }   
            
        }
        
        public void dispose() 
        {
        }
    
        public void inputChanged(Viewer viewer, Object oldInput,
                Object newInput) 
        {
        }

    }
    
    /**
	 * adds the label for each column
	 *  
	 */
    class PasswordPolicyTableLabelProvider extends LabelProvider implements ITableLabelProvider 
    {

        /**
         * Non-policy elements and column indexes other than 0 and 1 give "".
         */
        public String getColumnText(Object element, int columnIndex) 
        {
        	String result = "";
        	if(element instanceof PasswordPolicy )
        	{
        		PasswordPolicy policy = (PasswordPolicy)element;
        		switch(columnIndex)
        		{
        		case 0: 
        			result = policy.getPolicyName();
        			break;
        		case 1:
        			result = policy.getPolicyDescription();
        			break;
        		default:
        		}
        	}
            return result;
        }
        /**
         * Column 0 gets the policy icon whatever the element is; other columns get none.
         */
        public Image getColumnImage(Object element, int columnIndex) 
        {
            if(columnIndex == 0)
            {
            	return TDAUtil.getInstance().getImageRegistry().get("passwordPolicy");
            }
            return null;
        }
    }
	
	/**
	 * shows the number of listed policies in the status line
	 */
	public void setFocus() 
	{
        // Relies on _pwdPolicyTable, which createPartControl sets.
        TDAUtil.getInstance().setStatusMessage(TDAPasswordPolicyView.this.getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _pwdPolicyTable.getItemCount());
	}
	
	 /**
     * Reads the password policy from the server and returns it in a vector,
     * which is empty if reading failed
     * @return Vector
     */
    public Vector<PasswordPolicy> createPasswordPolicyObject()
    {
    	// A fresh vector is built on every call, so one returned vector is not shared with later
    	// calls.
    	Vector<PasswordPolicy> pwdPolicyVector = new Vector<PasswordPolicy>();
		try
		{			
			// CommunicationException is caught before NamingException because it is a subclass;
			// placed after it, the compiler would reject the clause as unreachable. Each caught
			// failure is logged, shown in an error dialog and leaves the vector empty.
			_passwordPolicy = LDAPConnection.getInstance().getTdsManager().getPasswordPolicy(LDAPConnection.getInstance().getTDSContext());
			pwdPolicyVector.add(_passwordPolicy);
		} 
		catch(CommunicationException ce)
		{
		    _tdsatLog.info("Communication Exception :"+ce.getMessage());
			TDAUtil.getInstance().showErrorDialog(ce);
		}
		catch (TDSPasswordPolicyException tppe)
		{
		    _tdsatLog.info("TDSPasswordPolicyException :"+tppe.getMessage());
			TDAUtil.getInstance().showErrorDialog(tppe);
		}
		catch (NamingException ne)
		{
		    _tdsatLog.info("NamingException :"+ne.getMessage());
			TDAUtil.getInstance().showErrorDialog(ne);
		}
		return pwdPolicyVector;
    }
    
    
    /**
     * returns the table viewer
     * @return TableViewer
     */
    public TableViewer getViewer()
    {
            // Returns null before createPartControl has run.
            return _pwdPolicyViewer;
    }

}
