/*
 * Checks the LR views 10, 11 and 12 of viewProps and the LR tables that grammar builds. LR0, EXPR,
 * LALR1 and LR1 are expected to need, in turn, the next class tried, and AMBIGUOUS is expected to
 * leave conflicts. The view tests compare stripped text or count marked cells. The other tests
 * read grammar's state tables and markedRule fields directly.
 */
package ru.pelritec.cs.vt.wtl;

import static org.junit.Assert.*;
import static ru.pelritec.cs.vt.wtl.testFiles.*;

import java.util.Vector;
import org.junit.Test;

public class LRTest {

    static final String[] LR0 = {"S wa sS wb", "S wc"};
    static final String[] LALR1 = {"S sL w= sR", "S sR", "L w* sR", "L sid", "R sL"};
    static final String[] LR1 = {"S wa sA wd", "S wb sB wd", "S wa sB we", "S wb sA we", "A wc", "B wc"};
    static final String[] AMBIGUOUS = {"E sE w+ sE", "E sid"};

    @Test
    public void view10ListsCanonicalStates() throws Exception {
        String html = new viewProps(file(IDENT, LR1)).get("10");
        String v = strip(html);
        assertTrue(v, v.contains(" 0 1 EOF &lt;Text&gt; : ^ S 2 EOF S : ^ a A d 3 EOF S : ^ b B d "));
        assertTrue(v, v.contains(" 6 d A : c ^ e B : c ^ 7 "));
        assertTrue(v, v.contains(" 9 d B : c ^ e A : c ^ 10 "));
        assertTrue(v, v.contains(" 13 EOF S : b A e ^ "));
        // state 0: one base configuration, four added by closure
        assertTrue(html, html.contains("<td class=gr>&nbsp;&lt;Text&gt;&nbsp;:&nbsp;<b>^</b>"));
        // The class gr cells counted here are expected to number 18 over the whole view.
        assertEquals(18, html.split("<td class=gr>").length - 1);
    }

    @Test
    public void view11UnitesEqualCores() throws Exception {
        String v = strip(new viewProps(file(IDENT, LR1)).get("11"));
        // View 10's states 6 and 9 have the same cores, A : c ^ and B : c ^, so view 11 unites
        // them into one state whose lookaheads d and e are merged. One state fewer shifts the
        // numbering: view 10's state 13 becomes 12, and no state 13 remains.
        assertTrue(v, v.contains(" 6 d e A : c ^ d e B : c ^ 7 "));
        assertTrue(v, v.contains(" 12 EOF S : b A e ^ "));
        assertFalse(v, v.contains(" 13 "));
    }

    @Test
    public void view12ShowsClassTableAndActions() throws Exception {
        String v = text(file(IDENT, GrammarTest.EXPR), 12);
        assertTrue(v, v.contains(" Грамматика относится к классу SLR(1) "));
        // columns E T F EOF ( ) * + id
        assertTrue(v, v.contains(" 0 1 2 3 S4 S5 1 Stop S6 2 R1 R1 S7 R1 "));
        assertFalse(v, v.contains("Расшифровка"));
        v = text(file(IDENT, "S wa ax sS ay", "S wc"), 12);
        assertTrue(v, v.contains(" 0 1 S2 S3 1 Stop 2 4 S2 S3 "));
        assertTrue(v, v.contains(" A0 x A1 y "));
    }

    @Test
    public void view12MarksConflicts() throws Exception {
        String html = new viewProps(file(IDENT, AMBIGUOUS)).get("12");
        assertTrue(html, html.contains("Грамматика относится к классу LR(?), имеются не разрешенные конфликты"));
        // The shaded cell holds both a reduce by rule 0 and a shift to state 3, the conflict that
        // E + E + E leaves.
        assertTrue(html, html.contains("<td class='gr'>&nbsp;R0 S3&nbsp;"));
    }

    @Test
    public void eachClassIsTriedInTurn() {
        String[][] grammars = {LR0, GrammarTest.EXPR, LALR1, LR1, AMBIGUOUS};
        // Each grammar's expected value has one bit more than the one before: 0 for LR0, up to 1 |
        // 2 | 4 | 8 for the ambiguous grammar.
        int[] classBits = {0, 1, 1 | 2, 1 | 2 | 4, 1 | 2 | 4 | 8};
        for (int i = 0; i < grammars.length; i++) {
            grammar g = gram(grammars[i]);
            String[][] table = g.getLRTable();
            assertEquals(i + "", classBits[i], g.getCountOfSymbols(7));
            // the LR(1) table has a row per canonical state, the others per united state
            int states = (i == 3 ? g.getConfTable() : g.getUniConfTbl()).size();
            assertEquals(states, table.length);
        }
    }

    @Test
    public void closureTakesContextsFromWhatFollows() {
        grammar g = gram(LALR1);
        Vector state0 = (Vector) g.getConfTable().get(0);
        StringBuilder b = new StringBuilder();
        for (Object o : state0) {
            markedRule mr = (markedRule) o;
            symbol left = mr.getRule().getLeftPart();
            // Only the first context symbol of each configuration is read; each one expected here
            // has a single lookahead.
            symbol context = (symbol) mr.getContext().get(0);
            b.append(left == null ? "<Text>" : left.getName()).append(mr.getType())
                .append(context.getType() == -1 ? "EOF" : context.getName()).append(' ');
        }
        // L -> .*R and L -> .id once before = (from S -> .L = R) and once before EOF (from R -> .L)
        assertEquals("<Text>0EOF S1EOF S1EOF L1= L1= R1EOF L1EOF L1EOF ", b.toString());
    }

    @Test
    public void markerMovesPastActionsAndTheEmptyChain() {
        grammar g = gram("S ax wa ay", "S");
        Vector states = g.getConfTable();
        // Item 1 of state 0 is the closure configuration of S -> x a y. Its marker is already at
        // 1, past the leading action x.
        markedRule first = (markedRule) ((Vector) states.get(0)).get(1);
        assertEquals(1, first.getMarkerIndex());
        // The empty rule's configuration has marker 1 and no target state, so it stands at its end
        // and leads nowhere.
        markedRule empty = (markedRule) ((Vector) states.get(0)).get(2);
        assertEquals(1, empty.getMarkerIndex());
        assertEquals(-1, empty.getStateTo());
        // This is the state reached over a. Its base configuration has marker 3, past both a and
        // the trailing action y.
        markedRule last = (markedRule) ((Vector) states.get(first.getStateTo())).get(0);
        assertEquals(3, last.getMarkerIndex());
    }
}
