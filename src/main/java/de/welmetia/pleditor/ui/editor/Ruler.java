/*
 * A horizontal column ruler for a text component. It draws a tick per character width, longer
 * ticks every five columns, numbered ticks every ten, and a T-shaped mark at the caret's column.
 * It recomputes the caret column from the line elements on each caret move or document replacement
 * and repaints. Its width follows the text component and its height is fixed.
 */
package de.welmetia.pleditor.ui.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class Ruler extends JComponent implements CaretListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final int SCALE_LINE_HEIGHT = 3;

	private static final int NUMBER_SCALE_LINE_HEIGHT = 8;

	private static final int FIVE_SCALE_LINE_HEIGHT = 5;

	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

	private static final FontMetrics FONT_METRICS;

	private static final int FONT_HEIGHT;

	/**
	 * The fixed height is the tallest tick plus one line of the 10-point label font, measured once
	 * in the static block.
	 */
	private static final int HEIGHT;

	private int fontWidth;

	private JTextComponent textComp;

	/**
	 * Zero-based caret column within its line; it stays -1 until the first caret or document
	 * event, so no caret mark is drawn before then.
	 */
	private int caretColPos = -1;

	static {
		final JLabel label = new JLabel();
		FONT_METRICS = label.getFontMetrics(Ruler.FONT);
		FONT_HEIGHT = Ruler.FONT_METRICS.getHeight();
		HEIGHT = Ruler.NUMBER_SCALE_LINE_HEIGHT + Ruler.FONT_HEIGHT;
	}

	public Ruler(JTextComponent textComp) {
		setBorder(null);
		this.textComp = textComp;
		this.textComp.addCaretListener(this);
		this.textComp.addPropertyChangeListener("document", this);
		final FontMetrics fm = textComp.getFontMetrics(textComp.getFont());
		// Columns are spaced by the width of 'a' in the text font, so ticks match characters only
		// when every glyph has that width; a later font change is not picked up.
		this.fontWidth = fm.charWidth('a');
	}

	@Override
	protected void paintComponent(Graphics g) {
		final Rectangle r = g.getClipBounds();
		final Rectangle bounds = getBounds();
		int offset = 0;
		int i;
		int drawCaretIdx;
		final Border border = this.textComp.getBorder();
		if (border != null) {
			// The text component's left border inset shifts every tick so that column 0 lines up
			// with the first character.
			final Insets insets = border.getBorderInsets(this.textComp);
			if (insets != null) {
				offset = insets.left;
			}
		}
		// Snaps the clip start down to a column boundary. Example: with fontWidth 7 and clip x 30,
		// start is 28 (column 4) and end lies one column past (30 + width) / 7.
		final int start = (r.x / this.fontWidth) * this.fontWidth;
		final int end = (((r.x + bounds.width) / this.fontWidth) + 1) * this.fontWidth;
		g.setColor(Color.BLACK);
		drawCaretIdx = this.caretColPos * this.fontWidth;
		for (i = start; i < end; i += this.fontWidth) {
			final int drawX = i + offset;
			final boolean tenStep = (i % (10 * this.fontWidth)) == 0;
			final boolean fiveStep = (i % (5 * this.fontWidth)) == 0;
			g.drawLine(drawX, Ruler.HEIGHT, drawX, tenStep ? (Ruler.HEIGHT - Ruler.NUMBER_SCALE_LINE_HEIGHT) : (fiveStep ? (Ruler.HEIGHT - Ruler.FIVE_SCALE_LINE_HEIGHT) : (Ruler.HEIGHT - Ruler.SCALE_LINE_HEIGHT)));
			// Column 0 gets a long tick but no label. With fontWidth 7, i = 70 is labelled 10,
			// centred on its tick.
			if (tenStep && (i != 0)) {
				final String number = String.valueOf(i / this.fontWidth);
				final int numberWidth = Ruler.FONT_METRICS.stringWidth(number);
				final int numberPixelPos = (drawX - (numberWidth / 2)) + 1;
				g.setFont(Ruler.FONT);
				g.drawString(number, numberPixelPos, (Ruler.HEIGHT - Ruler.NUMBER_SCALE_LINE_HEIGHT) - 1);
			}
			// The caret mark is a short stroke down from the top plus a bar along y 0, four pixels
			// each side; at column 0 the bar extends to the right only.
			if (i == drawCaretIdx) {
				g.drawLine(drawX, Ruler.FIVE_SCALE_LINE_HEIGHT, drawX, 0);
				g.drawLine(drawX - (i == 0 ? 0 : 4), 0, drawX + 4, 0);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension((int) this.textComp.getPreferredSize().getWidth(), Ruler.HEIGHT);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension((int) this.textComp.getMinimumSize().getWidth(), Ruler.HEIGHT);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension((int) this.textComp.getMaximumSize().getWidth(), Ruler.HEIGHT);
	}

	@Override
	public void caretUpdate(CaretEvent e) {
		refreshCaretColPos();
		repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ((evt != null) && "document".equals(evt.getPropertyName())) {
			refreshCaretColPos();
			repaint();
		}
	}

	private void refreshCaretColPos() {
		int column;
		int offset;
		int lineIndex;
		int lineStartOffset;
		Element root;
		Element lineElement;

		offset = this.textComp.getCaretPosition();
		root = this.textComp.getDocument().getDefaultRootElement();
		// Example: a caret at offset 25 on a line starting at offset 20 gives column 5.
		lineIndex = root.getElementIndex(offset);
		lineElement = root.getElement(lineIndex);
		lineStartOffset = lineElement.getStartOffset();
		column = offset - lineStartOffset;
		this.caretColPos = column;
	}
}
