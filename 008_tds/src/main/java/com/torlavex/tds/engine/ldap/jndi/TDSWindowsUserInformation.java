/*
 * Holds one directory entry that links a user id to a Windows system user name as an in-memory
 * JNDI attribute set, and exposes it through the DirContext methods of TDSDirObject. Either
 * constructor fills _prefExtAttrs: the first builds it from two ids, a random UUID and fixed
 * object classes, and the second copies a given set, which must carry tdsFullyQualifiedObjectId.
 * That UUID, kept in _fullyQualifiedObjectID, is the naming value from which getRDN and the cached
 * getDN are built. Reads go through the getAttributes overloads, getAttrIdVal and getAttrIdVals,
 * and addAttribute is the one method that changes the set after construction. Every instance
 * method logs entry and exit to AspectLibLogging through a static join point descriptor, so the
 * static initializer must build those descriptors before any method runs; several methods also
 * report exceptions to ExceptionHandlingAspect.
 */
package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.aspectJ.AspectLibLogging;
import com.torlavex.tds.aspectJ.ExceptionHandlingAspect;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TDSWindowsUserInformation extends TDSObject implements TDSDirObject
{
   /**
    * Attribute set for this entry, read by every getter and changed only by addAttribute. Callers
    * never get this set itself: getAttributes returns a clone or a new set. The first constructor
    * creates it so that attribute ids match without regard to case, so "TDSDOORSUSERID" finds
    * tdsDOORSUserId. The second keeps the case mode of the set it was copied from.
    */
   private Attributes _prefExtAttrs = null;
   /**
    * The UUID string that names this entry, set once by either constructor and read by getRDN and
    * getDN. Both constructors make it equal the tdsFullyQualifiedObjectId attribute at
    * construction. addAttribute can later replace that attribute without changing this field.
    */
   private String _fullyQualifiedObjectID = null;
   /**
    * Distinguished name built by getDN. It stays null until the first getDN or toString call and
    * is reused after that, so it reflects the id held at that first call.
    */
   private String _dn = null;

   // Join point descriptors handed to the logging aspect, one per method
   private static JoinPoint.StaticPart ajc$tjp_0;
   /**
    * The number after ajc$tjp_ is an index, not a position. getAttributes(String) logs under
    * ajc$tjp_4 while addAttribute uses ajc$tjp_3. Adding a logged method therefore needs its own
    * field here and a matching makeSJP entry in ajc$preClinit.
    */
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;
   private static JoinPoint.StaticPart ajc$tjp_5;
   private static JoinPoint.StaticPart ajc$tjp_6;
   private static JoinPoint.StaticPart ajc$tjp_7;
   private static JoinPoint.StaticPart ajc$tjp_8;
   private static JoinPoint.StaticPart ajc$tjp_9;
   private static JoinPoint.StaticPart ajc$tjp_10;
   private static JoinPoint.StaticPart ajc$tjp_11;
   private static JoinPoint.StaticPart ajc$tjp_12;
   private static JoinPoint.StaticPart ajc$tjp_13;
   private static JoinPoint.StaticPart ajc$tjp_14;
   private static JoinPoint.StaticPart ajc$tjp_15;
   private static JoinPoint.StaticPart ajc$tjp_16;
   private static JoinPoint.StaticPart ajc$tjp_17;
   private static JoinPoint.StaticPart ajc$tjp_18;
   private static JoinPoint.StaticPart ajc$tjp_19;
   private static JoinPoint.StaticPart ajc$tjp_20;
   private static JoinPoint.StaticPart ajc$tjp_21;
   private static JoinPoint.StaticPart ajc$tjp_22;
   private static JoinPoint.StaticPart ajc$tjp_23;
   private static JoinPoint.StaticPart ajc$tjp_24;
   private static JoinPoint.StaticPart ajc$tjp_25;
   private static JoinPoint.StaticPart ajc$tjp_26;
   private static JoinPoint.StaticPart ajc$tjp_27;
   private static JoinPoint.StaticPart ajc$tjp_28;
   private static JoinPoint.StaticPart ajc$tjp_29;
   private static JoinPoint.StaticPart ajc$tjp_30;
   private static JoinPoint.StaticPart ajc$tjp_31;
   private static JoinPoint.StaticPart ajc$tjp_32;
   private static JoinPoint.StaticPart ajc$tjp_33;
   private static JoinPoint.StaticPart ajc$tjp_34;
   private static JoinPoint.StaticPart ajc$tjp_35;
   private static JoinPoint.StaticPart ajc$tjp_36;
   private static JoinPoint.StaticPart ajc$tjp_37;
   private static JoinPoint.StaticPart ajc$tjp_38;
   private static JoinPoint.StaticPart ajc$tjp_39;
   private static JoinPoint.StaticPart ajc$tjp_40;
   private static JoinPoint.StaticPart ajc$tjp_41;
   private static JoinPoint.StaticPart ajc$tjp_42;
   private static JoinPoint.StaticPart ajc$tjp_43;
   private static JoinPoint.StaticPart ajc$tjp_44;
   private static JoinPoint.StaticPart ajc$tjp_45;
   private static JoinPoint.StaticPart ajc$tjp_46;
   private static JoinPoint.StaticPart ajc$tjp_47;
   private static JoinPoint.StaticPart ajc$tjp_48;
   private static JoinPoint.StaticPart ajc$tjp_49;
   private static JoinPoint.StaticPart ajc$tjp_50;
   private static JoinPoint.StaticPart ajc$tjp_51;
   private static JoinPoint.StaticPart ajc$tjp_52;
   private static JoinPoint.StaticPart ajc$tjp_53;
   private static JoinPoint.StaticPart ajc$tjp_54;
   private static JoinPoint.StaticPart ajc$tjp_55;
   private static JoinPoint.StaticPart ajc$tjp_56;
   private static JoinPoint.StaticPart ajc$tjp_57;
   private static JoinPoint.StaticPart ajc$tjp_58;
   private static JoinPoint.StaticPart ajc$tjp_59;
   private static JoinPoint.StaticPart ajc$tjp_60;
   private static JoinPoint.StaticPart ajc$tjp_61;
   private static JoinPoint.StaticPart ajc$tjp_62;

   /**
    * This static block follows the descriptor field declarations, so static initialization fills
    * every field before any instance or method can run. If ajc$preClinit throws, the class fails
    * to initialize and cannot be used at all.
    */
   static
   {
      ajc$preClinit();
   }

   /**
    * Builds a new entry from a user id and a Windows system user name. Both must be non-null and
    * non-empty: for example ("u1", "") throws InvalidAttributesException before any field is
    * assigned. The UUID is drawn fresh each call, so two objects built from the same pair still
    * get different DNs.
    */
   public TDSWindowsUserInformation(String doorsUserId, String windowsSystemUserId)
      throws NamingException
   {
      // Both ids are required
      if (doorsUserId == null || windowsSystemUserId == null || doorsUserId.equals("")
            || windowsSystemUserId.equals("") || doorsUserId.isEmpty() || windowsSystemUserId.isEmpty())
         throw new InvalidAttributesException(
               "Invalid input parameters.");

      // Create the preference extension attributes object
      _prefExtAttrs = new BasicAttributes(true);

      // Generate a unique id for the fully qualified object name.
      _fullyQualifiedObjectID = UUID.randomUUID().toString();

      // Create the set of object classes and add it as an attribute
      Attribute oc = new BasicAttribute("objectclass");
      // Both adds go into the single multi-valued objectclass attribute, which ends up holding the
      // two values top and tdsWindowsUserInformation.
      oc.add("top");
      oc.add("tdsWindowsUserInformation");
      // The objectclass attribute is stored by its id, so the order of these puts does not affect
      // later lookups.
      _prefExtAttrs.put(oc);

      // Add the rest of the required attributes - RDN and mandatory ones
      // of tdsWindowsUserInformation.
      _prefExtAttrs.put("tdsFullyQualifiedObjectId", _fullyQualifiedObjectID);
      // Stored under tdsDOORSUserId. It is read back only through getAttrIdVal, getAttrIdVals or
      // getAttributes, because getName reads the system name instead.
      _prefExtAttrs.put("tdsDOORSUserId", doorsUserId);
      // getName reads this attribute directly. An entry built here always has it, but one built by
      // the other constructor may not.
      _prefExtAttrs.put("tdsWindowsUserSystemName", windowsSystemUserId);
   }

   /**
    * Rebuilds an entry from an existing attribute set. A null set throws
    * InvalidAttributesException. The set must also hold tdsFullyQualifiedObjectId: otherwise get
    * returns null and the next call throws NullPointerException. No check is made for
    * tdsWindowsUserSystemName, so getName on such an entry can fail later.
    */
   public TDSWindowsUserInformation(Attributes attrs) throws NamingException
   {
      if (attrs == null)
         throw new InvalidAttributesException("NULL attributes Preference Ext objects");

      // Clone the input Attributes for internal usage
      _prefExtAttrs = (Attributes) attrs.clone();
      // Takes the first value of tdsFullyQualifiedObjectId, in its toString form, as this entry's
      // id. getDN and getRDN then name the same entry the attributes came from.
      _fullyQualifiedObjectID = _prefExtAttrs.get("tdsFullyQualifiedObjectId").get().toString();
   }

   /**
    * Get the value of tdsWindowsUserSystemName attribute
    */
   public String getName() throws NamingException
   {
      // The two handlers nest. The inner catch reports every exception to the first
      // ExceptionHandlingAspect hook, and the outer catch then reports NamingExceptions to the
      // second hook. A NamingException therefore reaches both hooks, inner one first, while
      // unchecked exceptions reach only the first. Rethrowing ex, typed as Exception, still
      // compiles because the try body can throw only NamingException or unchecked exceptions.
      try
      {
         // Entry is logged inside the outer try. The exit log in finally therefore runs on every
         // path, including when the entry logging call itself throws.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_0);
         try
         {
            return _prefExtAttrs.get("tdsWindowsUserSystemName").get().toString();
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
      finally
      {
         // Runs after whichever handler has rethrown, so the exit record comes after any exception
         // reports.
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_0);
      }
   }

   @Override
   public String getDN()
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_1);
         // The first call builds the DN from the id and a fixed suffix and caches it. For id "abc"
         // the result is "tdsFullyQualifiedObjectId=abc,ou=Windows User System
         // Information,dc=torlavex,dc=com", and later calls return that same string.
         if (_dn == null)
            _dn = "tdsFullyQualifiedObjectId" + "=" + _fullyQualifiedObjectID + ","
                  + "ou=Windows User System Information,dc=torlavex,dc=com";

         return _dn;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_1);
      }
   }

   /**
    * Returns only the naming value, for example "abc". This is not the
    * "tdsFullyQualifiedObjectId=abc" form that starts getDN's result.
    */
   public String getRDN()
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_2);
         return _fullyQualifiedObjectID;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_2);
      }
   }

   @Override
   public Attributes getAttributes(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_4);
         try
         {
      // Only the empty name, meaning this entry itself, is served. "x" throws
      // NameNotFoundException, which as a NamingException is reported by both hooks. A null name
      // throws NullPointerException, reported by the inner hook only.
      if (!arg0.equals(""))
         throw new NameNotFoundException();
      else
         return (Attributes) _prefExtAttrs.clone();
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_4);
   }
      }

   @Override
   public Attributes getAttributes(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_5);
         try
         {
      // Uses the name's string form and delegates to the String overload, so only a name whose
      // string form is empty is accepted. An exception from there is reported by that method's
      // hooks and again by this method's hooks.
      return this.getAttributes(arg0.toString());     
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_5);
   }
      }

   /**
    * Printing the object calls getDN, which builds and caches the DN as a side effect. Each call
    * logs two nested entry and exit pairs: this method's and getDN's.
    */
   @Override
   public String toString()
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_11);
         return this.getDN();
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_11);
      }
      }

   @Override
   public void bind(Name arg0, Object arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         // Both bind overloads with attributes log here. This one uses ajc$tjp_12, whose signature
         // in ajc$preClinit lists Name as the first parameter, so the log tells it apart from the
         // String overload under ajc$tjp_13.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_12);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_12);
      }
      }

   @Override
   public void bind(String arg0, Object arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_13);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_13);
      }
      }

   @Override
   public DirContext createSubcontext(Name arg0, Attributes arg1)
      throws NamingException
   {
      try
      {
         // Logs under ajc$tjp_14, whose recorded signature gives javax.naming.directory.DirContext
         // as the return type. The Name and Attributes arguments are not read.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_14);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_14);
      }
      }

   @Override
   public DirContext createSubcontext(String arg0, Attributes arg1)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_15);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_15);
      }
      }

   @Override
   public DirContext getSchema(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_16);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_16);
      }
      }

   @Override
   public DirContext getSchema(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_17);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_17);
      }
      }

   @Override
   public DirContext getSchemaClassDefinition(Name arg0)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_18);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_18);
      }
      }

   @Override
   public DirContext getSchemaClassDefinition(String arg0)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_19);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_19);
      }
      }

   @Override
   public void modifyAttributes(Name arg0, ModificationItem[] arg1)
      throws NamingException
   {
      try
      {
         // ajc$tjp_20 records the parameter list as Name followed by
         // "[Ljavax.naming.directory.ModificationItem;", the JVM name for a ModificationItem
         // array. That is how this overload is told apart from the int and Attributes form under
         // ajc$tjp_22.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_20);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_20);
      }
      }

   @Override
   public void modifyAttributes(String arg0, ModificationItem[] arg1)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_21);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_21);
      }
      }

   @Override
   public void modifyAttributes(Name arg0, int arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_22);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_22);
      }
      }

   @Override
   public void modifyAttributes(String arg0, int arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_23);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_23);
      }
      }

   @Override
   public void rebind(Name arg0, Object arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_24);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_24);
      }
      }

   @Override
   public void rebind(String arg0, Object arg1, Attributes arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_25);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_25);
      }
      }

   @Override
   public NamingEnumeration<SearchResult> search(Name arg0, Attributes arg1)
      throws NamingException
   {
      try
      {
         // The eight search overloads each log under their own descriptor, ajc$tjp_26 through
         // ajc$tjp_33, and their recorded parameter lists differ in Name versus String and in the
         // trailing arguments.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_26);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_26);
      }
      }

   @Override
   public NamingEnumeration<SearchResult> search(String arg0, Attributes arg1)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_27);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_27);
      }
      }

   @Override
   public NamingEnumeration<SearchResult> search(
      Name arg0, Attributes arg1, String[] arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_28);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_28);
      }
      }

   @Override
   public NamingEnumeration<SearchResult> search(
      String arg0, Attributes arg1, String[] arg2)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_29);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_29);
      }
      }

   @Override
   public void addAttribute(String arg0, String arg1) throws NamingException
   {
      try
      {
         // Entry logging comes first. The early return below still leaves through the outer
         // finally, which logs the exit.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_3);
      // Declares a NamingException so the handler below compiles
      if (false)
         throw (NamingException) null;
      try
      {
      // A null id or value leaves the set unchanged and only logs. For example,
      // addAttribute("mail", null) returns normally and adds nothing.
      if (null == arg0 || null == arg1)
         _log.info("Returning from addAttribute");
      else
      {
         // put with a string id replaces any attribute that already has that id; it does not add a
         // value. Calling addAttribute("x", "1") and then ("x", "2") leaves x with the single
         // value 2. In a set built by the first constructor, "X" also replaces "x". Replacing
         // tdsFullyQualifiedObjectId here does not change the id that getDN and getRDN use.
         _prefExtAttrs.put(arg0, arg1);
         return;
      }
      }
      catch (Exception ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
         // Only unchecked exceptions, such as one from put, reach this point, and they go to the
         // first hook only.
         throw ex;
      }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_3);
   }
      }

   @Override
   public NamingEnumeration<SearchResult> search(Name arg0, String arg1, SearchControls arg2) throws NamingException
   {
      try
      {
         // Logs under ajc$tjp_30. Its signature lists Name, String and SearchControls, separating
         // it from the String form under ajc$tjp_31 and from the filter-argument forms under
         // ajc$tjp_32 and ajc$tjp_33.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_30);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_30);
      }
   }

   @Override
   public NamingEnumeration<SearchResult> search(String arg0, String arg1, SearchControls arg2) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_31);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_31);
      }
   }

   @Override
   public NamingEnumeration<SearchResult> search(Name arg0, String arg1, Object[] arg2, SearchControls arg3) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_32);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_32);
      }
   }

   @Override
   public NamingEnumeration<SearchResult> search(String arg0, String arg1, Object[] arg2, SearchControls arg3) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_33);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_33);
      }
   }

   @Override
   public Object addToEnvironment(String arg0, Object arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_34);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_34);
      }
   }

   @Override
   public void bind(Name arg0, Object arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_35);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_35);
      }
   }

   @Override
   public void bind(String arg0, Object arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_36);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_36);
      }
   }

   @Override
   public void close() throws NamingException
   {
      try
      {
         // close logs under ajc$tjp_37, which records an empty parameter list and a declared
         // NamingException.
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_37);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_37);
      }
   }

   @Override
   public Name composeName(Name arg0, Name arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_38);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_38);
      }
   }

   @Override
   public String composeName(String arg0, String arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_39);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_39);
      }
   }

   @Override
   public Context createSubcontext(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_40);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_40);
      }
   }

   @Override
   public Context createSubcontext(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_41);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_41);
      }
   }

   @Override
   public void destroySubcontext(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_42);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_42);
      }
   }

   @Override
   public void destroySubcontext(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_43);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_43);
      }
   }

   @Override
   public Hashtable<?, ?> getEnvironment() throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_44);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_44);
      }
   }

   @Override
   public String getNameInNamespace() throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_45);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_45);
      }
   }

   @Override
   public NameParser getNameParser(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_46);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_46);
      }
   }

   @Override
   public NameParser getNameParser(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_47);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_47);
      }
   }

   @Override
   public NamingEnumeration<NameClassPair> list(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_48);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_48);
      }
   }

   @Override
   public NamingEnumeration<NameClassPair> list(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_49);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_49);
      }
   }

   @Override
   public NamingEnumeration<Binding> listBindings(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_50);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_50);
      }
   }

   @Override
   public NamingEnumeration<Binding> listBindings(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_51);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_51);
      }
   }

   @Override
   public Object lookup(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_52);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_52);
      }
   }

   @Override
   public Object lookup(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_53);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_53);
      }
   }

   @Override
   public Object lookupLink(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_54);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_54);
      }
   }

   @Override
   public Object lookupLink(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_55);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_55);
      }
   }

   @Override
   public void rebind(Name arg0, Object arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_56);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_56);
      }
   }

   @Override
   public void rebind(String arg0, Object arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_57);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_57);
      }
   }

   @Override
   public Object removeFromEnvironment(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_58);
         return null;
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_58);
      }
   }

   @Override
   public void rename(Name arg0, Name arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_59);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_59);
      }
   }

   public String getAttrIdVal(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_6);
         try
         {
      // A null id throws InvalidAttributesException after an info log. Being a NamingException, it
      // is reported by both hooks.
      if (null == arg0)
      {
         _log.info("Null Attribute ID.");
         throw new InvalidAttributesException("NULL Attribute ID.");
      } 
      else
      {
         String _retVal = null;
         // Looks the id up twice, once to test presence and once to read it. A present attribute
         // yields only its first value as a string, so for objectclass this returns one of its two
         // values, never both. A present attribute with no values makes get throw
         // NoSuchElementException.
         if (null != _prefExtAttrs.get(arg0))
            _retVal = _prefExtAttrs.get(arg0).get().toString();

         // null when the id is absent. Callers that need a fallback can use the two-argument
         // overload.
         return _retVal;
      }
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_6);
   }
      }

   @Override
   public void rename(String arg0, String arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_60);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_60);
      }
   }

   @Override
   public void unbind(Name arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_61);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_61);
      }
   }

   @Override
   public void unbind(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_62);
      }
      finally
      {
         AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_62);
      }
   }

   public String getAttrIdVal(String arg0, String arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_7);
         try
         {
      // Same null-id rule and exception reporting as the one-argument overload.
      if (null == arg0)
      {
         _log.info("Null Attribute ID.");
         throw new InvalidAttributesException("NULL Attribute ID.");
      } 
      else
      {
         // arg1 is the default. getAttrIdVal("mail", "none") returns "none" when there is no mail
         // attribute and the first stored value otherwise. A null default makes this behave like
         // the one-argument overload.
         String _retVal = arg1;
         if (null != _prefExtAttrs.get(arg0))
            _retVal = _prefExtAttrs.get(arg0).get().toString();

         return _retVal;
      }
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_7);
   }
      }

   public Vector<String> getAttrIdVals(String arg0) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_8);
         try
         {
      // Walks every attribute rather than calling get with the id. Ids are matched with
      // equalsIgnoreCase whatever the set's own case mode, so entries from either constructor give
      // the same result.
      NamingEnumeration<? extends Attribute> arys = _prefExtAttrs.getAll();
      Vector<String> vals = new Vector<String>();

      while (arys.hasMore())
      {
         Attribute tmpArr = arys.next();
         // Logs each attribute id it visits, and later each matching value and its class, at info
         // level. Each call therefore writes at least one line per attribute in the set.
         _log.info("Arr ID is: " + tmpArr.getID());
         // A null arg0 never matches, because equalsIgnoreCase(null) is false. The method then
         // returns an empty Vector instead of throwing.
         if (tmpArr.getID().equalsIgnoreCase(arg0))
         {
            _log.info("Match Found!");
            // Collects every value of the matching attribute as a string. For objectclass this
            // yields both top and tdsWindowsUserInformation, unlike getAttrIdVal, which gives only
            // one value.
            NamingEnumeration<?> itVals = tmpArr.getAll();
            while (itVals.hasMore())
            {
               Object curObj = itVals.next();
               _log.info("Class Type is: " + curObj.getClass().getName());
               _log.info("Val is: " + curObj.toString());
               vals.add(curObj.toString());
            }
         }
      }

      // Empty, never null, when no attribute id matches.
      return vals;
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_8);
   }
      }

   @Override
   public Attributes getAttributes(String arg0, String[] arg1)
      throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_9);
         try
         {
      // Only the empty name (this object itself) is supported; any
      // other name is reported as not found.
      if (!arg0.equals(""))
         throw new NameNotFoundException();

      // Create the attributes to return
      Attributes basicAttrs = new BasicAttributes(true);

      // Now look through our attrIds and return all that match
      // what has been asked for.
      for (int i=0; i < arg1.length; i++)
      {
         // Each requested id is looked up on its own and missing ids are skipped. For example,
         // {"tdsDOORSUserId", "nope"} returns a set with one attribute. A repeated id is put
         // twice, and the second put replaces the first, so it appears once. A null array throws
         // NullPointerException at length, and an empty array gives an empty set.
         Attribute curAttr = _prefExtAttrs.get(arg1[i]);
         // If the Attribute is NULL, then we don't add it
         if (curAttr != null)
            basicAttrs.put(curAttr);
      }

      // The result set is always created to ignore the case of ids, whatever case mode
      // _prefExtAttrs has.
      return basicAttrs;
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_9);
   }
      }

   @Override
   public Attributes getAttributes(Name arg0, String[] arg1) throws NamingException
   {
      try
      {
         AspectLibLogging.aspectOf().ajc$before$com_torlavex_tds_aspectJ_AspectLibLogging$1$9dfe9771(ajc$tjp_10);
         try
         {
      // Delegates with the name's string form, so the empty-name rule and the id filtering are
      // those of the String overload. An exception from there is reported by both methods' hooks.
      return this.getAttributes(arg0.toString(), arg1);     
         }
         catch (Exception ex)
         {
            ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$1$5899a62(ex);
            throw ex;
         }
      }
      catch (NamingException ex)
      {
         ExceptionHandlingAspect.aspectOf().ajc$afterThrowing$com_torlavex_tds_aspectJ_ExceptionHandlingAspect$2$a8841046(ex);
         throw ex;
      }
   finally
   {
      AspectLibLogging.aspectOf().ajc$after$com_torlavex_tds_aspectJ_AspectLibLogging$2$9dfe9771(ajc$tjp_10);
   }
      }

   /**
    * Fills every ajc$tjp_ field with a descriptor of the method that uses it. Each call to makeSJP
    * pairs the kind "method-execution" with a method signature from makeMethodSig.
    */
   private static void ajc$preClinit()
   {
      try
      {
         // The class is resolved by its name, so renaming or moving the class requires this string
         // and each signature's declaring-type string to change together. Class.forName can throw
         // the checked ClassNotFoundException, which the catch below hands to rethrow$.
         Factory factory = new Factory("<Unknown>",
               Class.forName("com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation"));
         // In each makeMethodSig call, the parameter types, parameter names and thrown exception
         // types are colon-terminated lists, followed by the return type. These must match the
         // method that logs under the field, or its log records describe the wrong signature.
         ajc$tjp_0 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getName",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "", "",
                     "javax.naming.NamingException:", "java.lang.String"), 0);
         ajc$tjp_1 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getDN", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "", "", "", "java.lang.String"), 0);
         // Assignments are ordered by field name as text, so ajc$tjp_10 follows ajc$tjp_1. Each
         // assignment is independent, so this order has no effect.
         ajc$tjp_10 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
                     "javax.naming.directory.Attributes"), 0);
         ajc$tjp_11 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "toString",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "", "", "", "java.lang.String"), 0);
         ajc$tjp_12 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_13 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_14 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "createSubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_15 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "createSubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_16 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getSchema",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_17 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getSchema",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_18 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getSchemaClassDefinition",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_19 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getSchemaClassDefinition",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.DirContext"), 0);
         ajc$tjp_2 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getRDN", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "", "", "", "java.lang.String"), 0);
         ajc$tjp_20 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "modifyAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_21 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "modifyAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:[Ljavax.naming.directory.ModificationItem;:", "arg0:arg1:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_22 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "modifyAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_23 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "modifyAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:int:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_24 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_25 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.Object:javax.naming.directory.Attributes:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_26 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:javax.naming.directory.Attributes:", "arg0:arg1:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_27 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:javax.naming.directory.Attributes:", "arg0:arg1:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_28 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_29 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:javax.naming.directory.Attributes:[Ljava.lang.String;:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         // addAttribute's descriptor records two String parameters and a void return, matching the
         // method that logs under ajc$tjp_3.
         ajc$tjp_3 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "addAttribute",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_30 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_31 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:javax.naming.directory.SearchControls:", "arg0:arg1:arg2:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_32 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
                     "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_33 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "search", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:[Ljava.lang.Object;:javax.naming.directory.SearchControls:",
                     "arg0:arg1:arg2:arg3:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_34 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "addToEnvironment",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:",
                     "java.lang.Object"), 0);
         ajc$tjp_35 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_36 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "bind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_37 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "close", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "", "", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_38 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "composeName",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:",
                     "javax.naming.Name"), 0);
         ajc$tjp_39 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "composeName",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
                     "java.lang.String"), 0);
         ajc$tjp_4 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
         ajc$tjp_40 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "createSubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.Context"), 0);
         ajc$tjp_41 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "createSubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.Context"), 0);
         ajc$tjp_42 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "destroySubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_43 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "destroySubcontext",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_44 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getEnvironment",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "", "",
                     "javax.naming.NamingException:", "java.util.Hashtable"), 0);
         ajc$tjp_45 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getNameInNamespace",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "", "",
                     "javax.naming.NamingException:", "java.lang.String"), 0);
         ajc$tjp_46 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getNameParser",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
         ajc$tjp_47 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getNameParser",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.NameParser"), 0);
         ajc$tjp_48 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"),
               0);
         ajc$tjp_49 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "list", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:", "arg0:", "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_5 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.directory.Attributes"), 0);
         ajc$tjp_50 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "listBindings",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_51 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "listBindings",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "javax.naming.NamingEnumeration"), 0);
         ajc$tjp_52 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
         ajc$tjp_53 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "lookup", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:", "arg0:", "javax.naming.NamingException:", "java.lang.Object"), 0);
         ajc$tjp_54 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "lookupLink",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "javax.naming.Name:", "arg0:",
                     "javax.naming.NamingException:", "java.lang.Object"), 0);
         ajc$tjp_55 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "lookupLink",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "java.lang.Object"), 0);
         ajc$tjp_56 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_57 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rebind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.Object:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_58 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "removeFromEnvironment",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "java.lang.Object"), 0);
         ajc$tjp_59 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:javax.naming.Name:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         // The two getAttrIdVal overloads share a name and return type. They are told apart only
         // by this descriptor's single String parameter versus the two listed for ajc$tjp_7.
         ajc$tjp_6 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttrIdVal",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "java.lang.String"), 0);
         ajc$tjp_60 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "rename", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_61 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "javax.naming.Name:", "arg0:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_62 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "unbind", "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:", "arg0:", "javax.naming.NamingException:", "void"), 0);
         ajc$tjp_7 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttrIdVal",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:java.lang.String:", "arg0:arg1:", "javax.naming.NamingException:",
                     "java.lang.String"), 0);
         ajc$tjp_8 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttrIdVals",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation", "java.lang.String:", "arg0:",
                     "javax.naming.NamingException:", "java.util.Vector"), 0);
         // "[Ljava.lang.String;" is the JVM name for String[], the requested-ids array of
         // getAttributes(String, String[]).
         ajc$tjp_9 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getAttributes",
                     "com.torlavex.tds.engine.ldap.jndi.TDSWindowsUserInformation",
                     "java.lang.String:[Ljava.lang.String;:", "arg0:arg1:", "javax.naming.NamingException:",
                     "javax.naming.directory.Attributes"), 0);
      }
      catch (Throwable undeclared$)
      {
         // Any failure here, checked or not, propagates out of the static initializer. The JVM
         // passes an Error through unchanged and wraps anything else in
         // ExceptionInInitializerError, and the class cannot be used afterwards.
         throw rethrow$(undeclared$);
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
   {
      // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
      // Throwable without a throws clause. The cast is unchecked and erased, so the original
      // object is thrown unchanged. The RuntimeException return type only lets callers write throw
      // rethrow$(...); the method never returns.
      throw (T) thrown;
   }
}
