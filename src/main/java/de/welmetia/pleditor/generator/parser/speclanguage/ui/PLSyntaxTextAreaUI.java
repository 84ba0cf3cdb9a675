/*
 * Paints a text area's plain view in per-token colours by keeping a list of syntax segments for
 * the whole text. Each insertion or removal makes the view rebuild that list with
 * HighlightScanner, link each segment to the one after it, and repaint. When text is drawn, the
 * first segment ending at or after its start is found by binary search. The chain is then followed
 * forward, and each run of characters is drawn in the colour mapped from its segment's type, with
 * tabs and line breaks handled separately.
 */
package de.welmetia.pleditor.generator.parser.speclanguage.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class PLSyntaxTextAreaUI extends BasicTextAreaUI {
	public final static Color DEFAULT_COLOR = Color.black;
	public final static Color COMMENT_COLOR = Color.gray;
	public final static Color NUMBER_COLOR = Color.orange.darker();
	public final static Color STRING_COLOR = Color.green.darker();
	public final static Color MISC_SYMBOL_COLOR = Color.red.darker();
	public final static Color OPERATOR_SYMBOL_COLOR = Color.red.darker();
	public final static Color OPERATOR_KEYWORD_COLOR = Color.red.darker();
	public final static Color KEYWORD_COLOR = Color.blue;

	/**
	 * Segments in text order, each linked to its successor; shared by the view and the lookup
	 * code, and null until the first edit or lookup creates and fills it.
	 */
	private Vector syntax = null;

	/**
	 * Colours are read on every paint; the setters only assign them and do not repaint, so a
	 * change shows on the next paint.
	 */
	private Color defaultColor = DEFAULT_COLOR;
	private Color commentColor = COMMENT_COLOR;
	private Color numberColor = NUMBER_COLOR;
	private Color stringColor = STRING_COLOR;
	private Color miscSymbolColor = MISC_SYMBOL_COLOR;
	private Color operatorSymbolColor = OPERATOR_SYMBOL_COLOR;
	private Color operatorKeywordColor = OPERATOR_KEYWORD_COLOR;
	private Color keywordColor = KEYWORD_COLOR;
	
	public void setOperatorKeywordColor(Color operatorKeywordColor) {
		this.operatorKeywordColor = operatorKeywordColor;
	}
	
	public void setOperatorSymbolColor(Color operatorSymbolColor) {
		this.operatorSymbolColor = operatorSymbolColor;
	}

	public void setKeywordColor(Color keywordColor) {
		this.keywordColor = keywordColor;
	}

	public void setMiscSymbolColor(Color miscSymbolColor) {
		this.miscSymbolColor = miscSymbolColor;
	}

	public void setStringColor(Color stringColor) {
		this.stringColor = stringColor;
	}

	public void setNumberColor(Color numberColor) {
		this.numberColor = numberColor;
	}

	public void setCommentColor(Color commentColor) {
		this.commentColor = commentColor;
	}

	public void setDefaultColor(Color defaultColor) {
		this.defaultColor = defaultColor;
	}

	public static ComponentUI createUI(JComponent c) {
		return new PLSyntaxTextAreaUI();
	}

	/**
	 * Every element of the text area gets the highlighting view defined below.
	 */
	public View create(Element element) {
		return new PLSyntaxPlainView(element);
	}

	private class PLSyntaxPlainView extends PlainView {
		public PLSyntaxPlainView(Element element) {
			super(element);
		}

		/**
		 * Rescans the whole text rather than only the changed range, lets PlainView update its
		 * line metrics, then repaints the entire component so colours outside the edited line also
		 * refresh.
		 */
		public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			if (syntax == null) {
				syntax = new Vector();
			}
			updateSyntax();
			super.insertUpdate(e, a, f);
			getComponent().repaint();
		}

		/**
		 * Same rebuild as an insertion, since a removal shifts the offsets of every later segment.
		 */
		public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			if (syntax == null) {
				syntax = new Vector();
			}
			updateSyntax();
			super.removeUpdate(e, a, f);
			getComponent().repaint();
		}

		protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1)
				throws BadLocationException {
			// With the selection hidden, selected text keeps its syntax colours; otherwise
			// PlainView draws it with the selection colour.
			if (!getComponent().getCaret().isSelectionVisible()) {
				return drawText(g, x, y, p0, p1);
			}
			return super.drawSelectedText(g, x, y, p0, p1);
		}

		protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1)
				throws BadLocationException {
			return drawText(g, x, y, p0, p1);
		}
		
		/**
		 * Returns the x position after the last drawn character, as PlainView expects; line breaks
		 * are skipped without advancing x, and a tab moves x to the next tab stop.
		 */
		private int drawText(Graphics g, int x, int y, int p0, int p1)
				throws BadLocationException {
			Segment segment = new Segment();
			getDocument().getText(p0, p1 - p0, segment);
			FontMetrics fontMetrics = g.getFontMetrics();

			int nextX, txtX;

			nextX = txtX = x;
			char[] txt = segment.array;
			int i;
			int txtOffset = i = segment.offset;

			SyntaxSegment segment2 = null;
			int i2;
			for (;i < (txtOffset + segment.count);) {
				if (txt[i] == '\t') {
					txtX = nextX = (int) nextTabStop(nextX, i);
					i++;
				} else if ((txt[i] != '\n') && (txt[i] != '\r')) {
					// Converts the array index to a document offset, since segment offsets are
					// document positions.
					i2 = i - txtOffset + p0;
					if (null != segment2) {
						// Moves forward at most one segment per chunk. This works because each
						// chunk ends before a tab, at a segment's end or at the next segment's start.
						if (i2 > segment2.getOffsetEnd()) {
							segment2 = segment2.getNext();
						}
					} else {
						// This first lookup may return a segment that starts after i2; the
						// default-colour branch below then draws the gap before it.
						segment2 = getSyntaxSegment(i2);
					}
					if ((null != segment2) && (i2 >= segment2.getOffsetStart() && i2 <= segment2.getOffsetEnd())) {
						// Type numbers 1 to 7 select a configurable colour; any other type falls
						// back to the default colour.
						switch (segment2.getType()) {
						case 1:
							g.setColor(commentColor);
							break;
						case 2:
							g.setColor(numberColor);
							break;
						case 3:
							g.setColor(stringColor);
							break;
						case 4:
							g.setColor(miscSymbolColor);
							break;
						case 5:
							g.setColor(operatorSymbolColor);
							break;
						case 6:
							g.setColor(operatorKeywordColor);
							break;
						case 7:
							g.setColor(keywordColor);
							break;
						default:
							g.setColor(defaultColor);
							break;
						}
					} else {
						g.setColor(defaultColor);
					}

					// draw up to the end of the current segment, or up to the start of the next one,
					// stopping before any tab so it gets tab-stop expansion
					int d = txtOffset + segment.count;
					int countTmp;
					d = d - i;
					countTmp = d;
					// Example: at i2 = 10 with a segment spanning 12 to 15, two characters are
					// drawn in the default colour; the next chunk starts at 12, lies inside, and
					// draws 15 - 12 + 1 = 4 characters. With no segment the rest of the text forms
					// one chunk.
					if (null != segment2) {
						if (i2 >= segment2.getOffsetStart() && i2 <= segment2.getOffsetEnd()) {
							countTmp = Math.min(d, segment2.getOffsetEnd() - i2 + 1);
						} else {
							countTmp = Math.min(d, segment2.getOffsetStart() - i2);
						}
					}
					// Cutting the chunk at a tab can make countTmp zero; the next pass then finds
					// the tab at i and expands it.
					for (int k = i; k < i + countTmp; k++) {
						if (txt[k] == '\t') {
							countTmp = k - i;
							break;
						}
					}
					g.drawChars(txt, i, countTmp, txtX, y);
					// Both x trackers advance by the drawn width, so the next chunk or tab starts
					// where this one ended.
					txtX = nextX += fontMetrics.charsWidth(txt, i, countTmp);
					i += countTmp;
				} else {
					i++;
				}
			}
			return txtX;
		}
	}

	/**
	 * Segments must arrive in text order, because linking each one to the current last element is
	 * what lets drawText walk forward with getNext.
	 */
	private void addSyntaxSegment(SyntaxSegment segment) {
		if (!syntax.isEmpty()) {
			SyntaxSegment previousSegment = (SyntaxSegment) syntax.lastElement();
			previousSegment.setNext(segment);
		}
		syntax.add(segment);
	}

	/**
	 * Synchronized so two rebuilds cannot interleave on the shared list; the loop ends on a null
	 * segment or after adding the one that reaches end of input, and a read error is rethrown
	 * unchecked.
	 */
	private synchronized void updateSyntax() {
		SyntaxSegment segment;
		syntax.clear();
		final HighlightScanner scanner = new HighlightScanner(new StringReader(
				getComponent().getText()));

		try {
			for (;;) {
				if ((segment = scanner.next_segment()) == null) {
					break;
				}
				addSyntaxSegment(segment);
				if (scanner.isEofReached()) {
					break;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds the list on first use if no edit has happened yet; an empty list yields null, so
	 * drawText uses the default colour.
	 */
	private SyntaxSegment getSyntaxSegment(int offset) throws BadLocationException {
		if (syntax == null) {
			syntax = new Vector();
			updateSyntax();
		}
		if (syntax.isEmpty()) {
			return null;
		}
		return getSyntaxSegment(offset, 0, syntax.size() - 1);
	}

	// binary search over the ordered segments
	private SyntaxSegment getSyntaxSegment(int offset, int begin, int end) {
		// Returns the first segment that ends at or after offset, which may start after it, or
		// null when offset lies past the last segment. Because begin's segment ends before offset,
		// index begin is skipped when recursing into the lower half.
		SyntaxSegment segment = (SyntaxSegment) syntax.get(begin);
		if (offset <= segment.getOffsetEnd()) {
			return segment;
		}

		if (begin == end) {
			return null;
		}

		segment = (SyntaxSegment) syntax.get(end);
		if (offset >= segment.getOffsetStart() && offset <= segment.getOffsetEnd()) {
			return segment;
		}

		if (offset > segment.getOffsetEnd()) {
			return null;
		}

		if (begin + 1 == end) {
			return offset <= segment.getOffsetEnd() ? segment : null;
		}

		// Example: begin 0 and end 9 give index 4; an offset before segment 4 then searches 1 to
		// 4, and one after it searches 5 to 9.
		final int index = begin + (end - begin) / 2;
		segment = (SyntaxSegment) syntax.get(index);

		if (offset >= segment.getOffsetStart() && offset <= segment.getOffsetEnd()) {
			return segment;
		} else if (offset < segment.getOffsetStart()) {
			return getSyntaxSegment(offset, begin + 1, index);
		} else {
			return getSyntaxSegment(offset, index + 1, end);
		}
	}
}
