/*
 * Callback contract for adding, removing and clicking markers, each given an int.
 */
package de.welmetia.pleditor.ui.editor.marker;

public interface MarkerHandler {

	public void addMarker(int i);

	public void removeMarker(int i);

	public void click(int i);
}
