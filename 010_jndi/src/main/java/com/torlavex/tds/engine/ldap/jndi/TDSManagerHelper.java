/*
 * Static helpers for a JNDI-based LDAP layer: they build search filter strings, authenticate users
 * by binding against partitions, turn bind failures into TDS exceptions, read password policy
 * values and response controls, and walk group membership. Authentication runs through
 * isUserAuthSuccAgainstPartition, which searches the partition's search bases for the logon name,
 * checks meta group membership for search base type 2, then binds through
 * corporateContextFromPartition and sorts AuthenticationException messages with
 * authExceptionSubClass. Group lookups search from the partition's tdsPrimarySearchBaseSuffix
 * using filters from getUpdatedGroupSearchFilter. recurseGroupSearch extends these lookups to
 * nested parent groups, sharing one result Vector that is deduplicated by DN. Partition entries
 * are read from a fixed config base and cast to TDSPartition.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSAccountExpiredException;
import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSInactiveUserException;
import com.torlavex.tds.common.TDSInvalidCredentialsException;
import com.torlavex.tds.common.TDSLogonNotPermittedException;
import com.torlavex.tds.common.TDSNoSuchObjectException;
import com.torlavex.tds.common.TDSPasswordExpiredException;
import com.torlavex.tds.common.TDSPasswordPolicyException;
import com.torlavex.tds.common.TDSPasswordResetException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControl;
import com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyResponseControl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * Every method is static; the _log used throughout is not declared here, so it comes through
 * TDSObject.
 */
public class TDSManagerHelper extends TDSObject {

	/**
	 * Wraps the caller's filter, given without outer parentheses, into an AND with
	 * (objectclass=person), and adds an exclusion of entries with any tdsCorporateDN value when
	 * bCorporate is false. Example: filter "uid=jdoe" with bCorporate false gives
	 * (&(uid=jdoe)(objectclass=person)(!(tdsCorporateDN=*))).
	 */
	protected static String getUpdatedPeopleSearchFilter(String filter, boolean bCorporate) {
		StringBuffer sbFilter = new StringBuffer("");
		// A null filter is handled the same way as an empty one.
		if (null == filter) {
			filter = "";
		}

		// With no caller filter only the class test remains: (&(objectclass=person)) in corporate
		// mode, or (&(objectclass=person)(!(tdsCorporateDN=*))) otherwise.
		if (filter.equals("")) {
			if (bCorporate == true) {
				return (sbFilter.append("(").append("&").append(
						"(objectclass=person)").append(")").toString());
			} else {
				return (sbFilter.append("(").append("&").append(
						"(objectclass=person)").append(
						"(!(tdsCorporateDN=*))").append(")").toString());
			}
		} else {
			sbFilter.append("(");
			sbFilter.append("&(");
			sbFilter.append(filter);
			sbFilter.append(")");
			sbFilter.append("(objectclass=person)");
			if (bCorporate == false) {
				sbFilter.append("(!(tdsCorporateDN=*))");
			}
			sbFilter.append(")");
			_log.info(sbFilter.toString());
			return (sbFilter.toString());
		}
	}

	/**
	 * Returns a people search filter without the restriction on corporate
	 * users, extended so that only users and not computer accounts are
	 * returned.
	 * 
	 * @param filter
	 */
	public static String getUpdatedPeopleSearchFilterForActiveDirectory(String filter) {

		// add the restriction so that the results do not have computer account
		String updatedFilter = getUpdatedPeopleSearchFilter(filter,true);
		// Drops the closing parenthesis of the corporate people filter so one more term can go
		// inside the same AND, then closes it again. This works because
		// getUpdatedPeopleSearchFilter ends every result with ")". Example: empty input gives
		// (&(objectclass=person)(!(objectclass=computer))).
		StringBuffer sbFilter = new StringBuffer(updatedFilter.substring(0,updatedFilter.length()-1));
		sbFilter.append("(").append("!").append("(objectclass=computer)")
			.append(")").append(")");
		_log.info(sbFilter.toString());
		return (sbFilter.toString());
	}
	
	/***
	 * Binds with the given credentials to check the password.
	 * Returns true if the password has expired, false if the bind succeeded.
	 * Throws the AuthenticationException if the password is invalid.
	 *
	 * @param cppool
	 * @param logonName
	 * @param password
	 * @throws AuthenticationException
	 * @throws TDSException
	 * @throws NamingException
	 */
	protected static boolean checkIfPasswordIsValidOrExpired(LdapContext cppool, String logonName, String password)
			throws AuthenticationException, TDSException, NamingException {
		LdapContext lctx = null;
		boolean isPasswordExpired = false;
		Properties envProp = null;
		String username = null;

		// This text is searched for in the AuthenticationException message on the branch that does
		// not request the policy control.
		final String AD_PWD_EXPIRE_STRING = "password has expired";
		
		// Chooses between two bind styles. When isApacheDirectoryServer is false, the bind
		// requests the password policy control and the response controls are read on failure. When
		// it is true, a plain SIMPLE bind is done and only the error message text is inspected.
		boolean disableroundabout = TDSManager.getInstance().isApacheDirectoryServer();
		try {

			// A logon name that does not parse as an LDAP name is turned into a DN under ou=people
			// by constructDNnonCorporateMode.
			username = TDSManagerHelper.constructDNnonCorporateMode(logonName);
			
			// The bind works on a clone of the pool context's environment with pooling switched
			// off, so the user's credentials go into a separate, unpooled connection and the
			// caller's context is left as it was.
			envProp = (Properties)cppool.getEnvironment().clone();
			envProp.put("com.sun.jndi.ldap.connect.pool", "false");
			
			// Registering this control factory is what lets the catch block below cast the
			// matching response control to TDSPasswordPolicyResponseControl.
			if (!disableroundabout) {
				envProp.put(LdapContext.CONTROL_FACTORIES,
						"com.torlavex.tds.engine.ldap.jndi.controls.passwordpolicy.TDSPasswordPolicyControlFactory");
				Properties logProp = (Properties) envProp.clone();
				logProp.remove(Context.SECURITY_CREDENTIALS);
				_log.info("Auth Props: "+logProp.toString());
				
				// The context is first created with whatever identity the cloned environment
				// holds. The principal and password are then swapped in, and reconnect binds again
				// with the policy control attached, so a failed bind still leaves lctx set for the
				// catch block to read response controls from. Inside this branch disableroundabout
				// is false, so the control is built with true.
				lctx = new InitialLdapContext(envProp,null);
				lctx.addToEnvironment(Context.SECURITY_PRINCIPAL, username);
				lctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);
				
				//Using reconnect with control args
				lctx.reconnect(new Control[] { new TDSPasswordPolicyControl(disableroundabout ? false:true) });
			} else {		
				// Here the credentials go straight into the environment, so the bind happens in
				// the InitialLdapContext constructor, and on failure lctx stays null.
				envProp.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
				envProp.put(Context.SECURITY_PRINCIPAL, username);
				envProp.put(Context.SECURITY_CREDENTIALS, password);
			
				lctx = new InitialLdapContext(envProp, null);
			}
			_log.info("LdapContext Auth Reconnect Succeeded...");
		} catch (AuthenticationException aEx) {
			if (!disableroundabout) {
				if (lctx != null) {
					// Response controls come from the failed reconnect. A control with the policy
					// control ID whose error code is 0 is taken to mean the password has expired.
					Control [] ctrls = lctx.getResponseControls();

					if(ctrls != null) {
						for (int i = 0; i < ctrls.length; i++) {
							if (ctrls[i].getID().equalsIgnoreCase(
								"1.3.6.1.4.1.42.2.27.8.5.1")) {
								TDSPasswordPolicyResponseControl ctlResponse = null;
								ctlResponse = (TDSPasswordPolicyResponseControl) ctrls[i];
								if (ctlResponse.hasError()) {
									if (ctlResponse.getErrorCode() == 0) {
										isPasswordExpired = true;
									}
								}
							}
							lctx.close();
						}
					}
				}
			} else {
				// Any AuthenticationException whose message contains "password has expired"
				// anywhere is counted as an expired password.
				Pattern pattern = Pattern.compile(AD_PWD_EXPIRE_STRING);
				Matcher matcher = pattern.matcher(aEx.getMessage());

				if (matcher.find()) {
					isPasswordExpired = true; 
				}
			}
			if (lctx != null) {
				lctx.close();
			}
			lctx = null;
			// When no expiry was detected, the original exception is rethrown unchanged, so
			// callers see the server's message.
			if (!isPasswordExpired) {
				_log.info("Password is incorrect");
				throw aEx;
			}
		} catch (NamingException ne) {
			_log.info("Naming Exception..." + ne.getMessage());
			throw ne;
		} finally {
			// On success lctx is still open and is closed here; the authentication catch nulls it
			// after closing so it is not closed twice.
			if (lctx != null) {
				lctx.close();
			}
		}
		// false means the bind succeeded with the given password.
		return isPasswordExpired;
	}

	/**
	 * Builds the group search filter for the given search filter
	 * @param searchFilter
	 * @param bCorporate
	 * @param isActiveDirectory
	 * @return String
	 */
	protected static String getUpdatedGroupSearchFilter(String searchFilter, boolean bCorporate, boolean isActiveDirectory) {
		
		// Produces (&<object class test>(<searchFilter>)), plus (!(tdsCorporateDN=*)) outside
		// corporate mode. Example: a null searchFilter with bCorporate true and isActiveDirectory
		// true gives (&(objectclass=group)(cn=*)).
		StringBuffer sbFilter = new StringBuffer("");
		String objectClassFilter = "";
		
		if (null == searchFilter || searchFilter.equals("")) {
			searchFilter = "cn=*";
		}
		
		if (bCorporate) {
			if (isActiveDirectory) {
				objectClassFilter = "(objectclass=group)"; 
			}
			else {
				objectClassFilter = "(|(objectclass=groupOfUniqueNames)(objectclass=groupOfNames)(objectclass=group))";
			}
		} else {
			// Outside corporate mode isActiveDirectory is ignored, and only torlavexGroup or
			// groupOfUniqueNames entries match.
			objectClassFilter = "(|(objectclass=torlavexGroup)(objectclass=groupOfUniqueNames))";
		}
		
		sbFilter.append("(");
		sbFilter.append("&");
		sbFilter.append(objectClassFilter);
		sbFilter.append("(");
		sbFilter.append(searchFilter);
		sbFilter.append(")");
		
		if (!bCorporate) {
			sbFilter.append("(!(tdsCorporateDN=*))");
		}
			
		sbFilter.append(")");
		_log.info("FILTER STRING : " + sbFilter.toString());
		return sbFilter.toString();
	}

	/**
	 * Checks whether a partition with priority 0 exists
	 * @param LdapContext
	 * @return boolean
	 */
	protected static boolean hasSecondaryPartitions(LdapContext ctx) {

		NamingEnumeration ne = null;
		
		String strPartitionBase = "ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com";
		String strPartitionFilter = "(&" +			
											"(objectclass=tdsPartition)" +
											"(tdsPartitionPriority=0)"+
				                        ")" ;

		/*
		 * Create and initialize the controls
		 */
		SearchControls scs = new SearchControls( SearchControls.SUBTREE_SCOPE,  //Search scope
												0L,    //no count limit
												0,     //no time limit
												null,  //all attributes
												true,  //return objects
												false  //deref links
												);
		// Returns true as soon as any entry with tdsPartitionPriority=0 exists under the
		// partitions base. A search failure is logged and reported as false, the same as no match.
		try {
			ne = ctx.search(strPartitionBase, strPartitionFilter, scs);
			if(ne.hasMore()) {
				return true;
			}
			
		} catch (NamingException nEx) {
			_log.info("Unable to retirve primary partition");
			return false;
		}		
		return false;

	}

	/**
	 * This method gets the partition Object
	 */
	public static TDSPartition partitionExists(LdapContext ctx) throws NamingException {

		//Variables
		NamingEnumeration ne = null;
		SearchResult sr = null;
		TDSPartition tdsPartition = null;

		/*
		 * Create and initialize the controls
		 */
		SearchControls scs = new SearchControls();
		/*
		 * Return the objects themselves
		 */
		scs.setReturningObjFlag(true);
		/*
		 * Return all the results
		 */
		scs.setCountLimit(0);

		//search the whole subtree
		scs.setSearchScope(SearchControls.SUBTREE_SCOPE);

		/*
		 * Disable link following
		 */
		scs.setDerefLinkFlag(false);
		/* search for objects */
		ne = ctx.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(objectclass=tdsPartition)", scs);
		// Returns the first result whose object is a TDSPartition and skips any other objects; it
		// returns null when none qualifies.
		while (ne.hasMore()) {
			sr = (SearchResult) ne.next();
			Object oCorpSearchResult = sr.getObject();
			if (oCorpSearchResult instanceof TDSPartition) {
				tdsPartition = (TDSPartition) sr.getObject();
				break;
			}
		}
		/*
		 * cleanup the naming enumeration
		 */
		ne.close();
		ne = null;
		/*
		 * finished search operation
		 */
		return tdsPartition;
	}

	/**
	 * Authenticates logonName against a partition in three steps. It finds the user entry by the
	 * partition's logon attribute in each search base, checks meta group membership when the
	 * search base type is 2, then binds as that user with the password. It returns the found
	 * TDSUser; failures leave as TDS exceptions or naming exceptions. The finally block closes
	 * cpctx, so the caller's context cannot be used afterwards.
	 */
	protected static TDSUser isUserAuthSuccAgainstPartition(LdapContext and_ctx, String logonName, String password, LdapContext cpctx, 
						 							 TDSPartition partition) throws NamingException, TDSException {

		String userDN = "";
		SearchResult sr = null;
		NamingEnumeration ne = null;
		TDSUser tdsuser = null;
		LdapContext cpuser = null;
		
		// A null or empty password is rejected before any directory call unless the partition
		// allows blank passwords.
		if ((null == password || "".equals(password) || password.isEmpty()) && (false ==partition.isBlankPasswordAllowed())) {
			throw new AuthenticationException("Invalid credentials - password cannot be blank");
		}
		
		// The bases from getPartitionSearchBases(0) are tried in order, and the loop stops at the
		// first base that yields a TDSUser.
		Vector searchBases = partition.getPartitionSearchBases(0);
		if(partition != null) {
			/* Create the search filter string */
			StringBuffer sbFilter = new StringBuffer();
			sbFilter.append("(");
			sbFilter.append("&");
			sbFilter.append("(");
			sbFilter.append("objectclass=person");
			sbFilter.append(")");
			// The logon attribute name comes from the partition entry and the logon value is
			// escaped, so wildcards and parentheses in a logon are matched literally. Example:
			// attribute uid with logon a*b gives (&(objectclass=person)(uid=a\2ab)).
			sbFilter.append("(");sbFilter.append(partition.getAttrIdVal("tdsPartitionLogonAttribute"));sbFilter.append("=");sbFilter.append(escapeFilterValue(logonName));sbFilter.append(")");
			sbFilter.append(")");
			
			SearchControls scs = new SearchControls();
			scs.setDerefLinkFlag(false);
			scs.setReturningObjFlag(true);
			scs.setCountLimit(0);
			scs.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			boolean doesExist = false;
			int i = 0;
			try {
				/*
				 * Skip all the referrals thrown back from Naming Exception
				 */
				cpctx.addToEnvironment(Context.REFERRAL, "ignore");
				
				for (i = 0;i < searchBases.size();i = i+1) {

					String currSearchbase = (String) searchBases.get(i);
					ne = cpctx.search(currSearchbase,//Object name, i.e. Dn
										sbFilter.toString(),//Search Filter
										scs//Search Controls
										);
					/* search logonName */
					try{
					// Takes the first result that is a TDSUser and records its DN for the
					// membership check and the bind.
					while (ne.hasMore()) {
						sr = (SearchResult) ne.next();
						Object oCorpSearchResult = sr.getObject();
						if (oCorpSearchResult instanceof TDSUser) {
							tdsuser = (TDSUser) sr.getObject();
							userDN = tdsuser.getDN();
							doesExist = true;
							break;
						}
					}
					}catch(PartialResultException pEx){
						_log.info("Partial Result Exception occured : "+pEx.getMessage());
						_log.log(Level.SEVERE,"Partial Result Exception ",pEx.getMessage());
						//handled by the NameNotFoundException catch block below
						throw new NameNotFoundException();
					} catch (Exception e) {
						_log.log(Level.SEVERE,"Exception ",e.getMessage());
						_log.info("Exception occured : "+e.getMessage());
						throw e;
					}
	
					if(doesExist) {
						break;
					}
				}
			
				// For search base type 2 the found DN must also be listed in the meta group. The
				// failure message thrown here must keep the text that the AuthenticationException
				// catch below tests with contains.
				if (partition.getPartitionSearchBaseType() == 2) {
					boolean isMember = isUserMemberOfMetaGroup(userDN, partition, cpctx);
					if (!isMember) {
						//User is not a member of the meta group. Not authenticated
						_log.info("User not a member of meta group. Not authenticated");
						throw new AuthenticationException("User not a member of meta group");
					}
				}
								
				//check if password is valid
				cpuser = TDSManagerHelper.corporateContextFromPartition(partition, userDN, password);
				// Reaching this line means corporateContextFromPartition bound as userDN with the
				// password. That context is not used further and is closed in finally.
				return tdsuser;
			} catch (NameNotFoundException e){
				_log.info("No Such object present :");
				throw new TDSInvalidCredentialsException(e);
			} catch (javax.naming.CommunicationException ce){
				_log.info(ce.getMessage());
				throw ce;
			} catch (AuthenticationException aEx) {
				_log.info(aEx.getMessage());
				if (aEx.getMessage().contains("User not a member of meta group")) {
					throw new AuthenticationException(aEx.getMessage());
				}
				String subClass = authExceptionSubClass(aEx.getMessage());
				if (subClass != null && !subClass.isEmpty()) {
					if(subClass.equals("525")){
						throw new TDSNoSuchObjectException();
					} else if(subClass.equals("530")){
						throw new TDSLogonNotPermittedException();
					}  else if(subClass.equals("532")){
						throw new TDSPasswordExpiredException();
					} else if(subClass.equals("533")){
						throw new TDSInactiveUserException();
					} else if(subClass.equals("701")){
						throw new TDSAccountExpiredException();
					}  else if(subClass.equals("773")){
						throw new TDSPasswordResetException();
					} else {
						throw new TDSInvalidCredentialsException(aEx);
					}	
				}
			} catch (NamingException nEx) {
				_log.info(nEx.getMessage());
				throw nEx;
			} catch (Exception ee) {
				_log.info(ee.getMessage());
				//throw a naming exception saying one such object is not present..
				NameNotFoundException ex = new NameNotFoundException("No such object present");
				throw new TDSNoSuchObjectException(ex);
			} finally {
				if (ne != null) {
					ne.close();
					ne = null;
				}

				if (cpctx != null) {
					cpctx.close();
					cpctx = null;
				}

				if (cpuser != null) {
					cpuser.close();
					cpuser = null;
				}
			}
		}//end if(partition ! null)
		else
			throw new AuthenticationException("No partitions exist");
		return tdsuser;
	}

	/**
	 * Escapes the special characters of a value used inside an LDAP search filter
	 * @param value
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value) {
		// Replaces backslash, asterisk, parentheses and NUL with a backslash plus two hex digits,
		// the escaped form used in LDAP filter values. Each character is handled once, so a
		// backslash added here is never escaped again. Example: a(b) becomes a\28b\29. Null gives
		// null.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method creates a context on the partition's server bound as the given user
	 * @param tdsPartition, 
	 * @param strUserDN
	 * @param String password
	 * @return
	 * @throws NamingException
	 * @throws InvalidAttributesException
	 */
	protected static LdapContext corporateContextFromPartition(TDSPartition tdsPartition,String strUserDN, 
																	String password) throws NamingException,
																							InvalidAttributesException {
		LdapContext ctx = null;
		Properties propUserContext = new Properties();
			
		// Builds a fresh environment with the user's DN and password as credentials and the
		// partition's host and port as the URL, then creates the context and reconnects it with no
		// request controls.
		try {
			propUserContext.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			// Only Apache Directory Server gets an explicit SIMPLE mechanism; otherwise the
			// authentication type is left to the provider.
			if(TDSUtil.isApacheDirectoryServer()) {
				propUserContext.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
			}
			propUserContext.put(javax.naming.Context.SECURITY_PRINCIPAL, strUserDN);
			
			propUserContext.put(javax.naming.Context.SECURITY_CREDENTIALS, password);
			
			StringBuffer sb = new StringBuffer("");
			sb.append("ldap://");
			sb.append(tdsPartition.getAttrIdVal("tdsHostName"));
			sb.append(":");
			sb.append(tdsPartition.getAttrIdVal("tdsPortNumber"));
			_log.info("URL: " +sb.toString());
			propUserContext.put(javax.naming.Context.PROVIDER_URL, sb.toString());
			/*
			 * The following parameter specifies the connection timeout (in milli seconds)
			 */
			if(false == tdsPartition.isSSLEnabled()) {
				//set the connect timeout only for non SSL connections
				String strConnectTimeout = TDSProperties.getProperty("LDAP_CONNECTION_TIMEOUT", "2000");
				propUserContext.put("com.sun.jndi.ldap.connect.timeout",strConnectTimeout);
			}
					
			// SSL partitions use the ssl protocol together with the product's own socket factory
			// class.
			if(true == tdsPartition.isSSLEnabled()) {
				propUserContext.put(javax.naming.Context.SECURITY_PROTOCOL, "ssl");
				propUserContext.put("java.naming.ldap.factory.socket", "com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
			}
			//enable the connection pooling
			propUserContext.put("com.sun.jndi.ldap.connect.pool","true");
			// Objects returned through this context are produced by TDSDirObjectFactory, which is
			// what callers' casts of lookup results depend on.
			propUserContext.put(Context.OBJECT_FACTORIES, "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");
			// The environment is logged from a clone with the credentials removed.
			Properties temp = (Properties) propUserContext.clone();
			temp.remove(Context.SECURITY_CREDENTIALS);
			_log.info("Connection properties :"+temp);
			temp = null;
			ctx = new InitialLdapContext(propUserContext,null);
			ctx.reconnect(null);
		} catch (javax.naming.CommunicationException e) {
			_log.log(Level.SEVERE,"Copr User Tier1 LDAP Context Initialization Error!"+e.getMessage());
			_log.info("socket time-out occured for corporate context. Will retry.");
			int retry =0;
			int numberOfRetries = 3;
			while(retry<numberOfRetries){
				try{						 
					ctx = new InitialLdapContext(propUserContext,null);
					ctx.reconnect(null);	
					_log.info("got the corporate context on retry.");
					break;
				} catch (javax.naming.CommunicationException CE) {	 
					_log.info("retrying");
					retry++;
					if (retry==numberOfRetries){
						_log.log(Level.SEVERE,"Retry failed. throwing back the exception", CE);
						throw CE;
					}
				} catch (NamingException ne) {
					throw ne;
				}
			}
							 
		} catch (NamingException ne) {
			_log.info(ne.getMessage());
			throw ne;
		} catch (Throwable ee) {
			throw ee;
		}
		
		return ctx;
	}

	/**
	 * Returns DN unchanged when it parses as an LDAP name; otherwise it treats DN as a value for
	 * the DNName attribute under parentDN. Example: "p1", "cn", "ou=x" gives "cn=p1,ou=x".
	 */
	protected static String getUpdatedDN(String DN, String DNName, String parentDN) {
		String dn = DN;
		try {
			new LdapName(DN);
		} catch (InvalidNameException iEx) {
			dn = DNName + "=" + DN + "," + parentDN;
		}

		return dn;
	}

	/**
	 * Keeps a name that already parses as an LDAP name. Otherwise it passes the name, the RDN
	 * attribute from getUserRDN and the ou=people base to TDSUtil.getTDSUserDN.
	 */
	protected static String constructDNnonCorporateMode(String userName) throws TDSException {

		String dn = userName;
		try {
			new LdapName(userName);
		} catch (InvalidNameException iEx) {
			dn = TDSUtil.getTDSUserDN(userName, getUserRDN(), "ou=people,dc=torlavex,dc=com");
		}

		return dn;
	}

	/**
	 * Attribute name that constructDNnonCorporateMode uses for user RDNs.
	 */
	protected static String getUserRDN() {
		return "UID";
	}

	/**
	 * Replaces all values of attr on the user entry with the single value oldval (REPLACE, not
	 * add), after turning a bare user name into a DN.
	 */
	protected static void ModifyAttribute(String attr, String oldval, String strUserDN, LdapContext ldapContext) throws NamingException,
																															TDSException {

		strUserDN = constructDNnonCorporateMode(strUserDN);

		BasicAttribute ba = null;
		Vector mods = new Vector();
		ba = new BasicAttribute(attr, oldval);
		ModificationItem mod = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ba);
		mods.add(mod);
		ldapContext.modifyAttributes(strUserDN, (ModificationItem[]) mods.toArray(new ModificationItem[] {}));

	}

	/**
	 * The attribute is written before the reset flag, so if the first modification throws, the
	 * flag is not set.
	 */
	protected static void setPwdMustChangeIfInterim(TDSUser tdsuser, LdapContext cppool) throws NamingException,
																						InvalidAttributeValueException,
																						TDSException {
		ModifyAttribute("tdsPasswordMustChange", "on", tdsuser.getDN(), cppool);

		PasswordManager.setPasswordResetFlag(tdsuser.getDN(), "on", cppool);
	}

	protected static void PopulatePasswordPolicy(PasswordPolicy strPwdPolicy, TDSPasswordPolicy pwdPolicy) throws NamingException,
																															TDSPasswordPolicyException {
		// Copies the policy attributes one by one into the PasswordPolicy object, parsing each
		// with Integer.parseInt. A non-numeric value throws NumberFormatException, which is not
		// caught here, and setters already called keep their values.
		try {
			strPwdPolicy.setPassworMinLength(Integer.parseInt(pwdPolicy.getAttrIdVal("pwdMinLength")));
			strPwdPolicy.setPasswordInHistory(Integer.parseInt(pwdPolicy.getAttrIdVal("pwdInHistory")));
			strPwdPolicy.setPasswordLockDuration(Integer.parseInt(pwdPolicy.getAttrIdVal("pwdLockoutDuration")));
			String str = pwdPolicy.getAttrIdVal("pwdLockout");
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other
			// value, null included, gives false.
			strPwdPolicy.setPasswordLockout(Boolean.parseBoolean(str));
			strPwdPolicy.setPasswordMaxFailure(Integer.parseInt(pwdPolicy.getAttrIdVal("pwdMaxFailure")));
			strPwdPolicy.setPasswordMaxRepated(Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordMaxRepeatedChars")));
			strPwdPolicy.setPasswordMinNumbers(Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordminnumbers")));
			strPwdPolicy.setPasswordMinSymbols(Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordminsymbols")));
			strPwdPolicy.setPasswordMinDiffChars(Integer.parseInt(pwdPolicy.getAttrIdVal("tdspasswordMinDiffChars")));
			String strmaxAge = pwdPolicy.getAttrIdVal("pwdMaxAge");
			strPwdPolicy.setPassworMaxAge(Integer.parseInt(strmaxAge));
			if (strmaxAge.equals("0")) //a max age of 0 means the password never expires
			{
				strPwdPolicy.setPasswordExp(false);
			} else {
				strPwdPolicy.setPasswordExp(true);
			}
			strPwdPolicy.setPasswordWarning(Integer.parseInt(pwdPolicy.getAttrIdVal("pwdExpireWarning")));
			String strPwdChkSyntax = pwdPolicy.getAttrIdVal("pwdchecksyntax");
			strPwdPolicy.setPasswordCheckSyntax(Integer.parseInt(strPwdChkSyntax));
		} catch (NamingException nEx) {
			_log.info(nEx.getMessage());
			_log.info(nEx.toString());
			throw nEx;
		}
	}

	protected static int getPasswordExpiryTimeInDays(Control control) {
		// Reads the control's raw encoded bytes as decimal text of seconds, decoded with the
		// platform charset, and rounds up to whole days. Example: 90000 s is 1 day with 3600 s
		// left over, giving 2.
		int expTime = Integer.parseInt(new String(control.getEncodedValue()));
		int ndays = expTime / (24 * 60 * 60);
		if ((expTime % (24 * 60 * 60)) > 0) {
			ndays = ndays + 1;
		}
		return ndays;

	}

	/**
	 * Same rounding up from a count of seconds: 86400 gives 1, 86401 gives 2, 0 gives 0; a
	 * negative value is not rounded up, so -1 gives 0.
	 */
	protected static int getPasswordExpiryTimeInDays(int expTime) {
		int ndays = expTime / (24 * 60 * 60);
		if ((expTime % (24 * 60 * 60)) > 0) {
			ndays = ndays + 1;
		}
		return ndays;

	}
	/**
	 * Sets the user's password expiry in days when a policy response control carries a warning.
	 * Controls with other IDs, or without a warning, leave the user unchanged; if several qualify,
	 * the last one wins.
	 */
	protected static void parseResponseControls(Control[] ctrls, TDSUser tdsuser, LdapContext cppool)
			throws TDSPasswordExpiredException {
		if (ctrls != null) {
			for (int i = 0; i < ctrls.length; i++) {
				if (ctrls[i].getID().equalsIgnoreCase("1.3.6.1.4.1.42.2.27.8.5.1")) {
					TDSPasswordPolicyResponseControl ctlresponse = (TDSPasswordPolicyResponseControl) ctrls[i];
					
					if (ctlresponse.hasWarning()){
						int expTime = ctlresponse.getTimeBeforeExpiration();
						_log.info(new String(Integer.toString(expTime)));
						tdsuser.setPasswordExpiryTime(getPasswordExpiryTimeInDays(expTime));

					}
				}
			}
		}
	}

	protected static boolean hasPasswordExipred(LdapContext ctx) throws NamingException {

		Control[] ctrls = null;

		// The response controls belong to the most recent operation on ctx. The test is the same
		// ID and error code 0 check that checkIfPasswordIsValidOrExpired uses after a failed bind.
		ctrls = ctx.getResponseControls();

		if (ctrls != null) {
			for (int i = 0; i < ctrls.length; i++) {
				if (ctrls[i].getID().equalsIgnoreCase("1.3.6.1.4.1.42.2.27.8.5.1")) {
					TDSPasswordPolicyResponseControl ctlresponse = (TDSPasswordPolicyResponseControl) ctrls[i];
					if (ctlresponse.hasError()) {
						if (ctlresponse.getErrorCode() == 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Looks up all the partitions linked to the given partition
	 * @param tdsPartition
	 * @param ctx
	 * @return
	 */
	protected static Vector<TDSPartition> allLinkedPartitions(TDSPartition tdsPartition, LdapContext ctx) throws NamingException {

		// Each linked partition value may be a full DN or a bare name, which getUpdatedDN turns
		// into cn=<name> under the partitions base. Each is looked up and cast, so one missing
		// entry makes the whole call throw. A null list gives an empty Vector.
		String dn = "";
		Vector dnPartitions = tdsPartition.getLinkedPartitions();
		Vector<TDSPartition> linkedTDSPartitions = new Vector<TDSPartition>();

		if (dnPartitions != null) {
			for (int i = 0; i < dnPartitions.size(); i++) {
				dn = TDSManagerHelper.getUpdatedDN((String) dnPartitions.get(i), "cn", "ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
				linkedTDSPartitions.add((TDSPartition) ctx.lookup(dn));
			}
		}

		return linkedTDSPartitions;
	}

	/**
	 * In non-corporate mode only torlavex.com DNs can be looked up;
	 * group DNs under ou=Groups never.
	 * @param tdsConfig
	 * @param dn
	 * @return
	 */
	protected static boolean isUserLookupPossible(TDSConfigurationSettings tdsConfig, String dn) {
		
		// Both suffix tests are case sensitive, and the ou=Groups exclusion applies in corporate
		// mode too.
		if (!tdsConfig.isCorporateMode() && (false == dn.endsWith("dc=torlavex,dc=com"))) {
			return false;
		}
		if (dn.endsWith("ou=Groups,dc=torlavex,dc=com")) {
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the TDSUser is a Sun One user
	 * @param tdsUser
	 * @return
	 */
	protected static boolean isSunOneUser(TDSUser tdsUser){
		return isSunOneUser(tdsUser.getDN());
	}
	
	/**
	 * Case-sensitive suffix test against the people base.
	 */
	protected static boolean isSunOneUser(String DN){
		return DN.endsWith("ou=people,dc=torlavex,dc=com");
	}

	/**
	 * Group DNs match by the ou=Groups suffix, and the application database entries match anywhere
	 * in the DN, each only in the given casing or all lower case. A mixed variant such as
	 * OU=groups,dc=torlavex,dc=com matches neither.
	 */
	protected static boolean isSunOneGroup(TDSGroup tdsGroup){
		String dn = tdsGroup.getDN();
		return (dn.endsWith("ou=Groups,dc=torlavex,dc=com") 
				|| dn.endsWith(new String("ou=Groups,dc=torlavex,dc=com").toLowerCase()) 
				|| (dn.contains("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com")) 
				|| (dn.contains(new String("ou=Databases,ou=Application Data,ou=Torlavex DOORS,ou=Applications,dc=torlavex,dc=com").toLowerCase())));
	}
	
	/**
	 * Takes the first partition entry the search returns, binds to its server with the dn and
	 * userPassword values kept in cppool's environment, and looks dn up there. On success it
	 * returns [user context, partition, found object] and leaves the context open for the caller
	 * to close; a failed bind or a NamingException gives null.
	 */
	protected static ArrayList<Object> existsInPrimaryPartition(String dn,LdapContext cppool){
		NamingEnumeration ne = null;
		//constructing the search controls required to retrieve the primary partition object
		SearchControls scs = new SearchControls(
				   	SearchControls.SUBTREE_SCOPE,
					0L,    //no count limit
					0,     //no time limit
					null,  //all attributes
					true,  //return objects
					false  //deref links
					);

		LdapContext cp_user = null;
		
		try {
			//retrieve the primary partition object
			ne = cppool.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", "(objectclass=tdsPartition)", scs);
			//if the primary partition doesn't exists				
			if(!ne.hasMore())
				return null;								

			TDSPartition tdsPartition = (TDSPartition)((SearchResult)ne.next()).getObject();
			/*
			 * Add the user DN and password of the context to the partition in order to fetch the user
			 */
			tdsPartition.addAttribute("dn", cppool.getEnvironment().get("dn").toString());
			tdsPartition.addAttribute("userPassword", cppool.getEnvironment().get("userPassword").toString());
			try{
				cp_user = corporateContextFromPartition(tdsPartition, cppool.getEnvironment().get("dn").toString(), cppool.getEnvironment().get("userPassword").toString());
			} catch (AuthenticationException e){
				_log.info("User does not exist in  "+tdsPartition.toString());
			}
			if(cp_user==null)
				return null;
			
			// A missing entry normally raises NameNotFoundException, handled by the catch below,
			// which closes the user context; the null test covers a lookup that returns null.
			Object o = cp_user.lookup(dn);
			//in case the object was not found
			if(o==null) {
				closeQuietly(cp_user, null);
				return null;
			}
			
			/*
			 * Return the context, the partition and the object found
			 */				
			ArrayList<Object> al = new ArrayList<Object>();				
			al.add(cp_user);
			al.add(tdsPartition);
			al.add(o);
			return al;
		} catch (NamingException nex) {
			_log.info(nex.getMessage());
			closeQuietly(cp_user, null);
		} finally {
			closeQuietly(null, ne);
		}
		return null;
	}

	/**
	 * Closes the enumeration and then the context, skipping nulls. Errors are logged and
	 * swallowed, so the second close still runs when the first fails.
	 */
	private static void closeQuietly(LdapContext ctx, NamingEnumeration ne) {
		try {
			if (ne != null) ne.close();
		} catch (NamingException e) {
			_log.info(e.getMessage());
		}
		try {
			if (ctx != null) ctx.close();
		} catch (NamingException e) {
			_log.info(e.getMessage());
		}
	}

	protected static ArrayList<Object> existsInSecondaryPartition(String dn,LdapContext cppool) {
		NamingEnumeration ne = null;
		
		//constructing the search controls required to retrieve the partition objects
		SearchControls scs = new SearchControls(
				   	SearchControls.SUBTREE_SCOPE,
					0L,    //no count limit
					0,     //no time limit
					null,  //all attributes
					true,  //return objects
					false  //deref links
					);

		
		// Tries each partition entry whose tdsPartitionPriority is not 1, in search order, binding
		// with the pool's dn and userPassword and looking dn up. It returns the first hit as [user
		// context, partition, object] with the context left open. A context that finds nothing is
		// closed before moving on, and a NamingException from the search or enumeration ends the
		// scan with null.
		try {
			
			ne = cppool.search("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com", 
						"(&"+
						"(objectclass=tdsPartition)" +
						"(!(tdsPartitionPriority=1)))", 
						scs);

		while(ne.hasMore()) {
			TDSPartition s_tPartition = (TDSPartition)((SearchResult)ne.next()).getObject();
			s_tPartition.addAttribute("dn", cppool.getEnvironment().get("dn").toString());
			s_tPartition.addAttribute("userPassword", cppool.getEnvironment().get("userPassword").toString());
			
			LdapContext cp_user = null;
			try {
				 cp_user = corporateContextFromPartition(s_tPartition, cppool.getEnvironment().get("dn").toString(), cppool.getEnvironment().get("userPassword").toString());
			} catch (AuthenticationException e) {
				_log.info("User does not exist in  "+s_tPartition.toString());
			}
			if(cp_user ==null)
				continue;
			
			Object ol = null;
			try {
				ol = cp_user.lookup(dn);
			} catch (NameNotFoundException e) {
				_log.info("Object does not exist in  "+s_tPartition.toString());
			}
			
			if(ol==null) {
				closeQuietly(cp_user, null);
				continue;
			}
						
			ArrayList<Object> al = new ArrayList<Object>();
			al.add(cp_user);
			al.add(s_tPartition);
			al.add(ol);
			return al;
		}//while
		
		
		}catch(NamingException nEx) {
			_log.info(nEx.getMessage());
		}
		
		return null;
	}

	/**
	 * Collects the groups that directly list userDN as member (Active Directory) or as member or
	 * uniqueMember (other servers), searching only under the partition's primary search base. A
	 * search failure is logged, and the groups gathered so far are returned.
	 */
	@SuppressWarnings("unchecked")
	protected static Vector<TDSGroup> getGroupsOfUsers(LdapContext adminCtx, TDSPartition tdsPartition, String userDN) throws NamingException{
		
		NamingEnumeration ne = null;
		SearchResult sr = null;
		Object oDirObj = null;
		Vector<TDSGroup> vec_group = new Vector<TDSGroup>();
		
		/* Get the primary search base */
		String strPrimarySearchBaseValue ="";
		try {
			// If the attribute cannot be read, the variable keeps its initial value, and the check
			// before the search skips searching, giving an empty result.
			strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
		} catch (NamingException nEx) {
			_log.info("No primary search bases");
		}

		/* Create the search controls */
		SearchControls scs = new SearchControls(
														SearchControls.SUBTREE_SCOPE,
														0L,    //no count limit
														0,     //no time limit
														null,  //all attributes
														true,  //return objects
														false  //deref links
													);
		
		/* Search for the groups having the user as a member */
		boolean bAD = TDSUtil.isActiveDirectoryServer(adminCtx);
		StringBuffer sbFilter = new StringBuffer();
		if(bAD){
			sbFilter.append("(").append("member=").append(userDN).append(")");
		}else{
			sbFilter.append("(").append("|").append("(").append("member=").append(userDN).append(")")
														.append("(").append("uniqueMember=").append(userDN).append(")")
							.append(")");
		}
		// bAD decides the object class test: only group objects on Active Directory, otherwise
		// groupOfUniqueNames, groupOfNames or group.
		String strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sbFilter.toString(),true,bAD);
		try {			
									
			if(strPrimarySearchBaseValue != "") {
				ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
			}
			while((ne != null)  && (ne.hasMore())) {
				sr = (SearchResult)ne.next();
				oDirObj = sr.getObject();
				vec_group.add((TDSGroup)oDirObj);
				
			}//while
			
			
		} catch (PartialResultException aNamingException) {
			//naming exception. Just log ..
			_log.info("Partial result exception occured : "+aNamingException.getMessage());
		} catch (NamingException nEx) {
			_log.info("Naming exception occured : "+nEx.getMessage());
		}

		return vec_group;
	}
	
	
	/**
	 * Runs the same membership search but returns the live enumeration for the caller to read and
	 * close. The result is null when no search ran or the search failed. The member/uniqueMember
	 * pair is used on every server type; bAD only picks the object class test.
	 */
	@SuppressWarnings("rawtypes")
	protected static NamingEnumeration getGroupsOfUsers(LdapContext adminCtx , TDSPartition tdsPartition, String userDN, String group) throws NamingException{
		
		NamingEnumeration ne = null;
		
		/* Get the primary search base */
		String strPrimarySearchBaseValue ="";
		try {
			strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
		} catch (NamingException nEx) {
			_log.info("No primary search bases");
		}

		/* Create the search controls */
		SearchControls scs = new SearchControls(
														SearchControls.SUBTREE_SCOPE,
														0L,    //no count limit
														0,     //no time limit
														null,  //all attributes
														true,  //return objects
														false  //deref links
													);
		
		/* Search for the groups having the user as a member */
		StringBuffer sbFilter = new StringBuffer();
		boolean bAD = TDSUtil.isActiveDirectoryServer(adminCtx);
		
		// A non-empty group narrows the result to the group whose cn equals it.
		if(group!=null && !group.equals("") && !group.isEmpty()){
			sbFilter.append("(").append("&");
				sbFilter.append("(").append("|").append("(").append("member=").append(userDN).append(")")
											   .append("(").append("uniqueMember=").append(userDN).append(")")
					 .append(")");
				sbFilter.append("(").append("cn=").append(group).append(")");
			
			sbFilter.append(")");
		}else{
			sbFilter.append("(").append("|").append("(").append("member=").append(userDN).append(")")
										   .append("(").append("uniqueMember=").append(userDN).append(")")
				 .append(")");
		}
		
		String strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sbFilter.toString(),true,bAD);
		try {			
									
			if(strPrimarySearchBaseValue != "") {
				ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
			}
			
		} catch (PartialResultException aNamingException) {
			//naming exception. Just log ..
			_log.info("Partial result exception occured : "+aNamingException.getMessage());
			
		} catch (NamingException nEx) {
			_log.info("Naming exception occured : "+nEx.getMessage());
		}

		return ne;
	}
	
	
	/**
	 * Collects the groups that directly contain userDN and, through recurseGroupSearch, the groups
	 * that contain those, up to a depth read from TDSProperties. vec_group is shared with the
	 * recursion and deduplicated by case-insensitive DN.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static Vector<TDSGroup> getAllParentGroupsOfUser(LdapContext adminCtx, TDSPartition tdsPartition, String userDN, boolean bCorporateMode) throws NamingException{
		
		NamingEnumeration ne = null;
		SearchResult sr = null;
		Object oDirObj = null;
		Vector<TDSGroup> vec_group = new Vector<TDSGroup>();
		
		/* Get the primary search base */
		String strPrimarySearchBaseValue ="";
		try {
			strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
		} catch (NamingException nEx) {
			_log.info("No primary search bases");
		}

		/* Create the search controls */
		SearchControls scs = new SearchControls(
														SearchControls.SUBTREE_SCOPE,
														0L,    //no count limit
														0,     //no time limit
														null,  //all attributes
														true,  //return objects
														false  //deref links
													);
		
		/* Search for the groups having the user as a member */
		StringBuffer sbFilter = new StringBuffer();		
		sbFilter.append("(").append("|");
										sbFilter.append("(").append("member=").append(userDN).append(")");
										sbFilter.append("(").append("uniqueMember=").append(userDN).append(")");
						sbFilter.append(")");
		String strFilterString = "";
		int numberOfRecursion =0;
		// In corporate mode the filter is a fixed group/member test that skips entries marked with
		// tdsCorporateDN, and the default depth is 0, at which recurseGroupSearch searches
		// nothing. Otherwise the member/uniqueMember filter goes through
		// getUpdatedGroupSearchFilter with bCorporate true and isActiveDirectory false, and the
		// default depth is 5.
		if(bCorporateMode){
			
			strFilterString = "(& (objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*))"+")";
			// A non-numeric property value throws NumberFormatException before any search is run.
			numberOfRecursion = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_ADS_LDAP","0"));
		}else{
			strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sbFilter.toString(),true,bCorporateMode);
			numberOfRecursion = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));
		}

		try {			
									
			if(strPrimarySearchBaseValue != "") {
				ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
			}
			
			while((ne != null)  && (ne.hasMore())) {
				sr = (SearchResult)ne.next();
				oDirObj = sr.getObject();
						
				TDSGroup newGrp = (TDSGroup)oDirObj;
				boolean isPresent = false;

				// Linear scan of the groups collected so far, comparing DNs ignoring case.
				Iterator iterator = vec_group.iterator();			
				
				while(iterator.hasNext()){
					TDSGroup savedGroup = (TDSGroup) iterator.next();
					if(savedGroup.getDN().equalsIgnoreCase(newGrp.getDN())){
						isPresent = true;
						break;
					}										
				}//while
				
				if(!isPresent)
					vec_group.add(newGrp);
				
				// The recursion starts from count 0 for every direct group, even one already
				// present, so each direct group gets its own depth budget.
				TDSManagerHelper.recurseGroupSearch(adminCtx,newGrp,vec_group,tdsPartition,0,numberOfRecursion,bCorporateMode);
			}//while
			
			
		} catch (PartialResultException aNamingException) {
			//naming exception. Just log ..
			_log.info("Partial result exception occured : "+aNamingException.getMessage());
		} catch (NamingException nEx) {
			_log.info("Naming exception occured : "+nEx.getMessage());
		}
		
		return vec_group;
	}
	
	
	/**
	 * Walks upward depth first: it finds groups that list grp as member or uniqueMember, adds each
	 * new one to allGrpVector and recurses into it. The count returned by a nested call replaces
	 * the local one, so later siblings start at the depth their predecessor reached. Example: with
	 * limit 2, parent P1's walk returns 2, so parent P2 is added but its own parents are not
	 * searched. Returns -1 when grp or allGrpVector is null.
	 */
	static int recurseGroupSearch(LdapContext adminCtx, TDSGroup grp, Vector<TDSGroup> allGrpVector,TDSPartition tdsPartition,int recursionCount, int recursionlevel,boolean bCorporateMode){

		if((grp!=null) && (allGrpVector!=null)){
			
			int recCount = recursionCount;
			_log.info("REC LEVEL AND REC COUNT "+recursionlevel+"-"+recCount);
			
			// Once the count reaches the limit, nothing is searched and the count comes back
			// unchanged.
			if(recCount<recursionlevel){
				
				//increment the recursion count for next iteration
				recCount++;

				NamingEnumeration u_ne=null;
				SearchResult u_sr = null;
				Object oDirObj = null;		

				/* Get the primary search base */
				String strPrimarySearchBaseValue ="";
				try {
					strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
				} catch (NamingException nEx) {
					_log.info("No primary search bases");
				}

				/* Create the search controls */
				SearchControls scs = new SearchControls(
																SearchControls.SUBTREE_SCOPE,
																0L,    //no count limit
																0,     //no time limit
																null,  //all attributes
																true,  //return objects
																false  //deref links
															);

				StringBuffer sb = new StringBuffer();
				sb.append("(").append("|");
							  sb.append("(").append("member=").append(grp.getDN()).append(")");
							  sb.append("(").append("uniqueMember=").append(grp.getDN()).append(")");
				sb.append(")");

				String strFilterString ="";
				if(bCorporateMode){
					strFilterString = "(& (objectclass=group)(member="+grp.getDN()+")(!(tdsCorporateDN=*))"+")";
				}else{
					strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sb.toString(),true,bCorporateMode);
				}

				try {			

					if(strPrimarySearchBaseValue != "") {
						u_ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
					}
					while((u_ne.hasMore())) {
						u_sr = (SearchResult)u_ne.next();
						oDirObj = u_sr.getObject();
						TDSGroup newGrp = (TDSGroup)oDirObj;
						
						boolean isPresent = false;

						Iterator iterator = allGrpVector.iterator();			
																											
						while(iterator.hasNext()){
							TDSGroup savedGroup = (TDSGroup) iterator.next();
							
							// A group already collected is neither added nor recursed into again,
							// so a membership cycle is walked only once.
							if(savedGroup.getDN().equalsIgnoreCase(newGrp.getDN())){
								isPresent = true;																
								break;
							}										
						}//while						

						if(!isPresent){
							allGrpVector.add(newGrp);
							//the recursion count returned by the nested search is carried on
							recCount = recurseGroupSearch(adminCtx,newGrp,allGrpVector,tdsPartition,recCount,recursionlevel,bCorporateMode);

							if(recCount>recursionlevel)
								return recCount;
						}

					}//while

				} catch (NamingException nEx) {

					// A failed search here is logged, and the count reached so far is returned.
					_log.info("NAMING EXCEPTION :"+nEx.getMessage());
				}

			}//add the if
			return recCount;
		}else{
			return -1;
		}
	}
	
	/** This method adds the mandatory attributes to return while performing the search, if they are not present in the parameter.
	 * @param inputAttributes :Collection of attributes required as a part of return from search.
	 * @param entityType: Type of entity(user, group)
	 * @param isActiveDirectory: whether the Active Directory specific user attributes are added
	 * @return modified collection of atributes with mandatory attributes required as a part of search as well..
	 */
	public static String[] addMandatorySrchAttrsIfMissing(String[] inputAttributes, short entityType, boolean isActiveDirectory) {

		// entityType 0 adds the user attribute names, plus two more when isActiveDirectory is
		// true; 1 to 4 add the group names. Any other type returns inputAttributes as given, even
		// null.
		Vector<String> mendatoryMissingAttributes = new Vector<String>();

		//add USER attributes
		if(entityType == 0){
			mendatoryMissingAttributes.add("cn");
			mendatoryMissingAttributes.add("uid");
			mendatoryMissingAttributes.add("sn");
			mendatoryMissingAttributes.add("givenName");
			mendatoryMissingAttributes.add("telephoneNumber");
			mendatoryMissingAttributes.add("mail");
			mendatoryMissingAttributes.add("facsimileTelephoneNumber");
			mendatoryMissingAttributes.add("description");
			mendatoryMissingAttributes.add("tdsSYNERGYUserName");
			mendatoryMissingAttributes.add("tdsOSNTUserName");
			mendatoryMissingAttributes.add("tdsOSPosixUserName");
			mendatoryMissingAttributes.add("postalAddress");
			mendatoryMissingAttributes.add("sAMAccountName");
			if (isActiveDirectory) {
				mendatoryMissingAttributes.add("userAccountControl");
				mendatoryMissingAttributes.add("nsaccountlock");
			}
		}//if
		
		//add GROUP attributes
		if((entityType == 1) || 
		(entityType == 2)				|| 
		(entityType == 3) 	|| 
		(entityType == 4) ){
			mendatoryMissingAttributes.add("cn");
			mendatoryMissingAttributes.add("member");		
			mendatoryMissingAttributes.add("description");	
			mendatoryMissingAttributes.add("uniquemember");
		}//if
		
		if(mendatoryMissingAttributes.size() == 0)
			return inputAttributes;
		
		// Each input name removes at most one entry, since the mandatory names differ even
		// ignoring case; the input array itself is kept as it is, duplicates included.
		if(inputAttributes != null){
			for (int i=0;i<inputAttributes.length;i++){
				for (int j=0;j<mendatoryMissingAttributes.size();j++){
					if (inputAttributes[i].equalsIgnoreCase(mendatoryMissingAttributes.get(j))){
						mendatoryMissingAttributes.remove(j);
					}//if
				}//for	 
			}//for			
		}//if
	
		int actuallength = 0;
		if (inputAttributes!=null)
			 actuallength= inputAttributes.length;
		
		// The output holds the input names first, then the missing mandatory names in listed
		// order. Example: type 1 with {"member;Range=0-1499"} gives
		// {"member;Range=0-1499","cn","member","description","uniquemember"}, because the range
		// name is not equal to "member".
		String[] outputAttributes = new String[actuallength + mendatoryMissingAttributes.size()];
		
		if(inputAttributes != null){
			for (int i=0;i<inputAttributes.length;i++){
				outputAttributes[i] = inputAttributes[i];
			}			
		}
		if(inputAttributes != null){
			_log.info("Original attributes to search collection"+inputAttributes.toString());
		}
		for (int i=0;i<mendatoryMissingAttributes.size();i++){
			outputAttributes[actuallength+i] = mendatoryMissingAttributes.get(i);
		}
	
		_log.info("Modified attributes to search collection"+outputAttributes.toString());
		return outputAttributes;
	}

	/**
	 * Keeps the first occurrence of each suffix, compared ignoring case and in original order,
	 * then drops the one entry equal to primarySearchBaseSuffix. Example: primary "dc=a" with
	 * [dc=a, DC=B, dc=b] gives [DC=B]. A null list returns null, and a null primary is treated as
	 * empty.
	 */
	protected static Vector<String> removeDuplicateSearchBases (String primarySearchBaseSuffix,Vector<String> searchBaseSuffixes){
		
		if (primarySearchBaseSuffix == null)
			primarySearchBaseSuffix = "";
			
		if (searchBaseSuffixes == null)
			return null;
			
		Vector<String> finalSBaseSuffixes = new Vector<String>();
		
		for (int i=0 ;i < searchBaseSuffixes.size(); i++){
			
			boolean exists = false;
			String searchBaseSuffix = searchBaseSuffixes.get(i);
			
			for(int j=0 ;j < finalSBaseSuffixes.size(); j++){
				
				if (searchBaseSuffix.equalsIgnoreCase(finalSBaseSuffixes.get(j)))
					exists = true;
			}
			
			if (!exists && (searchBaseSuffix != null || searchBaseSuffix!="")){
				finalSBaseSuffixes.add(searchBaseSuffix);
			}
		}
		
		// Removing one entry is enough because duplicates were already removed above.
		for (int i=0;i < finalSBaseSuffixes.size(); i++){
			if (primarySearchBaseSuffix.equalsIgnoreCase(finalSBaseSuffixes.get(i))) {
				finalSBaseSuffixes.remove(i);
				break;
			}
		}
				
		return finalSBaseSuffixes;
	}
	
	/**
	 * Escapes the forward slashes in the DN
	 */
	public static String checkIfDNisValid(String DN) {		
		// Puts a backslash before each slash: "cn=a/b,o=x" becomes "cn=a\/b,o=x". The source
		// literal holds two backslashes and a slash, which the regex replacement turns into one
		// literal backslash before the slash.
		Pattern pattern = Pattern.compile("/", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(DN);
		
		String returnDN = DN;
		if(matcher.find()){
			returnDN = matcher.replaceAll("\\\\/");
		}
		
		return returnDN;
		
	}


	protected static String getUpdatedUserPrefOUSearchFilter(TDSDirObject userObject) {
		
		// Gives (&(objectclass=tdsUserPreferenceOU)(tdsObjectDN=<DN>)) with the DN inserted as
		// getDN returns it.
		StringBuffer sbFilter = new StringBuffer("");
		
		sbFilter.append("(");
		sbFilter.append("&");
		sbFilter.append("(objectclass=tdsUserPreferenceOU)");
		sbFilter.append("(");sbFilter.append("tdsObjectDN");sbFilter.append("=");sbFilter.append(userObject.getDN());sbFilter.append(")");
		sbFilter.append(")");
	
		_log.info(sbFilter.toString());
		return (sbFilter.toString());
	
				
	}

	/**
	 * This will return the updatedPrefObject search string
	 * @param rootKeyValue
	 * @param prefFileName
	 * @return String
	 */
	
	public static String getUpdatedPrefObjectSearchFilter(String rootKeyValue,String prefFileName ) {
		
		// A key with a null name gives
		// (&(objectclass=tdsPreferenceObject)(tdsPreferenceKey=<key>)).
		StringBuffer sbFilter = new StringBuffer("");
		
		//no key and no name: return all the preference objects
		if (prefFileName == null && rootKeyValue == null){				
			sbFilter.append("(objectclass=tdsPreferenceObject)");
			_log.info(sbFilter.toString());
			return (sbFilter.toString());
		}
		
		sbFilter.append("(");
		sbFilter.append("&");
		sbFilter.append("(objectclass=tdsPreferenceObject)");
		// A null key with a non-null name puts the text "null" into the key term, because
		// StringBuffer.append of a null String appends "null".
		sbFilter.append("(");sbFilter.append("tdsPreferenceKey");sbFilter.append("=");sbFilter.append(rootKeyValue);sbFilter.append(")");
	
		if (prefFileName != null) {
			sbFilter.append("(");sbFilter.append("tdsPreferenceName");sbFilter.append("=");sbFilter.append(prefFileName);sbFilter.append(")");
		}
		
		sbFilter.append(")");
		_log.info(sbFilter.toString());
		return sbFilter.toString();
	

	}
	
	/**This method returns a collection of members of the Meta group configured in the partition.
	 * @param 
	 * @return Vector<String> :Collection of member DNs of the group.
	 * @exception NamingException
	 */
	public static Vector<String> getMembersOfMetaGroup(LdapContext cctx, TDSPartition partition, short searchbasetype)
				throws NamingException {
		// Looks up the meta group that the partition names for searchbasetype and returns its
		// uniquemember values followed by its member values. On Active Directory this is replaced
		// by getAllMembersOfActiveDirectoryGroup's result, which covers member only but pages
		// through large groups. A null or empty meta group name or search base throws
		// NamingException.
		_log.info("getMembersOfMetaGroup called");
		String strMetaGroupName = partition.getMetaGroupName (searchbasetype);
		String updtMetaGroupName = "";
		Vector<String> groupMembers = null;
		String mercGroupName = partition.getSearchBase(searchbasetype);
		if(strMetaGroupName != null && !strMetaGroupName.equals("") && !strMetaGroupName.isEmpty()
				&& mercGroupName != null && !mercGroupName.equals("") && !mercGroupName.isEmpty()){
				_log.info("Name of group from metadata : "+strMetaGroupName);
				updtMetaGroupName = strMetaGroupName;
				TDSGroup metagroup = (TDSGroup)cctx.lookup(updtMetaGroupName);
				groupMembers = metagroup.getAttrIdVals("uniquemember");
				
				groupMembers.addAll(metagroup.getAttrIdVals("member"));
				if (TDSUtil.isActiveDirectoryServer(cctx)) {
					groupMembers = getAllMembersOfActiveDirectoryGroup(cctx, metagroup, mercGroupName);
				}
		} else {
			_log.info("Meta data configuration not present in partition object.");
			throw new NamingException("Meta data configuration not present in partition object.");
		}
		_log.info("returning from getMembersOfMetaGroup. vector size returned -"+groupMembers.size());
		return groupMembers;
	}
	
/**This method returns a collection of members of the Active Directory based Meta group configured in the partition.
 * @param 
 * @return Vector<String> :Collection of member DNs of the group.
 * @exception NamingException
 */	
@SuppressWarnings({ "unchecked", "rawtypes" })
public static Vector<String> getAllMembersOfActiveDirectoryGroup(LdapContext cctx, TDSGroup metagroup, String mercGroupName) throws NamingException {
	// Returns the group's member values directly when the looked-up object has any. Otherwise it
	// searches under mercGroupName for the group's first RDN and asks for member in ranges of 1500
	// values (0-1499, 1500-2999, and so on), appending each chunk until an open-ended range comes
	// back, a search returns nothing, or the recognised error text appears.
	_log.info("Corporate server is AD");
	boolean keepGoing = true;
	int m_rangeStep = 1500;
	int currentRangelower = 0;
	int currentRangeupper = currentRangelower + m_rangeStep - 1;
	Vector<String> resultvector = new Vector<String>();
			
	Vector groupMembers = metagroup.getAttrIdVals("member");
	if ((groupMembers == null) || (groupMembers.size() == 0)) {
	  _log.info("Search using 'member' returned nothing, will use range based search now");
	    SearchControls scs = new SearchControls();
		
		NamingEnumeration en = null;
		SearchResult sr = null;
		
		while (keepGoing) {
			String rangeAttr[] = new String[1];
			String rangeStr = currentRangelower+"-"+currentRangeupper;
			rangeAttr[0] = "member;Range="+rangeStr;
			scs.setReturningAttributes(TDSManagerHelper.addMandatorySrchAttrsIfMissing(rangeAttr,(short) 1, true));
			scs.setReturningObjFlag(true);
			try {
				_log.info("Searching for attributes : "+rangeAttr);
				// The filter is the group DN's text up to its first comma; for cn=staff,ou=groups
				// it is cn=staff.
				String filterString = metagroup.getDN().split(",")[0];
				en = cctx.search(mercGroupName, filterString, scs);
			} catch (NamingException namingException) {
				// A NamingException whose message contains this fixed server error text ends the
				// loop, keeping the members gathered so far; any other NamingException is
				// rethrown.
				Pattern pattern = Pattern.compile("LDAP: error code 1 - 00002121:");
				Matcher matcher = pattern.matcher(namingException.getMessage());
				if (matcher.find()) {
					_log.info("Results exhausted will return now....");
					break;
				} else {
					throw namingException;
				}
			}

			// An empty result ends the loop without changing resultvector.
			if(!en.hasMore()){
				break;
			}
				while(en.hasMore()) {
					sr = (SearchResult) en.next();
					TDSGroup tempTDSGroup = (TDSGroup) sr.getObject();
					String asterisk = Character.toString('*');
					// The chunk is read under the exact requested range name; if that is absent,
					// it is read under <lower>-* and the loop stops after this pass. Example:
					// asking member;Range=1500-2999 and getting the values back under
					// member;Range=1500-* adds them and sets keepGoing to false.
					groupMembers = tempTDSGroup.getAttrIdVals(rangeAttr[0]);
					if ((groupMembers == null) || (groupMembers.size() == 0)) {
						//the last range is returned with '*' as upper bound
						groupMembers = tempTDSGroup.getAttrIdVals(rangeAttr[0].split("-")[0]+"-"+asterisk);
						keepGoing = false;
					}
					_log.info("got a set of members -"+rangeAttr[0]+"   "+groupMembers.size());
					resultvector.addAll(groupMembers);
				}
			// Both bounds move forward by 1500 for the next request.
			currentRangelower = currentRangelower + m_rangeStep;
			currentRangeupper = currentRangeupper + m_rangeStep;
	  }
	} else {
		resultvector.addAll(groupMembers);
	}
	_log.info("Returning from getAllMembersOfActiveDirectoryGroup.");
	return resultvector;

}
	
/**
 * Same walk as the four-argument version, with mercGroupName, a complete parenthesised filter,
 * ANDed into the top-level search and passed down to the recursion. A null or empty mercGroupName
 * gives the same top-level filters as that version.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
protected static Vector<TDSGroup> getAllParentGroupsOfUser(LdapContext adminCtx, TDSPartition tdsPartition, String userDN, boolean bCorporateMode, String mercGroupName) throws NamingException {
	
	NamingEnumeration ne = null;
	SearchResult sr = null;
	Object oDirObj = null;
	Vector<TDSGroup> vec_group = new Vector<TDSGroup>();
	
	/* Get the primary search base */
	String strPrimarySearchBaseValue ="";
	try {
		strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
	} catch (NamingException nEx) {
		_log.info("No primary search bases");
	}

	/* Create the search controls */
	SearchControls scs = new SearchControls(
													SearchControls.SUBTREE_SCOPE,
													0L,    //no count limit
													0,     //no time limit
													null,  //all attributes
													true,  //return objects
													false  //deref links
												);
	
	/* Search for the groups having the user as a member, restricted by the given group filter */
	String strFilterString = "";
	int numberOfRecursion =0;
	if(bCorporateMode){
		if (mercGroupName != null && !(mercGroupName.equals(""))) {
			// Example: mercGroupName "(cn=eng)" with userDN "cn=u,dc=x" gives (&
			// (cn=eng)(objectclass=group)(member=cn=u,dc=x)(!(tdsCorporateDN=*))).
			strFilterString = "(& "+mercGroupName+"(objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*)))";
		} else {
			strFilterString = "(& (objectclass=group)(member="+userDN+")(!(tdsCorporateDN=*)))";
		}
		numberOfRecursion = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_ADS_LDAP","0"));
	}else{
		StringBuffer sb = new StringBuffer();
		if (mercGroupName != null && !(mercGroupName.equals(""))) {
			sb.append("(& "+mercGroupName+" ");
		}
		sb.append("(|(member="+userDN+")(uniqueMember="+userDN+"))");
		if (mercGroupName != null && !(mercGroupName.equals(""))) {
			sb.append(")");
		}
		strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sb.toString(),true,bCorporateMode);
		numberOfRecursion = Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));
	}

	try {			
								
		if(strPrimarySearchBaseValue != "") {
			ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
		}
		
		while((ne != null)  && (ne.hasMore())) {
			sr = (SearchResult)ne.next();
			oDirObj = sr.getObject();
					
			TDSGroup newGrp = (TDSGroup)oDirObj;
			boolean isPresent = false;

			Iterator iterator = vec_group.iterator();			
			
			while(iterator.hasNext()){
				TDSGroup savedGroup = (TDSGroup) iterator.next();
				if(savedGroup.getDN().equalsIgnoreCase(newGrp.getDN())){
					isPresent = true;
					break;
				}										
			}//while
			
			if(!isPresent)
				vec_group.add(newGrp);
			
			// The recursion receives mercGroupName, so ancestor groups must match it as well.
			TDSManagerHelper.recurseGroupSearch(adminCtx,newGrp,vec_group,tdsPartition,0,numberOfRecursion,bCorporateMode, mercGroupName);
		}//while
	} catch (PartialResultException aNamingException) {
		//naming exception. Just log ..
		_log.info("Partial result exception occured : "+aNamingException.getMessage());
	} catch (NamingException nEx) {
		_log.info("Naming exception occured : "+nEx.getMessage());
	}
	
	return vec_group;
}

/**
 * Same as the seven-argument recursion, except that a non-null mercGroup is ANDed into both filter
 * forms; unlike the caller, an empty string counts as present here.
 */
static int recurseGroupSearch(LdapContext adminCtx, TDSGroup grp, Vector<TDSGroup> allGrpVector,
														TDSPartition tdsPartition,int recursionCount, 
														int recursionlevel,boolean bCorporateMode, String mercGroup){

	if((grp!=null) && (allGrpVector!=null)){
		
		int recCount = recursionCount;
		_log.info("REC LEVEL AND REC COUNT "+recursionlevel+"-"+recCount);
		
		if(recCount<recursionlevel){
			
			//increment the recursion count for next iteration
			recCount++;

			NamingEnumeration u_ne=null;
			SearchResult u_sr = null;
			Object oDirObj = null;		

			/* Get the primary search base */
			String strPrimarySearchBaseValue ="";
			try {
				strPrimarySearchBaseValue = tdsPartition.getAttrIdVal("tdsPrimarySearchBaseSuffix");
			} catch (NamingException nEx) {
				_log.info("No primary search bases");
			}

			/* Create the search controls */
			SearchControls scs = new SearchControls(
															SearchControls.SUBTREE_SCOPE,
															0L,    //no count limit
															0,     //no time limit
															null,  //all attributes
															true,  //return objects
															false  //deref links
														);

			StringBuffer sb = new StringBuffer();
			// Example: mercGroup "(cn=eng)" with group DN g gives (&(cn=eng)
			// (|(member=g)(uniqueMember=g))) before the object class wrapping.
			if (mercGroup != null) {
				sb.append("(&"+mercGroup+" ");
			}
			sb.append("(").append("|");
						  sb.append("(").append("member=").append(grp.getDN()).append(")");
						  sb.append("(").append("uniqueMember=").append(grp.getDN()).append(")");
			sb.append(")");
			if (mercGroup != null) {
				sb.append(")");
			}

			String strFilterString ="";
			if(bCorporateMode) {
				if (mercGroup != null) {
					strFilterString = "(&"+mercGroup+"(objectclass=group)(member="+grp.getDN()+")(!(tdsCorporateDN=*)))";
				} else {
					strFilterString = "(& (objectclass=group)(member="+grp.getDN()+")(!(tdsCorporateDN=*)))";
				}
			}else{
				strFilterString = TDSManagerHelper.getUpdatedGroupSearchFilter(sb.toString(),true,bCorporateMode);
			}

			try {			

				if(strPrimarySearchBaseValue != "") {
					u_ne = adminCtx.search(strPrimarySearchBaseValue, strFilterString, scs);
				}
				while((u_ne.hasMore())) {
					u_sr = (SearchResult)u_ne.next();
					oDirObj = u_sr.getObject();
					TDSGroup newGrp = (TDSGroup)oDirObj;
					
					boolean isPresent = false;

					Iterator iterator = allGrpVector.iterator();			
																										
					while(iterator.hasNext()){
						TDSGroup savedGroup = (TDSGroup) iterator.next();
						
						if(savedGroup.getDN().equalsIgnoreCase(newGrp.getDN())){
							isPresent = true;																
							break;
						}										
					}//while						

					if(!isPresent){
						allGrpVector.add(newGrp);
						//the recursion count returned by the nested search is carried on
						recCount = recurseGroupSearch(adminCtx,newGrp,allGrpVector,tdsPartition,recCount,recursionlevel,bCorporateMode, mercGroup);

						if(recCount>recursionlevel)
							return recCount;
					}

				}//while

			} catch (NamingException nEx) {

				_log.info("NAMING EXCEPTION :"+nEx.getMessage());
			}

		}//add the if
		return recCount;
	}else{
		return -1;
	}
}

/**
 * This returns true if user is member of the meta defined group
 * Else it will return false
 */
private static boolean isUserMemberOfMetaGroup(String userDN, TDSPartition partition, LdapContext cctx) throws NamingException {
	// Uses the members for search base type 0. A NamingException from getMembersOfMetaGroup,
	// missing meta configuration included, propagates to the caller.
	boolean bReturnFlag = false;
	_log.info("Entered userMemberOfMetaGroup");
	Enumeration<String> memberList = getMembersOfMetaGroup(cctx, partition, (short) 0).elements();
	while (memberList.hasMoreElements()) {
		// Every space is deleted from both DNs before a case-insensitive comparison, so "cn=a b,
		// ou=x" matches "CN=ab,OU=X".
		String member = (String) memberList.nextElement();
		/*
		 * Spaces are removed from both DNs before comparing
		 */
		if (member.replace(" ", "").compareToIgnoreCase(userDN.replace(" ", "")) == 0) {
			bReturnFlag = true;
			break;
		}		
	}
	
	_log.info("Returning "+bReturnFlag+" from userMemberOfMetaGroup");
	return bReturnFlag;
}

// Get substring of sub-class from error message
public static String authExceptionSubClass(String msg) {

	String reason = null;
	if (msg != null && !msg.isEmpty()) 
	{
		try {
			 // Takes the three characters that begin five positions after the first "data", which
			 // skips "data" and one separator: "... data 773, v..." gives "773". A message too
			 // short for that span raises StringIndexOutOfBoundsException, which is logged, and
			 // null is returned; a null or empty message also gives null.
			 reason = msg.substring(msg.indexOf("data")+5, (msg.indexOf("data")+5)+3);
		} catch (IndexOutOfBoundsException e) {
			_log.info(e.getMessage());
		} catch (NumberFormatException e) {
			_log.info(e.getMessage());
		}
	} 
	
	return reason;
}	
}
