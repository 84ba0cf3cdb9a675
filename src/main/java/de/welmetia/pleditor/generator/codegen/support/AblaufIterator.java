/*
 * Walks a MetaElement tree and passes each MetaPLAblauf it reaches to a caller's CodeBlock,
 * together with the dotted path of field names leading to it. eachAblauf stores the block and then
 * starts the visit, so it must run before any Ablauf is reached. A Plausibilisierung forwards to
 * its root Themenbereich, which visits its Abläufe first and then its fields. A field typed by
 * another Themenbereich descends into it with its name pushed on the shared stack, so nested
 * Abläufe get a longer path.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;
import java.util.Stack;

public class AblaufIterator extends AbstractElementVisitor {
    private MetaElement metaElement;

    private CodeBlock myCode;

    /**
     * Field names from the root down to the Themenbereich being visited; empty while at the root
     * level.
     */
    private Stack hierachy = new Stack();

    public AblaufIterator(MetaElement metaElement) {
        this.metaElement = metaElement;
    }

    public void eachAblauf(CodeBlock code) {
        assert metaElement != null;
        assert code != null;
        myCode = code;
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
        Iterator it = tb.getAblaeufe();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
        it = tb.getFelder();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
        }
    }

    public void visitTBFeld(MetaTBFeld feld) {
        assert feld != null;
        if (feld.getKlasse() instanceof MetaThemenbereich) {
            MetaThemenbereich refTb = (MetaThemenbereich) feld.getKlasse();
            // Pushing before and popping after the nested visit keeps the path right for later
            // sibling fields.
            hierachy.push(feld.getName());
            refTb.accept(this);
            hierachy.pop();
        }
    }

    public void visitPLAblauf(MetaPLAblauf ablauf) {
        assert ablauf != null;
        assert ablauf instanceof MetaCustomAblauf;
        assert myCode != null;
        myCode.doForAblauf((MetaCustomAblauf) ablauf, createTbHierachy());
    }

    /**
     * Joins the stack from bottom to top with dots, so fields a then b give "a.b"; an Ablauf of
     * the root Themenbereich gets a path with no names.
     */
    private String createTbHierachy() {
        StringBuffer result = new StringBuffer();
        Iterator it = hierachy.iterator();
        while (it.hasNext()) {
            result.append((String) it.next());
            if (it.hasNext()) {
                result.append(".");
            }
        }
        return result.toString();
    }

    public interface CodeBlock {
        public void doForAblauf(MetaCustomAblauf ablauf, String tbHierachy);
    }
}
