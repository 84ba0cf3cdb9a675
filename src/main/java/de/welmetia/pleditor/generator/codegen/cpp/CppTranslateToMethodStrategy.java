package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

/**
 * Erzeugt C++-Code fuer einen MetaFieldAccess, in der Form die bei Methodenaufrufen benutzt wird.
 */
class CppTranslateToMethodStrategy extends HelperVisitor {
    /**
     * Descriptor of the identifier most recently resolved by visitIdentifier. It is null until
     * then and stays unchanged when an identifier is not defined in scope.
     */
    private SymbolDescriptor lastFunctionDescriptor = null;
    /**
     * When non-empty, this name is printed verbatim instead of the generated one. This class never
     * resets it, so it applies to every later identifier until it is set again.
     */
    private String forcedMethodName = null;


    /**
     * Der Konstruktor.
     * 
     * @param generator
     *            der aufrufende Code-Generator.
     */
    public CppTranslateToMethodStrategy(CppProgramCodeGenerator generator) {
        super(generator);
    }


    /**
     * Wird von aufrufender Instanz benutzt, um einen bestimmten Methodennamen zu erzwingen.
     * 
     * @param anMethodName
     *            der auszugebende Methodenname; bei <code>null</code> oder leer wird der Name aus dem Bezeichner erzeugt.
     */
    public void setForcedMethodName(String anMethodName) {
        this.forcedMethodName = anMethodName;
    }

    public void visitFieldAccess(MetaFieldAccess anAccess) {
        // The method name comes from the accessed field, so only an identifier in that position
        // can yield a name.
        anAccess.accessedField().accept(this);
    }


    public void visitArrayAccess(MetaArrayAccess anAccess) {
        error(anAccess, "Listen koennen keine Funktionen identifizieren"); //$NON-NLS-1$
    }


    public void visitIdentifier(MetaIdentifier id) {
        // The lookup runs before printing, so lastFunctionDescriptor refers to this identifier
        // when the caller reads it afterwards.
        checkIfDefinedAndFunction(id);

        // Check for user-forced method name, e.g. in case of object methods like read() etc.:
        if (null != forcedMethodName && forcedMethodName.length() > 0) {
            out().print(forcedMethodName);
        }
        else {
            // Generated names get the prg_ prefix plus the escaped identifier; a forced name gets
            // neither.
            out().print("prg_"); //$NON-NLS-1$
            out().print(StringHelper.getEscapedName(id.value()));
        }
    }


    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        error(anAccess, "Literale koennen keine Funktionen identifizieren"); //$NON-NLS-1$
    }

    public void visitStructureAcccess(MetaStructureAccess anAccess) {
        // Zugriffe auf Strukturen sind hier nicht zugelassen. Als Methoden-Namen kann eine solche Variable nicht aufgeloest werden:
        throw new CodegenException("Fataler Fehler: Zugriffe auf Strukturen werden an dieser Stelle nicht unterstuetzt!"); //$NON-NLS-1$
    }


    public SymbolDescriptor lastFunctionDescriptor() {
        return lastFunctionDescriptor;
    }


    private void checkIfDefinedAndFunction(MetaIdentifier id) {
        if (!scope().isDefined(id, namespace())) {
            StringBuffer buf = new StringBuffer();
            buf.append(id.value()).append(" ist nicht in diesem Gueltigkeitsbereich definiert "); //$NON-NLS-1$
            buf.append("(Scope:").append(namespace()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
            error(id, buf.toString());
        }
        else {
            lastFunctionDescriptor = scope().symbolDescriptor(id, namespace());
            // Prüfungen, Abläufe and Eigenschaften count as callable here as well. The descriptor
            // is stored even when this check fails.
            if (!lastFunctionDescriptor.isFunction() && !lastFunctionDescriptor.isPruefung() && !lastFunctionDescriptor.isAblauf() && !lastFunctionDescriptor.isEigenschaft()) {
                StringBuffer buf = new StringBuffer();
                buf.append(id.value()).append(" ist keine Funktion"); //$NON-NLS-1$
                error(id, buf.toString());
            }
        }
    }
}
