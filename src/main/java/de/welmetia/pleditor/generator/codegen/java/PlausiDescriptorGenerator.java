/*
 * Builds the runtime descriptor of a plausi in memory and serializes it into one file. generate
 * records the flows of the root topic with the parameter types of its init values, the
 * specification code per check key and per feature name, and a table from topic field names to
 * mapped data fields. addFields then walks the topic tree from the root, registering each field
 * under its dotted path with a FeatureVariable chained to its parent and, for features with a
 * specification, the name of the field check method in the plausi class.
 */
package de.welmetia.pleditor.generator.codegen.java;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.PruefungIterator;
import de.welmetia.pleditor.generator.meta.ILTypes;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.Array;
import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.FeatureVariable;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorExt;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptorSerializer;
import de.welmetia.pleditor.generator.runtime.RuntimeSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Erzeugt den Laufzeit-Deskriptor <code>&lt;PlausiClassName&gt;_Descriptor.data</code>, den
 * BasePlausi neben der Plausi-Klasse laedt: Name, Ablaeufe des Wurzel-Themenbereichs mit den
 * Typen seiner Init-Werte, Standard-Ablauf, Spezifikations-Code je Pruefschluessel, alle Felder
 * und die Feldplausi-Methode je Merkmalsfeld.
 */
public class PlausiDescriptorGenerator {

    public synchronized void generate(CodegenContext context) throws IOException {
        MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) context.getPlausi();
        final PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
        descriptor.setName(plausi.getPLName());

        MetaThemenbereich rootTb = plausi.rootThemenbereich();
        // One entry per init value, typed the way the generated doAblauf reads it: Array for
        // lists, Double for REAL and INTEGER, Boolean for BOOL, String otherwise. Every flow
        // shares this one array.
        Class[] paramTypes = new Class[rootTb.sizeOfInitialisierungswerte()];
        for (int i = 0; i < paramTypes.length; i++) {
            MetaPLInitwert initwert = rootTb.getFromInitialisierungswerte(i);
            if (initwert.getListe()) {
                paramTypes[i] = Array.class;
            } else if (initwert.getTyp() == ILTypes.REAL || initwert.getTyp() == ILTypes.INTEGER) {
                paramTypes[i] = Double.class;
            } else if (initwert.getTyp() == ILTypes.BOOL) {
                paramTypes[i] = Boolean.class;
            } else {
                paramTypes[i] = String.class;
            }
        }
        for (Iterator it = rootTb.getAblaeufe(); it.hasNext();) {
            MetaPLAblauf ablauf = (MetaPLAblauf) it.next();
            PlausiDescriptor.FlowInfo flow = new PlausiDescriptor.FlowInfo(ablauf.getName(), paramTypes);
            descriptor.addFlow(flow);
            // Compared by identity, so the standard flow is set only when the model returns the
            // same flow object.
            if (ablauf == plausi.standardAblauf()) {
                descriptor.setStandardFlow(flow);
            }
        }

        // Check code is keyed by the check key; checks without a specification add nothing.
        new PruefungIterator(plausi).eachPruefung(new PruefungIterator.CodeBlock() {
            public void doForPruefung(MetaCustomPruefung pruefung, MetaCustomThemenbereich tb) {
                if (pruefung.getPLSpezifikation() != null) {
                    descriptor.setCodeFor(pruefung.getPruefschluessel(), pruefung.getPLSpezifikation());
                }
            }
        });
        // Feature code is keyed by the feature name, the same key the plausi class uses in the
        // feature's error method.
        for (Iterator it = plausi.getMerkmale(); it.hasNext();) {
            MetaCustomMerkmal merkmal = (MetaCustomMerkmal) it.next();
            if (merkmal.getPLSpezifikation() != null) {
                descriptor.setCodeFor(merkmal.getName(), merkmal.getPLSpezifikation());
            }
        }

        // Maps the topic field list name to the data field name; elements without a data field
        // name are skipped, and without used mappings the table stays empty.
        Hashtable mappings = new Hashtable();
        if (plausi.usedMappings() != null) {
            for (Iterator it = plausi.usedMappings().getMappingliste(); it.hasNext();) {
                MetaCustomMappingElement element = (MetaCustomMappingElement) it.next();
                if (element.getDsbFeldAlsName() != null) {
                    mappings.put(element.getTBFeldListeAlsName(), element.getDsbFeldAlsName());
                }
            }
        }
        // The root topic starts with an empty prefix and no parent, so its fields get plain names
        // as ids.
        addFields(context, descriptor, mappings, rootTb, "", null, null);

        String filename = context.getPlausiClassName() + BasePlausi.DESCRIPTOR_FILE_SUFFIX;
        OutputStream out = context.createOutputStream(filename);
        try {
            new PlausiDescriptorSerializer().serialize(descriptor, out);
        } catch (Exception exc) {
            throw new IOException("Der Deskriptor " + filename + " konnte nicht geschrieben werden.", exc);
        } finally {
            // The stream is released whether or not serializing succeeded.
            context.destroyOutputStream(filename, out);
        }
    }

    /**
     * Traegt die Felder eines Themenbereichs unter ihrer Id (Namen ab dem Wurzel-Themenbereich,
     * durch Punkte getrennt) ein und steigt in referenzierte Themenbereiche ab.
     */
    private void addFields(CodegenContext context, PlausiDescriptorExt descriptor, Hashtable mappings,
            MetaThemenbereich tb, String prefix, FeldDeskriptor parentDeskriptor, FeatureVariable parent) {
        for (Iterator it = tb.getFelder(); it.hasNext();) {
            MetaCustomTBFeld feld = (MetaCustomTBFeld) it.next();
            // The prefix already ends in a dot, so a field b inside a topic reached through a root
            // field a gets the id a.b.
            String id = prefix + feld.getName();
            String bezeichnung = CodegenUtil.getDisplayName(context.getTextResource(), feld);
            // Dimensions are only passed for list fields; single fields get null.
            int[] dimension = feld.getListe() ? feld.dimensions() : null;
            FeldDeskriptorExt deskriptor;
            // Feature fields take their runtime type and mask from the feature; other fields are
            // registered with the custom runtime type.
            if (feld.getKlasse() instanceof MetaMerkmal) {
                MetaMerkmal merkmal = (MetaMerkmal) feld.getKlasse();
                deskriptor = new FeldDeskriptorExt(mappings, feld.getName(), parentDeskriptor,
                        Settings.rtTypeForILType(merkmal.getTyp()), merkmal.getMaske(), dimension, bezeichnung);
                if (((MetaCustomMerkmal) merkmal).getMetaSpezifikation() != null) {
                    // The method name is built the same way as the field check method the plausi
                    // class writes for this feature, so the runtime can find it by name.
                    descriptor.setCheckMethod(id, "prg_" + StringHelper.getEscapedName("Merkmal_" + merkmal.getName()));
                }
            } else {
                deskriptor = new FeldDeskriptorExt(mappings, feld.getName(), parentDeskriptor,
                        RuntimeSettings.RT_TYPE_CUSTOM, dimension, bezeichnung);
            }
            // The variable is chained to its parent's variable, so nested fields mirror the topic
            // nesting.
            FeatureVariable variable = new FeatureVariable(parent, deskriptor, null);
            descriptor.setFeldDeskriptor(id, variable);
            // Fields whose class is a topic are entered into recursively, with their id plus a dot
            // as the new prefix and their descriptor and variable as parents.
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                addFields(context, descriptor, mappings, (MetaThemenbereich) feld.getKlasse(), id + ".", deskriptor,
                        variable);
            }
        }
    }
}
