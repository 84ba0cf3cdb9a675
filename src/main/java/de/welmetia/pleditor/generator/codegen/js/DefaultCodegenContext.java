/*
 * Standard context built from a plausibility model and an output stream. The constructor rejects a
 * missing model, a model without a PL name and a missing stream. It then sets a default text
 * resource and a message context labelled with the model name, and builds all scopes at once: the
 * scope builder returns the model scope and receives the per-topic table to work on. The setters
 * replace the defaults for any reads made after them. Context infos live in a plain map that
 * generators write and read during a run.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.support.DefaultTextResource;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.codegen.support.TextResource;
import de.welmetia.pleditor.generator.common.DefaultMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;

public class DefaultCodegenContext implements CodegenContext
{

    private MetaPlausibilisierung plausi;
    private OutputStream out;
    private TextResource textResource;
    private MessageContextInterface messageContext;
    
    private Scope plausiScope;
    /**
     * Keyed by topic name, and read that way by the code generators.
     */
    private Hashtable topicScopes;
    
    /**
     * A key put with a null value stays in the map, but reading it returns null just as for a key
     * never set, so putting null acts as clearing.
     */
    private HashMap contextInfos;
    

    public DefaultCodegenContext (MetaPlausibilisierung plausi, OutputStream out)
    {
        super();
        
        if (plausi == null)
        {
            throw new IllegalArgumentException("Keine Plausibilisierung angegeben.");
        }
        if (plausi.getPLName() == null || plausi.getPLName().length() == 0)
        {
            throw new IllegalArgumentException("Kein Name der Plausibilisierung angegeben.");
        }
        if (out == null)
        {
            throw new IllegalArgumentException("Kein Ausgabe-Stream angegeben.");
        }
        this.plausi = plausi;
        this.out = out;
        this.textResource = new DefaultTextResource();
        this.messageContext = new DefaultMessageContext("Plausibilsierung "+plausi.getName());
        topicScopes = new Hashtable();
        TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
        plausiScope = scopeBuilder.createScopes(plausi,topicScopes);
        
        this.contextInfos = new HashMap();
    }
    
    public void setTextResource(TextResource textResource)
    {
        this.textResource = textResource;
    }
    
    public void setMessageContext(MessageContextInterface messageContext)
    {
        this.messageContext = messageContext;
    }
    
    
    public MetaPlausibilisierung getPlausi()
    {
        return this.plausi;
    }
    
    public OutputStream getOutputStream()
    {
        return this.out;
    }
    
    public TextResource getTextResource()
    {
        return this.textResource;
    }
    
    public MessageContextInterface getMessageContext()
    {
        return this.messageContext;
    }
    
    public Scope getPlausiScope()
    {
        return this.plausiScope;
    }
    
    public Hashtable getTopicScopes()
    {
        return this.topicScopes;
    }
    
    public void putContextInfo(Object key, Object info)
    {
        this.contextInfos.put(key,info);
    }
    
    public Object getContextInfo(Object key)
    {
        return this.contextInfos.get(key);
    }
    
    public String getContextNameFor(MetaThemenbereich themenbereich)
    {
        String contextName;
        // Topics are compared by identity, and the cast accepts only the custom model subclass.
        // The root topic gives null, meaning no context name; any other topic, for example one
        // named Person, gives "Person".
        if (((MetaCustomPlausibilisierung)plausi).rootThemenbereich() != themenbereich)
        {
            contextName = themenbereich.getName();
        }
        else
        {
            contextName = null;
        }
        return contextName;
    }
}
