package de.welmetia.pleditor.ui.highligher;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Zerlegt einen Bereich eines Dokuments in PL-Tokens zum Einfaerben. Start und Ende der Tokens
 * sind Offsets im Dokument, das Ende einschliesslich. Nur Kommentare ("...") duerfen ueber
 * Zeilen gehen; ein Leerraum-Token endet spaetestens mit dem Zeilenumbruch.
 */
public class PLTokenScanner {

	private String[] keywords = new String[0];
	private String[] operatorKeywords = new String[0];
	private String[] miscSymbols = new String[0];
	private String[] operatorSymbols = new String[0];

	private Document document;

	// Text des Dokuments, gelesen bei setInterval
	private String text = "";

	// naechste zu lesende Position und letzte Position des Bereichs (einschliesslich)
	private int position;
	private int end;

	// Anfang eines mehrzeiligen Tokens, in dem weitergelesen wird, sonst -1
	private int resumeStart = -1;

	private PLToken token = new PLToken();

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public void setOperatorKeyword(String[] operatorKeywords) {
		this.operatorKeywords = operatorKeywords;
	}

	public void setMiscSymbol(String[] miscSymbols) {
		this.miscSymbols = miscSymbols;
	}

	public void setOperatorSymbol(String[] operatorSymbols) {
		this.operatorSymbols = operatorSymbols;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * Bereich von begin bis end einschliesslich; end wird auf das Textende begrenzt.
	 */
	public void setInterval(int begin, int end) {
		try {
			this.text = this.document.getText(0, this.document.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e.getMessage());
		}
		this.position = begin;
		this.end = Math.min(end, this.text.length() - 1);
		this.resumeStart = -1;
	}

	/**
	 * Setzt das Lesen in einem mehrzeiligen Token fort, das bei tokenStart begonnen hat.
	 */
	public void setState(int tokenId, int tokenStart) {
		if (tokenId == PLToken.TOKEN_COMMENT) {
			this.resumeStart = tokenStart;
		}
	}

	/**
	 * Liest das naechste Token; false, wenn der Bereich abgearbeitet ist.
	 */
	public boolean nextToken() {
		if (this.position > this.end) {
			return false;
		}
		int start = this.position;
		char c = this.text.charAt(start);
		int last;
		int id;
		if (this.resumeStart >= 0) {
			id = PLToken.TOKEN_COMMENT;
			last = closing('"', start);
			start = this.resumeStart;
			this.resumeStart = -1;
		} else if (c == '"') {
			id = PLToken.TOKEN_COMMENT;
			last = closing('"', start + 1);
		} else if (c == '\'') {
			id = PLToken.TOKEN_STRING;
			last = closing('\'', start + 1);
		} else if (Character.isWhitespace(c)) {
			id = PLToken.TOKEN_WHITESPACE;
			last = start;
			while (this.text.charAt(last) != '\n' && last + 1 < this.text.length()
					&& Character.isWhitespace(this.text.charAt(last + 1))) {
				last++;
			}
		} else if (Character.isDigit(c)) {
			id = PLToken.TOKEN_NUMBER;
			last = digits(start);
			if (last + 2 < this.text.length() && this.text.charAt(last + 1) == '.'
					&& Character.isDigit(this.text.charAt(last + 2))) {
				last = digits(last + 2);
			}
		} else if (Character.isLetter(c) || c == '_') {
			last = start;
			while (last + 1 < this.text.length()
					&& (Character.isLetterOrDigit(this.text.charAt(last + 1)) || this.text.charAt(last + 1) == '_')) {
				last++;
			}
			String word = this.text.substring(start, last + 1);
			if (contains(this.keywords, word)) {
				id = PLToken.TOKEN_KEYWORD;
			} else if (contains(this.operatorKeywords, word)) {
				id = PLToken.TOKEN_OPERATOR_KEYWORD;
			} else {
				id = PLToken.TOKEN_WORD;
			}
		} else {
			// Die Listen sind nach fallender Laenge geordnet, das laengere Symbol gewinnt.
			String misc = prefix(this.miscSymbols, start);
			String operator = prefix(this.operatorSymbols, start);
			if (misc.length() == 0 && operator.length() == 0) {
				id = PLToken.TOKEN_NONE;
				last = start;
			} else if (misc.length() >= operator.length()) {
				id = PLToken.TOKEN_MISC_SYMBOL;
				last = start + misc.length() - 1;
			} else {
				id = PLToken.TOKEN_OPERATOR_SYMBOL;
				last = start + operator.length() - 1;
			}
		}
		this.token = new PLToken(id, start, last);
		this.position = last + 1;
		return true;
	}

	// Position des schliessenden Zeichens ab from (bei Zeichenketten mit \' und \\), sonst das Textende
	private int closing(char quote, int from) {
		for (int i = from; i < this.text.length(); i++) {
			char c = this.text.charAt(i);
			if (c == '\\' && quote == '\'') {
				i++;
			} else if (c == quote) {
				return i;
			}
		}
		return this.text.length() - 1;
	}

	private int digits(int from) {
		int last = from;
		while (last + 1 < this.text.length() && Character.isDigit(this.text.charAt(last + 1))) {
			last++;
		}
		return last;
	}

	private String prefix(String[] symbols, int from) {
		for (int i = 0; i < symbols.length; i++) {
			if (this.text.startsWith(symbols[i], from)) {
				return symbols[i];
			}
		}
		return "";
	}

	private static boolean contains(String[] words, String word) {
		for (int i = 0; i < words.length; i++) {
			if (words[i].equals(word)) {
				return true;
			}
		}
		return false;
	}

	public PLToken getToken() {
		return this.token;
	}

	/**
	 * Offset, an dem das zuletzt gelesene Token endet.
	 */
	public int getCurrentPos() {
		return this.token.getEnd();
	}

	public boolean endOfText() {
		return this.position >= this.text.length();
	}

	/**
	 * Das zuletzt gelesene Token hat eine Zeile abgeschlossen.
	 */
	public boolean endOfLine() {
		return this.text.charAt(this.token.getEnd()) == '\n';
	}
}
