package de.welmetia.pleditor.ui.editor.marker;

import javax.swing.Icon;

/**
 * Marker shown for a line. Higher priority wins the display. MarkerContainer keeps one marker per
 * type and merges a re-added marker of the same type through updateWithSettings.
 */
public interface Marker {

	/**
	 * Liefer den Text zum Marker für ToolTips.
	 * 
	 * @return Der Markertext.
	 */
	String getToolTipText();

	/**
	 * Liefert das Icon des Markers.
	 * 
	 * @return Das Markerabbild.
	 */
	Icon getIcon();

	/**
	 * Liefert die Zeile des Markers.
	 * 
	 * @return Die Zeile, zu der der Marker gehört.
	 */
	int getLine();

	/**
	 * Liefert die Priorität des Markers.
	 * 
	 * @return Die Marker Priorität. Ein Marker mit höherer Priorität wird in der Anzeige bevortzugt.
	 */
	int getPriority();

	/**
	 * Liefert eine Hascode für den Marker.
	 * 
	 * @return Der Hashcode welcher für den Marker steht.
	 */
	@Override
	int hashCode();

	/**
	 * Liefert den Text zum Marker.
	 * 
	 * @return Der Markertext.
	 */
	@Override
	String toString();

	/**
	 * Liefert die Art des Markers.
	 * 
	 * @return Die Markerart.
	 */
	int getType();

	/**
	 * Setzt die Art des Markers.
	 * 
	 * @param type
	 *            Die Markerart.
	 */
	void setType(int type);

	/**
	 * Gleicht den Marker mit dem neuen Marker ab und aktualisiert die veränderbaren Felder.
	 * 
	 * @param newMarker
	 *            Der Marker mit den neuen Daten.
	 */
	void updateWithSettings(Marker newMarker);
}
