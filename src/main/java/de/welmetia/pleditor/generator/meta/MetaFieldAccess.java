package de.welmetia.pleditor.generator.meta;

 public class MetaFieldAccess extends MetaValueAccess {

		// Slot for the field identifier object of the accessed field
	private MetaIdentifier accessedField = null;


/**
 * MetaFieldAccess constructor for identifier objects.
 *
 */
public MetaFieldAccess(MetaIdentifier identifier) {
    super();

    // Store the identifier object
    accessedField = identifier;

    // Setzen der Quelltextposition, sofern das Objekt ein  
    // MetaElement-Objekt ist
    if (identifier != null) {
			if (identifier instanceof MetaElement) {
	    	MetaElement elem = (MetaElement) identifier;
				// The span is copied once at construction. Later position changes on the
				// identifier are not reflected.
				setSourceLocation(elem.startLine(), elem.startColumn(),
				   								elem.endLine(), elem.endColumn());
			}
		}
}

    /**
 * Liefern des Identifiers des zugegriffenen Feldes
 *
 * @return Identifier
 */
public MetaIdentifier accessedField() {
  return accessedField;
}

    public void accept(MetaElementVisitor aVisitor) {
      aVisitor.visitFieldAccess(this);
	   }

/**
 * toString-Methode
 *
 * @return java.lang.String
 */
    public String toString() {
        // Needs a non-null identifier. The output reads Feld '<value>'.
        return "Feld '" + accessedField().value() + "'";
    }
}
