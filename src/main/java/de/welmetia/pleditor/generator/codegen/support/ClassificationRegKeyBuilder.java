package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;

import java.util.Iterator;

/**
 * Builds the key returned by regKey by visiting a classification reference: a '#' followed by its
 * levels joined with dots, with numbers written as integers, identifiers as they are and strings
 * inside single quotes. For levels 3, abc and the string x the key is #3.abc.'x'. The buffer keeps
 * growing across visits, so one builder serves one key.
 */
public class ClassificationRegKeyBuilder extends AbstractElementVisitor {
    private StringBuffer regKey = new StringBuffer();

    public String regKey() {
        return regKey.toString();
    }

    public void visitClassificationReference(MetaClassificationReference aReference) {
        regKey.append("#");
        Iterator it = aReference.levels();
        while (it.hasNext()) {
            ((MetaElement) it.next()).accept(this);
            if (it.hasNext()) {
                regKey.append(".");
            }
        }
    }

    public void visitNumber(MetaNumber aNumber) {
        regKey.append(Integer.toString(aNumber.value().intValue()));
    }

    public void visitIdentifier(MetaIdentifier anId) {
        regKey.append(anId.value());
    }

    public void visitString(MetaString aString) {
        regKey.append("'");
        regKey.append(aString.value());
        regKey.append("'");
    }
}
