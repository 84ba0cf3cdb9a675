/*
 * Builds a tree of ComparedNode objects by walking the metadata of a Plausibilisierung as a
 * visitor, so that one main record (hauptsatz) can be shown field by field against one or more
 * comparison records. Either build method stores the display option, records and descriptor
 * factory in fields, creates the root node and visits the root Themenbereich's fields in label
 * order. visitTBFeld adds a node per field and then descends into the field's class or expands its
 * array dimensions, while visitMerkmal reads the leaf values and prunes nodes according to the
 * display option. The shared cursor currentNode is saved and restored around every descent.
 * buildSubNodes and createFeldDeskriptor depend on state that only a build call sets.
 */
package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Comparator extends AbstractElementVisitor
{
    /**
     * Display options: ALL_FIELDS (0) keeps every node, and any other value enables the pruning
     * checks in the visit methods.
     */
    public final static int WITH_DIFFERENCE_ONLY = 1;
    public final static int WITH_VALUE_ONLY = 2;
    public final static int ALL_FIELDS = 0;

    private int displayOption;

    /**
     * Root of the tree from the latest build; currentNode is the parent that new nodes are
     * attached to during the walk.
     */
    private ComparedNode comparedNode;
    private ComparedNode currentNode;

    private SatzInterface hauptsatz;
    /**
     * Passed to every node; the single-record build wraps its record in a fresh list, while the
     * list overload stores the caller's list as given.
     */
    private List vergleichssaetze = new ArrayList();

    private TBFieldDescriptorFactory fieldDescriptorFactory;

    /**
     * Entries are matched against a field's hierarchy string with array indices removed; null or
     * empty means nothing is ignored.
     */
    private List ignoredFields = new ArrayList();

    /**
     * Orders fields case-insensitively by their Bezeichnung, falling back to the name when it is
     * null or empty, so "alter" sorts before "Beruf"; null or non-MetaTBFeld arguments compare as
     * equal.
     */
    private java.util.Comparator tbFeldComparator = new java.util.Comparator() {
        public int compare( Object o1, Object o2 ) {
            int erg = 0;
            if ( o1 != null && o2 != null && o1 instanceof MetaTBFeld && o2 instanceof MetaTBFeld ) {
                MetaTBFeld feld1 = (MetaTBFeld)o1;
                MetaTBFeld feld2 = (MetaTBFeld)o2;
                String bezeichnerImFormular1 = null;
                String bezeichnerImFormular2 = null;
                if ( feld1.getBezeichnung() != null && feld1.getBezeichnung().length() > 0 ) {
                    bezeichnerImFormular1 = feld1.getBezeichnung();
                }
                else {
                    bezeichnerImFormular1 = feld1.getName();
                }
                if ( feld2.getBezeichnung() != null && feld2.getBezeichnung().length() > 0 ) {
                    bezeichnerImFormular2 = feld2.getBezeichnung();
                }
                else {
                    bezeichnerImFormular2 = feld2.getName();
                }
                erg = bezeichnerImFormular1.compareToIgnoreCase( bezeichnerImFormular2 );
            }
            return erg;
        }
    };

    public List getIgnoredFields() {
        return ignoredFields;
    }

    public void setIgnoredFields(List ignoredFields) {
        this.ignoredFields = ignoredFields;
    }

    /**
     * Convenience form for a single comparison record, which is put into a new one-element list.
     */
    public synchronized ComparedNode build(MetaCustomPlausibilisierung plausi,
                                           SatzInterface hauptsatz,
                                           SatzInterface vergleichssatz,
                                           int displayOption) {
        this.displayOption = displayOption;
        this.hauptsatz = hauptsatz;
        this.vergleichssaetze = new ArrayList();
        this.vergleichssaetze.add( vergleichssatz );
        fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
        comparedNode = new ComparedNode(null, plausi.rootThemenbereich(), null, false, this.hauptsatz, vergleichssaetze, this );
        currentNode = comparedNode;
        visitElements( getFieldsSorted( plausi.rootThemenbereich() ) );
        return comparedNode;
    }

    /**
     * Expands a field's class below an existing node after a build; the cursor is not restored, so
     * later visits attach to this node.
     */
    public synchronized void buildSubNodes(MetaTBFeld currentTBFeld, ComparedNode currentTBFeldNodeInstance) {
        currentNode = currentTBFeldNodeInstance;
        currentTBFeld.getKlasse().accept( this );
    }


    public synchronized ComparedNode build(MetaCustomPlausibilisierung plausi,
                                           SatzInterface hauptsatz,
                                           List vergleichssaetze,
                                           int displayOption)
    {
        this.displayOption = displayOption;
        this.hauptsatz = hauptsatz;
        this.vergleichssaetze = vergleichssaetze;
        fieldDescriptorFactory = new TBFieldDescriptorFactory(plausi);
        comparedNode = new ComparedNode( null, plausi.rootThemenbereich(), null, false, this.hauptsatz, this.vergleichssaetze, this );
        currentNode = comparedNode;
        visitElements( getFieldsSorted( plausi.rootThemenbereich() ) );
        return comparedNode;
    }

    /**
     * Delegates to the factory created by the last build, so it fails before any build.
     */
    public FeldDeskriptorImpl createFeldDeskriptor( String name, int[] indices, FeldDeskriptorImpl parent ) throws NoSuchFieldException {
        return fieldDescriptorFactory.getFieldDecriptor(name, indices, parent);
    };

    public void visitThemenbereich( MetaThemenbereich tb ) {
        // With a pruning option, a node is dropped when neither the main record nor any comparison
        // record has it; its fields are still visited afterwards.
        if ( displayOption != 0 && !currentNode.hasHauptsatz() && !currentNode.hasValueSomeVergleichssatz()) {
            currentNode.removeFromParent();
        }
        visitElements(getFieldsSorted(tb));
    }

    public void visitTBFeld( MetaTBFeld feld ) {
        // Saved so the cursor can be restored after this field's subtree is built, keeping
        // siblings attached to the same parent.
        ComparedNode previousNode = currentNode;
        int[] dimensions = ( (MetaCustomTBFeld)feld ).dimensions() ;

        try {
            currentNode = new ComparedNode(currentNode,
                                           feld,
                                           fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, currentNode.getFeldDeskriptor()),
                                           dimensions != null && dimensions.length > 0,
                                           hauptsatz, vergleichssaetze, this);
        }
        catch (NoSuchFieldException e) {
            // An unknown field name aborts the whole build as an unchecked exception.
            throw new RuntimeException( e );
        }

        if ( !ignoreCurrentField() ) {
            if ( dimensions != null && dimensions.length > 0 ) {
                handleDimension( previousNode.getFeldDeskriptor(), feld, dimensions, null );
                // An array field whose expansion produced no surviving index nodes is removed
                // under a pruning option.
                if ( displayOption != 0 && currentNode.getChildCount() == 0 ) {
                    currentNode.removeFromParent();
                }
            }
            else {
                feld.getKlasse().accept( this );
            }
        }
        else {
            // Ignored fields get a node and a descriptor first, because the ignore check reads the
            // node's hierarchy string, and are then removed.
            currentNode.removeFromParent();
        }

        currentNode = previousNode;
    }


    public void visitMerkmal(MetaMerkmal merkmal)
    {
        // Leaf values are read before pruning, since both checks below depend on them.
        currentNode.readValues();
        if ( displayOption == WITH_VALUE_ONLY ) {
            if ( !currentNode.hasHauptsatzValue() && !currentNode.hasValueSomeVergleichssatz()) {
                currentNode.removeFromParent();
            }
        }
        else if ( displayOption == WITH_DIFFERENCE_ONLY ) {
            if ( !currentNode.hasDifferentValues() ) {
                currentNode.removeFromParent();
            }
        }
    }

    /**
     * Recursively creates one child node per array index, one dimension per call; indices holds
     * the indices fixed so far and is null on the first call. For dimensions {2,3} the first call
     * makes nodes [0] and [1], each flagged as having further dimensions, and the nested calls add
     * [0][0] to [1][2], each visiting the field's class.
     */
    private void handleDimension( FeldDeskriptorImpl parentFeldDeskriptor, MetaTBFeld feld, int[] dimensions, int[] indices  ) {
        try {
            FeldDeskriptorImpl feldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(feld.getName(), null, parentFeldDeskriptor);

            int numOfDimension = 0;
            if ( indices != null ) {
                numOfDimension = indices.length;
            }

            // The size for the current depth is the dimension at position indices.length.
            int size = dimensions[ numOfDimension ];
            int sizeHauptsatz = size;
            int sizeVergleichsaetze = size;

            // negative size: dimension length is taken from the records, using the largest one
            if ( size < 0 ) {
                // Without a main record, sizeHauptsatz keeps its negative value, so the comparison
                // records' maximum decides the size.
                if ( currentNode.hasHauptsatz() ) {
                    sizeHauptsatz = feldDeskriptor.getLaenge(hauptsatz, indices);
                }
                sizeVergleichsaetze = currentNode.getMaxLengthOfSet( indices );
                // Takes the larger length, e.g. main record 3 and longest comparison record 5
                // gives 5 index nodes.
                if ( sizeHauptsatz >= sizeVergleichsaetze ) {
                    size = sizeHauptsatz;
                }
                else if ( sizeHauptsatz < sizeVergleichsaetze ) {
                    size = sizeVergleichsaetze;
                }
            }

            // Index nodes at this depth are all children of the node current on entry.
            ComparedNode previousNode = currentNode;
            for ( int i = 0; i<size; i++ ) {
                int[] currentIndices = new int[ numOfDimension + 1];
                if ( numOfDimension > 0 ) {
                    for ( int j = 0; j<indices.length; j++ ) {
                        currentIndices[j] = indices[j];
                    }
                }
                currentIndices[currentIndices.length - 1] = i;
                FeldDeskriptorImpl currentFeldDeskriptor = fieldDescriptorFactory.getFieldDecriptor(feld.getName(), currentIndices, parentFeldDeskriptor);
                currentNode = new ComparedNode( previousNode, feld,
                                                  currentFeldDeskriptor,
                                                  currentIndices.length < dimensions.length,
                                                  hauptsatz, vergleichssaetze, this);
                if ( currentIndices.length == dimensions.length ) {
                    feld.getKlasse().accept( this );
                }
                else {
                    // The parent descriptor is passed unchanged; the depth is carried only by
                    // currentIndices.
                    handleDimension( parentFeldDeskriptor, feld, dimensions, currentIndices );
                }
            }
            currentNode = previousNode;
        }
        catch ( NoSuchFieldException e ) {
            throw new RuntimeException( e );
        }
    }

    private boolean ignoreCurrentField() {
        boolean ignore = false;
        if ( ignoredFields != null && !ignoredFields.isEmpty() ) {
            String descriptorAsString = currentNode.getFeldDeskriptor().hierarchyAsString();
            // strip array indices so ignored fields match regardless of position
            descriptorAsString = descriptorAsString.replaceAll("\\[[0-9]*\\]", "");
            ignore = ignoredFields.contains( descriptorAsString );
        }
        return ignore;
    }


    private Iterator getFieldsSorted(MetaThemenbereich tb) {
        // Fields are copied into a new list, so sorting leaves the metadata order untouched.
        ArrayList felder = new ArrayList(tb.sizeOfFelder());
        for ( int i=0; i<tb.sizeOfFelder(); i++ ) {
            felder.add( tb.getFromFelder(i) );
        }
        Collections.sort( felder, tbFeldComparator );
        return felder.iterator();
    }
}
