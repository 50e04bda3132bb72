/*
 * Gives the fallback mapping from LocaleManager language constants to Java charset names, built
 * into the inherited encodingTable field on the first call and returned unchanged afterwards.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemDefault extends LASystem {

  private final static String copyright_notice = "" +
      "Licensed Materials - "+
      "Property of Examplesoft "+
      "(c) Copyright "+
      "Examplesoft 2003, 2008." +
      "  All Rights Reserved." +
      " US Government Users Restricted Rights" +
      " - Use, duplication or disclosure restricted by GSA ADP Schedule" +
      " Contract with Examplesoft.";

  LASystemDefault() {}

  Hashtable getEncodingTable() {
    // Later calls skip this block; if two constants were equal, the later put would overwrite the
    // earlier value.
    if (encodingTable == null) {
      encodingTable = new Hashtable();
      encodingTable.put(LocaleManager.CZECH, "Cp912");
      encodingTable.put(LocaleManager.ENGLISH, "Cp819");
      encodingTable.put(LocaleManager.GERMAN, "Cp819");
      encodingTable.put(LocaleManager.ITALIAN, "Cp819");
      encodingTable.put(LocaleManager.JAPANESE, "Cp942");
      // Korean, Simplified Chinese and Turkish are the only entries that differ from the AIX
      // table; all other entries match it.
      encodingTable.put(LocaleManager.KOREAN, "Cp949");
      encodingTable.put(LocaleManager.FRENCH, "Cp819");
      encodingTable.put(LocaleManager.POLISH, "Cp912");
      encodingTable.put(LocaleManager.PORTUGUESE, "Cp819");
      encodingTable.put(LocaleManager.SPANISH, "Cp819");
      encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "Cp1381");
      encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "Cp950");
      encodingTable.put(LocaleManager.TURKISH, "Cp920");
    }
    return encodingTable;
  }
}
