/*
 * Adapts the single-record case to Comparator.build, which takes a list of comparison records, and
 * wraps its outcome in a new CompareResult.
 */
package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Vergleicht einen Hauptsatz mit einem Vergleichssatz über alle Felder der Plausibilisierung.
 */
public class SatzInterfaceCompare {

    public CompareResult compare(MetaCustomPlausibilisierung plausi, SatzInterface hauptsatz, SatzInterface vergleichssatz) {
        // One-element raw list; VergleichsReiter passes several records to the same build call.
        List vergleichssaetze = new ArrayList();
        vergleichssaetze.add(vergleichssatz);
        return new CompareResult(new Comparator().build(plausi, hauptsatz, vergleichssaetze, Comparator.ALL_FIELDS));
    }
}
