/*
 * Abstract base for value nodes such as MetaString, adding nothing to MetaElement.
 */
package de.welmetia.pleditor.generator.meta;

public abstract class MetaValue extends MetaElement {


}
