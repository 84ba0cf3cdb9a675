/*
 * Custom process object that adds a parsed specification, its topic area and a compile check to
 * the generated base class. The stored specification and the compile check are independent:
 * istKompilierbar parses the text from getSpezifikation anew and neither reads nor sets the stored
 * MetaProgram.
 */
package de.welmetia.pleditor.generator.meta;

import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

public class MetaCustomAblauf extends MetaPLAblauf implements ISpezifikationsValidator {

    /** Meta-Struktur der Spezifikation */
    private MetaProgram specification = null;

    private MetaThemenbereich myTb = null;

    public MetaProgram getMetaSpezifikation() {
        return specification;
    }

    public void setMetaSpezifikation(final MetaProgram specification) {
        this.specification = specification;
    }
    
    public MetaThemenbereich getThemenbereich() {
        return myTb;
    }

    public void setThemenbereich(MetaThemenbereich tb) {
        myTb = tb;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("ABLAUF ").append(getName());
        return buff.toString();
    }
    
    public boolean istKompilierbar() {
        boolean result = false;
        try {
            // The parse result is discarded and only whether an Exception is thrown counts, so any
            // Exception yields false while Errors still propagate.
            Helper.metaStructureFor(getSpezifikation());
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

}
