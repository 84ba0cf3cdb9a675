/*
 * Tree node for the complexity views, holding its parent, an optional meta element, display name,
 * icon, PL specification text and a list of children. Constructing a node with a parent appends it
 * to that parent's children, so a tree is built top-down by constructing nodes alone.
 * ComplexityEditor follows the parent links upward to find the nearest node with a specification,
 * and getPath rebuilds the root-to-node chain from the same links.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ComplexityNode {

    /**
     * Locale-dependent format with exactly three fraction digits: 2.5 becomes 2.500, or 2,500 in a
     * German locale.
     */
    private static NumberFormat    DEFAULT_DOUBLE_FORMAT;
    static {
        DEFAULT_DOUBLE_FORMAT = NumberFormat.getNumberInstance();
        DEFAULT_DOUBLE_FORMAT.setMaximumFractionDigits(3);
        DEFAULT_DOUBLE_FORMAT.setMinimumFractionDigits(3);
    }

    /**
     * Fixed at construction; null marks a root.
     */
    private ComplexityNode         parent;

    private MetaElement            element;

    private String                 name;

    private Icon                   icon;

    /**
     * Null for nodes without their own specification, in which case ComplexityEditor searches the
     * parents instead.
     */
    private String                 plSpezification;

    private List                   children;

    private boolean                frequencyEnabled;

    /**
     * False after construction; only setRootTB changes it.
     */
    private boolean                rootTB;

    public ComplexityNode(ComplexityNode parent, MetaElement element, String name, Icon icon,
            String plSpezification, boolean frequencyEnabled) {
        this.parent = parent;
        this.element = element;
        this.name = name;
        this.icon = icon;
        this.plSpezification = plSpezification;
        this.frequencyEnabled = frequencyEnabled;
        this.rootTB = false;
        // Registration happens before this node's own child list exists, which works because only
        // the parent's list is touched.
        if (this.parent != null) {
            this.parent.addChild(this);
        }
        children = new ArrayList();
    }

    public ComplexityNode getParent() {
        return parent;
    }

    public Icon getIcon() {
        return icon;
    }

    public List getChildren() {
        return children;
    }

    /**
     * Replaces the list outright; the given nodes' parent links are not changed, and later
     * addChild calls write into this list.
     */
    public void setChildren(List children) {
        this.children = children;
    }

    public int getChildCount() {
        int childCount = 0;
        childCount = children.size();
        return childCount;
    }

    public ComplexityNode getChild(int index) {
        return (ComplexityNode) children.get(index);
    }

    public void addChild(ComplexityNode child) {
        children.add(child);
    }

    public void removeChild(ComplexityNode child) {
        children.remove(child);
    }

    public boolean hasChild(ComplexityNode child) {
        return children.contains(child);
    }

    public MetaElement getElement() {
        return element;
    }

    public String getPLSpezification() {
        return plSpezification;
    }

    public boolean isFrequencyEnabled() {
        return frequencyEnabled;
    }

    public boolean isLeaf() {
        if (this.getChildCount() == 0)
            return true;
        return false;
    }

    /**
     * The name is the text the default Swing tree renderer shows for this node.
     */
    public String toString() {
        return name;
    }

    /**
     * Returns the path from the root node down to this node.
     * 
     * @return the path of this node to the root
     */
    public ComplexityNode[] getPath() {
        return getPathToRoot(this, 0);
    }

    /**
     * Builds the path by collecting the parent nodes until a node that does not have a parent
     * (i.e. parent == null) is detected.
     * 
     * @param depth
     *            The number of nodes already collected below aNode.
     * @return an array of nodes representing the path to the root
     */
    protected ComplexityNode[] getPathToRoot(ComplexityNode aNode, int depth) {
        ComplexityNode[] retNodes;
        // Reaching null with depth 0 means the start node itself was null, which gives null;
        // otherwise the array is sized to the number of nodes collected.
        if (aNode == null) {
            if (depth == 0)
                return null;
            else
                retNodes = new ComplexityNode[depth];
        } else {
            depth++;
            retNodes = getPathToRoot(aNode.getParent(), depth);
            // Each node fills its slot on the way back: for root R, child A and grandchild B the
            // array has length 3, and B goes to 3-1=2, A to 3-2=1, R to 3-3=0, giving [R, A, B].
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    public String getName() {
        return name;
    }

    public void setRootTB(boolean rootTB) {
        this.rootTB = rootTB;
    }

    public boolean isRootTB() {
        return rootTB;
    }
}
