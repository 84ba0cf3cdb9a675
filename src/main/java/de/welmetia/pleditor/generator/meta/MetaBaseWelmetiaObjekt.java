/*
 * Abstract base type for meta elements; it declares no members of its own.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaBaseWelmetiaObjekt extends MetaElement {
}
