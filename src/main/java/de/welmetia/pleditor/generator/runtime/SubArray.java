/*
 * Presents a fixed-prefix view onto a parent Array: the constructor drops as many leading
 * dimensions as the prefix has indices, and each public accessor prepends that prefix through
 * getSuperIndizes before delegating to the parent. The Impl methods instead pass their indices to
 * the parent unchanged. The parent and prefix are fixed at construction and shared, not copied.
 */
package de.welmetia.pleditor.generator.runtime;

/**
 * <p>Implementierung eines Sub-Arrays.</p>
 *
 */
public class SubArray extends Array
{
    private Array array;
    private int[] indizes;

    public SubArray(Array array, int[] indizes)
    {
        super(getSubDimension(array.getDimension(), indizes));
        this.array = array;
        this.indizes = indizes;
    }
    
    public int getLengthOfDimension(PlausiRuntimeContext context, int[] indizes)
    {
        return array.getLengthOfDimension(context, getSuperIndizes(indizes));
    }
    
    public void setElement(PlausiRuntimeContext context, int[] indizes, Object aValue)
    {
        array.setElement(context, getSuperIndizes(indizes), aValue);
    }

    public Object getElement(PlausiRuntimeContext context, int[] indizes)
    {
        return array.getElement(context, getSuperIndizes(indizes));
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext context, int[] indizes)
    {
        return array.getLengthOfDimensionImpl(context, indizes);
    }

    protected Object getElementImpl(PlausiRuntimeContext context, int[] indizes)
    {
        return array.getElementImpl(context, indizes);
    }
    
    /**
     * Keeps the dimensions after the prefix, e.g. dimension {3,4,5} with prefix {1} gives {4,5}. A
     * null dimension yields null, and a null prefix returns the same array object. The prefix must
     * not be longer than the dimension array, since the new length would be negative.
     */
    private static int[] getSubDimension(int[] dimension,  int[] indizes)
    {
        int[] subDimension = null;
        
        if (dimension != null)
        {
            if (indizes != null)
            {
                subDimension = new int[dimension.length - indizes.length];
                
                int i = indizes.length;
                int index = 0;
                while (i < dimension.length)
                {
                        subDimension[index] = dimension[i];
                        ++i;
                        ++index;
                }
            }
            else
            {
                subDimension = dimension; 
            }
        }

        return subDimension;
    }
    
    /**
     * Concatenates prefix and caller indices, e.g. prefix {2} with {0,3} gives {2,0,3}. If either
     * side is null or empty, the other array itself is returned without copying.
     */
    private int[] getSuperIndizes(int[] indizes)
    {
        int[] superIndizes = null;
        
        if (this.indizes == null || this.indizes.length == 0)
        {
            superIndizes = indizes;
        }
        else if (indizes == null || indizes.length == 0)
        {
            superIndizes = this.indizes;
        }
        else
        {
            superIndizes = new int[this.indizes.length + indizes.length];
            
            int index = 0;
            
            int i = 0;
            while (i < this.indizes.length)
            {
                superIndizes[index] = this.indizes[i];
                ++i;
                ++index;
            }

            i = 0;
            while (i < indizes.length)
            {
                superIndizes[index] = indizes[i];
                ++i;
                ++index;
            }
        }
        
        return superIndizes;
    }

}
