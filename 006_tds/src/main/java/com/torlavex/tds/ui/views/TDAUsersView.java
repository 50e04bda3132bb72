/*
 * Shows directory users in a paged, filterable table inside an Eclipse workbench view, with a
 * context menu of user actions. On every refresh the content provider reads the page number from
 * the combo and pushes any filter text into the shared UserNode's search filter. It then fetches
 * that page over the LDAP context, restores the node's own filter and rebuilds the paging
 * controls. The label provider maps each column back to a USER_PROPERTIES constant by its header
 * text and reads that attribute, for some columns from an extension entry that getMappedTDSUser
 * finds or creates. The selection listener rebuilds the popup menu and switches the actions on or
 * off by operation mode and user state. Column order and widths live in a static shared list that
 * is loaded from, and written to, a serialized preferences file.
 */
package com.torlavex.tds.ui.views;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.TDSManager;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.node.model.OperationNode;
import com.torlavex.tds.node.model.UserNode;
import com.torlavex.tds.ui.actions.TDADeleteAction;
import com.torlavex.tds.ui.actions.TDAFindAction;
import com.torlavex.tds.ui.actions.TDAHelpAction;
import com.torlavex.tds.ui.actions.TDAObjectPropertiesAction;
import com.torlavex.tds.ui.dialogs.TDAFindDialog;
import com.torlavex.tds.ui.dialogs.TDAResetUserPasswordDialog;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.util.TableColumnSorter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class TDAUsersView extends ViewPart {
	/**
	 * Read once when the class is initialized; the enum's static helpers compare it
	 * case-insensitively with "NON-US" to decide which of the given-name and surname attributes
	 * backs each name column.
	 */
	public static final String _localeInfo = TDAUtil.getInstance()
			.localeSetting();
	/**
	 * Each constant pairs a column header label with the LDAP attribute read for that column and a
	 * default width. The label doubles as the lookup key, because columns are matched back to
	 * constants only by their header text through getEnumFor.
	 */
	public enum USER_PROPERTIES {
		NAME("Name", "cn", 170), 
		EMAIL("Email", "mail", 130), 
		TELEPHONE("Telephone", "telephoneNumber", 140), 
		DESCRIPTION("Description", "description", 550),
		LOGON_NAME("User Logon Name", "uid", 140), 
		/**
		 * Under the NON-US setting both label and attribute swap, so FIRST_NAME becomes "Last
		 * Name" reading sn and LAST_NAME becomes "First Name" reading givenName; header text and
		 * attribute stay consistent and only the constant carrying them changes.
		 */
		FIRST_NAME(getFirstNameLabel(), getFirstNameLdapId(), 140), 
		LAST_NAME(getLastNameLabel(), getLastNameLdapId(), 140),
		FAX("Fax Number", "facsimileTelephoneNumber", 140),
		SYNERGY_USER_NAME("Synergy User Name", "tdsSYNERGYUserName", 140), 
		UNIX_LOGON_NAME("UNIX Logon Name", "tdsOSPosixUserName", 140),
		NT_LOGON_NAME("NT Logon Name", "tdsOSNTUserName", 140);

		
		private String label = null;
		private String ldapId = null;
		private int columnWidth = 80;
		/**
		 * Zero means no width was chosen, and createColumns then falls back to columnWidth. It is
		 * set from column resizes and from the preferences file, and because it sits on an enum
		 * constant it is shared by every view instance.
		 */
		private int preferredWidth =0;
		USER_PROPERTIES(String label, String ldapId, int columnWidth) {
			this.label = label;
			this.ldapId = ldapId;
			this.columnWidth = columnWidth;
		}
		public String getLabel() {
			return label;
		}
		public String getLdapId() {
			return ldapId;
		}
		public int getColumnWidth() {
			return columnWidth;
		}
		// NON-US locales list the last name first
		private static String getFirstNameLabel(){
			return (_localeInfo.equalsIgnoreCase("NON-US"))? "Last Name" : "First Name";
		}

		private static String getLastNameLabel(){
			return (_localeInfo.equalsIgnoreCase("NON-US"))? "First Name": "Last Name";
		}
		
		private static String getFirstNameLdapId(){
			return (_localeInfo.equalsIgnoreCase("NON-US"))? "sn" : "givenName";
		}
		
		private static String getLastNameLdapId(){
			return (_localeInfo.equalsIgnoreCase("NON-US"))? "givenName" : "sn";
		}
		
		/**
		 * Linear scan with an exact, case-sensitive match on the label; returns null when no
		 * constant carries that label.
		 */
		public static USER_PROPERTIES getEnumFor(String label) {
			USER_PROPERTIES prop = null;
			for(USER_PROPERTIES property:values()) {
				if(property.label.equals(label)){
					prop = property;
					break;
				}
			}
			return prop;
		}
		
		public void setPreferredWidth(int preferredWidth) {
			this.preferredWidth = preferredWidth;
		}
		public int getPreferredWidth() {
			return preferredWidth;
		}
	}
	
	/**
	 * Shared by all instances and filled lazily by getPreferredUserProperties.
	 * modifyPreferredUserProperties and storePreferredUserProperties change it in place with clear
	 * and addAll rather than replacing it, so the same list object stays in use.
	 */
	private static volatile List<USER_PROPERTIES> _preferredColumns = null;

	private Table _table;
	private Combo pageCombo;
	private Button btnPrev;
	private Button btnNext;
	private Label lblMsg;
	
	/**
	 * Static, so the content provider, the navigation listener and the column sorters reach
	 * whichever viewer was created last.
	 */
	private static TableViewer _tableViewer;
	private TDSUser _tdsUser = null;

	/**
	 * populateMenuManager builds new action objects on every call, and the selection listener and
	 * the enable/disable actions then set their enabled state, so these fields always refer to the
	 * instances in the current menu.
	 */
	IAction _assignAction = null;
	IAction _enableAction = null;
	IAction _disableAction = null;
	IAction _resetPasswordAction = null;
	IAction _propertiesAction = null;
	IAction _deleteAction = null;
	IAction _findAction = null;
	IAction _helpAction = null;
	MenuManager _popupManager = null;
	// Logger reference
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Attribute used to build the substring filter from the text box; it is fetched once in
	 * createPartControl and stays null if that lookup throws.
	 */
	private String logOnAttribute;
	/**
	 * Set by the filter text listener just before a refresh and cleared by getElements once the
	 * filter has been applied to the node.
	 */
	protected boolean filtering=false;
	private Text filterText;
	public TDAUsersView() {
		super();
		this.setTitleImage(TDAUtil.getInstance().getImageRegistry().get("users"));
	}

	/**
	 * Supplies the users of the selected user node, one page at a time.
	 */	
	public class TDAUserViewContentProvider implements
			IStructuredContentProvider {
		
		/**
		 * Runs on every viewer refresh: reads the page, applies any filter text, fetches that page
		 * of users, then rebuilds the page combo and updates the buttons, status line and message
		 * label. The node's own filter settings are saved first and put back after the fetch, so
		 * typed text never stays on the shared UserNode.
		 */
		public Object[] getElements(Object element) {
			Object[] elements = null;
					
			// Any input that is not a UserNode gives an empty array and touches none of the paging
			// controls.
			if (element instanceof OperationNode
					&& element instanceof UserNode) {

				TDAUtil.getInstance().printViewName("User View");
				
				TDSLogger.getInstance().getTLSLDAPLibLogger().log(
						Level.FINE, "**********************"
								+ " User  View Listing Started "
								+ "**********************");

				_tableViewer.getTable().setSelection(0);
				UserNode userNode = (UserNode) element;

				int page=getPageNumber();
				// A configured 0 is passed to getUsers as -1 and any other value goes through
				// unchanged; a non-numeric property value makes parseInt throw
				// NumberFormatException.
				String maxUserCountString = TDSProperties.getProperty("RDA_VIEW_MAX_COUNT", "0");
				int maxUserCount = Integer.parseInt(maxUserCountString);
				if (maxUserCount == 0)
					maxUserCount = -1;
				
				// Saved here so both settings can be restored once the fetch below is done.
				boolean isFOEnabled = userNode.getFOEnabled();
				String FOSearchFilter = userNode.getFOSearchFilter("");
				
				String filterTextValue="";
				if(filterText!=null){	
					filterTextValue = filterText.getText();
				}else{
					filterTextValue="";
				}
				
				if (filterText!=null&&filterTextValue!=null&&!filterTextValue.isEmpty()){
					// The typed text goes through TDSUtil.haveSpecialCharacters before it is
					// placed inside an LDAP filter.
					filterTextValue = TDSUtil.haveSpecialCharacters(filterTextValue);
					filtering=true;
				}
				// Example with logOnAttribute "uid" and text "ab": without an existing filter the
				// node gets "uid=*ab*"; with "(objectClass=x)" it gets
				// "(&(uid=*ab*)(objectClass=x))". Both go through reomveMultipleasterisks, and
				// filter mode is switched on for this fetch.
				if(filtering&&filterText!=null&&!filterTextValue.isEmpty()){
					userNode.setFOEnabled(true);
					if(FOSearchFilter==null){
						String filter=logOnAttribute+"=*"+filterTextValue+"*";
						userNode.setFOSearchFilter(TDAUtil.getInstance().reomveMultipleasterisks(filter));
					}else{
						String filter="(&("+logOnAttribute+"=*"+filterTextValue+"*"+")"+FOSearchFilter+")";
						userNode.setFOSearchFilter(TDAUtil.getInstance().reomveMultipleasterisks(filter));
					}
					filtering=false;
				}else{
					userNode.setFOEnabled(userNode.getFOEnabled());
					userNode.setFOSearchFilter(userNode.getFOSearchFilter(""));
				}
				// A NamingException whose lowercased message contains "timeout" puts an error on
				// the status line. Other failures are swallowed and leave elements null, which
				// becomes an empty result at the end.
				try {
					elements = userNode.getUsers(LDAPConnection.getInstance()
							.getTDSContext(), page, maxUserCount);
				} catch(NamingException exception) {
					String message = exception.getMessage().toLowerCase();
					Pattern p = Pattern.compile("timeout");
					if (p.matcher(message).find()) {
						IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager();
						statusline.setErrorMessage("RDS Connection Error, Increase Timeout.");
					}
				} catch(Exception e) {}
				
				// The combo is refilled after the fetch, so its entries follow the total page
				// count of the query just run.
				pageCombo.removeAll();

				int selectedIndex = 0;
				int totalPages = userNode.getTotalPages();
				for(int i = 1; i <= totalPages; i++) {
					pageCombo.add(i + "");
					if(page == i) {
						selectedIndex = page - 1;
					}
				}
				// A requested page past the end is clamped to the last one: asking for page 5 of 3
				// selects index 2, enables Prev and disables Next.
				if(page > totalPages) {
					page = totalPages;
					selectedIndex = totalPages - 1;
				}
				pageCombo.select(selectedIndex);
				btnPrev.setEnabled(page > 1);
				btnNext.setEnabled(page < totalPages);

				if(elements != null) {
					TDAUtil.getInstance().setStatusMessage(
							getViewSite().getActionBars().getStatusLineManager(),
							"objectcount",
							"No of Objects: " + elements.length);
					IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager();
					statusline.setMessage("Status Line is Ready");					
				} else {
					TDAUtil.getInstance().setStatusMessage(
							getViewSite().getActionBars().getStatusLineManager(),
							"objectcount",
							"No of Objects: 0");
				}
				
				// The label and its parent are packed so the navigation row resizes to fit the new
				// message text.
				lblMsg.setText(userNode.getMessage(page));
				lblMsg.pack(true);
				lblMsg.getParent().pack();

				userNode.setFOEnabled(isFOEnabled);
				userNode.setFOSearchFilter(FOSearchFilter);
				
				_table.setRedraw(true);

				TDSLogger.getInstance().getTLSLDAPLibLogger().log(
						Level.FINE, "**********************"
								+ " User  View Listing Completed "
								+ "**********************");
				
			} else {
				elements = new Object[0];
			}

			
			// Ensures the viewer always gets a non-null array, which also covers a fetch that
			// failed.
			if(elements == null) elements = new Object[0];
			return elements;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}
	
	/**
	 * Shared by both arrow buttons: moves the combo selection one step while staying in range,
	 * then refreshes so getElements fetches the page now shown. The refresh is done explicitly
	 * because selecting a Combo entry from code does not fire its selection listener.
	 */
	public class NavButtonSelectionListener implements SelectionListener {
		private boolean isNext;
		NavButtonSelectionListener(boolean isNext) {
			this.isNext = isNext;
		}
		public void widgetDefaultSelected(SelectionEvent e) { }
		
		public void widgetSelected(SelectionEvent e) {
			if(isNext && pageCombo.getSelectionIndex() < pageCombo.getItemCount()-1) {
				pageCombo.select(pageCombo.getSelectionIndex() + 1);
				_tableViewer.refresh(); 
			} else if(!isNext && pageCombo.getSelectionIndex() > 0) {
				pageCombo.select(pageCombo.getSelectionIndex() - 1);
				_tableViewer.refresh();
			}
		}
	}
	
	/**
	 * Turns the zero-based combo index into a one-based page number; with no selection (-1), for
	 * example before the first fill, it returns page 1.
	 */
	int getPageNumber() {
		if(pageCombo.getSelectionIndex()==-1){ 
			return 1;
		} else{
			return (pageCombo.getSelectionIndex() + 1);
		}
	}

	/**
	 * This class provides the 'name' and 'image' of the columns in the view.
	 *
	 */
	public class TDAUserViewLabelProvider extends LabelProvider
			implements ITableLabelProvider {
		TableViewer _viewer = null;

		TDAUserViewLabelProvider(TableViewer viewer) {
			_viewer = viewer;
		}

		/**
		 * Only column 0 gets an icon. It is chosen in this order: inactive, then locked, then
		 * neither, each with a local and a non-local variant. Any exception is logged and leaves
		 * the cell without an image.
		 */
		public Image getColumnImage(Object element, int index) {
			//TODO username is hard-coded, should find a way to know that for index == 0 ,
			//we need NAME or LOGON attributes depending on operation mode and column
			if(index==0 && element instanceof TDSUser)
				try {

					TDSUser user = (TDSUser) element;
					if(user.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
						if(user.isLocal())
							return TDAUtil.getInstance().getImageRegistry().get("disabledUser");
						else
							return TDAUtil.getInstance().getImageRegistry().get("disabledCorporateUser");
					else if(user.isLockedUser(LDAPConnection.getInstance().getTDSContext()))
						if(user.isLocal())
							return TDAUtil.getInstance().getImageRegistry().get("lockedUser");
						else
							return TDAUtil.getInstance().getImageRegistry().get("lockedCorporateUser");
					else
						if(user.isLocal())
							return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
						else
							return TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser");
				} catch (Exception ne) {
					_tdsatLog.info("Exception :" + ne.getMessage());
				}	
			return null;
		}

		public Image getImage() {
			return null;
		}

		/**
		 * The column at index is mapped back to a constant by its header text, so cells follow
		 * whatever columns are currently shown. The mapped user is looked up for every cell, and
		 * in operation mode 1 for a non-local user that means a directory search, or even creating
		 * an entry.
		 */
		public String getColumnText(Object element, int index) {
			
			String result = "";
			if (element instanceof TDSUser) {
				TDSUser tdsUser = (TDSUser) element;
				TDSUser mappedTdsUser = getMappedTDSUser(tdsUser);
				try {
					TableColumn tableCol = _viewer.getTable().getColumn(index);
					String columnLabel = tableCol.getText();
					USER_PROPERTIES prop = USER_PROPERTIES.getEnumFor(columnLabel);
					switch (prop) {
					case LOGON_NAME:
						String ldapAttribute = prop.getLdapId();
						// Corporate users take their logon attribute
						// from the TDS manager instead of the fixed one.
						if (tdsUser.isLocal() == false) {
							ldapAttribute = LDAPConnection.getInstance()
									.getTdsManager()
									.getUserLogonAttribute(
											LDAPConnection.getInstance()
													.getTDSContext());
						}

						// Local users read the constant's own attribute ("uid"); non-local users
						// read the attribute returned by the TDS manager.
						result = tdsUser.getAttrIdVal(ldapAttribute);
						break;
					case SYNERGY_USER_NAME:
					case UNIX_LOGON_NAME:
					case NT_LOGON_NAME:
						// These mapping attributes are read from the extension entry found by
						// getMappedTDSUser, not from the listed user. If no mapped user can be
						// found or created, mappedTdsUser is null and the cell stays empty.
						if (mappedTdsUser != null)
							result = mappedTdsUser.getAttrIdVal(prop.getLdapId());
						break;
					// Every other column reads the listed user's attribute named by the constant;
					// naming and TDS exceptions below are logged at SEVERE and leave the cell
					// empty.
					default: result = tdsUser.getAttrIdVal(prop.getLdapId());
					         break;
					}
										
				} catch (NamingException ne) {
					_tdsatLog.log(Level.SEVERE, ne.getMessage());
				} catch (TDSException e) {
					_tdsatLog.log(Level.SEVERE, e.getMessage());
				}
			}
			return result;
		}
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		System.currentTimeMillis();

		// Creating the composite for view and page navigation button

		Composite composite = new Composite(parent, SWT.NONE);
		// A single-column grid with zero margins and spacing stacks the table directly above the
		// navigation row.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginTop=0;
		gridLayout.marginLeft=0;
		gridLayout.marginBottom=0;
		gridLayout.marginRight=0;
		gridLayout.verticalSpacing=0;
		composite.setLayout(gridLayout);

		// Creating the TableViewer
		_tableViewer = new TableViewer(composite, SWT.VIRTUAL | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		// Hash lookup lets the actions' update(element, null) calls find a row by its element.
		_tableViewer.setUseHashlookup(true);

		_table = _tableViewer.getTable();
		_table.setHeaderVisible(true);
		_table.setSize(200, 200);
		Table vTable = new Table (_table, SWT.VIRTUAL);
		vTable.setData ("org.eclipse.rap.rwt.preloadedItems", new Integer(100));
		GridData tableGridData = new GridData(GridData.GRAB_HORIZONTAL| GridData.GRAB_VERTICAL| GridData.FILL_BOTH);
		tableGridData.grabExcessVerticalSpace = true;
		tableGridData.grabExcessHorizontalSpace = true;
		
		// Columns must exist before the providers are attached, because the label provider
		// resolves every cell through its column's header text.
		createColumns();

		_tableViewer.getTable().setLayoutData(tableGridData);

		Composite pageCom = new Composite(composite, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		// Ten grid columns hold the ten widgets added below in one row: filter icon, text field,
		// page label, combo, two arrow buttons, the message label and three hidden spacer labels.
		gridLayout1.numColumns = 10;
		gridLayout1.horizontalSpacing = 12;
		pageCom.setLayout(gridLayout1);
		Label lblFilter = new Label(pageCom, 1);
		lblFilter.setImage(TDAUtil.getInstance().getImageRegistry().get("filter_text"));
		filterText = new Text(pageCom, SWT.BORDER);
		filterText.setMessage("Type to Filter the results        ");
		filterText.setSize(200, 20);
		// Each keystroke marks filtering and refreshes, so getElements queries the directory again
		// with the new text.
		filterText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent arg0) {
				filtering=true;
				_tableViewer.refresh();
			}
		});
		// Accepts every element; the actual filtering happens in the LDAP query built by
		// getElements.
		ViewerFilter filterViewer=new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return true;
			}
		};
		_tableViewer.addFilter(filterViewer);
		
		Label lblPage = new Label(pageCom, 1);
		lblPage.setText("Page: ");

		pageCombo = new Combo(pageCom, SWT.READ_ONLY);

		btnPrev = new Button(pageCom, SWT.PUSH);
		btnPrev.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_left"));
		btnPrev.addSelectionListener(new NavButtonSelectionListener(false));
		btnPrev.setSize(50, 20);

		btnNext = new Button(pageCom, SWT.PUSH);
		btnNext.setImage(TDAUtil.getInstance().getImageRegistry().get("arrow_right"));
		btnNext.addSelectionListener(new NavButtonSelectionListener(true));

		Label space = new Label(pageCom, SWT.NONE);
		space.setText("-");
		space.setVisible(false);

		lblMsg = new Label(pageCom, 1);
		lblMsg.setText(" --");

		Label space1 = new Label(pageCom, SWT.NONE);
		space1.setText("-");
		space1.setVisible(false);

		Label space2 = new Label(pageCom, SWT.NONE);
		space2.setText("-");
		space2.setVisible(false);
		// If this lookup fails the exception is ignored and logOnAttribute stays null for filter
		// building.
		try {
			logOnAttribute=TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
		} catch (TDSException e3) {
		}
		// Picking a page in the combo refreshes the viewer, which makes getElements fetch that
		// page.
		pageCombo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				_tableViewer.refresh();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		});
		// Read once here; the selection listener below keeps using this value.
		int opMode = TDAUtil.getInstance().getTDSOperationMode();
		_tableViewer.setContentProvider(new TDAUserViewContentProvider());
		_tableViewer.setLabelProvider(new TDAUserViewLabelProvider(
				_tableViewer));
		// Starts with the user node held by TDAOperationView; the content provider ignores any
		// other input.
		_tableViewer.setInput(TDAOperationView.getUserNode());
		// On each selection change: refreshes the status line, rebuilds the menu if rows are
		// selected, then sets the actions' enabled state. Outside modes 0 and 1, reset password is
		// enabled only for a single administrator whose DN is not the fixed one compared below. In
		// modes 0 and 1, a single local user gets enable or disable by state and a non-local user
		// gets neither.
		_tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent selEvent) {
				// Getting the selection and Creating the Popup menu
				_tdsatLog.info("Construct a pop-up menu...");
				TDAUtil.getInstance().setStatusMessage(
						getViewSite().getActionBars()
								.getStatusLineManager(), "objectcount",
						"No of Objects: " + _table.getItemCount());
				IStatusLineManager statusline = getViewSite()
						.getActionBars().getStatusLineManager();
				statusline.setMessage("Status Line is Ready");

				// Rebuilding first creates fresh action objects, so the enabled states set below
				// apply to the instances that are now in the menu.
				if (!selEvent.getSelection().isEmpty()) {
					_popupManager = populateMenuManager();
				}

				IStructuredSelection selection = ((IStructuredSelection) _tableViewer
						.getSelection());
				if (!selection.isEmpty()) {
					_assignAction.setEnabled(true);
					if (opMode != 0 && opMode != 1) {
						_tdsUser = (TDSUser) selection.getFirstElement();
						if(_tdsUser.isAdministrator(LDAPConnection.getInstance()
								.getTDSContext()) && _table.getSelectionCount() == 1) { 
							_resetPasswordAction.setText("Change Password...");
							// The one DN compared here never has the password action enabled.
							if (_tdsUser.getDN().equalsIgnoreCase("uid=tdsadmin,ou=people,dc=torlavex,dc=com")) {
								_resetPasswordAction.setEnabled(false);
							}  else {
								_resetPasswordAction.setEnabled(true);
							}
						} else
							_resetPasswordAction.setEnabled(false);
					} else if(_table.getSelectionCount() == 1) {
						_tdsUser = (TDSUser) selection.getFirstElement();
						if(_tdsUser.isLocal()) {
							if (_tdsUser.isInactiveUser(LDAPConnection
									.getInstance().getTDSContext())) {
								_enableAction.setEnabled(true);
								_disableAction.setEnabled(false);
							} else if (_tdsUser
									.isAdministrator(LDAPConnection.getInstance().getTDSContext())) {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(false);
							} else {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(true);
							}
							if (_tdsUser
									.isAdministrator(LDAPConnection.getInstance()
											.getTDSContext()))
								_resetPasswordAction.setText("Change Password...");
							else
								_resetPasswordAction.setText("Reset Password...");
							
							if (_tdsUser.getDN().equalsIgnoreCase("uid=tdsadmin,ou=people,dc=torlavex,dc=com")) {
								_resetPasswordAction.setEnabled(false);
							}  else {
								_resetPasswordAction.setEnabled(true);
							}
						} else {
							_enableAction.setEnabled(false);
							_disableAction.setEnabled(false);
							_resetPasswordAction.setEnabled(false);
						}
					} else if(_table.getSelectionCount() > 1) {
						_assignAction.setEnabled(true);
						_resetPasswordAction.setEnabled(false);
						_enableAction.setEnabled(true);
						_disableAction.setEnabled(true);
					}
				}

				// In mode 1 this block runs after the one above and overrides enable and disable;
				// with zero or several rows selected, both end up enabled.
				if (opMode == 1) {
					selection = ((IStructuredSelection) _tableViewer.getSelection());

					if (_table.getSelectionCount() == 1) {
						_tdsUser = (TDSUser) selection.getFirstElement();

						_assignAction.setEnabled(true);
						if (_tdsUser.isLocal()) {
							if (_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
								_enableAction.setEnabled(true);
								_disableAction.setEnabled(false);
							} else if (_tdsUser
									.isAdministrator(LDAPConnection.getInstance().getTDSContext())) {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(false);
							} else {
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(true);
							}
						} else {
							_enableAction.setEnabled(false);
							_disableAction.setEnabled(false);
						}
					} else {
						_enableAction.setEnabled(true);
						_disableAction.setEnabled(true);
					}
				}
			}
		});
		
		// Registers the table viewer as this part's selection provider in the workbench.
		getSite().setSelectionProvider(_tableViewer);
		createContextMenuListener();
	}  
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	@SuppressWarnings("restriction")
	public void setFocus() {
		_tdsatLog.info("Users view has the focus");
		// Refreshes the object count from the table's current number of items whenever the view
		// gains focus.
		TDAUtil.getInstance().setStatusMessage(
				getViewSite().getActionBars().getStatusLineManager(),
				"objectcount", "No of Objects: " + _table.getItemCount());
	}

	/**
	 * Inner Class for the 'Assign...' menu item selection action.
	 */
	class TDAAssignAction extends Action {
		/**
		 * Constructs the TDAAssignAction.
		 */
		public TDAAssignAction() {
			setText("Assign...");
			setId("com.torlavex.tds.ui.action.TDAAssignAction");
		}

		/**
		 * Opens the Find dialog for the selected users.
		 */
		public void run() {
			// Passes the selection to the find dialog, as one reference object for a single row or
			// as a list for several, then asks the viewer to redraw after the dialog closes.
			TDAFindDialog findDialog = new TDAFindDialog(_table.getShell(),
					5, true);
			ArrayList<Object> object = new ArrayList<Object>();
			if(_table.getSelectionCount() == 1) {
				object.add(((IStructuredSelection) _tableViewer.getSelection())
						.getFirstElement());
				findDialog.setReferenceObject(object.get(0));
			} else if(_table.getSelectionCount() > 1) {
				Iterator<Object> iter = ((IStructuredSelection) _tableViewer
						.getSelection()).iterator();
				while (iter.hasNext()) 
					object.add(iter.next());
				findDialog.setReferenceObjects(object);
			}
			findDialog.open();
			_tableViewer.update(object, null);
		}
	}

	/**
	 * This class provides the Enable User Action.
	 *
	 */	
	class TDAUserEnableAction extends Action {
		/**
		 * Constructs the TDAUserEnableAction.
		 */
		public TDAUserEnableAction() {
			setText("Enable User");
			setId("com.torlavex.tds.ui.action.TDAUserEnableAction");
		}
		
		/**
		 * Implements the call to remove inactiveUser role.
		 */
		public void run() {

			// With one row selected it works on _tdsUser as set by the selection listener and
			// removes the inactive role only if that user is currently inactive. With several
			// rows, each inactive user loses the role and _tdsUser ends up pointing at the last
			// selected user. update(true) on the popup manager makes the new enabled states
			// visible.
			try {
				if (_table.getSelectionCount() == 1) {
					if (_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
						_tdsUser.removeRole(LDAPConnection.getInstance().getTDSContext(),
								TDSManager.getInstance().getInactiveUserRole(
										LDAPConnection.getInstance()
												.getTDSContext()));
						_tableViewer.update(_tdsUser, null);
												
						_disableAction.setEnabled(true);
						_enableAction.setEnabled(false);

						_popupManager.update(true);
					} else {
						_enableAction.setEnabled(false);
						_popupManager.update(true);
					}
				} else {
					Iterator<TDSUser> iter = ((IStructuredSelection) _tableViewer.getSelection())
									.iterator();
					while (iter.hasNext()) {
						_tdsUser = iter.next();	
						if (_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) {
							_tdsUser.removeRole(LDAPConnection.getInstance().getTDSContext(),
									TDSManager.getInstance().getInactiveUserRole(
											LDAPConnection.getInstance()
											.getTDSContext()));
							_tableViewer.update(_tdsUser, null);
						}
					}
					_disableAction.setEnabled(true);
					_enableAction.setEnabled(false);

					_popupManager.update(true);
					
				}
			} catch (NamingException ne) {
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			}
		}
	}
	
	/**
	 * This class provides the Disable User Action.
	 *
	 */
	class TDAUserDisableAction extends Action {
		/**
		 * Constructs the TDAUserDisableAction.
		 */
		public TDAUserDisableAction() {
			setText("Disable User");
			setId("com.torlavex.tds.ui.action.TDAUserDisableAction");
		}

		/**
		 * Implements the call to add inactiveUser role.
		 */
		public void run() {
			// With one row selected the inactive role is set without checking, relying on the
			// selection listener to keep disable off for inactive and administrator local users.
			// With several rows, users who are already inactive and administrators are skipped.
			try {
				if (_table.getSelectionCount() == 1) {
					_tdsUser.setRole(LDAPConnection.getInstance()
									.getTDSContext(), TDSManager.getInstance()
									.getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
					_tableViewer.update(_tdsUser, null);
					_disableAction.setEnabled(false);
					_enableAction.setEnabled(true);

					_popupManager.update(true);
				} else {
					Iterator<TDSUser> iter = ((IStructuredSelection) _tableViewer.getSelection())
									.iterator();
					while (iter.hasNext()) {
						_tdsUser = iter.next();
						LdapContext context = LDAPConnection.getInstance().getTDSContext();
						if (!_tdsUser.isInactiveUser(context) && !_tdsUser.isAdministrator(context)) {
							_tdsUser.setRole(LDAPConnection.getInstance()
									.getTDSContext(), TDSManager.getInstance()
									.getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
							_tableViewer.update(_tdsUser, null);							
						}
					} 
					_disableAction.setEnabled(false);
					_enableAction.setEnabled(true);

					_popupManager.update(true);
				}
			} catch (NamingException ne) {
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			} catch (TDSException tdse) {
				_tdsatLog.info("RDS EXCEPTION :"
						+ tdse.getMessage());
			}
		}
	}

	/**
	 * This class provides the Reset Password Action.
	 *
	 */	
	class TDAResetPasswordAction extends Action {
		/**
		 * Constructs the TDAResetPasswordAction.
		 */
		public TDAResetPasswordAction() {
			// No label is set here; the selection listener sets it to "Reset Password..." or
			// "Change Password..." for the selected user.
			super();
			setId("com.torlavex.tds.ui.action.TDAResetPasswordAction");
		}
		
		/**
		 * Opens the Reset Password dialog.
		 */		
		public void run() {
			TDAResetUserPasswordDialog resetDialog = new TDAResetUserPasswordDialog(
					_table.getShell(), _tdsUser);
			resetDialog.open();
			_tableViewer.update(_tdsUser, null);
		}
	}

	/**
	 * Creating the MenuManager
	 */
	private void createContextMenuListener() {

		// The menu is built once here. The listener then empties it when nothing is selected and
		// refills it when rows are selected and it is empty, so right-clicking without a selection
		// shows an empty menu.
		_tdsatLog.info("Create Pop-up Menu: ");
		_popupManager = populateMenuManager();

		// Empties the menu when nothing is selected and rebuilds it otherwise.
		_popupManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {

				_tdsatLog.info("Menu about to show");

				if (_table.getSelectionCount() == 0) {
					if (_popupManager.getSize() != 0) {
						_popupManager.removeAll();
					}
				} else {
					if (_popupManager.getSize() == 0) {
						populateMenuManager();
					}
				}

			}

		});
	}

	/**
	 * @return - TableViewer
	 */
	public TableViewer getViewer() {
		return _tableViewer;
	}

	/**
	 * creating menue items on the selected rows
	 * 
	 * @return the popup menu manager
	 */
	private MenuManager populateMenuManager() {
		
		// The first call creates the manager and attaches its context menu to the table; later
		// calls clear and refill the same manager, so the table keeps one menu. Order of entries:
		// assign, the state actions for this mode, an Other Tasks submenu with find, then delete,
		// properties and help, separated where shown.
		IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
		if (_popupManager == null) {
			_popupManager = new MenuManager();
			Menu tableMenu = _popupManager.createContextMenu(_table);
			_table.setMenu(tableMenu);
		} else {
			_popupManager.removeAll();
		}

		int operationMode = TDAUtil.getInstance().getTDSOperationMode();
		_assignAction = new TDAAssignAction();
		_popupManager.add(_assignAction);
		_popupManager.add(new Separator());
		if (operationMode == 0 
				|| (operationMode == 1 && TDAUtil.getServerVersion().compareTo("5.1") >= 0)) {
			_enableAction = new TDAUserEnableAction(); 
			_popupManager.add(_enableAction); 
			_disableAction = new TDAUserDisableAction();
			_popupManager.add(_disableAction);
			_resetPasswordAction = new TDAResetPasswordAction();
			_popupManager.add(_resetPasswordAction);
		} else if (operationMode == 2) {
			_resetPasswordAction = new TDAResetPasswordAction();
			_popupManager.add(_resetPasswordAction);
		} else {
			_enableAction = new TDAUserEnableAction();
			_disableAction = new TDAUserDisableAction();
			_resetPasswordAction = new TDAResetPasswordAction();
		}
		MenuManager otherTaskMgr = new MenuManager("OtherTasks...",  "Other Tasks...");
		_popupManager.add(otherTaskMgr);
			_findAction = new TDAFindAction(window, (short) 8);
			otherTaskMgr.add(_findAction);
		
		_popupManager.add(new Separator());
		_deleteAction = new TDADeleteAction(window);
		_popupManager.add(_deleteAction);
		
		_propertiesAction = new TDAObjectPropertiesAction(window);
		_popupManager.add(_propertiesAction);
		_popupManager.add(new Separator());
		_helpAction = new TDAHelpAction(window);
		_popupManager.add(_helpAction);
		return _popupManager;
	}

	/**
	 * Method getMappedTDSUser.
	 * @param tdsUser - TDSUser
	 * @return TDSUser
	 */
	@SuppressWarnings("unchecked")
	private TDSUser getMappedTDSUser(TDSUser tdsUser) {

		// Outside mode 1, and for local users, the user itself is returned. For a non-local user
		// in mode 1, the result is the first search hit whose bound object is a TDSUser and whose
		// tdsCorporateDN equals the user's DN. If there is no hit, an extension entry is bound and
		// then read back.
		TDSUser mappedUser = tdsUser;

		if (TDAUtil.getInstance().getTDSOperationMode() == 1) {
			if(tdsUser.isLocal() == false) {
				mappedUser = null;

				String dn = tdsUser.getDN();
				SearchControls cntls = new SearchControls();
				// Asking for the bound object lets sRes.getObject() return a TDSUser rather than
				// only attributes.
				cntls.setReturningObjFlag(true);
				cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);

				NamingEnumeration<SearchResult> namingEnum = null;
				String searchFilter = "";
				
				try {
					// The DN is parsed into an LdapName and escaped before being used as the
					// filter value.
					searchFilter = "tdsCorporateDN="
							+ TDSUtil.haveSpecialCharacters(new LdapName(dn));

					namingEnum = LDAPConnection.getInstance().getTDSContext().search(
									"ou=people,dc=torlavex,dc=com", 
									searchFilter, 
									cntls);
					while (namingEnum.hasMore()) {
						SearchResult sRes = namingEnum.next();
						Object tdsObject = sRes.getObject();					
						if (tdsObject instanceof TDSUser) {
							mappedUser = (TDSUser) tdsObject;
							break;
						}				
					}
				} catch (NamingException ne) {
					_tdsatLog.info("NAMIGN EXCEPTION :" + ne.getMessage());
				}
				
				//creating an object if it does not exist
				if(mappedUser == null) {
					TDSUser userExt = null;
					_tdsatLog.info("Create an extended object for user " + tdsUser.getDN());
					try {
						userExt = new TDSUser(tdsUser.getAttrIdVal(TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance()
								.getTDSContext())));
						userExt.addAttribute("cn", tdsUser.getAttrIdVal("cn", ""));
						userExt.addAttribute("sn", tdsUser.getAttrIdVal("sn", ""));
						if(!tdsUser.getAttrIdVal("mail", "").isEmpty())
							userExt.addAttribute("mail", tdsUser.getAttrIdVal("mail", ""));
						userExt.addAttribute("tdsCorporateDN", dn);
						
						if(TDAUtil.getServerVersion().equals("4.3.0.0")) {
							//removed for 4.3.0.0 servers
							userExt.removeAttribute("tdsRadiusUserName");
							userExt.removeAttribute("tdsRadius2FactorAuthenticationRequired");
							userExt.removeAttribute("tdsUserMayUseCmdLinePwd");
							userExt.removeAttribute("tdsFullyQualifiedObjectId");
						}
						// tdsSYNERGYUserName is copied from uid only when checkForASCII accepts
						// it, while tdsOSNTUserName is always copied from uid.
						if (TDSUtil.checkForASCII(userExt.getAttrIdVal("uid")))
							userExt.addAttribute("tdsSYNERGYUserName", userExt.getAttrIdVal("uid"));
						userExt.addAttribute("tdsOSNTUserName", userExt.getAttrIdVal("uid"));
						// After binding, the recursive call runs the search again, so the caller
						// gets the object as read back from the directory; if any step throws, the
						// exception is logged and null is returned.
						LDAPConnection.getInstance().getTDSContext().bind(userExt.getDN(), userExt);
						// rereading the newly bound object from ldap
						mappedUser = getMappedTDSUser(tdsUser);
					} catch (NamingException ne) {
						_tdsatLog.info("NAMING EXCEPTION :"
								+ ne.getMessage());
					} catch (TDSException tdse) {
						_tdsatLog.info("RDS EXCEPTION :"
								+ tdse.getMessage());
					}catch(Exception e) {
						_tdsatLog.info(tdsUser.getDN());
						_tdsatLog.info("Some other exception:" + e.getMessage());
					} finally {
						userExt = null;
					}
				}
			}
		}
		return mappedUser;
	}
	
	class DragAndDropListener implements ControlListener {
		TDAUsersView tdaUsersView = null;
		DragAndDropListener(TDAUsersView tdaUsersView) {
			this.tdaUsersView = tdaUsersView;
		}

		/**
		 * A move event on the NAME column disposes and rebuilds all columns from the preferred
		 * list and refreshes. For other columns the new order is kept only while NAME is still in
		 * display position 0. Example: created order [NAME, EMAIL, TELEPHONE, DESCRIPTION] shown
		 * as [0,2,1,3] stores [NAME, TELEPHONE, EMAIL, DESCRIPTION].
		 */
		public void controlMoved(ControlEvent e) {
			if (e.widget instanceof TableColumn) {
				if (((TableColumn) e.widget).getText().equals(
						USER_PROPERTIES.NAME.getLabel())) {
					tdaUsersView.disposeColumns();
					tdaUsersView.createColumns();
					tdaUsersView.refresh();
				}

				else {
					int[] currentDisplayOrder = ((TableColumn) e.widget).getParent()
							.getColumnOrder();
					if (currentDisplayOrder[0] != 0)
						return;
					else {
						TableColumn []tcIncreatedOrder = ((TableColumn) e.widget).getParent().getColumns(); 
						List<USER_PROPERTIES> tcInCurrentDisplayOrder = new ArrayList<USER_PROPERTIES>();
						
						for(int i:currentDisplayOrder) {
							tcInCurrentDisplayOrder.add(USER_PROPERTIES.getEnumFor(tcIncreatedOrder[i].getText()));
						}
						
						TDAUsersView.modifyPreferredUserProperties(tcInCurrentDisplayOrder);
					}
				}
			}
		}
		/**
		 * Records the new width on the column's constant, where createColumns and
		 * storePreferredUserProperties pick it up.
		 */
		public void controlResized(ControlEvent e) {
			if (e.widget instanceof TableColumn) {
				USER_PROPERTIES property = USER_PROPERTIES.getEnumFor(((TableColumn) e.widget).getText());
				property.setPreferredWidth(((TableColumn) e.widget).getWidth());
			}
		}
	}
	
	public void disposeColumns() {
		for (TableColumn tc : getViewer()
				.getTable().getColumns()) {
			tc.dispose();
		}
	}

	/**
	 * Creates one column per preferred property, in list order. colIndex is the creation index,
	 * which matches the index the label provider passes to getColumn, so the sorter compares
	 * exactly the text shown in that column. The comparison uses String.compareTo, which is
	 * case-sensitive and treats null as empty. Width is the stored preference when it is non-zero,
	 * otherwise the default.
	 */
	public void createColumns() {
		int i=0;
		for (USER_PROPERTIES property : getPreferredUserProperties()) {
			final int colIndex=i;
			TableColumn column = new TableColumn(_table, SWT.NONE);
			column.setText(property.getLabel());
			column.setMoveable(property.equals(USER_PROPERTIES.NAME)? false: true);
			column.addControlListener(new DragAndDropListener(this));
			
			TableColumnSorter cSorter = new TableColumnSorter(_tableViewer, column){
				protected int doCompare(Viewer tableViewer, Object e1, Object e2){
					ITableLabelProvider lp = (ITableLabelProvider)_tableViewer.getLabelProvider();
					String t1 = lp.getColumnText(e1, colIndex);
					String t2 = lp.getColumnText(e2, colIndex);
					
					t1=(t1==null)?"":t1;
					t2=(t2==null)?"":t2;
					return t1.compareTo(t2);
		        }
			};
			column.setWidth(property.getPreferredWidth()!=0?property.getPreferredWidth():property.getColumnWidth());
			// The NAME column is the one fixed in place and is given the initial sorter.
			if(property.equals(USER_PROPERTIES.NAME)){
				cSorter.setSorter (cSorter, 1);
			}
			i++;
		}
	}
		
	public void refresh() {
		getViewer().refresh();
	}	
	
	public static boolean modifyPreferredUserProperties(List<USER_PROPERTIES> preferredUserProperties) {
		// The check uses List.equals, so a change in order alone also counts. Contents are
		// replaced in place while holding the list's lock, and only memory is changed;
		// storePreferredUserProperties is what writes to disk.
		boolean isPropertiesChanged = !_preferredColumns.equals(preferredUserProperties);
		if(isPropertiesChanged) {
			synchronized (_preferredColumns) {
				_preferredColumns.clear();
				_preferredColumns.addAll(preferredUserProperties);
			}
		}
		return isPropertiesChanged;
		
	}
	public List<USER_PROPERTIES> getPreferredUserProperties() {
		// Loads the list from the preferences file on first use; when loading yields null (missing
		// or unreadable file) the default four columns are used. A file that maps to no known
		// labels gives an empty list instead of the defaults.
		if(_preferredColumns==null) {
			_preferredColumns=loadPreferredUserProperties();
			if(_preferredColumns==null) {
				_preferredColumns = new ArrayList<USER_PROPERTIES>();
				_preferredColumns.add(USER_PROPERTIES.NAME);
				_preferredColumns.add(USER_PROPERTIES.EMAIL);
				_preferredColumns.add(USER_PROPERTIES.TELEPHONE);
				_preferredColumns.add(USER_PROPERTIES.DESCRIPTION);
			}
		}
		
		// Callers get a copy, so later in-place changes to the shared list do not affect a list
		// they are iterating.
		List<USER_PROPERTIES> duplicateList = new ArrayList<USER_PROPERTIES>(_preferredColumns);
		return duplicateList;
	}

	public void storePreferredUserProperties() {
		ObjectOutput out = null;
		try {
			// The file name is relative, so it resolves against the process's working directory.
			FileOutputStream fos = new FileOutputStream("preferredProperties.ser");
			out = new ObjectOutputStream(fos);
			// Each column is saved as a label and width pair. After writing, the shared list is
			// rebuilt from these same pairs, which also sets the widths on the constants again.
			List<Preference> prefProps = new ArrayList<Preference>();
			for (USER_PROPERTIES prop : getPreferredUserProperties()) {
				prefProps.add(new Preference(prop.getLabel(),
						prop.getPreferredWidth()));
			}
			out.writeObject(prefProps);
			out.flush();
			
			synchronized (_preferredColumns) {
				_preferredColumns.clear();
				_preferredColumns.addAll(loadPreferredUserProperties(prefProps));
			}
			
		} catch (FileNotFoundException e) {
			_tdsatLog.log(Level.WARNING, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			_tdsatLog.log(Level.WARNING, e.getMessage());
			e.printStackTrace();
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					_tdsatLog.log(Level.WARNING, e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps each saved label back to a constant and applies its width. An unknown label makes
	 * getEnumFor return null; the exception is printed and that entry skipped. Example:
	 * ["Name"/200, "Fax Number"/0] gives [NAME, FAX], where FAX falls back to its 140 default. The
	 * name labels depend on the locale setting, so the same file can map "Last Name" to a
	 * different constant.
	 */
	@SuppressWarnings("unchecked")
	private static List<USER_PROPERTIES> loadPreferredUserProperties(List<Preference> preferredUserProps) {
		List<USER_PROPERTIES> preferredPropList = new ArrayList<USER_PROPERTIES>();
		USER_PROPERTIES prop = null;
		for (Preference pref : preferredUserProps) {
			try {
				prop = USER_PROPERTIES.getEnumFor(pref.getLabel());
				prop.setPreferredWidth(pref.getWidth());
				preferredPropList.add(prop);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return preferredPropList;
	}
	
	/**
	 * Returns null when the file is missing or anything fails while reading, which
	 * getPreferredUserProperties treats as "use the defaults".
	 */
	@SuppressWarnings("unchecked")
	private static List<USER_PROPERTIES> loadPreferredUserProperties() {
		ObjectInput in = null;
		List<USER_PROPERTIES> preferredPropList = null;
		try {
			FileInputStream fis = new FileInputStream("preferredProperties.ser");
			in = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					Class<?> cls = super.resolveClass(desc);
					// Only ArrayList, String, Integer, Number, and Preference or any of its
					// supertypes may be deserialized; any other class raises
					// InvalidClassException, the catch below prints it and null is returned.
					if (cls == ArrayList.class || cls == String.class
							|| cls == Integer.class || cls == Number.class
							|| cls.isAssignableFrom(Preference.class)) {
						return cls;
					}
					throw new InvalidClassException(desc.getName(),
							"Unexpected class in preferences file");
				}
			};
			Object obj = in.readObject();
			List<Preference> preferredUserProps = (ArrayList<Preference>) obj;
			preferredPropList = loadPreferredUserProperties(preferredUserProps);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return preferredPropList;
	}
}
