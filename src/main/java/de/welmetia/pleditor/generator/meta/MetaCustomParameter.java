/*
 * Adds a dimensions array to MetaPLParameter. It is null until set and is stored and returned as
 * the same array reference.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;

public class MetaCustomParameter extends MetaPLParameter {

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public int[] dimensions() {
        return dimensions;
    }
    
    private int[] dimensions = null;
    
}
