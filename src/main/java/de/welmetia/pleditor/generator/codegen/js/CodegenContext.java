/*
 * Shared state for one generation run: the plausibility model, its output stream, the text and
 * message sources, and the symbol scopes of the whole model and of each topic. It also holds a
 * key-value store that generators use to pass flags and the current context name to each other
 * while visiting.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.OutputStream;
import java.util.Hashtable;

public interface CodegenContext
{

    MetaPlausibilisierung getPlausi();

    OutputStream getOutputStream();

    TextResource getTextResource();

    MessageContextInterface getMessageContext();

    Scope getPlausiScope();

    Hashtable getTopicScopes();

    void putContextInfo(Object key, Object info);

    Object getContextInfo(Object key);

    String getContextNameFor(MetaThemenbereich themenbereich);
}
