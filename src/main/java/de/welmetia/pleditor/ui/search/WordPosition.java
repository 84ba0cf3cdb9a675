package de.welmetia.pleditor.ui.search;

/**
 * Ergebnis einer Suche: ob der Begriff gefunden wurde und an welcher Position er beginnt.
 */
public class WordPosition {
	/** gefunden? */
	private boolean found = false;
	/** startposition des treffers */
	private int start = 0;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
