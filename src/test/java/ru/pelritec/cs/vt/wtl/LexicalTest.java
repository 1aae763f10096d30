/*
 * Tests lexical analysis. It covers views 2 and 3 of viewProps, the three lexeme readers run over
 * one automaton, the automaton passes from epsilon removal to merging equal states, charToIndex
 * counting, and decoderEscaped. Automata are built by testFiles.automat through the same passes
 * viewProps runs. The table readers get their charToIndex and table from a charToColumn through
 * testFiles.index and testFiles.table. LANG defines five groups, which get codes -2 to -6 in
 * definition order. WORDS is the expected split of "if x1+22": each word with its group, then an
 * empty lexeme of group -1 at the end of input.
 */
package ru.pelritec.cs.vt.wtl;

import static org.junit.Assert.*;
import static ru.pelritec.cs.vt.wtl.testFiles.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class LexicalTest {

    static final String[] LANG = {"kw", "if", "ident", "[a-z][a-z0-9]*", "num", "[0-9]+",
        "sp", "\\d32+", "op", "[+*]"};
    static final List<String> WORDS = Arrays.asList(
        "if:-2", " :-5", "x1:-3", "+:-6", "22:-4", ":-1");

    @Test
    public void view2ShowsTableRangesAndFinalStates() throws Exception {
        String html = new viewProps(file(LANG)).get("2");
        // a header row, then one row per state of the compressed table
        assertEquals(new charToColumn(automat(LANG)).getRows() + 1, html.split("<tr align=right>").length - 1);
        String v = strip(html);
        assertTrue(v, v.startsWith(" Управляющая таблица лексического анализатора "));
        assertTrue(v, v.contains("0: EOF"));
        assertTrue(v, v.contains("[ 0-9 ]"));
        assertTrue(v, v.contains("-2 kw -3 ident -4 num -5 sp -6 op"));
    }

    @Test
    public void view3ListsStatesWithTheirArcs() throws Exception {
        String v = text(file(LANG), 3);
        // From the start state, 'i' gets its own arc, separate from [a-hj-z], because it can begin
        // the keyword if.
        assertTrue(v, v.contains("0: EOF -> -1 [ ]-> 1 [*+]-> 2 [0-9]-> 3 [a-hj-z]-> 4 [i]-> 5"));
        // a final arc shows the code of its legend row; -1 is EOF's alone
        assertTrue(v, v.contains("6: [ other ]-> -2 [0-9a-z]-> 4"));
        assertTrue(v, v.contains("-2 kw -3 ident -4 num -5 sp -6 op"));
        // -> -1 is expected only once in the whole view, on state 0's EOF arc, because group codes
        // start at -2.
        assertEquals(v, v.indexOf("-> -1 "), v.lastIndexOf("-> -1 "));
    }

    @Test
    public void malformedDefinitionShowsItsException() throws Exception {
        for (String bad : new String[] {"(ab", "[ab", "*a", "a|+", "\\d1", "ab)"}) {
            String v = new viewProps(file(new String[] {"x", bad})).get("2");
            // For each malformed definition, view 2 returns the exception's text in place of a
            // table, and the message ends with that definition.
            assertEquals(bad, "java.lang.IllegalArgumentException: malformed definition: " + bad, v);
        }
    }

    @Test
    public void tableReadersAndGraphSplitTheSameWords() {
        finiteAutomat fa = automat(LANG);
        charToColumn cc = new charToColumn(fa);
        // The matrix reader and the S-table reader get the same column index and table.
        fAutomatAsMTable m = new fAutomatAsMTable(index(cc), table(cc), new textReader("if x1+22"));
        assertEquals(WORDS, split(m::getLexem));
        fAutomatAsSTable s = new fAutomatAsSTable(index(cc), table(cc), new textReader("if x1+22"));
        assertEquals(WORDS, split(s::getLexem));
        // The graph reader gets one state per work node plus one, each built from that node's
        // first arc.
        fAutomatAsGraph g = new fAutomatAsGraph(fa.getWorkNodesCount() + 1, new textReader("if x1+22"));
        for (int i = 0; i <= fa.getWorkNodesCount(); i++) g.setState(i, new faState(fa.getFirstFrom(i)));
        assertEquals(WORDS, split(g::getLexem));
    }

    @Test
    public void firstDefinedGroupWinsAndLongestWordIsTaken() {
        charToColumn cc = new charToColumn(automat(LANG));
        fAutomatAsMTable m = new fAutomatAsMTable(index(cc), table(cc), new textReader("iff if"));
        // "iff" goes to ident (-3), the longest match, even though its prefix "if" matches kw.
        // "if" alone matches both kw and ident, and goes to kw, the first group defined.
        assertEquals(Arrays.asList("iff:-3", " :-5", "if:-2", ":-1"), split(m::getLexem));
    }

    @Test
    public void endOfInputInStartStateIsEof() {
        // a one-character group whose row is compressed away, after an identifier
        charToColumn cc = new charToColumn(automat("ident", "[a-z]+", "sp", "\\d32"));
        fAutomatAsMTable m = new fAutomatAsMTable(index(cc), table(cc), new textReader("ab "));
        // After "ab" and the space, end of input in the start state gives only the EOF lexeme.
        assertEquals(Arrays.asList("ab:-2", " :-3", ":-1"), split(m::getLexem));
        m = new fAutomatAsMTable(index(cc), table(cc), new textReader(""));
        assertEquals(Arrays.asList(":-1"), split(m::getLexem));
        // With a null reader, the S-table reader still returns a single EOF lexeme.
        assertEquals(Arrays.asList(":-1"), split(new fAutomatAsSTable(index(cc), table(cc), null)::getLexem));
    }

    @Test
    public void endOfInputInsideAWordAddsNoCharacter() {
        charToColumn cc = new charToColumn(automat("w", "ab"));
        // The input ends after "a", inside the word "ab". Both readers return the text "a" and
        // append nothing for the end of input.
        lexem m = new fAutomatAsMTable(index(cc), table(cc), new textReader("a")).getLexem();
        lexem s = new fAutomatAsSTable(index(cc), table(cc), new textReader("a")).getLexem();
        assertEquals("a", m.textOfWord.toString());
        assertEquals("a", s.textOfWord.toString());
    }

    @Test
    public void otherColumnTakesUnknownCharacters() {
        finiteAutomat fa = automat("ident", "[a-z]+", "any", ".");
        assertTrue(fa.getFlagOther());
        charToColumn cc = new charToColumn(fa);
        fAutomatAsMTable m = new fAutomatAsMTable(index(cc), table(cc), new textReader("ab#c"));
        // With setOther(1), '#', which lies in none of the ranges, becomes a one-character word of
        // group any (-3). The 'c' after it still goes to ident, the first group defined.
        m.setOther(1);
        assertEquals(Arrays.asList("ab:-2", "#:-3", "c:-2", ":-1"), split(m::getLexem));
    }

    @Test
    public void charToIndexCountsConvertedCharacters() {
        charToIndex ci = new charToIndex();
        // Range a-z maps to index 1 and 0-9 to index 2. Tracing "ab1x#": a, b and x count under 1,
        // '1' under 2, and '#', in no range, under 0. That gives counts 1 and 3.
        ci.addRange('a', 'z', 1);
        ci.addRange('0', '9', 2);
        for (char c : "ab1x#".toCharArray()) ci.getIndexOfChar(c);
        assertEquals(1, ci.getCharConvertCount(0));
        assertEquals(3, ci.getCharConvertCount(1));
    }

    @Test
    public void decodesCp1251AndUnicodeEscapes() {
        // "%41" is a one-byte escape and "%u0410" a Unicode escape; the plain character b passes
        // through unchanged.
        assertEquals("AАb", new decoderEscaped().decode("%41%u0410b").toString());
        assertEquals("ЁёЄ", new decoderEscaped().decode("%u0401%u0451%u0404").toString());
    }

    @Test
    public void epsilonRemovalKeepsOptionalAndRepeatedParts() {
        // Each accepted word must come out as one lexeme of group -2 followed by EOF. This covers
        // the optional a, the repeated bc, and the alternative d.
        finiteAutomat fa = automat("w", "a?(bc)*|d");
        charToColumn cc = new charToColumn(fa);
        for (String ok : new String[] {"a", "abcbc", "bc", "d"}) {
            fAutomatAsMTable m = new fAutomatAsMTable(index(cc), table(cc), new textReader(ok));
            assertEquals(ok, Arrays.asList(ok + ":-2", ":-1"), split(m::getLexem));
        }
    }

    @Test
    public void equalStatesAreMerged() {
        // after a or c the rest is the same: start, {a c}, b-final
        finiteAutomat fa = automat("w", "ab|cb");
        // Merging leaves two work nodes.
        assertEquals(2, fa.getWorkNodesCount());
        reArc first = fa.getFirstFrom(0);
        // The start node keeps a single arc, marked with both a and c.
        assertEquals("ac", first.getMark().toString());
        assertNull(first.getNext());
        // the final arc comes first, then the character arcs
        fa = automat("w", "a[0-9x]*");
        reArc a = fa.getFirstFrom(1);
        // A null mark with target -1 makes node 1 final for group -(-1+1) = 0, the first group.
        assertNull(a.getMark());
        assertEquals(-1, a.getNodeTo());
        // The characters of the loop arc come sorted, and it leads back to node 1.
        assertEquals("0123456789x", a.getNext().getMark().toString());
        assertEquals(1, a.getNext().getNodeTo());
    }

    @Test
    public void escapesAndDecimalCodesAreCharacters() {
        finiteAutomat fa = automat("w", "\\d09[\\]\\-]\\.");
        // \d09 is character code 9, a tab. The class [\]\-] yields the characters "-]" in sorted
        // order. \. is a literal dot.
        assertEquals("\t", fa.getFirstFrom(0).getMark().toString());
        assertEquals("-]", fa.getFirstFrom(1).getMark().toString());
        assertEquals(".", fa.getFirstFrom(2).getMark().toString());
    }
}
