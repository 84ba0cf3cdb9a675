/*
 * Program factory whose four lookups for a check, field check, flow or function all return null,
 * whatever the name and field, and never throw NoSuchFieldException.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

public class DefaultProgramFactory implements ProgramFactory {
    @Override
    public ProgramDescriptor getCheck(String checkName, FeldDeskriptorImpl field) throws NoSuchFieldException {
        return null;
    }

    @Override
    public ProgramDescriptor getFieldCheck(String fieldCheckName, FeldDeskriptorImpl field) throws NoSuchFieldException {
        return null;
    }

    @Override
    public ProgramDescriptor getFlow(String flowName, FeldDeskriptorImpl field) throws NoSuchFieldException {
        return null;
    }

    @Override
    public ProgramDescriptor getFunction(String functionName, FeldDeskriptorImpl field) throws NoSuchFieldException {
        return null;
    }
}
