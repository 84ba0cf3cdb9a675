/*
 * Describes one record field by its TB and DSB names, array indices and a mask, and links it to a
 * predecessor descriptor; SplittetSatzImpl follows that link to open the enclosing sub-records.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import java.io.Serializable;

public interface FeldDeskriptorInterface
    extends Serializable
{

    public String getFeldNameTB();

    public String getFeldNameDSB();

    void setFeldNameTB(String namen);

    void setFeldNameDSB(String namen);

    public void setVorgaenger(FeldDeskriptorInterface durchreichFeld);

    /**
     * Null ends the chain, meaning no further enclosing level is opened.
     */
    public FeldDeskriptorInterface getVorgaenger();

    public void setIndizes(int[] indizes);

    public int[] getIndizes();

    public void setMaske(String maske);

    public String getMaske();

}
