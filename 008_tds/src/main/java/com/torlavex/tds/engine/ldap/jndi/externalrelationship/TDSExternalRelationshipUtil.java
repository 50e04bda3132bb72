/*
 * Builds LDAP search filter strings for external relationships and runs a few helper lookups: the
 * instance id, an application-server search and repository-id extraction from object URNs. Filters
 * cover the object class, external object URNs, repository id and context pairs, and end-id pairs.
 * Every method is static and wraps its body in a try/finally that reports entry and exit to the
 * logging aspect, using a join point built once in the static initializer. Methods that can fail
 * also hand exceptions to the exception-handling aspect before rethrowing them. Values from the
 * object URN, repository, context and end-id methods go through escapeFilterValue before entering
 * a filter, while constructSearchFilter inserts its object class and query as given.
 */
package com.torlavex.tds.engine.ldap.jndi.externalrelationship;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;
import com.torlavex.tds.common.CurrentLocaleProperties;
import com.torlavex.tds.common.TDSExternalRelationshipException;
import com.torlavex.tds.engine.ldap.jndi.TDSConfigurationSettings;
import com.torlavex.tds.engine.ldap.jndi.TDSNamingEnumeration;
import com.torlavex.tds.engine.ldap.jndi.TDSObject;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSAppRegistryManager;
import com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSExternalRelationshipUtil extends TDSObject
{
	public final static String SCCS_ID = "@(#) %full_filespec:TDSExternalRelationshipUtil.java!10:java:1 %";

	/**
	 * constructs LDAP query
	 * 
	 * @param objClass object class
	 * @param query extra query
	 * @return LDAP query
	 */
	protected static String constructSearchFilter(String objClass, String query)
	{
		try
		{
			// Entry is reported before the body runs; the matching exit call sits in finally, so
			// it runs whether the method returns or throws.
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(constructSearchFilterJoinPoint);
			// A null query is treated as empty, which leaves only the object-class term and no AND
			// wrapper.
			if(null == query) query = "";
			StringBuffer sb = new StringBuffer("");

			// Finally construct the overall search filter
			if(query.length() != 0) 
			{
				// Example: objClass "person" with query "cn=x" gives
				// "(&(objectclass=person)(cn=x))", and an empty query gives
				// "(objectclass=person)". Neither argument is escaped, so the query may carry its
				// own filter syntax.
				sb.append("(");
				sb.append("&");
			}

			//Now add object class first
			sb.append("(");
			sb.append("objectclass");
			sb.append("=");
			sb.append(objClass);
			sb.append(")");

			if(query.length() != 0) 
			{
				//Now add search criteria
				sb.append("(");
				sb.append(query);
				sb.append(")");

				//filter closing bracket
				sb.append(")");
			}

			// The finished filter is logged before it is returned.
			_log.info(sb.toString());
			return sb.toString();
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(constructSearchFilterJoinPoint);
		}
	}

	/**
	 * Retrieves TDS instance id stored in LDAP
	 * @param context LDAP connection
	 * @return RDS instance id
	 * @throws NamingException if any error occurs in ldap operations
	 */
	protected static String getTDSInstanceId(LdapContext context) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getTDSInstanceIdJoinPoint);
			TDSConfigurationSettings configData = null;
			String tdsInstanceId = null;
			try
			{
				try
				{
					//Get the RDS instance id
					configData = (TDSConfigurationSettings)context.lookup("cn" + "=" + "tdsConfigurationSettings" + ","
							+ "dc=torlavex,dc=com");
					// The lookup uses a fixed configuration entry name, and the cast throws
					// ClassCastException if the bound object is another type. A null lookup result
					// makes the method return null.
					if(configData != null)
					{
						// The attribute value is cast to String, so a non-string value throws
						// ClassCastException rather than being converted.
						tdsInstanceId = (String)configData.getAttrIdVal("tdsInstanceId");
						_log.info("RDS Instance Id: " + tdsInstanceId);
					}
				}
				catch( Exception e )
				{
					// The inner handler sees every exception from the lookup. A NamingException
					// then also reaches the outer handler, so it is passed to both aspect methods
					// before leaving.
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					throw e;
				}
			}
			catch( NamingException e )
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
			return tdsInstanceId;
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getTDSInstanceIdJoinPoint);
		}
	}

	/**
	 * Function to compare two strings for equality
	 * @param strA
	 * @param strB
	 * @return result of comparison
	 */
	protected static boolean areEqual(String strA, String strB)
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(areEqualJoinPoint);
			// Equality ignores case, two nulls count as equal, and null against non-null is
			// unequal. For example, "Repo" and "REPO" give true, and null with "" gives false.
			boolean isEqual = false;
			//if both are null then they are equal
			if((strA == null) & (strB == null) )
			{
				isEqual = true;
			}
			else
			{
				if((strA != null) && (strB != null))
				{
					if(strA.equalsIgnoreCase(strB))
					{
						isEqual = true;
					}
				}
			}
			return isEqual;
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(areEqualJoinPoint);
		}
	}

	/**
	 * Parses the external object urn and extracts repository Id
	 * @param ObjectURN
	 * @return repository Id
	 * @throws TDSExternalRelationshipException if err occurs in extracting repository id
	 */
        public static String getRepositoryIdFromObjectUrn(String ObjectURN) throws TDSExternalRelationshipException
        {		
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(getRepositoryIdFromObjectUrnJoinPoint);
			try
			{
				// A null or blank URN returns this empty string instead of throwing, so callers
				// cannot tell it apart from a URN with an empty repository id.
				String retVal = "";

				//Check if Object URN is null
				if ( ( ObjectURN != null ) && ( ! ObjectURN.trim().equals(""))) 
				{
					//Make sure an external Object URN starts with the id "urn:torlavex:"
					if(ObjectURN.startsWith( "urn:torlavex:" ) == false )
					{
						// The prefix check is case-sensitive and runs on the untrimmed value, so "
						// urn:torlavex:a:b" with a leading space is rejected.
						throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_INVALID_OBJECT_URN_FORMAT"));
					}
					try
					{
						int startIndex = "urn:torlavex:".length();
						int endIndex = ObjectURN.indexOf(':',startIndex);
						// Example: urn:torlavex:repo1:obj42 gives repo1. With no colon after the
						// prefix, indexOf returns -1 and substring throws, which the catch below
						// turns into the format exception. urn:torlavex::x gives an empty id.
						retVal = ObjectURN.substring(startIndex, endIndex);

					} catch (StringIndexOutOfBoundsException e)
					{
						// The stack trace is printed, then the index error is replaced by the same
						// localized format exception used for a bad prefix.
						e.printStackTrace();
						throw new TDSExternalRelationshipException(CurrentLocaleProperties.getString("TDS_ER_INVALID_OBJECT_URN_FORMAT"));
					}
				}

				return retVal;
			}
			catch (Exception e)
			{
				// The format exceptions thrown above also pass through this handler before leaving
				// the method.
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
				throw e;
			}
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(getRepositoryIdFromObjectUrnJoinPoint);
		}
	}

	/**
	 * Searches the application registry by fully qualified object id and returns the first match,
	 * or null when there is none; any further matches are ignored. The id is escaped, so "a*b"
	 * matches literally rather than as a wildcard, and the filter is passed without enclosing
	 * parentheses.
	 */
	protected static TDSApplicationServer findApplicationServer(LdapContext ctx,
			String rdsObjectId) throws NamingException
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(findApplicationServerJoinPoint);
			try
			{
				try
				{
					TDSApplicationServer appServer = null;

					//search using fully qualified object Id
					TDSNamingEnumeration searchEnum = TDSAppRegistryManager.getInstance().tdssearch(ctx, "tdsFullyQualifiedObjectId" + "=" + escapeFilterValue(rdsObjectId),
							null, (short) 5);
					if ( searchEnum.hasMore() )
					{
						appServer = (TDSApplicationServer) searchEnum.next();
					}
					return appServer;
				}
				catch (Exception e)
				{
					ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(e);
					// A NamingException from the search reaches this handler and then the outer
					// one, so both aspect methods see it.
					throw e;
				}
			}
			catch (NamingException e)
			{
				ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(e);
				throw e;
			}
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(findApplicationServerJoinPoint);
		}
	}

	/**
	 * Checks if Endrule type is valid
	 * @param endRuleType
	 * @return if endrule type is valid
	 */
        protected static boolean isValidEndRuleType(String endRuleType)
        {
            try
            {
                AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(isValidEndRuleTypeJoinPoint);
                // Only "any", "tool" and "repository" are accepted, in any letter case. Null and
                // every other value give false.
                boolean isValidEndRuleType = false;
                if (endRuleType != null)
                {
                    if (endRuleType.equalsIgnoreCase("any")
                          || endRuleType.equalsIgnoreCase("tool")
                          || endRuleType.equalsIgnoreCase("repository"))
                    {
                        isValidEndRuleType = true;
                    }
                }
                return isValidEndRuleType;
            }
            finally
            {
                AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(isValidEndRuleTypeJoinPoint);
            }
        }

	/**
	 * Constructs an ldap query for searching external Object URN's
	 * @param externalObjectUrns
	 * @return LDAP query
	 */
	protected static String constructObjectURNSearchFilter(Vector<String> externalObjectUrns)
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(constructObjectURNSearchFilterJoinPoint);
			StringBuffer sb = new StringBuffer();
			int numObjs = externalObjectUrns.size();
			// An empty vector returns null before the log line runs, and the finally still reports
			// exit. A null vector throws NullPointerException from size().
			if(numObjs == 0) return null;

			// Each URN becomes one escaped equality term, appended in vector order.
			for(int i=0; i < numObjs; i++)
			{
				sb.append("(");
				sb.append("tdsExternalObjectURN");
				sb.append("=");
				sb.append(escapeFilterValue(externalObjectUrns.get(i)));
				sb.append(")");
			}

			// A single URN comes back as its bare term, e.g. "(tdsExternalObjectURN=u1)". Two URNs
			// are wrapped in an OR: "(|(tdsExternalObjectURN=u1)(tdsExternalObjectURN=u2))".
			if(numObjs > 1) 
			{
				StringBuffer localsb = new StringBuffer();
				localsb.append("(");
				// there more than one Object URN's
				localsb.append( "|" );
				localsb.append(sb);
				localsb.append(")");
				sb = localsb;
			}

			_log.info("Object URN filter "+sb.toString());
			return sb.toString();
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(constructObjectURNSearchFilterJoinPoint);
		}
	}

	/**
	 * Constructs an LDAP query for fetching objects related-to external objects
	 * @param repoId repo ID
	 * @param context context
	 * @return LDAP query
	 */
	protected static String constructRepositoryIdSearchFilter(String repoId, String context)
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(constructRepositoryIdSearchFilterJoinPoint);
			StringBuffer sb = new StringBuffer();
			// Escaping maps null to null, so the null checks below still choose the branch after
			// escaping.
			repoId = escapeFilterValue(repoId);
			context = escapeFilterValue(context);
			// The branch depends on which inputs are null. A null repoId matches context on either
			// end A or end B. A null context matches repoId on either end. With both present, id
			// and context must match together on the same end.
			if ( repoId == null )
			{
				// match on context only
				sb.append("|");
				sb.append("(");
				sb.append("rdsExtObjectAContext");
				sb.append("=");
				sb.append(context);
				sb.append(")");
				sb.append("(");
				sb.append("rdsExtObjectBContext");
				sb.append("=");
				sb.append(context);
				sb.append(")");
			}
			else
			{
                     if ( context == null )
                     {
                        // match on repository id only
                        sb.append("|");
                        sb.append("(");
                        sb.append("rdsExtObjectARepId");
                        sb.append("=");
                        sb.append(repoId);
                        sb.append(")");
                        sb.append("(");
                        sb.append("rdsExtObjectBRepId");
                        sb.append("=");
                        sb.append(repoId);
                        sb.append(")");

                     }
                     else
                     {
                        // match on repository id and context together
                        sb.append("|");
                        sb.append("(");
                        sb.append("&");
                        sb.append("(");
                        sb.append("rdsExtObjectARepId");
                        sb.append("=");
                        sb.append(repoId);
                        sb.append(")");
                        sb.append("(");
                        sb.append("rdsExtObjectAContext");
                        sb.append("=");
                        sb.append(context);
                        sb.append(")");
                        sb.append(")");
                        sb.append("(");
                        sb.append("&");
                        sb.append("(");
                        sb.append("rdsExtObjectBRepId");
                        sb.append("=");
                        sb.append(repoId);
                        sb.append(")");
                        sb.append("(");
                        sb.append("rdsExtObjectBContext");
                        sb.append("=");
                        sb.append(context);
                        sb.append(")");
                        sb.append(")");
                     }

			}
			// Example: repoId "r" and context "c" give
			// "|(&(rdsExtObjectARepId=r)(rdsExtObjectAContext=c))(&(rdsExtObjectBRepId=r)(rdsExtObjectBContext=c))".
			// Every branch returns text that starts with the operator and has no enclosing
			// parentheses.
			return sb.toString();
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(constructRepositoryIdSearchFilterJoinPoint);
		}
	}

	/**
	 * Constructs LDAP query for end Id comibination
	 * @param endIdA endId of source
	 * @param endIdBs endIds of targets
	 * @return LDAP query
	 */
	public static String constructEndIdCombinationSearchFilter(String endIdA, Vector<String> endIdBs)
	{
		try
		{
			AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(constructEndIdCombinationSearchFilterJoinPoint);
			String query = null;
			StringBuffer sb = new StringBuffer();
			// A null endIdA or an empty endIdBs returns null. Because of short-circuiting, endIdBs
			// is read only when endIdA is non-null, and then it must not be null.
			if ((endIdA==null) || (endIdBs.size()==0))
			{
				return query;
			}
			else
			{
				// Example: endIdA "a" with endIdBs ["b1","b2"] gives
				// "|(&(rdsEndIdA=a)(rdsEndIdB=b1))(&(rdsEndIdA=a)(rdsEndIdB=b2))", with no
				// enclosing parentheses. endIdA is escaped again on each pass.
				sb.append("|");
				Iterator<String> it = endIdBs.iterator();
				while(it.hasNext())
				{
					sb.append("(");
					sb.append("&");
					sb.append("(");
					sb.append("rdsEndIdA");
					sb.append("=");
					sb.append(escapeFilterValue(endIdA));
					sb.append(")");
					sb.append("(");
					sb.append("rdsEndIdB");
					sb.append("=");
					// A null element of endIdBs escapes to null, and the buffer then appends the
					// text "null".
					sb.append(escapeFilterValue((String)it.next()));
					sb.append(")");
					sb.append(")");
				}

				query = sb.toString();
			}
			return query;
		}
		finally
		{
			AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(constructEndIdCombinationSearchFilterJoinPoint);
		}
	}
	static {
            // Runs at class initialization, before any static method can pass a join point field
            // to the logging aspect.
            initJoinPoints();
        }
            /**
             * Holds one static join point per logged method, each built once in initJoinPoints and
             * passed to both the entry and the exit call of that method. The fields stay null
             * until the initializer has run.
             */
            private static JoinPoint.StaticPart constructSearchFilterJoinPoint;    private static JoinPoint.StaticPart getTDSInstanceIdJoinPoint;    private static JoinPoint.StaticPart areEqualJoinPoint;    private static JoinPoint.StaticPart getRepositoryIdFromObjectUrnJoinPoint;    private static JoinPoint.StaticPart findApplicationServerJoinPoint;    private static JoinPoint.StaticPart isValidEndRuleTypeJoinPoint;    private static JoinPoint.StaticPart constructObjectURNSearchFilterJoinPoint;    private static JoinPoint.StaticPart constructRepositoryIdSearchFilterJoinPoint;    private static JoinPoint.StaticPart constructEndIdCombinationSearchFilterJoinPoint;    private static void initJoinPoints() {
                try {
        // Class.forName can throw a checked exception, which is why the whole setup sits inside
        // the try.
        Factory factory = new Factory("<Unknown>", Class.forName("com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil"));
     constructSearchFilterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "constructSearchFilter", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:java.lang.String:", "arg0:arg1:", "", "java.lang.String"), 0);
        getTDSInstanceIdJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "getTDSInstanceId", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "javax.naming.ldap.LdapContext:", "arg0:", "javax.naming.NamingException:", "java.lang.String"), 0);
        areEqualJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "areEqual", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:java.lang.String:", "arg0:arg1:", "", "boolean"), 0);
        getRepositoryIdFromObjectUrnJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getRepositoryIdFromObjectUrn", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:", "arg0:", "com.torlavex.tds.common.TDSExternalRelationshipException:", "java.lang.String"), 0);
        findApplicationServerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "findApplicationServer", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "javax.naming.ldap.LdapContext:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "com.torlavex.tds.engine.ldap.jndi.appregistry.TDSApplicationServer"), 0);
        isValidEndRuleTypeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "isValidEndRuleType", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:", "arg0:", "", "boolean"), 0);
        constructObjectURNSearchFilterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "constructObjectURNSearchFilter", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.util.Vector:", "arg0:", "", "java.lang.String"), 0);
        constructRepositoryIdSearchFilterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("c", "constructRepositoryIdSearchFilter", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:java.lang.String:", "arg0:arg1:", "", "java.lang.String"), 0);
        constructEndIdCombinationSearchFilterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "constructEndIdCombinationSearchFilter", "com.torlavex.tds.engine.ldap.jndi.externalrelationship.TDSExternalRelationshipUtil", "java.lang.String:java.util.Vector:", "arg0:arg1:", "", "java.lang.String"), 0);
    
            } catch (Throwable initFailureCause) {
                // Any failure is rethrown unchanged, and class initialization fails with it.
                throw sneakyThrow(initFailureCause);
            }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave without a throws clause. The
        // RuntimeException return type lets the caller write "throw sneakyThrow(...)", so the
        // compiler sees the method end there.
        throw (T) thrown;
    }

    // escapes a value for use inside an LDAP search filter (RFC 4515)
    private static String escapeFilterValue(String value) {
        // Null passes through as null, which the filter builders rely on for their null checks.
        if (value == null) return null;
        // Each backslash, asterisk, parenthesis or NUL character becomes a backslash and two hex
        // digits, and all other characters are copied unchanged. For example, "a*(b)" becomes
        // "a\2a\28b\29".
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash must become "\5c" so that a literal backslash in the input is not
                // read as the start of an escape.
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
    }
