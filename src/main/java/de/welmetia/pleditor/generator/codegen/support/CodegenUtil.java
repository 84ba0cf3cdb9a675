package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.codegen.pl.HierarchicalCodeConverter;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.Iterator;
import java.util.Vector;

/**
 * Hilfsmethoden für die CodeGeneratoren.
 * 
 */
public class CodegenUtil {

	/**
	 * Liefert einen String, der aussagt, welche Wertemenge zulässig ist. Das ist
	 * entweder die Aufzählung der erlaubten Auspägungen, wenn ein Klassenbezug
	 * vorliegt, oder eine Beschreibung der Operatoren, wenn ein Wertebereich verwendet
	 * wird. Für den Fall bezogener Klassen werden nur bei höchstens drei
	 * Ausprägungen die Texte mit angegeben.
	 * 
	 * @param merkmal das Merkmal, dessen Wertemenge beschrieben wird
	 * @return die Beschreibung der Wertemenge oder <code>null</code>, falls keine vorliegt
	 */
	public static String getValueSpaceAsString(final MetaCustomMerkmal merkmal) {
		
		// The result is built here; an empty buffer at the end is returned as null.
		final StringBuffer buffer = new StringBuffer();
		
		// A class reference takes precedence. The free-text range is only read when no class is
		// set, even if one is present.
		if (merkmal.getKlasseWertebereich() != null) {
			final int num = merkmal.getKlasseWertebereich().getAuspraegungsComps().sizeOfAuspraegungen();
			// A class without any Ausprägungen leaves the buffer empty, so the method returns
			// null.
			if (num > 0) {
				for (final Iterator iter = merkmal.getKlasseWertebereich().getAuspraegungsComps().getAuspraegungen();
				iter.hasNext(); ) {
					final MetaAuspraegung auspraegung = (MetaAuspraegung) iter.next();
					buffer.append(auspraegung.getFachschluessel());
					// With at most three values, every value is listed as "key - short text" with
					// no truncation. With more, only the keys are listed.
					if (num <= 3) { // Fachschl. und Kurztext (nur wenige Ausprägungen anzeigen)
						buffer.append(" - ");
						buffer.append(auspraegung.getKurztext());
					} else if (buffer.length() > 40) { // nur den Anfang anzeigen ("Fach1, Fach2,...")
						buffer.append(" ...");
						break;
					}
					if (iter.hasNext()) {
						buffer.append(", ");
					}
					
				}
			}
		} else {
			if (merkmal.getWertebereich() != null 
					&& merkmal.getWertebereich().length() > 0) {
				String wertebereich = ""; //Hilfsstring
				// Operator pairs are translated: "--" to "< x <", "++" to "<= x <=", "+-" to "<= x
				// <" and "-+" to "< x <=". For example "1--5" and "1 -- 5" both give "1 < x < 5".
				for (int i = 0; i < merkmal.getWertebereich().length(); i++) {
					if(merkmal.getWertebereich().startsWith("--",i)) {
						if(!wertebereich.endsWith(" "))
							wertebereich+=" ";
						wertebereich+="< x < ";
						// Skips the second character of the operator pair; the loop increment then
						// moves past it.
						i++;
					}
					else
						if(merkmal.getWertebereich().startsWith("++",i)) {
							if(!wertebereich.endsWith(" "))
								wertebereich+=" ";
							wertebereich+="<= x <= ";
							i++;	
						}
						else
							if(merkmal.getWertebereich().startsWith("+-", i)) {	
								if(!wertebereich.endsWith(" "))
									wertebereich+=" ";
								wertebereich+="<= x < ";
								i++;	
							}
							else
								if(merkmal.getWertebereich().startsWith("-+",i)) {
									if(!wertebereich.endsWith(" "))
										wertebereich+=" ";
									wertebereich+="< x <= ";
									i++;	
								} 
								else {
								
									final char charAtI = merkmal.getWertebereich().charAt(i);
								// Runs of blanks collapse to a single blank, and no blank is added
								// twice next to an operator.
								if (charAtI == ' ') {
									if (!wertebereich.endsWith(" ")) { // -> nur Blank
										wertebereich += " ";
									}
								} else {
									wertebereich += charAtI;
								}
							}
				}
				
				// Long ranges are split at commas and rejoined trimmed. The limit is checked after
				// the separator, so a shortened result ends in ", ...".
				if (wertebereich.length() > 40) {
					final String [] bereiche = wertebereich.split (",");
					for (int i = 0; i < bereiche.length; i ++) {
						if (i > 0) {
							buffer.append (", ");
						}
						if (buffer.length() >= 40) {
							buffer.append ("...");
							break;
						}
						
						buffer.append (bereiche[i].trim());
					}
					
				} else {
					buffer.append(wertebereich);
				}
			}
		}
		
		String valueSpace;
		
		if (buffer.length() > 0) {
			valueSpace = buffer.toString(); 
		} else {
			valueSpace = null;
		}

		return valueSpace;
	}
	
	/**
	 * Liefert aus dem TextResource für das Merkmal die Bezeichnung, und sofern diese 
	 * nicht gesetzt ist, den Namen des Merkmals.
	 * 
	 * @param textResource das TextResource, das verwendet werden soll
	 * @param merkmal das MetaCustomMerkmal, dessen Bezeichnung gefordert ist
	 * @return den DisplayName des MetaCustomMerkmals
	 */
	public static String getDisplayName(final TextResource textResource, final MetaCustomMerkmal merkmal) {
		// An empty Bezeichnung counts as missing, just like null.
		String displayName = textResource.getBezeichnung(merkmal);
		if (displayName == null || displayName.length() == 0) {
			displayName = merkmal.getName();
		}
		
		return displayName;
	}
	
	
	/**
	 * Liefert aus dem TextResource für das Feld die Bezeichnung, und sofern diese
	 * nicht gesetzt ist, die Bezeichnung des zugehörigen Merkmals bzw. den Namen
	 * des Feldes. 
	 * 
	 * @param textResource das TextResource, das verwendet werden soll
	 * @param feld das MetaCustomTBFeld, dessen Bezeichnung gefordert ist
	 * @return den DisplayName des MetaCustomTBFeldes
	 */
	public static String getDisplayName(final TextResource textResource, final MetaCustomTBFeld feld) {
		// Fallback order: field Bezeichnung, then the Bezeichnung of the field's Merkmal (only if
		// its class is a MetaCustomMerkmal), then the field name.
		String displayName = textResource.getBezeichnung(feld);
		
		if (displayName == null || displayName.length() == 0) {
			if (feld.getKlasse() instanceof MetaCustomMerkmal) {
				displayName = textResource.getBezeichnung((MetaCustomMerkmal) feld.getKlasse());

				if (displayName == null || displayName.length() == 0) {
					displayName = feld.getName();
				}
			} else {		
				displayName = feld.getName();
			}
		}
		return displayName;
	}
	
	/**
	 * Liefert die MetaPLMaterials einer Plausibilisierung, die über die
	 * Materialreferenzen der Themenbereiche verwendet werden.
	 * Hinweis: Die Baumstruktur wird nicht geändert und die Eltern bleiben die gleichen!
	 * 
	 * @param plausi die gewünschte Plausibilisierung
	 * @return die Referenzen auf die MetaPLMaterials
	 */
	public static MetaPLMaterial[] getUsedMaterials(final MetaPlausibilisierung plausi) {
		// Keeps first-seen order. contains() prevents a material that is referenced several times
		// from being listed twice.
		final Vector usedMaterials = new Vector();
		
			final Traverser traverser = new Traverser() {

			public void visitThemenbereich(final MetaThemenbereich aTb) {
				// Material references are collected before descending, so the references of outer
				// Themenbereiche come first.
				visitElements(aTb.getMaterialreferenzen());
				super.visitThemenbereich(aTb);
			}
			
			public void visitTBMaterialReferenz(final MetaTBMaterialReferenz anObject) {
				if (!usedMaterials.contains(anObject.getMaterialbeschreibung())) {
					usedMaterials.add(anObject.getMaterialbeschreibung());
				}
			}
		};
		
		plausi.accept(traverser);
		
		// An empty plausi gives an empty array, never null.
		return (MetaPLMaterial[]) usedMaterials.toArray(new MetaPLMaterial[0]);
	}
	
	/**
	 * Prüft, ob ein übergebener Themenbereich einen verwendeten Materialtyp beschreibt,
	 * bzw. einen Prüfungskomplex, in dem ein verwendeter Materialtyp vorkommt, referenziert.
	 * 
	 * @param plausi zu untersuchende Plausibilisierung
	 * @param tb zu untersuchender Themenbereich  
	 * @return <code>true</code>, falls das Themengebiet einen verwendeten Materialtyp enthält
	 */
	public static boolean referencedByUsedMaterial(final MetaPlausibilisierung plausi, final MetaThemenbereich tb) {
		
		// TB muss Material beschreiben bzw. von jemandem referenziert werden
		boolean referencedByMaterial = false;
		// A Themenbereich that neither describes a material nor is referenced by one can never
		// match, so the traversal is skipped.
		if (!((MetaCustomThemenbereich) tb).describesMaterial()
				&& !((MetaCustomThemenbereich) tb).referencedByMaterial()) {
				return referencedByMaterial;
		}
		
			final MetaPLMaterial[] usedMaterials = getUsedMaterials(plausi);
	
			if (usedMaterials == null || usedMaterials.length <= 0) {
				return referencedByMaterial;
			}
			
			for (int i = 0; i < usedMaterials.length; i++) {
				// Identity comparison: only the same Themenbereich instance counts, not an equal
				// one.
				if (usedMaterials[i].getThemenbereich() == tb) {
					referencedByMaterial = true;
					return referencedByMaterial;
				}
			Traverser traverser;
			
				// Abbruch der Traversierung per Exception, sobald der Themenbereich gefunden wurde
				traverser = new Traverser() {
					private final Vector visited = new Vector();

					public void visitThemenbereich(final MetaThemenbereich aTb) {
						if (aTb == tb) {
							// The exception only ends the traversal early; it is caught below and
							// read as a hit.
							throw new RuntimeException();
							}
						// A topic met again ends the recursion.
						if (!visited.contains(aTb)) {
							visited.add(aTb);
							super.visitThemenbereich(aTb);
						}
					}

					public void visitTBFeld(final MetaTBFeld aFeld) {
						// A topic-typed field leads on to the referenced topic.
						if (aFeld.getKlasse() instanceof MetaThemenbereich) {
							((MetaThemenbereich) aFeld.getKlasse()).accept(this);
						}
					}
				};
				
				try {
					usedMaterials[i].getThemenbereich().accept(traverser);
				} catch (final RuntimeException e) {
					referencedByMaterial = true;
					return referencedByMaterial;
				}
		}
		return referencedByMaterial;
	}
	
	/**
	 * Baut aus dem übergebenen String eine Literal, die zur Laufzeit
	 * als String verstanden werden kann.
	 * 
	 * @param value die gewünschte String-Darstellung
	 * @return der String mit "escapten" einfachen Anführungszeichen
	 */
	public static String getEscapedStringLiteral(final String value) {
		
		// A null input gives null, not an empty literal.
		if (value == null) {
			return null;
		}
		
		final StringBuffer escapedValue = new StringBuffer();
		
		// Only single quotes are escaped. For example it's becomes it\'s and every other character
		// is copied unchanged.
		final char[] chars = value.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
				case '\'':
					escapedValue.append("\\");
					// Fall through
				default:
					escapedValue.append(chars[i]);
			}
		}
		
		return escapedValue.toString();
	}
	
	/**
	 * Prüft, ob der übergebene Operand hierarchische Code enthält.
	 * Als hierarchischer Code gelten Array-Indizes mit FOREACH-Index, WITH oder
	 * Bereichsreihen.
	 * 
	 * @param operand der übergebene Operand
	 * @return <code>true</code>, falls der Operand hierarchischen Code enthält,
	 *         sonst <code>false</code>.
	 */
	public static boolean containsHierarchicalCode(final MetaFactor operand) {
		final boolean hierarchicalCodeFound;
		
			final Traverser traverser = new Traverser() {
			public void visitArrayAccess(final MetaArrayAccess anArrayAccess) {
				for (final Iterator iter = anArrayAccess.indices();
				iter != null && iter.hasNext(); ) {
					final MetaFactor index = (MetaFactor) iter.next();
					if (index.adaptedObject() instanceof MetaForEachIndexOperator
							|| index.adaptedObject() instanceof MetaWithOperator
							|| index.adaptedObject() instanceof MetaRangeSeries) {
						// Stops the traversal at the first FOREACH index, WITH or range series;
						// the catch below turns this into true.
						throw new RuntimeException();
					}
				}
			}
		};
		
		hierarchicalCodeFound = false;
		
		try {
			operand.accept(traverser);
		} catch (final RuntimeException e) {
			return true;
		}
		
		return hierarchicalCodeFound;
	}
	
	/**
	 * Konvertiert ein Programm, das hierarchischen Code enthält in ein Programm, das
	 * ausschließlich gewöhnlichen Code enthält. Name, Kontextinformationen, Eigenschaften
	 * und Parameter werden vom Ausgangsprogramm übernommen.
	 * 
	 * @param program zu konvertierendes Programm
	 * @return das konvertierte Programm
	 */
	public static MetaProgram convertProgramWithHierarchicalCode(final MetaProgram program) {
		
		MetaProgram programWithoutHierarchicalCode;
		
		// Without hierarchical functions the same instance is returned, so callers must not assume
		// they get a copy.
		if (!program.containsHierarchicalFunction()) {
			programWithoutHierarchicalCode = program;
		} else {
			// konvertiere PL-Codes
			final HierarchicalCodeConverter converter = new HierarchicalCodeConverter();
			// The converter produces PL source, which is parsed again into a new MetaProgram. That
			// program has none of the original settings, so they are copied below.
			programWithoutHierarchicalCode = Helper.metaStructureFor(converter.generate(program));
		
			// übernehme Eigenschaften
			programWithoutHierarchicalCode.setName(program.name());
			programWithoutHierarchicalCode.setContextInfos(program.contextInfos());
			programWithoutHierarchicalCode.setCanHaveSelfAccess(program.isCanHaveSelfAccess());
			programWithoutHierarchicalCode.setHasToReturnValue(program.isHasToReturnValue());
			programWithoutHierarchicalCode.setPlausiStatementsAllowed(program.isPlausiStatementsAllowed());
						
			// baue Parameter
			for (final Iterator params = program.parameters(); params.hasNext(); ) {
				// The parameter objects themselves are added, so both programs share them.
				programWithoutHierarchicalCode.addParameter((MetaProgramParameter) params.next());
			}
		}
		
		return programWithoutHierarchicalCode;
	}
}
