/*
 * Presents an input and an output record as one SatzInterface: every getter reads from the input
 * and every setter writes to the output. For each field, the record actually used is found by
 * following the descriptor's predecessor chain from the top record down through nested
 * sub-records, so a nested field is reached without the caller opening it first. getSubSatz
 * returns a new wrapper on the same two top records, so this resolution stays per field.
 */
package de.welmetia.pleditor.generator.runtime.mapping;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.Stack;

public class SplittetSatzImpl
    implements SatzInterface
{

    /**
     * Top-level records; they are never replaced after construction, and each lookup starts again
     * from them.
     */
    private SatzInterface input;
    private SatzInterface output;

    public SplittetSatzImpl(SatzInterface input, SatzInterface output)
    {
        this.input = input;
        this.output = output;
    }

    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException,
               WertNichtTypgerechtException
    {
        // All reads, including hatWert and getLaenge, resolve against the input side only.
        return getInputSatzInterface(feldDeskriptor).getBool(feldDeskriptor);
    }

    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException,
               WertNichtTypgerechtException
    {
        return getInputSatzInterface(feldDeskriptor).getDouble(feldDeskriptor);
    }

    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        return getInputSatzInterface(feldDeskriptor).getLaenge(feldDeskriptor, indizes);
    }

    public long getLong(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException,
               WertNichtTypgerechtException
    {
        return getInputSatzInterface(feldDeskriptor).getLong(feldDeskriptor);
    }

    public String getString(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException,
               WertNichtTypgerechtException
    {
        return getInputSatzInterface(feldDeskriptor).getString(feldDeskriptor);
    }

    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        // The descriptor is ignored; nesting is resolved later per field by getInputSatzInterface
        // and getOutputSatzInterface, so the new wrapper stays at the top records.
        return new SplittetSatzImpl(input, output);
    }

    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        return getInputSatzInterface(feldDeskriptor).hatWert(feldDeskriptor);
    }

    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        // All writes, including setLeerWert, go to the output side only.
        getOutputSatzInterface(feldDeskriptor).setBool(feldDeskriptor, neuerWert);
    }

    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        getOutputSatzInterface(feldDeskriptor).setDouble(feldDeskriptor, neuerWert);
    }

    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        getOutputSatzInterface(feldDeskriptor).setLeerWert(feldDeskriptor);
    }

    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        getOutputSatzInterface(feldDeskriptor).setLong(feldDeskriptor, neuerWert);
    }

    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
        throws NoSuchFieldException,
               ArrayIndexOutOfBoundsException
    {
        getOutputSatzInterface(feldDeskriptor).setString(feldDeskriptor, neuerWert);
    }

    private SatzInterface getInputSatzInterface(FeldDeskriptorInterface feldDeskriptor)
    {
        SatzInterface result = input;
        try
        {
            result = getSubSatz(feldDeskriptor, input);
        }
        catch (Exception e)
        {
            // If walking the chain fails, the stack trace is printed and the top input record is
            // used instead, so the access is still attempted at the top level rather than aborted.
            e.printStackTrace();
            result = input;
        }
        return result;
    }

    private SatzInterface getOutputSatzInterface(FeldDeskriptorInterface feldDeskriptor)
    {
        SatzInterface result = output;
        try
        {
            result = getSubSatz(feldDeskriptor, output);
        }
        catch (Exception e)
        {
            // Same fallback as the input side: a failure means the write goes into the top output
            // record.
            e.printStackTrace();
            result = output;
        }
        return result;
    }

    /**
     * Collects the predecessors on a stack, outermost pushed last, then pops them so sub-records
     * are opened from the outside in. Example: field C with predecessor B, whose predecessor is A,
     * pushes B then A and returns satz.getSubSatz(A).getSubSatz(B); a field with no predecessor
     * gets satzInterface itself. The field's own descriptor is never opened.
     */
    protected SatzInterface getSubSatz(FeldDeskriptorInterface feldDeskriptor, SatzInterface satzInterface)
        throws Exception
    {
        Stack hierachy = new Stack();
        FeldDeskriptorInterface current = feldDeskriptor.getVorgaenger();
        while (current != null)
        {
            hierachy.push(current);
            current = current.getVorgaenger();
        }
        SatzInterface subSatz = satzInterface;
        while (!hierachy.empty())
        {
            current = (FeldDeskriptorInterface) hierachy.pop();
            subSatz = subSatz.getSubSatz(current);
        }
        return subSatz;
        
    }

}
