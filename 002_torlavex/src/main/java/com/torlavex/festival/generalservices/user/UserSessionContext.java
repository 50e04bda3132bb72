/*
 * Serves as the Spring Security principal for a user session, holding login name and password,
 * account flags, granted authorities, a session identifier, a locale, a licensing package and one
 * set of credentials per repository URN. UserSession reads it from the security context, uses its
 * session identifier to key its locks and change queues, and searches its credentials by URN. Its
 * fields are plain and unsynchronized, so one thread should own it at a time.
 */
package com.torlavex.festival.generalservices.user;

import com.torlavex.festival.generalservices.authentication.Credentials;
import com.torlavex.festival.generalservices.licensing.PackageManager;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.jcip.annotations.NotThreadSafe;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.userdetails.UserDetails;

/** User details
 *
 */
@NotThreadSafe
public class UserSessionContext implements UserDetails, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as empty strings rather than null; locale and licensedUsername stay null
	 * until set.
	 */
	private String username = "";
	private String password = "";
	private String emailAddress = "";
	/**
	 * Every new context carries this single authority until setAuthorities replaces it.
	 */
	private GrantedAuthority[] authorities = {new GrantedAuthorityImpl("ROLE_DWA")};
	private boolean accountNonExpired = true;
	private boolean accountNonLocked = true;
	private boolean credentialsNonExpired = true;
	private boolean enabled = true;
	/**
	 * UserSession keys its locks and data-change queues by this value, so contexts left at the
	 * empty default would share one lock.
	 */
	private String universalSessionIdentifier = "";
	private Locale locale;
	/**
	 * Only addOrUpdateCredential sets this.
	 */
	private String licensedUsername = null;
	private PackageManager.UserPackage currentPackage = PackageManager.UserPackage.REVIEWER;
	
	private List<Credentials> credentials = new ArrayList<Credentials>();



	/**
	 * @return the currentPackage
	 */
	public PackageManager.UserPackage getCurrentPackage() {
		return currentPackage;
	}

	/**
	 * @param currentPackage the currentPackage to set
	 */
	public void setCurrentPackage(PackageManager.UserPackage currentPackage) {
		this.currentPackage = currentPackage;
	}

	public UserSessionContext() {
		super();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getLicensedUsername() {
		return this.licensedUsername;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The array is cloned here and in the getter so neither the caller's array nor a returned one
	 * can change the stored authorities; null stays null.
	 */
	public void setAuthorities(GrantedAuthority[] authorities) {
		if ( authorities == null ){
			this.authorities = null;
		}
		else{
			this.authorities = authorities.clone();
		}
	}

	public GrantedAuthority[] getAuthorities() {
		if ( authorities == null ){
			return null;
		}
		else{
			return authorities.clone();
		}
	}

	public void setAccountNonExpired(boolean accountNonExpired) {
		this.accountNonExpired = accountNonExpired;
	}

	public boolean isAccountNonExpired() {
		return accountNonExpired;
	}

	public void setAccountNonLocked(boolean accountNonLocked) {
		this.accountNonLocked = accountNonLocked;
	}

	public boolean isAccountNonLocked() {
		return accountNonLocked;
	}

	public void setCredentialsNonExpired(boolean credentialsNonExpired) {
		this.credentialsNonExpired = credentialsNonExpired;
	}

	public boolean isCredentialsNonExpired() {
		return credentialsNonExpired;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Add the user information for the given credential.
	 *
	 * @param credential
	 */
	public void addOrUpdateCredential(Credentials credential) {
		// Whether a credential counts as already present depends on Credentials.equals; a present
		// one changes neither the list nor the licensed name.
		if ( credentials.contains(credential) ){
			return;
		}

		//May be one credential for each master/repository in session
		//So when we get a new credential we must replace old values that correspond to the given uri if they exist
		//URI may be null
		Iterator<Credentials> credentialsIter = credentials.iterator();
		while (credentialsIter.hasNext()) {
			Credentials currentCredential = credentialsIter.next();
			// Two null URNs count as a match, so at most one credential without a repository URN
			// is kept.
			if ( credential.getRepositoryUrn() == null ? currentCredential.getRepositoryUrn() == null
					: credential.getRepositoryUrn().equals(currentCredential.getRepositoryUrn())){
				credentialsIter.remove();
			}

		}
		credentials.add(credential);

		// Licensing is only based on the first login name
		if(credentials.size() == 1)
		{
			licensedUsername = credential.getUsername();
		}
		else
		{
			LogSystem.warn(this.getClass(), "Additional login name ignored in licensing: {0}.  License policy may need to be reviewed.",
					credential.getUsername());
		}
	}

	/** Returns the user credentials provided, at most one for each repository URN.
	 */
	public List<Credentials> getCredentials() {
		// The view is read-only but live, so credentials added later show through it.
		return Collections.unmodifiableList(credentials);
	}

	public void setUniversalSessionIdentifier(String universalSessionIdentifier)
	{
		this.universalSessionIdentifier = universalSessionIdentifier;
	}

	public String getUniversalSessionIdentifier()
	{
		return this.universalSessionIdentifier;
	}

	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}


}
