/*
 * Plain data holder for one Auspraegung entry, with a numeric nr and four text attributes, each
 * read and written through a matching getter and setter. Instances are collected in
 * MetaAuspraegungsgruppeComps and handed to visitors through accept.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaAuspraegung extends MetaBaseWelmetiaObjekt {
	
	/**
	 * Until a setter runs, nr reads as 0 and the strings as null; the setters store any value,
	 * null included, without checks.
	 */
	private long nr = 0L;	
	private String name = null;	
	private String fachschluessel = null;	
	private String langtext = null;	
	private String kurztext = null;
		
	public long getNr() {
		return nr;
	}	
	public void setNr(long newNr) {
		nr = newNr;
	}
			
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getFachschluessel() {
		return fachschluessel;
	}	
	public void setFachschluessel(String newFachschluessel) {
		fachschluessel = newFachschluessel;
	}
			
	public String getLangtext() {
		return langtext;
	}	
	public void setLangtext(String newLangtext) {
		langtext = newLangtext;
	}
			
	public String getKurztext() {
		return kurztext;
	}	
	public void setKurztext(String newKurztext) {
		kurztext = newKurztext;
	}
		
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitAuspraegung(this);
	}
	
}
