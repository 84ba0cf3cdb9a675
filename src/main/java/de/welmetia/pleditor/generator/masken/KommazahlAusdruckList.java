/*
 * Collects regex fragments for a decimal-number mask in two lists, one for the integer part and
 * one for the fractional part, and joins them into a single pattern. Callers add fragments in mask
 * order and then call gibPattern.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Zwei Listen, die in einem Kommazahlpattern zusammengebracht werden
 * 
 */
public class KommazahlAusdruckList {
	private ZahlAusdruckList vorkommalist;
	private ZeichenketteAusdruckList nachkommalist;

	public KommazahlAusdruckList(String vorzRegularExpression) {
		vorkommalist = new ZahlAusdruckList(vorzRegularExpression);
	}

	public void fuegeAusdruckHinzu(String ausdruck, boolean vorkomma) {
		if (vorkomma) {
			// Once a fractional fragment exists, integer fragments throw an unchecked exception,
			// so the integer part must be added completely first.
			if (nachkommalist != null) {
				throw new RuntimeException("Vorkommazahl unerwartet");
			} else {
				vorkommalist.fuegeAusdruckHinzu(ausdruck);
			}
		} else {
			// Created lazily; it stays null when the mask has no fractional positions, and
			// gibPattern then prints the integer part alone.
			if (nachkommalist == null) {
				nachkommalist = new ZeichenketteAusdruckList();
			}

			nachkommalist.fuegeAusdruckHinzu(ausdruck);
		}
	}

	public String gibPattern(
		int vor_min,
		int vor_max,
		int nach_min,
		int nach_max)
		throws MaskeException {

		AbstractPatternItem vorkomma_anf =
			vorkommalist.erzeugePatternItem(vor_min, vor_max);

		if (nachkommalist != null) {
			AbstractPatternItem nachkomma_anf =
				nachkommalist.erzeugePatternItem(nach_min, nach_max);

			// Linke und rechte Hälfte des Pattern zusammenbringen:
			// Nachkommateil an das letzte Item des Vorkommateils hängen
			AbstractPatternItem vorkomma_ende = vorkomma_anf;
			// Walks to the last item of the integer chain and links the fractional chain there, so
			// printing from the head emits both halves.
			for (; vorkomma_ende.next != null; vorkomma_ende = vorkomma_ende.next) {
			}
			vorkomma_ende.next = nachkomma_anf;
		}

		StringBuffer buf = new StringBuffer();
		vorkomma_anf.print(buf);
		return buf.toString();
	}
}
