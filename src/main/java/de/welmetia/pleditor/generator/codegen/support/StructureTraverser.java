package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;

import java.util.Stack;

/**
 * Ein <i>MetaElementVisitor</i> für die Abarbeitung von strukturierten Daten (eines <i>MetaStructureAccess</i>).
 * 
 * <p>
 * Wird ein <i>MetaStructureAccess</i> mit dieser Klasse "besucht", so kann man je Element ein bestimmtes
 * <i>CodeBlock</i> ausführen lassen.
 * </p>
 * 
 * @see de.welmetia.pleditor.generator.meta.MetaStructureAccess
 * 
 */
public class StructureTraverser extends AbstractElementVisitor {

    /**
     * Erzeugt den Strukturtraverser für den übergebenen Strukturzugriff.
     * 
     * @param structureAccess
     *            der Strukturzugriff
     */
    public StructureTraverser(MetaStructureAccess structureAccess) {
        this.structureAccess = structureAccess;
        traverseStack = new Stack();
    }

    /**
     * Hauptmethode.
     * <p>
     * Bei der Abarbeitung wird jedes gefundene Strukturelement (Field, Array) auf einen Stack gelegt. Die Elemente
     * werden dann vom Stack wieder abgearbeitet.
     * </p>
     * 
     * @param code
     *            das {@link CodeBlock}, das für jedes Strukturelement ausgeführt werden soll; für das zuletzt vom Stack
     *            genommene Element wird {@link CodeBlock#doForLastStructureElement(MetaValueAccess)} aufgerufen
     */
    public void eachElement(CodeBlock code) {
        // Visiting pushes field and array accesses. Popping reverses that order, so the element
        // pushed first is handled last.
        structureAccess.accept(this);
        // Leaves exactly one element for doForLastStructureElement. If nothing was pushed, the
        // final pop throws EmptyStackException.
        while (traverseStack.size() > 1) {
            code.doForStructureElement((MetaValueAccess) traverseStack.pop());
        }
        // The stack is empty afterwards, so a second call rebuilds it from scratch.
        code.doForLastStructureElement((MetaValueAccess) traverseStack.pop());
    }

    public void visitFieldAccess(MetaFieldAccess anAccess) {
        traverseStack.push(anAccess);
    }

    public void visitArrayAccess(MetaArrayAccess anAccess) {
        traverseStack.push(anAccess);
    }

    public void visitStructureAccess(MetaStructureAccess anAccess) {
        // The selected element is pushed before the elements of the nested access, so it is popped
        // last.
        anAccess.selectedElement().accept(this);
        anAccess.structureAccess().accept(this);
    }

    /**
     * Callbacks for eachElement. Each element reaches exactly one of the two methods.
     */
    public static interface CodeBlock {
        /**
         * Code, der für ein Strukturelement ausgeführt wird.
         * 
         * @param structureElement
         *            das Strukturelement
         */
        void doForStructureElement(MetaValueAccess structureElement);

        /**
         * Code, der für das letzte Strukturelement ausgeführt wird.
         * 
         * @param lastStructureElement
         *            das letzte Strukturelement
         */
        void doForLastStructureElement(MetaValueAccess lastStructureElement);
    };

    private MetaStructureAccess structureAccess;

    private Stack traverseStack;
}
