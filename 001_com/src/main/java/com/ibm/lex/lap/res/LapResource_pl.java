/*
 * Supplies the Polish strings for the license-acceptance screens as a ListResourceBundle, with the
 * same keys in the same order as the Korean bundle, so a lookup by key yields the text in
 * whichever language the locale selects. ResourceBundle.getBundle picks this class through its
 * "_pl" suffix, calls getContents to get the table, and falls back to the parent bundle for any
 * key absent here.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * Must stay public with a public no-argument constructor (the implicit one here), because
 * ResourceBundle.getBundle creates the class by reflection from its name.
 */
public class LapResource_pl extends ListResourceBundle {
	
    /**
     * Held only as a private constant; it is not one of the key/value pairs, so getString can
     * never return it.
     */
    private static final String copyright_notice =
      "Licensed Materials - Property of Acme (c) Copyright Acme Corp. 2006, 2008.  "
    + "All Rights Reserved. US Government Users Restricted Rights - Use, "
    + "duplication or disclosure restricted by GSA ADP Schedule Contract "
    + "with Acme Corp.";

    static final Object[][] contents = {
	  {"winfontSize", "10"},
	  {"unixfontSize", "12"},	         
	  {"title", "Umowa Licencyjna na Oprogramowanie"},	         
	  {"heading", "Przed u\u017cyciem Programu nale\u017cy uwa\u017cnie zapozna\u0107 si\u0119 z tre\u015bci\u0105 za\u0142\u0105czonej umowy licencyjnej. Klikni\u0119cie przycisku \"Akceptuj\u0119\" lub u\u017cycie Programu jest r\u00f3wnoznaczne z wyra\u017ceniem zgody na warunki niniejszej Umowy. Klikni\u0119cie przycisku \"Odrzucam\" oznacza, \u017ce instalacja nie zostanie uko\u0144czona pomy\u015blnie i nie b\u0119dzie mo\u017cliwo\u015bci u\u017cywania Programu. "},	         
	  {"accept", "Akceptuj\u0119"},	         
	  {"decline", "Odrzucam"},	         
	  {"print", "Drukuj"},	         
	  {"yes", "Tak"},	         
	  {"no", "Nie"},
	  {"language.toggle", "Polski"},	         
	  {"declinedMsgA", "Umowa licencyjna zosta\u0142a odrzucona. Instalacja nie zosta\u0142a uko\u0144czona pomy\u015blnie. Mo\u017cesz uruchomi\u0107 instalacj\u0119 p\u00f3\u017aniej lub zwr\u00f3ci\u0107 Program podmiotowi (Acme lub reselerowi Acme), od kt\u00f3rego zosta\u0142 nabyty, aby otrzyma\u0107 zwrot koszt\u00f3w jego zakupu."},	         
	  {"declinedMsgB", "Czy rzeczywi\u015bcie chcesz odrzuci\u0107 warunki umowy licencyjnej?"},	         
	  {"clilangmsg", "Umowa Licencyjna na Oprogramowanie\n"},	         
	  {"clilang2msg", "Podaj numer odpowiadaj\u0105cy j\u0119zykowi, kt\u00f3ry chcesz wybra\u0107.\n"},
          {"climsg1", "Umowa Licencyjna na Oprogramowanie"},
          {"climsg2", "Kliknij Enter, aby wy\u015bwietli\u0107 umow\u0119 licencyjn\u0105. Przed zainstalowaniem Programu uwa\u017cnie przeczytaj umow\u0119. Po zapoznaniu si\u0119 z tre\u015bci\u0105 umowy b\u0119dziesz mie\u0107 mo\u017cliwo\u015b\u0107 jej zaakceptowania lub odrzucenia. Je\u015bli zdecydujesz si\u0119 odrzuci\u0107 warunki umowy, instalacja nie zostanie uko\u0144czona pomy\u015blnie i nie b\u0119dzie mo\u017cliwo\u015bci u\u017cywania Programu.\n"},
          {"clicontmsg", "Naci\u015bnij Enter, aby dalej przegl\u0105da\u0107 umow\u0119 licencyjn\u0105 lub wpisz \"1\", aby zaakceptowa\u0107 umow\u0119; \"2\", aby j\u0105 odrzuci\u0107; \"3\", aby j\u0105 wydrukowa\u0107; \"5\", aby wy\u015bwietli\u0107 wersj\u0119 w j\u0119zyku angielskim lub \"99\", aby powr\u00f3ci\u0107 do poprzedniego ekranu."},
	  {"clicontmsg_nonibm",	  "Naci\u015bnij Enter, aby dalej przegl\u0105da\u0107 umow\u0119 licencyjn\u0105 lub wpisz \"1\", aby zaakceptowa\u0107 umow\u0119; \"2\", aby j\u0105 odrzuci\u0107; \"3\", aby j\u0105 wydrukowa\u0107; \"4\", aby przeczyta\u0107 warunki stron trzecich; \"5\", aby wy\u015bwietli\u0107 wersj\u0119 w j\u0119zyku angielskim lub \"99\", aby powr\u00f3ci\u0107 do poprzedniego ekranu."},
          {"clicfmmsg", "Umowa licencyjna zosta\u0142a odrzucona. Instalacja programu zostanie przerwana. Je\u015bli na pewno chcesz odrzuci\u0107 warunki umowy licencyjnej, wpisz ponownie \"2\" w celu potwierdzenia. W przeciwnym wypadku wpisz \"1\", aby zaakceptowa\u0107 warunki umowy licencyjnej lub naci\u015bnij Enter, aby kontynuowa\u0107 czytanie umowy.\n"},
          {"cliaccmsg", "Czytanie umowy licencyjnej zako\u0144czone. Wpisz \"1\", aby zaakceptowa\u0107 umow\u0119 lub \"2\" , aby j\u0105 odrzuci\u0107. Je\u015bli zdecydujesz si\u0119 odrzuci\u0107 warunki umowy, instalacja nie zostanie uko\u0144czona pomy\u015blnie i nie  b\u0119dzie mo\u017cliwo\u015bci u\u017cywania Programu.\n"},
	  {"assumedFontWidth", "10"},
	  {"assumedFontHeight", "16"},	  
	  {"iswi_heading_key", "Przeczytaj uwa\u017cnie tre\u015b\u0107 poni\u017cszej umowy licencyjnej."},
	  {"iswi_accept_key", "Akceptuj\u0119 warunki umowy licencyjnej."},
	  {"iswi_decline_key", "Nie akceptuj\u0119 warunk\u00f3w umowy licencyjnej."},          
          {"English", "1. Angielski\n"},
          {"clilangname", "2. Polski\n"},
	  {"print_error_msg_key_a", "B\u0142\u0105d drukarki. Umowa licencyjna nie zostanie wydrukowana."},
	  {"print_error_msg_key_b", "Kliknij 'OK', aby kontynuowa\u0107 proces akceptowania licencji."},
	  {"printing_error_title", "B\u0142\u0105d wydruku"},
	  {"printing_error_no_printers", "Brak skonfigurowanych drukarek w systemie."},
	  {"view_non_ibm_key", "Przeczytaj warunki inne ni\u017c warunki Acme"},
	  {"iswi_accept_with_non_ibm_key", "Akceptuj\u0119 warunki Acme oraz warunki inne ni\u017c warunki Acme."}
	 };


     /**
      * Hands back the shared array, not a copy; ListResourceBundle copies the pairs into its own
      * map on the first lookup, so later edits to the array through the package-visible field do
      * not change a bundle that is already loaded.
      */
     public Object[][] getContents() {
           return contents;
     }

}
