/*
 * Node that checks the type of a factor value, with an int kind and an optional mask string. It is
 * a statement and can also act as a factor through delegateAcceptOnFactor, and both paths dispatch
 * to visitTypeCheck. The keyword locations for the constant and the mask are set separately after
 * construction.
 */
package de.welmetia.pleditor.generator.meta;

public class MetaTypeCheck extends MetaStatement implements MetaCanBeFactor {
    
    private int type;

    private MetaString maske;

    private MetaFactor value;
    
    private MetaKeywordLocation constantLocation;
    
    private MetaKeywordLocation maskLocation;

    /**
     * The two-argument form leaves the mask null, so callers of maske() must handle null.
     */
    public MetaTypeCheck(MetaFactor value, int type) 
    {
    		this(value,type,null);
    }
    
    public MetaTypeCheck(MetaFactor value, int type, MetaString maske) 
    {
        this.value = value;
        this.type = type;
        this.maske = maske;
    }

    public MetaFactor value() 
    {
        return value;
    }

    public int type() 
    {
        return type;
    }
    
    public MetaString maske() {
        return maske;
    }

    public void accept(MetaElementVisitor aVisitor) {
        aVisitor.visitTypeCheck(this);
    }

    public void delegateAcceptOnFactor(MetaElementVisitor aVisitor) {
        accept(aVisitor);
    }

    public String toString() 
    {
        return "typ_pruefung";
    }
    
    public void setConstantLocation(MetaKeywordLocation constantLocation)
	{
	    this.constantLocation = constantLocation;
	}
	
    public MetaKeywordLocation getConstantLocation()
	{
	    return constantLocation;
	}
    
    public void setMaskLocation(MetaKeywordLocation maskLocation)
	{
	    this.maskLocation = maskLocation;
	}
	
    public MetaKeywordLocation getMaskLocation()
	{
	    return maskLocation;
	}

}
