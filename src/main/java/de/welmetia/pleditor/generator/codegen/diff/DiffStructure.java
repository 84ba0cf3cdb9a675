/*
 * Holds the flat view of one plausi that DiffStructureBuilder produces: every visited MetaElement
 * stored under its hierarchy context string, together with the MetaCustomPlausibilisierung it came
 * from. Because the map is a TreeMap, entries are kept and returned sorted by context, and each
 * context can hold only one element.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Repräsentiert eine Plausibilisierung in einer für den Vergleich mit des
 * <code>{@link DiffEngine}</code>-Objekten optimierten Struktur.
 *
 *
 */
public final class DiffStructure {

    private Map metaElementMap = null;
    
    private MetaCustomPlausibilisierung plausibilisierung = null;
    
    DiffStructure() {
        super();
        
        // The TreeMap orders keys by natural String order, which gives sorted output from both
        // toString and getMetaElementMap; the wrapper synchronizes single map calls.
        this.metaElementMap = Collections.synchronizedMap(new TreeMap());
        
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        
        // Produces one line per entry. For example, context "X___PKT___Feld1" holding a
        // MetaCustomTBFeld prints "X___PKT___Feld1 (MetaCustomTBFeld)", the class name cut after
        // its last dot.
        Iterator it = this.metaElementMap.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry entry = (Map.Entry)it.next();
            final String context = (String)entry.getKey();
            final MetaElement metaElem = (MetaElement)entry.getValue();   
                buf.append(context);
                buf.append(" (");
                    final String classname = metaElem.getClass().getName();
                    buf.append(classname.substring(classname.lastIndexOf('.') + 1));
                buf.append(")");
                buf.append("\n");
        }
        
        return buf.toString();
    }

    void addMetaElement(String context, MetaElement metaElement) {
        if(context == null || context.equals("")) {
            throw new IllegalArgumentException("Kontext darf nicht null oder leer sein!");
        }
        if(metaElement == null) {
            throw new NullPointerException();
        }
        
        // Duplicates are rejected rather than overwritten, so two elements with the same hierarchy
        // path make the build fail with IllegalArgumentException.
        if(this.metaElementMap.containsKey(context)) {
            throw new IllegalArgumentException("Es ist bereits ein Element unter dem Kontext '" + context + "' eingetragen!");
        }
        this.metaElementMap.put(context, metaElement);
    }
    
    Map getMetaElementMap() {
        // Returns a new sorted TreeMap, so callers can change it without affecting this structure.
        return new TreeMap(this.metaElementMap);
    }

    MetaCustomPlausibilisierung getMetaPlausibilisierung() {
        return this.plausibilisierung;
    }

    void setMetaPlausibilisierung(MetaCustomPlausibilisierung plausibilisierung) {
        if(plausibilisierung == null) {
            throw new NullPointerException();
        }
        this.plausibilisierung = plausibilisierung;
    }
    
}
