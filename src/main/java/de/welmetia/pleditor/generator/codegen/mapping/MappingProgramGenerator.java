/*
 * Turns a Mapping structure into the text of a mapping program. A private generator first gives a
 * counter variable to every source and target structure path and emits a declaration for each
 * counter, setting it to 1. It then walks the mapping elements sorted by source path, one
 * hierarchy level per recursive call. On the way it opens WIEDERHOLE … ENDE loops over source
 * structures and writes assignments whose paths are indexed by those counters. The counter-name
 * maps and the stack of open source loops belong to the outer class and are shared with the inner
 * generator, whose constructor replaces both maps. Code from MappingRegelGenerator is wrapped
 * around assignments and loop bodies, and it looks up counters through the generator itself.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.codegen.mapping.structure.Mapping;
import de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Diese Klasse bildet eine Mapping-Struktur auf ein Mapping-Programm ab.
 * 
 */
public class MappingProgramGenerator {

    /**
     * Maps a target structure path to its counter variable, for example "K" to "Z_K"; for elements
     * with source dimensions the key has the form "parent#field". Replaced by every
     * MappingCodeGenerator constructor.
     */
    private HashMap targetVARNames;
    /**
     * Maps a source structure path to its counter variable with prefix "Q_". Replaced by every
     * MappingCodeGenerator constructor.
     */
    private HashMap sourceVARNames;
    /**
     * When true, each emitted element is preceded by a quoted "source -> target" line.
     */
    private boolean generateMappingElementComments = false;
    
    /**
     * Source structure paths whose WIEDERHOLE loop is open around the code now being generated. A
     * type 1 element pushes onto it and pops after its children. A dimensioned field checks it so
     * that no second loop over the same parent is opened. Unlike the maps, it is not reset per
     * generator.
     */
    private Stack sourceLoopVars = new Stack();
    
    /**
     * Erzeugt automatisch ein Mapping-Programm für das übergebene Mapping.
     * 
     * @param aMapping Mapping-Struktur
     * @return Das erzeugte Mapping-Programm.
     * @throws IllegalArgumentException
     */
    public String createMappingProgram(Mapping aMapping) throws IllegalArgumentException {
        String erg = null;
        // Null for both collections turns the field filter off, so every type 0 and type 1 element
        // is emitted.
        erg = createMappingProgram(aMapping, null, null);
        return erg;
    }

    /**
     * Same as the one-argument form, but only elements whose target path is in
     * mappingTargetFieldNames and whose source path is in mappingSourceFieldNames produce code.
     * Either collection may be null to accept every path on that side. A filtered-out structure's
     * children are still emitted, one level up.
     */
    public String createMappingProgram(Mapping aMapping, Collection mappingSourceFieldNames, Collection mappingTargetFieldNames) throws IllegalArgumentException {
        String erg = null;
        
        // A new generator per call, so each call starts with an empty buffer and fresh counter
        // maps.
        MappingCodeGenerator mapGen = new MappingCodeGenerator(mappingSourceFieldNames, mappingTargetFieldNames);
        mapGen.generate(aMapping);
        
        erg = mapGen.getMappingCode();
        return erg;
    }
  

    /**
     * Builds the program into a StringBuffer. generate must run before getMappingCode. It also
     * serves as the IndexVariableSupplier handed to MappingRegelGenerator, so rule code can name
     * the counters of the current paths.
     */
    private class MappingCodeGenerator extends AbstractElementVisitor implements IndexVariableSupplier {

        private static final String INDENT = "   ";

        /**
         * Output buffer. generateCodeForHierarchiestufe swaps it for a fresh one while it
         * generates children, then restores it.
         */
        private StringBuffer code;

        /**
         * Filled only by visitMappingElement; generate reads the elements from the Mapping
         * instead.
         */
        private ArrayList mappingElementList;
        private MappingListAdapter listAdapter;
        /**
         * Current indentation for the block helpers. The hierarchy walk passes its indentation as
         * a parameter and does not use this field.
         */
        private String einrueckung;

        /**
         * Optional filters on source and target paths; null accepts every path.
         */
        Collection mappingSourceFieldNames = null;
        Collection mappingTargetFieldNames = null;
        
        /**
         * Creates both outer counter maps anew, so counters from an earlier generator of the same
         * outer instance do not leak into this run.
         */
        public MappingCodeGenerator(Collection mappingSourceFieldNames, Collection mappingTargetFieldNames) {
            this.mappingSourceFieldNames = mappingSourceFieldNames;
            this.mappingTargetFieldNames = mappingTargetFieldNames;
            
        	code = new StringBuffer();
            mappingElementList = new ArrayList();
            targetVARNames = new HashMap();
            sourceVARNames = new HashMap();
            
            this.einrueckung = "";
        }
        
        public MappingCodeGenerator() {
            this(null, null);
        }
        
        
        public String getMappingCode() {
            return code.toString();
        }
        
		private void schreiben( String string) {
			code.append( string);
		}

		private void umbruch() {
			code.append( "\n");
		}

		private void einruecken() {
			code.append( einrueckung);
		}

		/**
		 * Writes the current indentation and a line break, then deepens the indentation by INDENT
		 * for the lines that follow.
		 */
		private void blockBeginn() {
			schreiben( einrueckung);
			umbruch();
			einrueckung = einrueckung + INDENT;
		}

		/**
		 * Must follow a matching blockBeginn: on empty indentation, substring(3) throws
		 * StringIndexOutOfBoundsException.
		 */
		private void blockEnde() {
			einrueckung = einrueckung.substring( INDENT.length());
			schreiben( einrueckung);
		}
              
        /**
         * Builds the counter name for a target path. After encodeName, dots become underscores, so
         * a path "K.F" that encodeName leaves unchanged gives "Z_K_F".
         */
        private String generateTargetVar( String varname) {
            varname = MappingUtil.encodeName( varname); 
            return new StringBuffer( "Z_").append( varname.replaceAll( "\\.", "_")).toString();
        }

        private String generateSourceVar( String varname) {
            varname = MappingUtil.encodeName( varname);
            return new StringBuffer( "Q_").append( varname.replaceAll( "\\.", "_")).toString();
        }
        
        /**
         * Does nothing for a null mapping. All counter names must be in the maps before any code
         * is written. The declarations come first, and the loop headers and indexed paths are
         * later looked up by path.
         */
        public void generate(Mapping aMapping) {
            if (aMapping != null) {
                Iterator it = aMapping.getSourceStructureHierarchyNames().iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    sourceVARNames.put(path, generateSourceVar(path));
                }
                
                it = aMapping.getTargetStructureHierarchyNames().iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    targetVARNames.put(path, generateTargetVar(path));
                }      
                
                List mappingElementList = aMapping.getMappingElementList();
                for (int i = 0; i < mappingElementList.size(); i++) {
                    MappingElement mappingElement = (MappingElement) mappingElementList.get(i);
                    
                    // A field with source dimensions needs two counters. One is for its own source
                    // path, used as the loop variable. The other is for the target slot it fills,
                    // stored under "parent#field".
                    if (mappingElement.getSourceDimensions() != null) { // auf der linken Seite ist eine Fixed-Dimension, d.h. es wird Teil eines Arrays gemapped.
                        String sourceHierarchyAsString = mappingElement.getSourceHierarchyAsString();
                        sourceVARNames.put(sourceHierarchyAsString, generateSourceVar(sourceHierarchyAsString));                
                                                
                        String targetHierarchyAsString = mappingElement.getTargetHierarchyAsString();
                        // The target path must contain a dot; with none, lastIndexOf gives -1 and
                        // substring(0, -1) throws. For "K.F", pre is "K" and last is "F".
                        int lastIndexOf = targetHierarchyAsString.lastIndexOf( ".");
                        String pre = targetHierarchyAsString.substring( 0, lastIndexOf);
                        String last = targetHierarchyAsString.substring( lastIndexOf + 1);
                        // Key "K#F" and name source "K.FUER.F" give the counter "Z_K_FUER_F" for
                        // "K.F", which is later used as the index on K.
                        String key = pre + "#" + last;
                        String varName = pre + ".FUER." + last;
                        targetVARNames.put( key, generateTargetVar( varName));
                    } else if (mappingElement.getTargetDimensions() != null) { // auf der rechten Seite ist eine Fixed-Dimension, d.h. es wird Teil eines Arrays gemapped.
                        String targetHierarchyAsString = mappingElement.getTargetHierarchyAsString();
                        targetVARNames.put(targetHierarchyAsString, generateTargetVar(targetHierarchyAsString));                
                    }
                }
                // Declarations go first so that every counter used by the loops and indices is
                // declared and set to 1 before use.
                generateLoopVARiableDeclarations();
                generateCodeBySourceHierarchy(aMapping);
            }
        }

        
        /**
         * Emits target counters before source counters. Within each group the order follows
         * HashMap iteration, which is not fixed.
         */
        private void generateLoopVARiableDeclarations() {
            String targetVARName;
            for (Iterator it = targetVARNames.keySet().iterator(); it.hasNext();) {
                targetVARName = (String) targetVARNames.get(it.next());
                // Each counter gets its own "VAR" line and a start value of 1.
                code.append("VAR "+targetVARName+"\n"+targetVARName+" := 1\n");
            }
            String sourceVARName;
            for (Iterator it = sourceVARNames.keySet().iterator(); it.hasNext();) {
                sourceVARName = (String) sourceVARNames.get(it.next());
                code.append("VAR "+sourceVARName+"\n"+sourceVARName+" := 1\n");
            }
        }


        /**
         * Erzeugt im aktuellen Kontext für alle direkt untergeordneten Strukturen einer Struktur den Code zum Belegen der LOOP-VARiable mit 1 
         * 
         * @param path Pfad der Struktur (im Zielobjekt)
         * @param varNames Liste der LOOP-Variablen, in der die direkt untergeordneten Strukturen enthalten sind
         * @return Generierter Code zum Belegen der LOOP-Variablen
         */
        private String generateLoopVARiableZeroForDirectAncestors( String path, HashMap varNames, String indent) {
            // Only keys exactly one segment below path count. For path "A.B" (2 segments), "A.B.C"
            // matches, but "A.B.C.D", "A.BX" and "A.B#C" do not.
            StringBuffer erg = new StringBuffer("");
            int hierarchieStufe = path.split("\\.").length;
            Iterator it = varNames.keySet().iterator();
            String aktPath;
            int aktHierarchieStufe;
            while (it.hasNext()) {
                aktPath = (String) it.next();
                // Appending the dot keeps a sibling such as "A.BX" from matching "A.B".
                if (aktPath.startsWith(path + ".") ) {
                    aktHierarchieStufe = aktPath.split("\\.").length;
                    if (aktHierarchieStufe==hierarchieStufe+1) {
                        erg.append(indent+varNames.get(aktPath)+" := 1\n");
                    }
                }
            }
            
            return erg.toString();
        }
        
        private void generateCodeBySourceHierarchy(Mapping aMapping) {
            MapElementComparator comparator = new MapElementComparator();

            MappingElement[] mappingElements = (MappingElement[])aMapping.getMappingElementList().toArray( new MappingElement[0]);
            
            // Hiermit wird die Mappingliste sortiert, sodaß die Mappingelemente nach ihrem Quellenpfad sortiert sind.
            // Dadurch wird also die Hierarchie abgebildet, sodaß man hierarchische Schleifen generieren kann. 
            
            Arrays.sort( mappingElements, comparator);
            
            // The adapter replaces any earlier one; its cursor starts before the first sorted
            // element.
            listAdapter = new MappingListAdapter( mappingElements);
            
            // An empty mapping produces only the declarations.
            if (listAdapter!=null && listAdapter.hasNext()) {
                generateCodeForHierarchiestufe( 0, "", null);
            }
        }

        /**
         * @param struktur Quellpfad der umgebenden Struktur mit abschliessendem Punkt, null auf oberster Ebene;
         *        ein Element ausserhalb dieser Struktur beendet die Ebene.
         */
        private void generateCodeForHierarchiestufe( int stufe, String indent, String struktur) {
            // Returns as soon as the next element leaves this level, either shallower or outside
            // struktur. The caller then takes over that element.
            boolean inHierarchie = true;
            String tmpIndent;
            MappingElement mappingElement;
            
            // Each pass either consumes one element, descends one level, or ends the loop, so the
            // cursor only moves forward.
            while (listAdapter.hasNext() && inHierarchie) {
                int stufeOfNextElement = listAdapter.nextDepth();
                // Reads the element after the cursor without consuming it. hasNext in the loop
                // condition guarantees that index exists.
                String nextPath = listAdapter.mappingListe[listAdapter.aktIndex + 1].getSourceHierarchyAsString();

                // The check needs the trailing dot in struktur. Under "A.", a sibling "AB" is
                // rejected even though hasSubStructure saw it as a plain prefix match.
                if (struktur != null && (nextPath == null || !nextPath.startsWith(struktur))) { // das nächste Element liegt nicht in der Struktur
                    inHierarchie = false;
                } else if (stufeOfNextElement > stufe) { // das nächste Element ist tiefer in der Hierarchie 
                    // Descends one level at a time with the same indentation and struktur. A path
                    // two levels deeper than the current one therefore passes through an empty
                    // intermediate call, and its code is not put inside a new loop.
                    generateCodeForHierarchiestufe( stufe + 1, indent, struktur);
                } else if (stufeOfNextElement < stufe) { // das nächste Element liegt auf einer höheren Hierarchiestufe
                    // Ending here hands the element back to the shallower caller, which owns its
                    // level.
                    inHierarchie = false;
                } else {
                    // Only here is an element consumed. Its depth equals stufe, so it belongs to
                    // this level.
                    mappingElement = listAdapter.next();
                    // Type 0 elements are fields and type 1 elements are structures. Elements of
                    // any other type are consumed without output.
                    if (mappingElement.getType() == 0 || mappingElement.getType() == 1) {
                    	
	                    String targetHierarchyName = mappingElement.getTargetHierarchyAsString();
	                    String sourceHierarchyName = mappingElement.getSourceHierarchyAsString();

	                    // An element rejected here still consumes its slot. Its children then take
	                    // the deeper branch above with this level's indentation and struktur, so
	                    // they are written without its loop.
	                    if ((mappingTargetFieldNames==null || mappingTargetFieldNames.contains(targetHierarchyName)) && (mappingSourceFieldNames==null || mappingSourceFieldNames.contains(sourceHierarchyName))) {
	                        
	                    	String subIndent;
	                        subIndent = indent + INDENT;
	                        
	                        
	                        String preText = "";
	                        String startText = "";
	                        String middleText = "";
	                        String endText = "";
	                        String postText = "";
	                        
	                        boolean isSubStructure = false;
	                        
	                        /*
	                         * mapping of a field to a multi-dimensional field.
	                         * -mappingElement is a field (not a structure!)
	                         */
	                        boolean hasDimensionField = 
	                            mappingElement.getType() == 0 &&
	                            (mappingElement.getSourceDimensions() != null || 
	                             mappingElement.getTargetDimensions() != null);
	
	                        MetaProgram regelSpez = mappingElement.getMappingRule();
	
	                        // Plain field to field: a single assignment, optionally surrounded by
	                        // rule code.
	                        if (mappingElement.getType() == 0 && !hasDimensionField ) {
	                            if (regelSpez != null) {
	                                MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
	                                mappingRegelGenerator.generieren(regelSpez,(IndexVariableSupplier)this,indent);
	                                
	                                preText = mappingRegelGenerator.getPreMappingCode();
	                                postText = mappingRegelGenerator.getPostMappingCode();
	                                // The rule's pre-code goes into preText, so startText begins
	                                // with an extra INDENT before the indentation of the
	                                // assignment line.
	                                startText = startText + INDENT;
	                            }
	                            // Both sides are fully indexed. With counters for "K" and "K.F",
	                            // target "K.F" becomes "K[Z_K].F[Z_K_F]".
	                            startText = startText + indent + getHierarchyAsStringWithIndices(targetHierarchyName,targetVARNames,true) + " := " + getHierarchyAsStringWithIndices(sourceHierarchyName,sourceVARNames,true) +"\n";
	                        }
	                        
	                        else if (mappingElement.getType() == 0 && hasDimensionField) {
	//                           mapping of a field to a multi-dimensional field.
	                        	boolean sourceDimensionField;
	
	                        	String parentHierarchy;
	                            // Selects the variant. With source dimensions, the loop runs over
	                            // the field itself and the target slot counter is parent#field.
	                            // Otherwise the loop runs over the source parent and the counter
	                            // is the target field's own.
	                            sourceDimensionField = mappingElement.getSourceDimensions() != null;
	                            
	                        	if (sourceDimensionField) {
	                                parentHierarchy = targetHierarchyName.substring(0, targetHierarchyName.lastIndexOf('.'));
	                        	}
	                        	else {
	                                parentHierarchy = sourceHierarchyName.substring(0, sourceHierarchyName.lastIndexOf('.'));
	                        	}
	                            
	                        	tmpIndent = indent;
	                            // Opens a loop unless the source is undimensioned and its parent's
	                            // loop is already open through sourceLoopVars. Reusing the
	                            // enclosing loop avoids a second loop with the same counter.
	                            if (sourceDimensionField || !sourceLoopVars.contains(parentHierarchy)) {
	                                String loopVar = sourceHierarchyName;
	                                
	                                if (!sourceDimensionField) {
	                                    loopVar = parentHierarchy;
	                                }
	                                // Loop header over loopVar's counter up to ANZAHL VON its
	                                // path. The path is built with withLastIndex false, because
	                                // the element being counted must not be indexed by its own
	                                // counter.
	                                preText = indent + "WIEDERHOLE FUER " + sourceVARNames.get(loopVar)  + " := 1 BIS " + sourceVARNames.get(loopVar) + " > ANZAHL VON " + getHierarchyAsStringWithIndices(loopVar,sourceVARNames,false) + "\n";
	                                tmpIndent = subIndent;
	                            }
	                            
	                            
	                            if (regelSpez != null) {
	                                MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
	                                mappingRegelGenerator.generieren( regelSpez, (IndexVariableSupplier)this, tmpIndent);
	                                startText = mappingRegelGenerator.getPreMappingCode();
	                                postText = mappingRegelGenerator.getPostMappingCode();
	                                startText = startText + INDENT;
	                            }
	                            String target = null;
	                            
	                            // With source dimensions, the target's parent is indexed by the
	                            // "parent#field" counter. For "K.F" this gives "K[Z_K_FUER_F].F".
	                            if (sourceDimensionField) {
	                                target = getHierarchyAsStringWithIndices(parentHierarchy,targetVARNames,false);
	                                
	                                int index = targetHierarchyName.lastIndexOf( ".");
	                                String varName = targetHierarchyName.substring(index + 1);
	                                String structure = targetHierarchyName.substring(0, index);
	                                // The key must be built exactly like the one in generate, or
	                                // the lookup yields null and the text contains "null".
	                                target += "[" + targetVARNames.get(structure + "#" + varName) + "]";
	                                target = target + "." + varName;
	                                
	                            } else {
	                                target = getHierarchyAsStringWithIndices(targetHierarchyName,targetVARNames,true);              
	                            }
	                            
	                            startText = startText + tmpIndent + target + " := " + getHierarchyAsStringWithIndices(sourceHierarchyName,sourceVARNames,true) +"\n";
	                            // Picks the same counter that is used in the target index.
	                            // Incrementing it after each assignment makes every iteration
	                            // write the next slot.
	                            String targetCounterVar = (String)targetVARNames.get(sourceDimensionField ? parentHierarchy + "#" + targetHierarchyName.substring(targetHierarchyName.lastIndexOf('.') + 1) : targetHierarchyName);
	                            if(targetCounterVar != null)
	                                postText = postText + tmpIndent + targetCounterVar  + " := " + targetCounterVar + " + 1\n";
	                            // Closes the loop opened above under the same condition. It also
	                            // resets the loop counter to 1 so that a later loop over the same
	                            // counter starts again from the beginning.
	                            if (sourceDimensionField || !sourceLoopVars.contains(parentHierarchy)) {
	                                String loopVar = sourceHierarchyName;
	                                
	                                if (!sourceDimensionField) {
	                                    loopVar = parentHierarchy;
	                                }
	                                postText += indent + "ENDE\n";
	                                postText += indent + sourceVARNames.get(loopVar) + " := 1\n";
	                            }
	                        }
	                        else if (mappingElement.getType() == 1) {
	                            // For a structure, the rule code encloses the whole loop body at
	                            // subIndent, and the body is indented one step further.
	                            if (regelSpez != null) {
	                                MappingRegelGenerator mappingRegelGenerator = new MappingRegelGenerator();
	                                mappingRegelGenerator.generieren( regelSpez, (IndexVariableSupplier)this, subIndent);
	                                
	                                startText = mappingRegelGenerator.getPreMappingCode();
	                                endText = mappingRegelGenerator.getPostMappingCode();
	                                
	                                subIndent = subIndent + INDENT;
	                            }
	
	                            // A structure only gets a loop if its source path has a counter;
	                            // without one, its children are written in place.
	                            String sourceCounterVar = (String)sourceVARNames.get(sourceHierarchyName);

	                            preText = "";
	                            // Pushed before the children are generated, so dimensioned fields
	                            // below see the loop as already open.
	                            if(sourceCounterVar != null) {
	                                isSubStructure = true;
	                                
	                                preText = preText + indent + "WIEDERHOLE FUER " + sourceVARNames.get(sourceHierarchyName) + " := 1 BIS " + sourceVARNames.get(sourceHierarchyName) + " > ANZAHL VON " + getHierarchyAsStringWithIndices(sourceHierarchyName,sourceVARNames,false) + "\n";
	                                
	                                // Popped again below, once the children are generated.
	                                sourceLoopVars.push(sourceHierarchyName);
	                            }

	                            String targetCounterVar = (String)targetVARNames.get(targetHierarchyName);
	
	                            // Inside each iteration, the counters of the target's direct child
	                            // structures are reset to 1, so every new target element starts
	                            // filling its sub-arrays from the beginning.
	                            middleText = generateLoopVARiableZeroForDirectAncestors(targetHierarchyName,targetVARNames,subIndent);
	
	                            postText = "";
	                            // The target counter advances once per source iteration, before
	                            // ENDE. It is written at the outer indentation.
	                            if(targetCounterVar != null && sourceCounterVar != null)
	                                postText = postText + indent + targetCounterVar  + " := " + targetCounterVar + " + 1\n";
	                            if(sourceCounterVar != null) {
	                                postText = postText + indent + "ENDE\n";
	                                postText = postText + indent + sourceCounterVar + " := 1\n";
	                            }                            
	
	                        }
	                        
	                        // Child output is collected in a fresh buffer so it can be checked for
	                        // emptiness and placed between this element's start and end text.
	                        StringBuffer codeBackup = code;
	                        code = new StringBuffer();
	                        if (listAdapter.hasSubStructure()) {
	                            
	                            // The trailing dot in struktur confines the recursion to real
	                            // children of this source path.
	                            generateCodeForHierarchiestufe( stufe + 1, subIndent, sourceHierarchyName + ".");
	                              
	                        }
	
	                        StringBuffer subMappingsBuf = code;
	                        code = codeBackup;
	     
	                        String subMappings = subMappingsBuf.toString();
	                        // A loop whose body came out blank is dropped entirely, including its
	                        // rule code and counter resets, so no empty WIEDERHOLE blocks are
	                        // emitted.
	                        if (isSubStructure && subMappings.trim().length()==0) {
	                            preText = "";
	                            startText = "";
	                            subMappings = "";
	                            middleText = "";
	                            endText = "";
	                            postText = "";
	                        }
	                        // Matches the push above. It runs even when the block was dropped,
	                        // keeping sourceLoopVars balanced.
	                        if (isSubStructure) {
	                            sourceLoopVars.pop();
	                        }
	
                            // The optional comment line comes before the element's code, at its
                            // own indentation.
                            if (isGenerateMappingElementComments()) {
        	                    code.append(indent + "\"" + sourceHierarchyName + " -> " + targetHierarchyName + "\"\n");
                            }
	                        
	                        // Output order: loop header, rule pre-code, children, child counter
	                        // resets, rule post-code, then increment, ENDE and reset.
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
         * Visitor entry point: hands the MetaMapping's element list to visitElements.
         */
        public void visitMapping(MetaMapping aMapping) {
            visitElements( aMapping.getMappingliste());
        }
        
        /**
         * Collects each visited element in the instance list.
         */
        public void visitMappingElement(MetaMappingElement anElement) {
            mappingElementList.add(anElement);    
        }

        /**
         * IndexVariableSupplier lookup by source structure path. Returns null for a path without a
         * counter.
         */
        public String getSourceIndexVariable(String structure) {
            return (String)sourceVARNames.get(structure);
        }

        public String getTargetIndexVariable(String structure) {
            return (String)targetVARNames.get(structure);
        }

        /**
         * Appends "[counter]" after each path prefix that has a counter. The last segment is
         * indexed only when withLastIndex is true. For "A.B.C" with counters for "A" and "A.B",
         * the result is "A[vA].B[vB].C". With withLastIndex false and a counter for "A.B.C", the
         * last segment still stays bare.
         */
        private String getHierarchyAsStringWithIndices(String hierarchy, HashMap varNames, boolean withLastIndex) {
            String hierarchyWithIndices = "";
	        String aktPath = ""; 

            // Prefixes are rebuilt segment by segment so they match the map keys exactly.
            String[] path = hierarchy.split("\\.");
            if (path != null) {
	            for (int i = 0; i < path.length; i++) {
	                if (i > 0) {
	                    aktPath += ".";
	                    hierarchyWithIndices += ".";
	                }
	                aktPath += path[i];
	                hierarchyWithIndices += path[i]; 
	                // Only keys present in varNames get an index, so a "parent#field" key never
	                // matches here.
	                if (varNames.containsKey(aktPath) && (withLastIndex||i+1<path.length)) {
	                    hierarchyWithIndices += "[" + varNames.get(aktPath) + "]";
	                }
	            }
            }
            
            return hierarchyWithIndices;
        }

    	
    	/**
    	 * Cursor over the sorted elements. aktIndex is -1 before the first next(), and peeking
    	 * reads mappingListe[aktIndex + 1].
    	 */
    	private class MappingListAdapter {

            private int aktIndex = -1;
            private MappingElement[] mappingListe;

            public MappingListAdapter(MappingElement[] neueMappingListe) {
                aktIndex = -1;
                this.mappingListe = neueMappingListe;
            }

            public boolean hasNext() {
                if (mappingListe != null && aktIndex + 1 < mappingListe.length) {
                    return true;
                }
                
                return false;
            }
            
            /**
             * True if the element after the cursor has the current element's source path as a
             * plain string prefix. It is also true when nothing has been consumed yet. The dot
             * boundary is enforced by the caller's struktur check.
             */
            public boolean hasSubStructure() {
                boolean hasSubStructure = false;
                if (hasNext()) {
                    MappingElement actual = actual();
                    if (actual == null) {
                        hasSubStructure = true;
                    } 
                    else {
                        MappingElement next = mappingListe[aktIndex+1];
                        String actualPath = actual.getSourceHierarchyAsString();
                        String nextPath = next.getSourceHierarchyAsString();
                        
                        if (actualPath != null && nextPath != null && actualPath.length()>0 && nextPath.length() > 0) {
                            // An equal path also counts as a prefix, so a duplicate source path
                            // makes the second element a candidate child.
                            if (nextPath.startsWith(actualPath)) {
                                hasSubStructure = true;
                            }
                        }
                    }
                }
                    
                return hasSubStructure;
            }

            public MappingElement next() {
                MappingElement next = null;
                
                if (this.hasNext()) {
                    aktIndex++;
                    next = mappingListe[aktIndex];
                }
                return next;
            }
            
            public MappingElement actual() {
                MappingElement actual = null;
                
                if (mappingListe != null && aktIndex>=0 && aktIndex < mappingListe.length) {
                    actual = mappingListe[aktIndex];
                }
                return actual;
            }
        
            /**
             * Depth of the upcoming element as the count of dots in its source path. A null or
             * empty path, or no next element, gives 0.
             */
            public int nextDepth() {
                int nextDepth = 0;
                
                if (this.hasNext()) {
                    MappingElement next = mappingListe[aktIndex + 1];
                    String nextPath = next.getSourceHierarchyAsString();
                    if(nextPath != null && nextPath.length() > 0)
                    	nextDepth = depth(nextPath);
                }
                return nextDepth;
            }    
        }

        /**
         * Orders elements by String.compareTo of their source paths, so a path sorts before every
         * path that has it as a prefix. Each element is expected to have a source path.
         */
        private class MapElementComparator implements Comparator {
            public MapElementComparator() {
            }
            
            public int compare(Object o1, Object o2) {
                int erg = -1;
                
                if (o1 instanceof MappingElement && o2 instanceof MappingElement) {
                    String pathAndName1 = ((MappingElement)o1).getSourceHierarchyAsString();
                    String pathAndName2 = ((MappingElement)o2).getSourceHierarchyAsString();
                   
                    // A null source path on the first element throws NullPointerException from
                    // compareTo.
                    erg = pathAndName1.compareTo( pathAndName2);
                }
                return erg;
            }
            
        }
    }
    
    
    /**
     * Counts dots: "A.B.C" gives 2, "A" gives 0, null gives 0.
     */
    protected int depth(String path) {
        int depth = 0;
        
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                if (path.charAt(i) == '.') {
                    depth++;
                }
            }
        }
    	return depth;
    }

    public boolean isGenerateMappingElementComments() {
        return generateMappingElementComments;
    }

    /**
     * Takes effect for programs generated after the call, since the flag is read while each
     * element is emitted.
     */
    public void setGenerateMappingElementComments(boolean generateMappingElementComments) {
        this.generateMappingElementComments = generateMappingElementComments;
    }
}
