package de.welmetia.pleditor.generator.meta;

import java.util.Stack;

/**
 * Meta objects of this class serve as wrappers for elements that can be
 * seen as factor (entries of a term). Thus, <code>MetaElements</code> which can be seen
 * as factor nodes, must implement the <code>MetaCanBeFactor</code> interface.
 */

public class MetaFactor extends MetaElement implements MetaAssignable  {
	// Slot for the adapted object
	private MetaCanBeFactor myObject = null;
	
	private boolean hasBraces = false;
	
	private Stack bracesStack;

/**
 * accept needs a non-null adapted object, because it delegates to it.
 */
public MetaFactor(MetaCanBeFactor anObject) {
    super();

    // Übernahme des adaptierten Objekts
    myObject = anObject;

    bracesStack = new Stack();
    
    // Übernahme der Quelltextposition, sofern das Objekt selbst 
    // ein Element-Objekt ist
    if (anObject != null) {
	// Only MetaElement adaptees carry a position. For any other adaptee all coordinates stay -1.
	if (anObject instanceof MetaElement) {
	    MetaElement elem = (MetaElement) anObject;
	    setSourceLocation(elem.startLine(), elem.startColumn(),
				   elem.endLine(), elem.endColumn());
	}
    }
}

    /**
 * Liefern des adaptierten Objekts
 *
 * @undocumented
 */
public MetaCanBeFactor adaptedObject() {
	return myObject;
}

    /**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
    // Dispatches through the factor role, so the adaptee chooses which visit method handles it.
    myObject.delegateAcceptOnFactor(aVisitor);
}

    /**
 * Entgegennehmen eines aufrufenden Betrachters, der 
 * die RechtsWert-Rolle einnimmt.
 *
 *  @param aVisitor MetaElementVisitor
 **/
public void delegateAcceptOnRightValue(MetaElementVisitor aVisitor) {
    accept(aVisitor);
}
	/**
 * @return Returns the hasBraces.
 * 
 */
public boolean hasBraces() {
	return hasBraces;
}

	/**
 * @param location Position einer Klammer um diesen Faktor
 * 
 */
public void addBracePosition(MetaKeywordLocation location) {
	// The flag is set together with the push, so whenever hasBraces() is true the stack holds at
	// least one entry.
	this.hasBraces = true;
	this.getBracesStack().push(location);
}

/**
 * @return Returns the bracesStack.
 */
public Stack getBracesStack() {
	// Returns the live stack. Pushes made through it do not set hasBraces.
	return bracesStack;
}

}
