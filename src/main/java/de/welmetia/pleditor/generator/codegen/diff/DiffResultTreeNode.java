package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Repräsentiert einen Knoten in dem von DiffResultTree repräsentierten Baum.
 * Jeder Knoten legt einen Kontext fest, auf dem die enthaltenen DiffResults
 * definiert sind. Darüber hinaus besitzt er eine Liste von Kindknoten, mit
 * denen der Baum gebildet wird. Eltern/Kind-Beziehungen spiegeln dabei die
 * Kontexte der Elemente wieder, deren Vergleichsergebnisse in den Knoten 
 * gespeichert sind. Sie werden durch Kontexte der Knoten miteinander in
 * Verbindung gebracht. Ein Kind-Knoten steht immer auf einem tieferen Kontext-
 * level als sein Eltern-knoten.
 * </p>
 *
 */
public final class DiffResultTreeNode {

    /**
     * Liste dieses Knotens untergeordneten <code>{@link DiffResultTreeNode}</code>
     */
    private List childNodeList = null;
    
    /**
     * Key : Kontext des Ergebnisses (String)<br>
     * Value : <code>{@link DiffResultTreeNode}</code>
     */
    private Map childNodeMap = null;
    
    /**
     * Context des Knotens
     */
    private String context = null;
    
    /**
     * Liste der this Knoten zugeordneten <code>{@link DiffResult}</code>
     */
    private List diffResultList = null;

    /**
     * Back-reference used by isHeaderNode, which has to compare against the tree's header nodes.
     */
    private DiffResultTree diffResultTree = null;
    
    /**
     * Element, das mit <code>{@link #metaElement2}</code> verglichen wurde.
     */
    private MetaElement metaElement1 = null;
    
    /**
     * Element, mit dem <code>{@link #metaElement1}</code> verglichen wurde.
     */
    private MetaElement metaElement2 = null;
    
    /**
     * Elternknoten dieses Knotens
     */
    private DiffResultTreeNode parent = null;

    /**
     * Darzustellende Repräsentation dieses Knotens. Wird bei Verwendung
     * der <code>{@link #toString()}</code>-Methode erzeugt, bei nachfolgenden
     * Aufrufen dann direkt wieder zurückgegeben.
     */
    private String toString = null;
    
    /**
     * Only context and tree are required. Intermediate nodes created by DiffResultTree.addNode
     * have both elements null.
     */
    DiffResultTreeNode(String context, MetaElement elem1, MetaElement elem2, DiffResultTree diffTree) {
        super();

        if(context == null || diffTree == null) {
            throw new NullPointerException();
        }
        
        this.context = context;
        this.metaElement1 = elem1;
        this.metaElement2 = elem2;
        this.diffResultTree = diffTree;
        this.childNodeMap = new HashMap();
        this.childNodeList = new LinkedList();
        this.diffResultList = new LinkedList();
    }

    /**
     * Liefert eine Repräsentation des Knotens zurück, wie sie im Baum dargestellt
     * werden soll. Dies ist der Kontext des Knotens und in Klammern die Namen 
     * der Elemente, die miteinander verglichen wurden. Wenn nur ein Element
     * existiert, wird dieses dargestellt.<br>
     * <br>
     * Beispiel:<br>
     * <code>
     * > Kontext: Plausibilisierung "pl1" => Plausibilisierung "pl2"<br>
     * > Darstellung: Plausibilisierung "pl1" => Plausibilisierung "pl2"<br>
     * > (Maske => Maske)
     * </code>
     */
    public final String toString() {
        // Computed once and cached. Header status is judged against the tree as it stands at the
        // first call, and later changes are not reflected.
        if(this.toString == null) {
            StringBuffer buf = new StringBuffer();
            // Only the last context segment is shown, e.g. "B" for "R___PKT___A___PKT___B".
            buf.append(this.getSimpleContext(this.getContext()));
            
            if(isHeaderNode() == false) {
                buf.append(" (");
                
                // Element innerhalb des Kontexts darstellen (zuerst den alten Wert)
                if(this.getMetaElement1() != null && this.getMetaElement2() != null) {
                    // Elements of different classes show both short names as "old => new", while
                    // the same class shows one name. With both elements null the text ends in
                    // "()".
                    if(this.getMetaElement1().getClass() != this.getMetaElement2().getClass()) {
                        buf.append(DiffElement.getDiffElement(this.getMetaElement1()).getShortName());
                        buf.append(" => ");
                        buf.append(DiffElement.getDiffElement(this.getMetaElement2()).getShortName());
                    }
                    else {
                        buf.append(DiffElement.getDiffElement(this.getMetaElement1()).getShortName());
                    }
                }
                else {
                    if(this.getMetaElement1() != null) {
                        buf.append(DiffElement.getDiffElement(this.getMetaElement1()).getShortName());
                    }
                    else {
                        if(this.getMetaElement2() != null) {
                            buf.append(DiffElement.getDiffElement(this.getMetaElement2()).getShortName());
                        }
                    }
                }
                
                buf.append(")");
            }
            
            this.toString = buf.toString();
        }
        return this.toString;
    }

    /**
     * Fügt dem Knoten einen Kindknoten hinzu. Es wird eine neue Referenz zum
     * Elternknoten (this) erstellt.
     * 
     * @param diffTreeNode
     */
    void addChildNode(DiffResultTreeNode diffTreeNode) {
        if(diffTreeNode == null) {
            throw new NullPointerException();
        }
        
        // Children are keyed by their last segment only. Two children with the same last segment
        // both stay in the list, but the map returns the later one.
        String simpleContext = this.getSimpleContext(diffTreeNode.getContext());
        this.childNodeMap.put(simpleContext, diffTreeNode);
        this.childNodeList.add(diffTreeNode);
        // Adding a node to a second parent replaces its parent reference, while it remains in both
        // child lists.
        diffTreeNode.setParent(this);
    }
    
    /**
     * Fügt das <code>{@link DiffResult}</code> dem Knoten hinzu.
     * 
     * @param diffResult
     */
    void addDiffResult(DiffResult diffResult) {
        if(diffResult == null) {
            throw new NullPointerException();
        }
        
        this.diffResultList.add(diffResult);
    }
    
    /**
     * Both full and simple contexts work here, because only the last segment is compared.
     */
    DiffResultTreeNode getChildNode(String context) {
        final String simpleContext = this.getSimpleContext(context);
        return (DiffResultTreeNode)this.childNodeMap.get(simpleContext);
    }

    List getChildNodes() {
        // Returns a copy, so callers cannot change the child list.
        return new LinkedList(this.childNodeList);
    }
    
    /**
     * Liefert diesen Knoten sein Attribut context. 
     * @return
     */
    String getContext() {
        return this.context;
    }

    /**
     * Liefert die <code>{@link DiffResult}</code>-Objekte, die dem Knoten 
     * zugeordnet sind.
     * @return
     */
    List getDiffResults() {
        // Returns a copy, so callers cannot change the result list.
        return new LinkedList(this.diffResultList);
    }
    
    /**
     * Liefert diesen Knoten sein Attribut diffResultTree.
     * @return
     */
    DiffResultTree getDiffResultTree() {
        return this.diffResultTree;
    }
    
    /**
     * Liefert diesen Knoten sein Attribut metaElement1. 
     * @return
     */
    MetaElement getMetaElement1() {
        return this.metaElement1;
    }
    
    /**
     * Liefert diesen Knoten sein Attribut metaElement2. 
     * @return
     */
    MetaElement getMetaElement2() {
        return this.metaElement2;
    }
    
    /**
     * Returns all descendants, excluding this node, in depth-first pre-order. For example,
     * children A (with child A1) and B give [A, A1, B].
     */
    List getNodeChildren() {
        List nodeChildren = new LinkedList();

        Iterator it = this.childNodeList.iterator();
        while (it.hasNext()) {
            final DiffResultTreeNode childNode = (DiffResultTreeNode)it.next();
            nodeChildren.add(childNode);
            nodeChildren.addAll(childNode.getNodeChildren());
        }
        
        return nodeChildren;
    }
    
    /**
     * Liefert diesen Knoten sein Attribut parent.
     * @return
     */
    DiffResultTreeNode getParent() {
        return this.parent;
    }

    boolean isHeaderNode() {
        return this.diffResultTree.isHeaderNode(this);
    }
    
    /**
     * Liefert einen verkürzten Kontext (letzter Teil) für den übergebenen
     * String. Wenn keiner der Separierungs-Strings gefunden wurde wird der 
     * Kontext ungekürzt zurückgegeben.
     * @param context
     * @return
     */
    private String getSimpleContext(String context) {
        String simpleContext = context;
        
        // Without a separator the context is returned unchanged. Otherwise the text after the last
        // separator is returned.
        int lastIndex = context.lastIndexOf(DiffStructureBuilder.CONTEXT_SEPARATOR);
        if(lastIndex >= 0) {
            simpleContext = context.substring(lastIndex + DiffStructureBuilder.CONTEXT_SEPARATOR.length(), context.length());
        }
        
        return simpleContext;
    }

    /**
     * Setzt den übergebenen Knoten als Vater für diesen Knoten. 
     * @param parent Muss ungleich <code>null</code> sein!
     */
    private void setParent(DiffResultTreeNode parent) {
        if(parent == null) {
            throw new NullPointerException();
        }
        this.parent = parent;
    }

    
}
