package de.welmetia.pleditor.generator.meta;

/**
 * Identifier, wie er in Statements und Faktoren vorkommt, 
 * die Funktionen identifizieren.
 * <p>
 * Meta objects of this class serve as wrappers for elements that can be
 * seen as function identifiers. Thus, <code>MetaElements</code> which can be seen
 * as such, must implement the <code>MetaIdentifiesFunction</code> interface and get wrapped by an adapted
 * instance of this class.
 */

public class MetaFunctionIdentifier extends MetaElement {
    // Slot for the wrapped object
private MetaIdentifiesFunction myObject = null;

    /**
 * MetaFunctionIdentifier standard-Konstruktor.
 */
public MetaFunctionIdentifier(MetaIdentifiesFunction anObject) {
    super();
    
    // The adapted object must be non-null, because accept and toString both delegate to it.
    myObject = anObject;
}


    /**
 * Liefern des adaptierten Objekts
 *
 * @undocumented
 */
public MetaIdentifiesFunction adaptedObject() {
	return myObject;
}



    /**
 * Standard-Visitor accept-Methode.
 *
 *  @param aVisitor MetaElementVisitor
 */
public void accept(MetaElementVisitor aVisitor) {
	// Dispatch goes through the adaptee's function-identifier role, so the adaptee chooses the
	// visit method.
	myObject.delegateAcceptOnFunctionId(aVisitor);
}


    /**
 * toString-Methode
 *
 * @return java.lang.String
 */
public String toString() {
	// The text comes entirely from the adapted object.
	return adaptedObject().toString();
}
}
