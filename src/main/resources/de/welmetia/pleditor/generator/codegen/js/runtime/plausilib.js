/*
 * Laufzeitbibliothek fuer den von codegen.js erzeugten JavaScript-Code einer Plausibilisierung.
 * Sie wird vor dem erzeugten Code geladen. Der Aufrufer stellt bereit: getValue(feld),
 * setValue(feld, wert), getSizeOf(feld), getIndicesAsString(indizes) und trace(text).
 * LEER (kein Wert) ist null; ein fehlender oder leerer Feldwert wird als null gelesen.
 */

/** Felder, auf die das laufende Plausi-Programm zugreift (in Zugriffsreihenfolge). */
var referencedFields = null;

/** Belegte Hilfsvariablen und Initwerte. */
var variables = {};

function println(text) {
    print(text);
}

function PlausiError() {
    this.id = null;
    this.type = 0;
    this.infoType = 0;
    this.message = null;
    this.description = null;
    this.correctionAdvice = null;
    this.field = null;
    this.fieldType = 0;
    this.fieldMask = null;
    this.fieldLength = 0;
    this.fieldValueSpace = null;
    this.referencedFields = null;
}

/** Intervall, type: 1 offen, 2 links offen, 3 rechts offen, 4 geschlossen. */
function Interval(first, last, type) {
    this.first = first;
    this.last = last;
    this.type = type;
}

Interval.prototype.contains = function(value) {
    return (this.type == 3 || this.type == 4 ? ge(value, this.first) : gt(value, this.first))
        && (this.type == 2 || this.type == 4 ? le(value, this.last) : lt(value, this.last));
};

/** Reihe first, second, ..., last mit der Schrittweite second - first. */
function Sequence(first, second, last) {
    this.first = first;
    this.second = second;
    this.last = last;
}

Sequence.prototype.contains = function(value) {
    var first = toNumber(this.first), step = toNumber(this.second) - first, n = toNumber(value);
    if (value == null || isNaN(n) || !(step > 0 ? n >= first && n <= toNumber(this.last)
            : n <= first && n >= toNumber(this.last))) {
        return false;
    }
    var steps = (n - first) / step;
    return equalNumbers(steps, Math.round(steps));
};

/** Macht aus einer Wertereihe mit eingebetteten Feldern (z.B. Klassifikationen) ein flaches Feld. */
function normArray(ranges) {
    var result = new Array();
    for (var i = 0; i < ranges.length; i++) {
        result = result.concat(ranges[i] instanceof Array ? normArray(ranges[i]) : [ranges[i]]);
    }
    return result;
}

// ---------------------------------------------------------------------------------------------
// Umwandlungen

/** Zahl aus einem Wert; Zeichenketten in deutscher Schreibweise ("1.234,5"), sonst NaN. */
function toNumber(value) {
    if (typeof value == "number") {
        return value;
    }
    var text = String(value).trim().replace(/^\+/, "");
    if (!/^-?(\d{1,3}(\.\d{3})+|\d+)(,\d+)?$/.test(text)) {
        return NaN;
    }
    return parseFloat(text.replace(/\./g, "").replace(",", "."));
}

function toInteger(value) {
    var n = toNumber(value);
    return Math.abs(n) < 2147483648 ? n | 0 : (n < 0 ? Math.ceil(n) : Math.floor(n));
}

function toBoolean(value) {
    if (typeof value == "boolean") {
        return value;
    }
    if (typeof value == "number") {
        return value != 0;
    }
    var text = String(value).toUpperCase();
    if (text != "WAHR" && text != "FALSCH") {
        throw new Error("Der Wert '" + value + "' kann nicht in einen Wahrheitswert konvertiert werden.");
    }
    return text == "WAHR";
}

/** Text eines Wertes: Zahlen mit Dezimalkomma, Datumswerte als TT.MM.JJJJ. */
function asString(value) {
    if (typeof value == "number") {
        var rounded = Math.round(value * 1e7) / 1e7;
        // Unter 1e-6 schreibt String() die Exponentenform (3e-7), toFixed(7) die Dezimalform.
        return (rounded != 0 && Math.abs(rounded) < 1e-6 ? rounded.toFixed(7) : String(rounded)).replace(".", ",");
    }
    if (value instanceof Date) {
        return formatDate(value, "TT.MM.JJJJ");
    }
    if (typeof value == "boolean") {
        return value ? "WAHR" : "FALSCH";
    }
    return String(value);
}

/** Datum aus einem Text gemaess Maske (TT, MM, JJJJ, JJ); null, wenn er nicht passt. */
function parseDate(value, mask) {
    if (value instanceof Date) {
        return value;
    }
    var parts = {}, pattern = "^", order = [], tokens = /TT|MM|JJJJ|JJ|./g, token;
    while ((token = tokens.exec(mask)) != null) {
        if (/^(TT|MM|JJJJ|JJ)$/.test(token[0])) {
            pattern += "(\\d{" + token[0].length + "})";
            order.push(token[0]);
        } else {
            pattern += token[0].replace(/[.*+?^${}()|[\]\\]/g, "\\$&");
        }
    }
    var match = new RegExp(pattern + "$").exec(String(value).trim());
    if (match == null) {
        return null;
    }
    for (var i = 0; i < order.length; i++) {
        parts[order[i]] = parseInt(match[i + 1], 10);
    }
    var year = parts.JJJJ != null ? parts.JJJJ : (parts.JJ != null ? 2000 + parts.JJ : 1970);
    var month = parts.MM != null ? parts.MM : 1, day = parts.TT != null ? parts.TT : 1;
    var date = new Date(year, month - 1, day);
    return date.getFullYear() == year && date.getMonth() == month - 1 && date.getDate() == day ? date : null;
}

function formatDate(date, mask) {
    function twoDigits(n) {
        return (n < 10 ? "0" : "") + n;
    }
    return mask.replace(/TT|MM|JJJJ|JJ/g, function(token) {
        return token == "TT" ? twoDigits(date.getDate()) : token == "MM" ? twoDigits(date.getMonth() + 1)
            : token == "JJJJ" ? String(date.getFullYear()) : twoDigits(date.getFullYear() % 100);
    });
}

function getAsDate(specification) {
    return getAsDateMask(specification, "TT.MM.JJJJ");
}

function getAsDateMask(specification, mask) {
    var date = specification == null ? null : parseDate(specification, mask);
    if (specification != null && date == null) {
        throw new Error("Der Wert '" + specification + "' ist kein Datum der Form " + mask + ".");
    }
    return date;
}

/** Prueft einen Text gegen eine Maske: # und Datumszeichen Ziffer, z/Z Klein-/Grossbuchstabe, c beliebig. */
function matchesMask(text, mask) {
    var pattern = "^";
    for (var i = 0; i < mask.length; i++) {
        var c = mask.charAt(i);
        if (c == "\\" && i + 1 < mask.length) {
            c = mask.charAt(++i);
            pattern += c.replace(/[.*+?^${}()|[\]\\]/g, "\\$&");
        } else {
            pattern += c == "#" || "TMJSms".indexOf(c) >= 0 ? "\\d" : c == "z" ? "[a-z\u00e4\u00f6\u00fc\u00df]"
                : c == "Z" ? "[A-Z\u00c4\u00d6\u00dc]" : c == "c" ? "." : c == "@" ? " "
                : c.replace(/[.*+?^${}()|[\]\\]/g, "\\$&");
        }
    }
    return new RegExp(pattern + "$").test(text);
}

// ---------------------------------------------------------------------------------------------
// Operatoren (LEER ist null)

function equalNumbers(a, b) {
    return Math.abs(a - b) <= 1e-8 * Math.max(1, Math.abs(a), Math.abs(b));
}

/** Vergleicht zwei Werte (nicht null): Datum vor Zahl vor Wahrheitswert vor Zeichenkette. */
function compare(a, b) {
    if (a instanceof Date || b instanceof Date) {
        return getAsDate(a).getTime() - getAsDate(b).getTime();
    }
    if (typeof a == "number" || typeof b == "number") {
        var x = toNumber(a), y = toNumber(b);
        return equalNumbers(x, y) ? 0 : x - y;
    }
    if (typeof a == "boolean" || typeof b == "boolean") {
        return toBoolean(a) == toBoolean(b) ? 0 : NaN;
    }
    return String(a) < String(b) ? -1 : (String(a) > String(b) ? 1 : 0);
}

function eq(a, b) {
    return a == null || b == null ? a == null && b == null : compare(a, b) == 0;
}

function ne(a, b) {
    return !eq(a, b);
}

function lt(a, b) {
    return a != null && b != null && compare(a, b) < 0;
}

function le(a, b) {
    return a != null && b != null && compare(a, b) <= 0;
}

function gt(a, b) {
    return a != null && b != null && compare(a, b) > 0;
}

function ge(a, b) {
    return a != null && b != null && compare(a, b) >= 0;
}

function not(a) {
    return !toBoolean(a);
}

/** Ist value in range (Feld, Intervall, Reihe oder Einzelwert) enthalten? */
function contains(value, range) {
    if (range instanceof Array) {
        for (var i = 0; i < range.length; i++) {
            if (contains(value, range[i])) {
                return true;
            }
        }
        return false;
    }
    return range instanceof Interval || range instanceof Sequence ? range.contains(value) : eq(value, range);
}

function containsClassification(value, classification) {
    return contains(value, classification);
}

/** Fehlt ein Summand, so ist das Ergebnis der andere. */
function plus(a, b) {
    return a == null ? (b == null ? null : toNumber(b)) : (b == null ? toNumber(a) : toNumber(a) + toNumber(b));
}

function minus(a, b) {
    return a == null ? (b == null ? null : -toNumber(b)) : (b == null ? toNumber(a) : toNumber(a) - toNumber(b));
}

function mult(a, b) {
    return a == null || b == null ? null : toNumber(a) * toNumber(b);
}

function div(a, b) {
    if (b == null || toNumber(b) == 0) {
        throw new Error("Divisionsoperator: Division durch Null (" + b + ").");
    }
    return a == null ? null : toNumber(a) / toNumber(b);
}

// ---------------------------------------------------------------------------------------------
// Typpruefungen: LEER ist immer gueltig.

function isValueString(value) {
    return true;
}

function isValueInteger(value) {
    return value == null || (!isNaN(toNumber(value)) && (typeof value == "number"
        ? value == Math.round(value) : String(value).indexOf(",") < 0));
}

function isValueIntegerMask(value, mask) {
    return value == null || (isValueInteger(value) && matchesMask(asString(value), mask));
}

function isValueReal(value) {
    return value == null || !isNaN(toNumber(value));
}

function isValueRealMask(value, mask) {
    return value == null || (isValueReal(value) && matchesMask(asString(value), mask));
}

function isValueDate(value) {
    return value == null || parseDate(value, "TT.MM.JJJJ") != null;
}

function isValueDateMask(value, mask) {
    return value == null || parseDate(value, mask) != null;
}

// ---------------------------------------------------------------------------------------------
// Feldzugriffe ueber getValue/setValue des Aufrufers

function fieldValue(field) {
    if (referencedFields != null && referencedFields.indexOf(field) < 0) {
        referencedFields.push(field);
    }
    var value = getValue(field);
    return value === undefined || value === "" ? null : value;
}

function getValueString(field) {
    var value = fieldValue(field);
    return value == null ? null : asString(value);
}

function getValueInteger(field) {
    var value = fieldValue(field);
    return value == null ? null : toNumber(value);
}

function getValueReal(field) {
    return getValueInteger(field);
}

function getValueDate(field) {
    return getValueDateMask(field, "TT.MM.JJJJ");
}

function getValueDateMask(field, mask) {
    var value = fieldValue(field);
    return value == null ? null : parseDate(value, mask);
}

function setValueString(field, value) {
    setValue(field, value == null ? null : asString(value));
}

function setValueInteger(field, value) {
    setValue(field, value == null ? null : toInteger(value));
}

function setValueReal(field, value) {
    setValue(field, value == null ? null : toNumber(value));
}

function setValueDate(field, value) {
    setValueDateMask(field, value, "TT.MM.JJJJ");
}

function setValueDateMask(field, value, mask) {
    setValue(field, value == null ? null : formatDate(getAsDate(value), mask));
}

/** Initwerte, die nicht belegt wurden, werden wie beim Interpreter aus dem Satz gelesen. */
function getVarValue(name) {
    if (variables.hasOwnProperty(name)) {
        return variables[name];
    }
    var value = getValue(name);
    return value === undefined || value === "" ? null : value;
}

function setVarValue(name, value) {
    variables[name] = value;
}

/** Haengt eine Wiederholung an (Anzahl unter feld#anzahl, als Text wie im Satz). */
function appendSubset(field) {
    setValue(field + "#anzahl", String(toNumber(getSizeOf(field)) + 1));
}

/** Loescht die Wiederholung feld[i]; die folgenden Werte ruecken auf. */
function removeSubset(field) {
    var match = /^(.*)\[(\d+)\]$/.exec(field), size = toNumber(getSizeOf(match[1]));
    for (var i = parseInt(match[2], 10); i < size - 1; i++) {
        setValue(match[1] + "[" + i + "]", getValue(match[1] + "[" + (i + 1) + "]"));
    }
    setValue(match[1] + "[" + (size - 1) + "]", null);
    setValue(match[1] + "#anzahl", String(size - 1));
}

// ---------------------------------------------------------------------------------------------
// Interne Funktionen der PL

function WERTLAENGE(value) {
    return value == null ? 0 : asString(value).length;
}

function KONKATENIEREN(a, b) {
    return (a == null ? "" : asString(a)) + (b == null ? "" : asString(b));
}

function TEIL(value, start, length) {
    var text = asString(value), begin = Math.max(toInteger(start) - 1, 0), n = toInteger(length);
    return begin >= text.length ? "" : (n <= 0 ? text.substring(begin) : text.substring(begin, begin + n));
}

function ERSETZEN(text, search, replacement) {
    text = text == null ? "" : asString(text);
    search = search == null ? "" : asString(search);
    return search.length == 0 ? text : text.split(search).join(replacement == null ? "" : asString(replacement));
}

function ENDET_AUF(value, suffix) {
    var text = asString(value), end = asString(suffix);
    return text.length >= end.length && text.substring(text.length - end.length) == end;
}

function BEGINNT_MIT(value, prefix) {
    return asString(value).indexOf(asString(prefix)) == 0;
}

function GROSSBUCHSTABEN(value) {
    return value == null ? value : asString(value).toUpperCase();
}

function KLEINBUCHSTABEN(value) {
    return value == null ? value : asString(value).toLowerCase();
}

function NUMERISCH(value) {
    return /^\d*$/.test(value == null ? "" : asString(value));
}

function HAT_FORMAT(format, value) {
    return new RegExp("^(?:" + (format == null ? "" : asString(format)) + ")$").test(value == null ? "" : asString(value));
}

function EXPONENT(x, y) {
    return Math.pow(toNumber(x), toNumber(y));
}

function MODULO(x, y) {
    if (y == null || toNumber(y) == 0) {
        throw new Error("MODULO: Division durch Null (" + y + ").");
    }
    return x == null ? null : toNumber(x) % toNumber(y);
}

function RUNDEN(value, places) {
    var digits = places == null ? 0 : toInteger(places), factor = Math.pow(10, digits), n = toNumber(value);
    if (value != null && isNaN(n)) {
        throw new Error("Nur Zahlen d\u00fcrfen gerundet werden.");
    }
    // Verschiebt das Komma in der Dezimalschreibweise von n (wie BigDecimal in FunctionLib.RUNDEN),
    // damit 1,005 nicht als 100,49999... abgerundet wird.
    var parts = String(n).split("e"), scaled = Number(parts[0] + "e" + (Number(parts[1] || 0) + digits));
    return value == null ? value : (n < 0 ? Math.ceil(scaled - 0.5) : Math.floor(scaled + 0.5)) / factor;
}

function ALS_GANZZAHL(value) {
    return RUNDEN(value, 0);
}

function ALS_GANZZAHL_OHNE_RUNDUNG(value) {
    return value == null ? value : toInteger(value);
}

function ALS_KOMMAZAHL(value) {
    return value == null ? value : toNumber(value);
}

function ALS_ZEICHENKETTE(value) {
    return value == null ? value : asString(value);
}

function ABSOLUTWERT(value) {
    return value == null ? value : Math.abs(toNumber(value));
}

function LOGARITHMUS(value, base) {
    return Math.log(toNumber(value)) / Math.log(toNumber(base));
}

function NATUERLICHER_LOGARITHMUS(value) {
    return Math.log(toNumber(value));
}

function HEUTE() {
    var now = new Date();
    return new Date(now.getFullYear(), now.getMonth(), now.getDate());
}

function JAHR(date) {
    return date == null ? null : getAsDate(date).getFullYear();
}

function MONAT(date) {
    return date == null ? null : getAsDate(date).getMonth() + 1;
}

function TAG(date) {
    return date == null ? null : getAsDate(date).getDate();
}

function JAHR_ALS_ZEICHENKETTE(date) {
    return date == null ? null : formatDate(getAsDate(date), "JJJJ");
}

function MONAT_ALS_ZEICHENKETTE(date) {
    return date == null ? null : formatDate(getAsDate(date), "MM");
}

function TAG_ALS_ZEICHENKETTE(date) {
    return date == null ? null : formatDate(getAsDate(date), "TT");
}

function ZUFALLSZAHL() {
    return Math.random();
}

function NORMALVERTEILTE_ZUFALLSZAHL(mean, variance) {
    var gaussian = Math.sqrt(-2 * Math.log(1 - Math.random())) * Math.cos(2 * Math.PI * Math.random());
    return toNumber(mean) + gaussian * Math.sqrt(Math.abs(toNumber(variance)));
}

/** Die Werte einer Reihe; Sequenzen werden aufgezaehlt. */
function rangeValues(range) {
    var values = new Array(), items = range instanceof Array ? range : [range];
    for (var i = 0; i < items.length; i++) {
        if (items[i] instanceof Sequence) {
            var first = toNumber(items[i].first), step = toNumber(items[i].second) - first, last = toNumber(items[i].last);
            if (!(step != 0)) {
                throw new Error("Die Sequenz hat keine Schrittweite.");
            }
            // Wie SequenceIterator: first + k * step, ein Rundungsfehler an last zaehlt als last.
            for (var k = 1, n = first; step > 0 ? n <= last : n >= last; k++) {
                values.push(n);
                n = Math.abs(first + k * step - last) <= Math.abs(step) * 1e-9 ? last : first + k * step;
            }
        } else {
            values.push(items[i]);
        }
    }
    return values;
}

function MAXIMUM_AUS_REIHE(range) {
    var values = rangeValues(range), max = values.length > 0 ? toNumber(values[0]) : null;
    for (var i = 1; i < values.length; i++) {
        max = Math.max(max, toNumber(values[i]));
    }
    if (max != null && isNaN(max)) {
        throw new Error("Maximum kann nur von Zahlen berechnet werden.");
    }
    return max;
}

function MAXIMUM_AUS_LISTE(list) {
    return MAXIMUM_AUS_REIHE(list);
}

function ZUFALLSZAHL_AUS_LISTE(list) {
    return ZUFALLSZAHL_AUS_REIHE(list);
}

function ZUFALLSZAHL_AUS_REIHE(range) {
    var values = rangeValues(range);
    return values.length > 0 ? values[Math.floor(Math.random() * values.length)] : null;
}

/** Verschiebt ein Datum um delta Jahre (J), Monate (M), Wochen (W), Tage (T) oder Wochentage (A). */
function DATUM_VERSCHIEBEN(date, delta, unit) {
    var result = new Date(getAsDate(date).getTime()), amount = toInteger(delta), step = amount > 0 ? 1 : -1;
    unit = asString(unit);
    if (unit == "J") {
        result.setFullYear(result.getFullYear() + amount);
    } else if (unit == "M") {
        result.setMonth(result.getMonth() + amount);
    } else if (unit == "W" || unit == "T") {
        result.setDate(result.getDate() + (unit == "W" ? 7 * amount : amount));
    } else if (unit == "A") {
        while (amount != 0) {
            result.setDate(result.getDate() + step);
            if (result.getDay() != 0 && result.getDay() != 6) {
                amount -= step;
            }
        }
    } else {
        throw new Error("Die Einheit der Datumsverschiebung ist ungueltig: " + unit);
    }
    return result;
}

/** Differenz datum2 - datum1 in ganzen Jahren (J), Wochen (W) oder Tagen (T). */
function DATUM_DIFFERENZ(date1, date2, unit) {
    var from = getAsDate(date1), to = getAsDate(date2), sign = from <= to ? 1 : -1, years = 0;
    unit = asString(unit);
    if (unit == "J") {
        var earlier = new Date((sign > 0 ? from : to).getTime()), later = sign > 0 ? to : from;
        while (earlier < later) {
            earlier.setFullYear(earlier.getFullYear() + 1);
            years += earlier <= later ? 1 : 0;
        }
        return years * sign;
    }
    if (unit != "W" && unit != "T") {
        throw new Error("Die Berechnungseinheit der Datumsdifferenz ist ungueltig: " + unit);
    }
    // In Ortszeit gerechnet, sonst fehlt ueber die Umstellung auf Sommerzeit eine Stunde (ein Tag).
    var days = (to.getTime() - to.getTimezoneOffset() * 60000 - from.getTime() + from.getTimezoneOffset() * 60000) / 86400000;
    days = days < 0 ? Math.ceil(days) : Math.floor(days);
    return unit == "W" ? (days < 0 ? Math.ceil(days / 7) : Math.floor(days / 7)) : days;
}
