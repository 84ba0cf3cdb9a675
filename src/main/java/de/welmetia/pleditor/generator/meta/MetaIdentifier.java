/*
 * Holds the raw text of an identifier. When it is used as a function id,
 * delegateAcceptOnFunctionId forwards to accept, so visitors see it through visitIdentifier.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaIdentifier extends MetaElement
								implements MetaIdentifiesFunction {
	private String myValue = null;
	
	public MetaIdentifier(String value) {
		super();
		myValue = value;
	}
	public String value() {
		return myValue;
	}
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitIdentifier(this);
	}
	public void delegateAcceptOnFunctionId(MetaElementVisitor aVisitor) {
		accept(aVisitor);
	}
	public String toString() {
		return new StringBuffer("Identifikator '").append(value()).append("'").toString();
	}
}
