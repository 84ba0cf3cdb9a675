/*
 * Base for visitors that emit generated code through a HelperVisitorAdapter: output, scope,
 * namespace, indentation and error and warning calls are each forwarded to the adapter given at
 * construction, so a helper writes into its host's stream and indentation state. With a null
 * adapter every call throws NullPointerException.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.PrintWriter;

public abstract class HelperVisitor extends AbstractElementVisitor {

    private HelperVisitorAdapter myAdapter = null;

    public HelperVisitor(HelperVisitorAdapter adapter) {
        myAdapter = adapter;
    }

    public PrintWriter out() {
        return myAdapter.hvOut();
    }

    public Scope scope() {
        return myAdapter.hvScope();
    }

    public String namespace() {
        return myAdapter.hvNamespace();
    }

    public void indentNewLine() {
        myAdapter.hvIndentNewLine();
    }

    public void increaseIndentLevel() {
        myAdapter.hvIncreaseIndentLevel();
    }

    public void decreaseIndentLevel() {
        myAdapter.hvDecreaseIndentLevel();
    }

    public void error(MetaElement element, String message) {
        myAdapter.hvError(element, message);
    }

    public void warning(MetaElement element, String message) {
        myAdapter.hvWarning(element, message);
    }

}
