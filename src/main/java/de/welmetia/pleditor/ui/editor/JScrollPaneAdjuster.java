package de.welmetia.pleditor.ui.editor;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the row and column headers of a scroll pane level with its view, in both directions: a
 * header that scrolls by itself (for example while dragging in the line-number list) moves the
 * view along. Registers itself in the constructor, so callers need not keep a reference.
 */
public class JScrollPaneAdjuster implements ChangeListener, PropertyChangeListener {

	private final JScrollPane pane;

	private boolean adjusting = false;

	public JScrollPaneAdjuster(JScrollPane pane) {
		this.pane = pane;
		pane.addPropertyChangeListener(this);
		pane.getViewport().addChangeListener(this);
		listenTo(pane.getRowHeader());
		listenTo(pane.getColumnHeader());
	}

	private void listenTo(JViewport header) {
		if (header != null) {
			header.removeChangeListener(this);
			header.addChangeListener(this);
		}
	}

	/**
	 * A new header viewport is watched as well and brought to the view's position at once.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("rowHeader".equals(evt.getPropertyName()) || "columnHeader".equals(evt.getPropertyName())
				|| "viewport".equals(evt.getPropertyName())) {
			listenTo(pane.getViewport());
			listenTo(pane.getRowHeader());
			listenTo(pane.getColumnHeader());
			stateChanged(new ChangeEvent(pane.getViewport()));
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (adjusting) {
			return;
		}
		adjusting = true;
		try {
			JViewport viewport = pane.getViewport();
			JViewport rowHeader = pane.getRowHeader();
			JViewport columnHeader = pane.getColumnHeader();
			Point position = viewport.getViewPosition();
			if (e.getSource() == rowHeader && rowHeader.getView() != null) {
				// The header scrolled by itself: the view follows, within its own bounds.
				position.y = clamp(rowHeader.getViewPosition().y, viewport.getViewSize().height,
						viewport.getExtentSize().height);
				viewport.setViewPosition(position);
			} else if (e.getSource() == columnHeader && columnHeader.getView() != null) {
				position.x = clamp(columnHeader.getViewPosition().x, viewport.getViewSize().width,
						viewport.getExtentSize().width);
				viewport.setViewPosition(position);
			}
			// The headers always take the view's offset, even where their views are shorter or
			// narrower than the view.
			if (rowHeader != null && rowHeader.getView() != null && rowHeader.getViewPosition().y != position.y) {
				rowHeader.setViewPosition(new Point(rowHeader.getViewPosition().x, position.y));
			}
			if (columnHeader != null && columnHeader.getView() != null
					&& columnHeader.getViewPosition().x != position.x) {
				columnHeader.setViewPosition(new Point(position.x, columnHeader.getViewPosition().y));
			}
		} finally {
			adjusting = false;
		}
	}

	private static int clamp(int value, int size, int extent) {
		return Math.max(0, Math.min(value, size - extent));
	}
}
