/*
 * Data holder for an Auspraegungsgruppe: text attributes, short codes, a position count and a link
 * to the MetaAuspraegungsgruppeComps that carries its Auspraegung list, all exposed through plain
 * getters and setters.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaAuspraegungsgruppe extends MetaWelmetiaObjekt {
	
	private String text = null;	
	private String genesis = null;	
	/**
	 * posAnzahl is stored as given; nothing here keeps it equal to the number of entries in
	 * auspraegungsComps.
	 */
	private long posAnzahl = 0L;	
	private short typ = 0;	
	private short status = 0;	
	/**
	 * Held by reference: setAuspraegungsComps stores the object passed in, so entries later added
	 * to it show up through this group, and null is accepted.
	 */
	private MetaAuspraegungsgruppeComps auspraegungsComps = null;	
	private String gridWidth = null;	
	private String tiefe = null;
		
	public String getText() {
		return text;
	}	
	public void setText(String newText) {
		text = newText;
	}
			
	public String getGenesis() {
		return genesis;
	}	
	public void setGenesis(String newGenesis) {
		genesis = newGenesis;
	}
			
	public long getPosAnzahl() {
		return posAnzahl;
	}	
	public void setPosAnzahl(long newPosAnzahl) {
		posAnzahl = newPosAnzahl;
	}
			
	public short getTyp() {
		return typ;
	}	
	public void setTyp(short newTyp) {
		typ = newTyp;
	}
			
	public short getStatus() {
		return status;
	}	
	public void setStatus(short newStatus) {
		status = newStatus;
	}
			
	public MetaAuspraegungsgruppeComps getAuspraegungsComps() {
		return auspraegungsComps;
	}	
	public void setAuspraegungsComps(MetaAuspraegungsgruppeComps newAuspraegungsComps) {
		auspraegungsComps = newAuspraegungsComps;
	}
			
	public String getGridWidth() {
		return gridWidth;
	}	
	public void setGridWidth(String newGridWidth) {
		gridWidth = newGridWidth;
	}
			
	public String getTiefe() {
		return tiefe;
	}	
	public void setTiefe(String newTiefe) {
		tiefe = newTiefe;
	}
		
	/**
	 * Dispatches only to visitAuspraegungsgruppe; the components are not visited unless the
	 * visitor calls their accept itself.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitAuspraegungsgruppe(this);
	}
	
}
