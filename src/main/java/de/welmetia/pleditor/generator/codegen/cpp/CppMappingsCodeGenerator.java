/*
 * Emits C++ source text that builds Mapping objects for a plausibility check and for each material
 * it uses. A visit to the plausibility first writes that plausibility's own mapping followed by a
 * setMapping call, then hands each used material back to this visitor, whose visitPLMaterial
 * writes a setMappingForMaterial call. Every mapping reuses the single pointer variable that
 * preGeneration declares, so preGeneration's output has to precede the others in the generated
 * code.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitorAdapter;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.util.Iterator;

public class CppMappingsCodeGenerator extends HelperVisitor {

    /**
     * C++ pointer that each generated mapping is assigned to in turn before being passed to its
     * setter.
     */
    public static final String MAPPING_VAR_NAME = "__mapping";

    public CppMappingsCodeGenerator(HelperVisitorAdapter adapter) {
        super(adapter);
    }

    public void preGeneration() {
        indentNewLine();

        out().print("Mapping* ");
        out().print(MAPPING_VAR_NAME);
        out().print(";");

        indentNewLine();
    }

    private void declareMapping(String material, MetaMapping aMapping) {
        // A null mapping writes nothing at all, neither the allocation nor a setter call.
        if (aMapping == null) return;

        indentNewLine();

        out().print(MAPPING_VAR_NAME);
        out().print(" = new Mapping();");

        for (Iterator it = aMapping.getMappingliste(); it.hasNext(); /*NOP*/) {
            indentNewLine();

            MetaCustomMappingElement mappingElement = (MetaCustomMappingElement) it.next();
            out().print(MAPPING_VAR_NAME);
            out().print("->put(");

            out().print("\"" + mappingElement.getTBFeldListeAlsName() + "\", ");
            // Target name precedence is a non-empty DSB field name, then the record-type field
            // name when the mapping type is 1 and that name is non-empty, and otherwise an empty
            // string literal. For example, an empty DSB name with type 1 and field name "X" writes
            // put("...", "X").
            if (mappingElement.getDsbFeldAlsName() != null &&
                    mappingElement.getDsbFeldAlsName().length() > 0)
                out().print("\"" + mappingElement.getDsbFeldAlsName() + "\"");
            else
                if (mappingElement.getMappingTyp() == 1 &&
                    mappingElement.getFeldSatzart() != null &&
                    mappingElement.getFeldSatzart().getName() != null &&
                    mappingElement.getFeldSatzart().getName().length() > 0)
                    out().print("\"" + mappingElement.getFeldSatzart().getName() + "\"");
                else
            out().print("\"\"");

            out().print(");");
        }

        indentNewLine();

        // A null material marks the plausibility's own mapping rather than a material's mapping.
        if (material != null) {
            out().print("setMappingForMaterial(");
            out().print("\"" + material + "\", ");
            out().print(MAPPING_VAR_NAME);
            out().print(");");
        } else {
            out().print("setMapping(");
            out().print(MAPPING_VAR_NAME);
            out().print(");");
        }

        indentNewLine();
    }

    public void visitPlausibilisierung(MetaPlausibilisierung aPlausi) {
        declareMapping(null, ((MetaCustomPlausibilisierung) aPlausi).usedMappings());

        // Mappings der verwendeten Materialien erzeugen, falls vorhanden
        MetaPLMaterial[] materials = CodegenUtil.getUsedMaterials(aPlausi);

        // A null or empty array skips material mappings, leaving only the plausibility's own
        // mapping.
        if (materials != null && materials.length > 0) {
            int actSize = materials.length;
            for (int lauf = 0; lauf < actSize; lauf++)
                materials[lauf].accept(this);
        }
    }

    public void visitPLMaterial(MetaPLMaterial aMaterial) {
        declareMapping(aMaterial.getName(), aMaterial.getMapping());
    }

}
