package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree-Node für die Komplexitäts-Baum-Komponente.
 * 
 * Dieser Tree-Node verwaltet einen Komplexitäts-Baum-Node, mit dem er direkt
 * gekoppelt ist. Ändert sich der Name des Komplexitäts-Node, so ändert sich
 * automatisch der Name des Tree-Node.
 */
public class ComplexityUITreeNode implements TreeNode {

  /**
   * Alle Kinder-Knoten des Komplexitäts-Baums.
   */
  private List childNodes = null;
  
  /**
   * Alle Kinder-TreeUI-Knoten dieses Knotens.
   */
  private List childUIAllNodes = null;

  /**
   * Der repräsentierte Komplexitäts-Baum-Node.
   */
  private ComplexityNode complexityNode = null;

  /**
   * Der Parent-Node im Tree.
   */
  private ComplexityUITreeNode parent = null;

  /**
   * Comparator für die Sortierung der dem Knoten zugeordneten Kinderknoten.
   */
  private Comparator comparator = null;

  /**
   * Builds the whole UI subtree at once because initChildren creates a child node per child,
   * recursively; a null complexityNode is rejected.
   */
  ComplexityUITreeNode(ComplexityUITreeNode parent, ComplexityNode complexityNode) {
    if (complexityNode == null)
      throw new NullPointerException();

    this.parent = parent;
    this.complexityNode = complexityNode;
    this.childNodes = this.complexityNode.getChildren();

    initChildren();
  }

  /**
   * Liefert die Kinder dieses Tree-Nodes.
   */
  public Enumeration children() {
    // The bound is re-read through getChildCount on every call, and each element is fetched by
    // index from childUIAllNodes.
    return new Enumeration() {
      private int count = 0;

      public boolean hasMoreElements() {
        if (count < getChildCount())
          return true;
        else
          return false;
      }

      public Object nextElement() {
        return getChildAt(count++);
      }
    };
  }

  /**
   * Prüft, ob dieser Tree-Node weitere Kinder aufnehmen darf.
   */
  public boolean getAllowsChildren() {
    return true;
  }

  /**
   * Liefert das Kind dieses Knotens an der Stelle childIndex.
   */
  public TreeNode getChildAt(int childIndex) {
    return (TreeNode) childUIAllNodes.get(childIndex);
  }

  /**
   * Liefert die Anzahl der Kinder dieses Tree-Nodes.
   */
  public int getChildCount() {
    return childUIAllNodes.size();
  }

  /**
   * Liefert den Index von node in der Liste der Kinder-Knoten. Ist node kein
   * Kinder-Knoten, so wird -1 zurückgeliefert.
   */
  public int getIndex(TreeNode node) {
    return childUIAllNodes.indexOf(node);
  }

  /**
   * Liefert den Vater dieses Tree-Nodes. Ist dieser Tree-Node der
   * Wurzelknoten, so wird null zurückgeliefert.
   */
  public TreeNode getParent() {
    return parent;
  }

  /**
   * Ist dieser Tree-Node ein Blattknoten? true genau dann, wenn er keine Kinder
   * hat. return true, wenn dieser Tree-Node ein Blattknoten ist.
   */
  public boolean isLeaf() {
    // Checks childNodes, the list taken from the complexity node, not the UI child list used by
    // getChildCount.
    if (childNodes.size() == 0)
      return true;
    else
      return false;
  }

  public String toString() {
    return complexityNode.toString();
  }

  /*
   * Package private Methoden ---------------
   */

  ComplexityNode getComplexityNode() {
    return complexityNode;
  }

  /**
   * Sortiert dieses Knoten sowie seine Nachfahren entsprechend den durch den
   * Comparator comparator definierten Sortierkriterien.
   * 
   * @param comparator
   *          der Comparator, entsprechend dem die Kinder-Knoten sortiert werden
   *          sollen, null ist nicht erlaubt
   */
  void sortChildren(Comparator comparator) {
    if (comparator == null)
      throw new NullPointerException();

    this.comparator = comparator;
    // Only the UI child list is reordered; childNodes keeps its order. The comparator receives
    // ComplexityUITreeNode instances.
    Collections.sort(childUIAllNodes, comparator);
    
    // Recursing into every child sorts the whole subtree with the same comparator.
    Enumeration enumeration = children();
    while (enumeration.hasMoreElements()) {
      ComplexityUITreeNode child = (ComplexityUITreeNode) enumeration.nextElement();
      child.sortChildren(comparator);
    }
  }

  /*
   * Private Methoden ---------------
   */
  /**
   * Hilfsmethode für die Initialisierung aller Kinderknoten. Diese werden als
   * zusätzliche Tree-Nodes verwaltet.
   */
  private void initChildren() {
    // UI children are created once here; getChildCount, getChildAt and getIndex work on this list
    // from then on.
    childUIAllNodes = new ArrayList<>(childNodes.size());

    Iterator iterator = childNodes.iterator();
    while (iterator.hasNext()) {
      ComplexityNode complexityNode = (ComplexityNode) iterator.next();

      ComplexityUITreeNode complexityUINode = new ComplexityUITreeNode(this, complexityNode);
      childUIAllNodes.add(complexityUINode);
    }
  }

}
