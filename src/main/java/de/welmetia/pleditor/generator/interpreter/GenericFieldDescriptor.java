/*
 * Field descriptor built from a description, indices and parent, which computes its length as if
 * it had no indices of its own.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public class GenericFieldDescriptor extends FeldDeskriptorImpl {
    public GenericFieldDescriptor(FeldDeskriptor pDescription, int[] pIndizes, FeldDeskriptorImpl pParent) {
        super( pParent, pDescription, pIndizes );
    }

    /**
     * Determines the length with the own indices temporarily reset to null.
     */
    @Override
    public int getLaenge(SatzInterface pSatzInterface, int[] indizies) {
        // The saved indices are restored after the call; if super.getLaenge throws, they remain
        // null.
        int[] tmpIndizies = getIndizes();
        setIndizes(null);
        int rv = super.getLaenge(pSatzInterface, indizies);
        setIndizes(tmpIndizies);
        return rv;
    }
}
