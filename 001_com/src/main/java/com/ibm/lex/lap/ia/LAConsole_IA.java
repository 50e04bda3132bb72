/*
 * Runs a console license-agreement step for an installer. It first checks that an LA_ and an LI_
 * license file exist for every supported locale and aborts the install if any is missing. It then
 * pages the joined license text, wrapped to the console width, and loops on numeric prompts until
 * the user accepts or declines. displayLA drives the paging, breakText wraps the text, getInput
 * parses answers, confirmDecline confirms a decline, doPrint prints, and doNonIBMDisplay pages the
 * extra license. The result is stored in $LICENSE_ACCEPTED$, and resourceManager supplies prompt
 * texts and is rebuilt whenever the locale is swapped.
 */
package com.ibm.lex.lap.ia;

import com.ibm.lex.lap.lapimport.LAPConstants;
import com.ibm.lex.lap.lapimport.LocaleManager;
import com.ibm.lex.lap.lapimport.PageableTextConsole;
import com.ibm.lex.lap.lapimport.ResourceManager;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Installer console action whose setup does nothing, so all prompting happens when
 * executeConsoleAction is called.
 */
public class LAConsole_IA extends CustomCodeConsoleAction
{
	/** The copyright notice sentence for this class. */
	private static final String copyright_notice = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2006, 2008.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// Values the user can enter at the license prompts
	private static final int DEFAULT_VALUE = 0;
	/**
	 * Numbers typed at a prompt are compared directly with these values after Integer.parseInt in
	 * getInput, so typing 1 means yes and 2 means no. DEFAULT_VALUE is also what an empty entry
	 * returns, so typing 0 and pressing Enter act the same.
	 */
	private static final int YES_VALUE = 1;
	private static final int NO_VALUE = 2;
	private static final int PRINT_VALUE = 3;
	private static final int NONIBMDISPLAY = 4;
	private static final int TOGGLELOCALE = 5;
	/**
	 * Typing 99 moves back one page, or on the first page throws PreviousRequestException to leave
	 * this step.
	 */
	private static final int PREVIOUS_PHASE_VALUE = 99;

    /**
     * Created after the locale is set and created again after each locale swap, so getText reads
     * messages for the current locale.
     */
    ResourceManager resourceManager;
	/**
	 * linesPerPage is the console height used for paging. lineWidth goes into breakText as
	 * numSpaces, giving 80 - 4 - 5 = 71 text columns after the four-space indent.
	 */
	private int linesPerPage = 24;
	private int lineWidth = 80;
	
	public boolean setup()
	{
		// All the workings are done in the executeConsoleAction() method.
		return true;
	}
	
	public void executeConsoleAction() throws PreviousRequestException 
	{
		// Debug output is switched on only when the debug system property exists, and it goes to
		// the file named by debug_filename.
		if (System.getProperty("debug")!=null)
			Debug.enableOutput(System.getProperty("debug_filename"));
		
		resourceManager = new ResourceManager();

		// The current locale must be set before any license lookup, because displayLA builds the
		// file names LA_<locale> and LI_<locale> from it.
		LocaleManager.setCurrentLocale(Locale.getDefault());
		String externalPath = getExternalLicensePath();
		if (externalPath!=null && externalPath.length()>0)
		{
			Debug.println("Using external license files, path="+externalPath);
		}
		
		// An empty array means every supported locale has both files; otherwise each missing name
		// is printed and the install aborts before any prompt is shown.
		String[] missingLicenseFiles = getMissingLicenseFiles();
		if (missingLicenseFiles.length>0)
		{
			ConsoleUtils consoleUtils = (ConsoleUtils) consoleProxy.getService(com.zerog.ia.api.pub.ConsoleUtils.class);
			if (externalPath!=null && externalPath.length()>0)
			{
				consoleUtils.wprintln("Missing external license files, path="+externalPath);				
			}
			for (int i = 0; i < missingLicenseFiles.length; i++)
				consoleUtils.wprintln("Missing license file "+missingLicenseFiles[i]);				
			
			consoleProxy.abortInstallation(0);
			// Returning right after the abort keeps the license from being shown with files
			// missing.
			return;				
		}
		
		
		boolean acceptLA = false;
		boolean exitInstallation = false;
        
        // displayLA can only return YES_VALUE or NO_VALUE, because its outer loop ends on nothing
        // else, so this switch covers every result. A PreviousRequestException from it propagates
        // out of this method.
        int response =  displayLA();
        switch (response)
        {
            case YES_VALUE :
                exitInstallation = false; 
                break;
            case NO_VALUE :
                exitInstallation = true;
                consoleProxy.abortInstallation(0);
                break;
        }

		// acceptLA is always the inverse of exitInstallation, so it ends up true only after a yes.
		if (exitInstallation)
		{
			acceptLA = false;
		}
		else
		{
			acceptLA = true;
		}

		// Stored as the text TRUE or FALSE, not as a boolean.
		consoleProxy.setVariable("$LICENSE_ACCEPTED$", acceptLA?"TRUE":"FALSE");

		//now add a replay variable
		try
		{
			Debug.println("Trying to add LAP replay variable (replayVariableService)");
            // The replay service is looked up by name through reflection, so a runtime without
            // that class only logs the exception. Linkage errors are swallowed, and the acceptance
            // variable set above stays in place either way.
            Class rvsClass = Class.forName("com.zerog.ia.api.pub.ReplayVariableService");
			Object o = consoleProxy.getService(rvsClass);
			if (o != null)
			{
			   Method registerVariable = rvsClass.getMethod("register", new Class[]{String.class, String.class});
			   if (registerVariable != null)
				   registerVariable.invoke(o, new Object[]{"$LICENSE_ACCEPTED$", "Has the license been accepted"});
			}
		}
		catch (Exception ee)
		{
			Debug.printException(ee);
		}
        catch (Error e)
        {
            // Ignore errors
        }
	}
    
    
    /**
     * Pages the wrapped license text and returns YES_VALUE or NO_VALUE. finger is the index of the
     * first line on the current page. After each page the prompt choice decides whether finger
     * advances, goes back one page, or the text is rebuilt. Once finger passes the end, a separate
     * accept prompt asks for 1 or 2. Confirming a decline with an empty answer resets finger to 0,
     * and the outer loop shows the text again.
     */
    protected int displayLA() throws PreviousRequestException
    {
        ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(com.zerog.ia.api.pub.ConsoleUtils.class);
        Locale currentLocale = LocaleManager.getCurrentLocale();
        String textToDisplay = new String();
        String cliMessage = getCLIMessage();

        //Build the array of strings to be printed to the console 
        //Note: size of String array is unknown b/c of contents of String var, LA.
        //Pass in LA, not singular string
        String[] textLA = breakText(lineWidth, 4, getTextLines(currentLocale), currentLocale);
        // -1 marks "no valid choice yet"; no prompt value equals it.
        int currentToken = -1;
        int numTextLines = textLA.length;
        int finger = 0;
        // Leaves room for the wrapped prompt plus one blank line, and one more line. For example,
        // 24 lines and a prompt that wraps to 3 lines give 24 - 4 - 1 = 19 license lines per page.
        int LALinesPerPage = linesPerPage - (breakText(lineWidth, 4, cliMessage, currentLocale).length + 1) - 1;
        
        Debug.println("LALinesPerPage : " + Integer.toString(LALinesPerPage));
        
        final int YES = YES_VALUE;
        final int NO  = NO_VALUE;

        currentToken = -1;
        while ( currentToken != YES && currentToken != NO )
        {
            // Each pass of this loop shows one page and handles one valid choice.
            while ( finger < numTextLines  && currentToken != YES && currentToken != NO )
            {
                cu.wprintln(" ");
                cu.wprintln(" ");

                int currentFinger = finger;
                // Prints indexes finger to finger + LALinesPerPage - 1 and skips those past the
                // end, so the last page may be shorter.
                for (int numLines = currentFinger; numLines < finger + LALinesPerPage; ++numLines )
                {
                    if ( numLines < numTextLines )
                        cu.wprintln(textLA[numLines]);
                }

                currentToken = -1;
                // Asks again until the answer is a known value. Non-numeric input and unknown
                // numbers arrive as -1 and fail the test. PRINT_VALUE is reset to -1 after
                // printing, so the prompt returns on the same page. NONIBMDISPLAY and TOGGLELOCALE
                // are reset to -1 when that feature is unavailable, which makes them count as
                // invalid.
                while ( currentToken != DEFAULT_VALUE &&
                        currentToken != YES_VALUE &&
                        currentToken != NO_VALUE &&
                        currentToken != PREVIOUS_PHASE_VALUE &&
                        currentToken != PRINT_VALUE &&
                        currentToken != NONIBMDISPLAY && 
                        currentToken != TOGGLELOCALE )
                {
                    cu.wprintln(" ");
                    currentToken = getInput(cu, cliMessage);
                    cu.wprintln(" ");

                    // If change value is print, then we need to print it
                    // and then put up prompt as usual.
                    if ( currentToken == PRINT_VALUE )
                    {
                        doPrint(cu);
                        currentToken = -1;
                    }

                    // Display non-IBM license text.
                    if ( currentToken == NONIBMDISPLAY &&
                            !isNonIBMTextAvailable())
                        currentToken = -1;

                    // Toggle locale
                    if ( currentToken == TOGGLELOCALE && 
                            !LocaleManager.isMultiLocale() )
                        currentToken = -1;
                }

                // break falls through to the page advance below; continue skips it and goes back
                // to the inner loop test, which exits on YES or NO. Enter and the extra-license
                // view therefore move to the next page, while back, toggle and an unfinished
                // decline do not.
                switch(currentToken)
                {
                    case DEFAULT_VALUE :
                        // Nothing to do. This case covers the case where the 
                        // user just hits the enter key
                        break;

                    case YES_VALUE :
                        // The current logic will handle setting value for
                        // Accept/Decline
                        continue;

                    // The confirmation answer replaces currentToken, so 1 ends the loops as
                    // acceptance and 2 as a decline.
                    case NO_VALUE :
                        // Confirm the decline; an empty answer shows the same page again
                        currentToken = confirmDecline();
                        continue;

                    case PREVIOUS_PHASE_VALUE :
                        // On the first page there is nothing to go back to, so control returns to
                        // the installer's previous step.
                        if ( finger == 0 )
                        {
                            throw new PreviousRequestException();
                        }

                        // From finger 19 with 19 lines per page this gives 0; an unaligned finger
                        // such as 5 would go to -14 and is clamped to 0.
                        finger -= LALinesPerPage;
                        if ( finger < 0 )
                        {
                            finger = 0;
                        }
                        continue;

                    // After the viewer returns, break lets the main text move on to its next page.
                    case NONIBMDISPLAY :
                        if ( isNonIBMTextAvailable() )
                            doNonIBMDisplay(cu);
                        break;

                    case TOGGLELOCALE :
                        //Change supported locale and must re-display.
                        LocaleManager.doSwapLocales();
                        // A swap changes every locale-dependent value, so the messages, the
                        // wrapped text, its length and the page size are all rebuilt, and finger
                        // goes back to 0 to start the new text at the top.
                        currentLocale = LocaleManager.getCurrentLocale();
                        resourceManager = new ResourceManager();
                        cliMessage = getCLIMessage();
                        textLA = breakText(lineWidth, 4, getTextLines(currentLocale), currentLocale);
                        // Reset so that continue cannot end the inner loop with the old token.
                        currentToken = -1;
                        numTextLines = textLA.length;
                        finger = 0;
                        LALinesPerPage = linesPerPage - (breakText(lineWidth, 4, cliMessage, currentLocale).length + 1) - 1;
                        Debug.println("LALinesPerPage : " + Integer.toString(LALinesPerPage));
                        
                        continue;
                }

                // Check if we've displayed all the text
                if ( finger < numTextLines )
                    //Display next set of LA lines
                    finger += LALinesPerPage;
            }

            // Reached when paging ran past the end without a yes or no; the accept prompt then
            // appears alone and only 1 or 2 ends the inner wait.
            if ( currentToken != YES && currentToken != NO )
            {
                //All of the LA has been shown - put up the accept prompt by itself
                String text = resourceManager.getText("cliaccmsg");
                // Newlines become spaces so the prompt text is one line.
                text = text.replace('\n', ' ');
                text = text.trim();

                currentToken = -1;
                while ( currentToken != YES && currentToken != NO )
                {
                    currentToken = getInput(cu, text);
                }

                // Confirm decline
                if ( currentToken == NO_VALUE )
                {
                    // An empty answer to the confirmation sets finger to 0, and the outer loop
                    // shows the license again from the start. A yes or no ends the method.
                    currentToken = confirmDecline();
                    if ( currentToken == DEFAULT_VALUE )
                        finger = 0;
                }
            }
        }
        
        // Only YES_VALUE or NO_VALUE can reach here.
        return currentToken;
    }

	
	/**
	 * Display the non-IBM extra license
	 * @param cu the console to print to
	 */
	private void doNonIBMDisplay(ConsoleUtils cu)
	{
		// Cleared when the text runs out or the user types q, which ends the paging loop.
		boolean bnonIBMDisplayMore = true;
		// Wrapped with English line-break rules whatever the current locale is.
		String[] textNonIBM = breakText(lineWidth, 4, getNonIBMText(), Locale.ENGLISH);

		int numTextLinesNonIBM = textNonIBM.length;
		int finger = 0;
		
		while( bnonIBMDisplayMore )
		{
			// x runs from 1 to linesPerPage - 2, so each page holds up to 22 lines with the
			// default of 24.
			for (int x = 1; x < (linesPerPage - 1); x++)
			{
				// When the index reaches the line count, the flag drops, so the End prompt follows
				// this page.
				if( (++finger) < numTextLinesNonIBM)
					cu.wprintln(textNonIBM[finger]);
				else
					bnonIBMDisplayMore = false;
			}

			cu.wprintln(" ");

			try
			{
				if( bnonIBMDisplayMore )
				{
					// Only q or Q stops; any other answer, including an empty one, shows the next
					// page.
					String nonIBMinput = cu.promptAndGetValue("-- More, \"q\" to quit --", false);
					bnonIBMDisplayMore = nonIBMinput.equalsIgnoreCase("Q") ? false : true;
				}
				else
				{
					// The answer to the End prompt is ignored; it only pauses before the main
					// prompt returns.
					cu.promptAndGetValue("-- End --", false);
				}
			}
			catch (Exception pre)
			{}
		}
	}
    
    /**
     * Wraps each input string into indented lines using the locale's line-break positions. The
     * span from start to end grows over those positions until its display width exceeds the limit,
     * and is then cut at the last position that fit. A span containing a newline is cut where the
     * newline ends. A null array returns null. Each input string adds at least one line, so a null
     * element gives one indented blank line.
     */
    private String[] breakText(int numSpaces,
        int numSpacesFromLeft,
        String[] linesToBreak,
        Locale locale)
    {
        String spaceString = new String("");
        boolean forcedNewLine = false;
        String lineSeparator = System.getProperty("line.separator");
        
        for (int i = 0; i < numSpacesFromLeft; i++)
        {
            spaceString += " ";
        }
        
        // With numSpaces 80 and an indent of 4 this is 71 columns.
        int maxLineWidth = numSpaces - numSpacesFromLeft - 5;
        if (linesToBreak == null)
            return null;
        Vector finalLines = new Vector();
        long lengthOfOrigLines = java.lang.reflect.Array.getLength(linesToBreak);
        for(int j = 0; j < lengthOfOrigLines; j++)  
        {
            String s = linesToBreak[j];
            // A fresh line-break iterator per string follows the locale's rules, for example
            // breaking between ideographs where no spaces exist.
            BreakIterator b = BreakIterator.getLineInstance(locale);
            int start = 0;
            int end = 0;
            if (s == null)
            {
                s = " ";
            }
            b.setText(s);
            start = b.first();
            end = b.next();
            forcedNewLine = false;
            while(end != BreakIterator.DONE)
            {
                try
                {
                    // The span is tested again on each step, so forcedNewLine reflects only the
                    // current start-to-end text.
                    String line = s.substring(start,end);
                    if ((line.indexOf('\n') != -1) || line.endsWith(lineSeparator))
                        forcedNewLine = true;
                    else
                        forcedNewLine = false; 
                }
                catch (Exception oob)
                {}
                // Width comes from getDisplayWidth, which counts double-width characters twice in
                // some locales.
                if (getDisplayWidth(s.substring(start,end)) > maxLineWidth)
                {
                    // Stepping back one position makes the next call to next() return this same
                    // end again, so the long span is tested again from the new start.
                    int savedEnd = b.previous();
                    // No break fits when a single word is wider than the limit; it is then cut
                    // after maxLineWidth characters, for example a 100-character token splits into
                    // 71 and 29.
                    if(savedEnd == start)    //If we run off a non-word break element, we need to add some text
                    {
                        savedEnd = start + maxLineWidth;
                        if(savedEnd > s.length())
                            savedEnd = s.length();
                    }
                    try
                    {
                        // Carriage returns and newlines become spaces and the piece is trimmed
                        // before the indent is added.
                        finalLines.addElement(new StringBuffer(spaceString).append((s.substring(start, savedEnd).replace('\n',' ').replace('\r',' ')).trim()).toString());
                        start = savedEnd;
                    }
                    catch(StringIndexOutOfBoundsException e1)
                    {
                        // An out-of-range cut stops wrapping this string; the remainder from start
                        // still goes out as its last line below.
                        break;
                    }
                }
                else
                    if(forcedNewLine)
                    {
                        finalLines.addElement(new StringBuffer(spaceString).append((s.substring(start, end).replace('\n',' ').replace('\r',' ')).trim()).toString());
                        start = end;
                    }
                end = b.next();
            }   
            // The tail after the last cut is added untrimmed.
            finalLines.addElement(new StringBuffer(spaceString).append(s.substring(start, s.length())).toString());
        }
    
        finalLines.trimToSize();
    
        String[] finalStrings = new String[finalLines.size()];
        finalLines.copyInto(finalStrings);
    
        return finalStrings;
    }
    
    /**
     * Wraps a single string by passing it to the array overload as a one-element array. If a
     * PatternSyntaxException arises, that unwrapped string is returned as the only line.
     */
    private String[] breakText(int numSpaces,
        int numSpacesFromLeft,
        String linesToBreak,
        Locale locale)
    {
        String[] localizedLineBreak = new String[1];
        try
        {
            localizedLineBreak[0] = linesToBreak;
            String[] s = breakText(numSpaces, numSpacesFromLeft, localizedLineBreak, locale);
            return s;
        }
        catch(java.util.regex.PatternSyntaxException mace)
        {
            return localizedLineBreak;
        }
    }

	/**
	 * Confirmation prompt if the user enters 'N' to Accept the License Agreement
	 * @return the value the user entered
	 */
	private int confirmDecline()
	{
		Locale currentLocale = LocaleManager.getCurrentLocale();
		String cliMessage = new String();
		// Read once; the loop below asks again with the same text until the answer is empty, 1 or
		// 2.
		String confirmDeclineMsg = resourceManager.getText("clicfmmsg");

		int targetVal = -1;
		ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(com.zerog.ia.api.pub.ConsoleUtils.class);
        while(targetVal != DEFAULT_VALUE &&
              targetVal != YES_VALUE &&
              targetVal != NO_VALUE)
        {
        	// Flattening to one line is repeated on each pass, which leaves the text unchanged
        	// after the first.
        	confirmDeclineMsg = confirmDeclineMsg.replace('\n', ' ');
        	confirmDeclineMsg = confirmDeclineMsg.trim();
            targetVal = getInput(cu, confirmDeclineMsg);
        }
		return targetVal;
	}

	/**
	 * Gets the prompt that displays the license questions and user choices
	 * @return the prompt text
	 */
	private String getCLIMessage()
	{
		// Picks one of four prompt keys: with several locales it uses clicontmsg, otherwise the
		// engonly keys, and each has a _nonibm-style variant when the extra license file exists.
		StringBuffer cliMessage = null;

		try
		{
			if (LocaleManager.isMultiLocale())
			{
				if (isNonIBMTextAvailable())
					cliMessage = new StringBuffer(resourceManager.getText("clicontmsg_nonibm"));
				else
					cliMessage = new StringBuffer(resourceManager.getText("clicontmsg"));

				Debug.println(cliMessage.toString());

				// Only in the default locale is REPLACEWITHLANG replaced by the language.toggle
				// text read in the other locale. The locale is swapped, that text is read through
				// a temporary ResourceManager, and the locale is swapped back, leaving the current
				// locale as it was.
				if (LocaleManager.getCurrentLocale().equals(LAPConstants.DEFAULT_LOCALE))
				{
					LocaleManager.doSwapLocales();
					ResourceManager eol = new ResourceManager();
					String langtoggMessage = eol.getText("language.toggle");

					Debug.println("REPLACEWITHLANG");
					cliMessage = cliMessage.replace(cliMessage.indexOf("REPLACEWITHLANG"), 
						cliMessage.indexOf("REPLACEWITHLANG") + "REPLACEWITHLANG".length(), 
						langtoggMessage);

					LocaleManager.doSwapLocales();
				}
			}
			else
			{
				if (isNonIBMTextAvailable())
					cliMessage = new StringBuffer(resourceManager.getText("clicontmsgengonlynonibm")); 
				else
					cliMessage = new StringBuffer(resourceManager.getText("clicontmsgengonly")); 
			}
		}
		catch(Exception eol)
		{
			// Failures are only logged, and whatever message was built so far is returned.
			Debug.println("debug print bug");
			Debug.printException(eol);
		}

		return cliMessage.toString();
	}

	/**
	 * Prints the Accept License Agreement
	 * @param cu the console to report errors on
	 */
	private void doPrint(ConsoleUtils cu)
	{
		try 
		{
			// The print service is queried through reflection; a null service means no printer is
			// installed, and a message is shown instead of printing.
			PrinterJob pj = PrinterJob.getPrinterJob();
			Class c = pj.getClass();
			Method m = c.getMethod("getPrintService", null);
			
			if (m!=null)
			{
				if (m.invoke(pj, null)==null)
				{
		        	cu.wprintln(resourceManager.getText("printing_error_no_printers"));
					return;
				}
			}
		}
		catch (Exception e)
		{
		}


		try
		{
			// The printed text is the LA file, the LI file and, when present, the extra license,
			// read for the current locale.
			String[] lines = getTextLinesPrint(LocaleManager.getCurrentLocale());
			PageableTextConsole pp = new PageableTextConsole(lines, LocaleManager.getCurrentLocale());
			pp.print();
		}
        catch(Exception pe)
		{
            // Shows the exception message, then the translated print error.
            cu.wprintln(pe.getMessage());
            cu.wprintln(resourceManager.getText("print_error_msg_key_a"));
		}
	}
	
	/**
	 * Joins the lines with no separator, turns newlines into spaces and trims, then prompts with
	 * the result.
	 */
	private int getInput(ConsoleUtils cu, String[] lines)
	{
		StringBuffer text = new StringBuffer("");
		
		for (int i = 0; i < lines.length; i++)
			text.append(lines[i]);
		
		return getInput(cu, text.toString().replace('\n', ' ').trim());
	}
	
	private int getInput(ConsoleUtils cu, String prompt) 
	{
		String input = "";
		// A back request at the prompt is swallowed, leaving input empty, so it returns
		// DEFAULT_VALUE just like pressing Enter.
		try { input = cu.promptAndGetValue(prompt, false); } catch (PreviousRequestException pre) {}
 
		if ((input.length() == 0)) {
			return DEFAULT_VALUE;
		} 
		
		int valAsInt = -1;
		try {
			// "2" gives 2, while "y" fails to parse and gives -1, which no caller accepts.
			valAsInt = Integer.parseInt(input);
		} catch (NumberFormatException e) {
			valAsInt = -1;
		}
		return valAsInt;
	}


	/**
	 * True whenever getLicenseFile resolves the file non_ibm_license; in external mode that also
	 * means the file could be opened.
	 */
	private boolean isNonIBMTextAvailable()
	{
		boolean isNonIBM = false;
		URL nonIBMFile = getLicenseFile("non_ibm_license");
		if (nonIBMFile != null)
			isNonIBM = true;

		return isNonIBM;
	}
	
	/**
	 * A failure yields the text "Could not load file.", which is then paged like license text. A
	 * null URL from getLicenseFile makes getTextLines throw, which also lands here.
	 */
	private String getNonIBMText()
	{
		String retVal = null;
		URL nonIBMFile = null;
		try
		{
			nonIBMFile = getLicenseFile("non_ibm_license");
			retVal = getTextLines(nonIBMFile);
		}
		catch(Exception e)
		{
			retVal = "Could not load file.";
		}
		return retVal;
	}

	// this method gets BOTH the LA_ and LI_ files for display.
	private String getTextLines(Locale currentLocale)
	{
		Debug.println("In getTextLines, Locale: " + currentLocale.toString());
		String strCurrentLocale = currentLocale.toString();
		String retVal = "GetText failed";
		String localeStringLA = new StringBuffer("LA_").append(strCurrentLocale).toString();
		String localeStringLI = new StringBuffer("LI_").append(strCurrentLocale).toString();
		try
		{
			URL urlLA = getLicenseFile(localeStringLA);
			if (urlLA==null) return new StringBuffer("Missing license file : ").append(localeStringLA).toString();
			StringBuffer textLA = new StringBuffer(getTextLines(urlLA));
			URL urlLI = getLicenseFile(localeStringLI);
			if (urlLI==null) return new StringBuffer("Missing license file : ").append(localeStringLI).toString();
			textLA.append(new StringBuffer("\n").append(getTextLines(urlLI)).toString());
			retVal = textLA.toString();
		}
		catch (Exception e)
		{
			retVal = new StringBuffer("License text could not be loaded - ").append(e.toString()).toString();
		}
		
		return retVal;
	}


	
	// this method returns ONE specified file as a string
	private String getTextLines(URL url) throws IOException
	{
		Debug.println("LAP opening URL=" + url.getPath());
		
		InputStream is = null;
		String strRetVal = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StringBuffer retVal = new StringBuffer("");
		byte[] byteArray = null;
		int bytesRead;
		is = url.openStream();
		if (is != null)
		{
			byte[] tmpBuff = new byte[1024];
			while((bytesRead = is.read(tmpBuff)) > 0)
				baos.write(tmpBuff, 0, bytesRead);
			
			is.close();
			byteArray = baos.toByteArray();
			if(byteArray != null)
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
				InputStreamReader isr = new InputStreamReader(bais, "Unicode");
				BufferedReader br = new BufferedReader(isr);
				Vector tmpVector = new Vector(1);
				int tmpToken = 0;
				// The char buffer is as long as the byte count, more than the UTF-16 decode of
				// those bytes needs.
				char[] charArray = new char[java.lang.reflect.Array.getLength(byteArray)];
				
				String str = null;
				while((tmpToken = br.read(charArray)) > -1)
						tmpVector.addElement( (new String(charArray, 0, tmpToken)).replace('\r', ' ') );
				bais.close();
				br.close();
				tmpVector.trimToSize();
				for(int i = 0; i < tmpVector.size(); i++){
					strRetVal = retVal.append(new StringBuffer(tmpVector.elementAt(i).toString()).append("\n").toString()).toString();
				}
			}
		}
		
		return strRetVal;
	}
	
	// returns all text to be printed as one big String[]
	private String[] getTextLinesPrint(Locale currentLocale) throws IOException
	{
		Debug.println("In getTextLinesPrint, Locale: " + currentLocale.toString());
		String strCurrentLocale = currentLocale.toString();
		
		String localeStringLA = new StringBuffer("LA_").append(strCurrentLocale).toString();
		String localeStringLI = new StringBuffer("LI_").append(strCurrentLocale).toString();

		URL urlLA = getLicenseFile(localeStringLA);
		URL urlLI = getLicenseFile(localeStringLI);

		Vector v = new Vector();
		InputStream is = urlLA.openStream();
		BufferedReader rdr = new BufferedReader(new InputStreamReader(is, "Unicode"));
		while(rdr.ready()) v.addElement(rdr.readLine());
		rdr.close();
		is.close();
		v.addElement(new String());
		is = urlLI.openStream();
		rdr = new BufferedReader(new InputStreamReader(is, "Unicode"));
		while(rdr.ready()) v.addElement(rdr.readLine());
		rdr.close();
		is.close();
		if (isNonIBMTextAvailable())
		{
			v.addElement(new String());
			is = getLicenseFile("non_ibm_license").openStream();
			rdr = new BufferedReader(new InputStreamReader(is, "Unicode"));
			while(rdr.ready()) v.addElement(rdr.readLine());
			rdr.close();
			is.close();
		}

		v.trimToSize();
		String[] s = new String[v.size()];
		v.copyInto(s);
		return s;
	}

	//return a path to an external licence path, specified at runtime
	private String getExternalLicensePath()
	{
		String homePath=null;
		try
		{
			homePath = consoleProxy.getVariable("$LA_ExternalHome$").toString().trim();
		} catch (Exception ee)
		{
			homePath = null;
		}
		return homePath;
	}
	
	/**
	 * Without an external path the file is resolved as an installer resource under $LA_Home$,
	 * joined with a backslash. Otherwise it is a file in the external directory, for example
	 * lic/LA_en. That file is opened and closed at once so that an unreadable file returns null.
	 */
	public URL getLicenseFile(String licenseFile)
	{
		String extPath = getExternalLicensePath();
		URL url = null;
		if (extPath==null || extPath.length()==0)
		{
			String homePath = consoleProxy.getVariable("$LA_Home$").toString().trim();
			url = consoleProxy.getResource(new StringBuffer(homePath).append("\\").append(licenseFile).toString());
		} else
		{
			File file = new File(new StringBuffer(extPath).append(File.separator).append(licenseFile).toString());
			try
			{
				url = file.toURL();
				InputStream is = url.openStream();
				is.close();
			} catch (Exception e)
			{
				url = null;
			}
		}

		return url;
	}
	
	/**
	 * The action has an empty title.
	 */
	public String getTitle()
	{
		return "";
	}
    
    /**
     * Checks the LA_ and LI_ file for each supported locale. For example, supported en and de with
     * only LI_de absent give {"LI_de"}. An empty array means all are present.
     */
    private String[] getMissingLicenseFiles()
    {
        Vector v = new Vector();
        Locale[] locales = LocaleManager.getSupportedLocales();
        for (int i = 0; i < locales.length; i++)
        {
            Locale currentLocale = locales[i];
            String strCurrentLocale = currentLocale.toString();
            String localeStringLA = new StringBuffer("LA_").append(strCurrentLocale).toString();
            URL urlLA = getLicenseFile(localeStringLA);
            if (urlLA==null)v.add(localeStringLA);
            String localeStringLI = new StringBuffer("LI_").append(strCurrentLocale).toString();
            URL urlLI = getLicenseFile(localeStringLI);
            if (urlLI==null)v.add(localeStringLI);
        }
        String[] s = (String[])v.toArray(new String[0]);
        return s;
    }
    
    /**
     * For the ko, ja, zh and zh_tw locale strings, compared ignoring case, each character above
     * 0x7f counts as two columns. For example, two ASCII letters and three ideographs measure 8.
     * Other locales use the character count.
     */
    private int getDisplayWidth(String str)
    {
        int len=0;
        String locale = LocaleManager.getCurrentLocale().toString();
        if( (locale.equalsIgnoreCase("ko")) ||
            (locale.equalsIgnoreCase("ja")) ||
            (locale.equalsIgnoreCase("zh")) ||
            (locale.equalsIgnoreCase("zh_tw")))
        {
            int tempLength = str.length();
            
            for (int i = 0; i < tempLength; i++)
            {
                if (str.charAt(i) <= 0x7f)
                    len += 1;
                else
                    len+= 2;
            }
            return len;
        }
        else
            return str.length();
    }
    
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError carrying
     * the same message.
     */
    static Class class$(String class_name)
    {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException class_not_found) {
            throw new NoClassDefFoundError(class_not_found.getMessage());
        }
    }

}
