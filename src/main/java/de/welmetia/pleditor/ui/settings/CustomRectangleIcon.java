package de.welmetia.pleditor.ui.settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Farbmuster: ein gefuelltes Rechteck in der gewaehlten Farbe. Solange keine Farbe gesetzt ist,
 * wird nur der Rahmen gezeichnet.
 */
public class CustomRectangleIcon implements Icon {

	private Dimension dimension = new Dimension(0, 0);

	private Color color;

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (color != null) {
			g.setColor(color);
			g.fillRect(x, y, getIconWidth(), getIconHeight());
		}
		g.setColor(Color.darkGray);
		g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
	}

	public int getIconWidth() {
		return dimension.width;
	}

	public int getIconHeight() {
		return dimension.height;
	}
}
