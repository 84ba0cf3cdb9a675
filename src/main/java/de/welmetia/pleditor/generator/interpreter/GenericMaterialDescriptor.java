/*
 * Mutable material descriptor with three plain properties: DSB name, material name and reference
 * data version. They are set through setters, returned through the interface getters, and stay
 * null until set.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;

public class GenericMaterialDescriptor implements MaterialDeskriptorInterface {
    private String dsbName;
    private String materialName;
    private String version;

    @Override
    public String getMaterialDSBName() {
        return dsbName;
    }

    @Override
    public String getMaterialName() {
        return materialName;
    }

    @Override
    public String getRefDatVersion() {
        return version;
    }

    public void setMaterialDSBName( String value ) {
        this.dsbName = value;
    }

    public void setMaterialName( String value ) {
        this.materialName = value;
    }

    public void setRefDatVersion( String value ) {
        this.version = value;
    }
}
