/*
 * Field descriptor that also describes a material, carrying its name, its DSB name and a reference
 * data version, each held in a plain field with a setter and getter. Indexed instances cannot be
 * obtained through getInstance.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;

public class MaterialThemenbereich extends FeldDeskriptorImpl implements MaterialDeskriptorInterface{
    
    private String materialName = null;
    private String materialDSB = null;
    private String refDatVersion = null;

    public MaterialThemenbereich(FeldDeskriptorInterface parent,
		FeldDeskriptor feldDeskriptor, int[] indizes, String materialName, String materialDSB) {	
		super(parent,feldDeskriptor, indizes);
		this.setMaterialName(materialName);
		this.setMaterialDSBName(materialDSB);
		// New instances start with version "vDefault" until setRefDatVersion replaces it.
		this.setRefDatVersion("vDefault");
	}

    
    public void setMaterialName(String materialName) {
        this.materialName =materialName;            
    }


    
    public String getMaterialName() {        
        return this.materialName;
    }


    
    public void setMaterialDSBName(String dsbName) {
        this.materialDSB = dsbName;        
    }


    
    public String getMaterialDSBName() {
        return this.materialDSB;
    }


    public void setRefDatVersion(String version) {
        this.refDatVersion = version;        
    }


    public String getRefDatVersion() {
        return this.refDatVersion;
    }
    
	/**
	 * Throws UnsupportedOperationException for any indices, so indexed access must not go through
	 * this method.
	 */
	public MaterialThemenbereich getInstance(int[] indices) {
		throw new UnsupportedOperationException(
			"Der Zugriff auf indizierte Material-Themenbereichsfelder ist bei dieser Version nicht moeglich. Die Plausiklassen muessen neu generiert werden.");
	}
}
