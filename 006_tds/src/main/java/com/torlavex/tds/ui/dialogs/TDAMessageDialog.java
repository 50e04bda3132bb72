/*
 * Shows modal message dialogs of a chosen kind (error, information, question, warning, confirm),
 * with icons taken from the TDAUtil image registry. Each static open method finds a parent shell
 * if none is given, sets the shared static dialogImageType, builds a dialog with fixed button
 * labels and mnemonic-replaced text, and opens it. The JFace base calls getImage while it builds
 * the message area, and getImage reads that static field to pick the icon.
 */
package com.torlavex.tds.ui.dialogs;

import com.torlavex.tds.common.TDSUtil;
import com.torlavex.tds.ui.util.TDAUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * @description  MessageDialog implementation class
 */

public class TDAMessageDialog extends MessageDialog
{
	public final static int NONE = 0;
	public final static int ERROR = 1;
	public final static int INFORMATION = 2;
	public final static int QUESTION = 3;
	public final static int WARNING = 4;
	public final static int SIMPLECONFIRM = 5;
	public final static int CONFIRM = 6;
	/**
	 * Static, so it is shared by all instances; each constructor overwrites it, and getImage reads
	 * this value rather than one kept per dialog.
	 */
	public static int dialogImageType = NONE;
	private Image image = null;
	private static IWorkbenchWindow window;

	/**
	 * TDAMessageDialog constructor.
	 */
	
	public TDAMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex)
	{
		// The base class receives the same int type code that is stored in the static field below.
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		TDAMessageDialog.dialogImageType = dialogImageType;
	}

	/**
	 * To retrieve the image associated with this MessageDialog.
	 */
	public Image getImage()
	{
		// CONFIRM and QUESTION both give the question image. NONE, or any value not listed, leaves
		// the image field as it was, which is null on a fresh dialog.
		switch (dialogImageType)
		{
			case ERROR:
				image = getErrorImage();
				break;
			case INFORMATION:
				image = getInfoImage();
				break;
			case QUESTION:
				image = getQuestionImage();
				break;
			case WARNING:
				image = getWarningImage();
				break;
			case SIMPLECONFIRM:
				image = getConfirmationImage();
				break;
			case CONFIRM:
				image = getQuestionImage();
				break;
			case NONE:
				break;
		}

		return image;
	}

	/**
	 * Confirmation Image
	 */
	
	public Image getConfirmationImage()
	{
		// Each getter looks up the registry by a fixed key and stores the result in the image
		// field as well as returning it.
		image = TDAUtil.getInstance().getImageRegistry().get("confirm");
		return image;
	}

	/**
	 * Information Image
	 */
	
	public Image getInfoImage()
	{
		image = TDAUtil.getInstance().getImageRegistry().get("information");
		return image;
	}

	/**
	 * Error Image
	 */
	
	
	public Image getErrorImage()
	{
		image = TDAUtil.getInstance().getImageRegistry().get("error");
		return image;
	}

	/**
	 * Warning Image
	 */
	public Image getWarningImage()
	{
		image = TDAUtil.getInstance().getImageRegistry().get("warning");
		return image;
	}

	/**
	 *  Question Image
     */
	public Image getQuestionImage()
	{
		image = TDAUtil.getInstance().getImageRegistry().get("question");
		return image;
	}

	/**
	 * To show/open a Confirm Message Dialog
	 */
	public static boolean openConfirm(Shell parent, String title, String message)
	{
		// A null parent is replaced by the active workbench window's shell, which may itself be
		// null.
		if(parent == null)
			parent = getParent();
		// Set before construction, although the constructor assigns the same value again.
		dialogImageType = CONFIRM;
		TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), CONFIRM, new String[] { "Ok", "Cancel" }, 0);
		// open returns the index of the pressed button. Index 0 is "Ok", so Cancel or closing the
		// dialog gives false.
		if ( dialog.open() == 0 )
			return true;
		return false;
	}

	/**
	 * To show/open a SimpleConfirm Message Dialog
	 */
	public static boolean openSimpleConfirm(Shell parent, String title, String message)
	{
		if(parent == null)
			parent = getParent();
		dialogImageType = SIMPLECONFIRM;
		// With only one button, the result is true unless the dialog is closed without pressing
		// it.
		TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), SIMPLECONFIRM, new String[] { "Ok" }, 0);
		if ( dialog.open() == 0 )
			return true;
		return false;
	}

	/**
	 * To show/open an ERROR Message Dialog
	 */
	public static void openError(Shell parent, String title, String message)
	{
		if(parent == null)
			parent = getParent();
		dialogImageType = ERROR;
		TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), ERROR, new String[] { "Ok" }, 0);
		dialog.open();
	}

	/**
	 * To show/open an Information Message Dialog
	 */
	
	public static void openInformation(Shell parent, String title, String message)
	{
		if(parent == null)
			parent = getParent();
		dialogImageType = INFORMATION;
		TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), INFORMATION, new String[] { "Ok" }, 0);
		dialog.open();
	}

	/**
	 * To show/open a Question Message Dialog
	 */
	public static boolean openQuestion(Shell parent, String title, String message)
	{
		if(parent == null)
			parent = getParent();
		dialogImageType = QUESTION;
		// "Yes" is index 0, so only Yes returns true.
		TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), QUESTION, new String[] { "Yes", "No" }, 0);
		if ( dialog.open() == 0 )
			return true;
		return false;
	}

	/**
	 * To show/open a Warning Message Dialog
	 */
	

	public static void openWarning(Shell parent, String title, String message)
	{
		if(parent == null) 
			parent = getParent();
		dialogImageType = WARNING;
			TDAMessageDialog dialog = new TDAMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message), WARNING, new String[] { "Ok" }, 0);
			dialog.open();
	}

	/**
	 * To get the shell(object) for the platform's main window.
	 */
	
	private static Shell getParent()
	{
		try
		{
			// No running workbench, or no active window (a null window makes getShell throw), ends
			// in the catch and gives a null parent.
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell parent = window.getShell();
			return parent;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Setting window title bar image
	 */
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		// Runs while the shell is created. It comes after the base configuration, so the product
		// icon replaces any title bar image set there.
		shell.setImage(TDAUtil.getInstance().getImageRegistry().get("productIcon"));
	}
}
