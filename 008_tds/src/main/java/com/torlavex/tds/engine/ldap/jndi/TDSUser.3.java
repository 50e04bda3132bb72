package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSDirectoryAdminRole;
import com.torlavex.tds.engine.ldap.jndi.tdsrole.TDSRole;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

public class TDSUser extends TDSObject implements TDSDirObject {

	private String uid = null;
	private boolean _conflict = false;
	private TDSUser _conflictTDSUser = null;
	private Vector<TDSUser> _conflictTDSUserVector = null;
	private Vector<String> _conflictAttributesVector = null;

	public void setConflictStatus(boolean status){
		_conflict = status;
	}

	public boolean getConflictStatus(){
		return _conflict;
	}

	public void setConflictObject(TDSUser conflictUser){
		// Stored only while the conflict flag is set; otherwise the field is cleared. Callers must
		// call setConflictStatus first, as updateConflictVectors does.
		if(_conflict)
			_conflictTDSUser = conflictUser;
		else
			_conflictTDSUser = null;
	}

	public TDSUser getConflictObject(){
		return _conflictTDSUser;
	}

	public void setConflictObjectVector(Vector<TDSUser> conflictUsers){
		if(_conflict)
		    _conflictTDSUserVector = conflictUsers;
		else
			_conflictTDSUserVector = null;
	}

	public Vector<TDSUser> getConflictObjectVector(){
		// Created lazily, so this getter never returns null, even after a setter has cleared the
		// field.
		if(_conflictTDSUserVector == null)
			_conflictTDSUserVector = new Vector<TDSUser>();
		return _conflictTDSUserVector;
	}

	public void setConflictAttributesVector(Vector<String> attributes){
		if(_conflict)
			_conflictAttributesVector = attributes;
		else
			_conflictAttributesVector = null;	
	}

	public Vector<String> getConflictAttributesVector(){
		if(_conflictAttributesVector == null)
			_conflictAttributesVector = new Vector<String>();
		return _conflictAttributesVector;
	}

	/**
	 * Both branches add to the vectors returned by the getters and never remove attribute names,
	 * so conflicts found in earlier calls carry over. uid, cn and sn must be non-null on both
	 * users, since they are compared without null checks.
	 */
	public void updateConflictVectors(TDSUser user) throws NamingException{
		/**
		 * Compares this user's attributes with the given user's attributes.
		 * A matching uid always marks a conflict; otherwise a conflict is marked
		 * when any of the other compared attributes match.
		 */
		try{
			String conflict_dn = null;
			String user_uid = null;
			Vector<TDSUser> tdsUserVector = null;
			
			tdsUserVector = getConflictObjectVector();

			Vector<String> conflictAttributesVector = null;
			conflictAttributesVector = getConflictAttributesVector();
			
			String uid1 = getAttrIdVal("uid");		
			String cn1 = getAttrIdVal("cn");
			String sn1 = getAttrIdVal("sn");		
			String email1 = getAttrIdVal("mail");
			String phone1 = getAttrIdVal("telephoneNumber");
			String tdsSyUser1 = getAttrIdVal("tdsSYNERGYUserName");
			String tdsOsntUser1 = getAttrIdVal("tdsOSNTUserName");
			
			String uid2 = user.getAttrIdVal("uid");		
			String cn2 = user.getAttrIdVal("cn");
			String sn2 = user.getAttrIdVal("sn");		
			String email2 = user.getAttrIdVal("mail");
			String telephoneNumber2 = user.getAttrIdVal("telephoneNumber");
			String tdsSyUser2 = user.getAttrIdVal("tdsSYNERGYUserName");
			String tdsOsntUser2 = user.getAttrIdVal("tdsOSNTUserName");
			
			// A matching uid alone marks the conflict; the other attributes are only recorded as
			// extra matches.
			if(uid1.equalsIgnoreCase(uid2)){
				if(!contains(tdsUserVector, user)){
					tdsUserVector.add(user);
				}
				setConflictObjectVector(tdsUserVector);
				if(!contains(conflictAttributesVector, "uid")){
					conflictAttributesVector.add("uid");
				}
				
				if(cn1.equalsIgnoreCase(cn2)){
					if(!contains(conflictAttributesVector, "cn")){
						conflictAttributesVector.add("cn");
					}
				}

				if(sn1.equalsIgnoreCase(sn2)){
					if(!contains(conflictAttributesVector, "sn")){
						conflictAttributesVector.add("sn");
					}
				}
				
				// mail, phone and the two tds user names count only when both users have a value;
				// a missing value on either side is never a match.
				if((email1 != null) && (email2 != null)){
					if(email1.equalsIgnoreCase(email2)){
						if(!contains(conflictAttributesVector, "mail")){
							conflictAttributesVector.add("mail");
						}
					}
				}
				
				if((phone1 != null) && (telephoneNumber2 != null)){
					if(phone1.equalsIgnoreCase(telephoneNumber2)){
						if(!contains(conflictAttributesVector, "telephoneNumber")){
							conflictAttributesVector.add("telephoneNumber");
						}
					}
				}
				
				if((tdsSyUser1 != null) && (tdsSyUser2 != null)){
					if(tdsSyUser1.equalsIgnoreCase(tdsSyUser2)){
						if(!contains(conflictAttributesVector, "tdsSYNERGYUserName")){
							conflictAttributesVector.add("tdsSYNERGYUserName");
						}
					}
				}
				
				if((tdsOsntUser1 != null) && (tdsOsntUser2 != null)){
					if(tdsOsntUser1.equalsIgnoreCase(tdsOsntUser2)){
						if(!contains(conflictAttributesVector, "tdsOSNTUserName")){
							conflictAttributesVector.add("tdsOSNTUserName");
						}
					}
				}
				
				// Must come before the next line, or the attributes setter would clear the field
				// instead of storing it.
				setConflictStatus(true);
				setConflictAttributesVector(conflictAttributesVector);
				return;
			}

			else{
				boolean conflict = false;					
				if(cn1.equalsIgnoreCase(cn2)){
					conflict = true;
					if(!contains(conflictAttributesVector, "cn")){
						conflictAttributesVector.add("cn");
					}
				}

				if(sn1.equalsIgnoreCase(sn2)){
					conflict = true;
					if(!contains(conflictAttributesVector, "sn")){
						conflictAttributesVector.add("sn");
					}
				}
				
				if((email1 != null) && (email2 != null)){
					if(email1.equalsIgnoreCase(email2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "mail")){
							conflictAttributesVector.add("mail");
						}
					}
				}

				if((phone1 != null) && (telephoneNumber2 != null)){
					if(phone1.equalsIgnoreCase(telephoneNumber2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "telephoneNumber")){
							conflictAttributesVector.add("telephoneNumber");
						}
					}
				}
				
				if((tdsSyUser1 != null) && (tdsSyUser2 != null)){
					if(tdsSyUser1.equalsIgnoreCase(tdsSyUser2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "tdsSYNERGYUserName")){
							conflictAttributesVector.add("tdsSYNERGYUserName");
						}
					}
				}
				
				if((tdsOsntUser1 != null) && (tdsOsntUser2 != null)){
					if(tdsOsntUser1.equalsIgnoreCase(tdsOsntUser2)){
						conflict = true;
						if(!contains(conflictAttributesVector, "tdsOSNTUserName")){
							conflictAttributesVector.add("tdsOSNTUserName");
						}
					}
				}
				
				// Set before the two setters below so that, when nothing matched, they clear both
				// vectors to null.
				setConflictStatus(conflict);
				if(conflict){
					tdsUserVector = getConflictObjectVector();
					if(!contains(tdsUserVector, user)){
						tdsUserVector.add(user);
					}
				}
				else{
					// Vector.remove uses the element's equals, not the name comparison used by
					// contains.
					tdsUserVector.remove(user);
				}
			
				setConflictObjectVector(tdsUserVector);
				setConflictAttributesVector(conflictAttributesVector);
			}
		
		}
		catch(NamingException e){
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Users are matched by name ignoring case, not by identity. For example, "CN=Bob" and "cn=bob"
	 * count as the same entry.
	 */
	private boolean contains(Vector<TDSUser> vector, TDSUser user){
		boolean bContains = false;
		
		if(vector == null)
			bContains = false;
		else{
			if(vector.size() == 0)
				bContains = false;
			else{
				for(int i=0; i<vector.size(); i++){
					TDSUser objUser = (TDSUser)vector.get(i);
					if(objUser.getName().equalsIgnoreCase(user.getName()))
						return true;
				}
				bContains = false;
			}	
		}
		
		return bContains;
	}
	
	/**
	 * Case-insensitive match, so "Mail" and "mail" are not stored twice.
	 */
	private boolean contains(Vector<String> vector, String val){
		boolean bContains = false;
		
		if(vector == null)
			bContains = false;
		else{
			if(vector.size() == 0)
				bContains = false;
			else{
				for(int i=0; i<vector.size(); i++){
					String strVal = (String)vector.get(i);
					if(strVal.equalsIgnoreCase(val))
						return true;
				}
				bContains = false;
			}	
		}
		
		return bContains;
	}	
	
	/**
	 * With no server, every role is returned. Otherwise only roles whose tdsFullyQualifiedObjectId
	 * equals the server UID, ignoring case, are kept; roles without that attribute are dropped.
	 */
	public Vector<TDSRole> getRoles(LdapContext ctx, TDSApplicationServer server) throws NamingException{
		try{
			Vector<TDSRole> roleVector = new Vector<TDSRole>();
			Vector<TDSRole> roleList = new Vector<TDSRole>();
			roleList = getRoles(ctx);
			if(server == null)
				return roleList;
			else{
				String uid = server.getUID();
				for(TDSRole role : roleList){
					if(role.getAttrIdVal("tdsFullyQualifiedObjectId") != null && role.getAttrIdVal("tdsFullyQualifiedObjectId").equalsIgnoreCase(uid))
						roleVector.add(role);
				}
				return roleVector;
			}
		}
		catch(NamingException e){
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}
	
	private Vector<TDSRole> getRolesInCorpMode(LdapContext ctx, TDSApplicationServer server) throws NamingException{
		try{
			Vector<TDSRole> roleVector = new Vector<TDSRole>();
			Vector<TDSRole> roleList = new Vector<TDSRole>();
			TDSUser objTDSUser = getExtendedUserObject(ctx);
			// Returns null, not an empty vector, when there is no extended user object.
			if(objTDSUser == null)
				return null;
			roleList = objTDSUser.getRoles(ctx);
			if(server == null)
				return roleList;
			else{
				String uid = server.getUID();
				for(TDSRole role : roleList){
					if(role.getAttrIdVal("tdsFullyQualifiedObjectId") != null && role.getAttrIdVal("tdsFullyQualifiedObjectId").compareToIgnoreCase(uid) == 0)
						roleVector.add(role);
				}
				return roleVector;
			}
		}
		catch(NamingException e){
			throw e;
		}
		catch(Exception e){
			throw e;
		}
	}

	public void setRole(LdapContext ctx, TDSRole role) throws NamingException, TDSException{
	
		try{
			String str = "";
			Vector<TDSUser> v = null;
			if(role == null)
				throw new TDSException("Invalid role");
			String roleDN = role.getDN();
			// Non-local user outside the local operation mode
			if(TDSManager.getInstance().getOperationMode(ctx) != 0 && !isLocal()){
				if(role.isAdministratorRole()){
					throw new TDSException("Corporate user cannot be assigned the Directory Administrator role in Corporate mode.");	
				}
				else if(role.isInactiveRole()){
					throw new TDSException("Corporate user cannot be assigned the Inactive User role in Corporate mode.");
				}
			}
			else{
				// The administrator and inactive roles exclude each other for the same user.
				if(role.isAdministratorRole()){
					if(isInactiveUser(ctx))
						throw new TDSException("Disabled user cannot be assigned the Directory Administrator role.");
				}
				else if(role.isInactiveRole()){
					if(isAdministrator(ctx))
						throw new TDSException("Directory Administrator cannot be made inactive.");
				}	
			}
			
			// Directory admin roles are delegated to the role itself; all others get this user's
			// DN added to their member attribute.
			if(!(role instanceof TDSDirectoryAdminRole)){
				ModificationItem[] modItemsArray = new ModificationItem[1];
				modItemsArray[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", getDN()));
				ctx.modifyAttributes(roleDN, modItemsArray);
			
				// Switch the user state off once the user holds the inactive role
				if(role.isInactiveRole() && (isInactiveUser(ctx))){
					modItemsArray = new ModificationItem[1];
					modItemsArray[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("tdsUserState", "OFF"));
					ctx.modifyAttributes(getDN(), modItemsArray);				
				}
			}
			else{
				v = new Vector<TDSUser>();
				v.add(this);
				role.assignRoleToUsers(ctx, v);
			}
		}
		catch(NamingException e){
			_log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
			throw e;
		}
		catch(TDSException te){
			_log.log(Level.SEVERE, te.getMessage());
			_log.info(te.getMessage());
			throw te;
		}
		catch(Exception e){
			throw e;
		}
	
	}

	public void setRole(LdapContext ctx, String roleName) throws NamingException, TDSException{
				
		try{	   
		    // A null or empty name fails here, before any lookup.
		    if(roleName == null || roleName.equals(""))
		        throw new NamingException("Invalid role");
		    Object obj=null;
		    obj = ctx.lookup(roleName);
		    // A null lookup result assigns nothing and raises no error. Any other object must be a
		    // TDSRole, or the cast fails.
		    if(obj != null){
		        TDSRole role = (TDSRole)obj;
		        setRole(ctx, role);
		    }
		}
		catch(NamingException e){
			_log.log(Level.SEVERE, "Error in assigning a role to the user.", e.getMessage());
			throw e;
		}
		catch(TDSException te){
			_log.log(Level.SEVERE, te.getMessage());
			_log.info(te.getMessage());
			throw te;
		}
		catch(Exception e){
			throw e;
		}

	}

	private void setRoleToCorpUser(LdapContext ctx, TDSRole role) throws NamingException, TDSException{
		try{
			TDSUser extendedUser = null;
			ModificationItem[] modItemsArray = null;

			modItemsArray = new ModificationItem[1];

			String roleDN = role.getDN();
	
			extendedUser = getExtendedUserObject(ctx);
			// The extended user only has to exist. The member value added below is this user's DN,
			// not the extended user's.
			if(extendedUser == null)
		         throw new NamingException("Invalid Corporate user object");
	
			if(role.isAdministratorRole())
				throw new TDSException("Corporate user cannot be assigned the Directory Administrator role in Corporate mode.");
			else if(role.isInactiveRole())
				throw new TDSException("Corporate user cannot be assigned the Inactive User role in Corporate mode.");
				
			if(!(role instanceof TDSDirectoryAdminRole)){
				modItemsArray[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", getDN()));
				ctx.modifyAttributes(roleDN, modItemsArray);
			}	
		}
		catch(Exception e){
			throw e;
		}
			
	}
}
