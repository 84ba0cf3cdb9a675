/*
 * Passive attribute holder for one Merkmal. Every field has a plain getter and setter that store
 * and return the value exactly as given, with no validation or conversion. Text attributes start
 * as null, numbers as 0 and flags as false, so readers must expect unset values.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaProgram;

/**
 * A Merkmal: texts, value range and format of a field. typ holds an ILTypes code, laenge the length.
 * The two Auspraegungsgruppen references stay null until the resolver sets them.
 */
public class MetaMerkmal extends MetaWelmetiaObjekt {
	
	/**
	 * The String texts stay null until set; a reader cannot tell an unset text from one explicitly
	 * set to null.
	 */
	private String bezeichnung = null;	
	private String frage = null;	
	private String fehlertextKurz = null;	
	private String fehlertextLang = null;	
	private String korrekturhinweis = null;	
	private String wertebereich = null;	
	private MetaAuspraegungsgruppe klasseWertebereich = null;	
	private MetaAuspraegungsgruppe klasseFehlwerte = null;	
	/**
	 * Stored as an opaque String; nothing here checks it against typ or laenge.
	 */
	private String maske = null;	
	/**
	 * setTyp stores any short unchanged; 0 is only the initial value.
	 */
	private short typ = 0;	
	/**
	 * setLaenge stores any long, including negative values, unchanged.
	 */
	private long laenge = 0L;	
	/**
	 * The five flags start as false and are read through get-prefixed getters, not is-prefixed
	 * ones.
	 */
	private boolean leer = false;	
	private boolean nichtWissen = false;	
	private boolean verweigerung = false;	
	private boolean vorzeichen = false;	
	private boolean fuehrendeNullen = false;	
	/**
	 * Both shorts start at 0 and are set independently of laenge and of each other.
	 */
	private short vorkommastellen = 0;	
	private short nachkommastellen = 0;	
	/**
	 * Each program field pairs with a text field above: fehlertextKurz, fehlertextLang and
	 * korrekturhinweis. Text and program are stored separately and stay null until set, so setting
	 * one never changes the other.
	 */
	private MetaProgram fehlerTextKurzProgram = null;	
	private MetaProgram fehlerTextLangProgram = null;	
	private MetaProgram korrekturhinweisProgram = null;	
		
	public String getBezeichnung() {
		return bezeichnung;
	}	
	public void setBezeichnung(String newBezeichnung) {
		bezeichnung = newBezeichnung;
	}
			
	public String getFrage() {
		return frage;
	}	
	public void setFrage(String newFrage) {
		frage = newFrage;
	}
			
	public String getFehlertextKurz() {
		return fehlertextKurz;
	}	
	public void setFehlertextKurz(String newFehlertextKurz) {
		fehlertextKurz = newFehlertextKurz;
	}
			
	public String getFehlertextLang() {
		return fehlertextLang;
	}	
	public void setFehlertextLang(String newFehlertextLang) {
		fehlertextLang = newFehlertextLang;
	}
			
	public String getKorrekturhinweis() {
		return korrekturhinweis;
	}	
	public void setKorrekturhinweis(String newKorrekturhinweis) {
		korrekturhinweis = newKorrekturhinweis;
	}
			
	public String getWertebereich() {
		return wertebereich;
	}	
	public void setWertebereich(String newWertebereich) {
		wertebereich = newWertebereich;
	}
			
	/**
	 * Returns the stored reference itself, so changes made to the returned group are also seen
	 * through this Merkmal; the same holds for getKlasseFehlwerte and the program getters.
	 */
	public MetaAuspraegungsgruppe getKlasseWertebereich() {
		return klasseWertebereich;
	}	
	public void setKlasseWertebereich(MetaAuspraegungsgruppe newKlasseWertebereich) {
		klasseWertebereich = newKlasseWertebereich;
	}
			
	public MetaAuspraegungsgruppe getKlasseFehlwerte() {
		return klasseFehlwerte;
	}	
	public void setKlasseFehlwerte(MetaAuspraegungsgruppe newKlasseFehlwerte) {
		klasseFehlwerte = newKlasseFehlwerte;
	}
			
	public String getMaske() {
		return maske;
	}	
	public void setMaske(String newMaske) {
		maske = newMaske;
	}
			
	public short getTyp() {
		return typ;
	}	
	public void setTyp(short newTyp) {
		typ = newTyp;
	}
			
	public long getLaenge() {
		return laenge;
	}	
	public void setLaenge(long newLaenge) {
		laenge = newLaenge;
	}
			
	public boolean getLeer() {
		return leer;
	}	
	public void setLeer(boolean newLeer) {
		leer = newLeer;
	}
			
	public boolean getNichtWissen() {
		return nichtWissen;
	}	
	public void setNichtWissen(boolean newNichtWissen) {
		nichtWissen = newNichtWissen;
	}
			
	public boolean getVerweigerung() {
		return verweigerung;
	}	
	public void setVerweigerung(boolean newVerweigerung) {
		verweigerung = newVerweigerung;
	}
			
	public boolean getVorzeichen() {
		return vorzeichen;
	}	
	public void setVorzeichen(boolean newVorzeichen) {
		vorzeichen = newVorzeichen;
	}
			
	public boolean getFuehrendeNullen() {
		return fuehrendeNullen;
	}	
	public void setFuehrendeNullen(boolean newFuehrendeNullen) {
		fuehrendeNullen = newFuehrendeNullen;
	}
			
	public short getVorkommastellen() {
		return vorkommastellen;
	}	
	public void setVorkommastellen(short newVorkommastellen) {
		vorkommastellen = newVorkommastellen;
	}
			
	public short getNachkommastellen() {
		return nachkommastellen;
	}	
	public void setNachkommastellen(short newNachkommastellen) {
		nachkommastellen = newNachkommastellen;
	}
			
	public MetaProgram getFehlerTextKurzProgram() {
		return fehlerTextKurzProgram;
	}	
	public void setFehlerTextKurzProgram(MetaProgram newFehlerTextKurzProgram) {
		fehlerTextKurzProgram = newFehlerTextKurzProgram;
	}
			
	public MetaProgram getFehlerTextLangProgram() {
		return fehlerTextLangProgram;
	}	
	public void setFehlerTextLangProgram(MetaProgram newFehlerTextLangProgram) {
		fehlerTextLangProgram = newFehlerTextLangProgram;
	}
			
	public MetaProgram getKorrekturhinweisProgram() {
		return korrekturhinweisProgram;
	}	
	public void setKorrekturhinweisProgram(MetaProgram newKorrekturhinweisProgram) {
		korrekturhinweisProgram = newKorrekturhinweisProgram;
	}
			
	/**
	 * Reports only this element to the visitor. Its lists and references are not visited from here.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitMerkmal(this);
	}
	
}
