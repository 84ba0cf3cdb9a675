package de.welmetia.pleditor.generator.runtime;

/**
 * <p>Array über die Instanzen eines {@link MaterialThemenbereich}.</p>
 *
 */
public class TopicMaterialArray extends Array
{
    private MaterialThemenbereich material;
    
    /**
     * <p>Creates an array based on a {@link MaterialThemenbereich}.</p>
     *
     * @param iDimension dimension of the array
     * @param iMaterial materialThemenbereich 
     */
    public TopicMaterialArray(int[] iDimension, MaterialThemenbereich iMaterial)
    {
        super(iDimension);
        material = iMaterial;
    }
    
    protected int getLengthOfDimensionImpl(PlausiRuntimeContext iContext, int[] iIndizes)
    {
        // Every dimension reports Integer.MAX_VALUE, so the length does not limit iteration.
        // Callers must stop by other means.
        return Integer.MAX_VALUE;
    }
    
    protected Object getElementImpl(PlausiRuntimeContext iContext, int[] iIndizes)
    {
        return material.getInstance(iIndizes);
    }
}
