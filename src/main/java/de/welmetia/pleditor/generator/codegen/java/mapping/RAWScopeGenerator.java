/*
 * Builds a ScopeImpl of symbol descriptors for raw data, defining the top-level raw fields first
 * and then the raw sets. A stack of enclosing names provides each symbol's namespace through
 * namespaceGenerator. The namespace is taken before an element pushes its own name, so the element
 * is defined in its parent's namespace and its children in a namespace that includes it. Each
 * descriptor has dimension {-1} and is marked as a TB field; sets and groups are also arrays that
 * reference the TB, and fields are strings.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.mapping.util.ScopeGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.util.Stack;

public class RAWScopeGenerator extends ScopeGenerator {
    private ScopeImpl scope = null;

    private Stack stack;

    public RAWScopeGenerator() {
        scope = new ScopeImpl();
        stack = new Stack();
    }

    public ScopeImpl generate(MetaRawDataSet rawDataSet) {

        visitElements(rawDataSet.getListOfRawField());

        visitElements(rawDataSet.getListOfRawSet());

        return scope;
    }

    /**
     * The group's Merkmal carries the current structure prefix, for example group G in set S gives
     * S_G. Its fields are defined between the push and the pop, one namespace level deeper.
     */
    public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
        String name = MappingUtil.encodeName(anObject.getName());

        String namespace = namespaceGenerator(stack);

        stack.push(name);

        visitElements(anObject.getListOfRawField());

        stack.pop();

        MetaIdentifier identifier = new MetaIdentifier(name);

        int[] einzelfeldDimension = { -1 };

        GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
        symboldescriptor.setDisplayName(name);
        symboldescriptor.setIsTbField(true);
        symboldescriptor.setFieldReferencesTb(true);
        symboldescriptor.setIsArray(true);
        symboldescriptor.setFieldReferencesTb(true);
        symboldescriptor.setMerkmal(new StringBuffer(String.valueOf(getStructurePrefix()))
                .append(name).toString());
        symboldescriptor.setDimensions(einzelfeldDimension);

        scope.define(identifier, namespace, symboldescriptor);
    }

    /**
     * The prefix is set before the children are visited, so groups inside this set pick it up. The
     * stack receives the set name as stored in the model, not the encoded one.
     */
    public void visitRawSet(MetaRawSet anObject) {
        String name = MappingUtil.encodeName(anObject.getName());
        setStructurePrefix(new StringBuffer(String.valueOf(name)).append("_").toString());

        String namespace = namespaceGenerator(stack);

        MetaIdentifier identifier = new MetaIdentifier(name);

        int[] einzelfeldDimension = { -1 };

        GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
        symboldescriptor.setDisplayName(name);
        symboldescriptor.setIsTbField(true);
        symboldescriptor.setFieldReferencesTb(true);

        symboldescriptor.setDimensions(einzelfeldDimension);

        stack.push(anObject.getName());

        visitElements(anObject.getListOfRawField());

        stack.pop();
        symboldescriptor.setIsArray(true);
        symboldescriptor.setFieldReferencesTb(true);

        symboldescriptor.setMerkmal(name);
        scope.define(identifier, namespace, symboldescriptor);
        // Cleared so that later elements outside this set are not prefixed.
        setStructurePrefix("");
    }

    /**
     * Defines a leaf field as a string symbol in the namespace of the sets and groups that enclose
     * it.
     */
    public void visitRawField(MetaRawField anObject) {
        String name = MappingUtil.encodeName(anObject.getName());

        String namespace = namespaceGenerator(stack);

        MetaIdentifier identifier = new MetaIdentifier(name);

        int[] einzelfeldDimension = { -1 };

        GenericSymbolDescriptor symboldescriptor = new GenericSymbolDescriptor();
        symboldescriptor.setDimensions(einzelfeldDimension);
        symboldescriptor.setIsString(true);
        symboldescriptor.setDisplayName(name);
        symboldescriptor.setIsTbField(true);

        scope.define(identifier, namespace, symboldescriptor);
    }

}
