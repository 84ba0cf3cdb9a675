/*
 * Builds the tree in which the comparison results of two MetaCustomPlausibilisierung objects are
 * shown, with each node identified by a context string whose segments are joined by
 * DiffStructureBuilder.CONTEXT_SEPARATOR. The constructor creates the root node. addNode hangs
 * every further DiffResultTreeNode below the node of its parent context and creates any missing
 * intermediate nodes on the way. Every node is also registered in a flat map from its full context
 * to the node, so getNode and the header accessors find nodes by rebuilding their context strings
 * from the root context.
 */
package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DiffResultTree {

    /**   
     *   <Context, DiffResultTreeNode>
     */
    private Map contextNodeMap = null;

    /**
     * Node whose context is the display name built in the constructor; every other context in the
     * tree is formed by appending segments to it.
     */
    private DiffResultTreeNode rootNode = null;
    
    DiffResultTree(MetaCustomPlausibilisierung plausi1, MetaCustomPlausibilisierung plausi2) {
        super();
        
        // Both sides are required because the root context and the root node's compared elements
        // come from them.
        if(plausi1 == null || plausi2 == null) {
            throw new NullPointerException();
        }
        
        String plausiDisplayName = plausi2.getPLName();
        // The root context is plausi2's name, or "name1 => name2" when both names are set and
        // differ. For example, "pl1" and "pl2" give "pl1 => pl2", while a null name on plausi1
        // keeps plausi2's name.
        if(plausi1.getPLName() != null && plausi2.getPLName() != null && !plausi1.getPLName().equals(plausi2.getPLName())) {
            plausiDisplayName = plausi1.getPLName() + " => " + plausi2.getPLName();
        }
        
        this.rootNode = new DiffResultTreeNode(plausiDisplayName, plausi1, plausi2, this);
        this.contextNodeMap = new HashMap();
        // The root is the only entry put into the map here, so ancestor lookups in addNode end at
        // this context.
        this.contextNodeMap.put(plausiDisplayName, this.rootNode);
    }

    /**
     * Fügt dem Baum an der angegebenen Stelle einen neuen Knoten hinzu und
     * liefert diesen zurück. Alle in dem Kontext fehlenden Zwischenknoten
     * werden automatisch hinzugefügt.
     * 
     * @param context
     * @param elem1
     * @param elem2
     * @return
     */
    DiffResultTreeNode addNode(String context, MetaElement elem1, MetaElement elem2) {
        if(context == null) {
            throw new NullPointerException();
        }
        // An empty context would have no segment to attach, so it is rejected before any lookup.
        if(context.equals("")) {
            throw new IllegalArgumentException("Context darf nicht leer sein!");
        }

        DiffResultTreeNode node = null;
        // The direct parent context is found by cutting off the last segment. If that parent is
        // registered, the new node is attached to it directly.
        String parentContext = this.getParentContext(context);
        DiffResultTreeNode parent = (DiffResultTreeNode)this.contextNodeMap.get(parentContext);
        // Missing ancestors are created as nodes without compared elements. Example: with only
        // root "P" registered, context "P___PKT___A___PKT___B___PKT___C" gives farestContext "P"
        // and missingContexts [A, B, C]. The loop stops before the last segment and creates
        // "P___PKT___A" and "P___PKT___A___PKT___B", and C is then added below the latter.
        if(parent == null) {
            String farestContext = this.getFarestExistingContext(context);
            DiffResultTreeNode farest = (DiffResultTreeNode)this.contextNodeMap.get(farestContext);
            // Strips the nearest registered ancestor plus one separator, leaving only the missing
            // segments; the last of these is the new node itself.
            String missingContext = context.substring((farestContext + DiffStructureBuilder.CONTEXT_SEPARATOR).length());
            String[] missingContexts = missingContext.split(DiffStructureBuilder.CONTEXT_SEPARATOR);
            for(int i = 0; i < missingContexts.length - 1; i++) {
                farestContext += (DiffStructureBuilder.CONTEXT_SEPARATOR + missingContexts[i]);
                
                DiffResultTreeNode tmp = new DiffResultTreeNode(farestContext, null, null, this);
                farest.addChildNode(tmp);
                this.contextNodeMap.put(farestContext, tmp);
                farest = tmp;
            }
            parent = farest;
        }
        
        node = new DiffResultTreeNode(context, elem1, elem2, this);
        parent.addChildNode(node);
        // Registration uses the full context, so a second addNode with the same context replaces
        // the map entry while the earlier node stays in its parent's child list.
        this.contextNodeMap.put(context, node);
        
        return node;
    }
    
    DiffResultTreeNode getGlobalContextNode() {
        return this.getNode(this.getPlausiContext());
    }

    DiffResultTreeNode getGlobalThemenbereicheContextNode() {
        return this.getNode(this.getPlausiTBsContext());
    }

    DiffResultTreeNode getGlobalFunctionsContextNode() {
        return this.getNode(this.getPlausiFunctionsContext());
    }

    DiffResultTreeNode getGlobalClassificationsContextNode() {
        return this.getNode(this.getPlausiClassificationsContext());
    }

    DiffResultTreeNode getNode(String context) {
        return (DiffResultTreeNode)this.contextNodeMap.get(context);
    }

    /**
     * Returns all descendants in pre-order, each child followed by its own subtree. A context with
     * no registered node ends in a NullPointerException.
     */
    List getNodeChildren(String context) {
        final DiffResultTreeNode node = this.getNode(context);
        return node.getNodeChildren();
    }

    /**
     * Header contexts are derived from the root context; for example, root "P" gives
     * "P___PKT___Globale Elemente". The Themenbereiche, Funktionen and Ausprägungsgruppen contexts
     * hang one segment below it. Their nodes exist only after addNode has been called with exactly
     * these strings.
     */
    String getPlausiContext() {
        return this.getRootContext() + DiffStructureBuilder.CONTEXT_SEPARATOR + "Globale Elemente";
    }

    String getPlausiTBsContext() {
        return this.getPlausiContext() + DiffStructureBuilder.CONTEXT_SEPARATOR + "Themenbereiche";
    }
    
    String getPlausiFunctionsContext() {
        return this.getPlausiContext() + DiffStructureBuilder.CONTEXT_SEPARATOR + "Funktionen";
    }
    
    String getPlausiClassificationsContext() {
        return this.getPlausiContext() + DiffStructureBuilder.CONTEXT_SEPARATOR + "Ausprägungsgruppen";
    }
    
    String getPLStrukturContext() {
        return this.getRootContext() + DiffStructureBuilder.CONTEXT_SEPARATOR + "PL-Struktur";
    }

    String getRootContext() {
        return this.getRootNode().getContext();
    }

    DiffResultTreeNode getRootNode() {
        return this.rootNode;
    }

    DiffResultTreeNode getRootTBContextNode() {
        return this.getNode(this.getPLStrukturContext());
    }

    /**
     * Compares by identity against the root and the five fixed header nodes. A header context that
     * was never added yields null from getNode, which never equals a real node.
     */
    boolean isHeaderNode(DiffResultTreeNode node) {
        return (node == this.getRootNode() 
        || node == this.getRootTBContextNode() 
        || node == this.getGlobalContextNode() 
        || node == this.getGlobalThemenbereicheContextNode() 
        || node == this.getGlobalFunctionsContextNode() 
        || node == this.getGlobalClassificationsContextNode());
    }

    /**
     * Returns the longest prefix of the given context, counting the context itself, that is
     * registered in the map.
     */
    private String getFarestExistingContext(String context) {
        String parentContext = context;

        while ((this.contextNodeMap.containsKey(parentContext)) == false) {
            parentContext = this.getParentContext(parentContext);
        }

        return parentContext;
    }

    /**
     * Liefert den Kontext des Elternelements des angegebenen Kontexts. Wenn der
     * Kontext kein Elternelement besitzt, wird der Kontext unverändert
     * zurück geliefert.<br>
     * Beispiel:<br>
     * >	Kontext: Plausi___PKT___TB___PKT___TB.Feld(Name)___PKT___Klasse<br>
     * >	Elternkontext: Plausi___PKT___TB___PKT___TB.Feld(Name)
     * @param context
     * @return
     */
    private String getParentContext(String context) {
        String parentContext = context;

        // Only the last separator counts, so a context without any separator comes back unchanged.
        int lastSegmentIndex = parentContext.lastIndexOf(DiffStructureBuilder.CONTEXT_SEPARATOR);
        if (lastSegmentIndex != -1) {
            parentContext = parentContext.substring(0, lastSegmentIndex);
        }

        return parentContext;
    }

}
