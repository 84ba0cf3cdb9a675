/*
 * Holds the options for one code editor as plain mutable properties with defaults: tool bar,
 * status bar and expansion on, settings action off, pretty printer action on, and the program
 * editor type. Nothing is validated or derived, so each getter returns exactly what its setter
 * last stored.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;

/**
 * Stellt alle Parameter für den allgemeinen des Editors bereit.
 * 
 */
public class PLCodeEditorConfig {

	/**
	 * Editor type codes are spaced by ten, but setEditorType accepts any int, not only these four.
	 */
	public static final int PROGRAM_EDITOR = 0;
	public static final int CONDITION_EDITOR = 10;
	public static final int RANGE_EDITOR = 20;
	public static final int SEQUENCE_EDITOR = 30;

	private boolean enableToolBar = true;
	private boolean enableStatusBar = true;
	private boolean expandable = true;
	
	private boolean enableSettingsAction = false;
	private boolean enablePrettyPrinterAction=true;
	
	/**
	 * Title and tooltip start as null, not as empty strings.
	 */
	private String title = null;
	private String tooltip = null;
	
	/**
	 * This stays null until setMarkerHandler is called, so callers of getMarkerHandler must handle
	 * null.
	 */
	private MarkerHandler markerHandler;
	
	private int editorType = PROGRAM_EDITOR;
	
	
	public boolean isEnableToolBar() {
		return enableToolBar;
	}

	public void setEnableToolBar(boolean enableToolBar) {
		this.enableToolBar = enableToolBar;
	}

	public boolean isEnableStatusBar() {
		return enableStatusBar;
	}

	public void setEnableStatusBar(boolean enableStatusBar) {
		this.enableStatusBar = enableStatusBar;
	}

	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}

	public boolean isEnableSettingsAction() {
		return enableSettingsAction;
	}

	public void setEnableSettingsAction(boolean enableSettingsAction) {
		this.enableSettingsAction = enableSettingsAction;
	}
	

	public boolean isEnablePrettyPrinterAction() {
		return enablePrettyPrinterAction;
	}

	public void setEnablePrettyPrinterAction(boolean enable) {
		this.enablePrettyPrinterAction = enable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setMarkerHandler(MarkerHandler markerHandler) {
		this.markerHandler = markerHandler;
	}

	public MarkerHandler getMarkerHandler() {
		return markerHandler;
	}

	public void setEditorType(int editorType) {
		this.editorType = editorType;
	}

	public int getEditorType() {
		return editorType;
	}
	
	


}
