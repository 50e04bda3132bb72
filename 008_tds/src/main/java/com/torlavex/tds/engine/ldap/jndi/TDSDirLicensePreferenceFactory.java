package com.torlavex.tds.engine.ldap.jndi;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirLicensePreferenceFactory extends TDSObject
{


   /**
    * Generates TDSLicensePreference object from ldap Attributes.
    *
    * @param <b>licenseAttrs</b> : A Attributes object of the directory object
    * @param <b>licenseDN</b>: A String with the DN of the license preference.
    *
    */
   //#TDSBEGIN
   //Aspect-J START
   public static TDSLicensePreference  generateTDSLicensePreferenceObject(Attributes licenseAttrs, String licenseDN) throws NamingException
   {
      // The nested handlers rethrow every exception unchanged, so a NamingException from the
      // constructor reaches the caller as it was thrown.
      try{
         try{

            // The caller's Attributes object is passed in itself, not a clone.
            TDSLicensePreference thisObj = new TDSLicensePreference(licenseAttrs);
            // The DN is stored as given and is not checked for null.
            thisObj.setDN(licenseDN);
            return thisObj;
         }
         catch(Exception e){
            throw e;
         }

      }
      catch(javax.naming.NamingException ne) {
         throw ne;
      }
   }
   //#TDSEND


}
