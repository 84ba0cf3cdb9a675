/*
 * Walks a MetaPLAblauf and collects the distinct error identifiers it can raise, each a namespace
 * path, a '#' and a check key. The visit methods keep a NamespaceHelper in step with the structure
 * accesses, hierarchical loops and context operators they pass, so keys from field checks carry
 * the path where the check occurs. Calls to other Ablauf elements are followed into their
 * specifications. A set filters duplicates while a vector keeps first-seen order, and the inner
 * splitter breaks symbol references into structure path and final identifier.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

import java.util.HashSet;
import java.util.Stack;
import java.util.Vector;

public class PruefschluesselErmittler extends Traverser {
    /**
     * Every identifier already recorded, so each is appended to pruefschluessel only once; the
     * vector keeps first-seen order for the result.
     */
    private HashSet bekannteSchluessel = null;
    private Vector pruefschluessel = null;
    /**
     * Current namespace path; each method pairs its enters with leaves so the path is restored
     * after every subtree.
     */
    private NamespaceHelper nsHelper = null;
    /**
     * Shared splitter; each split overwrites its results, so callers read them before visiting
     * further elements.
     */
    private SymbolReferenceSplitter splitter = new SymbolReferenceSplitter();
    
    public PruefschluesselErmittler() {
    }
    
    /**
     * Resets all state before visiting, so one instance can serve several calls in sequence;
     * overlapping calls would mix their results in the shared fields.
     */
    public String[] ermittlePruefschluessel(MetaPLAblauf ablauf) {
        bekannteSchluessel = new HashSet();
        pruefschluessel = new Vector();
        nsHelper = new NamespaceHelper();
        ablauf.accept(this);
        return (String[]) pruefschluessel.toArray(new String[0]);
    }
    
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
        // For a loop value with structure path a and identifier b, the body runs under "a.b" (the
        // pretty form of a, a dot, then b); for a plain identifier b, under "b" alone.
        splitter.splitSymbolReference(aStatement.value());
        String subNamespace;
        if (splitter.structureEntered())
            subNamespace = new StringBuffer(String.valueOf(splitter.namespace())).append(".").append(splitter.id().value()).toString();
        else
            subNamespace = splitter.id().value();
        nsHelper.enterSubNamespace(subNamespace);
        aStatement.loopBody().accept(this);
        nsHelper.leaveSubNamespace();
    }
    
    public void visitContextOperator(MetaContextOperator anOperator) {
        // Operands of a context operator get a fresh namespace, so checks inside them do not
        // inherit the surrounding path.
        nsHelper.startNewNamespace();
        super.visitContextOperator(anOperator);
        nsHelper.leaveThisNamespace();
    }
    
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        // The accessed field or array name is a sub-namespace while the children are visited, so
        // field checks reached through it are keyed under that name.
        if (aStructureAccess.structureAccess() instanceof MetaFieldAccess) {
            MetaFieldAccess mfa = (MetaFieldAccess) aStructureAccess.structureAccess();
            nsHelper.enterSubNamespace(mfa.accessedField().value());
        } else if (aStructureAccess.structureAccess() instanceof MetaArrayAccess) {
            MetaArrayAccess mfa = (MetaArrayAccess) aStructureAccess.structureAccess();
            nsHelper.enterSubNamespace(mfa.accessedArray().value());
        }
        super.visitStructureAccess(aStructureAccess);
        // Same test as on entry, so a leave happens exactly when an enter did.
        if (aStructureAccess.structureAccess() instanceof MetaFieldAccess || aStructureAccess.structureAccess() instanceof MetaArrayAccess) {
            nsHelper.leaveSubNamespace();
        }
    }
    
    
    
    public void visitAblaufStatement(MetaAblaufStatement statement) {
        MetaCustomAblauf ablauf = (MetaCustomAblauf) statement.referredElement();
        assert ablauf != null : "Aufgerufener Ablauf nicht eingetragen";
        
        splitter.splitSymbolReference(statement.function());
        // Copied to a local because visiting the called Ablauf reuses the splitter and would
        // overwrite this result before the matching leave.
        boolean structureEntered = splitter.structureEntered();
        if (structureEntered)
            nsHelper.enterSubNamespace(splitter.namespace());
        // The called specification is visited in place, so its keys get the caller's path plus the
        // call's structure prefix.
        ablauf.getMetaSpezifikation().accept(this);
        if (structureEntered)
            nsHelper.leaveSubNamespace();
    }
    
    public void visitPruefeStatement(MetaPruefeStatement statement) {
        MetaCustomPruefung pruefung = (MetaCustomPruefung) statement.referredElement();
        assert pruefung != null : "Aufgerufene Pruefung nicht eingetragen";
        
        // Keys for checks with main reference fields ignore the current namespace and are built
        // from the first field's hierarchies.
        if (pruefung.sizeOfHauptBezugsfeld() > 0) {
            if (pruefung.sizeOfHauptBezugsfeld() > 0 && pruefung.getFromHauptBezugsfeld(0) instanceof MetaCustomTBFeld) {
                MetaCustomTBFeld feld = (MetaCustomTBFeld) pruefung.getFromHauptBezugsfeld(0);
                String [] feldHierarchien = feld.hierachiesAsString();
                StringBuffer ns = new StringBuffer("");
                // Names of the remaining main reference fields form a suffix: further fields A and
                // B give ".A.B".
                for (int j=1; j<pruefung.sizeOfHauptBezugsfeld(); j++) {
                    ns.append(".");
                    ns.append(pruefung.getFromHauptBezugsfeld(j).getName());
                }
                String postHierarchie = ns.toString();
                // One key per hierarchy: hierarchies X and Y with suffix ".A.B" and check key K
                // give "X.A.B#K" and "Y.A.B#K".
                for (int i=0; i<feldHierarchien.length; i++) {
                    String fehlerid = new StringBuffer(String.valueOf(feldHierarchien[i])).append(postHierarchie).append("#").append(pruefung.getPruefschluessel()).toString();
                    if (!bekannteSchluessel.contains(fehlerid)) {
                        pruefschluessel.add(fehlerid);
                        bekannteSchluessel.add(fehlerid);
                    }
                }
                return;
            }
        } else {
            // Without main reference fields the key has no path: "#" followed by the check key.
            String schluessel = new StringBuffer("#").append(pruefung.getPruefschluessel()).toString();
            if (!bekannteSchluessel.contains(schluessel)) {
                pruefschluessel.add(schluessel);
                bekannteSchluessel.add(schluessel);
            }
        }
    }
    
    public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld) statement.referredElement();
        assert feld != null : "Geprueftes Feld nicht eingetragen";
        assert feld.getKlasse() instanceof MetaMerkmal : "Feld ist kein Merkmal";
        
        // The reference's structure prefix is entered first, then the field's own name, so the key
        // path is current namespace, prefix and field name.
        splitter.splitSymbolReference(statement.field());
        boolean structureEntered = splitter.structureEntered();
        if (structureEntered)
            nsHelper.enterSubNamespace(splitter.namespace());
        MetaMerkmal merkmal = (MetaMerkmal) feld.getKlasse();
        nsHelper.enterSubNamespace(feld.getName());
        // In namespace P, reference s.f and Merkmal M this yields the pretty form of P, s and f
        // followed by "#M"; both leaves then run in reverse order.
        String fehlerid = new StringBuffer(String.valueOf(nsHelper.prettyNamespace())).append("#").append(merkmal.getName()).toString();
        nsHelper.leaveSubNamespace();
        if (structureEntered)
            nsHelper.leaveSubNamespace();
        if (!bekannteSchluessel.contains(fehlerid)) {
            pruefschluessel.add(fehlerid);
            bekannteSchluessel.add(fehlerid);
        }
    }
    
    /**
     * Splits a symbol reference into the structure path leading to it and its final identifier;
     * id() and namespace() describe only the last split.
     */
    private class SymbolReferenceSplitter extends AbstractElementVisitor {
        private NamespaceHelper nsHelper = null;
        private MetaIdentifier id = null;
        private Stack structureStack = null;
        
        public SymbolReferenceSplitter() {
        }
        
        public void splitSymbolReference(MetaElement symbol) {
            // Fresh state per split, so nothing from an earlier reference carries over.
            nsHelper  = new NamespaceHelper();
            id = null;
            structureStack = new Stack();
            symbol.accept(this);
        }
        
        public MetaIdentifier id() {
            return id;
        }
        
        /**
         * True when the reference passed through at least one structure, i.e. the collected path
         * is non-empty.
         */
        public boolean structureEntered() {
            if (nsHelper.prettyNamespace().length() > 0)
                return true;
            return false;
        }
        
        public String namespace() {
            return nsHelper.prettyNamespace();
        }
        
        public void visitIdentifier(MetaIdentifier id) {
            // The last identifier visited wins; the structure visit reads it right after each
            // accept.
            this.id = id;
        }
        
        public void visitStructureAccess(MetaStructureAccess access) {
            // Selected elements are stacked from the outer access inward, with the innermost
            // access on top; each popped element but the last becomes a namespace level, and the
            // last one sets id.
            if (!(access.structureAccess() instanceof MetaStructureAccess)) {
                structureStack.push(access.selectedElement());
                structureStack.push(access.structureAccess());
                while (structureStack.size() > 1) {
                    ((MetaElement) structureStack.pop()).accept(this);
                    assert id != null;
                    nsHelper.enterSubNamespace(id.value());
                }
                ((MetaElement) structureStack.pop()).accept(this);
                return;
            }
            structureStack.push(access.selectedElement());
            access.structureAccess().accept(this);
        }
        
        public void visitArrayAccess(MetaArrayAccess arrayAccess) {
            // Array and field accesses reduce to their accessed identifier, so each stacked
            // element yields one name.
            arrayAccess.accessedArray().accept(this);
        }
        
        public void visitFieldAccess(MetaFieldAccess fieldAccess) {
            fieldAccess.accessedField().accept(this);
        }
    }
}
