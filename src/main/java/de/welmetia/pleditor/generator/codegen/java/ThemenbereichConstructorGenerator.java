/*
 * Writes the Java source of a constructor for a generated topic class to the inherited output.
 * generate stores the context, the topic and the segment flag in fields, opens the method and
 * emits the super call. It then hands the field iterator to visitElements, which dispatches each
 * element to one of the visit methods here. Each of those methods appends one assignment
 * statement. The visit methods read the stored fields, so they only hold meaningful values during
 * a generate call, which is synchronized because that state belongs to the instance.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Iterator;

/**
 * Generiert den notwendigen Konstruktor für neu erzeugte Instanzen eines
 * Themenbereichs. Dazu wird die Struktur des Themenbereichs traversiert und
 * die entsprechenden Code-Sequenzen ausgegeben, welche die Felder, Variablen,
 * Initialwerte und Materialreferenzen des Themenbereichs initialisieren.
 */
public class ThemenbereichConstructorGenerator extends PlausiElementCodeGenerator
{
  /**Wird in den Methoden verwendet*/
  private final static String PLAUSI_VAR = "plausi";
  /**Wird in den Methoden verwendet*/
  private final static String FIELD_DESCRIPTOR_VAR = "feldDeskriptor";

  /**
   * Set at the start of each generate call and read by the visit methods while the fields are
   * traversed.
   */
  private CodegenContext context;
  private MetaThemenbereich topic;
  private boolean withinSegment;


  //-- Konstruktoren ---------------------------------------------------------

  public ThemenbereichConstructorGenerator()
  {
    super();
  }


  public synchronized void generate(CodegenContext aContext,
      MetaThemenbereich aTopic, String topicClassName, boolean superIsNotBaseClass,
      boolean isWithinSegment, Iterator fields)
  {
    context = aContext;
    topic = aTopic;
    withinSegment = isWithinSegment;

    // Within a segment the plausi object is passed explicitly as the first constructor parameter;
    // otherwise it is not part of the signature.
    if (withinSegment) {
      defineMethod("public", "", topicClassName, aContext.getPlausiClassName()
          + " " + PLAUSI_VAR + ", "
          + "FeldDeskriptorInterface" + " parent, "
          + "FeldDeskriptor" + " " + FIELD_DESCRIPTOR_VAR + ", "
          + "int[] indices");
    }
    else {
      defineMethod("public", "", topicClassName,
          "FeldDeskriptorInterface" + " parent, "
          + "FeldDeskriptor" + " " + FIELD_DESCRIPTOR_VAR + ", "
          + "int[] indices");
    }

    indentNewLine();
    out.print("super(");
    // A superclass other than the base class expects the plausi object first. Inside a segment
    // that is the constructor parameter; outside one it is the qualified this of the plausi class,
    // e.g. a plausi class P gives P.this.
    if (superIsNotBaseClass) {
      if (withinSegment) {
        out.print(PLAUSI_VAR);
      }
      else {
        out.print(context.getPlausiClassName());
        out.print(".this");
      }
      out.print(", ");
    }
    out.print("parent");
    out.print(", ");
    out.print(FIELD_DESCRIPTOR_VAR);
    out.print(", ");
    out.print("indices");
    out.print(");");
    // Starts a new line only when field statements follow, so a topic without fields gets just the
    // super call.
    if (fields.hasNext()) {
      indentNewLine();
    }

    visitElements(fields);

    endMethodDefinition();
  }//generate


  // Erzeugt die Initialisierung eines Felds des Themenbereichs, entweder als
  // Merkmal (FeatureVariable/FeatureArray) oder als Themenbereich.
  public void visitTBFeld(MetaTBFeld anObject)
  {
    MetaCustomTBFeld aFeld = (MetaCustomTBFeld)anObject;
    // A topic that no field references is treated as a root topic: its features and subtopics
    // receive null as parent and null as parent descriptor instead of this and feldDeskriptor.
    boolean isRootTopic = ((MetaCustomThemenbereich)topic).countReferenzierendeFelder() == 0;

    indentNewLine();
    out.print("this.");
    out.print(StringHelper.getEscapedName(aFeld.getName()));
    out.print(" = ");
    if (aFeld.getKlasse() instanceof MetaMerkmal) {
      out.print("new ");

      MetaMerkmal aMerkmal = (MetaMerkmal)aFeld.getKlasse();

      // The runtime type code is written literally into the descriptor; -1 means the language type
      // has no mapping and is reported as an error.
      int rtType = Settings.rtTypeForILType(aMerkmal.getTyp());
      if (rtType == -1) {
        error(aFeld, "Ungueltiger Typ fuer das Merkmal des Felds " + aFeld.getName() + ".");
      }

      // A list field wraps the FeatureVariable in a FeatureArray, whose closing parenthesis is
      // added after the variable; the dimensions are written both here and inside the descriptor.
      if (aFeld.getListe()) {
        out.print("FeatureArray(");
        createArrayDimensions(aFeld.dimensions());
        out.print(", new ");
      }
      // For a non-list field "alter" in a non-root topic with type code 3 and no mask this yields:
      // this.<escaped name> = new FeatureVariable(this, new
      // FeldDeskriptorExt(feldDeskriptor.getMappings(), "alter", feldDeskriptor, 3, null,
      // "<display name>"), null);
      out.print("FeatureVariable(");
      if (isRootTopic) {
        out.print("null");
      }
      else {
        out.print("this");
      }
      out.print(", ");
      //new FeldDeskriptorExt(feldDeskriptor.getMappings(), ...
      out.print("new ");
      out.print("FeldDeskriptorExt");
      out.print("(");

      out.print(FIELD_DESCRIPTOR_VAR);
      out.print(".");
      out.print("getMappings");
      out.print("(), \"");

      out.print(aFeld.getName());
      out.print("\", ");

      if (isRootTopic) {
        out.print("null");
      }
      else {
        out.print(FIELD_DESCRIPTOR_VAR);
      }
      out.print(", ");

      out.print(Integer.toString(rtType));

      // The mask argument is inserted only for a non-empty mask, so in that case the descriptor
      // call has one argument more.
      if ((aMerkmal.getMaske() != null)
          && (aMerkmal.getMaske().length() > 0)) {
        out.print(", \"");
        out.print(StringHelper.getEscapedStringValue(aMerkmal.getMaske()));
        out.print("\"");
      }
      out.print(", ");

      if (aFeld.getListe()) {
        createArrayDimensions(aFeld.dimensions());
      }
      else {
        out.print("null");
      }
      out.print(", \"");
      out.print(StringHelper.getEscapedStringValue(CodegenUtil.getDisplayName(context.getTextResource(), aFeld)));
      out.print("\")");

      out.print(", ");
      out.print("null");
      out.print(")");//Ende FeatureVariable(
      if (aFeld.getListe()) out.print(")");
    }//wenn Merkmal

    else {//kein Merkmal, sondern Themenbereich
      // Subtopic fields use the same descriptor layout, but with the constant
      // RuntimeSettings.RT_TYPE_CUSTOM as the type and never a mask.
      MetaThemenbereich feldKlasse = (MetaThemenbereich)aFeld.getKlasse();
      if (aFeld.getListe()) {
        out.print("new TopicArray(");
        createArrayDimensions(aFeld.dimensions());
        out.print(", ");
      }

      // Inside a segment the subtopic is created with the qualified form plausi.new, making the
      // plausi parameter its enclosing instance; outside a segment an unqualified new is written.
      if (withinSegment) {
        out.print(PLAUSI_VAR);
        out.print(".");
      }

      out.print("new ");
      out.print(getTbClass(feldKlasse));
      out.print("(");
      if (isRootTopic) {
        out.print("null");
      }
      else {
        out.print("this");
      }
      out.print(", ");
      //new FeldDeskriptorExt(feldDeskriptor.getMappings(), ...
      out.print("new ");
      out.print("FeldDeskriptorExt");
      out.print("(");
      out.print(FIELD_DESCRIPTOR_VAR + "." +
          "getMappings" + "(), ");

      out.print("\"" + aFeld.getName() + "\", ");

      if (isRootTopic) {
        out.print("null");
      }
      else {
        out.print(FIELD_DESCRIPTOR_VAR);
      }

      out.print(", RuntimeSettings.RT_TYPE_CUSTOM");
      out.print(", ");

      if (aFeld.getListe()) {
        createArrayDimensions(aFeld.dimensions());
      }
      else {
        out.print("null");
      }
      out.print(", \"");
      out.print(StringHelper.getEscapedStringValue(CodegenUtil.getDisplayName(context.getTextResource(), aFeld)));
      out.print("\")");//Ende FeldDeskriptorExt

      out.print(", ");
      out.print("null");
      out.print(")");//Ende Themenbereich-Konstruktor
      if (aFeld.getListe()) out.print(")");//Ende TopicArray(
    }
    out.print(";");
  }//visitTBFeld


  // visit für jedes referenzierte Libmaterial
  public void visitTBMaterialReferenz(MetaTBMaterialReferenz materialReferenz)
  {
    MetaPLMaterial material = materialReferenz.getMaterialbeschreibung();
    indentNewLine();
    // Emits this.__material_ref_<reference> = __material_<material>;, assigning the member named
    // after the referenced material to the reference field.
    out.print("this.");
    out.print("__material_ref_");
    out.print(StringHelper.getEscapedName(materialReferenz.getName()));
    out.print(" = ");
    out.print("__material_");
    out.print(StringHelper.getEscapedName(material.getName()));
    out.print(";");
  }


  // Die in einem Prgramm deklarierten lokalen Variablen werden durch
  // entsprechende Objekte ersetzt, die ihre Werte verwalten können.
  public void visitPLVariable(MetaPLVariable variable)
  {
    indentNewLine();
    out.print("this.");
    out.print(StringHelper.getEscapedName(variable.getName()));
    out.print(" = new ");
    // A list variable becomes a GlobalArray built with its dimensions; a scalar becomes a
    // GlobalVariable with no arguments.
    if (variable.getListe()) {
      out.print("GlobalArray(");
      createArrayDimensions(((MetaCustomVariable)variable).dimensions());
    }
    else {
      out.print("GlobalVariable(");
    }
    out.print(");");
  }


  // Die in einem Program definierten Initialwerte werden in Objekte der
  // Klasse GlobalVariable oder GlobalArray verwandelt.
  public void visitPLInitwert(MetaPLInitwert initwert)
  {
    indentNewLine();
    out.print("this.");
    out.print(StringHelper.getEscapedName(initwert.getName()));
    out.print(" = new ");
    // Follows the same pattern as for variables, using the dimensions of the initial value; no
    // value itself is written into the constructor.
    if (initwert.getListe()) {
      out.print("GlobalArray(");
      createArrayDimensions(((MetaCustomInitwert)initwert).dimensions());
    }
    else {
      out.print("GlobalVariable(");
    }
    out.print(");");
  }

}//class ThemenbereichConstructorGenerator
