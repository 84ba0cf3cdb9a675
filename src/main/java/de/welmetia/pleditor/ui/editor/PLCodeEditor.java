/*
 * Builds a Swing panel around a syntax-highlighting text area, placed in a scroll pane with a
 * ruler and a line-number and marker gutter, plus an optional title-and-toolbar strip on top and
 * an optional status bar below. The constructor copies flags from PLCodeEditorConfig, and they
 * decide which toolbar actions exist. Those actions parse the text with Helper.metaStructureFor to
 * pretty-print it or to select the syntax element at the caret, open a search dialog, or reopen
 * the text in an enlarged dialog and copy the result back. Caret moves go through the status bar,
 * which turns the offset into a 1-based line and column and forwards that text to registered
 * StatusbarListeners. Write protection lives in the EditableDocument, setScopeProvider attaches
 * the code-assist and tooltip windows once, and destroy() disconnects them and clears the
 * references.
 */
package de.welmetia.pleditor.ui.editor;

import de.welmetia.pleditor.generator.codeassist.ui.CodeAssistantWindow;
import de.welmetia.pleditor.generator.codeassist.ui.ScopeProvider;
import de.welmetia.pleditor.generator.codegen.pl.PrettyPrinter;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.parser.Helper;
import de.welmetia.pleditor.ui.editor.marker.Marker;
import de.welmetia.pleditor.ui.editor.marker.MarkerHandler;
import de.welmetia.pleditor.ui.search.SearchDialog;
import de.welmetia.pleditor.ui.settings.EditorSetting;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class PLCodeEditor extends JPanel {

	private static final long serialVersionUID = -6371558408720902459L;
	
	private PLSyntaxTextArea textPane = new PLSyntaxTextArea();
	private StatusBar statusBar = new StatusBar();
	
	/**
	 * Holds the text and its write-protect and tab-expansion flags; setText, setEditable and
	 * isEditable all work through it.
	 */
	EditableDocument editableDocument = new EditableDocument();

	/**
	 * Copied from the config once; initToolBar and initActions read them to decide which buttons
	 * and actions are built.
	 */
	private final boolean enableToolBar;
	private final boolean enableStatusBar;
	private final boolean enableSettingsAction;
	private final boolean enablePrettyPrinterAction;

	private AbstractAction searchAction;
	private AbstractAction settingsAction;
	private AbstractAction markAction;
	private AbstractAction expandWindow;
	/**
	 * Created only when the editor is expandable and the toolbar is enabled, so the minimize
	 * listener methods need such an editor.
	 */
	private JToggleButton minimize;
	private JToolBar toolBar;

	private ScopeProvider scopeProvider;
	private final boolean expandable;

	private AbstractAction prettyPrinterAction;

	/**
	 * True for an editor built as the enlarged copy; it then shows the minimize toggle instead of
	 * the expand action.
	 */
	private boolean expanded = false;
	private String fullScreenTitle;

	/**
	 * Set true after a successful pretty-print and false when one fails; editing the text does not
	 * reset it.
	 */
	private boolean formated = false;

	private LineNumberJList rHeader;

	private JLabel title;
	/**
	 * Raw list of StatusbarListener, created only at the end of the constructor.
	 */
	private ArrayList statusbarListeners;
	private MarkerHandler markerHandler;
	/**
	 * Captured after layout so setEditable can restore blinking after setting the rate to 0 for
	 * read-only mode.
	 */
	private final int defaultBlinkRate;

	/**
	 * Picks the wrapper used by the pretty printer and is passed to the tooltip window and to the
	 * enlarged editor.
	 */
	private int editorType;

	private CodeAssistantWindow codeAssistantWindow = null;
	private CodeToolTipWindow codeToolTipWindow = null;

	public PLCodeEditor() {
		this(new PLCodeEditorConfig());
	}

	public PLCodeEditor(PLCodeEditorConfig config) {
		this(config, false);
	}

	/**
	 * Disconnects the assist and tooltip windows while their references still exist, then empties
	 * the toolbar and status bar, clears the references and removes every child of this panel.
	 */
	public void destroy() {
		if (codeAssistantWindow != null) {
			codeAssistantWindow.disconnectFromCodeEditor();
		}
		if (codeToolTipWindow != null) {
			codeToolTipWindow.disconnectFromCodeEditor();
		}
		
		textPane = null;
		statusBar.removeAll();
		statusBar = null;
		editableDocument = null;
		searchAction = null;
		settingsAction = null;
		markAction = null;
		expandWindow = null;
		if (toolBar != null) {
			toolBar.removeAll();
		}
		toolBar = null;
		scopeProvider = null;
		prettyPrinterAction = null;
		rHeader = null;
		title = null;
		statusbarListeners.clear();
		statusbarListeners = null;
		markerHandler = null;
		codeAssistantWindow = null;
		codeToolTipWindow = null;
		
		removeAll();
	}

	/**
	 * Order matters: the flags, title and marker handler must be set before initWidgetLayout,
	 * which reads them. The listener list is created last, so the status bar's first update during
	 * layout runs while the list is still null.
	 */
	protected PLCodeEditor(PLCodeEditorConfig config, boolean expanded) {

		this.enableToolBar = config.isEnableToolBar();
		this.enableStatusBar = config.isEnableStatusBar();
		this.enableSettingsAction = config.isEnableSettingsAction();
		this.enablePrettyPrinterAction = config.isEnablePrettyPrinterAction();
		this.expandable = config.isExpandable();
		this.expanded = expanded;

		this.title = new JLabel();
		// The tooltip is applied only together with a non-null title.
		if (config.getTitle() != null) {
			this.title.setText(config.getTitle());
			this.title.setToolTipText(config.getTooltip());
		}

		this.title.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.editorType = config.getEditorType();
		this.markerHandler = config.getMarkerHandler();

		initWidgetLayout();

		defaultBlinkRate = textPane.getCaret().getBlinkRate();
		this.statusbarListeners = new ArrayList();
	}

	/**
	 * One-shot: creates assistant and tooltip windows bound to the text pane and links the tooltip
	 * to the assistant. A second call throws IllegalStateException, but if null was passed the
	 * field stays null, so a later call is still accepted.
	 */
	public void setScopeProvider(ScopeProvider scopeProvider) {
		if (this.scopeProvider == null) {
			this.scopeProvider = scopeProvider;
			codeAssistantWindow = new CodeAssistantWindow(textPane, scopeProvider);
			codeToolTipWindow = new CodeToolTipWindow(textPane, editorType, scopeProvider);
			codeToolTipWindow.connectWithAssistant(codeAssistantWindow);
			
		} else {
			throw new IllegalStateException("ScopeProvider wurde bereits gesetzt.");
		}
	}

	public int getEditorType() {
		return editorType;
	}

	private void initWidgetLayout() {
		setLayout(new BorderLayout());
		
		// The document is set first, so everything created afterwards, including the caret
		// listener, works on editableDocument.
		textPane.setDocument(editableDocument);

		initTitleAndToolBar();

		Highlighter highlighter = new DefaultHighlighter();
		textPane.setHighlighter(highlighter);

		textPane.setFont(new Font("Monospaced", Font.PLAIN, 11));
		// The text pane sits in a plain BorderLayout panel rather than directly in the viewport.
		JPanel noWrapPanel = new JPanel(new BorderLayout());
		noWrapPanel.add(textPane);
		JScrollPane scp = new JScrollPane(noWrapPanel);
		Ruler ruler = new Ruler(textPane);
		scp.setColumnHeaderView(ruler);
		// Scrolling moves 20 pixels per unit step and 200 per block step, both ways.
		scp.getHorizontalScrollBar().setUnitIncrement(20);
		scp.getHorizontalScrollBar().setBlockIncrement(200);
		scp.getVerticalScrollBar().setUnitIncrement(20);
		scp.getVerticalScrollBar().setBlockIncrement(200);

		rHeader = new LineNumberJList(textPane);
		if (getMarkerHandler() != null) {
			rHeader.setMarkerHandler(getMarkerHandler());
		}

		scp.setRowHeaderView(rHeader);

		// Constructed only for its effect on the scroll pane; the instance is not kept.
		new JScrollPaneAdjuster(scp);
		add(scp, BorderLayout.CENTER);

		if (enableStatusBar) {
			initStatusBar();
		}

		// Registered even when the status bar is disabled; the StatusBar object still exists, so
		// listeners are notified either way.
		textPane.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// The status bar follows the dot, the current caret position.
				int dot = e.getDot();
				statusBar.setCarretPosition(dot);
			}
		});

	}

	/**
	 * The toolbar is built before the panel because the panel adds it in the EAST slot.
	 */
	private void initTitleAndToolBar() {
		if (enableToolBar) {
			initToolBar();
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(title, BorderLayout.CENTER);
		if (enableToolBar) {
			panel.add(toolBar, BorderLayout.EAST);
		}
		add(panel, BorderLayout.NORTH);
	}

	private void initStatusBar() {
		int cursor = textPane.getCaretPosition();
		statusBar.setCarretPosition(cursor);
		add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Actions must exist before they are added. Button order: format, settings (optional), search,
	 * mark, then expand or minimize.
	 */
	private void initToolBar() {
		initActions();
		toolBar = new JToolBar();
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		// The format button is always present and only disabled when the flag is off.
		prettyPrinterAction.setEnabled(enablePrettyPrinterAction);
		toolBar.add(prettyPrinterAction);

		if (enableSettingsAction) {
			toolBar.add(this.settingsAction);
		}
		toolBar.add(this.searchAction);
		toolBar.add(this.markAction);

		if (expandable) {
			if (!expanded) {
				toolBar.add(expandWindow);
			} else {
				toolBar.add(minimize);
			}
		}
	}

	private void initActions() {
		settingsAction = new AbstractAction("Farbprofil",
				new ImageIcon(PLCodeEditor.class.getResource("theme_category.gif"))) {

			private static final long serialVersionUID = 4302564793589370844L;

			public void actionPerformed(ActionEvent e) {
				EditorSetting colorProfileSetting = new EditorSetting(PLCodeEditor.this);
				colorProfileSetting.setVisible(true);
				// The colour profile is reloaded only when the settings dialog reports a change.
				if (colorProfileSetting.isSettingChanged()) {
					loadColorProfile();
				}
			}

		};
		settingsAction.putValue(Action.SHORT_DESCRIPTION, "Farbprofil");

		prettyPrinterAction = new AbstractAction("Formatieren",
				new ImageIcon(PLCodeEditor.class.getResource("format.gif"))) {
			private static final long serialVersionUID = 1L;

			// Works only on non-blank text. Editor types 10, 20 and 30 wrap the fragment so it
			// parses as a whole program. The formatted output is then cut back by the wrapper
			// lengths, e.g. type 30 with "x" is parsed as "GIB x AUS", and the result loses its
			// first 4 and last 4 characters.
			public void actionPerformed(ActionEvent e) {
				try {
					String text = textPane.getText();
					if (text != null && text.trim().length() != 0) {
						// Wrap partial code so it parses as a complete program
						final String code;
						switch (editorType) {
						case 10: {
							code = "RUECKGABE " + text;
							break;
						}
						case 20: {
							code = "RUECKGABE 1 IN {" + text + "}";
							break;
						}
						case 30: {
							code = "GIB " + text + " AUS";
							break;
						}
						default: {
							code = text;
						}
						}
						MetaProgram program = Helper.metaStructureFor(code);
						int caretPosition = textPane.getCaretPosition();
						// A negative setting falls back to 3 spaces; 0 gives an empty indent
						// string.
						int indentSpace = SettingsProvider.getInstance().getIndentSpaces();
						StringBuffer buffer = new StringBuffer();
						if (indentSpace < 0) {
							indentSpace = 3;
						}
						for (int i = 0; i < indentSpace; i++) {
							buffer.append(" ");
						}
						PrettyPrinter prettyPrinter = new PrettyPrinter();
						prettyPrinter.setIndentSpace(buffer.toString());
						String prettyCode = prettyPrinter.generate(program, code);

						// Strip the wrapper again
						switch (editorType) {
						case 10: {
							prettyCode = prettyCode.substring("RUECKGABE ".length());
							break;
						}
						case 20: {
							// Type 20 drops the 16-character prefix and only the final character,
							// the closing brace.
							prettyCode = prettyCode.substring("RUECKGABE 1 IN {".length(), prettyCode.length() - 1);
							break;
						}
						case 30: {
							prettyCode = prettyCode.substring("GIB ".length(),
									prettyCode.length() - " AUS".length());
							break;
						}
						}
						// Writes through the text pane, so write protection stays in force;
						// setEditable disables this action for read-only editors.
						textPane.setText(prettyCode);
						setFormated(true);
						// The caret returns to its earlier offset only if it now lies beyond it,
						// so an offset past the end of shorter text is never set.
						if (textPane.getCaretPosition() > caretPosition) {
							textPane.setCaretPosition(caretPosition);
						}
					}
				} catch (Throwable t) {
					setFormated(false);
				}
			}

		};
		prettyPrinterAction.putValue(Action.SHORT_DESCRIPTION, "Formatieren");

		searchAction = new AbstractAction("Suchen",
				new ImageIcon(PLCodeEditor.class.getResource("search.gif"))) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				Window w = SwingUtilities.getWindowAncestor(PLCodeEditor.this);
				SearchDialog searchDialog;
				// The dialog is owned by the enclosing frame or dialog when there is one,
				// otherwise it has no owner.
				if (w instanceof JFrame) {
					searchDialog = new SearchDialog((JFrame) w, PLCodeEditor.this);
				} else if (w instanceof JDialog) {
					searchDialog = new SearchDialog((JDialog) w, PLCodeEditor.this);
				} else {
					searchDialog = new SearchDialog(PLCodeEditor.this);
				}
				searchDialog.setVisible(true);
			}
		};

		searchAction.putValue(Action.SHORT_DESCRIPTION, "Suchen");

		if (expandable) {
			minimize = new JToggleButton(
					new ImageIcon(PLCodeEditor.class.getResource("writeout_co.gif")),
					true);

			expandWindow = new AbstractAction("Fenstervergrößern",
					new ImageIcon(PLCodeEditor.class.getResource("writeout_co.gif"))) {

				private static final long serialVersionUID = -4469768533392266615L;

				// Opens the enlarged dialog with the current text, editability, scope provider and
				// title, then copies its text and caret back. The dialog is disposed and destroyed
				// only after setTextFrom has read from it.
				public void actionPerformed(ActionEvent e) {
					Window w = SwingUtilities.getWindowAncestor(PLCodeEditor.this);
					FullScreanDialog fullScreen;
					if (w instanceof JFrame) {
						fullScreen = new FullScreanDialog((JFrame) w);
					} else if (w instanceof JDialog) {
						fullScreen = new FullScreanDialog((JDialog) w);
					} else {
						fullScreen = new FullScreanDialog();
					}
					// The enlarged editor always shows a status bar and inherits the toolbar and
					// expandable flags and the editor type.
					PLCodeEditorConfig config = new PLCodeEditorConfig();
					config.setEnableToolBar(enableToolBar);
					config.setEnableStatusBar(true);
					config.setExpandable(expandable);
					config.setEditorType(editorType);

					fullScreen.showFullScrean(config, isEditable(), textPane.getText(),
							scopeProvider, fullScreenTitle);
					setTextFrom(fullScreen);
					fullScreen.dispose();
					fullScreen.destroy();
				}
			};

			expandWindow.putValue(Action.SHORT_DESCRIPTION, "Fenster vergrößern");
		}

		markAction = new AbstractAction("Block markieren",
					new ImageIcon(PLCodeEditor.class.getResource("segment.gif"))) {
				public void actionPerformed(ActionEvent e) {
					try {
						String code = PLCodeEditor.this.getText();
						MetaProgram metaStructureFor = Helper.metaStructureFor(code);
						Caret caret = textPane.getCaret();
						int dot = caret.getDot();
						MetaElement element = getElementAtPos(metaStructureFor, dot);
						if (element != null) {
							int lineStartOffset = getLineStartOffset(element.startLine());
							int lineEndOffset = getLineStartOffset(element.endLine());
							textPane.select(lineStartOffset + element.startColumn() - 1,
									lineEndOffset + element.endColumn());
							textPane.grabFocus();
						}
					} catch (Throwable t) {
					}
				}
			};

		markAction.putValue(Action.SHORT_DESCRIPTION, "Block markieren");
	}

	protected MetaElement getElementAtPos(MetaProgram program, int position) throws BadLocationException {
		int line = textPane.getLineOfOffset(position);
		Element root = textPane.getDocument().getDefaultRootElement();
		int lineIndex = root.getElementIndex(position);
		Element lineElement = root.getElement(lineIndex);
		int lineStartOffset = lineElement.getStartOffset();
		int column = position - lineStartOffset;
		line = lineIndex + 1;
		column = column + 1;
		CodePositionTraverser traverser = new CodePositionTraverser(program, line, column);
		return traverser.getMetaElement();
	}

	public String getText() {
		return textPane.getText();
	}

	/**
	 * Setzt einen neuen Text in den Editor.
	 */
	public void setText(String text) {
		// Write protection and tab expansion are lifted so text set by code is stored as given;
		// finally restores both even if setting the text throws, and the caret goes to the start.
		boolean wasWriteProtected = editableDocument.isWriteProtected();
		boolean wasInsertSpacesForTabs = editableDocument.isInsertSpacesForTabs();
		try {
			editableDocument.setWriteProtected(false);
			editableDocument.setInsertSpacesForTabs(false);
			textPane.setText(text);
			textPane.setCaretPosition(0);
		} finally {
			editableDocument.setWriteProtected(wasWriteProtected);
			editableDocument.setInsertSpacesForTabs(wasInsertSpacesForTabs);
		}
	}

	public void loadColorProfile() {
		textPane.loadColorProfile();
	}

	public void setNotification(String notification) {
		// Shown only when the status bar is enabled and still present; listeners are notified in
		// every case.
		if (enableStatusBar) {
			if (statusBar != null) {
				statusBar.setNotification(notification);
			}
		}
		fireNotificationChange(notification);
	}

	/**
	 * The actions exist only when the toolbar is enabled, and expand only when expandable too, so
	 * otherwise these methods do nothing. A null event is passed.
	 */
	public void openSearchDiaolog() {
		if (searchAction != null) {
			searchAction.actionPerformed(null);
		}
	}
	
	public void prettyCode() {
		if (prettyPrinterAction != null) {
			prettyPrinterAction.actionPerformed(null);
		}		
	}

	public void expandWindow() {
		if (expandWindow != null) {
			expandWindow.actionPerformed(null);
		}		
	}
	
	public void setFullScreenTitle(String fullScreenTitle) {
		this.fullScreenTitle = fullScreenTitle;
	}

	/**
	 * Status strip: a 105-pixel position label on the left and a notification label filling the
	 * rest.
	 */
	private class StatusBar extends JPanel {
		private static final long serialVersionUID = -7884786967247707333L;

		private JLabel textLabel;
		private JLabel notification;
		private int line = 1, column = 0;

		public StatusBar() {
			super(new BorderLayout(5, 5));
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			textLabel = new JLabel(" ");
			textLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
					SystemColor.controlShadow));
			textLabel.setPreferredSize(new Dimension(105, 0));
			notification = new JLabel(" ");

			add(textLabel, BorderLayout.WEST);
			add(notification, BorderLayout.CENTER);
		}

		/**
		 * Every caret update recomputes the position, rewrites the label and notifies the editor's
		 * status listeners with the same text.
		 */
		public void setCarretPosition(int carretPosition) {
			calculatePosition(carretPosition);
			textLabel.setText(new StringBuffer("Zeile ").append(line).append(", Spalte ")
					.append(column).toString());
			fireStatusChange(textLabel.getText());
		}

		public void setNotification(String notificationText) {
			notification.setText(notificationText);
		}

		private void calculatePosition(int carretPosition) {
			Element root = textPane.getDocument().getDefaultRootElement();
			int lineIndex = root.getElementIndex(carretPosition);
			Element lineElement = root.getElement(lineIndex);
			int lineStartOffset = lineElement.getStartOffset();
			int column = carretPosition - lineStartOffset;
			line = lineIndex + 1;
			this.column = column + 1;
		}
	}

	public void setCaretPosition(int lineOffset) {
		textPane.setCaretPosition(lineOffset);
	}

	/**
	 * Maps a 1-based line to its start offset. Returns 0 when there is no document or root, the
	 * line is below 1, or the root has no element at that index.
	 */
	public int getLineStartOffset(int lineToSelect) {
		int result = 0;
		if (textPane != null && textPane.getDocument() != null
				&& textPane.getDocument().getDefaultRootElement() != null
				&& lineToSelect - 1 >= 0
				&& textPane.getDocument().getDefaultRootElement().getElement(lineToSelect - 1) != null) { 

			result = textPane.getDocument().getDefaultRootElement().getElement(
					lineToSelect - 1).getStartOffset();
		}
		return result;
	}

	/**
	 * Fügt alle angegebenen Marker der Zeilennummernleiste hinzu und zeichnet
	 * den Editor anschließend neu.
	 */
	public void addMarker(List marker) {
		// Each entry is cast to Marker; repaint runs once after all are added.
		for (int i = 0; i < marker.size(); i++) {
			addMarker((Marker) marker.get(i), false);
		}
		repaint();
	}
	
	public void addMarker(Marker marker) {
		addMarker(marker, true);
	}

	private void addMarker(Marker marker, boolean repaint) {
		rHeader.addMarker(marker);
	}

	public void addDocumentListener(DocumentListener listener) {
		textPane.getDocument().addDocumentListener(listener);
	}

	/**
	 * Read-only mode stops the caret blinking (rate 0); caret visibility follows the focus at call
	 * time. Background uses the "background.color" or "disabledbackground.color" setting, and the
	 * format action follows the flag.
	 */
	public void setEditable(boolean editable) {
		editableDocument.setWriteProtected(!editable);
		if (editable) {
			textPane.getCaret().setBlinkRate(defaultBlinkRate);
		} else {
			textPane.getCaret().setBlinkRate(0);
		}
		if (textPane.hasFocus()) {
			textPane.getCaret().setVisible(true);
		} else {
			textPane.getCaret().setVisible(false);
		}
		if (editable) {
			textPane.setBackground(SettingsProvider.getInstance().getColor(
					"background.color"));
		} else {
			textPane.setBackground(SettingsProvider.getInstance().getColor(
					"disabledbackground.color"));
		}
		if (prettyPrinterAction != null) {
			prettyPrinterAction.setEnabled(editable);
		}
	}

	/**
	 * Returns false after destroy(), when the text pane is gone, instead of reading the document.
	 */
	public boolean isEditable() {
		boolean result = false;
		if (textPane != null) {
			result = !editableDocument.isWriteProtected(); 
		}
		return result;
	}

	public void addUndoableEditListener(UndoableEditListener listener) {
		textPane.getDocument().addUndoableEditListener(listener);
	}

	public JTextComponent getTextComponent() {
		return textPane;
	}

	public void addStatusbarListener(StatusbarListener listener) {
		if (listener != null) {
			statusbarListeners.add(listener);
		}
	}

	private void fireStatusChange(String status) {
		// The null check covers the status bar's first update during construction, which runs
		// before the list exists.
		for (int i = 0; statusbarListeners != null && i < statusbarListeners.size(); i++) {
			((StatusbarListener) statusbarListeners.get(i)).statusChange(status);
		}
	}

	private void fireNotificationChange(String notification) {
		for (int i = 0; i < statusbarListeners.size(); i++) {
			((StatusbarListener) statusbarListeners.get(i)).notificationChange(notification);
		}
	}

	public void setTitle(String title) {
		// Null is shown as an empty title.
		if (title == null) {
			title = "";
		}
		this.title.setText(title);
	}

	public void setTitleEnabled(boolean enabled) {
		this.title.setEnabled(enabled);
	}

	/**
	 * Read-only editors keep their text and caret. Otherwise the text is replaced only when it
	 * differs, so an unchanged text causes no document or undo events, and the caret then takes
	 * the dialog's position.
	 */
	private void setTextFrom(FullScreanDialog fullScreen) {
		if (isEditable()) {
			if (!getText().equals(fullScreen.getText())) {
				setText(fullScreen.getText());
			}
			textPane.grabFocus();
			textPane.setCaretPosition(fullScreen.getCaretPosition());
		}
	}

	/**
	 * Line is 1-based; an out-of-range line moves the caret to offset 0.
	 */
	public void setCaretPositionFromLine(int line) {
		if (textPane != null) {
			textPane.setCaretPosition(getLineStartOffset(line));
		}
	}

	public void deactivateMarker(int line, Class clazz) {
	}

	public void removeMarker(int line, int type) {
		rHeader.removeMarker(line, type);
	}

	public void setMarkerHandler(MarkerHandler markerHandler) {
		// Unlike the constructor, which passes only a non-null handler to the gutter, this always
		// replaces the gutter's handler.
		this.markerHandler = markerHandler;
		rHeader.setMarkerHandler(markerHandler);
	}

	public MarkerHandler getMarkerHandler() {
		return markerHandler;
	}

	public void removeAllMarker(int type) {
		rHeader.removeAllMarker(type);
	}

	private void setFormated(boolean formated) {
		this.formated = formated;
	}

	public boolean isFormated() {
		return formated;
	}
	
	public void addMinimizeActionListener (ActionListener li) {
		minimize.addActionListener(li);
	}
	public void removeMinimizeActionListener (ActionListener li) {
		minimize.removeActionListener(li);
	}
}
