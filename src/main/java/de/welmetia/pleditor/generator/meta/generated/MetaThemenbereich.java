package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

import java.util.Iterator;
import java.util.Vector;

/**
 * Meta element for a Themenbereich: two string attributes plus eight ordered child lists. The
 * lists are raw Vectors. Typed access goes only through the getFrom, addTo and removeFrom methods,
 * which cast when reading. Each list starts empty, never null.
 */
public class MetaThemenbereich extends MetaWelmetiaObjekt {

	/**
	 * The meta class for attribut bezeichnung.
	 */
	private String bezeichnung = null;

	/**
	 * The meta class for attribut version.
	 */
	private String version = null;

	/**
	 * The meta class for relation felder.
	 */
	private Vector felder = new Vector();

	/**
	 * The meta class for relation pruefungen.
	 */
	private Vector pruefungen = new Vector();

	/**
	 * The meta class for relation ablaeufe.
	 */
	private Vector ablaeufe = new Vector();

	/**
	 * The meta class for relation initialisierungswerte.
	 */
	private Vector initialisierungswerte = new Vector();

	/**
	 * The meta class for relation variablen.
	 */
	private Vector variablen = new Vector();

	/**
	 * The meta class for relation eigenschaften.
	 */
	private Vector eigenschaften = new Vector();

	/**
	 * The meta class for relation funktionen.
	 */
	private Vector funktionen = new Vector();

	/**
	 * The meta class for relation materialreferenzen.
	 */
	private Vector materialreferenzen = new Vector();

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
	 * Returns value of attribut version.
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Set value for attribut version.
	 */
	public void setVersion(String aValue) {
		this.version = aValue;
	}

	/**
	 * Returns the felder.
	 */
	public Iterator getFelder() {
		// Iterates the live list, not a copy. Calling addToFelder or removeFromFelder while this
		// iterator is in use makes its next call throw ConcurrentModificationException.
		// Iterator.remove deletes from felder itself.
		return felder.iterator();
	}

	/**
	 * Returns the size of the felder.
	 */
	public int sizeOfFelder() {
		return felder.size();
	}

	/**
	 * Returns the element at position in felder.
	 */
	public MetaTBFeld getFromFelder(int position) {
		// Throws ArrayIndexOutOfBoundsException unless 0 <= position < sizeOfFelder(). The cast
		// cannot fail, because addToFelder is the only way in and it accepts only MetaTBFeld.
		return (MetaTBFeld)felder.elementAt(position);
	}

	/**
	 * Adds an element to the felder.
	 */
	public void addToFelder(MetaTBFeld anElement) {
		// Appends at the end, so indexes follow insertion order. There is no null or duplicate
		// check: the same field can be added twice, and a null is later returned as null.
		felder.add(anElement);
	}

	/**
	 * Removes an element from the felder at position.
	 */
	public MetaTBFeld removeFromFelder(int position) {
		// Later elements shift down by one. Removing position 1 from [a, b, c] returns b and
		// leaves [a, c]. A bad position throws ArrayIndexOutOfBoundsException.
		return (MetaTBFeld)felder.remove(position);
	}

	/**
	 * Returns the pruefungen.
	 */
	public Iterator getPruefungen() {
		// The remaining lists follow the same rules as felder: live iterator, bounds-checked
		// index, unchecked append, shifting removal.
		return pruefungen.iterator();
	}

	/**
	 * Returns the size of the pruefungen.
	 */
	public int sizeOfPruefungen() {
		return pruefungen.size();
	}

	/**
	 * Returns the element at position in pruefungen.
	 */
	public MetaPLPruefung getFromPruefungen(int position) {
		return (MetaPLPruefung)pruefungen.elementAt(position);
	}

	/**
	 * Adds an element to the pruefungen.
	 */
	public void addToPruefungen(MetaPLPruefung anElement) {
		pruefungen.add(anElement);
	}

	/**
	 * Removes an element from the pruefungen at position.
	 */
	public MetaPLPruefung removeFromPruefungen(int position) {
		// Indexes held by callers become stale after a removal; for example, the old position 2 is
		// now at position 1.
		return (MetaPLPruefung)pruefungen.remove(position);
	}

	/**
	 * Returns the ablaeufe.
	 */
	public Iterator getAblaeufe() {
		return ablaeufe.iterator();
	}

	/**
	 * Returns the size of the ablaeufe.
	 */
	public int sizeOfAblaeufe() {
		return ablaeufe.size();
	}

	/**
	 * Returns the element at position in ablaeufe.
	 */
	public MetaPLAblauf getFromAblaeufe(int position) {
		return (MetaPLAblauf)ablaeufe.elementAt(position);
	}

	/**
	 * Adds an element to the ablaeufe.
	 */
	public void addToAblaeufe(MetaPLAblauf anElement) {
		ablaeufe.add(anElement);
	}

	/**
	 * Removes an element from the ablaeufe at position.
	 */
	public MetaPLAblauf removeFromAblaeufe(int position) {
		return (MetaPLAblauf)ablaeufe.remove(position);
	}

	/**
	 * Returns the initialisierungswerte.
	 */
	public Iterator getInitialisierungswerte() {
		return initialisierungswerte.iterator();
	}

	/**
	 * Returns the size of the initialisierungswerte.
	 */
	public int sizeOfInitialisierungswerte() {
		return initialisierungswerte.size();
	}

	/**
	 * Returns the element at position in initialisierungswerte.
	 */
	public MetaPLInitwert getFromInitialisierungswerte(int position) {
		return (MetaPLInitwert)initialisierungswerte.elementAt(position);
	}

	/**
	 * Adds an element to the initialisierungswerte.
	 */
	public void addToInitialisierungswerte(MetaPLInitwert anElement) {
		initialisierungswerte.add(anElement);
	}

	/**
	 * Removes an element from the initialisierungswerte at position.
	 */
	public MetaPLInitwert removeFromInitialisierungswerte(int position) {
		return (MetaPLInitwert)initialisierungswerte.remove(position);
	}

	/**
	 * Returns the variablen.
	 */
	public Iterator getVariablen() {
		return variablen.iterator();
	}

	/**
	 * Returns the size of the variablen.
	 */
	public int sizeOfVariablen() {
		return variablen.size();
	}

	/**
	 * Returns the element at position in variablen.
	 */
	public MetaPLVariable getFromVariablen(int position) {
		return (MetaPLVariable)variablen.elementAt(position);
	}

	/**
	 * Adds an element to the variablen.
	 */
	public void addToVariablen(MetaPLVariable anElement) {
		variablen.add(anElement);
	}

	/**
	 * Removes an element from the variablen at position.
	 */
	public MetaPLVariable removeFromVariablen(int position) {
		return (MetaPLVariable)variablen.remove(position);
	}

	/**
	 * Returns the eigenschaften.
	 */
	public Iterator getEigenschaften() {
		return eigenschaften.iterator();
	}

	/**
	 * Returns the size of the eigenschaften.
	 */
	public int sizeOfEigenschaften() {
		return eigenschaften.size();
	}

	/**
	 * Returns the element at position in eigenschaften.
	 */
	public MetaPLEigenschaft getFromEigenschaften(int position) {
		return (MetaPLEigenschaft)eigenschaften.elementAt(position);
	}

	/**
	 * Adds an element to the eigenschaften.
	 */
	public void addToEigenschaften(MetaPLEigenschaft anElement) {
		eigenschaften.add(anElement);
	}

	/**
	 * Removes an element from the eigenschaften at position.
	 */
	public MetaPLEigenschaft removeFromEigenschaften(int position) {
		return (MetaPLEigenschaft)eigenschaften.remove(position);
	}

	/**
	 * Returns the funktionen.
	 */
	public Iterator getFunktionen() {
		return funktionen.iterator();
	}

	/**
	 * Returns the size of the funktionen.
	 */
	public int sizeOfFunktionen() {
		return funktionen.size();
	}

	/**
	 * Returns the element at position in funktionen.
	 */
	public MetaPLFunktion getFromFunktionen(int position) {
		return (MetaPLFunktion)funktionen.elementAt(position);
	}

	/**
	 * Adds an element to the funktionen.
	 */
	public void addToFunktionen(MetaPLFunktion anElement) {
		funktionen.add(anElement);
	}

	/**
	 * Removes an element from the funktionen at position.
	 */
	public MetaPLFunktion removeFromFunktionen(int position) {
		return (MetaPLFunktion)funktionen.remove(position);
	}

	/**
	 * Returns the materialreferenzen.
	 */
	public Iterator getMaterialreferenzen() {
		return materialreferenzen.iterator();
	}

	/**
	 * Returns the size of the materialreferenzen.
	 */
	public int sizeOfMaterialreferenzen() {
		return materialreferenzen.size();
	}

	/**
	 * Returns the element at position in materialreferenzen.
	 */
	public MetaTBMaterialReferenz getFromMaterialreferenzen(int position) {
		// The cast is safe for the same reason as in getFromFelder: addToMaterialreferenzen
		// accepts only MetaTBMaterialReferenz.
		return (MetaTBMaterialReferenz)materialreferenzen.elementAt(position);
	}

	/**
	 * Adds an element to the materialreferenzen.
	 */
	public void addToMaterialreferenzen(MetaTBMaterialReferenz anElement) {
		materialreferenzen.add(anElement);
	}

	/**
	 * Removes an element from the materialreferenzen at position.
	 */
	public MetaTBMaterialReferenz removeFromMaterialreferenzen(int position) {
		return (MetaTBMaterialReferenz)materialreferenzen.remove(position);
	}

	/**
	 * Double dispatching for visitors.
	 */
	@Override
	public void accept(MetaElementVisitor aVisitor) {
		// Double dispatch: the visitor's visitThemenbereich receives this element. The child lists
		// are not visited here.
		aVisitor.visitThemenbereich(this);
	}
}
