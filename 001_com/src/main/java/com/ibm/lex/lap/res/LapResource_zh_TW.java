/*
 * Supplies the Traditional Chinese text and a few numeric layout values for the license acceptance
 * screens, both graphical and command line, as a ListResourceBundle. The JDK turns the contents
 * array into a key lookup, and a key missing here falls back to a parent bundle if one is set.
 */
package com.ibm.lex.lap.res;

import java.util.ListResourceBundle;

/**
 * The _zh_TW suffix is what ResourceBundle.getBundle matches against the requested locale, so
 * renaming the class breaks lookup for that locale.
 */
public class LapResource_zh_TW extends ListResourceBundle {

	/**
	 * Private constant kept outside contents, so no bundle key reaches it.
	 */
	private final static String copyright_notice = "" +
		"Licensed Materials - "+
		"Property of Examplesoft "+
		"(c) Copyright "+
		"Examplesoft 2005, 2008." +
		"  All Rights Reserved." +
		" US Government Users Restricted Rights" +
		" - Use, duplication or disclosure restricted by GSA ADP Schedule" +
		" Contract with Examplesoft.";

  /**
   * Each row is a {key, value} pair; Java allows the trailing comma in some rows, so those rows
   * still have two elements. Numbers such as font sizes are strings because getString casts every
   * value to String and would throw ClassCastException on another type.
   */
  static final Object[][] contents = {
    {"winfontSize", "12"},
    {"unixfontSize", "14"},
    {"declinedMsgB", 
        "您確定要拒絕本授權合約？",
    },
    {"declinedMsgA",
        "您選擇拒絕本授權合約。安裝尚未完成。您可於稍後重新安裝，或將本「程式」退回原銷售廠商 (Examplesoft 或其轉銷商)，並要求退還已付款項。"
    },
    {"print",
        "列印"
    },
    {"accept",
        "接受"
    },
    {"title",
        "軟體授權合約"
    },
    {"no",
        "否"
    },
    {"heading",
        "使用本「程式」前，請先仔細閱讀隨附的授權合約。一旦您選擇「接受」或使用本「程式」，即表示您接受本合約中的條款。若您選擇「拒絕」，將不會完成安裝，且您不得使用本「程式」。"
    },
    {"yes",
        "是"
    },
    {"language.toggle",
        "繁體中文"
    },
    {"decline",
        "拒絕"
    },
    {"clilangmsg",
        "Software Licensing Agreement\n",
    },
    {"clilang2msg",
        "Please enter the number that corresponds to the language you prefer.\n"
    },
    {"climsg1",
        "Software Licensing Agreement"
    },
    {"climsg2",
        "按下 Enter 鍵，即可在畫面上顯示授權合約。安裝本程式前，請仔細閱讀本合約。閱讀本合約後，  貴客戶有機會接受或拒絕本合約。若  貴客戶選擇拒絕本合約，則安裝程序無法完成，且  貴客戶不得使用本程式。\n"
    },
    {"clicontmsg",
        "按下 Enter 鍵，可繼續檢視本授權合約，或請輸入 \"1\" 以接受本合約，輸入 \"2\" 以拒絕本合約，輸入 \"3\" 以列印本合約，輸入 \"5\" 以檢視英文條款，或輸入 \"99\" 以返回前一個畫面。"
    },
    {"clicontmsg_nonibm",
        "按下 Enter 鍵，可繼續檢視本授權合約，或請輸入 \"1\" 以接受本合約，輸入 \"2\" 以拒絕本合約，輸入 \"3\" 以列印本合約，輸入 \"4\" 以閱讀非 Examplesoft 條款，輸入 \"5\" 以檢視英文條款，或輸入 \"99\" 以返回前一個畫面。"
    },
    {"clicfmmsg",
        "貴客戶已選擇拒絕本授權合約。本程式之安裝程序將終止。若  貴客戶確定要拒絕本授權合約，請重新輸入 \"2\"，以表確認。否則，請輸入 \"1\" 以接受本授權合約，或按下 Enter 鍵，繼續閱讀本合約。\n"
    },
    {"cliaccmsg",
        "貴客戶已完成檢閱本授權合約。請輸入 \"1\" 以接受本合約，或輸入 \"2\" 以拒絕本合約。若  貴客戶選擇拒絕本合約，則安裝程序無法完成，且  貴客戶不得使用本程式。\n"
    },
    {"assumedFontWidth",
        "18"
    },
    {"assumedFontHeight",
        "16"
    },
    {"iswi_heading_key",
        "請仔細閱讀下列授權合約。"
	},
	{"iswi_accept_key",
	 	"我接受授權合約中的條款。"	
	},
	{"iswi_decline_key",
		"我不接受授權合約中的條款。"
	},
	{"print_error_msg_key_a",
		"印表機錯誤。無法列印「授權合約」。"
	},
	{"print_error_msg_key_b",
		"請按 '確定'，以返回「授權接受程式」。"
	},
	{"printing_error_title",
		"列印時發生錯誤"
	},
	{"printing_error_no_printers",
		"未針對本系統配置任何印表機。"
	},
	{"view_non_ibm_key",
	 "閱讀非 Examplesoft 條款"
	},
	{"iswi_accept_with_non_ibm_key",
	 "我接受 Examplesoft 與非 Examplesoft 條款。"
	}
  };

	/**
	 * Returns the shared static array itself; ListResourceBundle reads it once to build its
	 * lookup, and a null key or value makes that step throw NullPointerException.
	 */
	public Object[][] getContents()	{ return contents; }
}
