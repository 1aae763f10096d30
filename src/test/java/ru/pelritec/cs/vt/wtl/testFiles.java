package ru.pelritec.cs.vt.wtl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * Test helpers: properties files for viewProps, automata and grammars in a short notation.
 */
class testFiles {

    /** A properties file from key=value pairs: "p1_0", "main", ... */
    static String props(String... keyValues) throws Exception {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) p.setProperty(keyValues[i], keyValues[i + 1]);
        File f = File.createTempFile("wtl", ".properties");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        return f.getPath();
    }

    /**
     * The lexical rows of automaton main, groups as name, definition pairs, then grammar rows
     * such as "E sE w+ sT": the left part, then right items as viewProps reads them.
     */
    static String file(String[] groups, String... rules) throws Exception {
        List<String> kv = new ArrayList<>();
        for (int i = 0; i < groups.length; i += 2) {
            int n = i / 2 + 1;
            kv.add("p" + n + "_0"); kv.add(i == 0 ? "main" : "");
            kv.add("p" + n + "_1"); kv.add(groups[i]);
            kv.add("p" + n + "_2"); kv.add(groups[i + 1]);
        }
        for (int i = 0; i < rules.length; i++) {
            String[] t = rules[i].split(" ");
            kv.add("s" + (i + 1) + "_0"); kv.add("s" + t[0]);
            for (int k = 1; k < t.length; k++) { kv.add("s" + (i + 1) + "_" + k); kv.add(t[k]); }
        }
        return props(kv.toArray(new String[0]));
    }

    static final String[] IDENT = {"ident", "[a-z]+"};

    /** View n of the file as text: tags dropped, &nbsp; and runs of white space one space. */
    static String text(String path, int n) {
        return strip(new viewProps(path).get(String.valueOf(n)));
    }

    static String strip(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&nbsp", " ")
            .replaceAll("\\s+", " ");
    }

    /** An automaton of groups given as name, definition pairs, through viewProps' passes. */
    static finiteAutomat automat(String... groups) {
        finiteAutomat fa = new finiteAutomat("main");
        for (int i = 0; i < groups.length; i += 2) fa.addWordsDef(groups[i], groups[i + 1], null, null);
        fa.toEpsFree();
        fa.markUsedNodes();
        fa.toDFA();
        fa.delEquNodes();
        return fa;
    }

    /** The charToIndex of a table: range k goes to column getRangeIndex(k) - 1. */
    static charToIndex index(charToColumn cc) {
        charToIndex ci = new charToIndex();
        for (int k = 0; k < cc.getRangesCount(); k++)
            ci.addRange(cc.getFirstCharOfRange(k), cc.getLastCharOfRange(k), cc.getRangeIndex(k) - 1);
        return ci;
    }

    static int[][] table(charToColumn cc) {
        int[][] t = new int[cc.getRows()][cc.getColumnsCount()];
        for (int i = 0; i < t.length; i++)
            for (int j = 0; j < t[i].length; j++) t[i][j] = cc.getStateTo(i, j);
        return t;
    }

    /** "text:group" of each lexeme up to and including the first group -1. */
    static List<String> split(Supplier<lexem> reader) {
        List<String> out = new ArrayList<>();
        for (int n = 0; n < 100; n++) {
            lexem l = reader.get();
            out.add(l.textOfWord + ":" + l.groupIndex);
            if (l.groupIndex == -1) break;
        }
        return out;
    }

    /** A grammar from rows such as "E sE w+ sT", after calcProperties. */
    static grammar gram(String... rules) {
        grammar g = new grammar();
        symbolSet set = g.getSymbolSet();
        for (String row : rules) {
            String[] t = row.split(" ");
            rule r = new rule(set.addSymbol(1, t[0]));
            for (int k = 1; k < t.length; k++) {
                int type = new int[] {1, -3, 0, -4}["swae".indexOf(t[k].charAt(0))];
                r.addSymbol(set.addSymbol(type, t[k].substring(1)));
            }
            g.addRule(r);
        }
        g.calcProperties();
        return g;
    }
}
