package de.welmetia.pleditor.generator.masken;

public interface MaskenParserInterface
{

	/**
	 * Erzeugt und parsed die Maske entsprechend der Maskendefinition.
	 * 
	 * @param maske Maskendefinition
	 * @return Maske als Objekt
	 * @throws MaskeException wenn Maskendefinition falsch ist.
	 */
	public abstract AbstractMaske parse(String maske) throws MaskeException;

	/**
	 * In ZeichenketteMaskenParser this checks a whole mask definition and returns false rather
	 * than throwing.
	 */
	public abstract boolean isSegmentGueltig(String segment);

}
