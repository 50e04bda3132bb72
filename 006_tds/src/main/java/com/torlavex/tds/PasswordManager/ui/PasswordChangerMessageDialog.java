/*
 * Wraps the JFace message dialog so that the static open helpers pick icons from the application
 * image registry and fall back to the active workbench window's shell when no parent is given.
 * Each helper first writes its kind into the static dialogImageType, then builds the dialog, whose
 * constructor writes it again; getImage() switches on that static value, so the icon follows the
 * most recently built dialog. The four-argument openError uses the standard error dialog instead,
 * with a status that carries the reason as details.
 */
package com.torlavex.tds.PasswordManager.ui;

import com.torlavex.tds.PasswordManager.util.PasswordChangerUtil;
import com.torlavex.tds.common.TDSUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PasswordChangerMessageDialog extends MessageDialog {
	/*
	 * 0 - NONE
	 * 1- ERROR
	 * 2 - INFORMATION
	 * 3 - QUESTION
	 * 4 - WARNING
	 * 5 - SIMPLECONFIRM - simply confirms dialog with an Ok
	 * 6 - CONFIRM
	 */
	public static final int NONE = 0;
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int QUESTION = 3;
	public static final int WARNING = 4;
	public static final int SIMPLECONFIRM = 5;
	public static final int CONFIRM = 6;

	//Testreal custom imaging
	public static int dialogImageType = NONE;

	/**
	 * Holds the last image looked up; each getter overwrites it.
	 */
	private Image image = null;

	/**
	 * Holds the workbench window from the most recent getParent() call.
	 */
	private static IWorkbenchWindow window;

	public PasswordChangerMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		//Testreal custom imaging
		PasswordChangerMessageDialog.dialogImageType = dialogImageType;
	}

	/**
	 * Maps the kind to a registry image; CONFIRM reuses the question icon, and NONE or an unknown
	 * value returns whatever image was last stored, or null if none was.
	 */
	public Image getImage() {
		switch (PasswordChangerMessageDialog.dialogImageType){
			case ERROR:
				this.image = getErrorImage();
				break;
			case INFORMATION:
				this.image = getInfoImage();
				break;
			case QUESTION:
				this.image = getQuestionImage();
				break;
			case WARNING:
				this.image = getWarningImage();
				break;
			case SIMPLECONFIRM:
				this.image = getConfirmationImage();
				break;
			case CONFIRM:
				this.image = getQuestionImage();
				break;
			default:
				break;
		}
		return this.image;
	}
	
	public Image getConfirmationImage(){
		// The registry returns null when no image is stored under this key.
		this.image = PasswordChangerUtil.getInstance().getImageRegistry().get("confirm"); 
		return this.image;
	}
	
	public Image getInfoImage(){
		this.image = PasswordChangerUtil.getInstance().getImageRegistry().get("information");
		return this.image;
	}

	public Image getErrorImage(){
		this.image = PasswordChangerUtil.getInstance().getImageRegistry().get("error");
		return this.image;
	}

	public Image getWarningImage(){
		this.image = PasswordChangerUtil.getInstance().getImageRegistry().get("warning");
		return this.image;
	}

	public Image getQuestionImage(){
		this.image = PasswordChangerUtil.getInstance().getImageRegistry().get("question");
		return this.image;
	}

	/**
	 *
	 * @param parent
	 * @param title
	 * @param message
	 * @return boolean true - success; false - failure
	 */
	public static boolean openConfirm(Shell parent, String title,
			String message) {
		if (parent == null) {
			parent = getParent();
		}
		// Returns true only when the first button, Ok, is chosen; closing the window gives a
		// different return code and so false.
		PasswordChangerMessageDialog.dialogImageType = CONFIRM;
		PasswordChangerMessageDialog dialog = new PasswordChangerMessageDialog(
				parent, title, null, TDSUtil
						.replaceMnemonics(message), CONFIRM,
						new String[] { "Ok","Cancel"}, 0);
		return (dialog.open() == 0);
		
	}

	  /**
	   * Opens an Simpleconfirm Dialog with OK button 
	   * @param parent
	   * @param title
	   * @param message
	   * @return boolean true - success; false- failure 
	   */
	  public static boolean openSimpleConfirm(Shell parent, String title, String message)
	  {
		  if (parent == null)
			  parent = getParent();
		  // There is a single Ok button, so true means it was pressed rather than the window being
		  // closed.
		  PasswordChangerMessageDialog.dialogImageType = SIMPLECONFIRM;
		  PasswordChangerMessageDialog dialog = new PasswordChangerMessageDialog(parent, title, null,
			  TDSUtil.replaceMnemonics(message), SIMPLECONFIRM, new String[] { "Ok"}, 0);
		  return (dialog.open() == 0); 
	  }
	  
		/**
		 * Opens an error dialog modal.
		 * @param parent
		 * @param title
		 * @param message
		 */
		public static void openError(Shell parent, String title, String message){
			if (parent  == null)
				parent = PasswordChangerMessageDialog.getParent();
			// A plain message dialog with one Ok button; the four-argument overload shows the
			// reason as details instead.
			PasswordChangerMessageDialog.dialogImageType = PasswordChangerMessageDialog.ERROR;
			PasswordChangerMessageDialog dialog = new PasswordChangerMessageDialog(parent,
					title, null, TDSUtil.replaceMnemonics(message), ERROR,
					new String[] { "Ok" }, 0);
			dialog.open();
		}

		/**
		 * Opens an error dialog modal.
		 * @param parent
		 * @param title
		 * @param message
		 * @param reason
		 */

		public static void openError(Shell parent, String title, String message, String reason){
			if (parent == null) {
				parent = getParent();
			}
			// This affects only later getImage() calls, since the standard error dialog below does
			// not use this class.
			PasswordChangerMessageDialog.dialogImageType = PasswordChangerMessageDialog.ERROR;
			// The reason, after a leading newline, becomes the status message, and the message
			// travels as a Throwable attached to the status; the dialog's own message line shows
			// the message.
			final IStatus status = new Status(IStatus.ERROR,"tdsat",IStatus.ERROR,"\n"+reason,new Throwable(message));
			ErrorDialog.openError(parent,title,message,status);
		}

		/**
		 * Opens an information dialog modal.
		 *
		 * @param parent
		 * @param title
		 * @param message
		 */
		public static void openInformation(Shell parent, String title,
				String message) {
			if (parent == null) {
				parent = getParent();
			}
			PasswordChangerMessageDialog.dialogImageType = PasswordChangerMessageDialog.INFORMATION;
			PasswordChangerMessageDialog dialog = new PasswordChangerMessageDialog(
					parent, title, null, TDSUtil.replaceMnemonics(message),
					INFORMATION, new String[] { "Ok" }, 0);
			dialog.open();
		}

		/**
		 * Opens a question dialog modal.
		 * @param parent
		 * @param title
		 * @param message
		 * @return boolean true - success; false- failure
		 */
		  public static boolean openQuestion(Shell parent, String title, String message)
		  {
			  if (parent  == null)
			  	parent = getParent();
			  PasswordChangerMessageDialog.dialogImageType = PasswordChangerMessageDialog.QUESTION;
			  PasswordChangerMessageDialog dialog =
				  new PasswordChangerMessageDialog(parent, title, null, TDSUtil.replaceMnemonics(message),
				  QUESTION, new String[] { "Yes", "No" }, 0);
			  // Yes is index 0, so true means Yes was chosen.
			  return (dialog.open() == 0);
		  }

		/**
		 * Opens a warning dialog modal.
		 *
		 * @param parent
		 * @param title
		 * @param message
		 */

		public static void openWarning(Shell parent, String title, String message){
			if (parent  == null)
				parent = getParent();
			PasswordChangerMessageDialog.dialogImageType = PasswordChangerMessageDialog.WARNING;
			PasswordChangerMessageDialog dialog = new PasswordChangerMessageDialog(parent,
					title, null, TDSUtil.replaceMnemonics(message), WARNING,
					new String[] { "Ok" }, 0);
			dialog.open();
		}

		/**
		 * Any failure, such as no running workbench or no active window, is swallowed and null is
		 * returned.
		 */
		private static Shell getParent() {
			try {
				PasswordChangerMessageDialog.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				return PasswordChangerMessageDialog.window.getShell();
			} catch (final Exception e) {
			}
			return null;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			// Gives every dialog of this class the product icon in its title bar.
			shell.setImage(PasswordChangerUtil.getInstance().getImageRegistry().get("productIcon")); 
		}
}
