package com.fenritor.talk;

/**
 * An entry of a QuickAction: its id and title.
 */
public class ActionItem {
	private final int mActionId;
	private final String mTitle;

	public ActionItem(int actionId, String title) {
		mActionId = actionId;
		mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}
}
