package de.welmetia.pleditor.generator.codegen.diff;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Ein Icon aus einem Grundbild und bis zu vier Statusbildern, die in die Ecken des Grundbilds
 * gelegt werden: Slot 0 oben links, 1 oben rechts, 2 unten links, 3 unten rechts.
 */
public class StatusIcon implements Icon {

	private final Icon baseIcon;

	private final Icon[] statusIcons = new Icon[4];

	private final int[] dx = new int[4];

	private final int[] dy = new int[4];

	/**
	 * @param baseIcon das Grundbild
	 */
	public StatusIcon(Icon baseIcon) {
		this.baseIcon = baseIcon;
	}

	/**
	 * Legt ein Statusbild in einen Slot.
	 * @param slot 0 bis 3 (Ecke, siehe Klassenbeschreibung)
	 * @param icon Statusbild, <code>null</code> leert den Slot
	 * @param dx Verschiebung nach rechts gegenueber der Ecke
	 * @param dy Verschiebung nach unten gegenueber der Ecke
	 */
	public void setStatusIcon(int slot, Icon icon, int dx, int dy) {
		statusIcons[slot] = icon;
		this.dx[slot] = dx;
		this.dy[slot] = dy;
	}

	public int getIconWidth() {
		return bounds()[2] - bounds()[0];
	}

	public int getIconHeight() {
		return bounds()[3] - bounds()[1];
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int[] b = bounds();
		baseIcon.paintIcon(c, g, x - b[0], y - b[1]);
		for (int i = 0; i < statusIcons.length; i++) {
			if (statusIcons[i] != null) {
				statusIcons[i].paintIcon(c, g, x - b[0] + left(i), y - b[1] + top(i));
			}
		}
	}

	/** Linke Kante des Statusbilds im Slot, bezogen auf das Grundbild. */
	private int left(int slot) {
		return (slot % 2 == 0 ? 0 : baseIcon.getIconWidth() - statusIcons[slot].getIconWidth()) + dx[slot];
	}

	/** Obere Kante des Statusbilds im Slot, bezogen auf das Grundbild. */
	private int top(int slot) {
		return (slot < 2 ? 0 : baseIcon.getIconHeight() - statusIcons[slot].getIconHeight()) + dy[slot];
	}

	/** Umschliessendes Rechteck aller Bilder als {links, oben, rechts, unten}. */
	private int[] bounds() {
		int[] b = { 0, 0, baseIcon.getIconWidth(), baseIcon.getIconHeight() };
		for (int i = 0; i < statusIcons.length; i++) {
			if (statusIcons[i] != null) {
				b[0] = Math.min(b[0], left(i));
				b[1] = Math.min(b[1], top(i));
				b[2] = Math.max(b[2], left(i) + statusIcons[i].getIconWidth());
				b[3] = Math.max(b[3], top(i) + statusIcons[i].getIconHeight());
			}
		}
		return b;
	}
}
