package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Base of all comparison results. Its fields are set once in the constructor and only read
 * afterwards. The constructor checks nothing, so subclasses decide which elements may be null.
 */
public abstract class DiffResult {

	/** Diff Context Global */
	public static final int CT_GLOBAL = 1;

	/** Diff Context Structure */
	public static final int CT_STRUCTURE = 2;

	/** Diff Context Unknown */
	public static final int CT_UNKNOWN = 0;

	/** Der Kontext in dem die Änderung erkannt wurde */
	private int contextType = CT_UNKNOWN;

	/** Typ der Änderung */
	private int diffType = 0;

	/** Element der ersten PL */
	private MetaElement metaElement1 = null;

	/** Element der zweiten PL */	
	private MetaElement metaElement2 = null;

	/**
	 * Initialisiert ein neues DiffResult Objekt.
	 *
	 * @param meta1 Element der ersten PL
	 * @param meta2 Element der zweiten PL
	 * @param diffType Änderungstyp
	 * @param contextType Änderungskontext. Unbekannt (0), Global (1), Strukturen(2).
	 */
	DiffResult(MetaElement meta1, MetaElement meta2, int diffType, int contextType){
		this.metaElement1 = meta1;
		this.metaElement2 = meta2;
		this.diffType = diffType;
		// The context is stored as given, without being checked against CT_GLOBAL, CT_STRUCTURE or
		// CT_UNKNOWN.
		this.contextType = contextType;
	}

	/**
	 * Liefert den Änderungskontext.
	 * @return Änderungskontext (Global = CT_GLOBAL oder Strukturen = CT_STRUCTURE oder Unbekannt = CT_UNKNOWN)
	 */
	public final int getContextType(){
		return contextType;
	}

	/**
	 * Liefert eine kurze Beschreibung der Änderung.
	 * @return Beschreibung (e.g. "Zaehlblock hat Name geändert")
	 */
	public abstract String getDiffDescription();
	
	/**
	* Liefert den Änderungstext in einer HTML-formatierten Form.
	* @param widthPx Breite in Pixel
	* @param textCol1 Spaltenbeschreibung 1
	* @param textCol2 Spaltenbeschreibung 2
	* @return HTML-formatierter Änderungstext
	*/
	public abstract String getDiffDescriptionAsHtmlPart(int widthPx, String textCol1, String textCol2);
	

	/**
	 * Liefert den Änderungstyp.
	 * @return Änderungstyp
	 */
	public final int getDiffType(){
		return diffType;
	}

	/**
	 * Liefert das Element der ersten PL. Kann <code>null</code> sein. 
	 * @return Element der ersten PL
	 */
	public final MetaElement getMetaElement1(){
		return metaElement1;
	}

	/**
	 * Liefert das Element der zweiten PL. Kann <code>null</code> sein.
	 * @return Element der zweiten PL
	 */
	public final MetaElement getMetaElement2(){
		return metaElement2;
	}
}
