package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * The _cs suffix in the class name is what getBundle matches against the locale. If the class is
 * renamed or moved out of this package, Czech lookups find no class and quietly fall back to the
 * parent's English rows instead of failing.
 */
public class LapResource_cs extends ListResourceBundle
{
   private static final String copyright_notice =
        "Licensed Materials - Property of IBM (c) Copyright IBM Corp. 2006, 2008.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Font rows repeat the base values: winfontSize 10, unixfontSize 12, and an assumed character
    * cell of 10 by 16. Unlike the base rows, clicontmsg and clicontmsg_nonibm here carry no
    * REPLACEWITHLANG token; the option-5 wording is written out in full, so replacing that token
    * changes nothing in these strings. The same reply numbers as the base prompts are quoted (1,
    * 2, 3, 4, 5, 99), and the confirm and completion messages still ask for 1 or 2. English and
    * clilangname hold menu lines numbered 1 and 2, each ending in a newline, whereas the base
    * class stores NOTUSED for clilangname.
    */
   static final Object[][] contents =
   {
      { "winfontSize", "10" },  // Windows font size is 10
      { "unixfontSize", "12" },  // UNIX/LINUX font size is 12

      { "title", "Licen\u010Dn\u00ED smlouva na software" },
      { "heading",
         "P\u0159ed pou\u009eit\u00EDm programu si pros\u00EDm pe\u010Dliv\u011B p\u0159e\u010Dt\u011Bte doprovodnou licen\u010Dn\u00ED smlouvu. " +
         "Vyberete-li n\u00ed\u009ee volbu \"P\u0159ijmout\" nebo za\u010Dnete-li program pou\u009e\u00EDvat, p\u0159ij\u00EDm\u00E1te podm\u00EDnky t\u00E9to " +
         "smlouvy. Vyberete-li volbu \"Odm\u00EDtnout\", instalace nebude dokon\u010Dena a vy nebudete moci program pou\u009e\u00EDvat. "

      },
      { "accept", "P\u0159ijmout" },
      { "decline", "Odm\u00EDtnout" },
      { "print", "Tisk" },
      { "yes", "Ano" },
      { "no", "Ne" },
      { "language.toggle", "\u010Ce\u0161tina" },
      { "declinedMsgA",
         "Odm\u00EDtli jste licen\u010Dn\u00ED smlouvu. Instalace nebyla dokon\u010Dena. Instalaci m\u016F\u017Eete " +
         "znovu spustit pozd\u011Bji nebo m\u016F\u017Eete program vr\u00E1tit dodavateli (spole\u010Dnosti IBM nebo " +
         "jej\u00EDmu prodejci), od kter\u00E9ho jste jej z\u00EDskali, a po\u017Eadovat vr\u00E1cen\u00ED pen\u011Bz."
      },
      { "declinedMsgB", "Opravdu chcete odm\u00EDtnout licen\u010Dn\u00ED smlouvu?" },

      { "clilangmsg", "Licen\u010Dn\u00ED smlouva na software\n" },
      { "clilang2msg", "Zadejte pros\u00EDm \u010D\u00EDslo odpov\u00EDdaj\u00EDc\u00ED po\u009eadovan\u00E9 jazykov\u00E9 verzi.\n" },
      { "climsg1", "Licen\u010Dn\u00ED smlouva na software" },
      { "climsg2", "Stiskn\u011Bte kl\u00E1vesu Enter a na obrazovce se " +
         "zobraz\u00ED licen\u010Dn\u00ED smlouva. P\u0159ed instalac\u00ED programu si pros\u00EDm " +
         "licen\u010Dn\u00ED smlouvu pe\u010Dliv\u011B p\u0159e\u010Dt\u011Bte. Po jej\u00EDm p\u0159e\u010Dten\u00ED " +
         "budete m\u00EDt mo\u009enost smlouvu p\u0159ijmout nebo odm\u00EDtnout. Odm\u00EDtnete-li " +
      "licen\u010Dn\u00ED smlouvu, instalace nebude dokon\u010Dena a vy nebudete " +
      "moci program pou\u009e\u00EDvat.\n"
      },
      { "clicontmsg",
         "Po stisknut\u00ED Enter si m\u016F\u017Eete d\u00E1le prohl\u00ED\u017Eet licen\u010Dn\u00ED smlouvu. Zad\u00E1n\u00EDm " +
         "\"1\" smlouvu akceptujete, zad\u00E1n\u00EDm \"2\" smlouvu odm\u00EDtnete, zad\u00E1n\u00EDm \"3\" " +
         "smlouvu vytisknete, po zad\u00E1n\u00ED \"5\" si m\u016F\u017Eete prohl\u00E9dnout smlouvu " +
         "v angli\u010Dtin\u011B nebo " + "se zad\u00E1n\u00EDm \"99\" m\u016F\u017Eete vr\u00E1tit na p\u0159edchoz\u00ED " +
      "obrazovku."
      },
      { "clicontmsg_nonibm",
         "Po stisknut\u00ED Enter si m\u016F\u017Eete d\u00E1le prohl\u00ED\u017Eet licen\u010Dn\u00ED smlouvu. " +
         "Zad\u00E1n\u00EDm \"1\" smlouvu akceptujete, zad\u00E1n\u00EDm \"2\" smlouvu odm\u00EDtnete, " +
         "zad\u00E1n\u00EDm \"3\" smlouvu vytisknete, po zad\u00E1n\u00ED \"4\" si prostudujte podm\u00EDnky " +
         "jin\u00FDch dodavatel\u016F, po zad\u00E1n\u00ED \"5\" si m\u016F\u017Eete prohl\u00E9dnout smlouvu " +
         "v angli\u010Dtin\u011B nebo " + "se zad\u00E1n\u00EDm \"99\" m\u016F\u017Eete vr\u00E1tit " +
      "na p\u0159edchoz\u00ED obrazovku."
      },
      { "clicfmmsg",
         "Odm\u00EDtli jste licen\u010Dn\u00ED smlouvu. Instalace programu bude ukon\u010Dena. Jste-li si jisti, \u017Ee chcete " +
         "licen\u010Dn\u00ED smlouvu odm\u00EDtnout, zadejte pro potvrzen\u00ED znovu \u010D\u00EDslo 2. Jinak zadejte 1 pro " +
         "p\u0159ijmut\u00ED licen\u010Dn\u00ED smlouvy nebo stiskn\u011Bte kl\u00E1vesu Enter a pokra\u010Dujte ve \u010Dten\u00ED smlouvy.\n"
      },
      { "cliaccmsg",
         "Dokon\u010Dili jste prohl\u00ED\u009een\u00ED licen\u010Dn\u00ED smlouvy. Zadejte 1 pro p\u0159ijmut\u00ED smlouvy nebo " +
         "2 pro jej\u00ED odm\u00EDtnut\u00ED. Odm\u00EDtnete-li licen\u010Dn\u00ED smlouvu, instalace nebude dokon\u010Dena a vy nebudete moci " +
      "program pou\u009e\u00EDvat.\n"
      },
      { "assumedFontWidth", "10" },
      { "assumedFontHeight", "16" },

      { "iswi_heading_key", "Pozorn\u011b si pros\u00edm p\u0159e\u010Dt\u011Bte n\u00E1sleduj\u00EDc\u00ED licen\u010Dn\u00ED smlouvu." },
      { "iswi_accept_key", "P\u0159ij\u00EDm\u00E1m podm\u00EDnky licen\u010Dn\u00ED smlouvy." },
      { "iswi_decline_key", "Nep\u0159ij\u00EDm\u00E1m podm\u00EDnky licen\u010Dn\u00ED smlouvy." },
      
      { "English", "1. \u010Ce\u009atina\n" },
      { "clilangname", "2. \u010Ce\u009atina\n" },
      // For print errors
      { "print_error_msg_key_a", "Do\u009alo k chyb\u011B tisk\u00E1rny. Licen\u010Dn\u00ED " +
         "smlouva nebude vyti\u009at\u011Bna." },
      { "print_error_msg_key_b", "Navra\u009dte se pros\u00edm do procesu p\u0159ij\u00EDm\u00E1n\u00ED licence klepnut\u00edm na tla\u010d\u00edtko 'OK'." },
      
      { "printing_error_title", "Chyba tisku" },
      { "printing_error_no_printers", "Syst\u00e9m nem\u00E1 konfigurov\u00E1nu \u017e\u00e1dnou tisk\u00e1rnu." },

      { "view_non_ibm_key", "P\u0159e\u010Dt\u011Bte si podm\u00EDnky jin\u00FDch dodavatel\u016F"},
      { "iswi_accept_with_non_ibm_key", "Souhlas\u00EDm jak s podm\u00EDnkami IBM, tak s podm\u00EDnkami jin\u00FDch stran." },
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
      // Hands ListResourceBundle the same static array on every call; because no copy is made, any
      // change to a row would be seen by every instance of this Czech bundle.
      return contents;
   }
}
