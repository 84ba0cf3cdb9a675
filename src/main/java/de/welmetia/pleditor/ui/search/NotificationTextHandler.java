package de.welmetia.pleditor.ui.search;

/**
 * Empfaenger fuer Meldungen der Suche, z.B. die Anzahl der gemachten Ersetzungen.
 */
public interface NotificationTextHandler {

	/**
	 * meldet einen text
	 * 
	 * @param text die meldung
	 */
	public void notify(String text);
}
