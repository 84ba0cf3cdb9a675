/*
 * Base for scope generators that keeps a structure prefix and builds dotted namespace paths rooted
 * at "Kontext" from a stack of names.
 */
package de.welmetia.pleditor.generator.codegen.java.mapping.util;

import de.welmetia.pleditor.generator.codegen.java.JavaCodeGenerator;

import java.util.Stack;

public abstract class ScopeGenerator extends JavaCodeGenerator {


    private String structurePrefix = "";

    public String getStructurePrefix() {
        return structurePrefix;
    }

    public void setStructurePrefix(String structurePrefix) {
        this.structurePrefix = structurePrefix;
    }

    /**
     * The recursion pops each name and pushes it back afterwards, so the stack ends unchanged.
     * With "a" at the bottom and "b" on top, the result is "Kontext.a.b"; an empty stack gives
     * "Kontext".
     */
    protected String namespaceGenerator(Stack namespaceStack) {
        if (namespaceStack.empty()) {
            return "Kontext";
        } else {
            String top = (String) namespaceStack.pop();
            String ns = namespaceGenerator(namespaceStack);
            namespaceStack.push(top);
            return ns + "." + top;
        }
    }

}
