/*
 * Markers attached to one fixed offset, with one entry per marker type, exposing the marker of
 * highest priority for display.
 */
package de.welmetia.pleditor.ui.editor.marker;

import java.util.ArrayList;
import java.util.List;

public class MarkerContainer {

	List markers = new ArrayList();

	private final int offset;

	public MarkerContainer(int offset) {
		this.offset = offset;
	}

	/**
	 * A marker whose type is already held is merged into the existing entry via updateWithSettings
	 * and is not stored itself.
	 */
	public void addMarker(Marker marker) {
		boolean found = false;
		for (int i = 0; i < this.markers.size(); i++) {
			final Marker anMarker = (Marker) this.markers.get(i);
			if (anMarker.getType() == marker.getType()) {
				found = true;
				anMarker.updateWithSettings(marker);

				break;
			}
		}
		if (!found) {
			this.markers.add(marker);
		}
	}

	public void removeMarker(int type) {
		// Matches are collected first so that removing them does not shift the indices this scan
		// walks.
		final List toRemove = new ArrayList();
		for (int i = 0; i < this.markers.size(); i++) {
			final Marker marker = (Marker) this.markers.get(i);
			if (marker.getType() == type) {
				toRemove.add(marker);
			}
		}
		for (int i = 0; i < toRemove.size(); i++) {
			this.markers.remove(toRemove.get(i));
		}
	}

	/**
	 * Returns null when empty. On equal priority the earlier marker wins, because only a strictly
	 * higher priority replaces it.
	 */
	public Marker getMarker() {

		Marker m = null;

		for (int i = 0; i < this.markers.size(); i++) {
			if (m == null) {
				m = (Marker) this.markers.get(i);
			} else if (m.getPriority() < ((Marker) this.markers.get(i)).getPriority()) {
				m = (Marker) this.markers.get(i);
			}
		}

		return m;
	}

	public int getOffset() {
		return this.offset;
	}
}
