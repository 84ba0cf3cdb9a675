/*
 * Value object for one scanned token: its category id and its start and inclusive end offsets.
 * Only comments count as spanning several lines.
 */
package de.welmetia.pleditor.ui.highligher;

public class PLToken {

	// Wenn eine neue Kategorie hinzugefuegt wird, muss
	// TOKEN_COUNT rauf gesetzt werden

	public final static int TOKEN_STRING			= 0;
	public final static int TOKEN_WORD				= 1;
	public final static int TOKEN_COMMENT			= 2;
	public final static int TOKEN_KEYWORD			= 3;
	public final static int TOKEN_OPERATOR_KEYWORD	= 4;
	public final static int TOKEN_WHITESPACE		= 5;
	public final static int TOKEN_NUMBER			= 6;
	public final static int TOKEN_MISC_SYMBOL		= 7;
	public final static int TOKEN_OPERATOR_SYMBOL	= 8;
	public final static int TOKEN_NONE				= 9;
	/**
	 * Ids run from 0 to 9. PLSyntaxDocument sizes its attribute-set array with this value and
	 * indexes it by token id.
	 */
	public final static int TOKEN_COUNT				= 10;

	/**
	 * A token built with the no-argument constructor has id TOKEN_NONE and offsets of -1.
	 */
	private int id = TOKEN_NONE;
	private int start = -1;
	private int end = -1;

	public PLToken() {
	}

	public PLToken(int id, int start, int end) {
		setId(id);
		setStart(start);
		setEnd(end);
	}

	public boolean isMultiline() {
		if (getId() == TOKEN_COMMENT) {
			return true;
		} else {
			return false;
		}
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getEnd() {
		return this.end;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return this.start;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
