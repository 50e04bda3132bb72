package com.torlavex.tds.engine.ldap.jndi;

import com.torlavex.tds.common.TDSUtil;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class TDSDirPartitionFactory extends TDSObject
{

   public static final String SCCS_ID = "@(#) %full_filespec:  TDSDirPartitionFactory.java!6:java:1 %";

   /**
    *Creates a new partition object.
    */
   public static TDSPartition generateTDSPartition(Attributes attrs, String buildDN) throws NamingException
   {
      try{
         try{

            TDSPartition    appObject;
            // The partition works on a clone, so the caller's Attributes object is not shared with
            // it.
            appObject       = new TDSPartition((Attributes)attrs.clone());

            // A null buildDN means the DN is built from the entry's cn under the fixed Partitions
            // container. For a cn that haveSpecialCharacters returns as Main, the DN becomes
            // cn=Main,ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com.
            if ( buildDN != null )
            {
                appObject.setDN(buildDN);
            }
            else
            {
		         StringBuffer sb = new StringBuffer();
		         sb.append( "cn" );
		         sb.append( "=" );
		         // The cn value goes through haveSpecialCharacters before it is placed into the DN
		         // string.
		         sb.append( TDSUtil.haveSpecialCharacters(appObject.getAttrIdVal( "cn" )));
		         sb.append( "," );
		         sb.append("ou=Partitions,ou=Corporate,ou=Config,dc=torlavex,dc=com");
		         appObject.setDN( new String( sb ) );
		    }


            return appObject ;
         }
         catch(Exception e){
            throw e;
         }

      }
      catch(javax.naming.NamingException ne) {
         throw ne;
      }
    }

} // TDSDirPartitionFactory
