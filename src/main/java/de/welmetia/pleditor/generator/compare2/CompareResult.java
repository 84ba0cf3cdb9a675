/*
 * Wraps the root of a comparison tree and lets callers count differing nodes and step forward or
 * backward between them in depth-first pre-order, the order in which children are listed. Each
 * search starts from the root, uses hasDifferentValues to pick nodes and keeps its progress in a
 * SearchResult across the recursion. When no matching node is found the root is returned.
 */
package de.welmetia.pleditor.generator.compare2;

import java.util.ArrayList;
import java.util.List;

public class CompareResult {

    private ComparedNode rootNode;

    public CompareResult( ComparedNode rootNode ) {
        this.rootNode = rootNode;
    }

    public ComparedNode getRootNode() {
        return rootNode;
    }

    /**
     * Counts differing descendants of the given node, excluding the node itself.
     */
    public int getDifferingCount( ComparedNode node ) {
        List list = new ArrayList();
        searchDifferingChild( node, list );
        return list.size();
    }

    private void searchDifferingChild( ComparedNode parent, List list ) {
        ComparedNode child = null;
        if ( parent.getChildCount() > 0 ) {
            int childcount = parent.getChildCount();
            for ( int i = 0; i < childcount; i++ ) {
                child = parent.getChild( i );
                if ( child.hasDifferentValues() ) {
                    list.add( child );
                }
                searchDifferingChild( child, list );
            }
        }
    }

    private void searchNextDifferingNode ( ComparedNode parent, ComparedNode currentNode, SearchResult searchResult ) {
        // Starting from the root marks it as reached at once, so the first differing node in
        // pre-order is returned.
        if ( parent.equals( this.rootNode ) && currentNode.equals( this.rootNode ) ) {
            searchResult.currentNodeReached = true;
        }
        if ( parent.getChildCount() > 0 ) {
            int childcount = parent.getChildCount();
            // The loop and the recursion stop as soon as a differing node after the current one is
            // found.
            for ( int i = 0; i < childcount && searchResult.differingNode == null; i++ ) {
                ComparedNode tmp = parent.getChild(i);
                if ( tmp.equals( currentNode ) ) {
                    searchResult.currentNodeReached = true;
                }
                else if ( searchResult.currentNodeReached && tmp.hasDifferentValues() ) {
                    searchResult.differingNode = tmp;
                }
                if ( searchResult.differingNode == null ) {
                    searchNextDifferingNode( tmp, currentNode, searchResult );
                }
            }
        }
    }

    public ComparedNode getNextDifferingNode( ComparedNode node ) {
        SearchResult searchResult = new SearchResult();
        searchNextDifferingNode( rootNode, node, searchResult );
        ComparedNode nextDifferingNode = searchResult.differingNode;
        // With no later differing node, for example from the last one, navigation wraps back to
        // the root.
        if ( nextDifferingNode == null ) {
            nextDifferingNode = rootNode;
        }
        return nextDifferingNode;
    }

    private void searchPrevDifferingNode( ComparedNode parent, ComparedNode currentNode, SearchResult searchResult ) {
        if ( parent.getChildCount() > 0 ) {
            int childcount = parent.getChildCount();
            // Every differing node seen before the current one overwrites the previous candidate,
            // so the last one before it remains; if the current node is never met, the last
            // differing node in the tree is returned.
            for ( int i = 0; i < childcount && !searchResult.currentNodeReached; i++ ) {
                ComparedNode tmp = parent.getChild(i);
                if ( tmp.equals( currentNode ) ) {
                    searchResult.currentNodeReached = true;
                }
                else if ( tmp.hasDifferentValues() ) {
                    searchResult.differingNode = tmp;
                }
                if ( !searchResult.currentNodeReached ) {
                    searchPrevDifferingNode( tmp, currentNode, searchResult );
                }
            }
        }
    }

    public ComparedNode getPrevDifferingNode( ComparedNode node ) {
        SearchResult searchResult = new SearchResult();
        searchPrevDifferingNode( rootNode, node, searchResult );
        ComparedNode prev = searchResult.differingNode;
        if ( prev == null ) {
            prev = rootNode;
        }
        return prev;
    }

    /**
     * Mutable state shared by all levels of one search, since the recursive methods return
     * nothing.
     */
    private class SearchResult {

        ComparedNode differingNode;
        boolean currentNodeReached;

        SearchResult() {
            differingNode = null;
            currentNodeReached = false;
        }

    }
}
