/*
 * Builds the language-to-charset table for this system the first time it is asked for, keeping it
 * in the inherited encodingTable field so later calls return the same Hashtable.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemSolaris extends LASystem {

  private final static String copyright_notice = "" +
      "Licensed Materials - "+
      "Property of Examplesoft "+
      "(c) Copyright "+
      "Examplesoft 2003, 2008." +
      "  All Rights Reserved." +
      " US Government Users Restricted Rights" +
      " - Use, duplication or disclosure restricted by GSA ADP Schedule" +
      " Contract with Examplesoft.";

  LASystemSolaris() {}

  Hashtable getEncodingTable() {
    // Fills only while the field is null, so a table already set on this object is returned as is.
    if (encodingTable == null) {
      encodingTable = new Hashtable();
      encodingTable.put(LocaleManager.CZECH, "Cp912");
      encodingTable.put(LocaleManager.ENGLISH, "Cp819");
      encodingTable.put(LocaleManager.GERMAN, "Cp819");
      encodingTable.put(LocaleManager.ITALIAN, "Cp819");
      encodingTable.put(LocaleManager.JAPANESE, "Cp942");
      encodingTable.put(LocaleManager.KOREAN, "Cp970");
      encodingTable.put(LocaleManager.FRENCH, "Cp819");
      encodingTable.put(LocaleManager.POLISH, "Cp912");
      encodingTable.put(LocaleManager.PORTUGUESE, "Cp819");
      encodingTable.put(LocaleManager.SPANISH, "Cp819");
      encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "Cp1383");
      encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "Cp950");
      // Turkish is the only entry that differs from the AIX table.
      encodingTable.put(LocaleManager.TURKISH, "Cp915");
    }
    return encodingTable;
  }
}
