/*
 * Builds the scopes of the example check with TbScopeBuilder and checks which names the scope of
 * the subject area Person defines. setUp parses the example anew before each test method, as JUnit
 * 3 requires. The test also checks that a field is unknown in the scope of the whole check, and
 * that a name resolves to the same meta element the model holds.
 */
package de.welmetia.pleditor.generator.test;

import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.parser.IntermediateLanguageParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import junit.framework.TestCase;

/**
 * Geltungsbereiche, die der TbScopeBuilder fuer die eingelesene Beispiel-Plausibilisierung
 * (examples/Plausi_Beispiel.xml) aufbaut.
 */
public class ScopeTest extends TestCase {

  private MetaCustomPlausibilisierung plausi;

  protected void setUp() throws Exception {
    InputStreamReader in = new InputStreamReader(new FileInputStream("examples/Plausi_Beispiel.xml"), "ISO-8859-1");
    plausi = (MetaCustomPlausibilisierung) new IntermediateLanguageParser().parse(in);
    in.close();
  }

  public void testScopeDesThemenbereichs() {
    Hashtable tbScopes = new Hashtable();
    // createScopes returns the scope of the whole check and fills tbScopes with subject area
    // scopes keyed by name, such as Person.
    Scope plausiScope = new TbScopeBuilder(new GenericSymbolDescriptorFactory()).createScopes(plausi, tbScopes);
    Scope tbScope = (Scope) tbScopes.get("Person");
    assertNotNull(tbScope);
    // The list mixes names from several kinds of elements. The class and one of its values are
    // written with a leading #.
    String[] namen = {"name", "alter", "kinder", "mindestalter", "volljaehrig", "P1", "P3", "standard", "differenz",
        "#Geschlechter", "#Geschlechter.'weiblich'"};
    for (int i = 0; i < namen.length; i++) {
      assertTrue(namen[i], tbScope.isDefined(new MetaIdentifier(namen[i]), TbScopeBuilder.ROOT_NAMESPACE));
    }
    // Felder gehoeren nur zum Themenbereich, Klassifikationen zur Plausibilisierung
    assertFalse(plausiScope.isDefined(new MetaIdentifier("alter"), TbScopeBuilder.ROOT_NAMESPACE));
    // The property lookup must return the very same object as field index 2 of the root subject
    // area.
    assertSame(plausi.rootThemenbereich().getFromFelder(2),
        tbScope.property(new MetaIdentifier("alter"), TbScopeBuilder.ROOT_NAMESPACE, Scope.META_ELEMENT_PROPERTY));
  }
}
