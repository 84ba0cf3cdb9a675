/*
 * Keeps two flat maps from reference strings to classifications, one keyed by code paths and one
 * by value paths. Registering stores the group under "#" plus its name in both maps, then walks
 * its members recursively and adds each one under a path built from its parent's code path.
 * Lookups take those full strings. When a key is in neither map, they throw a runtime exception
 * naming the group without its leading '#'.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.Classification;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.Value;

import java.util.HashMap;
import java.util.Iterator;

public class DefaultClassificationFactory implements ClassificationFactory {
    private HashMap classificationsByCode;
    private HashMap classificationsByValue;

    public DefaultClassificationFactory() {
        super();
        classificationsByCode = new HashMap();
        classificationsByValue = new HashMap();
    }

    @Override
    public void registerClassificationGroup(String pName, ClassificationGroup classificationGroup) {
        // Example: name "G" with a member of code 1 and value "A" gives the keys "#G", "#G.1" and
        // "#G.'A'".
        String refName = new StringBuffer("#").append(pName).toString();

        this.classificationsByCode.put( refName, classificationGroup );
        this.classificationsByValue.put( refName, classificationGroup );

        this.registerClassificationsRecursive( refName, refName, classificationGroup );
    }

    @Override
    public boolean isClassificationRegistered(String pName) {
        // A key counts as registered if either map holds it.
        if (this.classificationsByCode.containsKey(pName) ||
            this.classificationsByValue.containsKey(pName)) return true;
        return false;
    }

    @Override
    public Value getClassificationByCode(String refByCode) {
        if (isClassificationRegistered(refByCode)) {
            return (Value)this.classificationsByCode.get(refByCode);
        } else {
            // substring(1) drops the leading '#' of the reference in the message.
            throw new RuntimeException( new StringBuffer("Die Ausprägungsgruppe ").append(refByCode.substring(1)).append(" ist nicht definiert.").toString() );
        }
    }

    @Override
    public Classification getClassificationByValue(String refByValue) {
        if (isClassificationRegistered(refByValue)) {
            return (Classification)this.classificationsByValue.get(refByValue);
        } else {
            throw new RuntimeException( new StringBuffer("Die Ausprägungsgruppe ").append(refByValue.substring(1)).append(" ist nicht definiert.").toString() );
        } 
    }

    private void registerClassificationsRecursive(String refByCode, String refByValue, ClassificationGroup group) {
        for (Iterator itClassifications = group.getClassifications(); itClassifications.hasNext(); ) {
            Classification classification = (Classification)itClassifications.next();
            if (classification instanceof ClassificationGroup) {
                // Nested groups are walked first, and both child paths are built from refByCode.
                // So a grandchild with value "B" under member code 1 gets the value key
                // "#G.1.'B'".
                this.registerClassificationsRecursive( new StringBuffer(refByCode).append(".").append(classification.code()).toString(),
                                                       new StringBuffer(refByCode).append(".'").append(classification.value()).append("'").toString(),
                                                       (ClassificationGroup)classification );
            }
            // The member itself is stored after its subtree; a duplicate key replaces the earlier
            // entry in the HashMap.
            this.classificationsByCode.put( new StringBuffer(refByCode).append(".").append(classification.code()).toString(), classification );
            this.classificationsByValue.put( new StringBuffer(refByCode).append(".'").append(classification.value()).append("'").toString(), classification );
        }
    }
}
