/*
 * Each case asks CodeAssistant for choices with a new ScopeImpl and the cursor at the end of a
 * short snippet. The choices are joined one per line, so a single string serves both as the
 * searched text and as the failure message.
 */
package de.welmetia.pleditor.generator.codeassist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;

import org.junit.Test;

/**
 * Schluesselwoerter im Code-Assistenten je Scope und nach einem einschraenkenden Schluesselwort.
 */
public class CodeAssistantTest {

	private String choices(int scopeType, String code) {
		CodeAssistantResult result = new CodeAssistant().computeChoices(new ScopeImpl(), scopeType, null, code, code.length());
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < result.getChoicesCount(); i++) {
			text.append(result.getChoice(i)).append('\n');
		}
		return text.toString();
	}

	@Test
	public void schluesselwoerterNachScope() {
		// Keywords depend on the scope: PRUEFE is expected in an Ablauf but not in a Funktion, and
		// RUECKGABE is expected in a Funktion.
		String ablauf = choices(CodeAssistant.SCOPE_TYPE_ABLAUF, "P");
		assertTrue(ablauf, ablauf.contains("PRUEFE - Schlüsselwort"));
		String funktion = choices(CodeAssistant.SCOPE_TYPE_FUNKTION, "P");
		assertFalse(funktion, funktion.contains("PRUEFE - Schlüsselwort"));
		assertTrue(funktion, choices(CodeAssistant.SCOPE_TYPE_FUNKTION, "RUE").contains("RUECKGABE - Schlüsselwort"));
	}

	@Test
	public void nachFeldKeineSchluesselwoerter() {
		String nachFeld = choices(CodeAssistant.SCOPE_TYPE_ABLAUF, "FELD F");
		assertFalse(nachFeld, nachFeld.contains("Schlüsselwort"));
		assertFalse(nachFeld, nachFeld.contains("Vorlage"));
	}

	/** Eine Zeichenkette nach VAR laesst die Suche nach der Deklaration nicht endlos laufen. */
	@Test(timeout = 5000)
	public void varMitZeichenketteHaengtNicht() {
		// The quoted string after VAR must not yield a local variable choice. The 5000 ms timeout
		// turns an endless search into a test failure.
		String nachVar = choices(CodeAssistant.SCOPE_TYPE_PRUEFUNG, "VAR \"Zaehler\" x");
		assertFalse(nachVar, nachVar.contains("lokale Variable"));
	}
}
