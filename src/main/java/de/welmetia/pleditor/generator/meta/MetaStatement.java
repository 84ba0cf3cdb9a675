/*
 * Abstract base for statement nodes, adding nothing to MetaElement.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaStatement extends MetaElement {


}
