/*
 * Collects mask expression strings in order and renders them as a pattern string: a subclass
 * chains the collected expressions into pattern items, and gibPattern prints that chain, giving an
 * empty string when no chain comes back.
 */
package de.welmetia.pleditor.generator.masken;

import java.util.Vector;

/**
 * Datenhaltung fuer Maskenelemente, um die Pattern aufzubauen.
 */
public abstract class AbstractAusdruckList {
    protected Vector ausdruecke = new Vector();

    public AbstractAusdruckList() {
        super();
    }

    public void fuegeAusdruckHinzu(String ausdruck) {
        ausdruecke.add(ausdruck);

    }

    public String gibPattern(int min, int max) throws MaskeException {
        StringBuffer buf = new StringBuffer();
        AbstractPatternItem re = erzeugePatternItem(min, max);
        if (re != null) re.print(buf);
        return buf.toString();
    }

    protected abstract AbstractPatternItem erzeugePatternItem(int min, int max);

}
