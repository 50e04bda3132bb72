/*
 * Runs a five-page Eclipse wizard that collects a corporate partition's settings into one shared
 * model and, on Finish, writes the partition as an LDAP entry. Finish is offered only on the
 * search-base page for servers below 5.1 or Apache Directory Server, and on the metaschema page
 * otherwise. performFinish checks the current page's validity before createPartition, which binds
 * the entry, opens a context with the partition's own credentials and checks that the configured
 * search bases exist. If any step after the bind fails, the finally block unbinds the new entry,
 * except when the name was already taken. Cancelling on 5.1 or later servers also removes the
 * partition's metaschema container.
 */
package com.torlavex.tds.ui.corporate.wizards;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSPartition;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.corporate.model.TDACorporatePartitionWizardModel;
import com.torlavex.tds.ui.corporate.views.TDACorporatePartitionView;
import com.torlavex.tds.ui.dialogs.TDAMessageDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class TDACorporatePartitionCreationWizard extends Wizard
{
	IWizardPage _partitionDetailsPage       				= null;
	IWizardPage _partitionConfigurationPage 				= null;
	IWizardPage _partitionSearchBasePage    				= null;
	IWizardPage _partitionMetaGroupConfigurationPage        = null;
	IWizardPage _partitionMetaSchemaConfigurationPage       = null;

	/**
	 * Created once in the constructor and returned by getWizardModel; createPartition and
	 * performCancel read every partition value from it.
	 */
	TDACorporatePartitionWizardModel _partitionWizardModel 	= null;
	
	Logger _tdsatLog										= TDSLogger.getInstance().getTDSATLogger();
	
	public TDACorporatePartitionCreationWizard()
	{
        super();
        setNeedsProgressMonitor(true);
        setWindowTitle("Partition Creation Wizard");    
        _partitionWizardModel = new TDACorporatePartitionWizardModel();
	}

	public void addPages()	
	{
		_tdsatLog.info("Adding Pages to the wizard..");
		
		ImageDescriptor img = null;

		_partitionDetailsPage = new TDACorporatePartitionDetailsPage("com.torlavex.tds.ui.wizard.TDACorporatePartitionDetailsPage", "Enter the Partition information details.", img);
		addPage(_partitionDetailsPage);

		_partitionConfigurationPage = new TDACorporatePartitionConfigurationPage("com.torlavex.tds.ui.wizard.TDACorporatePartitionConfigurePage", "Enter the Partition configuration information.", img);
		addPage(_partitionConfigurationPage);
		
		_partitionSearchBasePage = new TDACorporatePartitionSearchBasesPage("com.torlavex.tds.ui.wizard.TDACorporatePartitionSearchBasesPage", "Configure the partition search base information.", img);
		addPage(_partitionSearchBasePage);
		
		_partitionMetaGroupConfigurationPage = new TDACorporatePartitionMetaGroupConfigurationPage("com.torlavex.tds.ui.wizard.TDACorporatePartitionMetaGroupConfigurationPage", "Configure the partition metagroup information.", img);
		addPage(_partitionMetaGroupConfigurationPage);
		
		_partitionMetaSchemaConfigurationPage = new TDACorporatePartitionMetaSchemaConfigurationPage("com.torlavex.tds.ui.wizard.TDACorporatePartitionMetaSchemaConfigurationPage", "Configure the partition metaschema information.", img);
		addPage(_partitionMetaSchemaConfigurationPage);
	}

	public boolean canFinish() 
	{
		if(getContainer().getCurrentPage() == _partitionSearchBasePage && (TDAUtil.getServerVersion().compareToIgnoreCase("5.1") < 0 || TDAUtil.getInstance().isApacheDirectoryServer()))
		{
			return ((TDACorporatePartitionSearchBasesPage)getSearchBasePage()).canFlipToNextPages();
		}
		else if(getContainer().getCurrentPage() == _partitionMetaSchemaConfigurationPage)
		{
			return ((TDACorporatePartitionMetaSchemaConfigurationPage)_partitionMetaSchemaConfigurationPage).canFlipToNextPages();
		}
		
		return false;
	}
	
	public boolean performFinish() 
	{
		// The search-base page blocks Finish only when it is invalid and no metaschema is
		// configured; a configured metaschema lets an invalid search-base page go on to creation.
		if(getContainer().getCurrentPage() == _partitionSearchBasePage && !((TDACorporatePartitionSearchBasesPage)_partitionSearchBasePage).canFlipToNextPages() && !_partitionWizardModel.isMetaSchemaConfigured())
		{
			TDAMessageDialog.openError(getShell(), "Partition Creation Error", _partitionSearchBasePage.getErrorMessage());
			return false;
		}
		else if(getContainer().getCurrentPage() == _partitionMetaGroupConfigurationPage && !((TDACorporatePartitionMetaGroupConfigurationPage)_partitionMetaGroupConfigurationPage).canFlipToNextPages())
		{
			TDAMessageDialog.openError(getShell(), "Partition Creation Error", _partitionMetaGroupConfigurationPage.getErrorMessage());
			return false;
		}
		else if(getContainer().getCurrentPage() == _partitionMetaSchemaConfigurationPage && !((TDACorporatePartitionMetaSchemaConfigurationPage)_partitionMetaSchemaConfigurationPage).canFlipToNextPages())
		{
			TDAMessageDialog.openError(getShell(), "Partition Creation Error", _partitionMetaSchemaConfigurationPage.getErrorMessage());
			return false;
		}		
		
		return createPartition();
	}
		
	/**
	 * Returns true only when the entry is bound, the partition context opens, every search-base
	 * check returns without throwing, the view is refreshed and the confirmation is shown. Any
	 * exception leaves partitionCreated false, which triggers the unbind in the finally block.
	 */
	private boolean createPartition()
	{
		boolean partitionCreated = false;
		
		// get the data
		TDACorporatePartitionWizardModel model = getWizardModel();
		
		TDSPartition tdsPartition = null;
		StringBuffer rdnStr = null;
		
		String partitionName = model.getPartitionName();
		String description = model.getPartitionDescription();
		String hostName = model.getPartitionHostName();
		String portNumber = model.getPartitionPortNumber();
		// Retreive the SSL related info
		boolean sslChecked = model.getPartitionSSLEnabled();
		boolean blankPwdChecked = model.getAllowBlankPwd();
		
		boolean isDomainController = false;
		if (!TDAUtil.getServerVersion().equals("4.3.0.0") )
		{
			isDomainController = model.isDomainController();
		}
		
		String adminUserDN = model.getPartitionAdminDN();
		String adminUserPassword = model.getPartitionPassword();
		String userLogonAttribute = model.getPartitionLogonAttribute();
		
		try
		{
			// Create a TDSPartition object
			tdsPartition = new TDSPartition(partitionName);
			
			// add attributes
			tdsPartition.addAttribute("description", description);
			
			tdsPartition.addAttribute("tdsHostName", hostName);
			tdsPartition.addAttribute("tdsPortNumber", portNumber);
			tdsPartition.setSSLEnabled(sslChecked);
			_tdsatLog.info("TLS Checked is---" + sslChecked);
			
			tdsPartition.setBlankPasswordAllowed(blankPwdChecked);
		    
			if (!TDAUtil.getServerVersion().equals("4.3.0.0") )
			{
			    tdsPartition.setISDomainController(isDomainController);
			}
			
			tdsPartition.addAttribute("tdsPartitionAdminDN", adminUserDN);
			tdsPartition.addAttribute("tdsPartitionAdminPassword", adminUserPassword);
			
			if(userLogonAttribute !=null)
			{
				tdsPartition.addAttribute("tdsPartitionLogonAttribute", userLogonAttribute);
			}
			
			
			int searchBaseType = model.getPartitionSearchBaseType();
			// Stored as text, so type 2 is written as "2"; the same int later picks which DNs the
			// switch checks.
			tdsPartition.addAttribute("rdsPartitionSearchBaseType", Integer.toString(searchBaseType));
			
			String primarySearchBase = model.getPartitionSearchBase();
			// A null or empty primary base falls back to the user search base. For example, ""
			// with user base "ou=People,dc=x" stores "ou=People,dc=x" as the primary suffix and
			// checks that DN when the type is 0.
			if(primarySearchBase == null || primarySearchBase.equals(""))
			{
				primarySearchBase = model.getPartitionUserSearchBase();
			}
			
			tdsPartition.addAttribute("tdsPrimarySearchBaseSuffix", primarySearchBase);
			tdsPartition.addAttribute("rdsPeopleSearchBaseSuffix", model.getPartitionUserSearchBase());
			tdsPartition.addAttribute("rdsGroupSearchBaseSuffix", model.getPartitionGroupSearchBase());
			tdsPartition.addAttribute("rdsDoorsGroupForUsers", model.getPartitionUserMetaGroupDN());
			tdsPartition.addAttribute("rdsDoorsGroupForGroups", model.getPartitionGroupMetaGroupDN());
			
			if(TDAUtil.getServerVersion().compareToIgnoreCase("5.1") >= 0)
			{
				// Stored as "1" or "0" and only on 5.1 or later servers, whose schema is the one
				// this attribute is written for.
				tdsPartition.addAttribute("rdsPartitionIsMetaSchemaConfigured", model.isMetaSchemaConfigured()?"1":"0");
			}
			
			// make the RDN for binding
			rdnStr = new StringBuffer("");
			// For the name P1 this builds
			// "cn=P1,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com". It is set before
			// the bind, so the finally block can unbind it if the bind or any later step throws.
			rdnStr.append("cn");
			rdnStr.append("=");
			rdnStr.append(partitionName);
			rdnStr.append(",");
			rdnStr.append("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
				
			LDAPConnection.getInstance().getTDSContext().bind(rdnStr.toString(), tdsPartition);
			
			_tdsatLog.info(partitionName + "user Partition got created ...");
			
			// Opens a context with the partition's own host and credentials; a null result is
			// turned into a CommunicationException so it gets the "Invalid partition credentials"
			// message and the new entry is unbound.
			LdapContext cntx = TDSManager.getInstance().generateMasterTier1Context(LDAPConnection.getInstance().getTDSContext(), tdsPartition);
			if (cntx == null)
			{
				throw new CommunicationException("Connection Refused. Invalid partition credentials...!");
			}
			
			if(TDAUtil.getServerVersion().compareToIgnoreCase("5.1") >= 0) 
			{
				// Type 0 checks only the primary base, type 1 the user and group bases, type 2
				// those plus both metagroup DNs; any other value checks nothing. These checks run
				// after the bind, so an exception from any of them rolls the entry back.
				switch(searchBaseType)
				{
					case 0:
									TDAUtil.doesDNExistInServer(cntx, primarySearchBase);
									break;
									
					case 1:
									TDAUtil.doesDNExistInServer(cntx, model.getPartitionUserSearchBase());
									TDAUtil.doesDNExistInServer(cntx, model.getPartitionGroupSearchBase());
					                break;
					
					case 2:
									TDAUtil.doesDNExistInServer(cntx, model.getPartitionUserSearchBase());
									TDAUtil.doesDNExistInServer(cntx, model.getPartitionGroupSearchBase());
									TDAUtil.doesGroupDNExistInServer(cntx, model.getPartitionGroupMetaGroupDN());
									TDAUtil.doesGroupDNExistInServer(cntx, model.getPartitionUserMetaGroupDN());
									break;
				}
			}
			else
			{
				TDAUtil.doesDNExistInServer(cntx, primarySearchBase);
			}
						
			IViewPart viewPart = (IViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			
			// Refreshes the partition view only when it is the active part: its input is rebuilt
			// and it is given a selection whose isEmpty always returns false and which carries no
			// elements.
			if(viewPart.getSite().getId().equalsIgnoreCase("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview"))
			{
				TDACorporatePartitionView partitionView = (TDACorporatePartitionView)viewPart;	
				partitionView.getViewer().setInput(partitionView.createPartitionObject());
				partitionView.getViewSite().getSelectionProvider().setSelection(new ISelection(){
					public boolean isEmpty()
					{
						return false;
					}
				});
			}
			
			

			Object[] messageArguments = { partitionName };
			String informationMessage = MessageFormat.format("The partition {0} has been created successfully.", messageArguments);
			
			// The confirmation opens before the view is shown and partitionCreated is set, so an
			// exception from either of those still leads to the unbind.
			TDAMessageDialog.openSimpleConfirm(getShell(), "Partition Creation", informationMessage);
			
			// Show the partition view
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.torlavex.tds.ui.corporate.views.tdacorporatepartitionview");
			
			partitionCreated = true;
		}
		catch (TDSException te)
		{
			TDAUtil.getInstance().showErrorDialog(te);
		}
		catch (CommunicationException ce)
		{
			TDAUtil.getInstance().showErrorDialog(ce, "Invalid partition credentials - " + ce.getMessage());
		}
		catch (NameAlreadyBoundException nabe)
		{
			// The existing entry belongs to another partition and must not be removed.
			rdnStr = null;
			TDAUtil.getInstance().showErrorDialog(nabe);
		}
		catch (NamingException ne)
		{
			Exception ex = ne;			
			if (ex.getClass().equals(CommunicationException.class))
			{
				TDAUtil.getInstance().showErrorDialog(ne, "Invalid partition credentials - " + ex.getMessage());
			}
			else
			{
				// Any other naming failure, including one from the bind itself, is reported as a
				// bad admin DN or password.
				TDAUtil.getInstance().showErrorDialog(ne, "Invalid Admin dn or password.");
			}			
		}
		catch (Exception e)
		{
			TDAUtil.getInstance().showErrorDialog(e);
		}
		finally
		{
			// Runs only when creation failed after rdnStr was built. The NameAlreadyBoundException
			// handler clears rdnStr, which is what skips this block for a duplicate name. Unbind
			// failures are only logged, so the user sees just the first error.
			if(!partitionCreated && tdsPartition != null && rdnStr != null)
			{
				_tdsatLog.log(Level.SEVERE, "Error occured and hence remove partition object");
				
				try
				{
					LDAPConnection.getInstance().getTDSContext().unbind(rdnStr.toString());
				}
				catch (NamingException ne)
				{
					_tdsatLog.log(Level.SEVERE, ne.getMessage());
				}
				catch (Exception e)
				{
					_tdsatLog.log(Level.SEVERE, e.getMessage());
				}
				
				tdsPartition = null;
				rdnStr = null;
			}
		}
		
		return partitionCreated;
	}
	
	/**
	 * Returning true closes the wizard; false keeps it open, either because the user declined or
	 * because removing the container failed.
	 */
	public boolean performCancel()
	{
		boolean ans = TDAMessageDialog.openConfirm(getShell(), "Cancel confirmation", "Are you sure you want to cancel the task ?");
		
		if(ans)
		{
			// On 5.1 or later servers, cancelling removes the metaschema container for the entered
			// partition name, for example "ou=P1,ou=RDSMetaSchemaInformation,dc=torlavex,dc=com"
			// for the name P1. An empty or null name skips the removal.
			if(TDAUtil.getServerVersion().compareToIgnoreCase("5.1") >= 0)
			{
				try
				{
					if(_partitionWizardModel.getPartitionName() != null && !_partitionWizardModel.getPartitionName().isEmpty())
					{
						String partitionMDataContainerDN = new StringBuffer("ou=").append(_partitionWizardModel.getPartitionName()).append(",").append("ou=RDSMetaSchemaInformation,dc=torlavex,dc=com").toString();
						TDAUtil.getInstance().removeRAWLDAPObject(partitionMDataContainerDN);
					}
					return true;
				}
				catch(NamingException ne)
				{
					// A missing container means nothing was written yet, so the wizard still
					// closes.
					if(ne instanceof NameNotFoundException)
					{
						return true;
					}
					else
					{
						// Any other LDAP error is shown and the wizard stays open, so the user can
						// retry or finish instead.
						TDAUtil.getInstance().showErrorDialog(ne);
						return false;
					}
				}				
			}			
			else
			{
				return true;
			}

		}
		
		return false;
	}
	
	public TDACorporatePartitionWizardModel getWizardModel() 
	{
		return _partitionWizardModel;
	}

	public IWizardPage getConfigurationPage()
	{
		return _partitionConfigurationPage;
	}

    /**
     * canFinish calls this and casts the result to the search-base page type.
     */
    public IWizardPage getSearchBasePage()
    {
		return _partitionSearchBasePage;
    }
    
    public IWizardPage getMetaGroupConfigurationPage()
    {
    	return _partitionMetaGroupConfigurationPage;
    }
    
    public IWizardPage getMetaSchemaConfigurationPage()
    {
    	return _partitionMetaSchemaConfigurationPage;
    }
}
