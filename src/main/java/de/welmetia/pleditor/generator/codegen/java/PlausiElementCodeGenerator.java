/*
 * Emits, into the inherited output at the current indent level, the source of a method
 * fehler_<programName>(context, errorNum, thr). That method gets a PlausiFehler from
 * createPlausiFehler for the key, sets its type and section infos, fills optional texts, binds the
 * error to a reference field and hands it to the Plausi context. Text expressions come from an
 * ErrorTextProgramCodeGenerator that writes to the same stream. The reference field is an
 * expression built from the structure path, with casts and getElement calls for list parts. When
 * any part has indices, a try/catch for IndexOutOfBoundsException is emitted whose catch falls
 * back to the current field.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.LiteralManager;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

/**
 * Basisklasse fuer Generatoren von Plausi-Elementen.
 */
public class PlausiElementCodeGenerator extends JavaCodeGenerator {
   /**
    * Erzeugt den Quellcode fuer die Erzeugung eines Fehlerhinweises.
    */
   protected void createFehlerMethod(CodegenContext context, Scope scope,
                                     LiteralManager literalManager,
                                     String programName,
                                     String schluessel,
                                     MetaProgram fehlerKurzProgram,
                                     MetaProgram fehlerLangProgram,
                                     MetaProgram korrekturhinweisProgram,
                                     String referenzTB,
                                     String[] referenzFeldStruktur,
                                     String[] referenzFeldTypen,
                                     int[][] referenzFeldIndizes, short art) {
      // The generated method takes the runtime context, the error number stored as FehlerInfoTyp,
      // and a Throwable that marks a runtime failure when it is not null.
      defineMethod("protected", "void", new StringBuffer().append("fehler_").append(programName).toString(),
                   "PlausiRuntimeContext context, int errorNum, Throwable thr");
      indentNewLine();
      out.print("PlausiFehler");
      out.print(
         " fehler = createPlausiFehler(\"");
      // schluessel is printed as given between quotes, so it must already be a valid Java string
      // literal body.
      out.print(schluessel);
      out.print("\");");
      indentNewLine();
      out.print("fehler.setFehlerInfoTyp(errorNum);");
      indentNewLine();
      out.print("context.writeSectionInfosToError(fehler);");

      // The try block is only emitted when at least one text program exists; otherwise no text
      // setter is generated here.
      if (fehlerKurzProgram != null || fehlerLangProgram != null
          || korrekturhinweisProgram != null) {
         // Fehlertexte erzeugen; Ausnahmen dabei werden ignoriert
         out.print("try");
         openBlock();

         // One generator instance serves all three texts and writes to this generator's stream at
         // the current indent, so each program becomes the inline argument of its setter;
         // preGenerate runs once before the first generate call.
         ErrorTextProgramCodeGenerator prgGen = new ErrorTextProgramCodeGenerator();
         prgGen.setOutput(out);
         prgGen.setIndentLevel(indentLevel());
         prgGen.setLiteralManager(literalManager);
         prgGen.preGenerate();

         if (fehlerKurzProgram != null) {
            indentNewLine();
            out.print("fehler.setFehlertextKurz(");
            prgGen.generate(context, fehlerKurzProgram, scope, false);
            out.print(");");
         }

         if (fehlerLangProgram != null) {
            indentNewLine();
            out.print("fehler.setFehlertextLang(");
            prgGen.generate(context, fehlerLangProgram, scope, false);
            out.print(");");
         }

         if (korrekturhinweisProgram != null) {
            indentNewLine();
            out.print("fehler.setFehlerKorrekturhinweis(");
            prgGen.generate(context, korrekturhinweisProgram, scope, false);
            out.print(");");
         }

         closeBlock();
         indentNewLine();
         // The empty catch means a failing text program leaves its own text and the ones after it
         // unset, while the error is still identified, bound and reported below.
         out.print("catch (Exception ex)");
         openBlock();
         closeBlock();
         indentNewLine();
      }

      boolean referenzFeldHatListen = false;

      if (referenzFeldStruktur != null && referenzFeldStruktur.length > 0) {
         // Fehler auf Bezugsfeld setzen
         for (int i = 0; i < referenzFeldIndizes.length; i++) {
            if (referenzFeldIndizes[i] != null && referenzFeldIndizes[i].length > 0) {
               referenzFeldHatListen = true;
               break;
            }
         }

         // The try opened here is closed after setReferenzFeld and followed by a catch that
         // receives the fallback assignment below.
         if (referenzFeldHatListen) {
            indentNewLine();
            out.print("try");
            openBlock();
            indentNewLine();
         }

         out.print("FeatureVariable __refField = ");
         StringBuffer refFieldBuf = new StringBuffer();

         // Example with escaped names a, b, c, indices {null, {2}, null} and type T at position 1:
         // the buffer goes "a", then "a.", then "((T) a.", then "((T) a.b.getElement(context, new
         // int[]{1}))", and finally ".c" is appended.
         for (int i = 0; i < referenzFeldStruktur.length; i++) {
            if (i > 0) {
               refFieldBuf.append('.');
            }

            boolean referenzFeldIstListe = referenzFeldIndizes[i] != null
                   && referenzFeldIndizes[i].length > 0;

            if (referenzFeldIstListe) {
               // The cast is put in front of the whole expression built so far, so it applies to
               // the result of this part's getElement call; referenzFeldTypen must hold a type
               // name at every list position.
               refFieldBuf.insert(0, new StringBuffer().append("(").append(referenzFeldTypen[i]).append(") ").
                                   toString());

               if (i != referenzFeldStruktur.length - 1) {
                  // Strukturgruppe einklammern, da vor dem Methodenaufruf ein Cast steht
                  refFieldBuf.insert(0, '(');
               }
            }

            refFieldBuf.append(StringHelper.getEscapedName(
               referenzFeldStruktur[i]));

            if (referenzFeldIstListe) {
               refFieldBuf.append(".getElement(context, new int[]{");

               for (int j = 0; j < referenzFeldIndizes[i].length; j++) {
                  if (j > 0) {
                     refFieldBuf.append(",");
                  }

                  int index = referenzFeldIndizes[i][j];

                  // Positive indices become zero-based (3 becomes 2), while zero and negative
                  // values pass through unchanged.
                  if (index > 0) {
                     index--; // In java beginnt der Index bei 0, im Metaprogramm bei 1
                  }

                  refFieldBuf.append(index);
               }

               refFieldBuf.append("})");

               if (i != referenzFeldStruktur.length - 1) {
                  // Strukturgruppe einklammern, da vor dem Methodenaufruf ein Cast steht
                  refFieldBuf.append(')');
               }
            }
         }

         refFieldBuf.append(";");
         out.print(refFieldBuf.toString());

         indentNewLine();
		 // At runtime the error id is the reference field's hierarchy string, a hash sign and the
		 // key.
		 out.print("fehler.setFehlerId(__refField.hierarchyAsString() + \"#" +
                             schluessel + "\");");
         indentNewLine();
         out.print("fehler.setReferenzFeld(__refField);");

         if (referenzFeldHatListen) {
            closeBlock();
            indentNewLine();
            // Only index errors are caught; the catch body logs the error and then receives the
            // fallback assignment emitted by the next block.
            out.print("catch (IndexOutOfBoundsException ex)");
            openBlock();
            indentNewLine();
            out.print("context.getLogger().error(\"Fehler beim Zugriff auf Indizes im Hauptbezugsfeld von ");
            out.print(programName);
            out.print("\",ex);");
         }
      }

      // Reached for list paths, where it fills the catch body, and when no path is given; a path
      // without indices skips it because its assignment is emitted without a try.
      if (referenzFeldHatListen || referenzFeldStruktur == null || referenzFeldStruktur.length == 0) {
         // Wenn kein Bezugsfeld bestimmt werden konnte bzw. das Setzen des Bezugsfeldes
         // fehlgeschlagen ist, wird der Fehler dem aktuellen Feld zugeordnet.
         indentNewLine();
         // Without a current field the generated id is just "#" followed by the key.
         out.print("fehler.setFehlerId(context.getCurrentField() != null ? ");
         out.print("context.getCurrentField().hierarchyAsString()");
         out.print(new StringBuffer().append("+ \"#").append(schluessel).append("\"").toString());
         out.print(new StringBuffer().append(" : \"#").append(schluessel).append("\"").toString());
         out.print(");");

         indentNewLine();
         out.print("fehler.setReferenzFeld(context.getCurrentField());");
      }

      // Closes the catch block that was left open above.
      if (referenzFeldHatListen) {
         closeBlock();
         indentNewLine();
      }

      indentNewLine();
      // thr decides whether a runtime error is recorded; when thr is null the flag is false.
      out.print("fehler.setLaufzeitFehlerAufgetreten(thr != null);");
      indentNewLine();
      out.print("fehler.setLaufzeitException(thr);");
      indentNewLine();
      out.print(
         "context.getLogger().trace(\"FehlerID angeschrieben: \" + fehler.getFehlerId());");
      indentNewLine();
      // Handing the error to the Plausi context is the last generated statement, after every
      // property has been set.
      out.print("context.getPlausiKontext().setFehler(fehler);");
      endMethodDefinition();
   }

   /**
    * Prefixes TB_ to the Themenbereich name and escapes the result as a Java name.
    */
   protected String getTbClass(MetaThemenbereich tb) {
      return StringHelper.getEscapedName(new StringBuffer().append("TB_").append(tb.getName()).toString());
   }
}
