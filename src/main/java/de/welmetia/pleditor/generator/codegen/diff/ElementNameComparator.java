package de.welmetia.pleditor.generator.codegen.diff;

import java.util.Comparator;

/**
 * Dieser Comperator sortiert <code>DiffUITreeNode</code>-Objekte nach ihrem Namen.
 */
public class ElementNameComparator implements Comparator {

  /**
   * @param firstObject mit secondObject zu vergleichen
   * @param secondObject mit firstObject zu vergleichen
   * @return Ergebnis des Vergleichs
   */
  public int compare (Object firstObject, Object secondObject) {
    int compare = 0;
    // Both arguments must be DiffUITreeNode objects, otherwise the cast fails.
    DiffUITreeNode first = (DiffUITreeNode) firstObject;
    DiffUITreeNode second = (DiffUITreeNode) secondObject;
    String one = first.getDiffResultTreeNode().getContext();
    String two = second.getDiffResultTreeNode().getContext();
    // Sorts by context string, ignoring case. A null context on the first node throws.
    compare = one.compareToIgnoreCase(two);
    return compare;
  }
}
