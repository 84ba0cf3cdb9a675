/*
 * Exposes a TopicField as an array: elements are descriptors bound to the element indices, and
 * lengths come from the field's record in the current context. appendSubsatz and deleteSubsatz
 * grow or shrink the sub-record behind the field. If that sub-record is an ExtendedSatzInterface,
 * they hand it a GenericFieldDescriptor built from the field, the indices and its predecessor.
 * Otherwise they only act on dimensions marked -1. Any exception from either is rethrown wrapped
 * in a RuntimeException.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.interpreter.GenericFieldDescriptor;
import de.welmetia.pleditor.generator.runtime.plausi.ExtendedSatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.test.runtime.TestPlausiKontext;

import java.io.Serializable;

/**
 * <p>Array whose element accessor methods directly redirect
 * to the {@link TopicField#getInstance(int[])} method.</p>
 */
public class TopicArray extends Array implements Serializable
{
    /**
     * Source of the element descriptors, lengths and sub-records. It is used by every access, so
     * it must be set before any call.
     */
    private TopicField field;
    
    /**
     * <p>Creates an array based on a given feld descriptor instance.</p>
     *
     * @param iDimension dimension of the array
     * @param iFeld      corresponding field 
     */
    public TopicArray(int[] iDimension, TopicField iFeld)
    {
        super(iDimension);
        field = iFeld;
    }

    public void initVorAblauf(PlausiRuntimeContext context,
                   Value[] iIndizes)
    {
    }

    /**
     * indices are the parent indices under which one element is appended; null or empty means the
     * top level.
     */
    public void appendSubsatz(PlausiRuntimeContext context, int[] indices)
    {
        try
        {
            SatzInterface subSatz = field.getSubSatz(context.getSatz());

            if(subSatz instanceof ExtendedSatzInterface)
            {
                ExtendedSatzInterface subExtSatz = (ExtendedSatzInterface)subSatz;

                // The extended record receives the indices unchanged and decides the new position
                // itself.
                FeldDeskriptorImpl feldDeskriptorSatz = new GenericFieldDescriptor(
                        field.getFeldDeskriptor(),
                        indices,
                        (FeldDeskriptorImpl) field.getVorgaenger());

                subExtSatz.appendSatz(feldDeskriptorSatz);
            }
            else
            {
                // Number of given parent indices, which is also the dimension level that receives
                // the new element.
                int theDimension = 0;

                if(indices != null && indices.length > 0)
                    theDimension = indices.length;


                FeldDeskriptorExt fd = (FeldDeskriptorExt) field.getFeldDeskriptor();
                int[] dimension = fd.getDimension();

                // The current length at the given parent indices is appended to them as the last
                // index of the descriptor passed to getSubSatz.
                int laenge = subSatz.getLaenge(field, theDimension > 0 ? indices : null);
                // Example: indices {2} and a current length of 5 give {2,5}, the first free
                // position. Null indices with length 3 give {3}.
                int[] neueIndizes = new int[theDimension + 1];
                if(theDimension > 0)
                    System.arraycopy(indices, 0, neueIndizes, 0, theDimension);
                neueIndizes[theDimension] = laenge;
                FeldDeskriptorImpl feldDeskriptorSatz = new GenericFieldDescriptor(
                        field.getFeldDeskriptor(),
                        neueIndizes,
                        (FeldDeskriptorImpl) field.getVorgaenger());

                // nur bei dynamischer Dimension (-1)
                if(theDimension < dimension.length)
                    if(dimension[theDimension] == -1)
                    {
                        // Only reached when the level right after the given indices is dynamic
                        // (-1). Fixed levels, or indices reaching past the dimension array, leave
                        // the record unchanged.
                        subSatz.getSubSatz(feldDeskriptorSatz);
                    }
            }
        }
        catch (Exception exc)
        {
            // This also wraps ClassCastExceptions from the descriptor casts above.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Unlike appendSubsatz, the descriptor uses the indices as given, which is the full position
     * of the element to clear.
     */
    public void deleteSubsatz(PlausiRuntimeContext context, int[] indices)
    {
        FeldDeskriptorImpl feldDescriptorSatz = new GenericFieldDescriptor(
                field.getFeldDeskriptor(),
                indices,
                (FeldDeskriptorImpl) field.getVorgaenger());

        try
        {
            SatzInterface subSatz = field.getSubSatz(context.getSatz());

            if(subSatz instanceof ExtendedSatzInterface)
            {
                ExtendedSatzInterface subExtSatz = (ExtendedSatzInterface)subSatz;

                subExtSatz.removeSatz(feldDescriptorSatz);
            }
            else
            {
                int theDimension = 0;

                FeldDeskriptorExt fd = (FeldDeskriptorExt) field.getFeldDeskriptor();
                int[] dimension = fd.getDimension();

                if(indices != null && indices.length > 0)
                {
                    // The checked level is the last given index, e.g. indices {2,4} test
                    // dimension[1]. Null or empty indices do nothing in this branch.
                    theDimension = indices.length;

                    theDimension--;
                    if(theDimension >= 0 && theDimension < dimension.length)
                        if(dimension[theDimension] == -1)
                        {
                            // nur bei dynamischer Dimension (-1) wird der Satz geleert
                            subSatz.setLeerWert(feldDescriptorSatz);
                        }
                }
            }
        }
        catch (Exception exc)
        {
            throw new RuntimeException(exc);
        }
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext iContext, int[] iIndizes)
    {
        // The length is taken from the record of the context, so the same array can report
        // different lengths in different contexts.
        int laenge = field.getLaenge(iContext.getSatz(), iIndizes);

        //
        // Test-Hook
        //

        if(iContext.getPlausiKontext() != null)
        {
            // This is a test hook that runs only when the plausi context is a TestPlausiKontext or
            // a subclass. It logs the length under the field's hierarchy string and does not
            // change the returned value.
            if(TestPlausiKontext.class.isAssignableFrom(iContext.getPlausiKontext().getClass()))
            {
                ((TestPlausiKontext)iContext.getPlausiKontext()).
                       fuegeDatastructureFrequenzHinzu(field.hierarchyAsString(), new Long(laenge));
            }
        }

        return laenge;
    }

    protected Object getElementImpl(PlausiRuntimeContext iContext, int[] iIndizes)
    {
        // Returns a descriptor bound to the full index path rather than a value read from the
        // record.
        TopicField instance = field.getInstance(iIndizes);

        return instance;
    }
}
