package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Meta element for one field of a Themenbereich; MetaThemenbereich holds these in its felder list.
 * Every attribute is a plain field with no checks, so a getter returns exactly what was last set,
 * or the default (0, false or null) if nothing was set.
 */
public class MetaTBFeld extends MetaWelmetiaObjekt {

	/**
	 * The meta class for attribut art.
	 */
	private short art = 0;

	/**
	 * The meta class for attribut klasse.
	 */
	private MetaWelmetiaObjekt klasse = null;

	/**
	 * The meta class for attribut liste.
	 */
	private boolean liste = false;

	/**
	 * The meta class for attribut dimensionLaenge.
	 */
	private String dimensionLaenge = null;

	/**
	 * The meta class for attribut status.
	 */
	private short status = 0;

	/**
	 * The meta class for attribut belegung.
	 */
	private String belegung = null;

	/**
	 * The meta class for attribut mehrfachantworten.
	 */
	private boolean mehrfachantworten = false;

	/**
	 * The meta class for attribut merkmalFeldTyp.
	 */
	private short merkmalFeldTyp = 0;

	/**
	 * The meta class for attribut bezeichnung.
	 */
	private String bezeichnung = null;

	/**
	 * Returns value of attribut art.
	 */
	public short getArt() {
		// art, status and merkmalFeldTyp are shorts taken without a range check. Any value from
		// -32768 to 32767 is stored as given.
		return this.art;
	}

	/**
	 * Set value for attribut art.
	 */
	public void setArt(short aValue) {
		this.art = aValue;
	}

	/**
	 * Returns value of attribut klasse.
	 */
	public MetaWelmetiaObjekt getKlasse() {
		// May return null. klasse starts as null and setKlasse accepts null.
		return this.klasse;
	}

	/**
	 * Set value for attribut klasse.
	 */
	public void setKlasse(MetaWelmetiaObjekt aValue) {
		this.klasse = aValue;
	}

	/**
	 * Returns value of attribut liste.
	 */
	public boolean getListe() {
		return this.liste;
	}

	/**
	 * Set value for attribut liste.
	 */
	public void setListe(boolean aValue) {
		this.liste = aValue;
	}

	/**
	 * Returns value of attribut dimensionLaenge.
	 */
	public String getDimensionLaenge() {
		// dimensionLaenge is kept as a String and is not parsed here, so any text, including
		// empty, is stored unchanged.
		return this.dimensionLaenge;
	}

	/**
	 * Set value for attribut dimensionLaenge.
	 */
	public void setDimensionLaenge(String aValue) {
		this.dimensionLaenge = aValue;
	}

	/**
	 * Returns value of attribut status.
	 */
	public short getStatus() {
		return this.status;
	}

	/**
	 * Set value for attribut status.
	 */
	public void setStatus(short aValue) {
		this.status = aValue;
	}

	/**
	 * Returns value of attribut belegung.
	 */
	public String getBelegung() {
		return this.belegung;
	}

	/**
	 * Set value for attribut belegung.
	 */
	public void setBelegung(String aValue) {
		this.belegung = aValue;
	}

	/**
	 * Returns value of attribut mehrfachantworten.
	 */
	public boolean getMehrfachantworten() {
		return this.mehrfachantworten;
	}

	/**
	 * Set value for attribut mehrfachantworten.
	 */
	public void setMehrfachantworten(boolean aValue) {
		this.mehrfachantworten = aValue;
	}

	/**
	 * Returns value of attribut merkmalFeldTyp.
	 */
	public short getMerkmalFeldTyp() {
		return this.merkmalFeldTyp;
	}

	/**
	 * Set value for attribut merkmalFeldTyp.
	 */
	public void setMerkmalFeldTyp(short aValue) {
		this.merkmalFeldTyp = aValue;
	}

	/**
	 * Returns value of attribut bezeichnung.
	 */
	public String getBezeichnung() {
		return this.bezeichnung;
	}

	/**
	 * Set value for attribut bezeichnung.
	 */
	public void setBezeichnung(String aValue) {
		this.bezeichnung = aValue;
	}

	/**
	 * Double dispatching for visitors.
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		// Double dispatch: the visitor's visitTBFeld receives this element with its concrete type.
		aVisitor.visitTBFeld(this);
	}
}
