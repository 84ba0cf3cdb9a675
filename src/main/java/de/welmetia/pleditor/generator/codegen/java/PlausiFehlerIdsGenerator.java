/*
 * Generates getPlausiFehlerIds(String ablauf), which returns the Pruefschluessel that
 * PruefschluesselErmittler finds for each Ablauf of the root Themenbereich and throws an
 * IllegalArgumentException for any other name. Large lists are outsourced: once numOfIds reaches
 * the segment limit, the current body calls a new segment class's static addPlausiFehlerIds on the
 * shared Vector, and further adds go there. After an Ablauf that needed such segments, the
 * remaining Abläufe move into a new segment, and the current method returns that segment's static
 * getPlausiFehlerIds. Both kinds of segment sit on the segments stack together with the output and
 * indent level to restore, so closing a segment returns to the file that opened it.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.analysis.PruefschluesselErmittler;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 *  PlausiFehlerIdsGenerator ist ein Generator, der eine Methode
 *  <code>getPlausiFehlerIds(String ablauf)</code> erzeugt, die fuer einen
 *  Ablauf die Pruefschluessel der enthaltenen Pruefungen liefert.
 *
 *  Aufgrund der schieren Masse der zu generierenden Meta-Daten bzw. des daraus
 *  resultierenden Methodenumfangs ist die Ausgabe auf mehrere Klassen verteilt.
 *
 */
public class PlausiFehlerIdsGenerator extends JavaCodeGenerator {
   private static final String GET_FEHLER_IDS_METHOD = "getPlausiFehlerIds";
   private static final String ADD_FEHLER_IDS_METHOD = "addPlausiFehlerIds";
   private static final String FLOW_VAR = "ablauf";
   private static final String IDS_VAR = "ids";
   /**
    * The fully qualified name is printed because segment files get a package line but no imports.
    */
   private static final String VECTOR_CLASS_NAME = Vector.class.getName();

   /**
    * Holds the segment's file and writer, which are released when it closes, and the output and
    * indent level of the file that opened it.
    */
   private class SegmentInfo {
      public String filename;
      public Writer writer;
      public PrintWriter previousOut;
      private int previousIndentLevel;

      public SegmentInfo(String filename, Writer writer, PrintWriter previousOut,
                         int previousIndentLevel) {
         this.filename = filename;
         this.writer = writer;
         this.previousOut = previousOut;
         this.previousIndentLevel = previousIndentLevel;
      }
   }

   private CodegenContext context;
   /**
    * Counts ids across all Abläufe; it is reset to 1 only when a segment starts, never at the
    * start of a new Ablauf.
    */
   private int numOfIds;
   private Stack segments;

   public synchronized void generate(CodegenContext aContext) {
      context = aContext;
      numOfIds = 0;
      segments = new Stack();

      PruefschluesselErmittler schluesselErmittler = new PruefschluesselErmittler();

      defineMethod("public", "String[]", GET_FEHLER_IDS_METHOD, "String ablauf");

      for (Iterator iter = ((MetaCustomPlausibilisierung) context.getPlausi()).rootThemenbereich().
            getAblaeufe();iter.hasNext();) {
         MetaPLAblauf ablauf = (MetaPLAblauf) iter.next();

         String[] pruefschluessel = schluesselErmittler.ermittlePruefschluessel(ablauf);
         // Stack depth before this Ablauf, so that only the segments opened for its ids are closed
         // afterwards and earlier split segments stay open.
         int numOfSegments = segments.size();

         indentNewLine();
         out.print("if (\"");
         out.print(ablauf.getName());
         out.print("\".equals(");
         out.print(FLOW_VAR);
         out.print("))");
         openBlock();

         indentNewLine();
         out.print(VECTOR_CLASS_NAME);
         out.print(" ");
         out.print(IDS_VAR);
         out.print(" = new ");
         out.print(VECTOR_CLASS_NAME);
         out.print("();");

         for (int i = 0; i < pruefschluessel.length; i++) {
            // Example with limit 2 and five keys: keys 1 and 2 go into the current body, key 3
            // triggers a call to segment S1 and lands there, key 4 follows it, and key 5 triggers
            // S2 from inside S1, so the segments nest.
            startNewOutsourcedSegmentIfNecessary();

            indentNewLine();
            out.print(IDS_VAR);
            out.print(".add(\"");
            out.print(pruefschluessel[i]);
            out.print("\");");
         }

         // Geroutete Segmente muessen geschlossen werden
         boolean outsouced = segments.size() - numOfSegments > 0;

         // Pops the nested outsourced segments innermost first, so output returns to the file that
         // holds the if block.
         while (segments.size() > numOfSegments) {
            closeCurrentSegment();
         }

         indentNewLine();
         // Vector.toArray with a typed array yields a String[] at runtime, and the cast matches
         // the generated method's return type.
         out.print("return (String[])");
         out.print(IDS_VAR);
         out.print(".toArray(new String[0]);");

         closeBlock();

         // Only an Ablauf that outsourced ids triggers a split, and only if another Ablauf
         // follows; otherwise later blocks keep going into the current method.
         if (outsouced && iter.hasNext()) {
            // Das aktuelle Segment muss neu geroutet werden
            startNewSplittedSegment();
         }
      }

      // The throw is written into the innermost split segment, which is the end of the dispatch
      // chain.
      indentNewLine();
      out.print("throw new IllegalArgumentException(\"Ungueltiger Ablauf \" + ");
      out.print(FLOW_VAR);
      out.print(");");

      // Geroutete Segmente muessen geschlossen werden
      while (withinSegment()) {
         // Only split segments remain on the stack here, and closing them one by one restores the
         // main output before its method is ended.
         closeCurrentSegment();
      }

      endMethodDefinition();
   }

   private void startNewOutsourcedSegmentIfNecessary() {
      // The check runs before each id is added, so the id that triggers the switch is the first
      // one in the new segment and is counted as 1.
      if (numOfIds >= context.getMaxElementsInSegment(4)) {
         // Segment wechseln
         numOfIds = 1;
         String className = context.getNextPlausiSegmentClassName();

         // The call is written before the output switches, so it stays in the caller's body after
         // the ids already added there.
         indentNewLine();
         out.print(className);
         out.print(".");
         out.print(ADD_FEHLER_IDS_METHOD);
         out.print("(");
         out.print(IDS_VAR);
         out.print(");");

         String filename = new StringBuffer().append(className).append(".java").toString();
         Writer writer = context.createWriter(filename);

         segments.push(
               new SegmentInfo(filename,
                               writer,
                               out,
                               indentLevel()));

         setOutput(writer);
         setIndentLevel(0);

         // Klassenkopf schreiben
         out.print("package ");
         out.print(context.getPlausiPackage());
         out.print(";");
         indentNewLine();

         defineClass(className, "public", null);
         // The segment method receives the caller's Vector and adds to it, so all ids of one
         // Ablauf end up in a single list.
         defineMethod("public static", "void", ADD_FEHLER_IDS_METHOD, new StringBuffer().append(
               VECTOR_CLASS_NAME).append(" ").append(IDS_VAR).toString());
      } else {
         numOfIds++;
      }
   }

   private void startNewSplittedSegment() {
      // Segment wechseln
      numOfIds = 1;
      String className = context.getNextPlausiSegmentClassName();

      indentNewLine();
      // The current method returns the next segment's result, so the if blocks for later Abläufe
      // continue in that segment.
      out.print("return ");
      out.print(className);
      out.print(".");
      out.print(GET_FEHLER_IDS_METHOD);
      out.print("(");
      out.print(FLOW_VAR);
      out.print(");");

      String filename = new StringBuffer().append(className).append(".java").toString();
      Writer writer = context.createWriter(filename);

      segments.push(
            new SegmentInfo(filename,
                            writer,
                            out,
                            indentLevel()));

      setOutput(writer);
      setIndentLevel(0);

      // Klassenkopf schreiben
      out.print("package ");
      out.print(context.getPlausiPackage());
      out.print(";");
      indentNewLine();

      defineClass(className, "public", null);
      defineMethod("public static", "String[]", GET_FEHLER_IDS_METHOD, "String ablauf");
   }

   private void closeCurrentSegment() {
      if (withinSegment()) {
         endMethodDefinition();
         endClassDefinition();

         // Flushed before the writer is handed back to the context, so any buffered text reaches
         // the file.
         out.flush();

         // Zur naechsthoeheren Ebene zurueckkehren
         SegmentInfo segment = (SegmentInfo) segments.pop();

         context.destroyWriter(segment.filename, segment.writer);

         // Restores the stream and indent level that were saved when the segment was pushed.
         out = segment.previousOut;
         setIndentLevel(segment.previousIndentLevel);
      }
   }

   private boolean withinSegment() {
      return !segments.isEmpty();
   }
}
