/*
 * Shows a properties dialog for a directory group or role, with a General tab for its name and
 * description and a Members tab listing its member users and groups. The constructors choose the
 * window title from a type code and give the reference object to a TDAObjectPropertiesModel, whose
 * object and member vector feed the table and the Add and Remove handlers. createDialogArea builds
 * the widgets, wires the buttons and selection handling, applies operation-mode and
 * administrator-role restrictions, then calls fillDialogData to populate them. On OK,
 * updateObjectData writes member and description changes back through the shared LDAP context
 * before the dialog closes.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSDoorsDatabase;
import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAObjectPropertiesModel;
import com.torlavex.tds.ui.util.TDAUtil;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;



public class TDAObjectPropertiesDialog extends Dialog
{
	/**
	 * Type code: 1 group, 2 role, 3 migration group, as the constructor comments state. The
	 * one-argument constructor leaves it at 0, which gives the Add button's find dialog option 0.
	 */
	int _objectType = 0;

	/**
	 * The group or role shown. createDialogArea, fillDialogData and the group branch of the
	 * selection listener branch on its runtime type, so it must be set before the dialog area is
	 * built.
	 */
	Object _referenceObject = null;

	String _dialogTitle;

	TableViewer _membersTableViewer = null;

	Table _membersTable = null;

	/**
	 * Holds the edited object and its member vector. The Add and Remove handlers and
	 * updateObjectData read the object from here rather than from _referenceObject.
	 */
	TDAObjectPropertiesModel _propertiesModel = null;

	Text _objectNameText = null;

	Text _objectDescriptionText = null;
	Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Set only when a general naming error hits a local group update; okPressed reads it to decide
	 * whether to close.
	 */
	private boolean _updateFailed = false;

	/**
	 * The model gets no object here, so only setReferenceObject can supply one, and that reaches
	 * _referenceObject but not the model.
	 */
	public TDAObjectPropertiesDialog(Shell object)
	{
		super(object);
		_objectType = 0;
		_dialogTitle = "Group Properties";
		_propertiesModel = new TDAObjectPropertiesModel();
	}


	/**
	 * A type other than 1 or 2 leaves _dialogTitle null. The reference object is left null here.
	 */
	public TDAObjectPropertiesDialog(Shell object, int type)
	{

		super(object);

		_objectType = type;

		// 1 = group, 2 = role
		switch (_objectType)
		{

			case 1 :

				_dialogTitle = "Group Properties";

				break;

			case 2 :

				_dialogTitle = "Role Properties";

				break;
		}

		_propertiesModel = new TDAObjectPropertiesModel();
	}


	/**
	 * This is the only constructor that passes the object to the model, so only here do
	 * _referenceObject and the model's object start out as the same instance.
	 */
	public TDAObjectPropertiesDialog(Shell object, int type, Object refObject)
	{

		super(object);
		_objectType = type;

		_referenceObject = refObject;

		// 1 = group, 2 = role, 3 = migration group
		switch (_objectType)
		{

			case 1 :
				_dialogTitle = "Group Properties";
				break;

			case 2 :
				_dialogTitle = "Role Properties";
				break;

			case 3 :
				_dialogTitle = "Migration Group Propertirs";
				break;
		}

		_propertiesModel = new TDAObjectPropertiesModel();

		_propertiesModel.setTDSObject(_referenceObject);
	}


	/**
	 * Uses the title chosen by the constructor and the product icon from the shared image
	 * registry.
	 */
	protected void configureShell(Shell shell)
	{

		super.configureShell(shell);

		shell.setText(_dialogTitle);

		shell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));

	}


	protected Control createDialogArea(Composite parent)
	{

		final Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout layout = new GridLayout();


		layout.marginTop = 5;

		layout.marginBottom = 5;

		layout.marginRight = 5;

		layout.marginLeft = 5;

		composite.setLayout(layout);

		// Two tabs are built: General, with name, description and an optional database row, and
		// Members, with the table and the Add/Remove row.
		final TabFolder tabFolder = new TabFolder(composite, SWT.NONE);

		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true);

		tabFolder.setLayoutData(gd_composite_1);

		TabItem tbtmGeneral = new TabItem(tabFolder, SWT.NONE);

		tbtmGeneral.setText("General");

		Composite composite_2 = new Composite(tabFolder, SWT.NONE);

		GridLayout gl_composite_2 = new GridLayout();

		gl_composite_2.marginRight = 5;

		gl_composite_2.marginLeft = 5;

		gl_composite_2.marginBottom = 30;

		gl_composite_2.marginTop = 40;

		gl_composite_2.numColumns = 2;

		composite_2.setLayout(gl_composite_2);

		tbtmGeneral.setControl(composite_2);

		Label label = new Label(composite_2, SWT.NONE);

		GridData gd_label = new GridData();


		label.setLayoutData(gd_label);

		label.setText("Name: ");

		// The name is read-only and disabled; only the description is written back in
		// updateObjectData.
		_objectNameText = new Text(composite_2, SWT.BORDER | SWT.READ_ONLY);

		_objectNameText.setEnabled(false);

		GridData gd__objectNameText = new GridData(SWT.FILL, SWT.CENTER, true, false);

		gd__objectNameText.widthHint = 180;

		_objectNameText.setLayoutData(gd__objectNameText);

		Label label_4 = new Label(composite_2, SWT.NONE);

		GridData gd_label_4 = new GridData();

		gd_label_4.verticalIndent = 15;

		label_4.setLayoutData(gd_label_4);

		label_4.setText("Description: ");

		_objectDescriptionText = new Text(composite_2, SWT.BORDER);

		GridData gd__objectDescriptionText = new GridData(SWT.FILL, SWT.CENTER, true, false);

		gd__objectDescriptionText.verticalIndent = 15;

		_objectDescriptionText.setLayoutData(gd__objectDescriptionText);

		_objectDescriptionText.forceFocus();

		// A third row, showing the linked database name, is added only for type-1 groups whose DN
		// ends, case-insensitively, with the fixed database container suffix.
		if (_objectType == 1
				&& _referenceObject != null
				&& _referenceObject instanceof TDSGroup)
		{

			if (((TDSGroup) _referenceObject).getDN().toLowerCase().endsWith(new String(
					"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex," +
					"dc=com").toLowerCase()))
			{

				Label doorsDBLabel = new Label(composite_2, SWT.NONE);

				GridData gd_doorsDBLabel = new GridData();

				gd_doorsDBLabel.verticalIndent = 15;

				doorsDBLabel.setLayoutData(gd_doorsDBLabel);

				doorsDBLabel.setText("DOORS Database Name: ");


				String groupDN = ((TDSGroup) _referenceObject).getDN().toLowerCase();

				// Takes the tail of the lowercased DN starting at the first tdsdoorsdatabaseid
				// RDN. For example, cn=g1,tdsdoorsdatabaseid=7,ou=... gives
				// tdsdoorsdatabaseid=7,ou=.... The DN must contain that attribute name for the
				// substring to work.
				String databaseDN = groupDN.substring(groupDN.indexOf("tdsdoorsdatabaseid"));

				TDSDoorsDatabase database = null;
				try
				{
					// A failed lookup is only logged and leaves database null, so the field is
					// shown empty.
					database = (TDSDoorsDatabase) LDAPConnection.getInstance().getTDSContext().lookup(databaseDN);
				}
				catch (NamingException ne)
				{
					_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
				}

				Text _doorsDBText = new Text(composite_2, SWT.BORDER | SWT.READ_ONLY);

				GridData gd__doorsDBText = new GridData(SWT.FILL, SWT.CENTER, true, false);

				gd__doorsDBText.verticalIndent = 15;

				_doorsDBText.setLayoutData(gd__doorsDBText);

				if (database != null)
					_doorsDBText.setText(database.getDatabaseName());

				else
					_doorsDBText.setText("");
			}
		}

		TabItem tbtmMembers = new TabItem(tabFolder, SWT.NONE);

		tbtmMembers.setText("Members");

		Composite composite_3 = new Composite(tabFolder, SWT.NONE);

		GridLayout gl_composite_3 = new GridLayout();

		gl_composite_3.marginRight = 5;

		gl_composite_3.marginLeft = 5;

		gl_composite_3.marginTop = 5;

		gl_composite_3.marginBottom = 5;

		composite_3.setLayout(gl_composite_3);

		tbtmMembers.setControl(composite_3);

		// Multi-selection lets Remove act on several rows in one click.
		_membersTableViewer = new TableViewer(composite_3, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		_membersTableViewer.setLabelProvider(new MembersTableLabelProvider());

		_membersTableViewer.setContentProvider(new MembersTableContentProvider());

		_membersTable = _membersTableViewer.getTable();

		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);

		gd_table.heightHint = 170;

		_membersTable.setLayoutData(gd_table);

		_membersTable.setHeaderVisible(true);

		TableColumn tblclmnName = new TableColumn(_membersTable, SWT.NONE);

		tblclmnName.setWidth(150);

		tblclmnName.setText("Name");

		TableColumn tblclmnDescription = new TableColumn(_membersTable, SWT.NONE);

		tblclmnDescription.setWidth(220);

		tblclmnDescription.setText("Description");

		final Composite composite_4 = new Composite(composite_3, SWT.NONE);

		composite_4.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		GridLayout gl_composite_4 = new GridLayout();

		gl_composite_4.numColumns = 2;

		composite_4.setLayout(gl_composite_4);

		final Button _memberOfAddButton = new Button(
				composite_4,
				SWT.NONE);

		GridData gd__memberOfAddButton = new GridData(60, -1);

		_memberOfAddButton.setLayoutData(gd__memberOfAddButton);

		_memberOfAddButton.setText("Add");
		
		// Non-local groups cannot gain members from this dialog.
		if(_referenceObject instanceof TDSGroup)
		{
			TDSGroup group = (TDSGroup) _referenceObject;
			if(!group.getLocal())
				_memberOfAddButton.setEnabled(false);
		}

		_memberOfAddButton.addListener(SWT.Selection, new Listener()
		{

			public void handleEvent(Event e)
			{

				// Maps the type code to a find dialog option. Group 1 gives 4, role 2 gives 1, and
				// anything else gives 0.
				int optionType = 0;

				if (_objectType == 1)
					optionType = 4;

				else if (_objectType == 2)
					optionType = 1;

				TDAFindDialog findDialog = new TDAFindDialog(
						getShell(),
						optionType,
						true);

				findDialog.setReferenceObject(_propertiesModel.getTDSObject());

				findDialog.open();


				// Reloading from the model's vector makes the table show the model's current
				// member list after the find dialog returns.
				_membersTableViewer.setInput(_propertiesModel.getObjectVector());
			}
		});

		final Button _memberOfRemoveButton = new Button(
				composite_4,
				SWT.NONE);

		GridData gd__memberOfRemoveButton = new GridData(60, -1);

		_memberOfRemoveButton.setLayoutData(gd__memberOfRemoveButton);

		_memberOfRemoveButton.setText("Remove");

		_memberOfRemoveButton.setEnabled(false);

		_memberOfRemoveButton.addListener(SWT.Selection, new Listener()
		{

			public void handleEvent(Event e)
			{
				// For a group, the handler builds the current member DNs from directory users and
				// nested groups, drops the DNs of the selected rows, and stores the rest as
				// uniquemember on the model's group object. For example, members u1, u2 and g1
				// with u2 selected leave u1 and g1. That object reaches the directory only when OK
				// rebinds it. For a role, each selected user is unassigned in the directory at
				// once.
				IStructuredSelection selection = (IStructuredSelection) _membersTableViewer.getSelection();
				Vector<String> memberVector=null;
				memberVector= new Vector<String>();
				TDSManager tdsMgr=null;
				tdsMgr=TDSManager.getInstance();
				
				if (!selection.isEmpty())
				{
					if (_propertiesModel.getTDSObject() instanceof TDSGroup)
					{
						TDSGroup selectedGrp = (TDSGroup) _propertiesModel.getTDSObject();

						java.util.Vector<TDSUser> tdsuser;
						java.util.Vector<TDSGroup> tdsgroup;

						try
						{
							tdsuser=tdsMgr.getUsersOfGroup(LDAPConnection.getInstance().getTDSContext(), selectedGrp);
							tdsgroup=tdsMgr.getNestedGroups(LDAPConnection.getInstance().getTDSContext(), selectedGrp);
							for( int i=0; i<tdsuser.size(); i++)
							{
								memberVector.add(tdsuser.get(i).getDN().toString());
							}
							for( int i=0; i<tdsgroup.size(); i++)
							{
								memberVector.add(tdsgroup.get(i).getDN().toString());
							}
							Vector<String> objectDN = new Vector<String> ();

							java.util.Iterator<Object> iter = selection.iterator();
							while (iter.hasNext())
							{
								Object tdsObject = iter.next();
								if (tdsObject instanceof TDSGroup)
								{
									TDSGroup tdsGroup = (TDSGroup) tdsObject;
									objectDN.add(tdsGroup.getDN());
									_membersTableViewer.remove(tdsGroup);
									
								}
								else if (tdsObject instanceof TDSUser)
								{
									TDSUser tdsUser = (TDSUser) tdsObject;
									objectDN.add(tdsUser.getDN());
									_membersTableViewer.remove(tdsUser);
								}
							}
							// removeAll matches DN strings exactly, so a selected DN is dropped
							// only if it is spelled identically in the directory lists.
							memberVector.removeAll(objectDN);
							selectedGrp.addAttributeMultipleValues("uniquemember",memberVector, false);
						}
						catch (javax.naming.NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}

					}
					else if (_propertiesModel.getTDSObject() instanceof TDSRole)
					{
						// Only TDSUser rows are handled. A failed unassign is logged, leaves that
						// row in the table, and the loop goes on with the next user.
						TDSRole selectedRole = (TDSRole) _propertiesModel.getTDSObject();
						java.util.Iterator<Object> iter = selection.iterator();
						while (iter.hasNext())
						{
							Object tdsObject = iter.next();
							if (tdsObject instanceof TDSUser)
							{
								try
								{
									TDSUser tdsUser = (TDSUser) tdsObject;
									selectedRole.unAssignRole(LDAPConnection.getInstance().getTDSContext(), tdsUser);
									_membersTableViewer.remove(tdsUser);
								}
								catch (javax.naming.directory.NoSuchAttributeException ne)
								{
									_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
								}
								catch (javax.naming.NamingException ne)
								{
									_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
								}
							}
						}
					}
				}
				else
				{
					_memberOfRemoveButton.setEnabled(false);
				}
			}
		});

		// Keeps Remove enabled only while rows are selected and removal is allowed for the shown
		// object's kind.
		_membersTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				Object tdsObject = _propertiesModel.getTDSObject();

				if (tdsObject instanceof TDSRole)
				{
					TDSRole selectedRole = (TDSRole) tdsObject;
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					// When the directory-server check is true, the administrator role can lose
					// members other than the fixed accounts below. When it is false, this listener
					// leaves an administrator role's Remove button alone, so it stays disabled as
					// set near the end of createDialogArea.
					if (TDSUtil.isApacheDirectoryServer() == true)
					{
						if(selectedRole.isAdministratorRole())
						{
							if(!selection.isEmpty())
							{
								// the built-in administrator accounts must keep the administrator role
								Iterator<Object> iterator = selection.iterator();
								while(iterator.hasNext())
								{
									Object object = iterator.next();
									if(object instanceof TDSUser)
									{
										TDSUser user = (TDSUser) object;
										_tdsatLog.info("USER DN :" +user.getDN());
										// Compares case-insensitively against three fixed account
										// DNs. A single match anywhere in the selection disables
										// Remove for the whole selection.
										if(user.getDN().equalsIgnoreCase("uid=tdsadmin,ou=people,dc=torlavex,dc=com") ||
												user.getDN().equalsIgnoreCase("uid=admin,ou=system") ||
												user.getDN().equalsIgnoreCase("0.9.2342.19200300.100.1.1=admin,2.5.4.11=system") ) 
										{
											_memberOfRemoveButton.setEnabled(false);
											return;
										}
									}
								}
								_memberOfRemoveButton.setEnabled(true);
							}
							else
							{
								_memberOfRemoveButton.setEnabled(false);
							}
						}
						else
						{
							_memberOfRemoveButton.setEnabled(!selection.isEmpty());
						}
					}
					else if(!selectedRole.isAdministratorRole())
						_memberOfRemoveButton.setEnabled(!selection.isEmpty());
				}
				else if (tdsObject instanceof TDSGroup)
				{
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					if (selection.isEmpty())
						_memberOfRemoveButton.setEnabled(false);
					else
					{
						// Locality is read from _referenceObject, not the model object. The two
						// are the same instance when the three-argument constructor is used.
						TDSGroup tdsGroup = (TDSGroup) _referenceObject;
						if (tdsGroup.getLocal())
							_memberOfRemoveButton.setEnabled(true);
						else
							_memberOfRemoveButton.setEnabled(false);
					}

				}
			}
		});

		// Operation mode 1 adds group limits. Non-local groups get a disabled, non-editable
		// description, and groups outside the two fixed container suffixes get their Add/Remove
		// row disabled. The cast expects a type-1 dialog to hold a TDSGroup.
		if (TDAUtil.getInstance().getTDSOperationMode() == 1)
		{
			if (_objectType == 1)
			{
				TDSGroup tdsGroup = (TDSGroup) _referenceObject;
				if (!tdsGroup.getLocal())
				{
					_objectDescriptionText.setEditable(false);
					_objectDescriptionText.setEnabled(false);
				}

				String groupDN = tdsGroup.getDN().toLowerCase();

				boolean checkGroupDN = (groupDN.endsWith(new String(
						"ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex," +
						"dc=com").toLowerCase()) || groupDN.endsWith(new String(
						"ou=Groups,dc=torlavex,dc=com").toLowerCase()));

				if (!checkGroupDN)
				{
					composite_4.setEnabled(false);
				}
			}
		}

		// An administrator role with the directory-server check false starts with both buttons
		// disabled.
		if (_referenceObject instanceof TDSRole)
		{
			TDSRole role = (TDSRole) _referenceObject;

			if (role.isAdministratorRole())
			{
				
				if (TDSUtil.isApacheDirectoryServer() == false)
				{
					_memberOfRemoveButton.setEnabled(false);
					_memberOfAddButton.setEnabled(false);
				}
			}
		}
		// Runs after every widget exists, since it writes into the name, description and table.
		fillDialogData();

		return composite;
	}

	/**
	 * Groups show getName(), roles their cn value, and the description defaults to an empty
	 * string. Both kinds load the table from the model's vector. A naming error is logged and
	 * leaves the fields after the failing call unset.
	 */
	private void fillDialogData()
	{
		if (_referenceObject != null)
		{
			try
			{
				if (_referenceObject instanceof TDSGroup)
				{
					TDSGroup tdsGroup = (TDSGroup) _referenceObject;

					_objectNameText.setText(tdsGroup.getName());

					_objectDescriptionText.setText(tdsGroup.getAttrIdVal("description", ""));

					_membersTableViewer.setInput(_propertiesModel.getObjectVector());

				}

				else if (_referenceObject instanceof TDSRole)
				{
					TDSRole tdsRole = (TDSRole) _referenceObject;

					_objectNameText.setText(tdsRole.getAttrIdVal("cn"));

					_objectDescriptionText.setText(tdsRole.getAttrIdVal("description", ""));

					_membersTableViewer.setInput(_propertiesModel.getObjectVector());
				}
			}
			catch (NamingException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
			}
		}
	}

	
	protected void okPressed()
	{
		// Changes are written before the dialog closes. A failed group update is reported and
		// keeps the dialog open.
		_updateFailed = false;
		// Only a general naming error in the local-group branch sets the flag. Attribute-in-use or
		// missing-attribute errors, and any role error, are logged and still let the dialog close.
		updateObjectData();
		if (_updateFailed)
			return;
		super.okPressed();
	}

	/**
	 * Only local groups and roles are written back; any other object is ignored.
	 */
	private void updateObjectData()
	{
		Object tdsObject = _propertiesModel.getTDSObject();

		if ((tdsObject instanceof TDSGroup && ((TDSGroup) tdsObject).getLocal())
		)
		{
			TDSGroup tdsGroup = (TDSGroup) tdsObject;

			try
			{
				// a group without members gets a placeholder member
				if (_membersTableViewer.getTable().getItemCount() == 0)
				{
					Vector<String> multiVal = new Vector<String>();
					multiVal.add("uid=dummyMemberDN");
					tdsGroup.addAttributeMultipleValues("uniquemember", multiVal, false);
				}
				
				// Rebinding the whole group first stores uniquemember changes made by Remove or
				// the placeholder step, even when the description is unchanged.
				LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(), tdsGroup);
				


				// The compare ignores case, so an edit that only changes letter case is not saved.
				if (!tdsGroup.getAttrIdVal("description", "").equalsIgnoreCase(
						_objectDescriptionText.getText()))
				{
					if (!_objectDescriptionText.getText().equals(""))
					{
						// A non-empty description is set on the local object and the object is
						// rebound a second time to store it.
						tdsGroup.addAttribute("description", _objectDescriptionText.getText());
					
						LDAPConnection.getInstance().getTDSContext().rebind(tdsGroup.getDN(), tdsGroup);
			

					}
					else
					{
						
						// Clearing the box removes the attribute from the directory entry only;
						// the local object's description is left as it was.
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(
								tdsGroup.getDN(),
								new ModificationItem[] { new ModificationItem(
										DirContext.REMOVE_ATTRIBUTE,
										new BasicAttribute("description")) });
						
					}
				}
			}
			catch (javax.naming.directory.AttributeInUseException e1)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+e1.getMessage());
			}
			catch (javax.naming.directory.NoSuchAttributeException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
			}
			catch (NamingException ne)
			{
				// The error box uses the dialog title as its caption.
				_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
				_updateFailed = true;
				MessageDialog.openError(getShell(), _dialogTitle, ne.getMessage());
			}
		}
		else if (tdsObject instanceof TDSRole)
		{
			// A non-empty new description replaces the directory value and is then copied onto the
			// local object; an empty one removes the attribute. Errors here are only logged, so OK
			// still closes.
			TDSRole tdsRole = (TDSRole) tdsObject;

			try
			{

				if (!tdsRole.getAttrIdVal("description", "").equalsIgnoreCase(
						_objectDescriptionText.getText()))
				{
					if (!_objectDescriptionText.getText().equals(""))
					{
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(
								tdsRole.getDN(),
								new ModificationItem[] { new ModificationItem(
										DirContext.REPLACE_ATTRIBUTE,
										new BasicAttribute(
												"description",
												_objectDescriptionText.getText())) });
						tdsRole.addAttribute("description", _objectDescriptionText.getText());

					}
					else
					{
						LDAPConnection.getInstance().getTDSContext().modifyAttributes(
								tdsRole.getDN(),
								new ModificationItem[] { new ModificationItem(
										DirContext.REMOVE_ATTRIBUTE,
										new BasicAttribute("description")) });
					}
				}
			}
			catch (javax.naming.directory.AttributeInUseException AttributeInUseEx)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+AttributeInUseEx.getMessage());
			}
			catch (javax.naming.directory.NoSuchAttributeException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
			}
			catch (NamingException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
			}

		}
	}

	/**
	 * Cancel does not undo role unassignments made by Remove, because those were written to the
	 * directory immediately.
	 */
	protected void cancelPressed()
	{

		super.cancelPressed();
	}

	/**
	 * Column 0 shows cn and column 1 shows description for users and groups. Other element types,
	 * other columns, and lookup errors all give an empty string.
	 */
	class MembersTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public String getColumnText(Object element, int columnIndex)
		{
			String result = "";

			if (element instanceof TDSUser)
			{
				TDSUser user = (TDSUser) element;

				switch (columnIndex)
				{
					case 0 :

						try
						{
							result = user.getAttrIdVal("cn", "");
						}
						catch (javax.naming.directory.NoSuchAttributeException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}
						catch (javax.naming.NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}

						break;

					case 1 :

						try
						{
							result = user.getAttrIdVal("description", "");
						}
						catch (javax.naming.directory.NoSuchAttributeException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}
						catch (javax.naming.NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}

						break;
				}
			}

			else if (element instanceof TDSGroup)
			{
				TDSGroup group = (TDSGroup) element;

				switch (columnIndex)
				{
					case 0 :

						try
						{
							result = group.getAttrIdVal("cn", "");
						}
						catch (javax.naming.directory.NoSuchAttributeException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}
						catch (javax.naming.NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}

						break;

					case 1 :

						try
						{
							result = group.getAttrIdVal("description", "");
						}
						catch (javax.naming.directory.NoSuchAttributeException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}
						catch (javax.naming.NamingException ne)
						{
							_tdsatLog.info("NAMING EXCEPTION :"+ne.getMessage());
						}

						break;
				}
			}
			return result;
		}
 
 
 		/**
 		 * Only column 0 gets an icon. An inactive user gets disabledUser if local, otherwise
 		 * disabledCorporateUser; an active user gets enabledUser or enabledCorporateUser. Groups
 		 * get an icon by locality, and roles get the fixed roles icon. An exception while checking
 		 * a user is logged and yields no image.
 		 */
 		public Image getColumnImage(Object element, int columnIndex) 
 		{
 			Image labelImage = null;
 	 
 			if(columnIndex == 0)
 			{ 
 				if (element instanceof TDSUser)
 				{
 					try
 					{                 
 						TDSUser user = (TDSUser) element;
 		                if( user.isInactiveUser(LDAPConnection.getInstance().getTDSContext()) )
 		                if( user.isLocal())
 		                	return TDAUtil.getInstance().getImageRegistry().get("disabledUser");
 		                else
 		                	return TDAUtil.getInstance().getImageRegistry().get("disabledCorporateUser");
 		                
 		                else if(user.isLocal())
 		                	return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
 		                else 
 		                	return TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser");
 		                
 						 
 					}
 						catch(Exception ne)
 						{
 							_tdsatLog.info("Exception :"+ne.getMessage());
 						}
 				}
 				else if(element instanceof TDSGroup)
 				{
 					TDSGroup group = (TDSGroup) element;
 					if(!group.getLocal())
 						return TDAUtil.getInstance().getImageRegistry().get("enabledCorpGroups");
 					else
 						return TDAUtil.getInstance().getImageRegistry().get("enabledGroups");
 				}
 				 
 				 
 				else if(element instanceof TDSRole)
 				{ 
 	 
 					labelImage = TDAUtil.getInstance().getImageRegistry().get("roles");
 	 
 				}
 	 
 			}
 	 
 			return labelImage;
 	 
 		} 
	}
	
	private void displayObject(Object object) 
	{
		
	}


	/**
	 * A Vector input becomes an array of its elements; null or any other input gives an empty
	 * table. dispose and inputChanged hold no state, so they do nothing.
	 */
	class MembersTableContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			if (inputElement != null)
			{
				if (inputElement instanceof Vector<?>)
					return ((Vector<Object>) inputElement).toArray();
			}
			return new Object[0];
		}

		public void dispose()
		{

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{

		}
	}


	/**
	 * Replaces only the dialog's own reference; the model keeps whatever object it already had.
	 * fillDialogData reads this field only while createDialogArea runs, so a later call does not
	 * refresh the widgets.
	 */
	public void setReferenceObject(Object refObject)
	{

		_referenceObject = refObject;
	}

	public Object getReferenceObject()
	{
		return _referenceObject;
	}
}
