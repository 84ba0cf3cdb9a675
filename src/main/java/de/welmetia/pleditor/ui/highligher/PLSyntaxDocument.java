/*
 * Styled document that recolours PL source after each insertion or removal: it rescans the
 * affected lines with a PLTokenScanner and gives each token's span the attribute set for its
 * category. Multi-line tokens are remembered per line in lineTokens, so a rescan that starts
 * inside one resumes in that token's state. Edits that add or remove lines shift that array to
 * match. Write protection turns insert and remove into silent no-ops.
 */
package de.welmetia.pleditor.ui.highligher;

import de.welmetia.pleditor.ui.settings.SettingsProvider;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class PLSyntaxDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = -8656031905033093131L;

	private boolean writeProtected;

	private Element root;

	/**
	 * One attribute set per token id, indexed by the PLToken constants; only seven get a
	 * foreground, so words, whitespace and none stay unstyled.
	 */
	private SimpleAttributeSet[] simpleAttributeSet =new SimpleAttributeSet[PLToken.TOKEN_COUNT];

	private PLTokenScanner scanner = new PLTokenScanner();

	// Mehrzeilige Tokens je Zeile
	private ExpandingArray lineTokens = new ExpandingArray(1);

	/**
	 * PL-Lexem: MISC_SYMBOL
	 */
	public static final String MISC_SYMBOLS[]=new String[]{
		"..",
		"--",
		"-+",
		"+-",
		"++",
		":=",
		"#",
		",",
		";",
		"(",
		")",
		"[",
		"]",
		"{",
		"}",
		"&",
		"."};
	/**
	 * PL-Lexem: OPERATOR_SYMBOL
	 */
	public static final String OPERATOR_SYMBOLS[]=new String[]{
		"/=",
		 "<=",
		 ">=",
		 "*",
		 "/",
		 "+",
		 "-",
		 "=",
		 "<",
		 ">"};
	/**
	 * PL-Lexem: OPERATOR_KEYWORDS
	 */
	public static final String OPERATOR_KEYWORDS[]=new String[]{
		"NICHT",
		"ODER",
		"UND",
		"IN"};
	/**
	 * PL-Lexem: KEYWORDS
	 */
	public static final String KEYWORDS[]=new String[]{
		"THEMENBEREICH",
		"WAHRHEITSWERT",
		"SCHRITTWEITE",
		"ZEICHENKETTE",
		"EIGENSCHAFT",
		"DATUMSWERT",
		"HOECHSTENS",
		"MINDESTENS",
		"WIEDERHOLE",
		"EXISTIERT",
		"IDENTISCH",
		"KATEGORIE",
		"KOMMAZAHL",
		"RUECKGABE",
		"FUNKTION",
		"GANZZAHL",
		"MATERIAL",
		"ABBRUCH",
		"ELEMENT",
		"SOLANGE",
		"VARIANZ",
		"ABLAUF",
		"FEHLER",
		"FALSCH",
		"ANZAHL",
		"GLOBAL",
		"MAPPEN",
		"MEDIAN",
		"MITTEL",
		"PRUEFE",
		"DATUM",
		"GENAU",
		"INDEX",
		"JEDES",
		"REIHE",
		"SONST",
		"STABW",
		"SUMME",
		"ALLE" ,
		"DANN",
		"ENDE",
		"FELD",
		"FUER",
		"GILT",
		"LEER",
		"NACH",
		"WAHR",
		"WENN",
		"WERT",
		"ZEIT",
		"AUS",
		"BIS",
		"GIB",
		"HAT",
		"IST",
		"MAX",
		"MIN",
		"MIT",
		"TYP",
		"VAR",
		"VON"};

	public PLSyntaxDocument() {
		super();

		this.root = this.getDefaultRootElement();
		// Each of the four lexeme arrays lists longer entries before shorter ones, for example
		// ".." before ".".
		this.scanner.setKeywords(KEYWORDS);
		this.scanner.setOperatorKeyword(OPERATOR_KEYWORDS);
		this.scanner.setMiscSymbol(MISC_SYMBOLS);
		this.scanner.setOperatorSymbol(OPERATOR_SYMBOLS);

		// The sets must exist before loadColorProfile writes foregrounds into them.
		for (int i = 0; i < this.simpleAttributeSet.length; i++) {
			this.simpleAttributeSet[i] = new SimpleAttributeSet();
		}
		loadColorProfile();
		this.writeProtected = false;
	}

	public void setWriteProtected(boolean writeProtected) {
		this.writeProtected = writeProtected;
	}

	public boolean isWriteProtected() {
		return this.writeProtected;
	}

	/**
	 * Faerbt den Text des Tokens ein.
	 */
	private void highlight(PLToken token) {
		// Token end is inclusive, hence the +1: a token from 4 to 9 covers 6 characters. Replace
		// mode drops any earlier attributes there.
		setCharacterAttributes(token.getStart(), token.getEnd()
			- token.getStart() + 1, this.simpleAttributeSet[token.getId()],
			true);
	}

	// Zweck ist es, die markierte Stelle im Dok zu highlighten
	// Zweck ist es, alle unmittelbar ab hier betroffenen Zeilen zu highlighten
	private void highlightAffectedText(int scanBegin, int scanEnd,
			int highlightBegin, int firstLine) {
		PLToken token = null, lastLineToken = null;
		int lastLineIndex = -1;
		boolean endOfText = false;
		int currentPosition = 0;

		this.scanner.setDocument(this);
		this.scanner.setInterval(scanBegin, scanEnd);

		// If the line above holds a stored multi-line token, the scanner starts in that token's
		// state, so an edit on a comment's later lines is still read as comment.
		if (firstLine > 0 && this.lineTokens.getItems()[firstLine - 1] != null) {
			PLToken t = (PLToken) this.lineTokens.getItems()[firstLine - 1];

			this.scanner.setState(t.getId(), t.getStart());
		}


		// hier nur Highlight-Schleife(n)
		while (true) {
			if (!this.scanner.nextToken()) {
				// When the scan runs out, the last finished line held a stale stored token and
				// text remains, the interval stretches to the end of that token's end line. The
				// lines it used to cover are then recoloured.
				if (lastLineToken != null) {
					endOfText = this.scanner.endOfText();
					if (!endOfText) {
						// bis zum Ende der Zeile des gespeicherten Tokens weiterscannen
						this.scanner.setInterval(currentPosition + 1, this.root.getElement(
							this.root.getElementIndex(lastLineToken.getEnd()))
							.getEndOffset()
							- 1);
						continue;
					}
				}
				return;
			}
			token = this.scanner.getToken();
			currentPosition = this.scanner.getCurrentPos();
			endOfText = this.scanner.endOfText();

			// nur ab highlightBegin einfaerben
			if (currentPosition >= highlightBegin) {
				highlight(token);
			}

			// Eine oder mehrere Zeilen muessen gespeichert werden
			// mit dem genannten Token
			if (token.isMultiline()) {
				int firstTokenLinePosition = this.root.getElementIndex(token.getStart());
				int lastTokenLinePosition = this.root.getElementIndex(token.getEnd()) - 1;

				if(endOfText) {
					lastTokenLinePosition++;
				}
				this.lineTokens.fill(firstTokenLinePosition, lastTokenLinePosition, new PLToken(token
						.getId(), token.getStart(), token.getEnd()));
			}
			// Each finished line's stored entry is cleared so this scan rebuilds it; the old entry
			// is kept for the stretch check.
			if (!endOfText && this.scanner.endOfLine()) {
				// abgearbeitete Zeile untersuchen
				lastLineIndex = this.root.getElementIndex(token.getEnd());
				lastLineToken = (PLToken) this.lineTokens.getItems()[lastLineIndex];
				this.lineTokens.getItems()[lastLineIndex] = null;
			}
		}
	}


	@Override
	public void insertString(int offset, String string, AttributeSet as)
	throws BadLocationException {
		// The given attributes are ignored. New text gets the empty whitespace set, and its
		// colours come from the highlight pass.
		if (!this.writeProtected) {
			super.insertString(offset, string, this.simpleAttributeSet[PLToken.TOKEN_WHITESPACE]);
		}
	}


	@Override
	public void remove(int offset, int length) throws BadLocationException {
		if (!this.writeProtected) {
			super.remove(offset, length);
		}
	}

	@Override
	protected void fireInsertUpdate(DocumentEvent e) {
		super.fireInsertUpdate(e);

		Element line = root
			.getElement(root.getElementIndex(e.getOffset()));
		// Scans from the start of the insert's line to the end of the line holding offset +
		// length. Example: 3 characters at offset 12 on a line starting at 10 scan to the end of
		// the line holding offset 15.
		int scanBegin = line.getStartOffset();
		Element endLine = root.getElement(
				root.getElementIndex(e.getOffset() + e.getLength()));
		int scanEnd = endLine.getEndOffset() - 1;
		int firstLine = root.getElementIndex(scanBegin);
		int linesInserted = 0;

		// lineTokens is shifted at firstLine by the number of line elements the root change added,
		// before the highlight pass reads it.
		DocumentEvent.ElementChange change = e.getChange(this.root);

		if ((change != null) && (change.getChildrenAdded() != null)) {
			linesInserted = change.getChildrenAdded().length;
		}
		if (linesInserted > 0) {
			this.lineTokens.shift(firstLine, linesInserted);
		}
		highlightAffectedText(scanBegin, scanEnd, e.getOffset(), firstLine);
	}

	@Override
	protected void fireRemoveUpdate(DocumentEvent e) {
		super.fireRemoveUpdate(e);

		Element line = root
			.getElement(root.getElementIndex(e.getOffset()));
		// Scanning ends at the line holding scanBegin + length - 1 in the already shortened text.
		// Example: removing 5 characters on a line starting at 40 ends at the line holding 44.
		int scanBegin = line.getStartOffset();
		Element endLine = root.getElement(
				root.getElementIndex(scanBegin + e.getLength() - 1));
		int scanEnd = endLine.getEndOffset() - 1;
		int firstLine = root.getElementIndex(scanBegin);
		int linesDeleted = 0;
		DocumentEvent.ElementChange change = e.getChange(this.root);

		if ((change != null) && (change.getChildrenRemoved() != null)) {
			// Merged lines appear as several removed elements replaced by one, so one less than
			// the removed count is dropped.
			linesDeleted = change.getChildrenRemoved().length - 1;
		}

		if (linesDeleted > 0) {
			this.lineTokens.unshift(firstLine, linesDeleted);
		}
		highlightAffectedText(scanBegin, scanEnd, e.getOffset(), firstLine);
	}

	/**
	 * Changes only the shared attribute sets; text already coloured keeps its old colours until
	 * reScan or an edit reapplies them.
	 */
	public void loadColorProfile() {
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_STRING], SettingsProvider.getInstance().getColor("string.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_COMMENT], SettingsProvider.getInstance().getColor("comment.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_KEYWORD], SettingsProvider.getInstance().getColor("keyword.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_OPERATOR_KEYWORD], SettingsProvider.getInstance().getColor("operator.keyword.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_OPERATOR_SYMBOL], SettingsProvider.getInstance().getColor("operator.symbol.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_MISC_SYMBOL], SettingsProvider.getInstance().getColor("misc.symbol.color"));
		StyleConstants.setForeground(this.simpleAttributeSet[PLToken.TOKEN_NUMBER], SettingsProvider.getInstance().getColor("number.color"));
	}


	public void reScan() {
		// Full pass from offset 0 that colours every token and starts with no carried state.
		highlightAffectedText(0, getLength(), 0, 0);
	}
}
