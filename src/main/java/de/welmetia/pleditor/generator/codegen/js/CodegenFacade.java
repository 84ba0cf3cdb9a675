/*
 * Entry point with two kinds of run over one context. The whole-model run first builds the
 * survey-topic references and then the cross references against the model and topic scopes, so all
 * references are built before any code is written. The single-program run resolves one program
 * against its topic's scope and writes it. It brackets the write with context entries and removes
 * them afterwards.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.analysis.ErhebungsTBReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.OutputStream;

public class CodegenFacade
{
    public void generate(MetaPlausibilisierung plausi, OutputStream out)
    {
        this.generate(new DefaultCodegenContext(plausi,out));
    }
    
    public void generate(CodegenContext context)
    {
        ErhebungsTBReferenceBuilder erhebungRefBuilder = new ErhebungsTBReferenceBuilder();
        erhebungRefBuilder.buildErhebungsTBReferences(context.getPlausi());
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        crefBuilder.buildCrossReference(context.getPlausi(),context.getPlausiScope(),context.getTopicScopes());
        PlausiCodeGenerator codeGen = new PlausiCodeGenerator();
        codeGen.generate(context);
    }

    public void generate(MetaPlausibilisierung plausi, MetaThemenbereich topic, MetaProgram program, String namespace, OutputStream out)
    {
        this.generate(new DefaultCodegenContext(plausi,out),topic,program,namespace);
    }
    
    public void generate(CodegenContext context, MetaThemenbereich topic, MetaProgram program, String namespace)
    {
        ProgramCodeGenerator codeGen = new ProgramCodeGenerator();
        codeGen.setOutputStream(context.getOutputStream());

        // The topic's context name is null for the root topic. It is reset to null at the end, so
        // generation that follows runs without it.
        context.putContextInfo(ProgramCodeGenerator.CONTEXT_KEY,context.getContextNameFor(topic));
        // A null or empty namespace leaves the key unset, so a later lookup of it returns null.
        if (namespace != null && namespace.length() > 0)
        {
            context.putContextInfo("programNamespaceKey",namespace);
        }
        CrossReferenceBuilder crefBuilder = new CrossReferenceBuilder();
        // The scope is looked up by topic name in the table filled when the context was built; a
        // name with no entry yields a null scope.
        crefBuilder.buildCrossReference(program,(Scope)context.getTopicScopes().get(topic.getName()),context.getTopicScopes());
        codeGen.generate(context,program,(Scope)context.getTopicScopes().get(topic.getName()));
        context.putContextInfo(ProgramCodeGenerator.CONTEXT_KEY,null);
        if (namespace != null && namespace.length() > 0)
        {
            context.putContextInfo("programNamespaceKey",null);
        }
    }
}
