/*
 * Data holder for a Dsb object: descriptive strings, short numeric codes, a record length, a table
 * flag and a reference to the MetaDsbComps that carries its field and Satzart lists. Every
 * attribute is read and written through a plain getter and setter pair with no checks, conversion
 * or side effects, so the object simply reflects whatever the caller last set. accept hands the
 * whole object to visitDsbObjekt, and the components are reached only through getComps.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbObjekt extends MetaWelmetiaObjekt {
	
	/**
	 * The string attributes start as null until set. Values such as datum and stand are kept as
	 * text, so no date or format is parsed or checked here.
	 */
	private String aspName = null;	
	private String bearbeiter = null;	
	private String dsName = null;	
	private String ersteller = null;	
	private String land = null;	
	private String praefix = null;	
	private String zeitraum = null;	
	private String index = null;	
	private String datum = null;	
	private String stand = null;	
	/**
	 * These codes are Java shorts, limited to -32768 to 32767, and they start at 0. A caller
	 * converting from int must cast, and a value such as 40000 would wrap to -25536.
	 */
	private short efNameLen = 0;	
	private short aspBit = 0;	
	private short freigegeben = 0;	
	private short satzformat = 0;	
	private short satztyp = 0;	
	/**
	 * satzlaenge is a long starting at 0, so it takes larger values than the short codes above;
	 * nothing here relates it to the fields in comps.
	 */
	private long satzlaenge = 0L;	
	private short datentyp = 0;	
	private String aufgabe = null;	
	private String bemerkung = null;	
	private String sort = null;	
	/**
	 * setComps stores the reference it is given, so changes to that MetaDsbComps are seen through
	 * this object; null is accepted and is also the initial value.
	 */
	private MetaDsbComps comps = null;	
	private short dsbStatus = 0;	
	private short dsbTypen = 0;	
	/**
	 * tabelleDsb starts false; the remaining string attributes below start as null, like those
	 * above.
	 */
	private boolean tabelleDsb = false;	
	private String evasNummer = null;	
	private String statistikId = null;
		
	public String getAspName() {
		return aspName;
	}	
	public void setAspName(String newAspName) {
		aspName = newAspName;
	}
			
	public String getBearbeiter() {
		return bearbeiter;
	}	
	public void setBearbeiter(String newBearbeiter) {
		bearbeiter = newBearbeiter;
	}
			
	public String getDsName() {
		return dsName;
	}	
	public void setDsName(String newDsName) {
		dsName = newDsName;
	}
			
	public String getErsteller() {
		return ersteller;
	}	
	public void setErsteller(String newErsteller) {
		ersteller = newErsteller;
	}
			
	public String getLand() {
		return land;
	}	
	public void setLand(String newLand) {
		land = newLand;
	}
			
	public String getPraefix() {
		return praefix;
	}	
	public void setPraefix(String newPraefix) {
		praefix = newPraefix;
	}
			
	public String getZeitraum() {
		return zeitraum;
	}	
	public void setZeitraum(String newZeitraum) {
		zeitraum = newZeitraum;
	}
			
	public String getIndex() {
		return index;
	}	
	public void setIndex(String newIndex) {
		index = newIndex;
	}
			
	public String getDatum() {
		return datum;
	}	
	public void setDatum(String newDatum) {
		datum = newDatum;
	}
			
	public String getStand() {
		return stand;
	}	
	public void setStand(String newStand) {
		stand = newStand;
	}
			
	public short getEfNameLen() {
		return efNameLen;
	}	
	public void setEfNameLen(short newEfNameLen) {
		efNameLen = newEfNameLen;
	}
			
	public short getAspBit() {
		return aspBit;
	}	
	public void setAspBit(short newAspBit) {
		aspBit = newAspBit;
	}
			
	public short getFreigegeben() {
		return freigegeben;
	}	
	public void setFreigegeben(short newFreigegeben) {
		freigegeben = newFreigegeben;
	}
			
	public short getSatzformat() {
		return satzformat;
	}	
	public void setSatzformat(short newSatzformat) {
		satzformat = newSatzformat;
	}
			
	public short getSatztyp() {
		return satztyp;
	}	
	public void setSatztyp(short newSatztyp) {
		satztyp = newSatztyp;
	}
			
	public long getSatzlaenge() {
		return satzlaenge;
	}	
	public void setSatzlaenge(long newSatzlaenge) {
		satzlaenge = newSatzlaenge;
	}
			
	public short getDatentyp() {
		return datentyp;
	}	
	public void setDatentyp(short newDatentyp) {
		datentyp = newDatentyp;
	}
			
	public String getAufgabe() {
		return aufgabe;
	}	
	public void setAufgabe(String newAufgabe) {
		aufgabe = newAufgabe;
	}
			
	public String getBemerkung() {
		return bemerkung;
	}	
	public void setBemerkung(String newBemerkung) {
		bemerkung = newBemerkung;
	}
			
	public String getSort() {
		return sort;
	}	
	public void setSort(String newSort) {
		sort = newSort;
	}
			
	public MetaDsbComps getComps() {
		return comps;
	}	
	public void setComps(MetaDsbComps newComps) {
		comps = newComps;
	}
			
	public short getDsbStatus() {
		return dsbStatus;
	}	
	public void setDsbStatus(short newDsbStatus) {
		dsbStatus = newDsbStatus;
	}
			
	public short getDsbTypen() {
		return dsbTypen;
	}	
	public void setDsbTypen(short newDsbTypen) {
		dsbTypen = newDsbTypen;
	}
			
	public boolean getTabelleDsb() {
		return tabelleDsb;
	}	
	public void setTabelleDsb(boolean newTabelleDsb) {
		tabelleDsb = newTabelleDsb;
	}
			
	public String getEvasNummer() {
		return evasNummer;
	}	
	public void setEvasNummer(String newEvasNummer) {
		evasNummer = newEvasNummer;
	}
			
	public String getStatistikId() {
		return statistikId;
	}	
	public void setStatistikId(String newStatistikId) {
		statistikId = newStatistikId;
	}
		
	/**
	 * Dispatches to visitDsbObjekt only; a visitor that needs the fields must fetch getComps and
	 * call accept on it and on its entries.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbObjekt(this);
	}
	
}
