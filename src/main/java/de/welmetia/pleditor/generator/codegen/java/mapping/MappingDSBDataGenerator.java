/*
 * Writes one Java source file, DSB_<escaped plausibility class name>.java, that describes the
 * fields of a DSB object as TopicField classes. generate opens the writer, emits the imports and
 * the outer class header, then visits the stage-1 components and every record type before closing
 * the block. visitSatzart sets structurePrefix so that structure classes inside a record are named
 * <record>_<field>, and it clears the prefix afterwards. Attribute and constructor code come from
 * the DSB-specific generators returned by the two factory methods.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.AttributesGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.ConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.DSBAttributesGenererator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.DSBConstructorGenerator;
import de.welmetia.pleditor.generator.codegen.java.mapping.util.MappingDataGenerator;
import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomEinzelfeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

public class MappingDSBDataGenerator extends MappingDataGenerator {
    public static final String PREFIX = "DSB_";

    private String className;

    private CodegenContext contex;

    public MappingDSBDataGenerator(CodegenContext contex) {
        // getPrefix returns DSB_, so a plausibility class Alpha gives the class name DSB_Alpha.
        className = new StringBuffer(getPrefix()).append(
                StringHelper.getEscapedName(contex.getPlausiClassName()))
                .toString();
        this.contex = contex;
    }

    /**
     * Erzeugt den gesamten Unterbaum im Mapping-Bereich 
     * für die Visualisierung aller DSB-Daten-Felder in JAVA. 
     * 
     * @param anObject Das Mapping-Root
     */
    public void generate(MetaDsbObjekt anObject) {
        String filename = new StringBuffer(className).append(".java")
                .toString();
        Writer writer = contex.createWriter(filename);

        try {
            setOutput(writer);

            createImports(contex.getPlausiPackage());
            createClassNotOpen(className, "TopicField", anObject, false);

            // Top-level components are filtered to stage 1, while record types are all visited.
            visitElementsStufe1(anObject.getComps().getCompList());
            visitElements(anObject.getComps().getSatzList());

            closeBlock();
            out.flush();
        } finally {
            // The writer is handed back to the context even if generation throws.
            contex.destroyWriter(filename, writer);
        }
    }

    /**
     * Only structured types produce a class. Their components are visited first, so inner
     * structure classes are written before the one that contains them.
     */
    public void visitEinzelfeld(MetaEinzelfeld anObject) {
        if (DSBStructureBuilder.istStrukturTyp(anObject.getTyp())) {
            visitElements(((MetaCustomEinzelfeld) anObject).getCompList());
            String name = new StringBuffer(String.valueOf(structurePrefix)).append(
                    MappingUtil.encodeName(anObject.getName())).toString();
            createClass(anObject, name, "TopicField");
        }
    }

    public void visitSatzart(MetaSatzart anObject) {
        String name = MappingUtil.encodeName(anObject.getName());

        // Fields of this record get the prefix, for example a structure S in record R becomes
        // class R_S.
        structurePrefix = new StringBuffer(String.valueOf(name)).append("_").toString();

        visitElementsStufe1(anObject.getFelder());

        createClass(anObject, name, "TopicField");
        // Cleared so that later top-level components are not prefixed with this record's name.
        structurePrefix = "";
    }

    protected String getPrefix() {
        return PREFIX;
    }

    /**
     * Visits only MetaCustomEinzelfeld elements with stage number 1 and skips null and other
     * element types; the null-iterator assertion is checked only when assertions are enabled.
     */
    protected void visitElementsStufe1(Iterator it) {
        assert (it != null) : "Iterator ist null";
        while (it.hasNext()) {
            MetaElement e = (MetaElement) it.next();
            if ((e != null) && (e instanceof MetaCustomEinzelfeld)
                    && ((MetaCustomEinzelfeld) e).getStufenNr() == 1) {
                e.accept(this);
            }
        }
    }

    protected AttributesGenerator attributesGenerator(PrintWriter out) {
        return new DSBAttributesGenererator(out);
    }

    protected ConstructorGenerator constructorGenerator(PrintWriter out) {
        return new DSBConstructorGenerator(out);
    }
}
