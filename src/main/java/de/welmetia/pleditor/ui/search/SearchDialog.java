package de.welmetia.pleditor.ui.search;

import de.welmetia.pleditor.ui.editor.EditableDocument;
import de.welmetia.pleditor.ui.editor.PLCodeEditor;
import de.welmetia.pleditor.ui.settings.SettingsProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * Dialog fuer "Suchen und Ersetzen". Die nur Suche ist ein Spezialfall.
 */
public class SearchDialog extends JDialog {
	/** serial verion id */
	private static final long serialVersionUID = 6704355118507944871L;
	/** hilfsklasse */
	private SearchUtil util;
	/** eingabefeld fuer den suchbegriff */
	private JTextField searchField;
	/** checkbox fuer suche nach ganzen woertern */
	private JCheckBox fullWord;
	/** checkbox fur suche mit sensitve */
	private JCheckBox caseSensitive;
	/** hilfsattribute; speichern des vorher gesuchten begriffes */
	private String searchValue;
	/** feld zum eingeben des ersetzungsbegriffes */
	private JTextField replaceField;
	/** button zum verwerfen */
	private JButton cancle;
	/** button zum ersetzen */
	private JButton replace;
	/** button um weiter zu suchen */
	private JButton search;
	/** button zum alle ersetzen */
	private JButton replaceAll;
	/** alter higlitinmg */
	private Highlighter hilitOrig;
	/** neuer Highlighting */
	private Highlighter hilit;
	/** Maler */
	private Highlighter.HighlightPainter painter;
	/** Editor */
	private PLCodeEditor plCodeEditor;
	/** Suchposition zum ersetzen */
	private WordPosition replacePosition;
	
	/**
	 * kosntruktor
	 * @param owner besitzer
	 * @param plCodeEditor 
	 */
	public SearchDialog(JDialog owner, PLCodeEditor plCodeEditor) {
		super(owner);
		util = new SearchUtil();
		init(plCodeEditor);
	}

	/**
	 * konstruktor
	 * @param parent 
	 * @param plCodeEditor 
	 */
	public SearchDialog(JFrame parent, PLCodeEditor plCodeEditor) {
		super(parent);
		util = new SearchUtil();
		init(plCodeEditor);
	}

	/**
	 * konstruktor
	 * @param plCodeEditor 
	 */
	public SearchDialog(PLCodeEditor plCodeEditor) {
		super();
		util = new SearchUtil();
		init(plCodeEditor);
	}

	/**
	 * initalisiert den dialog
	 * @param plCodeEditor 
	 */
	private void init(PLCodeEditor plCodeEditor) {
		this.addWindowListener(new WindowAdapter() {
			/**
			 * bei schliessen, den dialog verwerfen
			 */
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		this.plCodeEditor = plCodeEditor;
		// Replace counts appear in the editor's status bar.
		util.addNotificationHandler(new NotificationTextHandler() {
			public void notify(String text) {
				SearchDialog.this.plCodeEditor.setNotification(text);
			}
		});
		// The search starts at the caret, so the first match found is the first one at or after
		// the cursor.
		util.setActualPos(this.plCodeEditor.getTextComponent().getCaretPosition());
		// The original highlighter must be read before setHighlighter(hilit) below replaces it,
		// because close() puts this saved one back.
		hilitOrig = this.plCodeEditor.getTextComponent().getHighlighter();
		hilit = new DefaultHighlighter();
		painter = new DefaultHighlighter.DefaultHighlightPainter(SettingsProvider.getInstance().getColor(
				"selection.highligter"));
		this.plCodeEditor.getTextComponent().setHighlighter(hilit);
		setTitle("Suchen und Ersetzen");
		setLayout(new GridBagLayout());
		GridBagConstraints gdc = new GridBagConstraints();
		gdc.anchor = GridBagConstraints.NORTH;
		gdc.gridx = 1;
		gdc.fill = GridBagConstraints.BOTH;
		gdc.weightx = 2;
		gdc.insets.left = 10;
		gdc.insets.right = 10;
		// initWidget() runs before initButtons(), so the replace buttons are still null while the
		// search field's listeners are being created.
		add(initWidget(), gdc);
		gdc.weightx = 1;
		gdc.insets.left = 0;
		gdc.gridx++;
		add(initButtons(), gdc);
		
		// fenster in die mitte des besitzers legen
		int width = 350;
		int height = 185;
		setSize(width, height);
		// The editor must be showing on screen, because getLocationOnScreen throws otherwise.
		Point location = plCodeEditor.getLocationOnScreen();
		Dimension size = plCodeEditor.getSize();
		Point centerdWindow = new Point();
		// The halves use integer division, so a height of 185 gives 92. With the editor at
		// (100,50) and a size of 800x600, the dialog goes to (325,258).
		centerdWindow.setLocation(location.getX() + (size.getWidth() / 2) - (width / 2), location.getY()
				+ (size.getHeight() / 2) - (height / 2));
		setLocation(centerdWindow);
		
		setResizable(false);
		setModal(true);
	}
	
	/**
	 * ESC-Taste zum Schliessen des Fensters
	 */
	@Override
	protected JRootPane createRootPane() {
		// This method runs from inside the JDialog constructor, before any field of this class is
		// set, so the action may use those fields only when it runs, not when it is created.
		JRootPane pane = super.createRootPane();
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		pane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// close() removes the marks and puts the original highlighter back.
				close();
			}
		}, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return pane;
	}

	/**
	 * sucht weiter
	 */
	private void search() {
		// The buttons are disabled first so that they stay off when nothing is found.
		replace.setEnabled(false);
		replaceAll.setEnabled(false);
		// und weiter zum suchen
		hilit.removeAllHighlights();
		
		WordPosition search = util.search(searchField.getText(), plCodeEditor.getTextComponent().getText());
		if (search.isFound()) {
			// replacePosition changes only on a hit; the replace buttons are enabled only on that
			// path.
			replacePosition = search;
			try {
				hilit.addHighlight(search.getStart(), search.getStart() + searchField.getText().length(), painter);
				// The caret is put behind the match, so the user sees the end of the found text.
				plCodeEditor.getTextComponent().setCaretPosition(search.getStart() + searchField.getText().length());
				Document document = plCodeEditor.getTextComponent().getDocument();
				// An EditableDocument decides by its write protection alone; any other document
				// falls back to the component's editable flag.
				if (document != null && document instanceof EditableDocument) {
					EditableDocument editableDocument = (EditableDocument) document;
					if (!editableDocument.isWriteProtected()) {
						replace.setEnabled(true);
						replaceAll.setEnabled(true);
					}
				} else {
					if (plCodeEditor.getTextComponent().isEditable()) {
						replace.setEnabled(true);
						replaceAll.setEnabled(true);
					}
				}
			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * initialisiert das panel mit den buttons
	 * 
	 * @return panel
	 */
	private Component initButtons() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gdc = new GridBagConstraints();
		gdc.gridx = 1;
		gdc.insets.bottom = 10;
		// gridy starts as GridBagConstraints.RELATIVE (-1), so incrementing it puts the first
		// button in row 0.
		gdc.gridy++;
		gdc.anchor = GridBagConstraints.NORTH;
		gdc.fill = GridBagConstraints.HORIZONTAL;
		
		search = new JButton("Weitersuchen");
		replace = new JButton("Ersetzen");
		replaceAll = new JButton("Alle ersetzen");
		cancle = new JButton("Abbrechen");
		
		replace.setEnabled(false);
		replaceAll.setEnabled(false);
		
		search.addActionListener(new ActionListener() {
			/**
			 * weiter suchen
			 */
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		
		replace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newCodeText = util.replace(replacePosition, searchField.getText(), replaceField.getText(),
						plCodeEditor.getTextComponent().getText());
				// setText swaps the whole document. Afterwards the caret goes to the end of the
				// inserted text, which util.replace stored in actualPos.
				plCodeEditor.getTextComponent().setText(newCodeText);
				plCodeEditor.getTextComponent().setCaretPosition(util.getActualPos());
				// The search goes on from behind the replacement, so the inserted text is not
				// matched again.
				search();
				// Focus goes back to the replace button so that repeated presses keep replacing
				// one match after another.
				replace.requestFocusInWindow();
			}
		});
		
		replaceAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newCodeText = plCodeEditor.getTextComponent().getText();
				newCodeText = util.replaceAll(searchField.getText(), replaceField.getText(), newCodeText);
				plCodeEditor.getTextComponent().setText(newCodeText);
				// The search runs on the new text from the kept actualPos and re-enables the
				// buttons only if a match is still there.
				search();
			}
		});
		
		cancle.addActionListener(new ActionListener() {
			/**
			 * abrechen
			 */
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
		panel.add(search, gdc);
		gdc.gridy++;
		panel.add(replace, gdc);
		gdc.gridy++;
		panel.add(replaceAll, gdc);
		gdc.gridy++;
		panel.add(cancle, gdc);
		return panel;
	}

	/**
	 * initialisiert das panel fuer die eingabewidgets
	 * 
	 * @return panel
	 */
	protected JPanel initWidget() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setSize(200, 100);
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel sucheName = new JLabel("Suchen nach:");
		searchField = new JTextField();
		// bei jeder eingabe im suchfeld werden die ersetzen-buttons deaktiviert
		searchField.addKeyListener(new KeyListener() {
			// Any typed key disables replacing, because replacePosition belongs to the term that
			// was searched before. The null checks cover keys typed before initButtons() has
			// created the buttons.
			public void keyTyped(KeyEvent e) {
				if (replace != null) {
					replace.setEnabled(false);
				}
				if (replaceAll != null) {
					replaceAll.setEnabled(false);
				}
			}
			
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
			}
		});
		// setzt die alte eingabe
		if (searchValue != null) {
			searchField.setText(searchValue);
		}
		
		JLabel replaceLabel = new JLabel("Ersetzen durch:");
		replaceField = new JTextField();
		if (!plCodeEditor.getTextComponent().isEditable()) {
			replaceLabel.setEnabled(false);
			replaceField.setEnabled(false);
		}
		
		fullWord = new JCheckBox("Nur ganzes Wort suchen");
		fullWord.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// A ChangeListener fires only on changes, so the call after this listener copies the
				// initial checkbox state into util.
				util.setFullWord(fullWord.isSelected());
			}
		});
		util.setFullWord(fullWord.isSelected());
		caseSensitive = new JCheckBox("Gro\u00df-/Kleinschreibung beachten");
		caseSensitive.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				util.setCaseSensitive(caseSensitive.isSelected());
			}
		});
		util.setCaseSensitive(caseSensitive.isSelected());
		
		// add zum layout
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets.top = 5;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(sucheName, gbc);
		gbc.gridy++;
		panel.add(replaceLabel, gbc);
		// This returns to row 0, so the text fields line up beside their labels.
		gbc.gridy--;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets.left = 5;
		gbc.gridx = 1;
		gbc.weightx = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		panel.add(searchField, gbc);
		gbc.gridy++;
		gbc.insets.top = 10;
		panel.add(replaceField, gbc);
		gbc.gridy++;
		gbc.insets.left = 0;
		
		gbc.insets.top = 10;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.insets.top = 10;
		gbc.gridwidth = 2;
		gbc.gridy++;
		panel.add(fullWord, gbc);
		gbc.insets.top = 0;
		gbc.gridy++;
		panel.add(caseSensitive, gbc);
		
		return panel;
	}

	/**
	 * shutdown aufruf; entfernt die markierungen und setzt den urspruenglichen
	 * highlighter wieder
	 */
	private void close() {
		// The marks are removed while the dialog's own highlighter is still installed; after
		// setHighlighter(hilitOrig) they would no longer be reachable.
		hilit.removeAllHighlights();
		plCodeEditor.setNotification("");
		this.setVisible(false);
		plCodeEditor.getTextComponent().setHighlighter(hilitOrig);
		// After close the dialog must not be shown again, because every action dereferences
		// plCodeEditor.
		plCodeEditor = null;
	}

}
