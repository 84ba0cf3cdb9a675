/*
 * Mapping element that keeps its topic-area fields ordered by positions read from a dot-separated
 * ID string. setFieldIds fills an ID-to-position map, and fuegeTBFeldHinzu then appends each field
 * and re-sorts the inherited list by those positions, so the IDs must be set before fields are
 * added. It also stores plain IDs, names, the raw field and set, and parsed source and target rule
 * specifications.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.HashMap;
import java.util.Iterator;

public class MetaCustomMappingElement extends MetaMappingElement {
	
	/**
	 * Maps each field ID to its zero-based place in the string given to setFieldIds; entries
	 * persist across calls and are never cleared here.
	 */
	HashMap feldID_position = new HashMap();
	
	private String satzArtID;
	
	private String targetID;
	
	private String sourceIDs;
	
	private MetaProgram quellRegelSpezifikation;
    	
    	private MetaProgram zielRegelSpezifikation;
	
	
	 private String tbFeldListe;

	 private String dsbFeld;

	 private MetaRawField feldRaw;

	 private MetaRawSet rawSet;
	 
	 public String getTBFeldListeAlsName() {
			 return this.tbFeldListe;
	 }

	
	public String getDsbFeldAlsName() {
			 return this.dsbFeld;
	 }
	 
	
	public void setTBFeldListeAlsName(String name) {
		 this.tbFeldListe = name;
	 }

	 
	public void setDsbFeldAlsName(String name) {
		 this.dsbFeld = name;
	 }
	 
	 
       public MetaProgram getQuellRegelSpezifikation() {
		 return quellRegelSpezifikation;
	 }
    
        public void setQuellRegelSpezifikation(MetaProgram quellRegelSpezifikation) {
		 this.quellRegelSpezifikation = quellRegelSpezifikation;
	 }

    	public MetaProgram getZielRegelSpezifikation() {
		 return zielRegelSpezifikation;
	 }
    
	 public void setZielRegelSpezifikation(MetaProgram zielRegelSpezifikation) {
		 this.zielRegelSpezifikation = zielRegelSpezifikation;
	 }
	 
	 /**
	  * Liest die durch "." getrennten Feld-IDs und merkt sich ihre Reihenfolge.
	  */
	 public void setFieldIds(String ids) {
		 if(ids == null) return;
		 
		 int position = 0;
		 int index = -1;
		 String rest = ids;
		 String id = null;
		 
		 // Example: a.b.c maps a to 0, b to 1 and c to 2. A trailing dot adds nothing, and so does
		 // an empty string, while a leading or doubled dot stores an empty ID. A repeated ID keeps
		 // its last position while the counter still advances.
		 do {
			 index = rest.indexOf(".");
			 if(index == -1 && rest.length() > 0) {
				 
				 id = rest;
			 } else {
				 // leerer Rest: keine weiteren IDs
				 if(index == -1) return;
				 id = rest.substring(0,index);
				 if(rest.length() <= index) return;
				 rest = rest.substring(index+1);
			 }
			 Integer pos = new Integer(position);
			 feldID_position.put(id, pos); 
			 position++;
		 } while (index > -1);
	}
	 
	 
	 public Iterator getTBFelderIds() {
		 // Iterates in HashMap key order, not in position order.
		 return feldID_position.keySet().iterator();
	 }
	 
	 
	 private int position(MetaTBFeld feld) throws Exception {
		 // A field whose ID is not in the map causes a checked Exception that names the field.
		 Integer pos = (Integer) feldID_position.get(feld.getId());
		 if (pos != null) {
			 return pos.intValue();
		 } else {
			 throw new Exception("MetaCustomMappingElement: Das Feld " + feld.getName() + " ist unbekannt");
		 }
		
	}
	
	 
	 public void fuegeTBFeldHinzu(MetaTBFeld feld) {
		 if (feld != null) {
		 // Null fields are ignored. Any exception, such as an unknown field ID found while
		 // sorting, is printed and swallowed, and the new field then stays at the end of the list.
		 try {
			super.addToFeldTBListe(feld);
			sort();
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 }
	 }
	 
	 /**
	  * Ordnet die Felder nach ihrer Position in den Feld-IDs; ein Feld, das hinter
	  * seinem Nachfolger stehen muss, wird ans Ende der Liste verschoben.
	  */
	 private void sort() throws Exception {
		 // Passes over adjacent pairs repeat until a pass moves nothing; an out-of-order left
		 // field is removed and appended instead of being swapped. For positions 1,0,2, the 1
		 // moves to the end to give 0,2,1, then the 2 moves to give 0,1,2.
		 int size = sizeOfFeldTBListe();
		 if (size > 1) {
			 boolean wurdeUmgetauscht; 
			 do {
				 wurdeUmgetauscht = false;
				 for (int i = 0; i < size - 1; i++) {
					 MetaTBFeld feld_l = getFromFeldTBListe(i);
					 MetaTBFeld feld_r = getFromFeldTBListe(i+1);
					 int pos_l = position(feld_l);
					 int pos_r = position(feld_r);
					 
					 if (pos_l > pos_r) {
						 feld_l = removeFromFeldTBListe(i);
						 this.addToFeldTBListe(feld_l);
						 wurdeUmgetauscht = true;
					 }
				 }
			 } while (wurdeUmgetauscht);
		 }
	 }
	 
	 
	 
	 public boolean isUseIDasRef() {
		// True only when the ID is non-null and non-empty.
		if(getId() == null ||  getId().length() <= 0) {
			return false;
		} else
			return true;
	}

	public String getSourceIDs() {
		return sourceIDs;
	}

	public String getTargetID() {
		return targetID;
	}
	
	
	public void setSourceIDs(String value) {
	  sourceIDs = value;
	}
	 

	public void setTargetID(String value) {
	  targetID = value;
	}

	public String getSatzArtID() {
		return satzArtID;
	}
	
	
	
	public void setSatzArtID(String value) {
	  satzArtID = value;
	}
	 
	

	public MetaRawField getFeldRaw() {
		return feldRaw;
	}
	
	
	public void setFeldRaw(MetaRawField field) {
	    feldRaw = field;
	}
	
	public String getTargetName() {
		
		// Prefers the raw field's name, then the DSB field's name, and falls back to undefiniert
		// when neither is set.
		String _name = "undefiniert";
		
		if (feldRaw != null) {
			_name = feldRaw.getName();
		} else if (getFeldDSB() !=null) {
			_name = getFeldDSB().getName();
		}
		
		
		return _name;
	}


	public MetaRawSet getRawSet() {
		return rawSet;
	}
	
	
	public void setRawSet(MetaRawSet set) {
		this.rawSet = set;
	}
}
