/*
 * English text for the en locale, holding the same keys as the base LapResource class with nearly
 * the same wording. Because this class exists, getBundle with an English locale returns it and
 * places LapResource behind it as parent, so the base rows are consulted only for keys missing
 * here; at present none are. The two tables are separate arrays. Editing a string in only one of
 * them makes en-locale users and fallback users see different text.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * The _en suffix is what ResourceBundle.getBundle matches for English locales, such as one whose
 * language is en with any country.
 */
public class LapResource_en extends ListResourceBundle
{
   private static final String copyright_notice =
        "Licensed Materials - Property of IBM (c) Copyright IBM Corp. 2006, 2008.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * clicontmsg and clicontmsg_nonibm keep the literal REPLACEWITHLANG token where option 5 is
    * described, and this class performs no substitution. The English-only variants
    * clicontmsgengonly and clicontmsgengonlynonibm drop option 5 and offer only 1, 2, 3, 4 and 99.
    * clilangname is the literal NOTUSED, while English is the menu line "1. English\n". Font rows
    * are Strings (10, 12, 10, 16), so a caller must parse them before using them as sizes.
    */
   static final Object[][] contents =
   {
      { "winfontSize", "10" },  // Windows font size is 10
      { "unixfontSize", "12" },  // UNIX/LINUX font size is 12

      { "title", "Software License Agreement" },
      { "heading", "Please read the accompanying license agreement carefully before using the Program. " +
         "By selecting \"Accept\" below or using the Program, you agree to accept the terms " +
         "of this agreement. If you select \"Decline\", installation will not " +
      "be completed and you will not be able to use the Program. " },
      { "accept", "Accept" },
      { "decline", "Decline" },
      { "print", "Print" },
      { "yes", "Yes" },
      { "no", "No" },
      { "language.toggle", "English" },
      { "declinedMsgA", "You have selected to decline the license agreement. Installation has not " +
         "been completed. You may restart installation later or you may return the Program to " +
         "the party (IBM or its reseller) from whom it was acquired and request a refund." },
      { "declinedMsgB", "Do you really wish to decline the license agreement?" },
      { "clilangmsg", "Software Licensing Agreement\n" },
      { "clilang2msg", "Please enter the number that corresponds to the language you prefer.\n" },
      { "climsg1", "Software Licensing Agreement" },
      { "climsg2", "Press Enter to display the license agreement on your screen. " +
         "Please read the agreement carefully before installing the Program. After reading the " +
         "agreement, you will be given the opportunity to accept it or decline it. " +
         "If you choose to decline the agreement, installation will not be " +
      "completed and you will not be able to use the Program.\n"
      },
      { "clicontmsgengonly", "Press Enter to continue viewing the license agreement, or enter \"1\" to accept " +
         "the agreement, \"2\" to decline it, \"3\" to print it, or \"99\" to go back to the " +
      "previous screen." },
      { "clicontmsgengonlynonibm", "Press Enter to continue viewing the license agreement, or enter \"1\" to accept " +
         "the agreement, \"2\" to decline it, \"3\" to print it, \"4\" to read non-IBM terms, or \"99\" to go back to the " +
      "previous screen." },
      { "clicontmsg", "Press Enter to continue viewing the license agreement, or enter \"1\" to accept " +
         "the agreement, \"2\" to decline it, \"3\" to print it, \"5\" REPLACEWITHLANG, or " +
      "\"99\" to go back to the previous screen." },
      { "clicontmsg_nonibm", "Press Enter to continue viewing the license agreement, or enter \"1\" to accept " +
         "the agreement, \"2\" to decline it, \"3\" to print it, \"4\" to read non-IBM terms, " +
      "\"5\" REPLACEWITHLANG, or \"99\" to go back to the previous screen." },
      { "clicfmmsg", "You have chosen to decline the license agreement. Installation of the Program will " +
         "be terminated. If you are sure you want to decline the license agreement, enter \"2\" again to " +
         "confirm. Otherwise, enter \"1\" to accept the license agreement, or press Enter to continue " +
      "reading the agreement.\n" },
      { "cliaccmsg", "You have completed viewing the license agreement. Enter \"1\" to accept " +
         "the agreement or \"2\" to decline it. If you choose to decline the agreement, " +
         "installation will not be completed and you will not be able to use the Program.\n" },
      { "assumedFontWidth", "10" },
      { "assumedFontHeight", "16" },

      { "iswi_heading_key", "Please read the following license agreement carefully." },
      { "iswi_accept_key", "I accept the terms in the license agreement." },
      { "iswi_decline_key", "I do not accept the terms in the license agreement." },
      
      { "English", "1. English\n" },
      { "clilangname", "NOTUSED" },
      // For print errors
      { "print_error_msg_key_a", "A printer error occurred. The License Agreement will not be printed." },
      { "print_error_msg_key_b", "Please click 'OK' to return to the License Acceptance Process." },
      { "printing_error_title", "Printing Error" },
      { "printing_error_no_printers", "No printers are configured for the system." },    //Error for lack of available printers
      
      { "view_non_ibm_key", "Read Non-IBM Terms" },  
      { "iswi_accept_with_non_ibm_key", "I accept both the IBM and the non-IBM terms." },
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
      // Gives back the class-wide array itself on every call rather than a copy, so all instances
      // share one table of rows.
      return contents;
   }
}
