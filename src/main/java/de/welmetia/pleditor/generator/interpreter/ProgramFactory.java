package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

/**
 * Liefert die Programme (Funktionen, Feldplausis, Pruefungen und Ablaeufe), die der Interpreter
 * ueber ihren Namen aufruft. <code>null</code> bedeutet: nicht definiert.
 */
public interface ProgramFactory {
    public ProgramDescriptor getFunction(String functionName, FeldDeskriptorImpl field) throws NoSuchFieldException;

    public ProgramDescriptor getFlow(String flowName, FeldDeskriptorImpl field) throws NoSuchFieldException;

    public ProgramDescriptor getFieldCheck(String fieldCheckName, FeldDeskriptorImpl field) throws NoSuchFieldException;

    public ProgramDescriptor getCheck(String checkName, FeldDeskriptorImpl field) throws NoSuchFieldException;
}
