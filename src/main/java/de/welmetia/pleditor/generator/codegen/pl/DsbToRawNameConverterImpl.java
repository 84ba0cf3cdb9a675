/*
 * Rewrites the names in a code string by walking the meta structure that Helper.metaStructureFor
 * builds from it and printing each identifier, swapped for its mapped name where the map has one.
 * The inner Converter extends PrettyPrinter and tracks two things while printing: whether it is
 * inside an assignment's left-hand side, and a stack of dotted paths for the structures it is
 * inside. A field nested in structures is therefore looked up by its full path, such as "x.y.z".
 * Only identifiers on the side chosen by forSetAccess are replaced, and names missing from the map
 * print unchanged.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.Hashtable;
import java.util.Stack;

public class DsbToRawNameConverterImpl implements DsbToRawNameConverter {

    public String convert(String code, boolean forSetAccess, Hashtable dsbToRawMap) {

        Converter c;
        String rueckgabe;

        // A new Converter is made on each call, so the side flag and structure stack never carry
        // over from one call to the next.
        c = new Converter(forSetAccess, dsbToRawMap);

        rueckgabe = c.generate(Helper.metaStructureFor(code), code);

        return (rueckgabe);
    }

    private class Converter extends PrettyPrinter {

        private boolean forSetAccess;
        private Hashtable dsbToRawMap;
        private boolean withinSetAccess;
        private Stack structureStack;

        public Converter(boolean forSetAccess, Hashtable dsbToRawMap) {
            super();

            this.forSetAccess = forSetAccess;
            this.dsbToRawMap = dsbToRawMap;
            this.withinSetAccess = false;
            this.structureStack = new Stack();
        }

        protected void printAssignmentLeftValue(MetaValueAccess leftValue) {
            boolean prevWithinSetAccess;

            // Saving and restoring the old flag, rather than resetting it to false, keeps it right
            // when printing nests.
            prevWithinSetAccess = this.withinSetAccess;
            this.withinSetAccess = true;
            super.printAssignmentLeftValue(leftValue);
            this.withinSetAccess = prevWithinSetAccess;
        }

        protected void printIndex(MetaFactor index) {
            boolean prevWithinSetAccess;
            Stack prevStructureStack;

            // An index expression is printed as a get access even inside a left-hand side. Its
            // names are looked up without the enclosing structure's path, so both the flag and the
            // stack are swapped out and then restored afterwards.
            prevWithinSetAccess = this.withinSetAccess;
            prevStructureStack = this.structureStack;
            this.structureStack = new Stack();
            this.withinSetAccess = false;
            super.printIndex(index);
            this.structureStack = prevStructureStack;
            this.withinSetAccess = prevWithinSetAccess;
        }

        protected void printStructureSelectedElement(MetaStructureAccess aStructureAccess) {
            StringBuffer structure;
            MetaValueAccess structureAccess;
            MetaStructureAccess tmpStructureAccess;

            // build the dotted path of the enclosing structures, outermost first
            structure = new StringBuffer();
            // Walks inward through nested structure accesses, inserting each selected name at the
            // front. For base x, then y, with z selected, the loop adds "y" and the base then adds
            // "x", giving "x.y".
            structureAccess = aStructureAccess.structureAccess();
            while (structureAccess instanceof MetaStructureAccess) {
                if (structure.length() > 0) {
                    structure.insert(0, '.');
                }
                tmpStructureAccess = (MetaStructureAccess)structureAccess;

                if (tmpStructureAccess.selectedElement() instanceof MetaFieldAccess) {
                    structure.insert(0,
                            ((MetaFieldAccess)tmpStructureAccess.selectedElement()).accessedField().value());
                } else {
                    structure.insert(0,
                            ((MetaArrayAccess)tmpStructureAccess.selectedElement()).accessedArray().value());
                }

                structureAccess = tmpStructureAccess.structureAccess();
            }
            if (structure.length() > 0) {
                structure.insert(0, '.');
            }
            if (structureAccess instanceof MetaFieldAccess) {
                structure.insert(0,
                        ((MetaFieldAccess)structureAccess).accessedField().value());
            } else {
                structure.insert(0,
                        ((MetaArrayAccess)structureAccess).accessedArray().value());
            }
            // The path stays pushed only while the selected element prints, so visitIdentifier
            // sees the innermost enclosing path.
            this.structureStack.push(structure.toString());

            super.printStructureSelectedElement(aStructureAccess);

            this.structureStack.pop();
        }

        public void visitIdentifier(MetaIdentifier anIdentifier) {
            String identifier;
            String dsbName;
            String rawName;

            identifier = anIdentifier.value();

            // only replace names on the side (set or get access) this converter was created for
            if ((this.forSetAccess && this.withinSetAccess)||(!this.forSetAccess && !this.withinSetAccess)) {
                if (!this.structureStack.isEmpty()) {
                    // The innermost path plus the name, for example "x.y" and "z" give the key
                    // "x.y.z".
                    dsbName = new StringBuffer((String)this.structureStack.peek()).append(".").append(identifier).toString();
                } else {
                    dsbName = identifier;
                }

                rawName = (String)this.dsbToRawMap.get(dsbName);

                // An identifier with no map entry is printed as written.
                if (rawName != null) {
                    identifier = rawName;
                }
            }
            print(identifier);
        }
    }
}
