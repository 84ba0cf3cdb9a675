/*
 * Base for generated mapping programs: map creates a fresh interpreter context on each call,
 * configures it and installs a SplittetSatzImpl over both records, so the subclass's prg_map reads
 * from input and writes to output.
 */
package de.welmetia.pleditor.generator.runtime.mapping;

import de.welmetia.pleditor.generator.interpreter.InterpreterContext;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public abstract class MappingBase
    implements MappingInterface
{

    public void map(SatzInterface input, SatzInterface output)
    {
        PlausiRuntimeContext context = new InterpreterContext();
        context.setCheckArrayIndices(false);
        context.setReadConstArrayLength(true);
        context.setAccessValueAsString(true);
        context.setSatz(new SplittetSatzImpl(input, output));

        prg_map(context);

    }


    /**
     * Implemented by each generated mapping; it receives the context already configured and with
     * its record set, and nothing is returned.
     */
    protected abstract void prg_map(PlausiRuntimeContext context);

}
