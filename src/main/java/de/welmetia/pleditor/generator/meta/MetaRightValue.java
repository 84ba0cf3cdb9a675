/*
 * Wraps the assignable object on the right side of an assignment and takes its source location
 * from that object.
 */
package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element stellt den zuzuweisenden Wert dar (z.B. den Wert auf der
 * rechten Seite des Gleichheitszeichens bei der Variableninitialisierung).
 ***************************************************************************/

public class MetaRightValue
	extends MetaElement {
	private MetaAssignable myObject = null;

	public MetaRightValue(MetaAssignable anObject) {
		super();
		myObject = anObject;
		// Null, or an object that is not a MetaElement, leaves the location unset.
		if (anObject != null && anObject instanceof MetaElement) {
			MetaElement elem = (MetaElement) anObject;
			int left = elem.startLine();
			int right = elem.startColumn();
			int endleft = elem.endLine();
			int endright = elem.endColumn();
			// Wenn Klammern da sind nimm diese!
			if (elem instanceof MetaFactor && ((MetaFactor) elem).hasBraces()) {
				MetaKeywordLocation peek =
					(MetaKeywordLocation) ((MetaFactor) elem)
						.getBracesStack()
						.peek();
				if (peek != null) {
					left = peek.getStartLine();
					right = peek.getStartColumn();
					endleft = peek.getEndLine();
					endright = peek.getEndColumn();
				}
			}
			setSourceLocation(left, right, endleft, endright);
		}
	}

	public MetaAssignable value() {
		return myObject;
	}

	public void accept(MetaElementVisitor aVisitor) {
		// Visitors skip this wrapper and reach the wrapped object's own visit method, so that
		// object must not be null here.
		myObject.delegateAcceptOnRightValue(aVisitor);
	}
}
