package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Stack;
import java.util.Vector;

/**
 * Generiert Java-Code fuer pl8-Materialien.
 */
public class MaterialCodeGenerator extends PlausiElementCodeGenerator {
  /** Referenz auf den aktuellen Generationskontext */
  private CodegenContext context;
  /** Anzahl der Elemente im gerade generierten Segment */
  private int numOfFields; 
  /** 
   * Die bisher generierten Segment-Klassen.
   * Die erste Segment-Klasse, die einen Themenbereich-Konstruktor benoetigt,
   * befindet sich ganz unten, die juengste (und momentan aktuelle) ganz oben.
   * Elemente im Typ <code>SegmentInfo</code>.
   */
  private Stack segments;

  /** Felder in dem gerade generierten Segment. Elemente vom Typ <code>MetaElement</code> */
  private Vector fields;  
  
  /** Schaltet die Generation von Material-Klassen inkl. Segmenten fuer einen einzelnen Themenbereich an */
  public synchronized void generate(CodegenContext context, MetaThemenbereich tb) {
    // Only topics that describe a material or are referenced by one get material classes; anything
    // else stops generation with a CodegenException.
    if (!((MetaCustomThemenbereich)tb).describesMaterial() && !((MetaCustomThemenbereich)tb).referencedByMaterial())
      throw new CodegenException(new StringBuffer("Fatal Fehler: der Themenbereich ")
          .append(tb.getName()).append(" beschreibt kein Material.").toString());
    
    // Per-call state is reset here and shared by the visitor callbacks, which is why generate() is
    // synchronized.
    this.context = context;
    this.numOfFields = 0;
    this.segments = new Stack();
    this.fields = new Vector();
    tb.accept(this);
    // Errors recorded during the visit are checked only after the whole topic has been traversed,
    // so every file has been written before any failure is reported.
    checkForErrors();
    out.flush();
  }
  
  public synchronized void generate(MetaPlausibilisierung plausi) {
    plausi.accept(this);
    checkForErrors();
    out.flush();
  }
  
  /**
   * Erzeugt einen Themenbereich-Konstruktor. Alle als Elemente uebergebenen
   * Felder werden in diesem initialisiert.
   * 
   * @param tb Der Themenbereich, fuer den der Konstruktor erzeugt wird.
   * @param className Der Name der Klasse, die den Konstruktor enthalten soll.
   * @param superIsNotBaseClass True, wenn der erzeugte Konstruktor ein anderer
   *   Konstruktor als <code>MaterialThemenbereich</code> aufrufen soll.
   * @param fieldsToInit Vektor mit Elementen vom Typ <code>MetaElement</code>,
   *   deren field-Objekte initialisiert werden sollen.
   */
  private void createMaterialTbConstructor(MetaThemenbereich tb, String className, 
      boolean superIsNotBaseClass, Vector fieldsToInit) {
    MaterialConstructorGenerator codeGen = new MaterialConstructorGenerator();
    codeGen.setOutput(out);
    codeGen.setIndentLevel(indentLevel());
    codeGen.setErrorContext(context.getMessageContext());
    codeGen.generate(context, tb, className, superIsNotBaseClass, 
        withinSegment(), fieldsToInit.iterator());   
  }
  
  /** Erzeugt eine getInstance-Methode */
  private void createGetInstanceMethod(MetaThemenbereich tb) {
    defineMethod("public", "MaterialThemenbereich", "getInstance", "int[] indizes");
    indentNewLine();
    
    out.print("return new ");
    out.print(getTbClass(tb));
    out.print("(");
      out.print("getVorgaenger");
      out.print("(), ");
      out.print("getFeldDeskriptor");
      out.print("(), indizes, ");
      out.print("getMaterialName");
      out.print("(), ");
      out.print("getMaterialDSBName");
      out.print("(), true)");
    out.print(";");
    endMethodDefinition();
  }

  /**
   * This emits an assignment to __material_<escaped name>. The string literals use the unescaped
   * material name, with no parent and isReference set to false.
   */
  private void declareMaterialTbInstance(MetaPLMaterial material) {
    MetaCustomThemenbereich tb = (MetaCustomThemenbereich)material.getThemenbereich();
    indentNewLine();
    out.print("__material_");
      out.print(StringHelper.getEscapedName(material.getName()));
    out.print(" = new ");
    out.print(getTbClass(tb));
      out.print("(null, new ");
      out.print("FeldDeskriptor");
      out.print("(mappingsForMaterial(");
        out.print("\"");
        out.print(material.getName());
        out.print("\")");
      out.print(", ");
      out.print("\"");
      out.print(material.getMapping().getThemenbereich().getName());
      out.print("\"");
      out.print(", ");      
      out.print("null");
      out.print(", ");
      out.print("RuntimeSettings");
      out.print(".");
      out.print("RT_TYPE_CUSTOM");
      out.print(")");
      out.print(", ");
      out.print("null");
      out.print(", ");
      out.print("\"");
      out.print(material.getName());
      out.print("\"");
      out.print(", ");
      out.print("\"");
      out.print(material.getDSB().getName());
      out.print("\"");
      out.print(", ");
      out.print("false");
    out.print(")");
    out.print(";");
  }
  
  /** 
   * Startet ein neues Segment.
   * Im Segment wird eine neue Segmentdatei geoeffnet und das Paket und die 
   * Klassendeklaration an den Beginn der Datei geschrieben. 
   */
  private void startNewSegment() {
    // die Superklasse ist standardmaessig MaterialThemenbereich,
    // wenn es noch keine Segmente gibt; ist bereits ein Segment generiert worden,
    // so wird als Superklasse die letzte der erzeugten Segment-Klassen gewaehlt
    String baseClassName = "MaterialThemenbereich";
    // Each new segment extends the youngest existing segment, so the segments form a single
    // inheritance chain whose bottom class extends MaterialThemenbereich.
    if (withinSegment())
      baseClassName = ((SegmentInfo)segments.peek()).className;
    
    // fuer das neue Segment wird eine Segmentdatei und Segment-Klasse erzeugt
    String className = context.getNextPlausiSegmentClassName();
    String filename = new StringBuffer(String.valueOf(className)).append(".java").toString();
    // Every segment gets its own file and writer, and the current output and indent are saved with
    // it so that closeCurrentSegment() can resume exactly where generation left off.
    Writer writer = context.createWriter(filename);

    // die Informationen zum neuen Segment werden in den Segment-Stapel geschrieben
    segments.push(new SegmentInfo(className, filename, writer, out, indentLevel()));
    
    // die neue Segment-Datei wird zum aktuellen Ziel der Generierung
    setOutput(writer);
    // A segment is a new top-level file, so indentation starts again at zero.
    setIndentLevel(0);
    
    // der Segment-Datei wird das Plausi-Paket zugewiesen
    out.print("package ");
      out.print(context.getPlausiPackage());
      out.print(";");
      indentNewLine();
      indentNewLine();
    
    // import des welmetia-Runtime-Pakets
    out.print("import ");
      out.print("de.welmetia.pleditor.generator.runtime");
      out.print(".");
        out.print("*");
      out.print(";");
    indentNewLine();

    // import des Plausi-Pakets
    out.print("import ");
      out.print("de.welmetia.pleditor.generator.runtime.plausi");
      out.print(".");
        out.print("*");
      out.print(";");
    indentNewLine();
    
    // die Segment-Klasse wird deklariert und der Klassenkoerper begonnen
    defineClass(className, "public abstract", baseClassName);
  }

  /** 
   * Startet ein neues Segment, wenn das aktuelle bereits die Maximalzahl
   * der Elemente enthaelt.
   * Erhoeht in anderen Faellen den Elementzaehler.
   */
  private void startNewSegmentIfNecessary(MetaElement element) {
    // The field that triggers a new segment is the first one in it, hence 1 and not 0. With a
    // limit of 5 and 12 fields, the segments hold 5, 5 and 2 fields.
    if (numOfFields >= context.getMaxElementsInSegment(5)) {
      numOfFields = 1;
      startNewSegment();
    }
    else
      numOfFields++;
    
    // das Feld merken, damit anschliessend der Themenbereich-Konstruktor
    // entsprechende Initialisierungscode erzeugen kann
    if (withinSegment())
      ((SegmentInfo)segments.peek()).fields.add(element);
    else
      fields.add(element);
  }
  
  /**
   * Schliesst das zuletzt erzeugte Segment.
   * In die Segment-Klasse wird der Konstruktor fuer die im Segment vermerkten
   * Felder geschrieben und die Klasse geschlossen.
   * Liegen noch weitere Segmente darunter, so ruft der Konstruktor den Konstruktor
   * des naechstaelteren Segments auf, sonst den von <code>MaterialThemenbereich</code>.
   * Anschliessend wird die Generierung in der vorherigen Ausgabe fortgesetzt.
   */
  private void closeCurrentSegment(MetaThemenbereich tb)  {
    // This does nothing when no segment is open, so callers can loop on withinSegment().
    if (withinSegment()) {
      SegmentInfo segment = (SegmentInfo)segments.peek();
  
      // The constructor is generated before the pop, so withinSegment() is still true and the
      // constructor gets the plausi parameter. Only the bottom segment, where size is 1, calls
      // MaterialThemenbereich directly.
      indentNewLine();
      
      // der Segment-Konstruktor wird generiert
      createMaterialTbConstructor(
          tb, segment.className, segments.size() > 1, segment.fields); 
  
      // der Klassenkoerper wird geschlossen
      endClassDefinition();
      out.flush();
      
      // die Datei wird geschlossen
      segments.pop();
      context.destroyWriter(segment.filename, segment.writer);
      
      // der aktuelle Output wird wieder auf die alte Generierungsposition zurueckgesetzt
      out = segment.previousOut;
      setIndentLevel(segment.previousIndentLevel);
    }
  }  

  /** True, wenn mindestens ein Segment bereits generiert wurde */
  private boolean withinSegment() {
    // An empty stack also means that fields are collected in the local fields vector and not in a
    // segment.
    return !segments.isEmpty();
  }
  
  /*
   * Callbacks 
   */
  
  /** 
   * Erzeugt die Material-Klasse eines Themenbereichs. Enthaelt der Themenbereich mehr
   * Felder als in ein Segment passen, werden die Felder zunaechst auf Segment-Klassen
   * verteilt; deren Konstruktoren werden erst erzeugt, nachdem die Segmente mit den
   * Feldern gefuellt wurden. Die Material-Klasse erweitert dann das juengste Segment.
   */
  public void visitThemenbereich(MetaThemenbereich tb) {
    boolean extend;
    // The topic is split only when it has more fields than one segment can hold. Otherwise every
    // field goes into the material class itself.
    if (tb.sizeOfFelder() > context.getMaxElementsInSegment(5)) {
      // dieser Themenbereich muss auf Segmente aufgeteilt werden
      extend = true;
      
      // das erste Segment wird erstellt (das niedrigste in der Hierarchie)
      startNewSegment();
    }
    else {
      // der Themenbereich kann mit einer einzigen Klassendeklaration realisiert werden
      extend = false;
      
      defineClass(getTbClass(tb), "public", "MaterialThemenbereich");
    }
    
    // die Elemente (Merkmale, Themenbereiche) werden uebertragen
    visitElements(tb.getFelder());
    
    // The top class name has to be read before the loop, because closing the segments empties the
    // stack. After the loop, output is back on the original target, so the material class is
    // written there, after the fields. In this case the fields vector stays empty, and the
    // material class constructor only calls the segment constructor.
    if (extend) {
      // die Material-Klasse erweitert die oberste Segmentklasse
      String className = ((SegmentInfo)segments.peek()).className;
      
      // im Umfeld der aktuellen Klasse wurden Segmente erzeugt --> 
      // diese werden jetzt geschlossen, wobei zu beachten ist, dass die
      // Segmente in umgekehrter Reihenfolge geschlossen werden muessen
      while (withinSegment())
        closeCurrentSegment(tb);
      
      // die Material-Klasse des Themenbereichs extended die oberste Segmentklasse
      defineClass(getTbClass(tb), "public", className);      
    }
    
    // der Konstruktor wird erzeugt
    createMaterialTbConstructor(tb, getTbClass(tb), extend, fields);
    
    // die getInstance-Methode wird eingetragen
    indentNewLine();
    // getInstance builds a new instance with the same predecessor, descriptor and material names,
    // but with the given indices and isReference set to true.
    createGetInstanceMethod(tb);
    
    // die Klasse wird geschlossen
    endClassDefinition();
  }
  
  public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
    MetaPLMaterial[] usedMaterials = CodegenUtil.getUsedMaterials(plausi);
    // A null or empty result emits nothing for this plausi.
    if (usedMaterials == null || usedMaterials.length == 0)
      // in dieser Plausibilisierung werden keine Materialien genutzt
      return;
    
    for (int i = 0; i < usedMaterials.length; i++)
      usedMaterials[i].accept(this);
  }
  
  public void visitPLMaterial(MetaPLMaterial material) {
    declareMaterialTbInstance(material);
  }
  
  /**
   * Beginnt gegebenenfalls ein neues Segment und erzeugt eine Feldvariable
   * im aktuellen Segment.
   * Merkmale werden als <code>MaterialVariable</code> bzw. <code>MaterialArray</code>,
   * Themenbereiche als Material-Klasse bzw. <code>TopicMaterialArray</code> abgebildet.
   */
  public void visitTBFeld(MetaTBFeld field) {
    // Counting happens before the declaration, so the variable is written into the segment that
    // the field was registered with.
    startNewSegmentIfNecessary(field);
    
    MetaCustomTBFeld customField = (MetaCustomTBFeld)field;
    
    // der Typname wird ermittelt
    String type = null;
    if (customField.getKlasse() instanceof MetaMerkmal) {
      if (field.getListe())
        type = "MaterialArray";
      else
        type = "MaterialVariable";
    }
    else if (customField.getKlasse() instanceof MetaThemenbereich) {
      if (field.getListe())
        type = "TopicMaterialArray";
      else {
        type = getTbClass((MetaThemenbereich)customField.getKlasse());
        // Segment classes live in their own files, so a single nested topic class is referenced
        // through the plausi class name. Outside segments, the unqualified name is used.
        if (withinSegment())
          type = new StringBuffer(String.valueOf(context.getPlausiClassName()))
              .append(".").append(type).toString();
      }
    }
    else
      error(field, new StringBuffer("Das Feld ").append(customField.getName())
          .append(" hat eine ungueltige Feld-Klasse (")
          .append(field.getKlasse()).append(")").toString());

    // die Feldvariable wird geschrieben
    indentNewLine();
    out.print("public ");
    out.print(type);
    out.print(" ");
    out.print(StringHelper.getEscapedName(field.getName()));
    out.print(";");
  }

  /**
   * The prefix keeps material classes apart from the plain topic classes. A base name X becomes
   * MaterialX.
   */
  protected String getTbClass(MetaThemenbereich tb) {
    return new StringBuffer("Material")
      .append(super.getTbClass(tb)).toString();
  }

  /** Informationen zu einem Segment */  
  private class SegmentInfo {
    /**
     * These values are saved so that closeCurrentSegment() can close the file and restore the
     * earlier output and indent.
     */
    public String className;
    public String filename;
    public Writer writer;
    public PrintWriter previousOut;
    private int previousIndentLevel;
    
    private Vector fields;
    
    public SegmentInfo(String className, String filename, Writer writer, 
        PrintWriter previousOut, int previousIndentLevel) {
      this.className = className;
      this.filename = filename;
      this.writer = writer;
      this.previousOut = previousOut;
      this.previousIndentLevel = previousIndentLevel;
      this.fields = new Vector();
    }
  }
}
