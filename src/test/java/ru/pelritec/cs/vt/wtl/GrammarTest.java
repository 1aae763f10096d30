package ru.pelritec.cs.vt.wtl;

import static org.junit.Assert.*;
import static ru.pelritec.cs.vt.wtl.testFiles.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Document;

public class GrammarTest {

    static final String[] EXPR = {"E sE w+ sT", "E sT", "T sT w* sF", "T sF", "F w( sE w)", "F sid"};
    static final String[] EXPR_LL = {"E sT sX", "X w+ sT sX", "X", "T sid"};

    // names of the symbols in a relation row
    static String names(Vector row) {
        StringBuilder b = new StringBuilder();
        for (Object s : row) b.append(((symbol) s).getType() == -1 ? "EOF" : ((symbol) s).getName()).append(' ');
        return b.toString().trim();
    }

    @Test(timeout = 10000)
    public void view4ListsRulesDeletionsAndWellFormedXml() throws Exception {
        // U is unreachable, N never ends, and M and n are only reached through N's rule
        String html = new viewProps(file(IDENT, "S sA aact", "S sN", "A wa", "A", "N wn sN sM",
            "M wm", "U wu")).get("4");
        String v = strip(html);
        assertTrue(v, v.contains(" S A {...} A a A Удалено правил: 4 Удалено недостижимых: 5 Удалено бесплодных: 1"));
        assertTrue(v, v.contains("Были удалены символы: N n M m U u "));
        String xml = html.substring(html.indexOf("<syntax>"), html.indexOf("</textarea>"));
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(3, d.getElementsByTagName("rule").getLength());
        assertEquals("act", d.getElementsByTagName("action").item(0).getTextContent());
    }

    @Test
    public void view5TypesSymbolsAndShowsBeginsWith() throws Exception {
        String v = text(file(IDENT, EXPR), 5);
        // name, type, code, row, then one cell per column: E T F EOF ( ) * + id
        assertTrue(v, v.contains(" E Nslci -1 0 * * * * * "));
        assertTrue(v, v.contains(" T Nlci -2 1 "));
        assertTrue(v, v.contains(" EOF 0 3 * "));
        assertTrue(v, v.contains(" ( W 1 4 * "));
        assertTrue(v, v.contains(" id T 5 8 * "));
        assertTrue(v, v.contains("&lt;eps&gt; 9 "));
        grammar g = gram(EXPR);
        assertEquals("E T F ( id", names((Vector) g.getStartRel().get(0)));
    }

    @Test
    public void view6ShowsFollow() throws Exception {
        String v = text(file(IDENT, EXPR_LL), 6);
        // columns E X T EOF + id
        assertTrue(v, v.contains(" T N -3 2 * * * "));
        grammar g = gram(EXPR_LL);
        assertEquals("X EOF +", names((Vector) g.getFollowRel().get(2)));
    }

    @Test(timeout = 10000)
    public void rowsWithoutLeadingSAreSkippedOnce() throws Exception {
        String v = text(props("p1_0", "main", "p1_1", "id", "p1_2", "[a-z]+", "s1_0", "sE",
            "s1_1", "sid", "s2_0", "E", "s3_0", "sE", "s3_1", "wx"), 4);
        assertTrue(v, v.contains(" E id E x XML"));
    }

    @Test
    public void grammarViewsNeedAGrammar() throws Exception {
        for (int view = 4; view <= 12; view++) assertEquals("", text(file(IDENT), view).trim());
    }

    @Test
    public void startThatDerivesNothingIsDeletedWithAllRules() {
        grammar g = gram("S sS wa", "S sB", "B wb sS");
        assertEquals(0, g.getRulesCount());
        assertEquals(2, g.getCountOfSymbols(5));
        assertEquals(3, g.getCountOfSymbols(6));
        assertEquals("S B a b", g.getListNamesDeletedSymbols());
    }

    @Test
    public void symbolsAreOrderedAndCounted() {
        grammar g = gram("S sB wz sa ay", "B wx ax", "S e!");
        symbolSet set = g.getSymbolSet();
        String order = "";
        for (int i = 0; i < set.getSize(); i++) order += set.getSymbol(i).getName() + "/" + set.getSymbol(i).getId() + " ";
        // nonterminals, EOF, terminals and words (words sorted), actions, empty chain, excluded
        assertEquals("S/0 B/1 /2 x/3 a/4 z/5 y/6 x/7 /-1 !/9 ", order);
        assertEquals(2, g.getCountOfSymbols(1));
        assertEquals(4, g.getCountOfSymbols(2));
        assertEquals(9, g.getCountOfSymbols(3));
        assertEquals("S", g.getRule(0).getLeftPart().getName());
        assertEquals("S", g.getRule(1).getLeftPart().getName());
        assertSame(g.getRule(1), g.getRule(set.getSymbol(0), 1));
        assertNull(g.getRule(set.getSymbol(1), 1));
    }

    @Test
    public void annulableAndRecursionBits() {
        grammar g = gram("S sA sB", "A sA wa", "A aact", "B wb sB", "B sS", "B");
        symbolSet set = g.getSymbolSet();
        // S: start, annulable, left and right recursive through B only
        assertEquals(1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256, set.getSymbol(0).getType());
        // A: annulable (the action is transparent), left recursive directly
        assertEquals(1 | 4 | 8 | 128, set.getSymbol(1).getType());
        // B: right recursive directly and through S, left recursive through S (A can vanish)
        assertEquals(1 | 4 | 8 | 16 | 32 | 64 | 128 | 256, set.getSymbol(2).getType());
    }

    @Test
    public void excludedSymbolsAreIgnored() {
        grammar g = gram("S sA wb", "A eX");
        // A derives only an excluded symbol, so it is annulable and S begins with b too
        assertEquals(1 | 4, g.getSymbolSet().getSymbol(1).getType());
        assertEquals("S A b", names((Vector) g.getStartRel().get(0)));
    }
}
