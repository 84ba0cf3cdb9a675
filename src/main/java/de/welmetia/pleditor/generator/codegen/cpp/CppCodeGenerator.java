/*
 * Implements the C++ forms of the shared code generator's output primitives, writing to the
 * inherited out stream at the inherited indent level. Section, block, method, class and array-loop
 * helpers print fragments the caller combines. Each openBlock must be matched by closeBlock, or
 * the indent level drifts.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.common.ElementMessageContext;
import de.welmetia.pleditor.generator.common.MessageContextInterface;

public class CppCodeGenerator extends AbstractCodeGenerator {

    /**
     * A null context falls back to the section name "??"; a context isPruefContext accepts adds
     * PL_TRUE as the second argument.
     */
    protected void startNewSection(MessageContextInterface context) {
        String section = "??";
        if (context != null)
            section = context.toString();
        
        indentNewLine();
        out.print("context->startNewSection(\"" + section + "\"");
        if(isPruefContext(context))
            out.print(", PL_TRUE");
        out.print(");");
    }
    
    protected void leaveCurrentSection() {
        indentNewLine();
        out.print("context->leaveCurrentSection();");
    }
    
    protected void openBlock() {
        indentNewLine();
        out.print("{");
        increaseIndentLevel();
    }
    
    /**
     * The indent level is lowered before the brace is printed, so the brace lines up with the line
     * that opened it.
     */
    protected void closeBlock() {
        decreaseIndentLevel();
        indentNewLine();
        out.print("}");
    }
    
    /**
     * The return type and its space are left out when rtype is null or empty; params are printed
     * unchanged and no body or semicolon follows.
     */
    protected void defineMethod(String rtype, String method, String params) {
        indentNewLine();
        if (rtype != null && rtype.length() > 0) {
            out.print(rtype);
            out.print(" ");
        }
        out.print(StringHelper.getEscapedName(method));
        out.print("(");
        out.print(params);
        out.print(")");
    }
    
    /**
     * The class body is left open; endClassDefinition closes it and adds the semicolon C++ needs
     * after a class.
     */
    protected void defineClass(String classname, String baseclass) {
        indentNewLine();
        out.print("class ");
        out.print(classname);
        if (baseclass != null) {
            out.print(" : public ");
            out.print(baseclass);
        }
        openBlock();
    }
    
    protected void endClassDefinition() {
        closeBlock();
        out.print(";");
    }

    /**
     * Prints the count and then each size, so {3, 4} gives 2, 3, 4.
     */
    protected void dimensionsAsParameter(int[] dimensions) {
        out.print(dimensions.length);

        for (int i = 0; i < dimensions.length; ++i) {
            out.print(", ");
            out.print(Integer.toString(dimensions[i]));
        }
    }

    protected void iterateArray(String template, int[] dimensions) {
        StringBuffer elementIndex = new StringBuffer();
        char loopIndex = '`';
        
        for (int i = 0; i < dimensions.length; ++i ) {
            indentNewLine();
            
            ++loopIndex;
            
            out.print("for (int ");
            out.print(loopIndex);
            out.print(" = 0; ");
            out.print(loopIndex);
            out.print(" < ");
            out.print(Integer.toString(dimensions[i]));
            out.print("; ");
            out.print(loopIndex);
            out.print("++)");

            openBlock();
            
            elementIndex.append("[");
            elementIndex.append(loopIndex);
            elementIndex.append("]");
        }
        
        String processedTemplate = template;        
        if (template.indexOf("@@indexarray") != -1) {
            indentNewLine();
            out.print("int indexArray[] = {");
            for (int i = 0; i < dimensions.length; ++i) {
                if (i > 0)
                    out.print(",");
                out.print((char)('a' + i));
            }
            out.print("};");
            // @@indexarray must be replaced before @@index, which is a prefix of it, or it would
            // become [a][b]array.
            processedTemplate = processedTemplate.replaceAll("@@indexarray", "indexArray");
        }
        
        processedTemplate = processedTemplate.replaceAll("@@index", elementIndex.toString());
        indentNewLine();
        out.print(processedTemplate);
        
        // One block is closed for each loop opened above, which restores the indent level.
        for (int i = 0; i < dimensions.length; ++i) {
            closeBlock();
        }
    }

    
    // ---------------------------------------------------------------------------------------------
    
    protected boolean isPruefContext(MessageContextInterface context) {
        // True only for an ElementMessageContext whose element type is 1 or 5; null and other
        // contexts give false.
        boolean result = false;
        
        if(context != null && context instanceof ElementMessageContext) {
            ElementMessageContext elementContext = (ElementMessageContext) context;
            if(elementContext.getElementType() == 1 || 
                    elementContext.getElementType() == 5) {
                result = true;
            }
        }
        
        return result;
    }

}
