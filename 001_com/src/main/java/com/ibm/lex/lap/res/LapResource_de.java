package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * getBundle links this class to the locale by its _de suffix. A missing or renamed class makes
 * German lookups quietly return the parent's English rows.
 */
public class LapResource_de extends ListResourceBundle
{
   private static final String copyright_notice =
        "Licensed Materials - Property of IBM (c) Copyright IBM Corp. 2006, 2008.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Worked example with a German locale: getString("clicontmsg") is answered from this array,
    * while getString("clicontmsgengonly") finds no row here and returns LapResource's English text
    * through the parent chain. The clicontmsg texts spell out option 5 in German instead of using
    * the REPLACEWITHLANG token found in the base rows. The reply numbers match the other classes:
    * 1, 2, 3, 4, 5 and 99. The menu rows give English as "1. Englisch\n" and clilangname as "2.
    * Deutsch\n", so English is entry 1 and German entry 2. Font values repeat the base: 10, 12,
    * and a 10 by 16 cell.
    */
   static final Object[][] contents =
   {
      { "winfontSize", "10" },  // Windows font size is 10
      { "unixfontSize", "12" },  // UNIX/LINUX font size is 12

      { "declinedMsgB", "Wollen Sie die Lizenzvereinbarung wirklich ablehnen?" },
      { "declinedMsgA", "Sie haben ausgew\u00e4hlt, die Lizenzvereinbarung abzulehnen. " +
         "Die Installation wurde nicht beendet. Sie k\u00f6nnen die Installation zu einem sp\u00e4teren Zeitpunkt " +
         "erneut starten oder das Programm an die Bezugsquelle (IBM oder den Wiederverk\u00e4ufer) zur\u00fcckgeben " +
      "und die R\u00fcckerstattung der bezahlten Geb\u00fchren verlangen." },
      { "print", "Drucken" },
      { "accept", "Anerkennen" },
      { "title", "Softwarelizenzvereinbarung" },
      { "no", "Nein" },
      { "heading", "Bitte lesen Sie vor der Verwendung des Programms die beiliegende Lizenzvereinbarung " +
         "sorgf\u00e4ltig durch. Durch die Auswahl von \"Anerkennen\" weiter unten oder durch die " +
         "Verwendung des Programms erkl\u00e4ren Sie sich mit den Bedingungen dieser " +
         "Vereinbarung einverstanden. Wenn Sie \"Ablehnen\" ausw\u00e4hlen, wird die Installation nicht " +
      "beendet, und Sie k\u00f6nnen das Programm nicht verwenden."
      },
      { "yes", "Ja" },
      { "language.toggle", "Deutsch" },
      { "decline", "Ablehnen" },
      { "clilangmsg", "Softwarelizenzvereinbarung\n" },
      { "clilang2msg", "Geben Sie bitte die Nummer der von Ihnen gew\u00fcnschten Sprache ein.\n" },
      { "climsg1", "Softwarelizenzvereinbarung" },
      { "climsg2", "Dr\u00fccken Sie die Eingabetaste, um die Lizenzvereinbarung aufzurufen. " +
         "Lesen Sie die Vereinbarung bitte aufmerksam durch, bevor Sie das Programm installieren. " +
         "Nach Lesen der Vereinbarung k\u00f6nnen Sie sich mit dieser einverstanden erkl\u00e4ren oder sie ablehnen. Wenn Sie " +
         "die Vereinbarung ablehnen, wird die Installation nicht beendet, und Sie k\u00f6nnen das " +
      "Programm nicht verwenden.\n"
      },
      { "clicontmsg", "Dr\u00fccken Sie die Eingabetaste, um mit der Lizenzvereinbarung fortzufahren, oder geben Sie " +
         "\"1\" ein, um die Vereinbarung zu akzeptieren, \"2\", um sie abzulehnen, \"3\", um sie zu drucken, " +
         "\"5\", um sie auf Englisch anzuzeigen oder " + "\"99\", um zur vorherigen Anzeige " +
      "zur\u00fcckzukehren."
      },
      { "clicontmsg_nonibm", "Dr\u00fccken Sie die Eingabetaste, um mit der Lizenzvereinbarung fortzufahren, oder geben Sie " +
         "\"1\" ein, um die Vereinbarung zu akzeptieren, \"2\", um sie abzulehnen, \"3\", um sie zu drucken, " +
         "\"4\", um die Bedingungen anderer Anbieter zu lesen, \"5\", "
         + "um die Vereinbarung auf Englisch anzuzeigen oder " + "\"99\", um zur vorherigen Anzeige " +
      "zur\u00fcckzukehren."
      },
      { "clicfmmsg", "Sie wollen die Lizenzvereinbarung ablehnen. Die Installation des Programms wird " +
         "in diesem Fall beendet. Wenn Sie sicher sind, da\u00dF Sie die Lizenzvereinbarung ablehnen m\u00f6chten, geben Sie zur " +
         "Best\u00E4tigung erneut \"2\" ein. Andernfalls geben Sie \"1\" ein, um die Lizenzvereinbarung zu " +
         "akzeptieren, oder dr\u00fccken Sie die Eingabetaste, wenn Sie mit dem Lesen der Vereinbarung " +
      "fortfahren m\u00f6chten.\n"
      },
      { "cliaccmsg", "Sie haben die gesamte Lizenzvereinbarung gelesen. Geben Sie \"1\" ein, um " +
         "die Vereinbarung zu akzeptieren, und \"2\", wenn Sie diese ablehnen. Wenn Sie die " +
         "Vereinbarung ablehnen, wird die Installation nicht beendet, und Sie k\u00f6nnen das " +
      "Programm nicht verwenden.\n"
      },
      { "assumedFontWidth", "10" },
      { "assumedFontHeight", "16" },

      { "iswi_heading_key", "Bitte lesen Sie die folgende Lizenzvereinbarung sorgf\u00e4ltig durch." },
      { "iswi_accept_key", "Ich akzeptiere die Bedingungen dieser Lizenzvereinbarung." },
      { "iswi_decline_key", "Ich akzeptiere die Bedingungen dieser Lizenzvereinbarung nicht." },
      
      { "English", "1. Englisch\n" },
      { "clilangname", "2. Deutsch\n" },
      // For print errors
      { "print_error_msg_key_a", "Am Drucker ist ein Fehler aufgetreten. Die Lizenzvereinbarung wird nicht gedruckt." },
      { "print_error_msg_key_b", "Klicken Sie 'OK' an, um zum Lizenzannahmeprozess zur\u00fcckzukehren." },
      
      { "printing_error_title", "Druckfehler" },
      { "printing_error_no_printers", "F\u00fcr das System sind keine Drucker konfiguriert." },   //Error for lack of available printers

      { "view_non_ibm_key", "Lesen Sie bitte die Nicht-IBM Bedingungen"},
      { "iswi_accept_with_non_ibm_key", "Ich akzeptiere sowohl die IBM als auch die Nicht-IBM Bedingungen." },  
   };



   //************************************************************************
   // Public Methods
   //************************************************************************

   /**
    * Returns the contents of this <code>ResourceBundle</code>.
    * <p>
    *
    * @return the contents of this <code>ResourceBundle</code>.
    */
   public Object[][] getContents()
   {
      // Returns the shared static array directly; ListResourceBundle builds its key lookup from it
      // on first use, so every row must be a two-element key/value pair.
      return contents;
   }
}
