/*
 * Checks the errors reported by one plausi run against the errors a test case expects for a data
 * context, and collects every difference as a TestFailure. handlePlausiResult pairs each actual
 * error with the next expected one and, on an id match, compares info type, texts, runtime
 * exception, reference field and used fields. A final pass reports expected ids that never
 * occurred. Fields are named through getFieldName and texts compared through isDifferent. Callers
 * read the outcome through isFailed, getFailuresCount, getFailures and toString.
 */
package de.welmetia.pleditor.generator.runtime.test;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wertet das Ergebnis eines einzelnen Testlaufes aus (Vergleich tats&auml;chliches mit erwarteten Ergebnis)
 */
public class PlausiTestCaseResult {
	/**
	 * Test case whose name is stamped on every recorded failure and whose expected errors are read
	 * per data context.
	 */
	private PlausiTestCase testCase;

	/** gefundene Fehler (TestFailure-Objekte) */
	private List failures;

	/**
	 * Starts with an empty failure list, so isFailed stays false until handlePlausiResult or
	 * addFailure records something.
	 */
	public PlausiTestCaseResult(PlausiTestCase testCase) {
		this.testCase = testCase;
		this.failures = new ArrayList();
	}

	public void addFailure(TestFailure failure) {
		failures.add(failure);
	}

	/**
	 * Checks one plausi run for a data context against the expected errors and records every
	 * deviation. Expected and actual errors are matched by position, not by search.
	 */
	public void handlePlausiResult(PlausiFehler[] effectiveErrors, String dataContext) {
		// Collects the ids of all actual errors; the final pass uses it to decide which expected
		// errors never occurred, regardless of position.
		List foundedErrorIds = new ArrayList();

		Iterator expectedErrorIterator = testCase.getExpectedErrors(dataContext);

		for (int i = 0; i < effectiveErrors.length; i++) {
			PlausiFehler effectiveError = effectiveErrors[i];

			foundedErrorIds.add(effectiveError.getFehlerId());

			ExpectedPlausiError expectedError = null;
			// The expected iterator is advanced for every actual error, even when the ids differ,
			// so a mismatch uses up that expected entry. Example: expected [A, B], actual [B, A]:
			// B meets A and A meets B, giving two unexpected-error failures; both ids are in
			// foundedErrorIds, so no missed-error failure follows. Once the expected list is
			// exhausted, each further actual error is unexpected.
			if (expectedErrorIterator.hasNext()) {
				// Annahme: erwarteter Fehler wurde in der korrekten Reihenfolge gefunden
				ExpectedPlausiError currentExpectedError = (ExpectedPlausiError)expectedErrorIterator.next();
				// hat ein ersteller Test die Fehler in falscher Reihenfolge spezifiziert, so wird Fehler festgestellt       
				if (currentExpectedError.getId().equals(effectiveError.getFehlerId())) {
					// korrekt gefunden
					expectedError = currentExpectedError;
				}
			}

			// nicht erwarteter Fehler wurde gefunden
			if (expectedError == null) {
				// Recorded with the id only; none of the detail checks below run for an unmatched
				// error.
				addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEXPECTED_PLAUSI_ERROR, effectiveError
						.getFehlerId()));
			} else {
				//---------------------------------------------------------------------------
				// ->  Prüfung ob Info-Typ gesetzt wurde
				if (expectedError.getInfoType() >= 0 && effectiveError.getFehlerInfoTyp() != expectedError.getInfoType()) {
					// Reached only when the expected info type is 0 or more, so a negative
					// expected value switches this check off; both numbers are turned into strings
					// for the failure.
					addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
							effectiveError.getFehlerId(), TestFailure.INFO_TYPE, new StringBuffer(String
									.valueOf(expectedError.getInfoType())).toString(), new StringBuffer(String
									.valueOf(effectiveError.getFehlerInfoTyp())).toString()));
				}

				//---------------------------------------------------------------------------
				// ->  Prüfung Kurztext der Meldung 
				if (expectedError.getTextShort() != null && isDifferent(effectiveError.getFehlertextKurz(), expectedError.getTextShort())) {
					// Texts are compared only when the expectation defines them, and isDifferent
					// treats null and empty as equal.
					addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
							effectiveError.getFehlerId(), TestFailure.TEXT_SHORT, expectedError.getTextShort(),
							effectiveError.getFehlertextKurz()));
				}

				//---------------------------------------------------------------------------
				// -> Prüfung Langtext der Meldung    
				if (expectedError.getTextLong() != null && isDifferent(effectiveError.getFehlertextLang(), expectedError.getTextLong())) {
					addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
							effectiveError.getFehlerId(), TestFailure.TEXT_LONG, expectedError.getTextLong(),
							effectiveError.getFehlertextLang()));
				}

				//---------------------------------------------------------------------------
				// Prüfung Korrekturhinweis
				if (expectedError.getCorrectionAdvice() != null && isDifferent(effectiveError.getFehlerKorrekturhinweis(), expectedError
								.getCorrectionAdvice())) {
					addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
							effectiveError.getFehlerId(), TestFailure.CORRECTION_ADVICE, expectedError.getCorrectionAdvice(),
							effectiveError.getFehlerKorrekturhinweis()));
				}

				// Exception checks run only when requested. With an expected class, a missing
				// actual exception or another class name is a failure, and the message is compared
				// only if one is expected. Without an expected class, any actual exception is a
				// failure.
				if (expectedError.isCheckRuntimeException()) {
					if (expectedError.getRuntimeExceptionClass() != null) {
						if (effectiveError.getLaufzeitException() == null) {
							addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
									effectiveError.getFehlerId(), TestFailure.RUNTIME_EXEPTION, expectedError
											.getRuntimeExceptionClass(), ""));
						} else {
							String runtimeExceptionClass = effectiveError.getLaufzeitException().getClass().getName();
							if (isDifferent(runtimeExceptionClass, expectedError.getRuntimeExceptionClass())) {
								addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
										effectiveError.getFehlerId(), TestFailure.RUNTIME_EXEPTION_CLASS, expectedError
												.getRuntimeExceptionClass(), runtimeExceptionClass));
							}
							if (expectedError.getRuntimeExceptionMessage() != null && isDifferent(effectiveError
											.getLaufzeitException().getMessage(), expectedError.getRuntimeExceptionMessage())) {
								addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
										effectiveError.getFehlerId(), TestFailure.RUNTIME_EXEPTION_MESSAGE, expectedError
												.getRuntimeExceptionMessage(), effectiveError.getLaufzeitException().getMessage()));
							}
						}
					} else if (effectiveError.getLaufzeitException() != null) {
						String runtimeExceptionClass = effectiveError.getLaufzeitException().getClass().getName();
						addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
								.getFehlerId(), TestFailure.RUNTIME_EXEPTION_CLASS, "", runtimeExceptionClass));
						// A message failure is added on top of the class failure only when the
						// unexpected exception carries a non-empty message.
						if (effectiveError.getLaufzeitException().getMessage() != null
								&& effectiveError.getLaufzeitException().getMessage().length() > 0) {
							addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
									effectiveError.getFehlerId(), TestFailure.RUNTIME_EXEPTION_MESSAGE, "", effectiveError
											.getLaufzeitException().getMessage()));
						}
					}
				}
				
				// Names are compared in the dotted, indexed form built by getFieldName. A null or
				// empty expectation means no field may be set, so an actual field is then a
				// failure; an expected field with no actual one is reported with an empty actual
				// value.
				if (expectedError.isCheckReferenceField()) {
					if (expectedError.getReferenceField() != null && expectedError.getReferenceField().length() > 0) {
						if (effectiveError.getReferenzFeld() != null) {
							if (!getFieldName(effectiveError.getReferenzFeld()).equals(expectedError.getReferenceField())) {
								addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
										effectiveError.getFehlerId(), TestFailure.REFERENCE_FIELD, expectedError
												.getReferenceField(), getFieldName(effectiveError.getReferenzFeld())));
							}
						} else {
							addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR,
									effectiveError.getFehlerId(), TestFailure.REFERENCE_FIELD, expectedError.getReferenceField(),
									""));
						}
					} else if (effectiveError.getReferenzFeld() != null) {
						addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
								.getFehlerId(), TestFailure.REFERENCE_FIELD, "", getFieldName(effectiveError.getReferenzFeld())));
					}
				}
				
				if (expectedError.isCheckUsedFields()) {
					if (expectedError.getUsedFields() != null) {
						List usedFields = expectedError.getUsedFields();
							FeldDeskriptorInterface[] felder = effectiveError.getFelder();
							int usedFieldCounter = 0;
							int feldCounter = 0;
							
							if (felder != null) {
								// Fields are compared pairwise up to the shorter list. Leftover
								// actual fields are then reported with an empty expected name, and
								// leftover expected names with an empty actual one. Example:
								// expected [x, y, z], actual [x, w]: y against w fails, then z is
								// reported missing, two failures in all.
								for(; feldCounter < felder.length && usedFieldCounter < usedFields.size(); feldCounter++, usedFieldCounter++) {
									if (!getFieldName(felder[feldCounter]).equals((String)usedFields.get(usedFieldCounter))) {
										addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
												.getFehlerId(), TestFailure.USED_FIELD, (String)usedFields.get(usedFieldCounter), getFieldName(felder[feldCounter])));
									}
								}
								
								for(; feldCounter < felder.length; feldCounter++) {
									addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
											.getFehlerId(), TestFailure.USED_FIELD, "", getFieldName(felder[feldCounter])));
								}
							}
							
							// Also runs when the plausi reported no fields, in which case every
							// expected name is reported as missing.
							for(; usedFieldCounter < usedFields.size(); usedFieldCounter++) {
								addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
										.getFehlerId(), TestFailure.USED_FIELD, (String)usedFields.get(usedFieldCounter), ""));
							}
					} else {
						// Without expected names, every field the plausi reported counts as a
						// failure.
						FeldDeskriptorInterface[] felder = effectiveError.getFelder();
						if (felder != null) {
							for(int feldCounter = 0; feldCounter < felder.length; feldCounter++) {
								addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.UNEQUAL_PLAUSI_ERROR, effectiveError
										.getFehlerId(), TestFailure.USED_FIELD, "", getFieldName(felder[feldCounter])));
							}
						}
					}
				}
			}
		}

		// Requested again rather than reusing expectedErrorIterator, which the loop above may have
		// left partly consumed.
		Iterator iter = testCase.getExpectedErrors(dataContext);
		while (iter.hasNext()) {
			ExpectedPlausiError expectedError = (ExpectedPlausiError)iter.next();
			if (!foundedErrorIds.contains(expectedError.getId())) {
				addFailure(new TestFailure(testCase.getName(), dataContext, TestFailure.MISSED_PLAUSI_ERROR, expectedError.getId()));
			}
		}

	}

	/**
	 * Null and empty count as equal; otherwise both must be non-null and equal. Example: null
	 * against empty gives false, null against x gives true, x against y gives true.
	 */
	private boolean isDifferent(String string1, String string2) {
		boolean result;

		if ((string1 == null || string1.length() == 0) && (string2 == null || string2.length() == 0)) {
			result = false;
		} else if (string1 == null || string2 == null) {
			result = true;
		} else {
			result = !(string1.equals(string2));
		}

		return result;
	}
	
	/**
	 * Builds the path recursively along the predecessor chain, joining names with dots and
	 * appending each index in brackets. Example: predecessor a, field b with indices 1 and 2 gives
	 * a.b[1][2].
	 */
	private String getFieldName(FeldDeskriptorInterface field) {
		StringBuffer result = new StringBuffer();
		
		if (field.getVorgaenger() != null) {
			result.append(getFieldName(field.getVorgaenger()));
			result.append('.');
		}
		
		result.append(field.getFeldNameTB());
		if (field.getIndizes() != null && field.getIndizes().length > 0) {
			for (int i = 0; i < field.getIndizes().length; i++) {
				result.append('[');
				result.append(field.getIndizes()[i]);
				result.append(']');
			}
		}
		
		return result.toString();
	}

	public PlausiTestCase getTestCase() {
		return testCase;
	}

	public boolean isFailed() {
		return !failures.isEmpty();
	}

	public int getFailuresCount() {
		return failures.size();
	}

	public Iterator getFailures() {
		return failures.iterator();
	}

	/**
	 * Failure texts are appended back to back with no separator, followed by the test case name in
	 * brackets and the failure count.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		if (isFailed()) {
			Iterator iter = getFailures();
			while (iter.hasNext()) {
				buffer.append(iter.next());
			}
		}

		buffer.append('[');
		buffer.append(getTestCase().getName());
		buffer.append("] ");
		buffer.append(getFailuresCount());
		buffer.append(" Fehler festgestellt.");

		return buffer.toString();
	}
}
