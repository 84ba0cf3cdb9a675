/*
 * Callback that receives status text and notification text through separate methods.
 */
package de.welmetia.pleditor.ui.editor;

public interface StatusbarListener {
	void statusChange(String status);

	void notificationChange(String notification);
}
