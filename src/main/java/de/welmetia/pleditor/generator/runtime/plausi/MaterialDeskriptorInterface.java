/*
 * Holds a material's name, its DSB name and its reference data version.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

public interface MaterialDeskriptorInterface
{

    /**
     * Named default for the reference data version.
     */
    public static final String DEFAULT_REFDAT_VERSION = "vDefault";

    public void setMaterialName(String mn);

    public String getMaterialName();

    public void setMaterialDSBName(String mn);

    public String getMaterialDSBName();

    public void setRefDatVersion(String rv);

    public String getRefDatVersion();

}
