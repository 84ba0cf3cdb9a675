/*
 * Writes one Java source file, RAW_<escaped plausibility class name>.java, that describes raw data
 * as TopicField classes. generate visits the raw sets first and then the top-level raw fields
 * before closing the outer block. visitRawSet sets structurePrefix for the groups inside a set,
 * and visitRawFieldGroup writes each group's fields before the group class. The generatedClasses
 * set, shared by both visit methods, stops a class from being written twice: sets are keyed by
 * their raw name, and groups by structurePrefix plus their raw name.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.AttributesGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.ConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingDataGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.RAWAttributesGenererator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.RAWConstructorGenerator;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class MappingRAWDataGenerator extends MappingDataGenerator {

    public static final String PREFIX = "RAW_";

    private CodegenContext contex;

    /**
     * Keys of classes already written; it lives as long as this generator instance.
     */
    private Set generatedClasses = new HashSet();

    private String className;

    public MappingRAWDataGenerator(CodegenContext contex) {
        className = new StringBuffer(PREFIX).append(
                StringHelper.getEscapedName(contex.getPlausiClassName()))
                .toString();
        this.contex = contex;
    }

    /**
     * Erzeugt den gesamten Unterbaum im Mapping-Bereich 
     * für die Visualisierung aller RAW-Daten-Felder in JAVA. 
     * 
     * @param anObject Das Mapping-Root
     */
    public void generate(MetaRawDataSet anObject) {
        String filename = new StringBuffer(className).append(".java")
                .toString();
        Writer writer = contex.createWriter(filename);

        try {
            setOutput(writer);

            createImports(contex.getPlausiPackage());
            createClassNotOpen(className, "TopicField", anObject, false);

            visitElements(anObject.getListOfRawSet());
            visitElements(anObject.getListOfRawField());

            closeBlock();
            flush();
        } finally {
            contex.destroyWriter(filename, writer);
        }
    }

    public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
        // For example, group G inside set S is keyed S_G, so the same group name in another set
        // still gets its own class, but a repeat within the same set is skipped.
        if (!generatedClasses.contains(new StringBuffer(String.valueOf(structurePrefix))
                .append(anObject.getName()).toString())) {
            generatedClasses.add(new StringBuffer(String.valueOf(structurePrefix)).append(
                    anObject.getName()).toString());
            // Inner fields and groups are emitted before the group class itself.
            visitElements(anObject.getListOfRawField());
            String name = new StringBuffer(String.valueOf(structurePrefix)).append(
                    StringHelper.getEscapedName(anObject.getName())).toString();
            createClass(anObject, name, "TopicField");
        }
    }

    public void visitRawSet(MetaRawSet anObject) {
        // Sets are keyed by their raw, unprefixed name.
        if (!generatedClasses.contains(anObject.getName())) {
            generatedClasses.add(anObject.getName());

            String name = StringHelper.getEscapedName(anObject.getName());
            // Groups in this set get the escaped set name plus an underscore as their prefix.
            structurePrefix = new StringBuffer(String.valueOf(name)).append("_").toString();

            visitElements(anObject.getListOfRawField());

            createClass(anObject, name, "TopicField");

            // Cleared so that the top-level raw fields visited afterwards in generate are not
            // prefixed.
            structurePrefix = "";
        }
    }

    protected AttributesGenerator attributesGenerator(PrintWriter out) {
        return new RAWAttributesGenererator(out);
    }

    protected ConstructorGenerator constructorGenerator(PrintWriter out) {
        return new RAWConstructorGenerator(out);
    }

    protected String getPrefix() {
        return PREFIX;
    }
}
