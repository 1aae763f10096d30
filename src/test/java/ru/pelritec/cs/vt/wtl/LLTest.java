/*
 * Checks the LL(1) views 7, 8 and 9 of viewProps and the selection sets of grammar. Each view test
 * writes a properties file with testFiles.file, renders one view, and compares either the stripped
 * text or the table cells split out of the HTML. LL1 is an expression grammar with empty rules for
 * X and Y and an action on F. NOT_LL1 is left recursive, so its two E rules overlap. The last test
 * calls grammar directly, without a view.
 */
package ru.pelritec.cs.vt.wtl;

import static org.junit.Assert.*;
import static ru.pelritec.cs.vt.wtl.testFiles.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class LLTest {

    static final String[] LL1 = {"E sT sX", "X w+ sT sX", "X", "T sF sY", "Y w* sF sY", "Y",
        "F w( sE w)", "F sid aout"};
    static final String[] NOT_LL1 = {"E sE w+ sT", "E sT", "T sid"};

    @Test
    public void view7ShowsSelectionSets() throws Exception {
        String v = text(file(IDENT, LL1), 7);
        assertTrue(v, v.contains(" Грамматика принадлежит классу LL(1) "));
        assertTrue(v, v.contains(" 0 E ( id 1 X + 2 X EOF ) 3 T ( id 4 Y * 5 Y EOF ) + 6 F ( 7 F id "));
    }

    @Test
    public void view7ShadesOverlappingRules() throws Exception {
        String html = new viewProps(file(IDENT, NOT_LL1)).get("7");
        assertTrue(html, html.contains("Грамматика НЕ принадлежит классу LL(1)"));
        // Splitting on the shaded row tag and subtracting one counts the shaded rows. Exactly two
        // rows are shaded: rules 0 and 1, the two E rules. Both select id, because E -> E + T
        // begins with FIRST(E) = {id}.
        assertEquals(2, html.split("<tr class='gr'>").length - 1);
        assertTrue(html, html.contains("<tr class='gr'><td align=center>&nbsp;0&nbsp;"));
        assertTrue(html, html.contains("<tr class='gr'><td align=center>&nbsp;1&nbsp;"));
    }

    @Test
    public void view8NumbersRuleRowsThenRightSymbols() throws Exception {
        String v = text(file(IDENT, LL1), 8);
        // rule rows: number, left part, flag_E, jump, selection set
        assertTrue(v, v.contains(" Множество выбора "));
        // There are eight rule rows, 0 to 7, so rule 0 jumps to row 8, the first right-symbol row.
        // E -> T X takes rows 8 and 9, so X -> + T X starts at 10. That rule takes rows 10 to 12,
        // so the empty X rule jumps to 13.
        assertTrue(v, v.contains(" 0 E 8 ( id 1 X 1 10 + 2 X 13 EOF ) 3 T 14 ( id "));
        assertTrue(v, v.contains(" 6 F 1 20 ( 7 F 23 id "));
        // right symbol rows: number, flags, jump (a nonterminal's first rule), action text
        assertTrue(v, v.contains(" 8 1 3 9 1 10 1 11 "));
        assertTrue(v, v.contains(" 23 1 24 24 1 25 out"));
    }

    @Test
    public void view9FillsTheStackMachineTable() throws Exception {
        String html = new viewProps(file(IDENT, LL1)).get("9");
        String table = html.substring(0, html.indexOf("\n</table>"));
        // Element 0 holds the text before the first matched row, so the symbol rows start at index
        // 1. A row whose first cell has a rowspan stays joined to the piece before it.
        List<String> rows = Arrays.asList(table.split("\n<tr><td valign=top(?! rowspan)"));
        // columns: EOF ( ) * + id A0
        assertEquals(Arrays.asList("E", "", "# $ T X", "", "", "", "# $ T X", ""), cells(rows.get(1)));
        assertEquals(Arrays.asList("X", "#", "", "#", "", "# $ + T X", "", ""), cells(rows.get(2)));
        assertEquals(Arrays.asList("F", "", "# $ ( E )", "", "", "", "# $ id A0", ""), cells(rows.get(5)));
        assertEquals(Arrays.asList("EOF", "Stop", "", "", "", "", "", ""), cells(rows.get(6)));
        assertEquals(Arrays.asList("(", "", "#\"", "", "", "", "", ""), cells(rows.get(7)));
        assertEquals(Arrays.asList("A0", "", "", "", "", "", "", "#7"), cells(rows.get(12)));
        assertTrue(html, strip(html).contains(" A0 out "));
        assertFalse(html, html.contains("<b>E<b>"));
    }

    // The row name, then the text of each cell of a view 9 row.
    static List<String> cells(String row) {
        // The limit -1 keeps trailing empty strings, so empty cells at the end of a row still give
        // entries and every row lists one entry per column.
        String[] c = row.split("<td valign=top>", -1);
        // The first piece still holds the rest of the row's opening tag, so everything up to its
        // first '>' is cut off, leaving only the row name.
        for (int i = 0; i < c.length; i++) c[i] = strip(c[i].substring(i == 0 ? c[i].indexOf('>') + 1 : 0)).trim();
        return Arrays.asList(c);
    }

    @Test
    public void views8And9ShowOnlyTheVerdictOfANonLL1Grammar() throws Exception {
        String path = file(IDENT, NOT_LL1);
        assertEquals(" Грамматика НЕ принадлежит классу LL(1) ", text(path, 8));
        assertEquals(" Грамматика НЕ принадлежит классу LL(1) ", text(path, 9));
    }

    @Test
    public void selectionSetsTakeFollowThroughAnnulableTails() {
        // A can vanish, so S -> A B selects on FIRST(A), FIRST(B) and, as B can too, FOLLOW(S)
        grammar g = gram("S sA sB", "S wz", "A wa", "A aact", "B wb", "B");
        // getSelSet is asked for rule 0; its answer holds EOF only because both A and B can
        // vanish.
        assertEquals("EOF a b", GrammarTest.names(g.getSelSet(g.getRule(0))));
        // Rule 3 is A -> act. It selects EOF as well as b, because A is followed by B, which can
        // vanish.
        assertEquals("EOF b", GrammarTest.names(g.getRule(3).getSelSet()));
        assertTrue(g.testLL1());
        // two rules of A both select b: A -> B b and A -> b
        assertFalse(gram("S sA", "A sB wb", "A wb", "B").testLL1());
    }
}
