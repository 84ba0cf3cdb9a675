package de.welmetia.pleditor.generator.codegen.diff;

import de.welmetia.pleditor.generator.meta.MetaElement;

import java.util.Comparator;

/**
 * Dieser Comperator sortiert <code>DiffUITreeNode</code>-Objekte nach ihrer Art.
 */
public class ElementTypeComparator implements Comparator {

  /** Vergleicht zwei Knoten nach ihrer Art, bei gleicher Art nach ihrem Kontext; Kopfknoten kommen zuletzt */
  public int compare (Object firstObject, Object secondObject) {
    int compare = 0;
    DiffUITreeNode first = (DiffUITreeNode) firstObject;
    DiffUITreeNode second = (DiffUITreeNode) secondObject;

    // Header nodes sort after all other nodes. Two header nodes are compared by their toString
    // text.
    boolean firstHeader = first.getDiffResultTreeNode().isHeaderNode();
    boolean secondHeader = second.getDiffResultTreeNode().isHeaderNode();

    if (!firstHeader && !secondHeader) {
      MetaElement firstFirst = first.getDiffResultTreeNode().getMetaElement1();
      MetaElement firstSecond = first.getDiffResultTreeNode().getMetaElement2();
      MetaElement secondFirst = second.getDiffResultTreeNode().getMetaElement1();
      MetaElement secondSecond = second.getDiffResultTreeNode().getMetaElement2();
      int firstConstValue = 0;
      int secondConstValue = 0;

      // The rank comes from element 1 when present, else from element 2. For example, if the first
      // node exists only on side 2 and the second node on both sides, the first node is ranked by
      // its element 2. If element 1 is null on both nodes, both are ranked by element 2.
      if (firstFirst != null && secondFirst != null) {
        if (firstFirst != null) {
          firstConstValue = DiffElement.getDiffElement(firstFirst).getSortRank();
        }

        if (secondFirst != null) {
          secondConstValue = DiffElement.getDiffElement(secondFirst).getSortRank();
        }

      } else if (firstFirst == null && secondFirst != null) {
        if (firstSecond != null) {
          firstConstValue = DiffElement.getDiffElement(firstSecond).getSortRank();
        }

        if (secondFirst != null) {
          secondConstValue = DiffElement.getDiffElement(secondFirst).getSortRank();
        }

      } else if (firstFirst != null && secondFirst == null) {
        if (firstFirst != null) {
          firstConstValue = DiffElement.getDiffElement(firstFirst).getSortRank();
        }

        if (secondSecond != null) {
          secondConstValue = DiffElement.getDiffElement(secondSecond).getSortRank();
        }
      } else {
        if (firstSecond != null) {
          firstConstValue = DiffElement.getDiffElement(firstSecond).getSortRank();
        }

        if (secondSecond != null) {
          secondConstValue = DiffElement.getDiffElement(secondSecond).getSortRank();
        }
      }

      // Rank difference, for example 3 - 5 = -2 puts the first node before the second.
      compare = firstConstValue - secondConstValue;

      if (compare == 0) {
        String one = first.getDiffResultTreeNode().getContext();
        String two = second.getDiffResultTreeNode().getContext();
        // For equal ranks the context decides. This comparison is case-sensitive, unlike
        // ElementNameComparator.
        compare = one.compareTo(two);
      }

    } else if (firstHeader && secondHeader) {
      String one = first.getDiffResultTreeNode().toString();
      String two = second.getDiffResultTreeNode().toString();
      compare = one.compareTo(two);

    } else if (firstHeader) {
      compare = 1;

    } else {
      compare = -1;
    }

    return compare;
  }
}
