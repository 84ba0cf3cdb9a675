/*
 * Shared base for objects with a name, description, comment, release status and creating user,
 * kept as mutable fields with unchecked setters. Subclasses such as MetaPLMaterial, MetaPLPruefung
 * and MetaPlausibilisierung inherit these fields and override accept with their own visit call.
 */
package de.welmetia.pleditor.generator.meta.generated;

import de.welmetia.pleditor.generator.meta.MetaBaseWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;

/**
 * Common base of the named, commented and approvable objects. freigabeStatus 1 means approved,
 * 0 locked. All String fields start as null.
 */
public class MetaWelmetiaObjekt extends MetaBaseWelmetiaObjekt {
	
	private String name = null;	
	private String beschreibung = null;	
	private String kommentar = null;	
	/**
	 * Because the field starts at 0, a new object stays locked until setFreigabeStatus changes it.
	 */
	private short freigabeStatus = 0;	
	private String createUser = null;	
		
	public String getName() {
		return name;
	}	
	public void setName(String newName) {
		name = newName;
	}
			
	public String getBeschreibung() {
		return beschreibung;
	}	
	public void setBeschreibung(String newBeschreibung) {
		beschreibung = newBeschreibung;
	}
			
	public String getKommentar() {
		return kommentar;
	}	
	public void setKommentar(String newKommentar) {
		kommentar = newKommentar;
	}
			
	public short getFreigabeStatus() {
		return freigabeStatus;
	}	
	public void setFreigabeStatus(short newFreigabeStatus) {
		freigabeStatus = newFreigabeStatus;
	}
			
	public String getCreateUser() {
		return createUser;
	}	
	public void setCreateUser(String newCreateUser) {
		createUser = newCreateUser;
	}
			
	/**
	 * Used only by instances of this class itself; each subclass shown here overrides it with its
	 * own visit method.
	 */
	public void accept(MetaElementVisitor aVisitor){
		aVisitor.visitWelmetiaObjekt(this);
	}
	
}
