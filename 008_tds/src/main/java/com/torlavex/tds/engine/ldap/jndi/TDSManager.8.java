package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSException;
import com.torlavex.tds.common.TDSProperties;
import com.torlavex.tds.common.TDSUtil;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

/**
 * @summary
 *          This class talks to the LDAP server and is responsible 
 *          for many simple LDAP operations. It encapsulates the underlying 
 *          JNDI API that is used to operate on LDAP. In addition, it also performs some TDS specific 
 *          operations.
 * 
 */

@SuppressWarnings({"unused", "unchecked"})
public class TDSManager extends TDSObject implements TLSClientInterface
{

	private LdapContext _masterTier1Context = null;
	
	public Vector<TDSGroup> getAllParentGroupsOfUser(TDSUser userObj, String filterStr, LdapContext ctx) throws NamingException
	{
		// Without a filter the unfiltered lookup is used
		if(filterStr == null || filterStr.equals(""))
		{
			return getAllParentGroupsOfUser(userObj, ctx);
		}
		
		TDSConfigurationSettings settings = getConfigSettings(ctx);
		Vector<TDSGroup> parentGrps = null;
		
		_nestedGroupCount = 0;
		
		if(settings.isCorporateMode())
		{
			TDSPartition partition = TDSManagerHelper.partitionExists(ctx);
			LdapContext tempCtx = getConnectionPooledContext(_masterTier1Context);
			
			if(tempCtx != null)
			{
				boolean adLDSServer = TDSUtil.isActiveDirectoryServer(tempCtx);
				parentGrps = TDSManagerHelper.getAllParentGroupsOfUser(tempCtx, partition,
						TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())), adLDSServer, filterStr);
				tempCtx.close();
			}
		}
		
		SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0L,0,null,true,false);
		
		if(parentGrps == null)
			parentGrps = new Vector<TDSGroup>();
		
		if(isApacheDirectoryServer() && userObj.getName().contains(","))
		{
			for(TDSGroup grp : getAllGroups(userObj, filterStr, ctx))
			{
				boolean isPresent = false;
				Iterator<TDSGroup> iterator = parentGrps.iterator();
				while(iterator.hasNext())
				{
					Object temp = iterator.next();
					if(temp instanceof TDSGroup && ((TDSGroup)temp).getDN().equalsIgnoreCase(grp.getDN()))
					{
						isPresent = true;
						break;
					}
				}
				
				if(!isPresent)
				{
					parentGrps.add(grp);
				}
				recurseGroupSearch(ctx,grp,parentGrps,0,filterStr);
			}
		}
		else
		{
			try {
				String filter = "(&" + filterStr + "(" + "uniquemember="
						+ TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())) + "))";
				
				NamingEnumeration tempNamEnum = ctx.search("dc=torlavex,dc=com",filter,cons);
				
				while(tempNamEnum != null && tempNamEnum.hasMore())
				{
					SearchResult result = (SearchResult)tempNamEnum.next();
					if(result.getObject() instanceof TDSGroup)
					{				
						TDSGroup tempGrp = (TDSGroup)result.getObject();
						boolean isPresent = false;
						Iterator<TDSGroup> iterator = parentGrps.iterator();
						while(iterator.hasNext())
						{
							TDSGroup temp = iterator.next();
							if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
							{
								isPresent = true;
								break;
							}
						}
						
						if(!isPresent)
						{
							parentGrps.add(tempGrp);
						}
						recurseGroupSearch(ctx,tempGrp,parentGrps,0,filterStr);
					}
				}
			}
			catch (PartialResultException e) {
				_log.info("Partial result exception occured : "	+ e.getMessage());
			}
			catch (NamingException e) {
				_log.info("Naming exception occured : " + e.getMessage());
			}
		}
		
		return parentGrps;

	}
	
	private Vector<TDSGroup> getAllGroups(TDSUser userObj, String filterStr, LdapContext ctx)
	{
		Vector<TDSGroup> groupsOfUser = new Vector<TDSGroup>(); 		
		String filter = null;	
		
			try {				
				if(filterStr != null)
					filter = "(&" + filterStr + " (objectclass=torlavexGroup)(cn=*))";
				else
					filter = "(&(objectclass=telelogicGroup)(cn=*))";
				
				SearchControls cons = new SearchControls();
				cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
				cons.setReturningObjFlag(true);
				cons.setCountLimit(0);
				
				
				Vector<String> searchBases = getTDSGroupSearchBase(ctx);
				
				NamingEnumeration results = ctx.search(searchBases.get(0),filter,cons);

				Vector<TDSGroup> allGrps = new Vector<TDSGroup>(); 		
				
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					
					TDSGroup grp = (TDSGroup) result.getObject();	
					
					allGrps.add(grp);
				}
				
				for(TDSGroup group : allGrps)
				{
					Vector<String> uniqueMembers  = group.getAttrIdVals("uniquemember");
					for(String member : uniqueMembers)
					{
						if(member.equalsIgnoreCase(userObj.getDN()))
						{
							groupsOfUser.add(group);
							break;
						}					
					}
					
				}
			} catch (PartialResultException e) {
				_log.info("Partial result exception occured : " + e.getMessage());
			} catch (NamingException e) {
				_log.log(Level.SEVERE, "Error in getting all the groups.", e.getMessage());
			}catch(TDSException e){
				_log.log(Level.SEVERE, "Error in getting all the groups.", e.getMessage());
			}

		return groupsOfUser;
	}
	
	int recurseGroupSearch(LdapContext ctx,TDSGroup grp,Vector<TDSGroup> parentGrps,int count)
	{		
		if(grp == null || parentGrps == null)
			return -1;
		
		int maxCount=Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));

		if(count < maxCount)
		{
			count++;
			
			try {
				SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0,0,null,true,false);					
				NamingEnumeration results = ctx.search("dc=torlavex,dc=com","(|(uniquemember="+grp.getDN()+")(member="+grp.getDN()+"))",cons);	
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					TDSGroup tempGrp = (TDSGroup)result.getObject();
					boolean isPresent = false;
					Iterator<TDSGroup> iterator =parentGrps.iterator();
					while(iterator.hasNext())
					{
						TDSGroup temp = iterator.next();
						if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
						{
							isPresent = true;
							break;	
						}
					}		
				
					if(!isPresent)
					{
						parentGrps.add(tempGrp);
						count = recurseGroupSearch(ctx,tempGrp,parentGrps,count);
						if(count > maxCount)
						{
							break;					
						}							
					}
				}
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION :"+e.getMessage());
			}
		}
		return count;
	}
	
	int recurseGroupSearch(LdapContext ctx,TDSGroup grp,Vector<TDSGroup> parentGrps,int count, String filterStr)
	{		
		if(grp == null || parentGrps == null)
			return -1;
		
		int maxCount=Integer.parseInt(TDSProperties.getProperty("TDS_CORPORATE_NESTEDGROUP_RECURSION_FOR_OTHERS","5"));

		if(count < maxCount)
		{
			count++;
			
			try {
				SearchControls cons = new SearchControls(SearchControls.SUBTREE_SCOPE,0,0,null,true,false);					
				String filter = null;
				if(filterStr!=null)
					filter = "(& "+filterStr+" (uniquemember="+grp.getDN()+"))";
				else
					filter = "uniquemember="+grp.getDN();
				NamingEnumeration results = ctx.search("dc=torlavex,dc=com",filter,cons);	
				while(results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					TDSGroup tempGrp = (TDSGroup)result.getObject();
					boolean isPresent = false;
					Iterator<TDSGroup> iterator =parentGrps.iterator();
					while(iterator.hasNext())
					{
						TDSGroup temp = iterator.next();
						if(temp.getDN().equalsIgnoreCase(tempGrp.getDN()))
						{
							isPresent = true;
							break;	
						}
					}		
				
					if(!isPresent)
					{
						parentGrps.add(tempGrp);
						count = recurseGroupSearch(ctx,tempGrp,parentGrps,count,filterStr);
						if(count > maxCount)
						{
							break;					
						}							
					}
				}
			} catch (NamingException e) {
				_log.info("NAMING EXCEPTION :"+e.getMessage());
			}
		}
		return count;
	}
	
	public TDSNamingEnumeration getGroupsOfUser(TDSUser userObj, String groupName, LdapContext ctx) throws NamingException
	{
		
		NamingEnumeration groupResults = null;
		NamingEnumeration namEnum = null;
		SearchControls constraints = null;


		TDSConfigurationSettings settings = getConfigSettings(ctx);
		
		Vector<SearchResult> results = new Vector<SearchResult>();
		TDSNamingEnumeration retEnum = new TDSNamingEnumeration(results);
		
		if(settings.isCorporateMode())
		{
			TDSPartition partition = TDSManagerHelper.partitionExists(ctx);
			LdapContext tempCtx = getConnectionPooledContext(_masterTier1Context);
			
			if(tempCtx != null)
			{
				groupResults = TDSManagerHelper.getGroupsOfUsers(tempCtx, partition,
						TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())), groupName);
				tempCtx.close();
			}
		}
		
		if(groupResults != null)
		{
			if(groupResults.hasMore())
			{
				retEnum.append(groupResults);
			}							
		}
		
		StringBuffer strbuf = null;
		
		constraints = new SearchControls(SearchControls.SUBTREE_SCOPE,0L,0, null, true,false);
		if(groupName == null)
		{
			strbuf = new StringBuffer("(|(uniquemember");		
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append(")");
			strbuf.append("(");
			strbuf.append("member");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append("))");				
		}
		else
		{
			strbuf = new StringBuffer("(&(|(uniquemember");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append(")");
			strbuf.append("(member");
			strbuf.append("=");
			strbuf.append(TDSUtil.haveSpecialCharacters(new LdapName(userObj.getDN())));
			strbuf.append("))");
			strbuf.append("(cn");
			strbuf.append("=");
			strbuf.append(escapeFilterValue(groupName));
			strbuf.append("))");
		}
		
		namEnum = ctx.search("dc=torlavex,dc=com",strbuf.toString(),constraints);
		if(namEnum != null && namEnum.hasMore())
		{
			retEnum.append(namEnum);
		}
		
		return retEnum;
	}
	
	private static String escapeFilterValue(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	public javax.naming.ldap.LdapContext getLegacyTDSContext(String ldapHost, int ldapPort, String adminDN, String password, String factoryName,boolean isUseTLS) throws javax.naming.NamingException, TDSException
	{		
		
        Properties props = new Properties();
        props.put("java.naming.factory.object", factoryName); 
        return getLegacyTDSContext(ldapHost, ldapPort, adminDN, password, props,isUseTLS);
        
           
    }	
	
	
	public javax.naming.ldap.LdapContext getLegacyTDSContext(String ldapHost, 
	        int ldapPort, 
	        String adminDN, 
	        String password,
	        Properties props,
	        boolean isUseTLS
	        ) throws javax.naming.NamingException, TDSException
	{		
		_log.info("Enter...");
		javax.naming.ldap.LdapContext  ldapContext = null;		
		Properties env = (Properties) props.clone();
		
		StringBuffer sbuf = new StringBuffer();
		try
        {
		String newAdminDN = new StringBuffer(adminDN).toString();
		_log.info("Admin DN is: " + newAdminDN);
		_log.info("HostName  <:"+ldapHost +":>"+" Port <:"+ldapPort+":>" );
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		
		sbuf.append("ldap://").append(ldapHost).append(":").append(ldapPort);

		_log.info("URL: " + sbuf.toString());
		env.put("java.naming.provider.url", sbuf.toString());
		
		if (isUseTLS) {
			env.put(Context.SECURITY_PROTOCOL,"TLSv1.2");			
			env.put("java.naming.ldap.factory.socket",
					"com.torlavex.tds.engine.ldap.jndi.net.ssl.TDSSSLSocketFactory");
			_log.info("Enabling TLS1.2 protocol for LDAPContext...");
		}
		
		if(isApacheDirectoryServer())
		{	
			env.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
		}	

		env.put("java.naming.security.principal", newAdminDN);
		env.put("java.naming.security.credentials", password);
		
		// Setting connection timeout only for non tls connections.
		if (false == isUseTLS) {
		    env.put("com.sun.jndi.ldap.connect.timeout", "2000");			
		}
		env.put("com.sun.jndi.ldap.read.timeout", "2000");
		ldapContext = new javax.naming.ldap.InitialLdapContext(env, null);
		_log.info("Legacy LdapContext Created...");
				
			ldapContext.reconnect(null);
			_log.info("Legacy LdapContext Reconnect Succeeded...");
			_log.info("Looking up version information");
			
		
		Attributes attrs = ldapContext.getAttributes("cn=version number,dc=torlavex,dc=com"); 		
		
		if( (attrs != null) && (attrs.size() != 0) )
		{			
			Attribute ldapDSVersion = null;
			
			if(attrs.get("torlavexVersion") != null)
				ldapDSVersion = attrs.get("torlavexVersion"); 
			else
				ldapDSVersion = attrs.get("tdsVersion");
			
			
			String dirServerVersion = ""; 		

			if(ldapDSVersion != null ) 
			{	
				dirServerVersion = ldapDSVersion.get().toString();			
			}
			else
				throw new TDSException("Invalid Directory Server Version.");
			
			if (dirServerVersion.compareTo("4.2.0.0") < 0) {
				
				// Versions 3.0.0.0 and 1 are accepted as well.
				if(!dirServerVersion.equalsIgnoreCase("3.0.0.0") && !dirServerVersion.equalsIgnoreCase("1"))
					throw new TDSException("Invalid Directory Server Version.Only 4.2.0.0 and 3.0.0.0 are supported");
			}
			
			if (dirServerVersion.compareTo("4.3.0.0") >= 0) {
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.TDSDirObjectFactory");			
			} else if (dirServerVersion.compareTo("4.2.0.0") >= 0){				
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.legacy.TDSSUNONEDirObjectFactory");
			}else{			
				env.setProperty("java.naming.factory.object", "com.torlavex.tds.engine.ldap.jndi.legacy.TDSLegacyDirObjectFactory");
			}
			
			//Now create a context with DirObjectFactory properly set.
			ldapContext = new javax.naming.ldap.InitialLdapContext(env, null);
			ldapContext.reconnect(null);
		}
    
        }
		catch (NamingException e) {
			_log.log(Level.SEVERE,"LDAP Context Initialization Error!", e.getMessage());
			throw e;
		}
        
		finally
		{
		
			env = null;
			sbuf = null;
		}
		return ldapContext;
	}	
	
	protected static int _nestedGroupCount = 0;
	
}
