/*
 * Contract between code generators and their environment. It covers the plausibility definition
 * and its scopes, the generated package, class and numbered segment class names, generation flags,
 * per-type segment limits, a free key/value store, and the creation and release of output writers
 * and streams by file name.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Hashtable;

public interface CodegenContext {

    MetaPlausibilisierung getPlausi();


    TextResource getTextResource();


    String getPlausiPackage();


    String getPlausiClassName();


    /**
     * Each call returns a new numbered name; AbstractCodegenContext never resets its counter.
     */
    String getNextPlausiSegmentClassName();


    /**
     * A writer is handed back to destroyWriter with the same file name, as
     * ClassificationCodeGenerator does for each segment file.
     */
    Writer createWriter(String fileName);


    void destroyWriter(String fileName, Writer writer);


    OutputStream createOutputStream(String fileName);


    void destroyOutputStream(String filename, OutputStream os);


    MessageContextInterface getMessageContext();


    Scope getPlausiScope();


    Hashtable getTopicScopes();


    void putContextInfo(Object key, Object info);


    Object getContextInfo(Object key);


    int getMaxElementsInSegment(int type);


    boolean isGenerateRAWMapping();


    boolean isGenerateDSBMapping();


    boolean isIgnoreWarnings();


    boolean isTestmode();
}
