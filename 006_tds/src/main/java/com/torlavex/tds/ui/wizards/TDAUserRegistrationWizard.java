/*
 * Collects a new user's data through four pages into a TDAUserRegistrationModel and, on Finish,
 * copies it as attributes into the model's TDSUser, binds that object and each Windows user
 * information object through the LDAP context, then refreshes the users view if it is open.
 * canFinish defers to the security page's own check while that page is shown.
 */
package com.torlavex.tds.ui.wizards;

import com.torlavex.tds.engine.ldap.jndi.TDSUser;
import com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation;
import com.torlavex.tds.logger.TDSLogger;
import com.torlavex.tds.ui.ldap.LDAPConnection;
import com.torlavex.tds.ui.model.TDAUserRegistrationModel;
import com.torlavex.tds.ui.util.TDAUtil;
import com.torlavex.tds.ui.views.TDAUsersView;
import java.util.logging.Logger;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a local user: user details, password (not in OS mode), RADIUS and Windows user details,
 * confirmation. Finish writes the user, and its Windows user information entries, to the
 * directory.
 */
public class TDAUserRegistrationWizard extends Wizard {

	private Logger _tdsatLog = TDSLogger.getInstance().getTDSATLogger();

	/**
	 * Single model for the whole wizard, exposed through getWizardModel.
	 */
	private TDAUserRegistrationModel _wizardModel = new TDAUserRegistrationModel();

	private TDAPasswordDetailsPage _passwordPage;

	private TDARadiusConfigurationPage _radiusPage;

	public TDAUserRegistrationWizard() {
		setWindowTitle("Create User");
	}

	public void addPages() {
		ImageDescriptor image = TDAUtil.getInstance().getImageRegistry().getDescriptor("createUser");
		// The order of the addPage calls is the order the pages are shown.
		addPage(new TDAUserDetailsPage("userDetails", "User Details", image));
		_passwordPage = new TDAPasswordDetailsPage("passwordDetails", "Password Details", image);
		addPage(_passwordPage);
		_radiusPage = new TDARadiusConfigurationPage("radiusConfiguration", "Security Configuration", image);
		addPage(_radiusPage);
		addPage(new TDAUserConfirmationPage("userConfirmation", "Confirmation", image));
	}

	public TDAUserRegistrationModel getWizardModel() {
		return _wizardModel;
	}

	public TDAPasswordDetailsPage getPasswordPage() {
		return _passwordPage;
	}

	/**
	 * The security configuration page is set incomplete on every change, so on that page Finish
	 * follows its own check, as the migration and partition wizards do.
	 */
	public boolean canFinish() {
		if (getContainer().getCurrentPage() == _radiusPage)
			return _radiusPage.canFlipToNextPages();
		return super.canFinish();
	}

	public boolean performFinish() {
		TDAUserRegistrationModel model = _wizardModel;
		TDSUser user = model.getTDSUserObject();
		// Returning false keeps the wizard open; here there is no user object to fill.
		if (user == null)
			return false;
		try {
			// Name attributes are always added; the optional ones below are skipped when null or
			// blank.
			user.addAttribute("cn", model.getFullName());
			user.addAttribute("sn", model.getLastName());
			user.addAttribute("givenName", model.getFirstName());
			addOptional(user, "description", model.getDescription());
			addOptional(user, "mail", model.getEmail());
			addOptional(user, "telephoneNumber", model.getTelephoneNo());
			addOptional(user, "facsimileTelephoneNumber", model.getFax());
			addOptional(user, "tdsOSNTUserName", model.getNtLogonName());
			addOptional(user, "tdsOSPosixUserName", model.getUnixLogonName());
			addOptional(user, "tdsSYNERGYUserName", model.getSynergyLogonName());
			// In operation mode 2 no password or password change flags are set on the user.
			if (TDAUtil.getInstance().getTDSOperationMode() != 2) {
				user.addAttribute("userPassword", model.getPassword());
				user.userCanChangePassword(model.getCanPasswordChange());
				user.userMustChangePassword(model.getMustPasswordChange());
			}
			addOptional(user, "tdsRadiusUserName", model.getRadiusUserName());
			// Both flags come from the model as ints and are stored as their decimal text, so 1
			// becomes "1".
			user.addAttribute("tdsRadius2FactorAuthenticationRequired", Integer.toString(model.is2FactorAuthenticationEnabled()));
			user.addAttribute("tdsUserMayUseCmdLinePwd", Integer.toString(model.isCmdLinePwdEnabled()));

			LdapContext ctx = LDAPConnection.getInstance().getTDSContext();
			// The user entry is bound before its Windows user information entries; any
			// NamingException here shows the error dialog and returns false, keeping the wizard
			// open.
			ctx.bind(user.getDN(), user);
			_tdsatLog.info("User created: " + user.getDN());
			if (model.getWinUserInfovector() != null) {
				for (TDSWindowsUserInformation winUserInfo : model.getWinUserInfovector())
					ctx.bind(winUserInfo.getDN(), winUserInfo);
			}
		} catch (NamingException ne) {
			TDAUtil.getInstance().showErrorDialog(ne);
			return false;
		}
		// The view refresh runs only after every bind succeeded, and only if a workbench with an
		// active page exists and the users view is open there.
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		if (window != null && window.getActivePage() != null) {
			IViewPart usersView = window.getActivePage().findView("com.torlavex.tds.ui.views.tdausersview");
			if (usersView instanceof TDAUsersView)
				((TDAUsersView) usersView).refresh();
		}
		return true;
	}

	/**
	 * Blank means empty after trimming, so "  " is skipped, while a kept value is stored
	 * untrimmed.
	 */
	private void addOptional(TDSUser user, String attribute, String value) throws NamingException {
		if (value != null && value.trim().length() > 0)
			user.addAttribute(attribute, value);
	}
}
