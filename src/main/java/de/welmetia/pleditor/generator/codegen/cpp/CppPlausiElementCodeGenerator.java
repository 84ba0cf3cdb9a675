/*
 * Emits C++ source for plausibility elements through the inherited out stream and indentation
 * helpers. createFehlerMethod writes one prb_ function per check key. That generated function
 * creates a problem, fills its texts from optional text programs, binds it to a reference field or
 * to the current field, attaches an optional message, logs a trace line and adds the problem to
 * the context. createTextCode is its helper for each text, and getTbClass builds a topic class
 * name.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Basisklasse fuer C++-Generatoren von Plausi-Elementen.
 */
public class CppPlausiElementCodeGenerator extends CppCodeGenerator {

    /**
     * Erzeugt die Methode prb_&lt;Programm&gt;, die ein Problem zum Pruefschluessel anlegt, seine Texte
     * aus den Textprogrammen setzt, es dem Bezugsfeld (sonst dem aktuellen Feld) zuordnet und meldet.
     */
    protected void createFehlerMethod(Scope scope, String programName, String schluessel,
            MetaProgram fehlerKurzProgram, MetaProgram fehlerLangProgram, MetaProgram korrekturhinweisProgram,
            String referenzTB, String[] referenzFeldStruktur, String[] referenzFeldTypen,
            int[][] referenzFeldIndizes, int art) {
        indentNewLine();
        out.print("PL_VOID prb_");
        out.print(StringHelper.getEscapedName(programName));
        // The caller of the generated function supplies the info type, and message defaults to
        // PL_NULL so it may be omitted.
        out.print("(RuntimeContext* context, ProblemInfoType infoType, const char* message = PL_NULL)");
        openBlock();
        indentNewLine();
        out.print("Problem* problem = context->createProblem(\"");
        out.print(StringHelper.getEscapedStringValue(schluessel));
        out.print("\", \"");
        out.print(StringHelper.getEscapedStringValue(referenzTB));
        // art is printed as a plain integer literal, while the key and the topic are escaped as
        // C++ string contents.
        out.print("\", infoType, " + art + ");");

        // Fehlertexte erzeugen; Ausnahmen dabei werden ignoriert
        if (fehlerKurzProgram != null || fehlerLangProgram != null || korrekturhinweisProgram != null) {
            // The try block is emitted only when at least one text program exists; the empty catch
            // (...) swallows any failure while building texts, so the problem is still bound and
            // added.
            indentNewLine();
            out.print("try");
            openBlock();
            // Each call emits nothing for a null program, so any subset of the three texts can
            // appear, in this order.
            createTextCode(scope, fehlerKurzProgram, "setShortText");
            createTextCode(scope, fehlerLangProgram, "setLongText");
            createTextCode(scope, korrekturhinweisProgram, "setCorrectionAdvice");
            closeBlock();
            indentNewLine();
            out.print("catch (...)");
            openBlock();
            closeBlock();
        }

        if (referenzFeldStruktur != null && referenzFeldStruktur.length > 0) {
            // Fehler auf Bezugsfeld setzen; Listenindizes beginnen im Metaprogramm bei 1
            boolean hatListen = false;
            StringBuffer refField = new StringBuffer();
            // Builds a member chain joined by ->; a segment with indices wraps the whole chain so
            // far in a cast and a getElement call. Example: structure {a,b}, indices {{2},null},
            // types {T,..} gives ((T*)a->getElement(context, 1, PL_NUMBER(1)))->b.
            // referenzFeldIndizes and referenzFeldTypen must be at least as long as the structure.
            for (int i = 0; i < referenzFeldStruktur.length; i++) {
                refField.append(StringHelper.getEscapedName(referenzFeldStruktur[i]));
                if (referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0) {
                    hatListen = true;
                    refField.insert(0, "((" + referenzFeldTypen[i] + "*)");
                    refField.append("->getElement(context, ").append(referenzFeldIndizes[i].length);
                    for (int j = 0; j < referenzFeldIndizes[i].length; j++) {
                        int index = referenzFeldIndizes[i][j];
                        // Converts 1-based meta indices to 0-based, so 3 becomes PL_NUMBER(2); 0
                        // and negative values pass unchanged.
                        refField.append(", PL_NUMBER(").append(index > 0 ? index - 1 : index).append(")");
                    }
                    refField.append("))");
                }
                if (i < referenzFeldStruktur.length - 1) {
                    refField.append("->");
                }
            }
            indentNewLine();
            // Only indexed access gets the try/catch; on a PlausiException the generated code logs
            // the program name and falls back to the current field.
            if (hatListen) {
                out.print("try");
                openBlock();
                indentNewLine();
            }
            out.print("problem->setField(" + refField + ");");
            if (hatListen) {
                closeBlock();
                indentNewLine();
                out.print("catch (PlausiException& e)");
                openBlock();
                indentNewLine();
                out.print("context->getLogger()->error() << \"Fehler beim Zugriff auf Indizes im Hauptbezugsfeld von ");
                out.print(StringHelper.getEscapedStringValue(programName));
                out.print("\";");
                indentNewLine();
                out.print("problem->setField(context->getCurrentField());");
                closeBlock();
            }
        } else {
            // Ohne Bezugsfeld wird das Problem dem aktuellen Feld zugeordnet
            indentNewLine();
            out.print("problem->setField(context->getCurrentField());");
        }
        indentNewLine();
        out.print("if (message != PL_NULL)");
        openBlock();
        indentNewLine();
        out.print("problem->setExceptionMessage(message);");
        closeBlock();
        indentNewLine();
        out.print("context->getLogger()->trace() << \"Problem angeschrieben: ");
        out.print(StringHelper.getEscapedStringValue(schluessel));
        out.print("\";");
        indentNewLine();
        out.print("context->addProblem(problem);");
        closeBlock();
    }

    /**
     * Schreibt den Text eines Textprogramms ueber einen Stream in das Problem.
     */
    private void createTextCode(Scope scope, MetaProgram textProgram, String setter) {
        if (textProgram == null) {
            return;
        }
        indentNewLine();
        // The stream is named after the setter, so the three texts get distinct local names inside
        // the shared try block.
        out.print("std::ostringstream __" + setter + ";");
        indentNewLine();
        out.print("__" + setter + " << ");
        // A fresh generator writes the streamed expression into the same output at the current
        // indent level; the following ; ends that statement.
        CppErrorTextProgramCodeGenerator prgGen = new CppErrorTextProgramCodeGenerator();
        prgGen.setOutput(out);
        prgGen.setIndentLevel(indentLevel());
        prgGen.generate(textProgram, scope, false);
        out.print(";");
        indentNewLine();
        out.print("problem->" + setter + "(__" + setter + ".str());");
    }

    /**
     * Das Praefix TB_ wird vor dem Escapen angefuegt.
     */
    protected String getTbClass(MetaThemenbereich tb) {
        // The whole TB_ plus name string is escaped as one name.
        return StringHelper.getEscapedName("TB_" + tb.getName());
    }
}
