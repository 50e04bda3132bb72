/*
 * Gathers shared string tokens (punctuation, boolean and yes/no words, a time zone label) and a
 * table of the code point ranges XML allows, filled once by the static initializer when the class
 * loads. MINUS and DASH hold the same string.
 */
package com.torlavex.festival;

import com.torlavex.festival.generalservices.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants
 */
public class FestivalConstants {

    public static final String EMPTY_STRING = "";
    public static final String COLON = ":";
    public static final String SEMICOLON = ";";
    public static final String MINUS = "-";
    public static final String PLUS = "+";
    public static final String COMMA = ",";
    public static final String PERIOD = "."; 
    public static final String TRUE_STRING = "true";
    public static final String FALSE_STRING = "false";
    public static final String YES_STRING = "yes";
    public static final String NO_STRING = "no";
    public static final String BACKSLASH = "/";
    public static final String AT ="@";
    public static final String EQUALS = "=";
    public static final String AMPERSAND = "&";
    public static final String SPACE = " ";
    public static final String GMT = "GMT";
    public static final String UNDERSCORE = "_";
    public static final String DASH = "-";
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";
    public static final String HASH = "#";


    public static final int SERVER_DATE_LENGTH = 10;
    public static final String URI_FILE_SCHEMA_LITERAL = "file";

    /**
     * These coded character set code point ranges are the characters allowed in XML.
     */
    public final static List<Pair<Integer,Integer>> CDATA_CHARACTERS_RANGES = new ArrayList<Pair<Integer,Integer>>();
    static {
    	// Each bound is written in hex and parsed with radix 16, so "A" gives 10 and "D7FF" gives
    	// 55295; pairs such as 9 to 9 show that both ends are included.
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("9",16), Integer.parseInt("9",16)));
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("A",16), Integer.parseInt("A",16)));
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("D",16), Integer.parseInt("D",16)));
    	/* Nominal text characters */
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("20",16), Integer.parseInt("D7FF",16)));
    	// Leaves out the surrogate block D800 to DFFF and the values FFFE and FFFF.
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("E000",16), Integer.parseInt("FFFD",16)));
    	// This range tops out at 1114111, beyond any single char, so values must be checked as
    	// code points.
    	CDATA_CHARACTERS_RANGES.add(new Pair<Integer, Integer>(Integer.parseInt("10000",16), Integer.parseInt("10FFFF",16)));
    }
}
