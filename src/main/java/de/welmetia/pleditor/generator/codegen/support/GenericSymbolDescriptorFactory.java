/*
 * Builds a GenericSymbolDescriptor for a meta element by double dispatch: createSymbolDescriptor
 * clears the shared currentDescriptor, lets the element accept this visitor, and returns whatever
 * descriptor the matching visit method left there. Each visit method sets the flags, display name,
 * description, type and package context for one kind of element. Checks, procedures and functions
 * first visit their specification element so its descriptor becomes the base, then write their own
 * data over it. Procedures and programs call createSymbolDescriptor again for their parameters,
 * which reuses the same field.
 */
package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomInitwert;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaCustomVariable;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;

public class GenericSymbolDescriptorFactory extends AbstractElementVisitor implements SymbolDescriptorFactory {

    /**
     * Descriptor built by the visit that is running; createSymbolDescriptor clears it first and
     * nested createSymbolDescriptor calls overwrite it, so a visit that recurses must hold its own
     * reference.
     */
    private GenericSymbolDescriptor currentDescriptor = null;

    public SymbolDescriptor createSymbolDescriptor(MetaElement anElement) {
        // Clearing first lets the null check below detect a visit that built nothing, and gives
        // the specification-based visits the empty start their assertions expect.
        currentDescriptor = null;
        anElement.accept(this);
        // Fails with IllegalArgumentException instead of returning null when visiting the element
        // left no descriptor.
        if (currentDescriptor == null) {
            throw new IllegalArgumentException("Erzeugung eines Symbol-Deskriptors fuer "
                + anElement.toString() + " nicht moeglich.");
        }
        return currentDescriptor;
    }

    /**
     * The cast requires the element to be a MetaCustomAuspraegung, otherwise a ClassCastException
     * is thrown.
     */
    public void visitPLAuspraegung(MetaPLAuspraegung anApg) {
        MetaCustomAuspraegung apg = (MetaCustomAuspraegung)anApg;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsClassification(true);
        currentDescriptor.setDisplayName(anApg.getName());
        // The package context is set only when an object context exists; otherwise it is left
        // unset.
        if (apg.getMetaObjectContext() != null) {
            currentDescriptor.setContext(apg.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(apg.getLangtext());
    }

    public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe apg) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsClassification(true);
        currentDescriptor.setIsClassificationGroup(true);
        currentDescriptor.setDisplayName(apg.getName());
        if (apg.getMetaObjectContext() != null) {
            currentDescriptor.setContext(apg.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(apg.getBeschreibung());
    }

    /**
     * A field whose class is a MetaCustomMerkmal gets that Merkmal's type, name, value range and a
     * generated multi-line description; a field whose class is a MetaCustomThemenbereich is marked
     * as referencing it and records its name; any other class gets only the common settings.
     */
    public void visitTBFeld(MetaTBFeld aFeld) {
        MetaCustomTBFeld feld = (MetaCustomTBFeld)aFeld;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsTbField(true);
        currentDescriptor.setDisplayName(aFeld.getName());
        currentDescriptor.setDescription(aFeld.getBeschreibung());
        MetaElement klasse = aFeld.getKlasse();
        if (klasse instanceof MetaCustomMerkmal) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal)klasse;
            currentDescriptor.setFieldReferencesTb(false);
            // setType throws for any type code outside 1 to 7 before the switch below runs, so its
            // default is reached only for code 7: that code sets the boolean flag, leaves
            // merkmalType null, and the generated description then has no Typ line.
            setType(currentDescriptor, merkmal.getTyp());
            currentDescriptor.setMerkmal(merkmal.getName());
            currentDescriptor.setSpecification(merkmal.getWertebereich());
            String merkmalType;
            switch (merkmal.getTyp()) {
            case 1:
                merkmalType = "Kommazahl";
                break;
            case 2:
                merkmalType = "Zeichenkette";
                break;
            case 3:
            case 4:
                merkmalType = "Datum";
                break;
            case 5:
                merkmalType = "Ganzzahl";
                break;
            case 6:
                merkmalType = "Kategorie";
                break;
            default:
                merkmalType = null;
                break;
            }
            String klasseWertebereichName;
            if (merkmal.getKlasseWertebereich() != null) {
                klasseWertebereichName = merkmal.getKlasseWertebereich().getName();
            } else {
                klasseWertebereichName = null;
            }
            // Replaces the plain description set above with the generated text, which still starts
            // with the field's own description when that is not blank.
            String description = generateDescriptionForMerkmalfield(aFeld.getBeschreibung(), merkmal.getName(),
                merkmalType, merkmal.getLaenge(), merkmal.getLeer(), klasseWertebereichName, merkmal.getMaske());
            currentDescriptor.setDescription(description);
        } else if (klasse instanceof MetaCustomThemenbereich) {
            MetaCustomThemenbereich tb = (MetaCustomThemenbereich)klasse;
            currentDescriptor.setFieldReferencesTb(true);
            currentDescriptor.setMerkmal(tb.getName());
        }
        // A non-null dimensions value alone makes the field an array, whichever branch ran above.
        if (feld.dimensions() != null) {
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(feld.dimensions());
        }
        if (aFeld.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aFeld.getMetaObjectContext().getObjectPakage());
        }
    }

    /**
     * The type code goes through setType, so a code outside 1 to 7 throws and no descriptor is
     * returned.
     */
    public void visitPLInitwert(MetaPLInitwert anInitwert) {
        MetaCustomInitwert initwert = (MetaCustomInitwert)anInitwert;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsInitwert(true);
        if (initwert.dimensions() != null) {
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(initwert.dimensions());
        }
        setType(currentDescriptor, initwert.getTyp());
        currentDescriptor.setDisplayName(initwert.getName());
        currentDescriptor.setDescription(initwert.getBeschreibung());

        if (initwert.getMetaObjectContext() != null) {
            currentDescriptor.setContext(initwert.getMetaObjectContext().getObjectPakage());
        }

    }

    /**
     * The specification's descriptor is the base; the check's name, context, description and PL
     * specification text are then written over it, and it is always marked boolean whatever type
     * the specification set.
     */
    public void visitPLPruefung(MetaPLPruefung pruefung) {
        // Holds because createSymbolDescriptor cleared the field before accept reached this
        // method.
        assert currentDescriptor == null;
        ((MetaCustomPruefung)pruefung).getMetaSpezifikation().accept(this);
        assert currentDescriptor != null;
        currentDescriptor.setIsPruefung(true);
        currentDescriptor.setIsBoolean(true);
        currentDescriptor.setDisplayName(pruefung.getName());
        if (pruefung.getMetaObjectContext() != null) {
            currentDescriptor.setContext(pruefung.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(pruefung.getBeschreibung());
        currentDescriptor.setSpecification(((MetaCustomPruefung)pruefung).getPLSpezifikation());

    }

    /**
     * Built like a check on its specification's descriptor, and additionally given one parameter
     * descriptor per initial value of its Themenbereich, in index order.
     */
    public void visitPLAblauf(MetaPLAblauf ablauf) {
        MetaCustomAblauf anAblauf = (MetaCustomAblauf)ablauf;
        assert currentDescriptor == null;
        anAblauf.getMetaSpezifikation().accept(this);
        assert currentDescriptor != null;
        currentDescriptor.setIsAblauf(true);
        currentDescriptor.setDisplayName(ablauf.getName());
        if (ablauf.getMetaObjectContext() != null) {
            currentDescriptor.setContext(ablauf.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(ablauf.getBeschreibung());
        currentDescriptor.setSpecification(ablauf.getSpezifikation());

        // Each createSymbolDescriptor call in the loop clears and overwrites currentDescriptor, so
        // the procedure's descriptor is kept here and restored afterwards; without that the last
        // parameter's descriptor would be returned.
        GenericSymbolDescriptor ablDesc = currentDescriptor;
        // die Initialisierungswerte des Themenbereichs werden als Parameter hinterlegt
        SymbolDescriptor[] params = new SymbolDescriptor[anAblauf.getThemenbereich().sizeOfInitialisierungswerte()];
        for (int i = 0; i < params.length; i++) {
            params[i] = createSymbolDescriptor(anAblauf.getThemenbereich().getFromInitialisierungswerte(i));
        }
        ablDesc.setFunctionParameters(params);
        currentDescriptor = ablDesc;
    }

    /**
     * Built on the specification's descriptor as well; the Eigenschaft flag is added only when the
     * function type equals MetaCustomFunktion.TYPE_TEST, and the statements become the
     * specification.
     */
    public void visitPLFunktion(MetaPLFunktion funktion) {
        assert currentDescriptor == null;
        ((MetaCustomFunktion)funktion).getMetaSpezifikation().accept(this);
        assert currentDescriptor != null;
        if (funktion instanceof MetaCustomFunktion) {
            if (((MetaCustomFunktion)funktion).getFunctionType() == MetaCustomFunktion.TYPE_TEST) {
                currentDescriptor.setIsEigenschaft(true);
            }
        }
        currentDescriptor.setIsFunction(true);
        currentDescriptor.setDisplayName(funktion.getName());
        if (funktion.getMetaObjectContext() != null) {
            currentDescriptor.setContext(funktion.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(funktion.getBeschreibung());
        currentDescriptor.setSpecification(funktion.getAnweisungen());
    }

    /**
     * A program gets a generic type and one parameter descriptor per parameter; prgDesc survives
     * the recursive calls and is put back at the end. With zero parameters the array is empty.
     */
    public void visitProgram(MetaProgram program) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setHasGenericType(true);
        GenericSymbolDescriptor prgDesc = currentDescriptor;
        SymbolDescriptor[] params = new SymbolDescriptor[program.numberOfParameters()];
        for (int i = 0; i < params.length; i++) {
            params[i] = createSymbolDescriptor(program.parameterAt(i));
        }
        prgDesc.setFunctionParameters(params);
        currentDescriptor = prgDesc;
    }

    /**
     * The array flag mirrors isList, and dimensions are copied only for list parameters.
     */
    public void visitProgramParameter(MetaProgramParameter param) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsParameter(true);
        currentDescriptor.setDisplayName(param.name().value());
        currentDescriptor.setDescription("Funktionsparameter");
        currentDescriptor.setIsArray(param.isList());
        if (param.isList()) {
            currentDescriptor.setDimensions(param.dimensions());
        }
        currentDescriptor.setHasGenericType(true);
    }

    /**
     * The type code goes through setType, which throws for codes outside 1 to 7; the variable is
     * an array only when getListe is true.
     */
    public void visitPLVariable(MetaPLVariable aVariable) {
        MetaCustomVariable variable = (MetaCustomVariable)aVariable;
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsHilfsvariable(true);
        currentDescriptor.setDisplayName(aVariable.getName());
        currentDescriptor.setDescription(aVariable.getBeschreibung());
        if (aVariable.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aVariable.getMetaObjectContext().getObjectPakage());
        }

        setType(currentDescriptor, variable.getTyp());
        if (variable.getListe()) {
            currentDescriptor.setIsArray(true);
            currentDescriptor.setDimensions(variable.dimensions());
        }
    }

    public void visitPLMaterial(MetaPLMaterial aMaterial) {
        currentDescriptor = new GenericSymbolDescriptor();
        currentDescriptor.setIsMaterial(true);
        currentDescriptor.setHasGenericType(true);
        currentDescriptor.setDisplayName(aMaterial.getName());
        if (aMaterial.getMetaObjectContext() != null) {
            currentDescriptor.setContext(aMaterial.getMetaObjectContext().getObjectPakage());
        }
        currentDescriptor.setDescription(aMaterial.getBeschreibung());
    }

    /**
     * Has no descriptor of its own: the referenced Materialbeschreibung is visited and the
     * descriptor it produced is returned marked as a reference, keeping every flag and name that
     * visit set.
     */
    public void visitTBMaterialReferenz(MetaTBMaterialReferenz aReference) {
        // Deskriptor des referenzierten Materials erzeugen und als Referenz markieren
        aReference.getMaterialbeschreibung().accept(this);
        assert (currentDescriptor != null) : "SymbolDescriptor fuer referenziertes Material wurde nicht erzeugt";
        currentDescriptor.setIsReference(true);
    }

    /**
     * Builds one item per line with the platform separator; null or blank description, type, group
     * name and mask are skipped, and no separator ends the text. Example: null description, name
     * X, type Datum, length 8, empty not allowed, no group, no mask gives Merkmal: X / Typ: Datum
     * / Feldlänge: 8 / Leer nicht erlaubt on four lines.
     */
    public static String generateDescriptionForMerkmalfield(String fieldDescription, String merkmalName,
        String merkmalType, long merkmalLength, boolean merkmalLeerErlaubt, String merkmalKlasseWertebereichName,
        String merkmalMaske) {

        String ln = System.getProperty("line.separator");

        StringBuffer buffer = new StringBuffer();
        // A non-blank field description is followed by two separators, leaving an empty line
        // before the Merkmal block.
        if (fieldDescription != null && fieldDescription.trim().length() > 0) {
            buffer.append(fieldDescription);
            buffer.append(ln);
            buffer.append(ln);
        }
        buffer.append("Merkmal: ");
        buffer.append(merkmalName);
        buffer.append(ln);
        if (merkmalType != null && merkmalType.trim().length() > 0) {
            buffer.append("Typ: ");
            buffer.append(merkmalType);
            buffer.append(ln);
        }
        buffer.append("Feldl\u00e4nge: ");
        buffer.append(merkmalLength);
        buffer.append(ln);
        if (merkmalLeerErlaubt) {
            buffer.append("Leer erlaubt");
        } else {
            buffer.append("Leer nicht erlaubt");
        }
        // These optional lines put their separator in front, because the empty-value line ends
        // without one.
        if (merkmalKlasseWertebereichName != null && merkmalKlasseWertebereichName.trim().length() > 0) {
            buffer.append(ln);
            buffer.append("Auspr\u00e4gungsgruppe: ");
            buffer.append(merkmalKlasseWertebereichName);
        }
        if (merkmalMaske != null && merkmalMaske.trim().length() > 0) {
            buffer.append(ln);
            buffer.append("Maske: ");
            buffer.append(merkmalMaske);
        }
        return buffer.toString();
    }

    /**
     * Maps a type code onto one type flag: 1 and 5 numeric, 2 string, 3 and 4 date, 6 category, 7
     * boolean; any other code throws IllegalArgumentException, aborting the whole descriptor
     * creation.
     */
    private void setType(GenericSymbolDescriptor descriptor, int ilType) {
        switch (ilType) {
        case 1:
        case 5:
            descriptor.setIsNumeric(true);
            break;
        case 2:
            descriptor.setIsString(true);
            break;
        case 3:
        case 4:
            descriptor.setIsDate(true);
            break;
        case 6:
            descriptor.setIsCategory(true);
            break;
        case 7:
            descriptor.setIsBoolean(true);
            break;
        default:
            throw new IllegalArgumentException("Unbekannter Typ-Code der Zwischensprache: " + ilType);
        }
    }
}
