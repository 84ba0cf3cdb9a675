/*
 * Callbacks a HelperVisitor forwards to: the host's output writer, current scope and namespace,
 * indentation control, and error and warning reporting for a meta element.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.PrintWriter;

public interface HelperVisitorAdapter {

    public Scope hvScope();

    public String hvNamespace();

    public void hvIndentNewLine();

    public void hvIncreaseIndentLevel();

    public void hvDecreaseIndentLevel();

    public void hvError(MetaElement element, String message);

    public void hvWarning(MetaElement element, String message);

    public PrintWriter hvOut();
}
