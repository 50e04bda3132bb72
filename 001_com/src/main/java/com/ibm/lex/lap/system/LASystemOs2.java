/*
 * Maps LocaleManager language constants to the Java charset names used on this system, storing
 * them in the encodingTable field inherited from LASystem. The table is built once, on the first
 * call, and every later call returns the same Hashtable.
 */
package com.ibm.lex.lap.system;

import com.ibm.lex.lap.lapimport.LocaleManager;

import java.util.Hashtable;

public class LASystemOs2 extends LASystem {

  private final static String copyright_notice = "" +
      "Licensed Materials - "+
      "Property of Examplesoft "+
      "(c) Copyright "+
      "Examplesoft 2003, 2008." +
      "  All Rights Reserved." +
      " US Government Users Restricted Rights" +
      " - Use, duplication or disclosure restricted by GSA ADP Schedule" +
      " Contract with Examplesoft.";

  LASystemOs2() {}

  Hashtable getEncodingTable() {
    // Hashtable throws NullPointerException on a null key, so every LocaleManager constant used
    // below must be non-null.
    if (encodingTable == null) {
      encodingTable = new Hashtable();
      encodingTable.put(LocaleManager.CZECH, "Cp852");
      // English gets Cp437 while German, Italian, French and Portuguese get Cp850.
      encodingTable.put(LocaleManager.ENGLISH, "Cp437");
      encodingTable.put(LocaleManager.GERMAN, "Cp850");
      encodingTable.put(LocaleManager.ITALIAN, "Cp850");
      encodingTable.put(LocaleManager.JAPANESE, "Cp942");
      encodingTable.put(LocaleManager.KOREAN, "Cp949");
      encodingTable.put(LocaleManager.FRENCH, "Cp850");
      encodingTable.put(LocaleManager.POLISH, "Cp852");
      encodingTable.put(LocaleManager.PORTUGUESE, "Cp850");
      // Spanish uses the same Cp850 as the other Western European entries.
      encodingTable.put(LocaleManager.SPANISH, "Cp850");
      encodingTable.put(LocaleManager.SIMPLIFIED_CHINESE, "Cp1381");
      encodingTable.put(LocaleManager.TRADITIONAL_CHINESE, "Cp950");
      encodingTable.put(LocaleManager.TURKISH, "Cp857");
    }
    return encodingTable;
  }
}
