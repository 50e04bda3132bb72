package com.torlavex.tds.ui.application;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * One text field of the status line (login name, object count, filter state). It is found by its
 * id and its text changed with setText, also after it has been drawn.
 */
public class TDAStatusContributionItem extends ContributionItem {

	/**
	 * Kept so that text set before fill, when no label exists yet, is shown once the label is
	 * drawn.
	 */
	private String _text = "";

	private CLabel _label;

	public TDAStatusContributionItem(String id) {
		super(id);
	}

	public void setText(String text) {
		_text = text;
		// Before fill, or once the status line's widgets are disposed, the text is only stored.
		if (_label != null && !_label.isDisposed()) {
			_label.setText(text);
			// Relayout so the label shows its new text at once, not at the next resize.
			_label.getParent().layout(true);
		}
	}

	public void fill(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR);
		StatusLineLayoutData separatorData = new StatusLineLayoutData();
		separatorData.heightHint = 20;
		separator.setLayoutData(separatorData);
		_label = new CLabel(parent, SWT.SHADOW_NONE);
		StatusLineLayoutData labelData = new StatusLineLayoutData();
		labelData.widthHint = 220;
		_label.setLayoutData(labelData);
		_label.setText(_text);
	}
}
