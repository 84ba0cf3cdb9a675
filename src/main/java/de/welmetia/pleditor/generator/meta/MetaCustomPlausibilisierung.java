/*
 * Extends the generated MetaPlausibilisierung with the root Themenbereich, mappings, raw data set,
 * DSB object and survey metadata. Its one computed result, standardAblauf, picks the root
 * Themenbereich's Ablauf named "standard", ignoring case, and otherwise the first one. The root
 * Themenbereich must therefore be set before that call, or the result is null. The periodicity and
 * identification getters turn null into an empty string, so neither getter returns null.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

public class MetaCustomPlausibilisierung extends MetaPlausibilisierung {

	public MetaCustomPlausibilisierung() {

	}

	// der eindeutige Name des Startzweigs der PL
	public final static String STANDARD_ABLAUF = "standard";

	public void setRootThemenbereich(MetaThemenbereich aTb) {
		this.myRootTb = aTb;
	}

	public MetaThemenbereich rootThemenbereich() {
		return myRootTb;
	}

	public MetaMapping usedMappings() {
		return usedMappings;
	}

	public void setUsedMappings(MetaMapping mappings) {
		this.usedMappings = mappings;
	}

	/**
	 * Equivalent to usedMappings() != null.
	 */
	public boolean hasUsedMappings() {
		if (usedMappings != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example with Ablaeufe named "init", "Standard" and "end": i=0 sets stdAblauf to init, i=1
	 * matches case-insensitively and replaces it, and the loop then ends. With no match it returns
	 * the first Ablauf. It returns null when there are no Ablaeufe or no root. An Ablauf with a
	 * null name reached by the loop causes a NullPointerException.
	 */
	public MetaPLAblauf standardAblauf() {

		MetaPLAblauf stdAblauf = null;

		if (rootThemenbereich() != null) {
			// ermitteln des Hauptstartzweigs
			for (int i = 0; i < rootThemenbereich().sizeOfAblaeufe(); i++) {

				MetaPLAblauf anAblauf = rootThemenbereich().getFromAblaeufe(i);

				// wenn kein "standard" PL Ablauf gefunden wird,
				// wird der erste PL-Ablauf benutzt!
				if (i == 0) {
					stdAblauf = anAblauf;
				}

				// jetzt wird der Name mit
				// "standard" verglichen
				// benötigt für Ermittlung Startpfad!
				if (anAblauf.getName().equalsIgnoreCase(STANDARD_ABLAUF)) {
					stdAblauf = anAblauf;
					// Setting i to the size ends the loop after this pass, like a break. A later
					// Ablauf also named "standard" therefore cannot replace the first match.
					i = rootThemenbereich().sizeOfAblaeufe(); // STOP
					// aktuelle Loop
				}
			}
		}
		return stdAblauf;
	}

	public boolean isErhebung() {
		return erhebung;
	}

	public void setErhebung(boolean erhebung) {
		this.erhebung = erhebung;
	}

	public String getPeriodizitaet() {
		// The empty string is stored in the field, so later calls return that same object until
		// setPeriodizitaet. A null passed to the setter becomes an empty string again on the next
		// get. getIdentifikation behaves the same way.
		if (periodizitaet == null) {
			periodizitaet = new String();
		}
		return periodizitaet;
	}
	
	public void setPeriodizitaet(String periodizitaet) {
		this.periodizitaet = periodizitaet;
	}
	
	public String getIdentifikation() {
		if (identifikation == null) {
			identifikation = new String();
		}
		return identifikation;
	}

	public void setIdentifikation(String identifikation) {
		this.identifikation = identifikation;
	}

	public MetaRawDataSet getRawDataSet() {
		return rawDataSet;
	}
	
	public void setRawDataSet(MetaRawDataSet rawDataSet) {
		this.rawDataSet = rawDataSet;
	}

	public MetaMapping getRawMapping() {
		return usedRawMapping;
	}
	
	public void setRawMapping(MetaMapping usedMapping) {
		this.usedRawMapping = usedMapping;
	}
	
	public MetaDsbObjekt getUsedDsbObjekt() {
		return usedDsbObjekt;
	}
	
	public void setUsedDsbObjekt(MetaDsbObjekt usedDsbObject) {
		this.usedDsbObjekt = usedDsbObject;
	}

    public boolean isDsbStructureBuilt() {
        return dsbStructureBuilt;
    }

    public void setDsbStructureBuilt(boolean dsbStructureBuilt) {
        this.dsbStructureBuilt = dsbStructureBuilt;
    }

	private MetaThemenbereich myRootTb = null;
	private MetaMapping usedMappings = null;
	private MetaRawDataSet rawDataSet = null;
	private MetaMapping usedRawMapping = null;
	private boolean erhebung = false;
	private String periodizitaet = null;
	private String identifikation;
	private MetaDsbObjekt usedDsbObjekt = null;
    /**
     * Starts false. This class only stores the flag, and callers set it.
     */
    private boolean dsbStructureBuilt = false; 
	
}
