package de.welmetia.pleditor.generator.common;

/**
 * Kontext einer Meldung: das Element, zu dem sie gehoert. toString() liefert die lesbare
 * Ortsangabe, die in Fehlerlisten und als Abschnittsname in generierten Code kommt.
 */
public interface MessageContextInterface {

    public String toString();
}
