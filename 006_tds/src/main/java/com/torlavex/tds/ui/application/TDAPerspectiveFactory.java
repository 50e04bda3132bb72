package com.torlavex.tds.ui.application;

import org.eclipse.ui.IPlaceholderFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective com.torlavex.tds.ui.perspective.standalone: the operation explorer on the left,
 * the content views (users, groups, roles, configuration...) opened from it on the right, no
 * editor area.
 */
public class TDAPerspectiveFactory implements IPerspectiveFactory {

	public static final String OPERATION_VIEW_ID = "com.torlavex.tds.ui.views.tdsoperationview";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// The editor area is hidden but still anchors the layout: the explorer is split off to its
		// left.
		layout.addView(OPERATION_VIEW_ID, IPageLayout.LEFT, 0.25f, editorArea);
		layout.getViewLayout(OPERATION_VIEW_ID).setCloseable(false);
		IPlaceholderFolderLayout content = layout.createPlaceholderFolder("content", IPageLayout.RIGHT, 0.25f, OPERATION_VIEW_ID);
		// Any view whose id is under one of these two prefixes opens stacked in this folder; a
		// content view with an id outside them would not be placed here.
		content.addPlaceholder("com.torlavex.tds.ui.views.*");
		content.addPlaceholder("com.torlavex.tds.ui.corporate.views.*");
	}
}
