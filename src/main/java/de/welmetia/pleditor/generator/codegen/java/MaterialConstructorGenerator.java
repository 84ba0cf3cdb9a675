/*
 * Writes into the current output the Java source of one constructor for a material topic class.
 * generate stores the topic and the segment flag, then emits the signature, which gains a leading
 * plausi parameter inside a segment. It then emits a super call whose arguments depend on
 * superIsNotBaseClass, and afterwards one assignment per field through visitElements. visitTBFeld
 * reads the stored topic and flag, so it only produces correct output when reached from generate.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Generiert den Konstruktor einer Material-Themenbereich-Klasse.
 * Die Elemente-Liste muss ausschliesslich Themenbereich-Felder enthalten.
 * Die benoetigten Variablen werden sequentiell mit <code>this.<[name]> =
 * <[initializer-string]>;</code> initialisiert.
 */
public class MaterialConstructorGenerator extends PlausiElementCodeGenerator {
	/**
	 * These names appear both in the emitted parameter list and in the emitted initializers, so
	 * the two stay consistent only because both use these constants.
	 */
	private static final String PLAUSI_VAR = "plausi";
	private static final String FIELD_DESCRIPTOR_VAR = "feldDeskriptor";
	private static final String IS_REFERENCE_VAR = "isReference";
	
	/** Der Themenbereich, fuer den der Konstruktor erzeugt wird */
	private MetaThemenbereich topic;
	/** True, wenn der Generator gerade innerhalb eines Segments arbeitet */
	private boolean withinSegment;

	public synchronized void generate(
    CodegenContext context, MetaThemenbereich tb, String topicClassName,
    boolean superIsNotBaseClass, boolean isWithinSegment, Iterator fields) {
		// Both values are kept in fields because visitTBFeld is reached indirectly through
		// visitElements and has no other way to see them.
		this.topic = tb;
		this.withinSegment = isWithinSegment;

		// Konstruktor-Deklaration        
		if (withinSegment) 
		  // Material-Segmente benoetigen plausi-Instanz, um auf den Themenbereich
		  // zugreifen zu koennen
      defineMethod("public", "", topicClassName, 
          new StringBuffer(String.valueOf(context.getPlausiClassName())).append(" ").append(PLAUSI_VAR).append(", ")
          .append("FeldDeskriptorInterface" + " parent, ")
          .append("FeldDeskriptor").append(" ").append(FIELD_DESCRIPTOR_VAR)
          .append(", ")
          .append("int[] indices, ")
          .append("String materialName, ")
          .append("String materialDSB, ")
          .append("boolean ").append(IS_REFERENCE_VAR)
          .toString());
		else
      defineMethod("public", "", topicClassName, 
          "FeldDeskriptorInterface" + " parent, " +
          "FeldDeskriptor" + " " + FIELD_DESCRIPTOR_VAR + ", " +
          "int[] indices, " +
          "String materialName, " +
          "String materialDSB, " +
          "boolean " + IS_REFERENCE_VAR);

		indentNewLine();
    out.print("super");
    out.print("(");

      // Klassen, die vom Themenbereichs-Objekt abgeleitet werden muessen im Konstruktor
      // eine Referenz auf dieses erhalten
      if (superIsNotBaseClass) {
        // Inside a segment the plausi instance arrives as a constructor parameter. Otherwise the
        // generated class is used as an inner class of the plausi class, so the qualified form
        // Name.this reaches the enclosing instance.
        if (withinSegment)
          out.print(PLAUSI_VAR);
        else {
          out.print(context.getPlausiClassName());
          out.print(".this"); // Referenz auf die umschliessende Plausi-Instanz
        }
        out.print(", ");
      }
      
      out.print("parent, ");
      out.print(FIELD_DESCRIPTOR_VAR);
      out.print(", indices, materialName, materialDSB");
      
      // Klassen, die vom Themenbereichs-Objekt abgeleitet werden, erhalten das isReference-Argument
      if (superIsNotBaseClass) {
        // isReference is forwarded only when the super constructor is not the
        // MaterialThemenbereich base constructor, matching the extra leading plausi argument
        // above.
        out.print(", ");
        out.print(IS_REFERENCE_VAR);
      }
      
    out.print(")");
    out.print(";");

    indentNewLine();
		// Field assignments are emitted after the super call because Java requires the super call
		// to be the first statement of a constructor.
		visitElements(fields);
		endMethodDefinition();
	}
	
	public void visitTBFeld(MetaTBFeld field) {
		MetaCustomTBFeld customField = (MetaCustomTBFeld)field;
		// ein Themenbereich ohne referenzierende Felder gilt als Wurzel
    boolean isRootTopic = ((MetaCustomThemenbereich)topic).countReferenzierendeFelder() == 0;

		// die Feldvariable wird initialisiert
		indentNewLine();
		out.print("this.");
			out.print(StringHelper.getEscapedName(customField.getName()));
		out.print(" = ");
		if (customField.getKlasse() instanceof MetaMerkmal) {
			out.print("new ");
      // A result of -1 means the Merkmal type has no runtime type mapping; an error is recorded
      // for the field, and the number is still printed below.
      int rtType = Settings.rtTypeForILType(((MetaMerkmal)customField.getKlasse()).getTyp());
			if (rtType == -1)
        error(customField, new StringBuffer("Ungueltiger Typ fuer das Merkmal des Felds ")
            .append(customField.getName())
            .append(".").toString());

			String maske = ((MetaMerkmal)customField.getKlasse()).getMaske();
			
			// For a list field the variable is wrapped, e.g. new MaterialArray(<dimensions>, new
			// MaterialVariable(...)). The extra closing parenthesis printed after the inner call
			// completes this wrapper.
			if (field.getListe()) {
          out.print("MaterialArray(");
          createArrayDimensions(customField.dimensions());
          out.print(", new ");
			}
      
      out.print("MaterialVariable(");
      // The emitted parent expression is decided at run time: the new object only gets this as
      // parent when the constructor was called with isReference true.
      if (isRootTopic)
        out.print("null");
      else {
        out.print(IS_REFERENCE_VAR);
        out.print(" ? this : null");
      }
			out.print(", new ");
				out.print("FeldDeskriptor(");
				out.print(FIELD_DESCRIPTOR_VAR);
				out.print(".");
				out.print("getMappings");
				out.print("()");
				out.print(", ");
				out.print("\"");
				out.print(customField.getName());
				out.print("\"");
				out.print(", ");
        if (isRootTopic)
          out.print("null");
        else
          out.print(FIELD_DESCRIPTOR_VAR);
				out.print(", ");
				out.print(Integer.toString(rtType));
				// The mask becomes an optional fifth FeldDeskriptor argument, written as an
				// escaped string literal only when it is non-null and non-empty.
				if (maske != null && maske.length() > 0) {
					out.print(", \"");
					out.print(StringHelper.getEscapedStringValue(maske));
					out.print("\"");
				}
				out.print(")");
			out.print(", ");
			out.print("null");
			out.print(")");
			
			if (field.getListe())
				out.print(")");
		}
		else {
			MetaThemenbereich feldKlasse = (MetaThemenbereich)customField.getKlasse();
			
			if (field.getListe()) {
          out.print(
              "new TopicMaterialArray(");
          createArrayDimensions(customField.dimensions());
          out.print(", ");
			}
      
			// Inside a segment the nested class is created with the qualified form plausi.new
			// Name(...), because the segment class does not enclose it.
			if (withinSegment) {
				// im Segment wird die Klasse durch den Verweis auf die aktuelle Plausi eingeschraenkt
				out.print(PLAUSI_VAR);
				out.print(".");
			}
			out.print("new ");
			out.print(getTbClass(feldKlasse));
			out.print("(");
      if (isRootTopic)
        out.print("null");
      else {
        out.print(IS_REFERENCE_VAR);
        out.print(" ? this : null");
      }
			out.print(", new ");
				out.print("FeldDeskriptor(");
				out.print(FIELD_DESCRIPTOR_VAR);
				out.print(".");
				out.print("getMappings");
				out.print("()");
				out.print(", ");
				out.print("\"");
				out.print(customField.getName());
				out.print("\"");
				out.print(", ");
        if (isRootTopic)
          out.print("null");
        else
          out.print(FIELD_DESCRIPTOR_VAR);
				out.print(", ");
				out.print("RuntimeSettings");
				out.print(".");
				out.print("RT_TYPE_CUSTOM");
				out.print(")");
			out.print(", ");
			out.print("null");
      out.print(", ");
      out.print("materialName");
      out.print(", ");
      out.print("materialDSB");
      out.print(", ");
      // Every nested topic object is created with isReference true. A non-root, non-list field adr
      // therefore yields this.adr = new Material<T>(isReference ? this : null, new
      // FeldDeskriptor(feldDeskriptor.getMappings(), "adr", feldDeskriptor,
      // RuntimeSettings.RT_TYPE_CUSTOM), null, materialName, materialDSB, true);
      out.print("true");
			out.print(")");
			
			if (field.getListe())
				out.print(")");
		}
		out.print(";");
	}
  
  /**
   * Material classes take the inherited topic class name with the prefix Material, so field types
   * and constructor calls refer to the material variants.
   */
  protected String getTbClass(MetaThemenbereich tb) {
    return new StringBuffer("Material")
      .append(super.getTbClass(tb)).toString();
  }
}
