package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaNoValue;

/**
 * CppSetValueStrategy unterstuetzt bei der Generierung von Code zur Zuweisung von
 * Werten an Symbole im Programm. Nicht veraenderbare Ziele werden als Fehler
 * gemeldet.
 */
class CppSetValueStrategy extends HelperVisitor {

    public CppSetValueStrategy(CppProgramCodeGenerator generator) {
        super(generator);
    }

    /**
     * Gibt nur den Anfang der Zuweisung "x->set(context, " aus; Wert und ");" folgen vom Aufrufer.
     */
    public void visitFieldAccess(MetaFieldAccess anAccess) {
        if (!scope().isDefined(anAccess.accessedField(), namespace())) {
            error(anAccess, anAccess.accessedField().toString() + " ist nicht in diesem Gueltigkeitsbereich definiert "
                    + "(Scope:" + namespace() + ")");
            return;
        }
        SymbolDescriptor sd = scope().symbolDescriptor(anAccess.accessedField(), namespace());
        if (sd.isArray()) {
            error(anAccess, "die Liste " + anAccess.accessedField().toString() + " kann nicht als Feld verwendet werden");
        }
        // Lokale Variablen liegen auf dem Stack und werden ueber ihre Adresse angesprochen
        if (sd.isLokaleVariable()) {
            out().print("(&");
        }
        out().print(StringHelper.getEscapedName(anAccess.accessedField().value()));
        if (sd.isLokaleVariable()) {
            out().print(")");
        }
        out().print("->set(context, ");
    }

    /**
     * Der Elementzugriff ist schon ausgegeben, hier folgt nur der Aufruf von set.
     */
    public void visitArrayAccess(MetaArrayAccess anAccess) {
        if (!scope().isDefined(anAccess.accessedArray(), namespace())) {
            error(anAccess, anAccess.accessedArray().toString() + " ist in diesem Gueltigkeitsbereich nicht definiert "
                    + "(Scope:" + namespace() + ")");
            return;
        }
        if (!scope().symbolDescriptor(anAccess.accessedArray(), namespace()).isArray()) {
            error(anAccess, anAccess.accessedArray().toString() + " ist keine Liste");
        }
        out().print("->set(context, ");
    }

    public void visitClassificationReference(MetaClassificationReference anAccess) {
        error(anAccess, "eine Auspraegung kann nicht veraendert werden");
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        error(anAccess, "ein Literal kann nicht veraendert werden");
    }

    public void visitDate(MetaDate aDate) {
        error(aDate, "ein Datum kann nicht veraendert werden");
    }

    public void visitNoValue(MetaNoValue noValue) {
        error(noValue, "ein Leer-Wert kann nicht veraendert werden");
    }
}
