package de.welmetia.pleditor.generator.meta;

/**
 * Representation des bekannten WENN
 */
public class MetaConditionalStatement extends MetaStatement {
    
    private MetaFactor condition = null;
    private MetaStatementSequence ifTrueSequence = null;
    private MetaStatementSequence ifFalseSequence = null;

    /**
     * Location of the keyword THEN for this conditional statement.
     */
    private MetaKeywordLocation thenLocation;

    /**
     * Constructor for conditional statements (with else-sequence)
     */
    public MetaConditionalStatement(MetaFactor aCondition,
                                    MetaStatementSequence thenSequence,
                                    MetaStatementSequence elseSequence) {
        // elseSequence is stored as given, so ifFalse() may return null with this constructor.
        condition = aCondition;
        ifTrueSequence = thenSequence;
        ifFalseSequence = elseSequence;
    }

    /**
     * Constructor for conditional statements (without else-sequence)
     */
    public MetaConditionalStatement(MetaFactor aCondition,
                                    MetaStatementSequence thenSequence) {
        // The else branch is an empty sequence rather than null, so ifFalse() is non-null here.
        condition = aCondition;
        ifTrueSequence = thenSequence;
        ifFalseSequence = new MetaStatementSequence();
    }

    /**
     * Constructor for empty conditional statements (without then- and 
     * else-sequence). <br>
     * These sequences are added later.
     */
    public MetaConditionalStatement(MetaFactor aCondition) {
        // Both branches start empty and are filled or replaced later through setIfTrue and
        // setIfFalse.
        condition = aCondition;
        ifTrueSequence = new MetaStatementSequence();
        ifFalseSequence = new MetaStatementSequence();
    }
    
    public MetaFactor condition() {
        return condition;
    }
    
    /**
     * Replaces the whole branch; passing null leaves ifTrue() returning null.
     */
    public void setIfTrue(MetaStatementSequence sequence) {
        ifTrueSequence = sequence;
    }
    
    public MetaStatementSequence ifTrue() {
        return ifTrueSequence;
    }
    
    public void setIfFalse(MetaStatementSequence sequence) {
        ifFalseSequence = sequence;
    }
    
    public MetaStatementSequence ifFalse() {
        return ifFalseSequence;
    }
    
    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitConditionalStatement(this);
    }

    /**
     * @param location The location of the THEN-keyword.
     */
    public void setThenLocation(MetaKeywordLocation location) {
        this.thenLocation = location;
    }

    /**
     * @return The location of the THEN-keyword.
     */
    public MetaKeywordLocation getThenLocation() {
        return thenLocation;
    }

    public String toString() {
        return "if-then-else";
    }
}
