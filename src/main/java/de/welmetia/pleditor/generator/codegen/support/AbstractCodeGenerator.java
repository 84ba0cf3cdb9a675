/*
 * Base for code generators that visit meta elements, write text through a PrintWriter at a running
 * indentation level, and gather errors and warnings into a single CodegenException. Generators
 * report problems with error and warning while they emit code, then call checkForErrors to throw
 * the collected exception. The hv methods hand the same writer, indentation and reporting to
 * helper visitors through HelperVisitorAdapter.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.ErrorMessage;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.common.WarningMessage;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public abstract class AbstractCodeGenerator extends AbstractElementVisitor implements HelperVisitorAdapter {

    private static final String INDENT = "   ";

    private int indentLevel = 0;

    private CodegenException codegenExc = null;

    private MessageContextInterface errorContext = null;

    /**
     * Defaults to standard output; autoflush only acts on println, so text written with print
     * stays buffered until flush is called.
     */
    protected PrintWriter out = new PrintWriter(System.out, true);

    protected OutputStream ostream = null;

    /**
     * Clearing ostream means it is set only while output goes straight to a stream.
     */
    public void setOutput(Writer aWriter) {
        ostream = null;
        out = new PrintWriter(aWriter, true);
    }

    public void setOutputStream(OutputStream stream) {
        ostream = stream;
        // The stream writer encodes with the platform default charset.
        out = new PrintWriter(new OutputStreamWriter(stream), true);
    }

    public void print(String text) {
        this.out.print(text);
    }

    public void print(int number) {
        this.out.print(number);
    }

    public void flush() {
        out.flush();
    }

    public void setIndentLevel(int level) {
        this.indentLevel = level;
    }

    public void setErrorContext(MessageContextInterface context) {
        this.errorContext = context;
    }

    public void setErrorContext(String context) {
        this.errorContext = new DefaultMessageContext(context);
    }


    /**
     * At this level there is no scope, and the namespace is a fixed root name.
     */
    public Scope hvScope() {
        return null;
    }

    public String hvNamespace() {
        return "__root-namespace__";
    }

    public PrintWriter hvOut() {
        return out;
    }

    public void hvIndentNewLine() {
        indentNewLine();
    }

    public void hvIncreaseIndentLevel() {
        increaseIndentLevel();
    }

    public void hvDecreaseIndentLevel() {
        decreaseIndentLevel();
    }

    public void hvError(MetaElement element, String message) {
        error(element, message);
    }

    public void hvWarning(MetaElement element, String message) {
        warning(element, message);
    }


    /**
     * Each level adds three spaces, so level 2 gives six; a level of zero or below writes nothing.
     */
    protected void indent() {
        for (int i = 0; i < indentLevel; i++) {
            out.print(INDENT);
        }
    }

    protected void newLine() {
        out.print('\n');
    }

    /**
     * The newline comes first, so the indentation belongs to the line that follows.
     */
    protected void indentNewLine() {
        out.print('\n');
        indent();
    }

    protected void increaseIndentLevel() {
        indentLevel++;
    }

    protected void decreaseIndentLevel() {
        indentLevel--;
    }

    protected int indentLevel() {
        return indentLevel;
    }

    protected void checkForErrors() {
        checkForErrors(false);
    }

    /**
     * Throws when there are errors, or when there are warnings and ignoreWarnings is false; with
     * only warnings and ignoreWarnings true it returns. The exception is never reset, so every
     * later call throws it again.
     */
    protected void checkForErrors(boolean ignoreWarnings) {
        if (codegenExc != null && (codegenExc.hasErrors() || (codegenExc.hasWarnings() && !ignoreWarnings))) {
            throw codegenExc;
        }
    }

    protected void error(MetaElement anElement, String message) {
        error(message, anElement.startLine(), anElement.startColumn());
    }

    protected void error(String message, int startLine, int startColumn) {
        if (errorContext != null) {
            error(new ErrorMessage(errorContext, message, startLine, startColumn));
        } else {
            error(new ErrorMessage(message, startLine, startColumn));
        }
    }

    /**
     * The exception is created on the first report and then reused, so all messages of one
     * generator end up in it; errors are also printed to standard output.
     */
    protected void error(ErrorMessage errorMessage) {
        if (codegenExc == null) {
            codegenExc = new CodegenException("Es sind Fehler oder Warnungen vorhanden.");
        }
        if (errorMessage == null) {
            throw new IllegalArgumentException("Fehlermeldung darf nicht null sein.");
        }
        System.out.println(errorMessage);
        codegenExc.addError(errorMessage);
    }

    /**
     * Unlike errors, warnings are only collected and not printed.
     */
    protected void warning(MetaElement anElement, String message) {
        if (errorContext != null) {
            warning(new WarningMessage(errorContext, message, anElement.startLine(), anElement.startColumn()));
        } else {
            warning(new WarningMessage(message, anElement.startLine(), anElement.startColumn()));
        }
    }

    protected void warning(WarningMessage warningMessage) {
        if (codegenExc == null) {
            codegenExc = new CodegenException("Es sind Fehler oder Warnungen vorhanden.");
        }
        if (warningMessage == null) {
            throw new IllegalArgumentException("Warnhinweis darf nicht null sein.");
        }
        codegenExc.addWarning(warningMessage);
    }
}
