/*
 * Range given by three factors, first, second and last, which go to visitSequence. They are stored
 * as passed, and any of them may be null because the constructor does not check them.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaSequence
	extends MetaRange {
	private MetaFactor first = null;
	private MetaFactor second = null;
	private MetaFactor last = null;
	
	public MetaSequence(MetaFactor first, MetaFactor second, MetaFactor last) {
		super();
		this.first = first;
		this.second = second;
		this.last = last;
	}
	public MetaFactor first() {
		return first;
	}
	public MetaFactor second() {
		return second;
	}
	public MetaFactor last() {
		return last;
	}
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitSequence(this);
	}
	public String toString() {
		return "sequence";
	}
}
