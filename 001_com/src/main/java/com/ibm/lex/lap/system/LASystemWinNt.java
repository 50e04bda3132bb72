/*
 * Produces this system's mapping from LocaleManager language constants to Java charset names,
 * built once into the encodingTable field inherited from LASystem and reused on later calls.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemWinNt extends LASystem {

  private final static String copyright_notice = "" +
      "Licensed Materials - "+
      "Property of Examplesoft "+
      "(c) Copyright "+
      "Examplesoft 2003, 2008." +
      "  All Rights Reserved." +
      " US Government Users Restricted Rights" +
      " - Use, duplication or disclosure restricted by GSA ADP Schedule" +
      " Contract with Examplesoft.";

  LASystemWinNt() {}

  Hashtable getEncodingTable() {
    // The null check limits building to the first call; if two constants were equal, the later put
    // would replace the earlier value.
    if (encodingTable == null) {
      encodingTable = new Hashtable();
      // Each entry matches the Win95 table; Czech and Polish map to Cp1250 and the Western
      // European languages to Cp1252.
      encodingTable.put(LocaleManager.CZECH, "Cp1250");
      encodingTable.put(LocaleManager.ENGLISH, "Cp1252");
      encodingTable.put(LocaleManager.GERMAN, "Cp1252");
      encodingTable.put(LocaleManager.ITALIAN, "Cp1252");
      encodingTable.put(LocaleManager.JAPANESE, "Cp942");
      encodingTable.put(LocaleManager.KOREAN, "Cp949");
      encodingTable.put(LocaleManager.FRENCH, "Cp1252");
      encodingTable.put(LocaleManager.POLISH, "Cp1250");
      encodingTable.put(LocaleManager.PORTUGUESE, "Cp1252");
      encodingTable.put(LocaleManager.SPANISH, "Cp1252");
      encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "EUC_CN");
      encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "Cp950");
      encodingTable.put(LocaleManager.TURKISH, "Cp1254");
    }
    return encodingTable;
  }
}
