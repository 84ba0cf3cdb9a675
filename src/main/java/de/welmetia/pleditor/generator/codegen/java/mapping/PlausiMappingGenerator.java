/*
 * Runs mapping generation for one plausibility. It first builds the DSB structure with a
 * DSBStructureBuilder visitor. Then, for RAW when enabled and a raw mapping exists, it writes the
 * data classes, builds the scope and runs the mapping generator; it does the same for DSB
 * afterwards. A single MappingCodeGenerator is reused, and the addScope call before each generate
 * switches it to the kind just prepared, so each pass writes that kind's classes in both
 * directions.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping;

import de.welmetia.pleditor.generator.codegen.java.CodegenContext;
import de.welmetia.pleditor.generator.codegen.support.DSBStructureBuilder;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;

import java.io.IOException;

public class PlausiMappingGenerator {
    private MetaCustomPlausibilisierung plausi;

    public void generate(CodegenContext context) throws IOException {
        ScopeImpl dsbScope = null;
        ScopeImpl rawScope = null;

        plausi = (MetaCustomPlausibilisierung) context.getPlausi();

        DSBStructureBuilder dsbStructureBuilder = new DSBStructureBuilder();
        // The structure builder runs before either pass.
        plausi.accept(dsbStructureBuilder);

        MappingCodeGenerator mapping = new MappingCodeGenerator();

        // The RAW pass runs only when the context enables it and the plausibility has a raw
        // mapping.
        if (context.isGenerateRAWMapping() && (plausi.getRawMapping() != null)) {
            MappingRAWDataGenerator dataCodDataGenerator = new MappingRAWDataGenerator(
                    context);
            dataCodDataGenerator.generate(plausi.getRawDataSet());
            rawScope = new RAWScopeGenerator().generate(plausi.getRawDataSet());
            mapping.addScope(rawScope, MappingCodeGenerator.RAW);
            mapping.generate(context);
        }

        // The DSB pass follows the RAW pass and needs both the flag and non-null used mappings.
        if (context.isGenerateDSBMapping()
                && (plausi.usedMappings() != null)) {
            MappingDSBDataGenerator dataCodeGenerator = new MappingDSBDataGenerator(
                    context);
            dataCodeGenerator.generate(plausi.usedMappings().getDSB());
            dsbScope = new DSBScopeGenerator().generate(plausi.usedMappings()
                    .getDSB());
            mapping.addScope(dsbScope, MappingCodeGenerator.DSB);
            mapping.generate(context);
        }
    }
}
