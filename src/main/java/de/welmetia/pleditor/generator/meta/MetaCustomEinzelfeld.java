/*
 * Single field extended by an ordered list of MetaDsbFeld components, reached through index-based
 * get, add and remove, and through an iterator.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;

import java.util.Iterator;
import java.util.Vector;

public class MetaCustomEinzelfeld extends MetaEinzelfeld {

    private Vector compList = new Vector();

    public Iterator getCompList() {
        return compList.iterator();
    }

    public int sizeOfCompList() {
        return compList.size();
    }

    public MetaDsbFeld getFromCompList(int position) {
        return (MetaDsbFeld) compList.elementAt(position);
    }


    public void addToCompList(MetaDsbFeld anElement) {
        compList.add(anElement);
    }


    /**
     * Removal shifts later components down by one; a position outside 0 to size minus one makes
     * the Vector throw.
     */
    public MetaDsbFeld removeFromCompList(int position) {
        return (MetaDsbFeld) compList.remove(position);
    }    
    
}
