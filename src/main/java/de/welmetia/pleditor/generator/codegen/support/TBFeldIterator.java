/*
 * Visits a meta element tree and calls a CodeBlock for each Themenbereich field whose class is not
 * itself a Themenbereich. A Plausibilisierung is entered through its root Themenbereich, whose
 * fields are visited in iterator order. A field whose class is a Themenbereich is descended into
 * recursively, and its name stays on a path stack while its fields are visited. eachTBFeld must
 * start the walk, because it sets the callback that visitTBFeld requires.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

public class TBFeldIterator extends AbstractElementVisitor {

    private MetaElement metaElement;

    private CodeBlock myCode;

    /**
     * Names of the reference fields currently being descended through, outermost first. Each name
     * is pushed before a nested visit and popped after it, so the stack is empty again once the
     * walk ends.
     */
    private Stack hierachy = new Stack();

    /**
     * Erzeugt einen neuen <code>TBFeldIterator</code> für das übergebene MetaElement.
     * 
     * @param aRootElement
     *            das Element, dessen TB-Felder durchlaufen werden
     */
    public TBFeldIterator(MetaElement aRootElement) {
        this.metaElement = aRootElement;
    }

    public void eachTBFeld(CodeBlock theCode) {
        assert metaElement != null;
        assert theCode != null;
        this.myCode = theCode;
        metaElement.accept(this);
    }

    public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
        assert plausi != null;
        assert plausi instanceof MetaCustomPlausibilisierung;
        assert ((MetaCustomPlausibilisierung) plausi).rootThemenbereich() != null;
        MetaCustomPlausibilisierung customPlausi = (MetaCustomPlausibilisierung) plausi;
        customPlausi.rootThemenbereich().accept(this);
    }

    public void visitThemenbereich(MetaThemenbereich tb) {
        assert tb != null;
        Iterator it = tb.getFelder();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    public void visitTBFeld(MetaTBFeld feld) {
        assert feld != null;
        assert feld instanceof MetaCustomTBFeld;
        assert myCode != null;

        // This is a leaf field, so the callback gets the current path; fields of the top-level
        // Themenbereich get an empty path.
        if (!(feld.getKlasse() instanceof MetaThemenbereich)) {
            myCode.doForTBFeld((MetaCustomTBFeld) feld, createTbHierachy());
        } else {
            MetaThemenbereich refTb = (MetaThemenbereich) feld.getKlasse();
            hierachy.push(feld.getName());
            refTb.accept(this);
            hierachy.pop();
        }
    }

    /**
     * Joins the stack entries from bottom to top with dots. For example, the stack [a, b] gives
     * "a.b" and an empty stack gives "".
     */
    private String createTbHierachy() {
        StringBuffer result = new StringBuffer();

        Iterator it = hierachy.iterator();
        while (it.hasNext()) {
            result.append((String) it.next());
            if (it.hasNext()) 
                result.append(".");
        }
        return result.toString();
    }

    public static interface CodeBlock {
        /**
         * Ausführen des Codeblock für das jeweilige MetaTBFeld.
         * 
         * @param field das TBFeld
         * @param hierarchy der Hierarchie-Eintrag für das TBFeld
         */
        void doForTBFeld(MetaCustomTBFeld field, String hierarchy);
    }
}
