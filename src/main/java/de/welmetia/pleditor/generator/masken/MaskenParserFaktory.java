package de.welmetia.pleditor.generator.masken;

public class MaskenParserFaktory
{

	public static final int GANZ_ZAHL = 1;
	public static final int DATE = 2;
	public static final int TIME = 3;
	public static final int KOMMA_ZAHL = 4;
	public static final int POS_ZAHL = 5;
	public static final int ZEICHENKETTE = 6;
	public static final int NICHT_NEG_ZAHL = 7;
	

	private static MaskenParserFaktory faktory;
	
	private MaskenParserFaktory()
	{
		
	}
	
	/**
	 * Creates the single instance on first use; synchronized so two threads calling this for the
	 * first time cannot each create one.
	 */
	public static synchronized MaskenParserFaktory getInstance()
	{
		if ( faktory == null )
			faktory = new MaskenParserFaktory(); 
		return faktory;
	}
	
	/**
	 * Factory-Methode zur Erzeugung von MaskenParsern. Anhand der übergebenen
	 * Parameter wird der passende MaskenParser ausgesucht.
	 * 
	 * @param typ Kennung des Felds, für das der Parser gebraucht wird.
	 * @return Einen der Maskenparser, dessen parse-Methode zur Analyse der Maske benutzt werden kann
	 * @throws MaskeException Wenn für das gewünschte Feld kein Parser erzeugt werden konnte.
	 */
	public MaskenParserInterface getMaskenParserFuerTyp(int typ) throws MaskeException
	{
		MaskenParserInterface ergebnis;
		// Every call returns a new parser object; nothing is cached.
		switch (typ)
		{
			case GANZ_ZAHL:
				ergebnis = new GanzZahlMaskenParser();
				break;
			// DATE and TIME share one parser class, and the type code is not passed on to it.
			case DATE:
			case TIME:
				ergebnis = new DatumMaskenParser();
				break;
			case ZEICHENKETTE:
				ergebnis = new ZeichenketteMaskenParser();
				break;
			case KOMMA_ZAHL:
				ergebnis = new KommaZahlMaskenParser();
				break;
			case POS_ZAHL:
				ergebnis = new PosGanzZahlMaskenParser();
				break;
			case NICHT_NEG_ZAHL:
				ergebnis = new NichtNegGanzZahlParser();
				break;
			// Any other code, including 0 and negative values, throws instead of returning null.
			default:
				throw new MaskeException("MaskenParserInterface für Typ " + typ + " konnte nicht erzeugt werden");
		}
		return ergebnis;
	}
}
