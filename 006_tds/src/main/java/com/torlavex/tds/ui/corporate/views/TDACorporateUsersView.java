/*
 * Shows directory users in a paged, virtual SWT table inside an Eclipse view, with a right-click
 * menu of user actions. The content provider asks the UserNode input for one page of users. It
 * takes the page number from the page combo and builds a temporary search filter from the filter
 * box, then restores the node's own filter. The label provider picks a status icon for column 0
 * and gets each cell's text by matching the column header to a USER_PROPERTIES constant. The
 * selection listener stores the selected user in _tdsUser, which the single-user actions then use,
 * and enables or disables those actions based on the operation mode. Column order and widths live
 * in static, shared state that is saved to a serialized file and reloaded from it.
 */
package com.torlavex.tds.ui.corporate.views;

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
import com.torlavex.tds.ui.views.TDAOperationView;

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

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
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

public class TDACorporateUsersView extends ViewPart
{

/**
 * One constant per possible table column, holding the header label, the LDAP attribute whose value
 * fills the cell, and a default width. Enum constants are single shared objects, so preferredWidth
 * set from any view is seen by every view and by storePreferredUserProperties.
 */
public static enum USER_PROPERTIES {
	
	NAME("Name","cn",170),
	EMAIL("Email","mail",130),
	TELEPHONE("Telephone","telephoneNumber",140),
	DESCRIPTION("Description","description",550),
	LOGON_NAME("User Logon Name","uid",140),
	/**
	 * Labels and attributes here depend on _localeInfo. With "NON-US" (any case), FIRST_NAME shows
	 * "Last Name" and reads sn, while LAST_NAME shows "First Name" and reads givenName. The two
	 * labels stay distinct either way, so getEnumFor can still tell them apart.
	 */
	FIRST_NAME(getFirstNameLabel(), getFirstNameLdapId() ,140),
	LAST_NAME(getLastNameLabel(), getLastNameLdapId(), 140),
	FAX("Fax Number","facsimileTelephoneNumber",140),
	SYNERGY_USER_NAME("Synergy User Name", "tdsSYNERGYUserName",140),
	UNIX_LOGON_NAME("UNIX Logon Name", "tdsOSPosixUserName",140),
	NT_LOGON_NAME("NT Logon Name", "tdsOSNTUserName",140);
	
	private String label = null;
	private String ldapId = null;
	private int columnWidth = 80;
	/**
	 * 0 means no width has been chosen; createColumns then falls back to columnWidth.
	 */
	private int preferredWidth = 0;
	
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

	private static String getFirstNameLabel() {
		return _localeInfo.equalsIgnoreCase("NON-US")?"Last Name":"First Name";
	}
	
	private static String getLastNameLabel() {
		return _localeInfo.equalsIgnoreCase("NON-US")?"First Name":"Last Name";
	}
	
	private static String getFirstNameLdapId() {
		return _localeInfo.equalsIgnoreCase("NON-US")?"sn":"givenName";
	}

	private static String getLastNameLdapId() {
		return _localeInfo.equalsIgnoreCase("NON-US")?"givenName":"sn";
	}
	
	/**
	 * Linear search on the exact, case-sensitive header label; returns null when no constant has
	 * that label. Every header lookup in this view goes through here, so table column texts must
	 * equal these labels.
	 */
	public static USER_PROPERTIES getEnumFor(String label) {
		USER_PROPERTIES prop = null;
		for(USER_PROPERTIES property: USER_PROPERTIES.values()) {
			if(property.label.equals(label)) {
				prop = property;
				break;
			}
		}
		return prop;
	}
	
	/**
	 * Changes the shared constant, not a per-view copy.
	 */
	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}
}

	/**
	 * Read once, when the class is loaded, and used by the enum constructors, so the First/Last
	 * Name labels are fixed for the life of the class.
	 */
	public static final String _localeInfo = TDAUtil.getInstance().localeSetting();
	/**
	 * Shared by all instances of the view; null until the first getPreferredUserProperties call.
	 * Writers replace its contents in place while synchronized on the list itself rather than
	 * assigning a new list.
	 */
	private static volatile List<USER_PROPERTIES> _preferredColumns = null;
	private Table _table; 
	private Combo pageCombo;
	private Button btnPrev, btnNext;
	private Label lblMsg;
	/**
	 * Static, so each createPartControl call replaces it, and the inner providers and listeners of
	 * every instance use the most recently created viewer.
	 */
	private static TableViewer _tableViewer;
	/**
	 * The user that the single-selection paths of the enable, disable and reset-password actions
	 * work on; set by the selection listener and overwritten by the multi-selection loops.
	 */
	private TDSUser _tdsUser = null;
	/**
	 * The actions are created anew on each populateMenuManager call, and which ones exist depends
	 * on the operation mode; until then they are null.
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
	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();
	/**
	 * Attribute used in the filter-box search; fetched in createPartControl and left null if that
	 * lookup throws TDSException.
	 */
	private String logOnAttribute;
	/**
	 * Set by the filter box's modify listener and by getElements when the box has text;
	 * getElements clears it after building the filtered search.
	 */
	protected boolean filtering = false;
	private Text filterText;
	
	public TDACorporateUsersView()
	{
		setTitleImage(TDAUtil.getInstance().getImageRegistry().get("users"));
	}
	
 	public class TDAUserViewContentProvider implements IStructuredContentProvider 
 	{
 		/**
 		 * Only a UserNode input produces rows; any other input gives an empty array. Each refresh
 		 * runs this whole method, so page changes, filter edits and column rebuilds all re-query
 		 * the node.
 		 */
 		public Object[] getElements(Object element)
		{
			Object[] elements = null;
			if (element instanceof OperationNode)
			{
				if (element instanceof UserNode)
				{	
					TDAUtil.getInstance().printViewName("User View");
					TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE, "********************** User  View Listing Started **********************");
					_tableViewer.getTable().setSelection(0);
					UserNode userNode = (UserNode)element;
					// The page is read before pageCombo.removeAll below, which clears the combo's
					// selection.
					int page = getPageNumber();
					// A stored maximum of 0 is turned into -1 before it is passed to getUsers.
					String maxUserCountString = TDSProperties.getProperty( "RDA_VIEW_MAX_COUNT", "0" );
					int maxUserCount = Integer.parseInt( maxUserCountString );
					if (maxUserCount == 0)
					{
						maxUserCount = -1;
					}
					// The node's filter state is saved here so it can be put back after this one
					// filtered query.
					boolean isFOEnabled = userNode.getFOEnabled();
					String FOSearchFilter = userNode.getFOSearchFilter("");	
					String filterTextValue = "";
					if(filterText != null)
					{
						filterTextValue = filterText.getText();
					}
					// Any non-empty filter text switches filtering on, even when the refresh came
					// from paging rather than typing, so the filter stays in force across pages.
					if( filterText != null && filterTextValue!= null && !filterTextValue.isEmpty())
					{
						filterTextValue = TDSUtil.haveSpecialCharacters(filterTextValue);
						filtering = true;
					}
					// Example with logOnAttribute "uid" and text "ab": with no existing node
					// filter the search filter is "uid=*ab*". With an existing filter "(ou=x)" it
					// becomes "(&(uid=*ab*)(ou=x))". Either result goes through
					// reomveMultipleasterisks before it is set.
					if( filtering && filterText != null && !filterTextValue.isEmpty())
					{
						userNode.setFOEnabled(true);	
						if( FOSearchFilter == null )
						{
							String filter = logOnAttribute+"="+"*"+filterTextValue+"*";
							userNode.setFOSearchFilter(TDAUtil.getInstance().reomveMultipleasterisks(filter));
						}
						else
						{
							String filter = "(&("+logOnAttribute+"="+"*"+filterTextValue+"*)"+FOSearchFilter+")";
							userNode.setFOSearchFilter(TDAUtil.getInstance().reomveMultipleasterisks(filter));
						}
						filtering = false;
					}
					else
					{
						// No filter text: the node's current filter values are written back
						// unchanged.
						userNode.setFOEnabled(userNode.getFOEnabled());
						userNode.setFOSearchFilter(userNode.getFOSearchFilter(""));
					}
					try
					{
						elements = userNode.getUsers(LDAPConnection.getInstance().getTDSContext(), page, maxUserCount);
					} 
					catch (NamingException e)
					{
						// Only a CommunicationException, or a message containing the read-timeout
						// text, puts an error on the status line. Other failures leave elements
						// null, so the table shows no rows and a count of 0.
						if (e instanceof CommunicationException || ( e.getMessage() != null && e.getMessage().contains("LDAP response read timed out")) )
						{
							IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager(); 
							statusline.setErrorMessage("Corporate Server Connection Error");
						}
					}
					catch (Exception e)
					{
					}
					// Rebuilds the combo as "1" to "totalPages" and keeps the requested page
					// selected when it still exists.
					pageCombo.removeAll();
					int selectedIndex = 0;
					int totalPages = userNode.getTotalPages();
					for (int i = 1; i <= totalPages; i++)
					{
						pageCombo.add(i + "");
						if (page == i)
						{
							selectedIndex = page - 1;
						}
					}
					// Example: page 5 was selected but the new result has only 3 pages. Page
					// becomes 3 and index 2 is selected. With 0 pages the combo stays empty and
					// both buttons end up disabled.
					if (page > totalPages)
					{
						page = totalPages;
						selectedIndex = totalPages - 1;
					}
					pageCombo.select(selectedIndex);
					// The arrows are enabled only when a neighbouring page exists, which matches
					// the bounds checked in NavButtonSelectionListener.
					btnPrev.setEnabled(page > 1);
					btnNext.setEnabled(page < totalPages);
					if(elements != null)
					{
						TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + elements.length );
						IStatusLineManager statusline = getViewSite().getActionBars().getStatusLineManager(); 
						statusline.setMessage("Status Line is Ready");  //Clearing up the status error messages set earlier
					}
					else
					{
						TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: 0" );
					}	
					// Packing the label and its parent lets the page composite resize to fit
					// messages of different lengths.
					lblMsg.setText(userNode.getMessage(page));
					lblMsg.pack(true);
					lblMsg.getParent().pack();
					/*
					 * Setting it back to the original value so that any children added in current page should not be appended by FO filter
					 */
					userNode.setFOEnabled(isFOEnabled);
					userNode.setFOSearchFilter(FOSearchFilter);
					_table.setRedraw(true);
					
					TDSLogger.getInstance().getTLSLDAPLibLogger().log(Level.FINE, "********************** User  View Listing Completed **********************");
					// Never returns null; a failed fetch yields an empty array.
					return elements == null? new Object[0] : elements;
				}
			} 
			return new Object[0];			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		public void dispose() {}

	}

	/**
	 * Moves the combo selection one page forward or back within its bounds. A programmatic
	 * Combo.select sends no selection event, so the viewer is refreshed explicitly, and
	 * getElements then reads the new index.
	 */
	public class NavButtonSelectionListener implements SelectionListener
	{
		
		private boolean isNext;
		
		NavButtonSelectionListener(boolean isNext)
		{
			this.isNext = isNext;
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {
			//Do nothing
		}

		public void widgetSelected(SelectionEvent e) {
			if(isNext && pageCombo.getSelectionIndex() < pageCombo.getItemCount() - 1)
			{
				pageCombo.select(pageCombo.getSelectionIndex() + 1);
				_tableViewer.refresh();
			}
			else if(!(isNext) && pageCombo.getSelectionIndex() > 0)
			{
				pageCombo.select(pageCombo.getSelectionIndex() - 1);
				_tableViewer.refresh();
			}
		}
		
	}
	
	/**
	 * Turns the combo's 0-based index into a 1-based page; with nothing selected (-1, for example
	 * before the first load) it returns page 1.
	 */
	int getPageNumber()
	{
		if (pageCombo.getSelectionIndex() == -1)
		{
			return 1;
		}
		else
		{
			return pageCombo.getSelectionIndex() + 1;
		}
	}
	
	public class TDAUserViewLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		TableViewer _viewer = null;
		TDAUserViewLabelProvider(TableViewer viewer)
		{
			_viewer = viewer;
		}

		/**
		 * Only column 0 gets an icon. Inactive is checked before locked, so a user who is both
		 * shows the disabled icon. Each state has a local and a corporate variant. Any exception
		 * is logged and the cell has no icon.
		 */
		public Image getColumnImage(Object element, int index)
		{
			if (index == 0) {
				if (element instanceof TDSUser) {
					try 
					{
						TDSUser user = (TDSUser) element;
						if (user.isInactiveUser(LDAPConnection.getInstance().getTDSContext())) 
						{
							if (user.isLocal()) 
							{
								return TDAUtil.getInstance().getImageRegistry().get("disabledUser");
							}
							else
							{
								return TDAUtil.getInstance().getImageRegistry().get("disabledCorporateUser");
							}
						} 
						else if (user.isLockedUser(LDAPConnection.getInstance().getTDSContext())) 
						{
							if (user.isLocal()) 
							{
								return TDAUtil.getInstance().getImageRegistry().get("lockedUser");
							} 
							else 
							{
								return TDAUtil.getInstance().getImageRegistry().get("lockedCorporateUser");
							}
						} 
						else 
						{
							if (user.isLocal()) 
							{
								return TDAUtil.getInstance().getImageRegistry().get("enabledUser");
							} 
							else 
							{
								return TDAUtil.getInstance().getImageRegistry().get("enabledCorporateUser");
							}
						}
					} 
					catch (Exception ne)
					{
						_tdsatLog.info("Exception :" + ne.getMessage());
					}
						}
					}
			return null;
		}

		public Image getImage()
		{
			return null;
		}

		/**
		 * The column's header text selects the USER_PROPERTIES constant, so cell text follows the
		 * header rather than the column's position. The sorter in createColumns calls this method
		 * too.
		 */
		public String getColumnText(Object element, int index)
		{
			String result = "";

			if (element instanceof TDSUser) {
				TDSUser tdsUser = (TDSUser)element;
				// Resolved before the switch, so it runs for every cell, including columns that
				// never use it.
				TDSUser mappedTdsUser = getMappedTDSUser(tdsUser);
				try {
					TableColumn tableCol = _viewer.getTable().getColumn(index);
					String columnLabel = tableCol.getText();
					USER_PROPERTIES prop = USER_PROPERTIES.getEnumFor(columnLabel);
					String ldapAttribute = null;
					switch(prop) {
						// Local users show uid; for other users the logon attribute comes from the
						// directory manager, so the column can show a different attribute per row.
						case LOGON_NAME : {
							ldapAttribute = prop.getLdapId();
							if (!tdsUser.isLocal()) {
								ldapAttribute = LDAPConnection.getInstance().getTdsManager().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
							}
							result = tdsUser.getAttrIdVal(ldapAttribute);
						} break;
						// These three values are read from the mapped entry; when no mapped user
						// is found the cell is empty.
						case SYNERGY_USER_NAME :
						case UNIX_LOGON_NAME :
						case NT_LOGON_NAME : {
							result = mappedTdsUser == null ? "" : mappedTdsUser.getAttrIdVal(prop.getLdapId());
						}break;
						default : {
							result = tdsUser.getAttrIdVal(prop.getLdapId());
						}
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
	 * Widgets are built in a set order. The page controls, filter box and logOnAttribute must
	 * exist before setInput, because setInput runs getElements at once and that method uses them.
	 */
	public void createPartControl(Composite parent)
	{
		System.currentTimeMillis();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginRight = 0;
		gridLayout.verticalSpacing = 0;

		
	    composite.setLayout(gridLayout);
	    
	    
	    // A virtual table creates rows only when they become visible.
	    int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL;
		_tableViewer = new TableViewer(composite, style);
		_tableViewer.setUseHashlookup(true);
		_table = _tableViewer.getTable();
		_table.setHeaderVisible(true);
		_table.setSize(200, 200);
		Table vTable = new Table(_table, SWT.VIRTUAL);
		vTable.setData("org.eclipse.rap.rwt.preloadedItems", new Integer(100));
		
		//Creating columns
		createColumns();
	
		GridData tableGridData = new GridData(1808);
		tableGridData.grabExcessVerticalSpace = true;// is needed so it expands vertically if page resized
		tableGridData.grabExcessHorizontalSpace = true;// is needed so it expands horizontally when column resized
		_tableViewer.getTable().setLayoutData(tableGridData);
	
		/* putting page buttons in a composite at the end of the view */
		Composite pageCom = new Composite(composite, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		// Ten grid columns hold the ten controls added below (filter icon, filter box, page label,
		// combo, two arrows, three hidden spacers and the message label), keeping them on one row.
		gridLayout1.numColumns = 10;
		gridLayout1.horizontalSpacing = 12;
		pageCom.setLayout(gridLayout1);
		
		Label lblFilter = new Label(pageCom, 1);
		lblFilter.setImage(TDAUtil.getInstance().getImageRegistry().get("filter_text"));
		
		filterText = new Text(pageCom, SWT.BORDER);
		filterText.setMessage("Type to Filter the results        ");
		filterText.setSize(200,20);
		// Every keystroke re-runs the directory query through getElements with the current text.
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
					filtering = true;
					_tableViewer.refresh();
			}
		});
		// Accepts every element; the text narrowing happens in the LDAP search filter built by the
		// content provider.
		ViewerFilter filterViewer = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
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
		
		// The invisible labels only take up grid cells to space out the visible controls.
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
		
		try
		{
			// If this fails, the view still opens.
			logOnAttribute = TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext());
		}
		catch (TDSException e)
		{
			//Nothing to handle here just catch the exception....
		}
		
		// The user picked a page; the refresh loads it through getPageNumber.
		pageCombo.addSelectionListener(new SelectionListener()
		{

			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e)
			{
				_tableViewer.refresh();
			}
			
		});
	
		// Read once here and captured by the selection listener, while populateMenuManager reads
		// the mode again on every call.
		int opMode = TDAUtil.getInstance().getTDSOperationMode();
	
		_tableViewer.setContentProvider(new TDAUserViewContentProvider());

		_tableViewer.setLabelProvider(new TDAUserViewLabelProvider(_tableViewer));
		
		// Setting the input triggers the first page load.
		_tableViewer.setInput(TDAOperationView.getUserNode());
			
		// Sets action states for the current selection. Modes 0 and 1 handle single and multiple
		// selections. Any other mode only allows a password change when exactly one administrator
		// is selected. Mode 1 then runs a second block that overrides the enable/disable states.
		_tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent selEvent) {
				_tdsatLog.info("Construct a pop-up menu...");
				TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _table.getItemCount());
				// The menu listener empties the menu when nothing is selected, so it is rebuilt
				// here on the next non-empty selection, before any action is enabled.
				if( (!selEvent.getSelection().isEmpty()) && (_popupManager.getSize() == 0))
				{
					_popupManager = populateMenuManager();
				}
				IStructuredSelection selection = (IStructuredSelection) _tableViewer.getSelection();
				
				if(!selection.isEmpty())
				{
					// For one selected local user: inactive lets the user be enabled, an
					// administrator can be neither enabled nor disabled, and any other user can be
					// disabled. Non-local users get no enable, disable or reset.
					if(opMode == 0 || opMode == 1)
					{	
						if(_table.getSelectionCount() == 1)
						{
							_tdsUser = (TDSUser)selection.getFirstElement();
							_assignAction.setEnabled(true);
							if(_tdsUser.isLocal())
							{	
								if(_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
								{
									_enableAction.setEnabled(true);
									_disableAction.setEnabled(false);
								}
								else if(_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
								{
									_enableAction.setEnabled(false);
									_disableAction.setEnabled(false);
								}
								else
								{
									_enableAction.setEnabled(false);
									_disableAction.setEnabled(true);
								}
								if(_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
								{
									_resetPasswordAction.setText("Change Password...");
								}
								else
								{
									_resetPasswordAction.setText("Reset Password...");
								}
								_resetPasswordAction.setEnabled(true);
							}
							else
							{
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(false);
								_resetPasswordAction.setEnabled(false);
							}
							
						}
						else if(_table.getSelectionCount() > 1)
						{
							// In mode 0 a multi-selection disables reset, while enable and disable
							// are both offered because the selected users may be in different
							// states.
							_assignAction.setEnabled(true);
							if(opMode == 0)
							{
								_resetPasswordAction.setEnabled(false);
							}
							_enableAction.setEnabled(true);
							_disableAction.setEnabled(true);
						}
					
					}
					else
					{
						// Outside modes 0 and 1, only a single administrator selection offers
						// "Change Password...".
						_tdsUser = (TDSUser)selection.getFirstElement(); 
						if(_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext()) && _table.getSelectionCount()==1)
						{
							_resetPasswordAction.setText("Change Password...");
							_resetPasswordAction.setEnabled(true);
						}
						else
						{
							_resetPasswordAction.setEnabled(false);
						}

					}
				}  /*end of selection not empty condition */
			
				
				// In mode 1 this overrides the block above. Example: with two users selected,
				// enable and disable were just turned on there, but the else branch below turns
				// both off again. It also disables them when nothing is selected.
				if(opMode == 1)
				{
					selection = (IStructuredSelection) _tableViewer.getSelection();
					
					if(_table.getSelectionCount() == 1)
					{
						_tdsUser = (TDSUser)selection.getFirstElement();
						_assignAction.setEnabled(true);
						if(_tdsUser.isLocal())
						{	
							if(_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
							{
								_enableAction.setEnabled(true);
								_disableAction.setEnabled(false);
							}
							else if(_tdsUser.isAdministrator(LDAPConnection.getInstance().getTDSContext()))
							{
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(false);
							}
							else
							{
								_enableAction.setEnabled(false);
								_disableAction.setEnabled(true);
							}
						}
						else
						{
							_enableAction.setEnabled(false);
							_disableAction.setEnabled(false);
						}
						
					}
					else 
					{	
						_enableAction.setEnabled(false);
						_disableAction.setEnabled(false);
					}
				}
			}
			
		});
	
		// Publishes the viewer's selection to the workbench site, so window-based actions such as
		// delete and properties can see it.
		getSite().setSelectionProvider(_tableViewer);
		createContextMenuListener();
	}

	/**
	 * Refreshes the object count on the status line, which is shared with other views.
	 */
	public void setFocus()
	{
		_tdsatLog.info("Users view has the focus");
		TDAUtil.getInstance().setStatusMessage(getViewSite().getActionBars().getStatusLineManager(), "objectcount", "No of Objects: " + _table.getItemCount());
	}
		
	/**
	 * Opens a find dialog with the selected user, or users, as reference objects. Afterwards it
	 * updates those rows so icons and labels show any change.
	 */
	class TDAAssignAction extends Action //Starting ASSIGN ACTION
	{
		public TDAAssignAction()
		{
			setText("Assign...");
			setId("com.torlavex.tds.ui.action.TDAAssignAction");
		}
	
		public void run()
		{
			// With nothing selected, the dialog opens without a reference object and the update
			// below gets an empty list.
			TDAFindDialog findDialog = new TDAFindDialog(_table.getShell(), 0x0005, true);
			ArrayList<Object> object = new ArrayList<Object>();
			if (_table.getSelectionCount() == 1)
			{
				object.add(((IStructuredSelection)_tableViewer.getSelection()).getFirstElement());
				findDialog.setReferenceObject(object.get(0));
			}
			else if (_table.getSelectionCount() > 1)
			{
				Iterator<Object> iter = ((IStructuredSelection)_tableViewer.getSelection()).iterator();
				while(iter.hasNext())
				{
					object.add(iter.next());
				}
				findDialog.setReferenceObjects(object);
			}
			findDialog.open();
			_tableViewer.update(object, null);
		}
	
	}//Ending ASSIGN ACTION
	

	class TDAUserEnableAction extends Action //Starting ENABLE ACTION
	{
		public TDAUserEnableAction()
		{
			setText("Enable User");
			setId("com.torlavex.tds.ui.action.TDAUserEnableAction");
		}
	
		/**
		 * With anything other than one selected row, each selected user that is inactive gets the
		 * inactive role removed. With one row it uses _tdsUser from the selection listener and, if
		 * that user is already active, disables this action instead.
		 */
		public void run()
		{
			try
			{
				if (_table.getSelectionCount() != 1)
				{
					Iterator<TDSUser> iter = ((IStructuredSelection)_tableViewer.getSelection()).iterator();
					while(iter.hasNext())
					{
						_tdsUser = iter.next();
						if(_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
						{
							_tdsUser.removeRole(LDAPConnection.getInstance().getTDSContext(), TDSManager.getInstance().getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
							_tableViewer.update(_tdsUser, null);
						}
					}
				}
				else if (_tdsUser.isInactiveUser(LDAPConnection.getInstance().getTDSContext()))
				{
					_tdsUser.removeRole(LDAPConnection.getInstance().getTDSContext(), TDSManager.getInstance().getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
					_tableViewer.update(_tdsUser, null);
				}
				else
				{
					setEnabled(false);
				}
			}
			catch (NamingException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			}
		}
	
	}//Ending ENABLE ACTION
	
	/**
	 * Unlike enable, it adds the inactive role to every selected user without checking the user's
	 * current state.
	 */
	class TDAUserDisableAction extends Action //Starting DISABLE ACTION
	{
		public TDAUserDisableAction()
		{
			setText("Disable User");
			setId("com.torlavex.tds.ui.action.TDAUserDisableAction");
		}
	
		public void run()
		{
			try
			{
				if (_table.getSelectionCount() != 1)
				{
					Iterator<TDSUser> iter = ((IStructuredSelection)_tableViewer.getSelection()).iterator();
					while(iter.hasNext())
					{
						_tdsUser = iter.next();
						// Each row is updated straight after its change, so the icons change one
						// by one as the loop runs.
						_tdsUser.setRole(LDAPConnection.getInstance().getTDSContext(), TDSManager.getInstance().getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
						_tableViewer.update(_tdsUser, null);
					}
				}
				else
				{
					_tdsUser.setRole(LDAPConnection.getInstance().getTDSContext(), TDSManager.getInstance().getInactiveUserRole(LDAPConnection.getInstance().getTDSContext()));
					_tableViewer.update(_tdsUser, null);
				}
			}
			catch (NamingException ne)
			{
				_tdsatLog.info("NAMING EXCEPTION :" + ne.getMessage());
			}
			catch (TDSException tdse)
			{
				_tdsatLog.info("RDS EXCEPTION :" + tdse.getMessage());
			}
		}
	
	}//Ending DISABLE ACTION
	
	/**
	 * The menu text ("Reset" or "Change Password...") is set by the selection listener, not here.
	 */
	class TDAResetPasswordAction extends Action //starting RESET PASSWORD ACTION
	{
		public TDAResetPasswordAction()
		{
			setId("com.torlavex.tds.ui.action.TDAResetPasswordAction");
		}
	
		public void run()
		{
			// Acts on _tdsUser as last set, so it relies on the selection listener having run for
			// the current single selection.
			TDAResetUserPasswordDialog resetDialog = new TDAResetUserPasswordDialog(_table.getShell(), _tdsUser);
	
			resetDialog.open();
			
			//If the password has been reset the image needs to be updated so it shows the user was reset
			_tableViewer.update(_tdsUser, null);
		}
	
	} //Ending RESET PASSWORD ACTION

	
	/**
	 * Builds the menu once and then hides it when nothing is selected. An empty MenuManager shows
	 * no menu, so the listener empties it for an empty selection and rebuilds it otherwise.
	 */
	private void createContextMenuListener()
	{
		_tdsatLog.info("Create Pop-up Menu: ");
	
		_popupManager = populateMenuManager();
	
		_popupManager.addMenuListener(new IMenuListener()
			{

				public void menuAboutToShow(IMenuManager manager)
				{
					_tdsatLog.info("Menu about to show");
					if (_table.getSelectionCount() == 0)
					{
						if (_popupManager.getSize() != 0)
						{
							_popupManager.removeAll();
						}
					}
					else
					{
						if (_popupManager.getSize() == 0)
						{
							// populateMenuManager refills the same _popupManager instance, so its
							// return value is not needed here.
							populateMenuManager();
						}
					}
				}

			});

	}
	
	public TableViewer getViewer()
	{
		return _tableViewer;
	}
	
	/**
	 * The first call creates the MenuManager and attaches its menu to the table. Later calls clear
	 * it and add new action instances, so enabled states set on the old instances do not carry
	 * over.
	 */
	private MenuManager populateMenuManager()
	{
		IWorkbenchWindow window = this.getViewSite().getWorkbenchWindow();
	
		if (_popupManager == null)
		{
			_popupManager = new MenuManager();
			Menu tableMenu = _popupManager.createContextMenu(_table);
			_table.setMenu(tableMenu);
		}
		else
		{
			_popupManager.removeAll();
		}
	
		int operationMode = TDAUtil.getInstance().getTDSOperationMode();
		if (operationMode != 2)
		{
			_assignAction = new TDAAssignAction();
			_popupManager.add(_assignAction);
		}

		// The server version check is a String comparison. In mode 1 with an older server the
		// three actions are still created, but they are not added to the menu. The selection
		// listener can therefore call setEnabled on them without hitting null.
		if (operationMode == 0 || 
			(operationMode == 1 && TDAUtil.getServerVersion().compareTo("5.1") >= 0))
		{
			_enableAction = new TDAUserEnableAction();
			_popupManager.add(_enableAction);
	
			_disableAction = new TDAUserDisableAction();
			_popupManager.add(_disableAction);
			
			_resetPasswordAction = new TDAResetPasswordAction();
			_popupManager.add(_resetPasswordAction);
		} 
		else if (operationMode == 1)
		{
			_enableAction = new TDAUserEnableAction();
			_disableAction = new TDAUserDisableAction();
			_resetPasswordAction = new TDAResetPasswordAction();
		}
		else if (operationMode == 2)
		{
			// Mode 2 offers only the password action; assign was skipped above.
			_resetPasswordAction = new TDAResetPasswordAction();
			_popupManager.add(_resetPasswordAction);
		}
	
		MenuManager otherTaskMgr = new MenuManager("OtherTasks...", "Other Tasks...");
		_popupManager.add(otherTaskMgr);

		_findAction = new TDAFindAction(window, (short)9);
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
	 * In mode 1, a corporate (non-local) user is paired with a local entry whose tdsCorporateDN
	 * equals its DN. If none exists, such an entry is created and bound, and the lookup is
	 * repeated. If that entry is then still not found, the method calls itself again and creates
	 * another. Any other user is returned unchanged. The result may be null after errors, and
	 * getColumnText then shows empty text for the mapped columns.
	 */
	private TDSUser getMappedTDSUser(TDSUser tdsUser) {
		// Any user returned as-is: in every mode but 1, and for local users in mode 1.
		TDSUser mappedUser = tdsUser;
		if(TDAUtil.getInstance().getTDSOperationMode() 	== 1 
			&& ! tdsUser.isLocal()) {
			mappedUser = null;
			String dn = tdsUser.getDN();
			
			SearchControls cntls = new SearchControls();
			cntls.setReturningObjFlag(true);
			cntls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration<SearchResult> namingEnum = null;
			String searchFilter = "";
				try {
					// The DN is parsed and escaped before it goes into the filter, and the first
					// TDSUser in the subtree search results is taken as the match.
					searchFilter = "tdsCorporateDN="+TDSUtil.haveSpecialCharacters(new LdapName(dn));
					namingEnum = LDAPConnection.getInstance().getTDSContext().search("ou=people,dc=torlavex,dc=com", searchFilter, cntls);
					while(namingEnum.hasMore())
					{
						Object tdsObject = namingEnum.next().getObject();
						if (tdsObject instanceof TDSUser) 
						{
							mappedUser = (TDSUser) tdsObject;
							break;
						}
					}
				} catch (NamingException ne) {					
					_tdsatLog.info("NAMIGN EXCEPTION :"+ ne.getMessage());
				}
			if(mappedUser == null) {
				TDSUser userExt = null;
				_tdsatLog.info("Create an extended object for user "+tdsUser.getDN());
				try {
					// The new entry is named from the corporate user's logon attribute value. cn
					// and sn are always copied, mail only when non-empty, and tdsCorporateDN links
					// it back to the corporate DN.
					userExt = new TDSUser(tdsUser.getAttrIdVal(TDSManager.getInstance().getUserLogonAttribute(LDAPConnection.getInstance().getTDSContext())));
					userExt.addAttribute("cn", tdsUser.getAttrIdVal("cn",""));
					userExt.addAttribute("sn", tdsUser.getAttrIdVal("sn",""));
					if(!tdsUser.getAttrIdVal("mail","").isEmpty()) {
						userExt.addAttribute("mail", tdsUser.getAttrIdVal("mail",""));
					}
					userExt.addAttribute("tdsCorporateDN", dn);
					
					/* Radius and internal attributes are removed when the server is 4.3 */
					if(TDAUtil.getServerVersion().equals("4.3.0.0")) {
						userExt.removeAttribute("tdsRadiusUserName");
						userExt.removeAttribute("tdsRadius2FactorAuthenticationRequired");
						userExt.removeAttribute("tdsUserMayUseCmdLinePwd");
						userExt.removeAttribute("tdsFullyQualifiedObjectId");
					}
					// The synergy name is set only when uid passes the ASCII check, while the NT
					// logon name is always copied from uid.
					if(TDSUtil.checkForASCII(userExt.getAttrIdVal("uid"))) {
						userExt.addAttribute("tdsSYNERGYUserName", userExt.getAttrIdVal("uid"));
					}
					userExt.addAttribute("tdsOSNTUserName", userExt.getAttrIdVal("uid"));
					LDAPConnection.getInstance().getTDSContext().bind(userExt.getDN(), userExt);
					// Binds and then searches again, so the returned object is the one read back
					// from the directory rather than userExt.
					mappedUser = getMappedTDSUser(tdsUser);
					userExt = null;
				} catch (NamingException ne) {					
					_tdsatLog.info("NAMING EXCEPTION :"+ ne.getMessage());	
					userExt = null;
				} catch (TDSException tdse) {
					_tdsatLog.info("RDS EXCEPTION :"+ tdse.getMessage());
					userExt =null;
				} catch (Exception e) {
					_tdsatLog.info( tdsUser.getDN());
					_tdsatLog.info("Some other exception:"+ e.getMessage());	
					userExt =null;
				} finally {
					userExt = null;
				}
				
			}
		}
		return mappedUser;
	}

/**
 * Used together with createColumns to rebuild the columns in the stored order.
 */
public void disposeColumns() {
		for (TableColumn tc : getViewer().getTable().getColumns()) {
			tc.dispose();
		}		
	}
	/**
	 * Creates one column per preferred property, in stored order. Each column gets a move/resize
	 * listener and a sorter that compares the label provider's text for its creation index. The
	 * comparison is plain String.compareTo, so it is case-sensitive.
	 */
	@SuppressWarnings("unused")
	public void createColumns() {
		int i = 0;
		for(final USER_PROPERTIES property : getPreferredUserProperties()) {
			// A per-iteration copy of the index, so each anonymous sorter keeps its own column
			// position.
			final int colIndex = i;
			TableColumn column = new TableColumn(_table, SWT.NONE);
			column.setText(property.getLabel());
			// NAME is pinned so the other columns' order can be stored relative to it.
			column.setMoveable(!property.equals(USER_PROPERTIES.NAME));
			column.addControlListener(new DragAndDropListener(this));
			TableColumnSorter cSorter = new TableColumnSorter(_tableViewer, column) {

				@Override
				protected int doCompare(Viewer viewer, Object e1, Object e2) {
					ITableLabelProvider lp = (ITableLabelProvider) _tableViewer.getLabelProvider();
					String t1 = lp.getColumnText(e1,
							colIndex);
					String t2 = lp.getColumnText(e2,
							colIndex);
					t1  = (t1 == null ? "" : t1);
					t2 = (t2 == null ? "": t2);
					return t1.compareTo(t2);
				}
			};
			// A stored width is used when one exists; otherwise the enum default.
			column.setWidth(property.getPreferredWidth()!=0?property.getPreferredWidth():property.getColumnWidth());
			// NAME is set as the initial sorter, with argument 1.
			if(property.equals(USER_PROPERTIES.NAME)) {
				cSorter.setSorter(cSorter, 1);				
			}
			i++;
		}
	}
	
	public void refresh() {
		getViewer().refresh();
	}
	
	/**
	 * Compares by position as well as content. Example: [NAME, EMAIL, TELEPHONE] against [NAME,
	 * TELEPHONE, EMAIL] is a change and replaces the contents in place. It expects
	 * _preferredColumns to have been loaded already; createColumns ensures this before any column
	 * can move. It neither saves the file nor rebuilds the columns.
	 */
	public static boolean modifyPreferredUserProperties(List<USER_PROPERTIES> preferredUserProperties) {
		boolean isPropertiesChanged = !_preferredColumns.equals(preferredUserProperties);
		if(isPropertiesChanged) {
			synchronized(_preferredColumns) {
				_preferredColumns.clear();
				_preferredColumns.addAll(preferredUserProperties);			
			}
		}
		return isPropertiesChanged;
	}
	
	/**
	 * Lazily loads the saved order; if no file can be read it falls back to NAME, EMAIL, TELEPHONE
	 * and DESCRIPTION. It returns a copy, so callers can iterate while the shared list is being
	 * replaced.
	 */
	public List<USER_PROPERTIES> getPreferredUserProperties() {
		if(_preferredColumns == null) {
			_preferredColumns = loadPreferredUserProperties();
			if(_preferredColumns==null) {
				_preferredColumns = new ArrayList<USER_PROPERTIES>();
				_preferredColumns.add(USER_PROPERTIES.NAME);
				_preferredColumns.add(USER_PROPERTIES.EMAIL);
				_preferredColumns.add(USER_PROPERTIES.TELEPHONE);
				_preferredColumns.add(USER_PROPERTIES.DESCRIPTION);
			}			
		}
		return new ArrayList<USER_PROPERTIES>(_preferredColumns);
	}
	
	/**
	 * Writes each column's label and preferred width to a file in the process's working directory.
	 * Labels are stored, not constant names, so a file saved under one locale setting maps "Last
	 * Name" to the other name constant when loaded under the other setting.
	 */
	public void storePreferredUserProperties() {
		ObjectOutput out = null;
		try {
			FileOutputStream fos = new FileOutputStream("corporate_preferredProperties.ser");
            out = new ObjectOutputStream(fos);
            List<Preference> prefProps = new ArrayList<Preference>();
            for(USER_PROPERTIES prop: getPreferredUserProperties()) {
            	prefProps.add(new Preference(prop.getLabel(), prop.getPreferredWidth()));
            }
            out.writeObject(prefProps);
            out.flush();
            //Modifying the order saved in the object as well
            synchronized(_preferredColumns) {
            	// Rebuilding from the written preferences re-applies each width to its enum
            	// constant and keeps the in-memory order matching the file.
            	_preferredColumns.clear();
            	_preferredColumns.addAll(loadPreferredUserProperties(prefProps));            	
            }
        }
        catch(FileNotFoundException fne) {
        	_tdsatLog.log(Level.WARNING,fne.getMessage());
        	fne.printStackTrace();
        }
        catch(IOException ie) {
        	_tdsatLog.log(Level.WARNING,ie.getMessage());
        	ie.printStackTrace();
        }
        finally {
        	try {
				if(out != null) {
					out.close();
				}
			} catch (IOException ie) {
				_tdsatLog.log(Level.WARNING,ie.getMessage());
				ie.printStackTrace();
			}
        }
	}
	
	@SuppressWarnings({ "unchecked", "unused" })
	private static List<USER_PROPERTIES> loadPreferredUserProperties(List<Preference> preferredUserProps) {
		List<USER_PROPERTIES> preferredPropList = new ArrayList<USER_PROPERTIES>();

		for(Preference pref : preferredUserProps) {
			try {
			USER_PROPERTIES prop = USER_PROPERTIES.getEnumFor(pref.getLabel());
			prop.setPreferredWidth(pref.getWidth());
 			preferredPropList.add(prop);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		return preferredPropList;
	}

	@SuppressWarnings("unused")
	private static List<USER_PROPERTIES> loadPreferredUserProperties() {
		ObjectInput in = null;
		List<USER_PROPERTIES> preferredPropList = null;
		try {
            FileInputStream fis = new FileInputStream("corporate_preferredProperties.ser");
            in = new ObjectInputStream(fis) {
            	@Override
            	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            		String name = desc.getName();
            		// Only ArrayList and Preference may be deserialized; any other class stops the
            		// read with InvalidClassException. The check uses the class names, so moving
            		// or renaming Preference makes existing files unreadable.
            		if (!name.equals(ArrayList.class.getName()) && !name.equals(Preference.class.getName())) {
            			throw new InvalidClassException(name, "Unexpected class in preferences file");
            		}
            		return super.resolveClass(desc);
            	}
            };
            Object obj = in.readObject();
            List<Preference> preferredUserProps = (ArrayList<Preference>) obj;
            preferredPropList = loadPreferredUserProperties(preferredUserProps);
        }
        catch(FileNotFoundException fne) {
        	// No stored preferences yet; defaults are used
        }
        catch(IOException ie) {
            ie.printStackTrace();
        }
        catch(ClassNotFoundException cnfe) {
        	cnfe.printStackTrace();
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        finally {
        	try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return preferredPropList;
	}
	
	/**
	 * Keeps the shared column order and widths in step with what the user does to the table
	 * headers.
	 */
	class DragAndDropListener implements ControlListener {

		TDACorporateUsersView view = null;
		
		DragAndDropListener(TDACorporateUsersView view) {
			this.view = view;
		}
		@Override
		public void controlMoved(ControlEvent e) {
			if(e.widget instanceof TableColumn) {
				//Name column is not moveable
				if(((TableColumn)e.widget).getText().equals(USER_PROPERTIES.NAME.getLabel())) {
					// A move reported by the NAME column rebuilds all columns from the stored
					// order, which puts NAME back in its place.
					view.disposeColumns();
					view.createColumns();
					view.refresh();
				} else {
					// getColumnOrder lists creation indices in display order. If the first created
					// column is no longer shown first, the move is ignored.
					int[] currentDisplayOrder = ((TableColumn)e.widget).getParent().getColumnOrder();
					if(currentDisplayOrder[0] != 0) {
						return;
					}
					TableColumn[] columnsInOriginalOrder = ((TableColumn)e.widget).getParent().getColumns();
					List<USER_PROPERTIES> tcInCurrentDisplayOrder = new ArrayList<USER_PROPERTIES>();
					// Example: columns created as NAME, EMAIL, TELEPHONE and dragged to order [0,
					// 2, 1] give [NAME, TELEPHONE, EMAIL]. One drag can report several column
					// moves, but each builds the same list, so only the first one changes
					// anything.
					for(int columnIndex 	: currentDisplayOrder) {
						tcInCurrentDisplayOrder.add(USER_PROPERTIES.getEnumFor(columnsInOriginalOrder[columnIndex].getText()));
					}
					modifyPreferredUserProperties(tcInCurrentDisplayOrder);
				}
			}
		}

		@Override
		public void controlResized(ControlEvent e) {
			if(e.widget instanceof TableColumn) {
				USER_PROPERTIES property = USER_PROPERTIES.getEnumFor(((TableColumn)e.widget).getText());
				// Records the new width on the shared constant; it is written to the file only
				// when storePreferredUserProperties runs.
				property.setPreferredWidth(((TableColumn)e.widget).getWidth());
			}
		}
		
	}
}
