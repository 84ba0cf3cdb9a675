/*
 * Generates the text of a mapping script from the mapping elements of a Plausibilisierung or a
 * PL-Material. A public entry point validates the direction, builds an inner MappingCodeGenerator
 * and lets the element accept it. The visitor first collects the mapping elements. It then builds
 * the raw or DSB field hierarchy and the TB field hierarchy, which fill the outer source and
 * target loop-variable maps. Finally it declares those variables, sorts the elements by source
 * path and recursively writes assignments and WIEDERHOLE loops nested by path depth. The
 * hierarchies must be built before any code is written, because path lookups and loop-variable
 * lookups read the state they leave behind.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Diese Klasse erzeugt ein Mapping-Skript für Plausibilisierungen bzw.
 * PL-Materialien auf Grundlage der verfügbaren Mapping-Spezifikationen
 * (siehe Methode <code>createMappingProgram</code>). Optional können die
 * Namen der Quell- und Zielfelder vorgegeben werden, auf die das Mapping
 * beschränkt wird.
 *
 */
public class MappingProgramCodeGenerator {
   /**
    * Public mapping directions accepted by the createMappingProgram methods; setMappingDirection
    * splits each into a source and a target format.
    */
   public final static int RAW_TO_TB = 100;
   public final static int TB_TO_RAW = 101;
   public final static int DSB_TO_TB = 102;
   public final static int TB_TO_DSB = 103;
   
   /**
    * Maps an encoded hierarchy path to the name of its target-side loop variable (Z_ prefix). Each
    * new MappingCodeGenerator replaces this map and the next one, so they always belong to the
    * latest generation run.
    */
   private HashMap targetVARNames;
   private HashMap sourceVARNames;
   
   /**
    * Internal data formats derived from the mapping direction; every accepted direction pairs
    * FORMAT_TB with one of the other two.
    */
   private final static int FORMAT_TB = 1;
   private final static int FORMAT_RAW = 2;
   private final static int FORMAT_DSB = 3;
   
   /**
    * Read through isGenerateMappingElementComments while code is written; when true, each emitted
    * mapping is preceded by a quoted "source -> target" line.
    */
   private boolean generateMappingElementComments = false;
   
   /**
    * Passes null for both filters, so no mapping element is excluded by its field names.
    */
   public String createMappingProgram(final MetaPlausibilisierung aPlausi, final int mappingDirection) throws IllegalArgumentException {
      String erg = null;
      erg = createMappingProgram(aPlausi, mappingDirection, null, null);
      return erg;
   }

   
   /**
    * A null collection disables that filter. Names are matched against the encoded dotted
    * hierarchy path of each element. An unsupported direction throws before any visiting happens.
    * Otherwise the generator's buffer is returned, which is an empty string when no mapping
    * produced code.
    */
   public String createMappingProgram(final MetaPlausibilisierung aPlausi, final int mappingDirection, final Collection mappingSourceFieldNames, final Collection mappingTargetFieldNames) throws IllegalArgumentException {
	      String erg = null;
	      if(checkMappingDirection(mappingDirection)){
	         final MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingDirection, mappingSourceFieldNames, mappingTargetFieldNames);
	         aPlausi.accept(mapGen);
	         erg = mapGen.getMappingCode();
	      }
	      return erg;
	   }


   /**
    * Same flow as the Plausibilisierung variant, without field-name filters.
    */
   public String createMappingProgram(final MetaPLMaterial aPLMaterial, final int mappingDirection) throws IllegalArgumentException {
      String erg = null;
      if(checkMappingDirection(mappingDirection)){
         final MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingDirection);
         aPLMaterial.accept(mapGen);
         erg = mapGen.getMappingCode();
      }
      return erg;
   }


   /**
    * Never returns false: the result is either true or an IllegalArgumentException that names the
    * rejected value.
    */
   private boolean checkMappingDirection(final int mappingDirection)
         throws IllegalArgumentException {
      boolean erg = false;
      if (!(mappingDirection == RAW_TO_TB
         || mappingDirection == TB_TO_RAW
         || mappingDirection == DSB_TO_TB
         || mappingDirection == TB_TO_DSB)) {
         throw new IllegalArgumentException(
            "Die vorgegebene Mappingrichtung wird nicht unterstützt. ("
               + mappingDirection + ")");
      } else {
         erg = true;
      }
      return erg;
   }
   
   /**
    * Visitor that turns one Plausibilisierung or PL-Material into script text in the code buffer.
    * It also serves as the IndexVariableSupplier handed to MappingRegelGenerator, so rule code can
    * look up the loop variables built here.
    */
   private class MappingCodeGenerator extends AbstractElementVisitor implements IndexVariableSupplier {
      private static final String INDENT =  "   ";
      /**
       * Output buffer. generateCodeForHierarchiestufe temporarily swaps in a fresh buffer to
       * capture the output of nested mappings, then restores this one.
       */
      private StringBuffer code;
      /**
       * Mapping elements in visit order, duplicates included; sorted by source path only when code
       * is generated.
       */
      private ArrayList mappingElementList;
      private MappingListAdapter listAdapter;
      private String einrueckung;
      private int sourceFormat;
      private int targetFormat;
      private DSBFeldHierarchie dsbFeldHierarchie;
      private RAWFeldHierarchie rawFeldHierarchie;
      private TBFeldHierarchie tbFeldHierarchie;
      /**
       * Optional filters on encoded source and target paths; null means every path passes.
       */
      Collection mappingSourceFieldNames = null;
      Collection mappingTargetFieldNames = null;
      
      /**
       * Resets the outer loop-variable maps, so everything the hierarchies register during this
       * run starts from empty.
       */
      public MappingCodeGenerator(final int mappingDirection, final Collection mappingSourceFieldNames, final Collection mappingTargetFieldNames){
         super();
         this.mappingSourceFieldNames = mappingSourceFieldNames;
         this.mappingTargetFieldNames = mappingTargetFieldNames;
         code = new StringBuffer();
         mappingElementList = new ArrayList();
         targetVARNames = new HashMap();
         sourceVARNames = new HashMap();
         setMappingDirection(mappingDirection);
         einrueckung = "";
      }
      public MappingCodeGenerator(final int mappingDirection){
         this(mappingDirection, null, null);
      }
      
      
      public String getMappingCode(){
         return code.toString();
      }
      
      private void schreiben(final String string){
         code.append(string);
      }
      
      private void umbruch(){
         code.append("\n");
      }
      
      private void einruecken(){
         code.append(einrueckung);
      }
      
      /**
       * Writes the current indentation and a newline, then deepens it by INDENT. blockEnde undoes
       * this and needs a preceding blockBeginn, because substring throws when the indentation is
       * shorter than INDENT.
       */
      private void blockBeginn(){
         schreiben(einrueckung);
         umbruch();
         einrueckung = einrueckung + INDENT;
      }
      
      private void blockEnde(){
         einrueckung = einrueckung.substring(INDENT.length());
         schreiben(einrueckung);
      }
      
      /**
       * Any value other than the four directions leaves both formats at 0, so callers validate
       * with checkMappingDirection first.
       */
      private void setMappingDirection(final int mappingDirection){
         if(mappingDirection == RAW_TO_TB){
            sourceFormat = FORMAT_RAW;
            targetFormat = FORMAT_TB;
         }else if(mappingDirection == TB_TO_RAW){
            sourceFormat = FORMAT_TB;
            targetFormat = FORMAT_RAW;
         }else if(mappingDirection == TB_TO_DSB){
            sourceFormat = FORMAT_TB;
            targetFormat = FORMAT_DSB;
         }else if(mappingDirection == DSB_TO_TB){
            sourceFormat = FORMAT_DSB;
            targetFormat = FORMAT_TB;
         }
      }


      /**
       * The raw mapping takes precedence over the DSB mapping whenever either side is raw.
       * isSource records whether the non-TB side is the source, and the TB hierarchy takes the
       * opposite role. Each hierarchy is initialised before its mapping is visited, so DSB paths
       * can be resolved when elements are sorted later. Nothing is written when neither mapping
       * applies.
       */
      public void visitPlausibilisierung(final MetaPlausibilisierung aPlausi) {
         if(aPlausi != null){
            final MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung)aPlausi;
            boolean isSource = false;
            boolean mappingFound = false;
            if((sourceFormat == FORMAT_RAW || targetFormat == FORMAT_RAW) && plausi.getRawMapping() != null){
               if(sourceFormat == FORMAT_RAW){
                  isSource = true;
               }
               // Registers raw loop variables in sourceVARNames when raw is the source, otherwise
               // in targetVARNames.
               rawFeldHierarchie = new RAWFeldHierarchie(isSource);
               rawFeldHierarchie.init(plausi.getRawDataSet());
               plausi.getRawMapping().accept(this);
               mappingFound = true;
            }else if((sourceFormat == FORMAT_DSB || targetFormat == FORMAT_DSB) && plausi.usedMappings() != null){
               if(sourceFormat == FORMAT_DSB){
                  isSource = true;
               }
               dsbFeldHierarchie = new DSBFeldHierarchie(isSource);
               dsbFeldHierarchie.init(plausi.usedMappings().getDSB());
               plausi.usedMappings().accept(this);
               mappingFound = true;
            }
            if(mappingFound){
               // TB always sits on the opposite side of the raw or DSB hierarchy.
               tbFeldHierarchie = new TBFeldHierarchie(!isSource);
               tbFeldHierarchie.init(plausi.rootThemenbereich());
               // Must run after both hierarchies are initialised, because the declarations are
               // read from the maps they filled.
               generateLoopVARiableDeclarations();

               generateCodeBySourceHierarchy();
            }
         }
      }


      /**
       * Same sequence as visitPlausibilisierung. Materials that are not MetaCustomPLMaterial are
       * ignored, and the DSB side is taken from getMapping().
       */
      public void visitPLMaterial(final MetaPLMaterial aMaterial) {
         if(aMaterial != null && aMaterial instanceof MetaCustomPLMaterial){
            MetaCustomPLMaterial plMaterial = (MetaCustomPLMaterial)aMaterial;
            boolean isSource = false;
            boolean mappingFound = false;
            if((sourceFormat == FORMAT_RAW || targetFormat == FORMAT_RAW) && plMaterial.getUsedRawMapping() != null){
               if(sourceFormat == FORMAT_RAW){
                  isSource = true;
               }
               rawFeldHierarchie = new RAWFeldHierarchie(isSource);
               rawFeldHierarchie.init(plMaterial.getRawDataSet());
               plMaterial.getUsedRawMapping().accept(this);
               mappingFound = true;
            }else if((sourceFormat == FORMAT_DSB || targetFormat == FORMAT_DSB) && plMaterial.getMapping() != null){
               if(sourceFormat == FORMAT_DSB){
                  isSource = true;
               }
               dsbFeldHierarchie = new DSBFeldHierarchie(isSource);
               dsbFeldHierarchie.init(plMaterial.getMapping().getDSB());
               plMaterial.getMapping().accept(this);
               mappingFound = true;
            }
            if(mappingFound){
               tbFeldHierarchie = new TBFeldHierarchie(!isSource);
               tbFeldHierarchie.init(plMaterial.getThemenbereich());
               generateLoopVARiableDeclarations();

               generateCodeBySourceHierarchy();
            }
         }
      }


      /**
       * For each loop variable, emits a declaration and an initialisation to 1, target variables
       * before source ones. For example, a source path Satz.Gruppe whose encoded form is unchanged
       * yields "VAR Q_Satz_Gruppe" and "Q_Satz_Gruppe := 1". Within each side, the order follows
       * HashMap iteration and is not fixed.
       */
      private void generateLoopVARiableDeclarations() {
         String targetVARName;
         String sourceVARName;
         Iterator it = targetVARNames.keySet().iterator();
         while(it.hasNext()){
            targetVARName = (String)targetVARNames.get(it.next());
            code.append("VAR ");
            code.append(targetVARName);
            code.append("\n");
            code.append(targetVARName);
            code.append(" := 1\n");
         }
         it = sourceVARNames.keySet().iterator();
         while(it.hasNext()){
            sourceVARName = (String)sourceVARNames.get(it.next());
            code.append("VAR ");
            code.append(sourceVARName);
            code.append("\n");
            code.append(sourceVARName);
            code.append(" := 1\n");
         }
      }


      /**
       * Emits "name := 1" for each loop variable whose key lies exactly one level below path. For
       * path A.B (two segments), A.B.C matches. A.B.C.D is two levels deeper and does not match,
       * and A.BX fails the "A.B." prefix test.
       */
      private String generateLoopVARiableZeroForDirectAncestors(final String path, final HashMap varNames, final String indent) {
         StringBuffer erg = new StringBuffer("");
         String aktPath;
         // Number of dot-separated segments in path; a matching key must have exactly one segment
         // more.
         final int hierarchieStufe = path.split("\\.").length;
         int aktHierarchieStufe;
         final Iterator it = varNames.keySet().iterator();
         while(it.hasNext()){
            aktPath = (String)it.next();
            if(aktPath.startsWith(path + ".")
                  && (aktHierarchieStufe = aktPath.split("\\.").length) == hierarchieStufe + 1){
               erg.append(indent);
               erg.append(varNames.get(aktPath));
               erg.append(" := 1\n");
            }
         }
         return erg.toString();
      }


      /**
       * Sorting by source path string puts each structure before the paths that extend it, for
       * example Satz before Satz.Feld. The adapter then feeds the recursive walk starting at depth
       * 0.
       */
      private void generateCodeBySourceHierarchy() {
         final MapElementComparator comparator = new MapElementComparator(sourceFormat);
         final Object[] mappingElements = mappingElementList.toArray();
         Arrays.sort(mappingElements, comparator);
         listAdapter = new MappingListAdapter(mappingElements, sourceFormat);
         if(listAdapter != null && listAdapter.hasNext()){
            generateCodeForHierarchiestufe(0, "");
         }
      }


      /**
       * Walks the sorted elements and uses the dot count of each source path as its depth. A
       * deeper next element recurses at stufe + 1, a shallower one ends this level, and an equal
       * one is consumed and turned into code. Only mapping types 0 (assignment) and 1 (structure
       * loop) produce output. Output is appended in this order: preText, startText, nested
       * mappings, middleText, endText, postText.
       */
      private void generateCodeForHierarchiestufe(final int stufe, final String indent) {
         boolean inHierarchie = true;
         String preText;
         String startText;
         String middleText;
         String endText;
         String postText;
         // Stops when the list is exhausted or when the next element belongs to an enclosing
         // level, which the caller then handles.
         while(listAdapter.hasNext() && inHierarchie){
            final int stufeOfNextElement = listAdapter.nextDepth();
            if(stufeOfNextElement > stufe){
               // Handles deeper elements that have no enclosing type-1 element at this level,
               // keeping the current indentation; after the return, this level continues.
               generateCodeForHierarchiestufe(stufe + 1, indent);
            }else if(stufeOfNextElement < stufe){
               inHierarchie = false;
            }else{
               final Object actual = listAdapter.next();
               final MetaCustomMappingElement mappingElement;
               // Nur Mapping-Typen 0 und 1 werden in Code umgesetzt
               if(actual instanceof MetaCustomMappingElement
                     && ((mappingElement = (MetaCustomMappingElement)actual).getMappingTyp() == 0
                           || mappingElement.getMappingTyp() == 1)){
                  String targetHierarchyName, sourceHierarchyName;
                  // Both names are encoded paths in the same form used as keys in the
                  // loop-variable maps and in the filter collections.
                  targetHierarchyName = getHierarchyAsString(mappingElement, targetFormat);
                  sourceHierarchyName = getHierarchyAsString(mappingElement, sourceFormat);
                  // An element is emitted only if both of its paths pass their filters.
                  // Filtered-out elements are still consumed, and so are their nested elements
                  // when they sit below a structure.
                  if((mappingTargetFieldNames == null || mappingTargetFieldNames.contains(targetHierarchyName)) && 
                        (mappingSourceFieldNames == null || mappingSourceFieldNames.contains(sourceHierarchyName))){
                  String subIndent = indent + INDENT;
                  preText = "";
                  startText = "";
                  middleText = "";
                  endText = "";
                  postText = "";
                  boolean isSubStructure = false;
                  // Rule specification of the TB side, or null when the element has none.
                  final MetaProgram regelSpez = getRegelSpezifikation(mappingElement, sourceFormat, targetFormat); 
                  if(mappingElement.getMappingTyp() == 0){
                     // Direkte Zuweisung des Quellfeldes an das Zielfeld
                     if (regelSpez != null) {
                        // The rule generator supplies code placed before and after the assignment,
                        // and the assignment is indented one extra level to sit inside it.
                        final MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
                        mappingRegelGenerator.generieren(regelSpez, this, indent);
                        preText = mappingRegelGenerator.getPreMappingCode();
                        postText = mappingRegelGenerator.getPostMappingCode();
                        startText = startText + INDENT;
                     }
                     // For example, target TB.Liste.Feld with loop variable Z_TB_Liste on TB.Liste
                     // becomes TB.Liste[Z_TB_Liste].Feld. A source Satz.Feld with Q_Satz on Satz
                     // becomes Satz[Q_Satz].Feld.
                     startText = startText  + indent 
                        + getHierarchyAsStringWithIndices(targetHierarchyName, targetVARNames, true)
                        + " := " 
                        + getHierarchyAsStringWithIndices(sourceHierarchyName, sourceVARNames, true)
                        + "\n";
                  }else if(mappingElement.getMappingTyp() == 1){
                     // Strukturzuordnung: Schleife über die Wiederholungen der Quellstruktur
                     if (regelSpez != null) {
                        // For structures, the rule code wraps the loop body, and the nested
                        // mappings move one level deeper inside it.
                        final MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
                        mappingRegelGenerator.generieren(regelSpez, this, subIndent);
                        startText = mappingRegelGenerator.getPreMappingCode();
                        endText = mappingRegelGenerator.getPostMappingCode();
                        subIndent = subIndent + INDENT;
                     }
                     // A loop is opened only when the source structure has a loop variable;
                     // without one, the nested mappings are emitted unwrapped.
                     final String sourceVarName = (String)sourceVARNames.get(sourceHierarchyName);
                     preText = "";
                     if(sourceVarName != null){
                        isSubStructure = true;
                        // For example, with Q_Satz and Q_Satz_Gruppe this yields "WIEDERHOLE FUER
                        // Q_Satz_Gruppe := 1 BIS Q_Satz_Gruppe > ANZAHL VON Satz[Q_Satz].Gruppe".
                        // The last segment has no index because it is the counted structure
                        // itself.
                        preText = indent
                           + "WIEDERHOLE FUER " + sourceVARNames.get(sourceHierarchyName)
                           + " := 1 BIS " + sourceVARNames.get(sourceHierarchyName)
                           + " > ANZAHL VON " + getHierarchyAsStringWithIndices(sourceHierarchyName, sourceVARNames, false)
                           + "\n";
                     }
                     final String targetVarName = (String)targetVARNames.get(targetHierarchyName);
                     // Placed after the nested mappings, this resets each target loop variable
                     // directly below the target structure to 1 before the next source iteration.
                     middleText = generateLoopVARiableZeroForDirectAncestors(targetHierarchyName, targetVARNames, subIndent);
                     postText = "";
                     // Advances the target index once per source iteration, so consecutive source
                     // repetitions fill consecutive target repetitions; it needs both variables.
                     if(targetVarName != null && sourceVarName != null){
                        postText = indent
                           + targetVarName + " := " + targetVarName + " + 1\n";
                     }
                     // Closes the WIEDERHOLE loop, and only when one was opened.
                     if(sourceVarName != null){
                        postText = postText + indent
                           + "ENDE\n";
                     }
                  }
                  // Redirects output so the nested mappings can be placed between start and middle
                  // text and can be dropped when they turn out empty.
                  final StringBuffer codeBackup = code;
                  code = new StringBuffer();
                  // Recurses only if the next element's source path extends the current one.
                  if(listAdapter.hasSubStructure()){
                     generateCodeForHierarchiestufe(stufe + 1, subIndent);
                  }
                  final StringBuffer subMappingsBuf = code;
                  code = codeBackup;
                  String subMappings = subMappingsBuf.toString();
                  // Drops a loop whose body produced no code, together with its rule code and
                  // counter handling. When no loop was opened, the element's output is kept even
                  // with no nested code.
                  if(isSubStructure && subMappings.trim().length() == 0){
                     preText = "";
                     startText = "";
                     subMappings = "";
                     middleText = "";
                     endText = "";
                     postText = "";
                  }
                  if (isGenerateMappingElementComments()) {
                     code.append(indent).append("\"").append(sourceHierarchyName).append(" -> ").append(targetHierarchyName).append("\"\n");
                  }
                  code.append(preText);
                  code.append(startText);
                  code.append(subMappings);
                  code.append(middleText);
                  code.append(endText);
                  code.append(postText);
               }
            }
         }
      }
      }


      /**
       * Each element in the mapping list is visited and collected through visitMappingElement.
       */
      public void visitMapping(final MetaMapping aMapping) {
         visitElements(aMapping.getMappingliste());
      }
   
   
      public void visitMappingElement(final MetaMappingElement anElement) {
         mappingElementList.add(anElement);
      }



      /**
       * Returns null when the structure, given as an encoded path, has no loop variable.
       */
      public String getSourceIndexVariable(final String structure){
         return (String)sourceVARNames.get(structure);
      }


      public String getTargetIndexVariable(final String structure){
         return (String)targetVARNames.get(structure);
      }
      
      
      /**
       * Ergänzt die vorgegebene Feldhierarchie für jede Stufe, zu der eine
       * Loop-Variable existiert, um diese Variable als Index in eckigen Klammern.
       * 
       * @param hierarchy die Feldhierarchie, Stufen durch Punkte getrennt
       * @param varNames Zuordnung von Hierarchiepfaden zu Loop-Variablen
       * @param withLastIndex legt fest, ob auch die letzte Stufe einen Index erhält
       * @return die Feldhierarchie mit Array-Indizes in eckigen Klammern
       */
      private String getHierarchyAsStringWithIndices(final String hierarchy, final HashMap varNames, final boolean withLastIndex) {
         String hierarchyWithIndices = "";
         String aktPath = "";
         // Builds the prefix path segment by segment so that each cumulative prefix can be looked
         // up as a key in varNames.
         final String[] path = hierarchy.split("\\.");
         if(path != null){
            for(int i = 0; i < path.length; i++){
               if(i > 0){
                  aktPath += ".";
                  hierarchyWithIndices += ".";
               }
               aktPath += path[i];
               hierarchyWithIndices += path[i];
               // With withLastIndex false, Satz.Gruppe with both segments registered becomes
               // Satz[Q_Satz].Gruppe. With true, it becomes Satz[Q_Satz].Gruppe[Q_Satz_Gruppe].
               if(varNames.containsKey(aktPath) && (withLastIndex || i + 1 < path.length)){
                  hierarchyWithIndices += "[" + varNames.get(aktPath) + "]";
               }
            }
         }
         return hierarchyWithIndices;
      }
      
      
      /**
       * Returns the encoded source or target path of a mapping element in the given format, and an
       * empty string for other objects or missing fields. A raw element uses the field's or
       * group's own hierarchy, falling back to the raw set name. A TB element uses its TB field
       * list name. A DSB element is looked up in dsbFeldHierarchie, which must already be
       * initialised.
       */
      public String getHierarchyAsString(final Object object, final int dataFormat){
         String hierarchy = "";
         if(object instanceof MetaCustomMappingElement){
            final MetaCustomMappingElement element = (MetaCustomMappingElement)object;
            if(dataFormat == FORMAT_RAW){
               if(element.getFeldRaw() != null){
                  if(element.getFeldRaw() instanceof MetaCustomRawField){
                     hierarchy = ((MetaCustomRawField)element.getFeldRaw()).hierarchyAsString(); 
                  }else if(element.getFeldRaw() instanceof MetaCustomRawFieldGroup){
                     hierarchy = ((MetaCustomRawFieldGroup)element.getFeldRaw()).hierarchyAsString();
                  }
               }
               else if(element.getRawSet() != null){
                  hierarchy = element.getRawSet().getName();
               }
            }else if(dataFormat == FORMAT_TB){
                  hierarchy = element.getTBFeldListeAlsName();
            }else if(dataFormat == FORMAT_DSB){
               if(element.getFeldDSB() != null){
                  hierarchy = dsbFeldHierarchie.getHierarchieFor(element.getFeldDSB());
               }
               else if(element.getFeldSatzart() != null){
                  hierarchy = dsbFeldHierarchie.getHierarchieFor(element.getFeldSatzart());
               }
            }
         }
         if(hierarchy != null){
            hierarchy = MappingUtil.encodeName(hierarchy);
         }
         return hierarchy;
      }
      

      /**
       * Base visitor that records the dotted path of each structure it visits in hierarchieFelder.
       * It registers loop variables in the outer source or target map, selected once by isSource.
       * Subclasses keep aktuelleFeldhierarchie as the stack of enclosing names while they descend.
       */
      public class FieldHierarchie extends AbstractElementVisitor {
         protected HashMap hierarchieFelder = null;
         // Stack mit den Namen der übergeordneten Felder.
         protected Stack aktuelleFeldhierarchie = null;
         /**
          * Current nesting level; the DSB hierarchy compares it with each field's level number to
          * decide how far to unwind the stack.
          */
         protected short aktuelleHierarchiestufe = 1;
         protected HashMap varNames = null;
         private boolean isSource = false;
         
         public FieldHierarchie(final boolean isSource){
            super();
            if(isSource){
               varNames = sourceVARNames;
            }else{
               varNames = targetVARNames;
            }
            this.isSource = isSource;
         }
         
         
         /**
          * Returns an empty string for objects that were not registered or before init has run.
          */
         public String getHierarchieFor(final Object feld) {
            String erg = "";
            if(hierarchieFelder != null && hierarchieFelder.containsKey(feld)){
               erg = hierarchieFelder.get(feld).toString();
            }
            return erg;
         }

         /**
          * Joins the stack from bottom to top with dots and appends the name; for example, a stack
          * of Satz and Gruppe with Feld gives Satz.Gruppe.Feld.
          */
         protected String getFeldHierarchie(String feldname) {
            final StringBuffer buf = new StringBuffer();
            Iterator hierIt;

            if (!aktuelleFeldhierarchie.isEmpty()) {
               hierIt = aktuelleFeldhierarchie.iterator();
               while (hierIt != null && hierIt.hasNext()) {
                  buf.append(hierIt.next());
                  buf.append('.');
               }
            }
            buf.append(feldname);
            return buf.toString();
         }

         /**
          * Prefixes the encoded path with Z_ and turns remaining dots into underscores, so
          * Satz.Gruppe gives Z_Satz_Gruppe when encoding leaves it unchanged.
          */
         private String generateTargetVar(String varname)
         {
            varname = MappingUtil.encodeName(varname);
            return "Z_" + varname.replaceAll("\\.", "_");
         }

         private String generateSourceVar(String varname)
         {
            varname = MappingUtil.encodeName(varname);
            return "Q_" + varname.replaceAll("\\.", "_");
         }

         protected String generateVar(String varname){
            String result = "";
            if(isSource){
               result = generateSourceVar(varname);
            }else{
               result = generateTargetVar(varname);
            }
            return result;
         }
      }

      
      /**
       * Registers raw sets as roots and raw field groups as nested structures, each with a loop
       * variable. Plain raw fields are not recorded, because their paths come from the field
       * objects themselves.
       */
      public class RAWFeldHierarchie  extends FieldHierarchie  {
         public RAWFeldHierarchie(final boolean isSource){
            super(isSource);
         }

   
         /**
          * Must run before any lookup; it resets the map, the stack and the level, then walks the
          * data set.
          */
         public void init(final MetaRawDataSet anOboject){
            hierarchieFelder = new HashMap();
            aktuelleFeldhierarchie = new Stack();
            aktuelleHierarchiestufe = 1;
            anOboject.accept(this);
         }
   
   
         public void visitRawDataSet(final MetaRawDataSet anObject) {
            visitElements(anObject.getListOfRawField());
            visitElements(anObject.getListOfRawSet());
         }
   
   
         public void visitRawSet(final MetaRawSet anObject) {
            // Empties the stack so that each raw set starts a fresh root path.
            while(!aktuelleFeldhierarchie.isEmpty()){
               aktuelleFeldhierarchie.pop();
            }
            hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
   
            aktuelleFeldhierarchie.push(anObject.getName());
            aktuelleHierarchiestufe = 1;
   
            final String path = getHierarchieFor(anObject);
            // The key is the encoded path, matching what getHierarchyAsString returns; the
            // variable name is built from the raw path.
            varNames.put(MappingUtil.encodeName(path), generateVar(path));
            visitElements(anObject.getListOfRawField());

            aktuelleFeldhierarchie.pop();
            aktuelleHierarchiestufe = 1;
         }
   
   
         public void visitRawField(final MetaRawField anObject) {
         }
   
   
         /**
          * The push and pop around the nested fields keep the stack and level balanced, so sibling
          * groups get sibling paths.
          */
         public void visitRawFieldGroup(final MetaRawFieldGroup anObject) {
            hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
            
            aktuelleFeldhierarchie.push(anObject.getName());
            aktuelleHierarchiestufe++;
   
            final String path = getHierarchieFor(anObject);
            varNames.put(MappingUtil.encodeName(path), generateVar(path));
            visitElements(anObject.getListOfRawField());
   
            aktuelleFeldhierarchie.pop();
            aktuelleHierarchiestufe--;
         }
      }
      

      /**
       * Builds DSB paths from the level numbers of individual fields rather than from nesting.
       * Fields typed Str, Wfgr or VKWG open a structure, and only Wfgr and VKWG receive a loop
       * variable.
       */
      public class DSBFeldHierarchie extends FieldHierarchie {
         public DSBFeldHierarchie(final boolean isSource){
            super(isSource);
         }

   
         public void init(final MetaDsbObjekt dsb){
            hierarchieFelder = new HashMap();
            aktuelleFeldhierarchie = new Stack();
            aktuelleHierarchiestufe = 1;
            if(dsb != null){
               dsb.accept(this);
            }
         }
   
   
         public void visitDsbObjekt(final MetaDsbObjekt aDsb) {
            if(aDsb.getComps() != null){
               aDsb.getComps().accept(this);
            }
         }


         public void visitDsbComps(final MetaDsbComps anObject) {
            visitElements(anObject.getCompList());
            visitElements(anObject.getSatzList());
         }
   
   
         public void visitEinzelfeld(final MetaEinzelfeld anObject) {
            // For example, Satzart S followed by A (level 1, Str) gives S.A at level 2, then B
            // (level 2, Wfgr) gives S.A.B at level 3. Then C (level 1) pops B and A, giving path
            // S.C.
            while (aktuelleHierarchiestufe > anObject.getStufenNr()) {
               // Zurück auf die Stufe des aktuellen Feldes
               aktuelleFeldhierarchie.pop();
               aktuelleHierarchiestufe--;
            }
            hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));

            if (istStructurTyp(anObject.getTyp())) {
               aktuelleFeldhierarchie.push(anObject.getName());
               aktuelleHierarchiestufe = (short)(anObject.getStufenNr() + 1);
               if (istArrayTyp(anObject.getTyp())) {
                  final String path = getHierarchieFor(anObject);
                  varNames.put(MappingUtil.encodeName(path), generateVar(path));
               }
            }
         }
         
         public void visitSatzart(MetaSatzart anObject) {
            
            // Each Satzart starts again from an empty stack at level 1.
            while(!aktuelleFeldhierarchie.isEmpty()){
               aktuelleFeldhierarchie.pop();
            }
            hierarchieFelder.put(anObject, getFeldHierarchie(anObject.getName()));
            
            aktuelleFeldhierarchie.push(anObject.getName());
            aktuelleHierarchiestufe = 1;

            final String path = getHierarchieFor(anObject);
            varNames.put(MappingUtil.encodeName(path), generateVar(path));
            visitElements(anObject.getFelder());
            
            aktuelleFeldhierarchie.pop();
            aktuelleHierarchiestufe = 1;
         }
   
         private boolean istArrayTyp(String typ) {
            boolean erg = false;
   
            if ("Wfgr".equals(typ) || "VKWG".equals(typ)) {
               erg = true;
            }
            return erg;
         }

         private boolean istStructurTyp(String typ) {
            boolean erg = false;

            if ("Str".equals(typ) || "Wfgr".equals(typ) || "VKWG".equals(typ)) {
               erg = true;
            }
            return erg;
         }
      }
            

      /**
       * Registers TB fields whose class is a Themenbereich as structures and descends into their
       * fields; only list fields receive a loop variable. Plain TB fields are not recorded,
       * because their paths come from the mapping element.
       */
      public class TBFeldHierarchie extends FieldHierarchie {
         public TBFeldHierarchie(final boolean isSource){
            super(isSource);
         }

   
         public void init(final MetaThemenbereich themenbereich){
            hierarchieFelder = new HashMap();
            aktuelleFeldhierarchie = new Stack();
            aktuelleHierarchiestufe = 1;
            themenbereich.accept(this);
         }
   
   
         public void visitTBFeld(final MetaTBFeld anObject) {
            final MetaCustomTBFeld feld = (MetaCustomTBFeld) anObject;
   
            if (feld.getKlasse() instanceof MetaThemenbereich) {
               hierarchieFelder.put(feld, getFeldHierarchie(feld.getName()));

               aktuelleFeldhierarchie.push(feld.getName());
               aktuelleHierarchiestufe++;
               if (feld.getListe()) {
                  final String path = getHierarchieFor(feld);
                  varNames.put(MappingUtil.encodeName(path), generateVar(path));
               }
               visitElements(((MetaThemenbereich) feld.getKlasse()).getFelder());
               aktuelleFeldhierarchie.pop();
               aktuelleHierarchiestufe--;
            }
         }


         /**
          * Entry point from init: the root's fields start with an empty stack, so the root name is
          * not part of any path.
          */
         public void visitThemenbereich(final MetaThemenbereich tb) {
            visitElements(tb.getFelder());
         }
      }
      

      /**
       * Cursor over the sorted mapping elements. Index -1 means nothing has been consumed yet, and
       * nextDepth and hasSubStructure only peek at the following element without advancing.
       */
      private class MappingListAdapter {
         private int aktIndex = -1;
         private Object[] mappingListe;
         private int sourceFormat;
         
         public MappingListAdapter(final Object[] neueMappingListe, final int neuesSourceFormat){
            aktIndex = -1;
            mappingListe = neueMappingListe;
            sourceFormat = neuesSourceFormat;
         }
         
         public boolean hasNext(){
            if(mappingListe != null && aktIndex + 1  < mappingListe.length){
               return true;
            }else{
               return false;
            }
         }
         
         /**
          * True when the next element's source path starts with the current one's path as a string
          * prefix, or when nothing has been consumed yet.
          */
         public boolean hasSubStructure(){
            boolean hasSubStructure = false;
            if(hasNext()){
               final Object actual = actual();
               if(actual == null){
                  hasSubStructure = true;
               }else{
                  final Object next = mappingListe[aktIndex+1];
                  final String actualPath = getHierarchyAsString(actual, sourceFormat),
                               nextPath = getHierarchyAsString(next, sourceFormat);
                  if(   actualPath != null && nextPath != null 
                        && actualPath.length() > 0 && nextPath.length() > 0
                        && nextPath.startsWith(actualPath)){
                     hasSubStructure = true;
                  }
               }
            }
            return hasSubStructure;
         }
         
         public Object next(){
            Object next = null;
            if(hasNext()){
               aktIndex++;
               next = mappingListe[aktIndex];
            }
            return next;
         }
         
         public Object actual(){
            Object actual = null;
            if(mappingListe != null && aktIndex >= 0 && aktIndex < mappingListe.length){
               actual = mappingListe[aktIndex];
            }
            return actual;
         }
         
         /**
          * Returns 0 when there is no next element or its path is empty, which the walk treats as
          * top level.
          */
         public int nextDepth(){
            int nextDepth = 0;
            if(hasNext()){
               final Object next = mappingListe[aktIndex+1];
               final String nextPath = getHierarchyAsString(next, sourceFormat);
               if(nextPath != null && nextPath.length() > 0){
                  nextDepth = depth(nextPath);
               }
            }
            return nextDepth;
         }
      }



      private class MapElementComparator implements Comparator {
         private int dataFormat;
         
         public MapElementComparator(final int dataFormatForSort){
            dataFormat = dataFormatForSort;
         }
         
         /**
          * Orders by depth first, then lexicographically; for example, A (depth 0) sorts before
          * A.B (depth 1). Non-mapping objects compare as -1.
          */
         public int compareXXX(final Object o1, final Object o2) {
            int erg = -1;
            if(o1 instanceof MetaCustomMappingElement && o2 instanceof MetaCustomMappingElement){
               final String pathAndName1 = getHierarchyAsString(o1, dataFormat),
                            pathAndName2 = getHierarchyAsString(o2, dataFormat);
               int depth1, depth2;
               if((depth1 = depth(pathAndName1)) == (depth2 = depth(pathAndName2))){
                  erg = pathAndName1.compareTo(pathAndName2);
               }else{
                  erg = depth1 - depth2;
               }
            }
            return erg;
         }
         
         /**
          * Sorts purely lexicographically by path in the chosen format, so a path comes before the
          * longer paths that start with it. Objects other than mapping elements compare as -1.
          */
         public int compare(final Object o1, final Object o2) {
            int erg = -1;
            if(o1 instanceof MetaCustomMappingElement && o2 instanceof MetaCustomMappingElement){
               final String pathAndName1 = getHierarchyAsString(o1, dataFormat),
                            pathAndName2 = getHierarchyAsString(o2, dataFormat);
               erg = pathAndName1.compareTo(pathAndName2);
            }
            return erg;
         }
      }



   }


   /**
    * Picks the rule of the TB side: the source rule when TB is the source, the target rule when TB
    * is the target, and otherwise null.
    */
   public MetaProgram getRegelSpezifikation(Object object, int sourceFormat, int targetFormat) {
      MetaProgram regel = null;
      if(object instanceof MetaCustomMappingElement){
         MetaCustomMappingElement element = (MetaCustomMappingElement)object;
         if(sourceFormat == FORMAT_TB){
            regel = element.getQuellRegelSpezifikation();
         }else if(targetFormat == FORMAT_TB){
            regel = element.getZielRegelSpezifikation();
         }
      }
      return regel;
   }
   

   
   /**
    * Diese Methode ermittelt die Tiefe des übergebenen Pfads als Anzahl der
    * darin enthaltenen Punkte.
    * 
    * @param path eine Zeichenkette
    * @return Rückgabe der Tiefeninformation für die übergebene Zeichenkette
    */
   protected int depth(String path)
   {
      // For example, Satz.Gruppe.Feld gives 2 and Satz gives 0; null also gives 0.
      int depth = 0;
      if(path != null){
         for(int i = 0; i< path.length(); i++){
            if(path.charAt(i) == '.'){
               depth++;
            }
         }
         return depth;
      }
      else{
         return depth; 
      }
   }


   public boolean isGenerateMappingElementComments() {
      return generateMappingElementComments;
   }


   /**
    * Wenn <code>generateMappingElementComments == true</code> ist, dann wird als
    * Kommentar vor den Mapping-Skriptanweisungen immer die Zuordnung zwischen Quelle und Ziel als
    * innerhalb doppelter Anführungszeichen geschriebene Zeichenkette mit Pfeil dazwischen als Kommentar
    * vorangestellt.
    * 
    * @param generateMappingElementComments steuert, ob Mapping-Kommentare erzeugt werden.
    */
   public void setGenerateMappingElementComments(
         boolean generateMappingElementComments) {
      this.generateMappingElementComments = generateMappingElementComments;
   }
}
