/*
 * Swing text document that limits input length and, for numeric fields, can reformat the whole
 * text with dots grouping the integer digits in threes. The constructor takes the length limit and
 * the numeric flag from the field's MetaMerkmal. Each insert takes one of three paths chosen by
 * the flags, and removals may reformat afterwards. Both reformatting paths rewrite the full
 * content through replaceText and record where the caret belongs, which callers read with
 * getCaretPosition.
 */
package de.welmetia.pleditor.generator.compare2.ui;

import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PLPlainDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means no limit; a limit is set only when the MetaMerkmal length is positive.
	 */
	private Long maxLength = null;

	private boolean modifyInput = true;

	private boolean showThousandSeparator = false;

	private boolean isNumber = false;

	/**
	 * Stays -1 until the first reformat; after that it holds the caret offset in the reformatted
	 * text.
	 */
	private int caretPosition = -1;

	/**
	 * True only while replace runs. The remove step of a replace then skips reformatting, leaving
	 * a single reformat to the insert step.
	 */
	private boolean isActionReplace = false;

	public PLPlainDocument(MetaTBFeld feld) {
		super();
		if (feld != null && feld.getKlasse() instanceof MetaMerkmal) {
			MetaMerkmal mm = (MetaMerkmal) feld.getKlasse();
			if (mm.getLaenge() > 0) {
				this.maxLength = new Long(mm.getLaenge());
			}
		}

		if (feld != null && feld.getKlasse() instanceof MetaMerkmal) {
			MetaMerkmal mm = (MetaMerkmal) feld.getKlasse();
			// Only type codes 1 and 5 count as numbers, and the separator mode applies only to
			// such fields.
			isNumber = (mm.getTyp() == 1 || mm.getTyp() == 5);
		}

	}

	public int getCaretPosition() {
		return caretPosition;
	}

	/**
	 * Separator mode takes precedence over modifyInput. With modifyInput off and separator mode
	 * inactive, text is inserted without any length check.
	 */
	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
		if (showThousandSeparator && isNumber) {
			insertStringWithThousandSeparator(offs, text, attributes);
		} else {
			if (modifyInput) {
				insertStringOld(offs, text, attributes);
			} else {
				super.insertString(offs, text, attributes);
			}
		}
	}
	
	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		// The removal offset serves as the cursor, so the caret lands where the deleted text was,
		// shifted by any dots that moved.
		if (showThousandSeparator && isNumber && getLength() > 0 && !isActionReplace) {
			String textneu = updateStringWithThousandSeparator(getText(0, getLength()), offs);
			replaceText(textneu, this.getAttributeContext().getEmptySet());
		}

	}

	public void setModifyInput(boolean modifyInput) {
		this.modifyInput = modifyInput;
	}

	public boolean isModifyInput() {
		return modifyInput;
	}

	public void setShowThousandSeparator(boolean showThousandSeparator) {
		this.showThousandSeparator = showThousandSeparator;
	}

	public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		isActionReplace = true;
		super.replace(offset, length, text, attrs);
		isActionReplace = false;
	}

	/**
	 * Builds the text as it would read after the insert. If that exceeds maxLength, the whole
	 * insert is dropped without error; nothing is truncated.
	 */
	private void insertStringOld(int offs, String text, AttributeSet attributes) throws BadLocationException {
		boolean ok = true;
		StringBuffer tmp = new StringBuffer(getText(0, offs));

		tmp.append(text);

		if (getLength() - offs >= 0) {
			tmp.append(getText(offs, getLength() - offs));
		}

		if (maxLength != null) {
			ok = tmp.length() <= maxLength.longValue();
		}

		if (ok) {
			super.insertString(offs, text, attributes);
		}
	}

	private void insertStringWithThousandSeparator(int offs, String text, AttributeSet attributes) throws BadLocationException {
		boolean ok = true;
		StringBuffer tmp = new StringBuffer(getText(0, offs));

		tmp.append(text);

		if (getLength() - offs >= 0) {
			tmp.append(getText(offs, getLength() - offs));
		}

		// The cursor is placed after the inserted text. The formatted text, dots included, is what
		// is checked against maxLength, so the dots count toward the limit.
		String textKorrigiert = updateStringWithThousandSeparator(tmp.toString(), offs + text.length());
		
		if (maxLength != null) {
			ok = textKorrigiert.length() <= maxLength.longValue();
		}

		if (ok) {
			replaceText(textKorrigiert, attributes);
		}
	}

	/**
	 * Everything from the first comma on is copied unchanged. Before the comma, existing dots are
	 * dropped and a dot is placed before every fourth character counted back from the comma or the
	 * end, but only when that character is a digit. Thus 1234567 becomes 1.234.567, 12345,67
	 * becomes 12.345,67, and -123 stays -123.
	 */
	private String updateStringWithThousandSeparator(String tmp, int cursorPosition) {
		int dezimalzeichenposition = tmp.indexOf(",");
		StringBuffer textKorrigiert = new StringBuffer();
		int zaehler = 0;

		for (int i = tmp.length() - 1; i >= 0; i--) {
			char ch = tmp.charAt(i);
			if (dezimalzeichenposition != -1 && i >= dezimalzeichenposition) {// Nachkommastellen
				textKorrigiert.insert(0, ch);
			} else {// Vorkommastellen
				// Punkt ignorieren
				if (ch != '.') {
					if (zaehler == 3) {
						if (Character.isDigit(ch)) {
							textKorrigiert.insert(0, '.');
						}
						zaehler = 0;
					}
					textKorrigiert.insert(0, ch);
					zaehler++;
				}
			}
		}

		// Cursorposition aktualisieren
		int tmpCursorPosition = 0;

		// Counts the non-dot characters before the cursor, then walks the new text until that many
		// non-dot characters are passed. For 1234 with the cursor at 4, the new text 1.234 gives
		// caret 5; a cursor of 0 gives caret 0.
		for (int i = 0; i < tmp.length(); i++) {
			if (i < cursorPosition) {
				char ch = tmp.charAt(i);
				if (ch != '.') {
					tmpCursorPosition++;
				}

			} else {
				break;
			}
		}

		caretPosition = 0;
		for (int i = 0; i < textKorrigiert.length(); i++) {
			if (tmpCursorPosition > 0) {
				char ch = textKorrigiert.charAt(i);

				if (ch != '.') {
					tmpCursorPosition--;
				}
				caretPosition++;
				if (tmpCursorPosition == 0) {
					break;
				}
			}
		}
		return textKorrigiert.toString();
	}

	/**
	 * Calls the superclass remove and insertString directly, so the content is swapped without
	 * re-entering this class's length checks and formatting.
	 */
	private void replaceText(String textNew, AttributeSet a) throws BadLocationException {
		int laenge = getLength();
		if (laenge > 0) {
			super.remove(0, laenge);
		}
		super.insertString(0, textNew, a);
	}
}
