/*
 * Single field entry among the MetaDsbFeld items of a component list, with a name, type strings,
 * content, a level number, three record position values and four flags. MetaMappingElement also
 * points at one through feldDSB.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaEinzelfeld extends de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld {
	
	private String name = null;	
	/**
	 * typ and typIntern are separate fields set independently; neither setter updates the other.
	 */
	private String typ = null;	
	private String typIntern = null;	
	private String inhalt = null;	
	private short stufenNr = 0;	
	/**
	 * satzVon, satzBis and satzAnz are stored exactly as given; nothing here derives any one of
	 * them from the others.
	 */
	private long satzVon = 0L;	
	private long satzBis = 0L;	
	private long satzAnz = 0L;	
	/**
	 * userFlag and seitenwechsel belong to this class alone. MetaDsbKommentar declares its own
	 * fields of the same names, and the two types share no state.
	 */
	private boolean userFlag = false;	
	private boolean seitenwechsel = false;	
	private boolean efStatisch = false;	
	private boolean unterfeldStart = false;
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getTyp() {
		return typ;
	}	
	public void setTyp(String newTyp) {
		typ = newTyp;
	}
			
	public String getTypIntern() {
		return typIntern;
	}	
	public void setTypIntern(String newTypIntern) {
		typIntern = newTypIntern;
	}
			
	public String getInhalt() {
		return inhalt;
	}	
	public void setInhalt(String newInhalt) {
		inhalt = newInhalt;
	}
			
	public short getStufenNr() {
		return stufenNr;
	}	
	public void setStufenNr(short newStufenNr) {
		stufenNr = newStufenNr;
	}
			
	public long getSatzVon() {
		return satzVon;
	}	
	public void setSatzVon(long newSatzVon) {
		satzVon = newSatzVon;
	}
			
	public long getSatzBis() {
		return satzBis;
	}	
	public void setSatzBis(long newSatzBis) {
		satzBis = newSatzBis;
	}
			
	public long getSatzAnz() {
		return satzAnz;
	}	
	public void setSatzAnz(long newSatzAnz) {
		satzAnz = newSatzAnz;
	}
			
	public boolean getUserFlag() {
		return userFlag;
	}	
	public void setUserFlag(boolean newUserFlag) {
		userFlag = newUserFlag;
	}
			
	public boolean getSeitenwechsel() {
		return seitenwechsel;
	}	
	public void setSeitenwechsel(boolean newSeitenwechsel) {
		seitenwechsel = newSeitenwechsel;
	}
			
	public boolean getEfStatisch() {
		return efStatisch;
	}	
	public void setEfStatisch(boolean newEfStatisch) {
		efStatisch = newEfStatisch;
	}
			
	public boolean getUnterfeldStart() {
		return unterfeldStart;
	}	
	public void setUnterfeldStart(boolean newUnterfeldStart) {
		unterfeldStart = newUnterfeldStart;
	}
		
	/**
	 * Calls visitEinzelfeld, not visitDsbFeld, so a visitor that handles all fields through
	 * visitDsbFeld alone will skip this type.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitEinzelfeld(this);
	}
	
}
