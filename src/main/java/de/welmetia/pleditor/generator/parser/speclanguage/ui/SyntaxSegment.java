/*
 * Holds the kind and offset range of one coloured section of program text, with a settable next
 * reference that links sections into a singly linked list.
 */
package de.welmetia.pleditor.generator.parser.speclanguage.ui;

/**
 * Eingefaerbter Abschnitt des Programmtexts: Art und Offsets (Ende einschliesslich), verkettet
 * mit dem folgenden Abschnitt.
 */
public class SyntaxSegment {

	/**
	 * Kind codes for the constructor and getType; the class does not check that a type is one of
	 * these.
	 */
	public final static int COMMENT = 1;
	public final static int NUMBER = 2;
	public final static int STRING = 3;
	public final static int MISC_SYMBOL = 4;
	public final static int OPERATOR_SYMBOL = 5;
	public final static int OPERATOR_KEYWORD = 6;
	public final static int KEYWORD = 7;

	private final int type;
	private final int offsetStart;
	/**
	 * Inclusive end, so a segment covering only offset 5 has start 5 and end 5.
	 */
	private final int offsetEnd;

	private SyntaxSegment next = null;

	public SyntaxSegment(int type, int offsetStart, int offsetEnd) {
		this.type = type;
		this.offsetStart = offsetStart;
		this.offsetEnd = offsetEnd;
	}

	public int getType() {
		return type;
	}

	public int getOffsetStart() {
		return offsetStart;
	}

	public int getOffsetEnd() {
		return offsetEnd;
	}

	public SyntaxSegment getNext() {
		return next;
	}

	public void setNext(SyntaxSegment next) {
		this.next = next;
	}
}
