package de.welmetia.pleditor.generator.meta;

public class MetaErrorStatement extends MetaStatement {
	
	private int errorNumber;
	private MetaNumber metaNumber;
	/**
	 * Constructor for MetaErrorStatement.
	 */
	public MetaErrorStatement() {
		super();

		// This form has no metaNumber, so getMetaNumber() returns null and errorNumber() returns
		// 0.
		this.errorNumber = 0;
	}

	/**
	 * @param errorNumber
	 */
	public MetaErrorStatement(MetaNumber errorNumber) {
		super();

		this.metaNumber = errorNumber;
		// errorNumber must be non-null. The int is taken once here through intValue().
		this.errorNumber = errorNumber.value().intValue();
	}

    /**
	 * @return Returns the metaNumber.
	 */
	public MetaNumber getMetaNumber() {
		return metaNumber;
	}
	/**
	 * Liefern der Fehlernummer.
	 *
	 * @return int
	 */
	public int errorNumber() {
		return errorNumber;
	}

   /**
	 * <code>toString()</code>-Methode der Klasse.
	 * @return String
	 */
	public String toString() {
		return "error " + errorNumber(); //$NON-NLS-1$
	}

    /**
	 * Enter the visitor method
	 * @param aVisitor MetaElementVisitor
	 */
	public void accept(MetaElementVisitor aVisitor) {
		aVisitor.visitErrorStatement(this);
	}
}
