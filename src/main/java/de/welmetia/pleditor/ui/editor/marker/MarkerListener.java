/*
 * Single callback, updateMarker, which takes no arguments and returns nothing.
 */
package de.welmetia.pleditor.ui.editor.marker;

public interface MarkerListener {

	public void updateMarker();
}
