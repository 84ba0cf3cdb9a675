/*
 * Comment entry among the MetaDsbFeld fields, carrying its text in inhalt plus two flags, userFlag
 * and seitenwechsel, which stay false until set.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

public class MetaDsbKommentar extends de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld {
	
	private String inhalt = null;	
	private boolean userFlag = false;	
	private boolean seitenwechsel = false;
		
	public String getInhalt() {
		return inhalt;
	}	
	public void setInhalt(String newInhalt) {
		inhalt = newInhalt;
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
		
	/**
	 * visitDsbKommentar is reached only for direct instances, because MetaDsbMultiKommentar and
	 * MetaDsbZeilenKommentar override accept with their own visit methods.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitDsbKommentar(this);
	}
	
}
