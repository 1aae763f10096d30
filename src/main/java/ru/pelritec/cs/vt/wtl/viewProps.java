/*
 * Renders HTML, with one embedded XML listing, that describes a lexical analyzer and, optionally,
 * a grammar, both read from a properties file whose path the constructor keeps. Each call to get
 * reloads the file and builds one finite automaton per distinct name in the p<N>_0 keys, filled
 * with the word definitions in p<N>_1 to p<N>_4. Each automaton runs through a fixed sequence of
 * transformations before it is wrapped in a charToColumn table. When an s1_0 key exists, the
 * s<N>_<k> keys are parsed into grammar rules, and the rules' symbol set and derived tables feed
 * views 4 to 12. The numeric view id selects one switch case, which appends its markup to a single
 * buffer that is returned at the end.
 */
package ru.pelritec.cs.vt.wtl;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

public class viewProps {

    /**
     * Path of the properties file. It is only stored here and opened again on every get call, so
     * edits to the file show up in the next view without building a new object.
     */
    private String fp = "";

    /**
     * Keeps the path without checking it; a missing or unreadable file shows up only later, when
     * get returns the exception text from the load step.
     */
    public viewProps(String fPath) {
        fp = fPath;
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. "a<b" becomes "a&lt;b"; null
     * stays null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        // The buffer starts at the input length and grows as entities lengthen the text;
        // characters outside the five listed are copied unchanged.
        StringBuffer out = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Builds the view numbered by viewId and returns it as one HTML string. It returns an empty
     * string for ids outside 2..12, for a file with no p1_0 key, or for a grammar view when there
     * is no syntax section. It returns the exception text when the file can't be loaded. Otherwise
     * it returns the markup, followed by the text of any exception raised while building it.
     */
    public String get(String viewId) {
        // These int locals are reused across phases. i holds the number of automata until the view
        // 5, 6 and 7 code reuses it as a loop index. i5 first holds the position of the automaton
        // named main, and i7 first marks the end of the p keys and later walks rules in view 8.
        int i = 0, i2 = 0, i3 = 0, i4 = 0, i5 = 0, i7, i8, i9,
            startOfAS = 0, startOfTS = 0, startOfWS = 0, propIdx = 1;
        finiteAutomat ca = new finiteAutomat();
        FileInputStream fis = null;
        char ch1, ch2;
        // Holds the distinct automaton names in first-seen order. A file with more than 100
        // distinct names throws ArrayIndexOutOfBoundsException, which the final catch turns into
        // text appended to the output.
        String[] autNames = new String[100];
        String s1 = null, s2 = null, s = "", st = "";
        // sb holds per-cell attributes in views 4 and 7 and is emptied before each use; buf
        // collects the markup that is returned.
        StringBuffer sb = new StringBuffer();
        StringBuffer buf = new StringBuffer();
        String[][] prompts = null;
        grammar g = null;
        symbolSet s_set = null;
        rule r = null, the_rule = null;
        symbol s3 = null, s_cnt = null;

        int xs[][] = new int[1][1];
        // vTmp is scratch shared across views: the relation in views 5 and 6, the conflicting
        // symbols in view 7, selection sets in views 8 and 9, and one state's configurations in
        // views 10 and 11.
        Vector vTmp = new Vector();

        Properties p = new Properties();

        // The id must be a decimal integer. parseInt runs before any try block, so a non-numeric
        // id throws NumberFormatException to the caller instead of producing text.
        int viewFormat = Integer.parseInt(viewId);

        //Если формат не поддерживается, то возвращаем пустую строку
        if (viewFormat < 2 || viewFormat >= 13) {
            return "";
        }

        // The whole file is loaded before any parsing. On failure the stream is closed if it was
        // opened, and the exception's text is returned in place of markup.
        try {
            fis = new FileInputStream(this.fp);
            p.load(fis);
            fis.close();
        } catch (Exception e) {
            try { if (fis != null) fis.close(); } catch (Exception e2) {}
            return e.toString();
        }

        try {
            propIdx = 1;
            // First pass: walks p1_0, p2_0, ... until the first missing key and records each name
            // once. The inner loop sets z to -1 on a repeat, and also on an empty name once at
            // least one name is stored, so only z >= 0 means the name is new. Example: the names
            // main, x, main and an empty name give autNames = [main, x], and propIdx is 5
            // afterwards.
            while (true) {
                s1 = p.getProperty("p" + propIdx + "_0");
                if (s1 == null) break;
                int z;
                for (z = 0; z < i; z++) {
                    if (s1.compareTo(autNames[z]) == 0 || s1.length() == 0) {
                        z = -1;
                        break;
                    }
                }
                if (z >= 0) {
                    // Remembers where main landed so it can be moved to slot 0. i5 stays 0 when
                    // main is first or absent, which skips the swap below.
                    if (s1.compareTo("main") == 0) i5 = i;
                    autNames[i++] = s1;
                }
                propIdx++;
            }
            // Without a single automaton name there is nothing to show, whatever view was asked
            // for.
            if (i <= 0) return "";
            // i7 is one past the last consecutive p index and bounds the second pass.
            i7 = propIdx;

            // Автомат main ставится первым
            if (i5 > 0) {
                // Swaps main with the first name, so ca_r[0], and therefore ca, is the main
                // automaton whenever one exists. Only the name that moves into main's old slot
                // changes position.
                propIdx = 0;
                s1 = autNames[propIdx];
                autNames[propIdx] = autNames[i5];
                autNames[i5] = s1;
            }

            // One automaton per distinct name, in autNames order, so ca_r[k] and cc[k] always
            // describe autNames[k].
            finiteAutomat[] ca_r = new finiteAutomat[i];
            for (i8 = 0; i8 < i; i8++) {
                ca_r[i8] = new finiteAutomat(autNames[i8]);
            }

            // i8 remembers the automaton that received the most recent named row; -1 means none
            // yet.
            i8 = -1;
            // Second pass: every row whose name matches an automaton adds its four word-definition
            // fields to it, and i2 flags the match. An empty-named row that matched nothing is
            // attached to the automaton of the most recent named row. For example, an empty p3_0
            // after p2_0 = x continues automaton x. Empty rows before any named row are dropped
            // because i8 is still -1.
            for (propIdx = 1; propIdx < i7; propIdx++) {
                s1 = p.getProperty("p" + propIdx + "_0");
                if (s1 != null) {
                    for (i2 = 0, i9 = 0; i9 < i; i9++) {
                        // An empty row name matches only an automaton whose own name is empty,
                        // which exists only when the very first p1_0 value was empty.
                        if ((s1.length() == 0 && autNames[i9].length() == 0) || s1.compareTo(autNames[i9]) == 0) {
                            ca_r[i9].addWordsDef(
                                p.getProperty("p" + propIdx + "_1"),
                                p.getProperty("p" + propIdx + "_2"),
                                p.getProperty("p" + propIdx + "_3"),
                                p.getProperty("p" + propIdx + "_4")
                            );
                            i8 = i9;
                            i2 = 1;
                            break;
                        }
                    }
                    if (i2 == 0 && i8 >= 0 && s1.length() == 0) {
                        ca_r[i8].addWordsDef(p.getProperty("p" + propIdx + "_1"),
                            p.getProperty("p" + propIdx + "_2"),
                            p.getProperty("p" + propIdx + "_3"),
                            p.getProperty("p" + propIdx + "_4")
                        );
                    }
                }
            }

            // One column mapping per automaton, parallel to ca_r.
            charToColumn[] cc = new charToColumn[i];
            for (i2 = 0; i2 < i; i2++) {
                // Each automaton runs toEpsFree, markUsedNodes, toDFA and delEquNodes in that
                // order. Only after that is its charToColumn built, so the column table reflects
                // the final automaton that views 2 and 3 also read.
                ca_r[i2].toEpsFree();
                ca_r[i2].markUsedNodes();
                ca_r[i2].toDFA();
                ca_r[i2].delEquNodes();
                cc[i2] = new charToColumn(ca_r[i2]);
            }

            // ca defaults to the first automaton, main when present; views 2 and 3 reassign it for
            // each automaton.
            ca = ca_r[0];

            // A syntax section exists only if key s1_0 is present. Without it g and s_set stay
            // null, and every view above 3 is turned into 0, so the default branch returns an
            // empty buffer.
            if (p.getProperty("s1_0") != null) {
                //Если есть s(yntax)1
                g = new grammar();
                s_set = g.getSymbolSet();
                propIdx = 1;
                st = "";

                // Rules are read from s1_0, s2_0, ... until a key is missing or empty. A value
                // starting with 's' opens a new rule, other rows are skipped, and the previous
                // rule is added to the grammar only when the next row begins.
                while ((s1 = p.getProperty("s" + propIdx + "_0")) != null && s1.length() > 0) {
                    if (r != null) g.addRule(r);
                    r = null;
                    if (s1.charAt(0) == 's') {
                        // The left part is registered with type 1 under the name that follows the
                        // leading 's'; for example, the value sExpr gives a symbol named Expr.
                        r = new rule(s_set.addSymbol(1, s1.substring(1, s1.length())));
                        // Right-part items come from s<N>_1, s<N>_2, ... and stop at the first
                        // missing or empty key. The first character picks the type and the rest is
                        // the name.
                        for (int k = 1; (s2 = p.getProperty("s" + propIdx + "_" + k)) != null && s2.length() > 0; k++) {
                            // Type codes are 's' 1, 'w' -3, 'a' 0 and 'e' -4. Any other prefix
                            // leaves -5 and the item is skipped. For example, wif adds a type -3
                            // symbol named if, and a lone 'a' adds a type 0 symbol with an empty
                            // name.
                            i9 = -5;
                            if ((ch1 = s2.charAt(0)) == 's') i9 = 1;
                            else if (ch1 == 'w') i9 = -3;
                            else if (ch1 == 'a') i9 = 0;
                            else if (ch1 == 'e') i9 = -4;
                            if (i9 > -5) r.addSymbol(s_set.addSymbol(i9, s2.substring(1, s2.length())));
                        }
                    }
                    propIdx++;
                }
                // The loop adds a rule only when the next row starts, so the last rule is added
                // here. calcProperties runs after all rules are in and before the counts below are
                // read.
                if (r != null) g.addRule(r);
                g.calcProperties();
                // These bounds split symbol-set indices into bands for views 5, 6 and 9. Indices
                // below startOfWS are the nonterminal rows, and startOfWS itself is shown as EOF
                // in view 9. Indices up to startOfAS are terminals and words. Indices from
                // startOfAS up to startOfTS are actions labelled A0, A1 and so on. Example: counts
                // of 3, 5 and 12 give startOfWS 3, startOfAS 8 and startOfTS 11.
                startOfWS = g.getCountOfSymbols(1);
                startOfAS = startOfWS + g.getCountOfSymbols(2);
                startOfTS = g.getCountOfSymbols(3) - 1;
            } else if (viewFormat > 3) viewFormat = 0;      //Если синтаксис ещё не задан, отключить виды, требующие синтаксиса

            // Only views 2 and 3 work without a grammar. Views 4 to 12 are reached only when g and
            // s_set are set, because otherwise viewFormat was already turned into 0.
            switch (viewFormat) {
                case 2:
                case 3:
                    // The heading is built from fragments. The stem differs between a control
                    // table (view 2) and a list (view 3), and the ending is singular when there is
                    // exactly one automaton.
                    if (viewFormat == 2) buf.append("<div align=center class=bd>Управляющ");
                    else buf.append("<div align=center class=bd>Спис");
                    if (i == 1) {
                        if (viewFormat == 2) buf.append("ая таблица");
                        else buf.append("ок");
                    } else {
                        if (viewFormat == 2) buf.append("ие таблицы");
                        else buf.append("ки");
                    }
                    if (viewFormat > 2) buf.append(" состояний и переходов");
                    buf.append(" лексического анализатора</div>");
                    buf.append("<table border=0 align=center class='df'>");
                    // One section per automaton in autNames order, so main comes first.
                    for (i2 = 0; i2 < i; i2++) {
                        buf.append("<hr><tr><td colspan=2 align='center'>Автомат <b>");
                        buf.append(escapeHtml(autNames[i2]));
                        buf.append("</b>");
                        ca = ca_r[i2];
                        // colCount comes from the compressed table and bounds both the header and
                        // every row.
                        int colCount = cc[i2].getColumnsCount();
                        if (viewFormat == 2) { //Управляющая таблица для лексического анализатора
                            buf.append("\n<tr><td align=center style='color:blue'>Управляющая таблица:");
                            buf.append("<td align=center style='color:blue'>Разметка колонок:");
                            buf.append("\n<tr><td valign=top><table border=1 align=center class=tb>");
                            buf.append("\n<tr align=right><td>&nbsp;");

                            // Заголовок таблицы - номера колонок
                            for (i5 = 0; i5 < colCount; i5++) {
                                buf.append("<td>&nbsp;<b>"); buf.append(i5); buf.append("</b>&nbsp;");
                            }

                            // State rows are those of the compressed table.
                            for (propIdx = 0; propIdx < cc[i2].getRows(); propIdx++) {
                                buf.append("<tr align=right><td>&nbsp;<b>");
                                buf.append(propIdx);
                                buf.append("</b>&nbsp;");
                                for (i5 = 0; i5 < colCount; i5++) {
                                    // Cell (0, 0) is always printed as -1, the same
                                    // EOF-to-minus-one transition that view 3 shows for state 0.
                                    if (propIdx == 0 && i5 == 0) {
                                        buf.append("<td>&nbsp;-1&nbsp;");
                                    } else {
                                        // Для отсутствующего перехода выводить нечего
                                        buf.append("<td>&nbsp;");
                                        // The sentinel Integer.MIN_VALUE + 1 prints as an empty
                                        // cell. Every other value, negatives included, is printed
                                        // as a number.
                                        buf.append(
                                            cc[i2].getStateTo(propIdx, i5) == Integer.MIN_VALUE + 1 ? "" : String.valueOf(cc[i2].getStateTo(propIdx, i5))
                                        );
                                        buf.append("&nbsp;");
                                    }
                                }

                            }
                            buf.append("</table>\n<td valign=top><table border=0 align=center class=tb>");

                            // Отметить соответствие колонок управляющей таблицы и диапазонов
                            buf.append("\n<tr><td align=right>&nbsp;0:&nbsp;<td>EOF");
                            // Rows are labelled i5 - 1 but list the ranges whose getRangeIndex
                            // equals i5. So the row labelled 1 shows ranges with index 2, and the
                            // last row, labelled colCount - 1, uses index colCount.
                            for (i5 = 2; i5 <= colCount; i5++) {
                                buf.append("<tr><td align=right>&nbsp;");
                                buf.append(i5 - 1);
                                buf.append(":&nbsp;"); buf.append("<td>&nbsp;");
                                //Вывод перечня символьных диапазонов
                                if (colCount > 0) {
                                    buf.append("[");
                                    // All ranges are scanned for each column. i3 counts the
                                    // matches, and the closing bracket is written only when at
                                    // least one range was listed.
                                    for (i3 = 0, i4 = 0; i4 < cc[i2].getRangesCount(); i4++) {
                                        if (cc[i2].getRangeIndex(i4) == i5) {
                                            i3++;
                                            StringBuffer s1_sb = new StringBuffer();
                                            StringBuffer s2_sb = new StringBuffer();
                                            ch1 = cc[i2].getFirstCharOfRange(i4);

                                            // Преобразовать первый символ диапазона в строку
                                            if (ch1 > 0x20) s1_sb.append(ch1);
                                            else {
                                                s1_sb.append(ch1 > 0x09 ? "\\d" : "\\d0");
                                                s1_sb.append((int) ch1);
                                            }
                                            ch2 = cc[i2].getLastCharOfRange(i4);

                                            // Преобразовать последний символ диапазона в строку
                                            if (ch2 > 0x20) s2_sb.append(ch2);
                                            else {
                                                s2_sb.append(ch2 > 0x09 ? "\\d" : "\\d0");
                                                s2_sb.append((int) ch2);
                                            }
                                            // A one-character range prints once; otherwise it
                                            // prints as first-last, such as a-z. Both ends go
                                            // through escapeHtml because a bound may be < or &.
                                            if (ch1 == ch2) {
                                                buf.append("&nbsp;");
                                                buf.append(escapeHtml(s1_sb.toString()));
                                            } else {
                                                buf.append("&nbsp;");
                                                buf.append(escapeHtml(s1_sb.toString()));
                                                buf.append("-"); buf.append(escapeHtml(s2_sb.toString()));
                                            }
                                        }
                                    }
                                    if (i3 > 0) buf.append("&nbsp;]");
                                }
                            }
                            // When the automaton has the other flag set, an italic other marker
                            // and a closing bracket follow the last column row.
                            if (ca.getFlagOther())
                                buf.append("<span style='color:brown'>&nbsp;<i>other</i>&nbsp;</span>]");
                            buf.append("\n</table>");
                        } else {            //Список состояний и переходов
                            buf.append("<tr><td style='color:blue' align=right>Состояния:<td style='color:blue'>Переходы:");
                            // Node numbers run from 0 to getWorkNodesCount inclusive. Node 0 also
                            // gets the EOF arc to -1, drawn before its own arcs.
                            for (propIdx = 0; propIdx <= ca.getWorkNodesCount(); propIdx++) {
                                buf.append("\n<tr><td align=right valign=top><b>");
                                buf.append(propIdx);
                                buf.append(":</b>&nbsp;<td>");
                                if (propIdx == 0) buf.append("&nbsp;<span style='color:brown'><i>EOF</i></span>-><b>-1</b>&nbsp;&nbsp;");
                                // A node's arcs form a list that is walked with getNext until it
                                // returns null.
                                reArc tmpArc = ca.getFirstFrom(propIdx);

                                // В состояниях перечислять совокупность переходов с пометками
                                while (tmpArc != null) {
                                    StringBuffer mark = tmpArc.getMark();

                                    //Преобразование последовательности символов, являющихся диапазоном, в формат X-Z
                                    if (mark != null && mark.length() > 2) {
                                        StringBuffer rangeSb = new StringBuffer();
                                        for (i5 = 0; i5 < mark.length(); ) {
                                            ch1 = mark.charAt(i5);
                                            // The bound i5 < length - 2 keeps both lookahead reads
                                            // inside the buffer.
                                            if (i5 < mark.length() - 2 && mark.charAt(i5 + 1) == ch1 + 1 && mark.charAt(i5 + 2) == ch1 + 2) {
                                                rangeSb.append(ch1); rangeSb.append('-'); i5 += 2;
                                                while (i5 < mark.length() - 1 && mark.charAt(i5) + 1 == mark.charAt(i5 + 1))
                                                    i5++;
                                                rangeSb.append(mark.charAt(i5));
                                                i5++;
                                            } else {
                                                if (i5 == mark.length() - 1) rangeSb.append(ch1);
                                                else if (i5 == mark.length() - 1) rangeSb.append(mark.substring(i5, i5 + 1));
                                                else rangeSb.append(mark.substring(i5, i5 + 2));
                                                i5 += 2;
                                            }
                                        }
                                        mark = rangeSb;
                                    }

                                    buf.append("&nbsp;[");
                                    // A null or empty mark is the catch-all arc and prints as
                                    // other.
                                    buf.append(
                                        mark == null || mark.length() == 0 ? "<span style='color:brown'><i>other</i></span>" : escapeHtml(mark.toString())
                                    );
                                    buf.append("]-><b>");
                                    // For a catch-all arc with a null mark and a negative target,
                                    // the printed target is one lower: -2 prints as -3. All other
                                    // targets print unchanged.
                                    buf.append(mark == null && tmpArc.getNodeTo() < 0 ? tmpArc.getNodeTo() - 1 : tmpArc.getNodeTo());
                                    buf.append("</b>&nbsp;&nbsp;");

                                    tmpArc = tmpArc.getNext();
                                }
                            }
                        }

                        // Вывести заключительные действия и состояния
                        buf.append("\n<tr><td colspan=2 align=center style='color:blue'>Финальные состояния и действия:");
                        buf.append("\n<table border=0><tr><td>&nbsp;&nbsp;&nbsp;<b>N</b><td><b>Терминал</b><td><b>Группа слов</b><td>&nbsp;&nbsp;<td><b>Действие</b>");
                        // The fixed -1 row pairs EOF with group index 0; the named groups follow
                        // it.
                        buf.append("\n<tr><td align=right>-1<td>&nbsp;->&nbsp;0&nbsp;<td><b>EOF<b><td><td><span style='color:gray'><i>Lexem.groupIndex=0;</i></span>");

                        // Groups run from 0 to getGrpCount inclusive and are numbered -2 - index,
                        // that is -2, -3 and so on, after the fixed -1 row.
                        for (propIdx = 0; propIdx <= ca.getGrpCount(); propIdx++) {
                            s2 = ca.getGrpName(propIdx);
                            s1 = "";
                            // With a grammar loaded, the group is matched to the grammar symbol of
                            // the same name, and the terminal column shows that symbol's index
                            // minus getCountOfSymbols(1). For example, index 7 with a count of 5
                            // gives 2. Without a grammar, or without a matching name, s1 stays
                            // empty.
                            if (s_set != null) {
                                for (i5 = 0; i5 < s_set.getSize(); i5++) {
                                    if (s2.compareTo(s_set.getSymbol(i5).getName()) == 0) {
                                        s1 = String.valueOf(i5 - g.getCountOfSymbols(1));
                                        break;
                                    }
                                }
                            }
                            buf.append("\n<tr><td align=right valign=top>");
                            buf.append(-2 - propIdx);
                            buf.append("<td valign=top>");
                            // s1 is either the literal "" assigned above or a new string from
                            // String.valueOf, so the reference comparison tells no match apart
                            // from a match.
                            buf.append(s1 == "" ? "" : "&nbsp;->&nbsp;" + s1);
                            buf.append("&nbsp;<td valign=top><b>");
                            buf.append(escapeHtml(s2));
                            buf.append("</b><td>");
                            buf.append("<td>");
                            buf.append(s1 == "" ? "" : "<span style='color:gray'><i>Lexem.groupIndex=" + s1 + ";</i></span>");
                            s = ca.getAction(propIdx);
                            // The action text is skipped when it is null or the literal word null.
                            if (s != null && s.compareTo("null") != 0) buf.append(escapeHtml(s));
                        }
                        buf.append("\n</table>");
                    }
                    buf.append("</table>");
                    break;  //конец вывода всех автоматов лексических анализаторов

                case 4:     //вывод правил грамматики
                    buf.append("<div align=center class=bd>Правила грамматики</div>");
                    buf.append("<table border=1 class=tb align=center>");
                    buf.append("<tr class=bd><td align=right>&nbsp;Левая часть&nbsp;<td>&nbsp;Правая часть&nbsp;");

                    // One table row per rule: the left part (??? when null, EOF when its name is
                    // empty) followed by the right-part symbols, each in a span styled by type.
                    for (propIdx = 0; propIdx < g.getRulesCount(); propIdx++) {
                        r = g.getRule(propIdx);
                        s3 = null;
                        s1 = (s3 = r.getLeftPart()) == null ? "???" : s3.getName();
                        if (s1.length() == 0) s1 = "EOF";
                        buf.append("<tr><td align=right class=bd>&nbsp;");
                        // Only < and > are replaced here, unlike the escapeHtml calls used
                        // elsewhere.
                        buf.append(s1.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                        buf.append("&nbsp;<td>&nbsp");
                        for (i2 = 0; i2 < r.getLength(); i2++) {
                            // sb holds the span attributes for one symbol and is emptied before
                            // each symbol.
                            if ((i3 = sb.length()) > 0) sb.delete(0, i3);
                            s3 = null;
                            if ((s3 = r.getSymbol(i2)) != null) {
                                i3 = s3.getType();
                                s2 = s3 == null ? "???" : s3.getName();
                                // Style by type: a named action (0) shows as {...} and an unnamed
                                // one as empty, excluded symbols (-4) are red and struck through,
                                // and words (-3) are green italic. Type -2 is plain, an
                                // empty-named -1 symbol shows as EOF, and every other type, such
                                // as the type 1 left parts, is bold.
                                switch (i3) {
                                    case 0:
                                        if (s2.length() > 0) {
                                            s2 = "{...}";
                                        }
                                        break;
                                    case -4:
                                        sb.append(" style='color:red;text-decoration:line-through'");
                                        break;
                                    case -3:
                                        sb.append(" style='color:green;font-style:italic'");
                                        break;
                                    case -2:
                                        break;
                                    case -1: if (s2.length() == 0) s2 = "EOF"; break;
                                    default:
                                        sb.append(" class=bd");
                                }
                                buf.append("<span ");
                                buf.append(sb);
                                buf.append(">");
                                buf.append(s2.replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                                buf.append("</span>&nbsp;");
                            }
                        }
                    }
                    buf.append("</table>");

                    //Сообщить о количестве удалённых и недостижимых символов
                    if ((i2 = g.getCountOfSymbols(4) + g.getCountOfSymbols(5) + g.getCountOfSymbols(6)) > 0) {
                        s1 = g.getListNamesDeletedSymbols().replaceAll("<", "&lt;");
                        buf.append("<hr size=1 noshade><div align=center class=df>Удалено правил: ");
                        buf.append(g.getCountOfSymbols(6));
                        buf.append("</div><div align=center class=df>Удалено недостижимых: ");
                        buf.append(g.getCountOfSymbols(4));
                        buf.append("</div><div align=center class=df>Удалено бесплодных: ");
                        buf.append(g.getCountOfSymbols(5));
                        buf.append("</div><div align=center class=df>Были удалены символы:</div><div align=center class=bd>");
                        buf.append(s1);
                        buf.append("</div><hr size=1 noshade>");
                    }

                    //вывод грамматики в формате XML
                    if ((i2 = sb.length()) > 0) sb.delete(0, i2);

                    buf.append("<div align=center class=bd>XML-представление правил грамматики</div>");
                    // The XML is placed inside a textarea, so its tags display as text. Names go
                    // through escapeHtml, so a name containing < or & cannot close the textarea or
                    // open a tag.
                    buf.append("<div align=center><textarea rows=64 cols=100>");
                    buf.append("<syntax>\n");

                    for (propIdx = 0; propIdx < g.getRulesCount(); propIdx++) {
                        r = g.getRule(propIdx);
                        s3 = null;
                        s1 = (s3 = r.getLeftPart()) == null ? "???" : s3.getName();
                        if (s1.length() == 0) s1 = "EOF";
                        buf.append(" <rule>\n  <leftPart>"); buf.append(escapeHtml(s1));
                        buf.append("</leftPart>\n  <rightPart>\n");
                        for (i2 = 0; i2 < r.getLength(); i2++) {
                            s3 = null;
                            if ((s3 = r.getSymbol(i2)) != null) {
                                i3 = s3.getType();
                                s2 = s3 == null ? "???" : s3.getName();
                                // Tag by type: 0 gives action, -4 exclude, -3 string, and -2, -1
                                // and every other type give symbol. Placing case -3 after default
                                // does not change which case matches.
                                switch (i3) {
                                    case 0:
                                        buf.append("   <action>");
                                        buf.append(escapeHtml(s2));
                                        buf.append("</action>\n");
                                        break;
                                    case -4:
                                        buf.append("   <exclude>"); buf.append(escapeHtml(s2)); buf.append("</exclude>\n");
                                        break;
                                    case -2:
                                    case -1:
                                    default:
                                        buf.append("   <symbol>"); buf.append(escapeHtml(s2)); buf.append("</symbol>\n");
                                        break;
                                    case -3:
                                        buf.append("   <string>"); buf.append(escapeHtml(s2)); buf.append("</string>\n");
                                        break;
                                }
                            }
                        }
                        buf.append("  </rightPart>\n </rule>\n");
                    }
                    buf.append("</syntax>");
                    buf.append("</textarea></div>");
                    break;

                case 5:
                case 6:
                    buf.append("<div align=center class=bd>Свойства символов грамматики и</div>");
                    // View 5 uses the relation from getStartRel and view 6 the one from
                    // getFollowRel. Both are read as a Vector of row Vectors indexed like s_set.
                    if (viewFormat == 5) {
                        buf.append("<div align=center class=bd>отношение предшествования:</div>");
                        buf.append("<table border=1 align=center class=tb><tr><td colspan=4>");
                        vTmp = g.getStartRel();
                    } else {
                        buf.append("<div align=center class=bd>отношение последования:</div>");
                        buf.append("<table border=1 align=center class=tb><tr><td colspan=4>");
                        vTmp = g.getFollowRel();
                    }
                    // One header column per symbol whose type is nonzero and above -4, so actions,
                    // empty strings and excluded symbols get no column. Rows and cells use the
                    // same filter, which keeps the matrix square. This loop reuses i, so the
                    // automaton count is lost from here on.
                    for (propIdx = 0; propIdx < s_set.getSize(); propIdx++) {
                        if ((i = (s3 = s_set.getSymbol(propIdx)).getType()) != 0 && i > -4)
                            buf.append("<td>&nbsp;").append(propIdx).append("&nbsp;");
                    }
                    for (propIdx = 0; propIdx < s_set.getSize(); propIdx++) {
                        // Выбор нужного ряда отношения
                        Vector tmpV = null;
                        // Rows past the end of the relation vector get a null tmpV and print every
                        // cell empty, except the diagonal in view 5.
                        if (propIdx < vTmp.size()) tmpV = (Vector) vTmp.get(propIdx);
                        if ((i2 = (s3 = s_set.getSymbol(propIdx)).getType()) != 0 && i2 > -4) {
                            // Code column: symbols at or after startOfWS get their offset from
                            // startOfWS, and earlier ones get -index - 1. With startOfWS 4, index
                            // 6 gives 2 and index 1 gives -2.
                            i = s_set.indexOf(s3); i9 = i >= startOfWS ? i - startOfWS : -i - 1;
                            buf.append("\n<tr><td>&nbsp;");
                            buf.append(i2 == -1 ? "EOF" : s3.getName().replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                            buf.append("&nbsp;<td>&nbsp;");
                            switch (i2) {
                                case -2: buf.append("T"); break;
                                case -1: break;
                                case -3: buf.append("W"); break;
                                // Positive types print N plus one letter per set bit: 2 gives s, 4
                                // a, 8 l, 32 r and 128 c. Bits 16, 64 and 256 each add i right
                                // after the letter of the bit below them. Example: 11 (1+2+8)
                                // prints Nsl, and 25 (1+8+16) prints Nli.
                                default:
                                    buf.append("N");
                                    if ((i2 & 2) > 0) buf.append("s");
                                    if ((i2 & 4) > 0) buf.append("a");
                                    if ((i2 & 8) > 0) buf.append("l");
                                    if ((i2 & 16) > 0) buf.append("i");
                                    if ((i2 & 32) > 0) buf.append("r");
                                    if ((i2 & 64) > 0) buf.append("i");
                                    if ((i2 & 128) > 0) buf.append("c");
                                    if ((i2 & 256) > 0) buf.append("i");
                                    break;
                            }
                            buf.append("&nbsp;<td>&nbsp;");
                            buf.append(i9);
                            buf.append("&nbsp;<td>&nbsp;");
                            buf.append(propIdx);
                            buf.append("&nbsp;");
                            for (i5 = 0; i5 < s_set.getSize(); i5++) {
                                if ((i = (s3 = s_set.getSymbol(i5)).getType()) != 0 && i > -4) {
                                    buf.append("<td>&nbsp;");
                                    // A cell gets a star when the column symbol is in the row's
                                    // relation vector; view 5 also stars every diagonal cell.
                                    buf.append((viewFormat == 5 && propIdx == i5 ? "*" : (tmpV == null ? "" : (tmpV.indexOf(s3) >= 0 ? "*" : ""))));
                                }
                            }
                        } else if (i2 == 0) {
                            s2 = s3.getName();
                            s1 = s2.length() == 0 ? "&lt;eps&gt;" : "&lt;action&gt;";
                            buf.append("\n<tr><td colspan=2 align=right><i>");
                            buf.append(s1);
                            buf.append("</i>&nbsp;<td>&nbsp;");
                            buf.append(s_set.indexOf(s3));
                            buf.append("&nbsp;<td>&nbsp;<td colspan=");
                            buf.append(startOfAS);
                            buf.append(">");
                            buf.append(escapeHtml(s2));
                        }
                    }
                    buf.append("</table>");
                    // The onclick calls vh(), which this markup does not define; sh and ob are the
                    // ids of the label and legend table it works on.
                    buf.append("<p>&nbsp;<div class=df style='cursor:hand' onclick='vh()'>Обозначения (щелкните здесь, чтобы <span id=sh>скрыть</span>):\n");
                    buf.append("<table id='ob' border=0 class=df><tr><td>&nbsp;");
                    buf.append("<td>Первая колонка содержит имя символа грамматики\n");
                    buf.append("<tr><td>&nbsp;");
                    buf.append("<td>Вторая колонка содержит его тип:\n");
                    buf.append("<tr><td align=right>&nbsp;N&nbsp;");
                    buf.append("<td>Нетерминал (его свойства далее маленькими буквами)\n");
                    buf.append("<tr><td align=right>&nbsp;s&nbsp;");
                    buf.append("<td> - стартовый\n");
                    buf.append("<tr><td align=right>&nbsp;a&nbsp;");
                    buf.append("<td> - аннулируемый\n");
                    buf.append("<tr><td align=right>&nbsp;l&nbsp;");
                    buf.append("<td> - леворекурсивный\n");
                    buf.append("<tr><td align=right>&nbsp;r&nbsp;");
                    buf.append("<td> - праворекурсивный\n");
                    buf.append("<tr><td align=right>&nbsp;c&nbsp;");
                    buf.append("<td> - просто рекурсивный\n");
                    buf.append("<tr><td align=right>&nbsp;i&nbsp;");
                    buf.append("<td> - косвенно (лево - после l, право - после r, просто - после c) рекурсивный\n");
                    buf.append("<tr><td>&nbsp;");
                    buf.append("<td>End of File\n");
                    buf.append("<tr><td align=right>&nbsp;T&nbsp;");
                    buf.append("<td>Терминал (имя группы слов)\n");
                    buf.append("<tr><td align=right>&nbsp;W&nbsp;");
                    buf.append("<td>Слово (конкретная строка)\n");
                    buf.append("<tr><td align=right>&nbsp;<i>&lt;action&gt;</i>&nbsp;");
                    buf.append("<td>Действие\n");
                    buf.append("<tr><td align=right>&nbsp;<i>&lt;eps&gt;</i>&nbsp;");
                    buf.append("<td>Ничего (пустая цепочка символов)\n");
                    buf.append("<tr><td>&nbsp;");
                    buf.append("<td>Третья колонка содержит код символа, используемый вместо этого символа в программе синтаксического акцептора/анализатора.\n");
                    buf.append("<tr><td>&nbsp;");
                    buf.append("<td>Четвертая колонка содержит порядковый номер строки таблицы для установления соответствия строк со столбцами (не заполнена для действий и пустой цепочки).\n");
                    buf.append("</table>\n");
                    break;

                case 7:
                    //определение принадлежности к LL(1) с использованием множеств выбора
                    i2 = 0;
                    // First pass: finds the largest selection set, whose size becomes the column
                    // count, so every row can be padded to the same width.
                    for (propIdx = 0; propIdx < g.getRulesCount(); propIdx++) {
                        Vector tmpV = g.getSelSet(g.getRule(propIdx));
                        if (tmpV.size() > i2) i2 = tmpV.size();
                    }
                    buf.append("<div align=center class=bd>Грамматика ");
                    buf.append(g.testLL1() ? "" : "НЕ ");
                    buf.append("принадлежит классу LL(1)</div>\n");
                    buf.append("<div align=center class=df>Множества выбора правил:</div>\n");
                    buf.append("<table border=1 align=center class=tb><tr><td>&nbsp;Правило №&nbsp;");
                    buf.append("<td>&nbsp;Для нетерминала&nbsp;");
                    buf.append("<td colspan=");
                    buf.append(i2); buf.append(">&nbsp;Множество выбора:&nbsp;");

                    {
                        symbol nterm = null;
                        Vector setColl = new Vector();

                        // Rules for one nonterminal must be consecutive: left parts are compared
                        // by reference, and the lookahead loop stops at the first rule with
                        // another left part. At the first rule of each group, setColl collects the
                        // symbols seen so far, and vTmp collects each symbol met again in a later
                        // alternative. Example: alternatives with sets {a,b}, {b,c} and {c} give
                        // vTmp = [b, c].
                        for (propIdx = 0; propIdx < g.getRulesCount(); propIdx++) {
                            r = g.getRule(propIdx);  // Получить очередное правило грамматики
                            if (nterm != r.getLeftPart()) {
                                nterm = r.getLeftPart();
                                setColl.clear();
                                vTmp.clear();

                                // Добавить в коллекцию множество выбора первого правила с данным нетерминалом
                                Vector selSet = g.getSelSet(r);
                                for (i = 0; i < selSet.size(); i++) {
                                    setColl.add(selSet.get(i));
                                }

                                // Перебрать остальные правила с данным нетерминалом в левой части;
                                // символы, уже встречавшиеся в множествах выбора, собрать в vTmp
                                for (int k = propIdx + 1; k < g.getRulesCount(); k++) {
                                    rule _r = g.getRule(k);
                                    if (nterm != _r.getLeftPart()) break;

                                    Vector nextSelSet = _r.getSelSet();
                                    for (int idx = 0; idx < nextSelSet.size(); idx++) {
                                        s3 = (symbol) nextSelSet.get(idx);
                                        if (setColl.indexOf(s3) < 0)
                                            setColl.add(nextSelSet.get(idx));
                                        else
                                            vTmp.add(s3);
                                    }
                                }
                            }

                            // Отобразить очередное множество выбора
                            boolean flag = false;
                            // A rule row is shaded gr when its own set shares a symbol with vTmp.
                            // In the example all three rules are shaded: the first and second
                            // through b, the third through c.
                            Vector currSelSet = g.getSelSet(r);

                            // Определить, есть ли повторяющиеся символы в множестве выбора
                            for (i = 0; i < vTmp.size(); i++) {
                                if (currSelSet.indexOf(vTmp.get(i)) >= 0) {
                                    flag = true;
                                    break;
                                }
                            }
                            //Вывод строки таблицы
                            buf.append("\n<tr ");
                            if (flag) buf.append("class='gr'");
                            buf.append("><td align=center>&nbsp;");
                            buf.append(propIdx);
                            buf.append("&nbsp;<td align=right>&nbsp;<b>");
                            buf.append(nterm.getName().replaceAll("<", "&lt;"));
                            buf.append("</b>&nbsp;");

                            // Сформировать отдельные ячейки таблицы
                            for (i = 0; i < currSelSet.size(); i++) {
                                s3 = (symbol) currSelSet.get(i);
                                s2 = s3.getName().replaceAll("<", "&lt;");
                                i3 = s3.getType();
                                if ((i4 = sb.length()) > 0)
                                    sb.delete(0, i4);
                                if (i3 == -3) sb.append(" style='font-style:italic;color:green'");
                                if (i3 == -1) s2 = "EOF";
                                // The last cell spans the remaining columns: with 4 columns and a
                                // set of 2 it gets colspan 3. A rule with an empty set writes no
                                // cells.
                                if (i == currSelSet.size() - 1 && i2 > currSelSet.size())
                                    sb.append(" colspan=" + (i2 - currSelSet.size() + 1));
                                // Conflicting symbols get class ye in every row of their group.
                                if (vTmp.indexOf(s3) >= 0) sb.append(" class='ye'");
                                buf.append("<td");
                                buf.append(sb.toString());
                                buf.append(">&nbsp;");
                                buf.append(s2);
                                buf.append("&nbsp;");
                            }
                        }
                    }
                    buf.append("</table>");
                    // The legend for the shading is added only when the grammar is not LL(1).
                    if (!g.testLL1()) {
                        buf.append("</table>");
                        buf.append("<p>&nbsp;<div class=df style='cursor:hand' onclick='vh()'>Обозначения (щелкните здесь, чтобы <span id=sh>скрыть</span>):");
                        buf.append("<table id='ob' border=0 class=df><tr><td>&nbsp;");
                        buf.append("<td>Правила с пересекающимися множествами выбора выделены серым фоном\n");
                        buf.append("<tr><td>&nbsp;");
                        buf.append("<td>Символы, входящие в пересечение множеств выбора, выделены желтым фоном\n");
                        buf.append("</table>");
                        buf.append("</table>");
                    }
                    break;	//end of LL(1) checking

                case 8:	//Построение таблицы для LL1 анализатора
                    // For a non-LL(1) grammar only the verdict is printed.
                    boolean is_LL1 = g.testLL1();
                    buf.append("<div align=center class=bd>Грамматика " + (is_LL1 ? "" : "НЕ ") + "принадлежит классу LL(1)</div>");
                    if (is_LL1) {			//Вывод таблицы LL(1)
                        buf.append("\n<table border=1 align=center class=tb>");
                        buf.append("\n<tr><td>&nbsp;N сост.&nbsp;<td>&nbsp;flag_A&nbsp;<td>&nbsp;flag_S&nbsp;<td>&nbsp;flag_R&nbsp;");
                        buf.append("<td>&nbsp;flag_E&nbsp;<td>&nbsp;Переход&nbsp;<td>&nbsp;Множество выбора&nbsp;<td>&nbsp;Действие&nbsp;");
                        // i9 is the running row (state) number shared by both sections. The first
                        // section has one row per rule, grouped by nonterminal in symbol-set
                        // order. The second has one row per right-part symbol of every rule, in
                        // rule order.
                        for (i9 = 0, i2 = 0; i2 < startOfWS; i2++) {
                            s3 = s_set.getSymbol(i2);

                            //Вывод строк для нетерминалов
                            for (i4 = 0, i7 = 0; (the_rule = g.getRule(i7)) != null; i7++) {            //перебор правил с данным нетерминалом в левой части
                                if (the_rule.getLeftPart().getId() == s3.getId()) {
                                    vTmp = g.getSelSet(the_rule);
                                    buf.append("\n<tr><td align=right>").append(i9).append(" ").append(escapeHtml(s3.getName()));
                                    buf.append("&nbsp;<td>&nbsp;<td>&nbsp;<td>&nbsp;<td align=center>&nbsp;");
                                    buf.append(g.getRule(s3, i4 + 1) == null ? "" : "1").append("<td align=right>");
                                    // The jump column is the state index recorded on the rule's
                                    // first right-part symbol.
                                    buf.append(the_rule.getRSymbol(0).getStateIndex());
                                    buf.append("&nbsp;"); buf.append("<td>");
                                    for (i = 0; vTmp != null && i < vTmp.size(); i++) {
                                        s_cnt = (symbol) vTmp.get(i);
                                        s1 = s_cnt.getName();
                                        if (s_cnt.getType() == -1) s1 = "EOF";
                                        buf.append(escapeHtml(s1));
                                        buf.append(" ");
                                    }
                                    buf.append("<td>&nbsp;");
                                    i9++;
                                    i4++;
                                }
                            }
                        }

                        //Вывод строк для символов правых частей правил
                        for (i7 = 0; (the_rule = g.getRule(i7)) != null; i7++) {
                            // Each symbol row defaults its jump to the next row, i9 + 1. For a
                            // nonterminal the jump is instead the index of the first rule with
                            // that left part, or getRulesCount when there is none.
                            for (i2 = 0; (s_cnt = the_rule.getSymbol(i2)) != null; i2++, i9++) {
                                i5 = i9 + 1;
                                if ((i = s_cnt.getType()) > 0) {        //если правый символ - нетерминал, найти его первое правило
                                    for (i5 = 0; i5 < g.getRulesCount()
                                            && g.getRule(i5).getLeftPart().getId() != s_cnt.getId();
                                            i5++);
                                }
                                buf.append("\n<tr><td align=right>").append(i9).append("&nbsp;");
                                // Flags: flag_A is 1 for types -2 and -3, flag_S for a nonterminal
                                // that is not last in its rule, and flag_R for a last symbol of
                                // type 0 or below. A type 0 symbol also prints its name in the
                                // action column.
                                buf.append("<td align=center>").append(i < -1 && i > -4 ? "1" : " ");
                                buf.append("<td align=center>").append((i > 0 ? (the_rule.getSymbol(i2 + 1) != null ? "1" : " ") : " "));
                                buf.append("<td align=center>").append((i <= 0 && the_rule.getSymbol(i2 + 1) == null) ? "1" : " ");
                                buf.append("<td>&nbsp;<td align=right>").append(i5).append("&nbsp;<td>&nbsp;<td>&nbsp;");
                                buf.append(i == 0 ? escapeHtml(s_cnt.getName()) : "");
                            }
                        }
                    } //if(is_LL1)
                    break;	//end of LL(1) table

                case 9:	//вывод таблицы LL(1) метода
                    boolean is_LL1_m = g.testLL1();

                    // These characters are drawn in spans of class ar. The legend
                    // below reuses the same constants, so table marks and legend always match.
                    final char push_sym = 36;				//символ помещения цепочки в стек
                    final char read_sym = 34;				//символ чтения терминала
                    final char pop_sym = 35;					//символ снятия со стека
                    final char action_sym = '7';				//символ выполнения действия

                    buf.append("<div align=center class=bd>Грамматика " + (is_LL1_m ? "" : "НЕ ") + "принадлежит классу LL(1)</div>");
                    if (is_LL1_m) {			//Вывод таблицы LL(1)
                        buf.append("<table border=1 align=center class=tb><tr><td>");
                        buf.append("&nbsp;<td>&nbsp;EOF&nbsp;");
                        // Columns are the symbols from startOfWS, headed EOF, up to startOfTS - 1.
                        // The header loop starts at startOfWS + 1 because the EOF column is
                        // written by hand.
                        for (i2 = startOfWS + 1; i2 < startOfTS; i2++) {
                            s3 = s_set.getSymbol(i2);
                            if (i2 < startOfAS)
                                buf.append("<td").append(s3.getType() == -3 ? " class=di" : "").append(">&nbsp;").append(escapeHtml(s3.getName())).append("&nbsp;");
                            else
                                buf.append("<td class=gr>&nbsp;A").append(i2 - startOfAS).append("&nbsp;");
                        }
                        // Rows cover every index below startOfTS: bold nonterminals, EOF at
                        // startOfWS, then terminals and words, then actions shown as A<n>, where n
                        // is the offset from startOfAS.
                        for (i9 = 0, i2 = 0; i2 < startOfTS; i2++) {
                            s3 = s_set.getSymbol(i2);
                            buf.append("\n<tr><td valign=top").append(i2 >= startOfAS ? " class=gr" : "").append(s3.getType() == -3 ? " class=di" : "").append(">&nbsp;");
                            if (i2 == startOfWS) buf.append("EOF");
                            else if (i2 < startOfAS)
                                buf.append(i2 < startOfWS ? "<b>" : "").append(escapeHtml(s3.getName())).append(i2 < startOfWS ? "</b>" : "");
                            else buf.append("A").append(i2 - startOfAS).append("&nbsp;");
                            buf.append("&nbsp;");

                            //Вывод ячеек
                            for (i5 = startOfWS; i5 < startOfTS; i5++) {
                                buf.append("<td valign=top>");
                                if (i2 < startOfWS) {				//т.е. только строки с нетерминалами
                                    boolean rule_find = false;
                                    // In a nonterminal row, the first alternative whose selection
                                    // set contains the column symbol (compared by reference) fills
                                    // the cell. rule_find stops both loops after that, so later
                                    // alternatives never appear in the same cell.
                                    for (i3 = 0; !rule_find && (the_rule = g.getRule(s3, i3)) != null; i3++) {
                                        vTmp = g.getSelSet(the_rule);

                                        // если есть в множестве выбора - заполнить ячейку
                                        for (i = 0; i < vTmp.size(); i++) {
                                            if ((s_cnt = (symbol) vTmp.get(i)) == s_set.getSymbol(i5)) {
                                                rule_find = true;
                                                buf.append("\n<table class=tb><tr><td colspan=2><span class=ar>").append(pop_sym).append("</span>");
                                                // The push part is drawn unless the rule is a single
                                                // symbol with a negative id; the pop mark is drawn
                                                // either way.
                                                if (the_rule.getLength() > 1 || the_rule.getSymbol(0).getId() >= 0) {
                                                    buf.append("\n<tr><td valign=top rowspan=");
                                                    buf.append(the_rule.getLength());
                                                    buf.append("><span class=ar>").append(push_sym).append("</span>&nbsp;");
                                                    for (i4 = 0; i4 < the_rule.getLength(); i4++) {
                                                        s_cnt = the_rule.getSymbol(i4);
                                                        if (i4 > 0) buf.append("\n<tr>");
                                                        i8 = s_cnt.getType();
                                                        if (i8 != 0) {		//т.е. не для действия
                                                            buf.append("<td").append(i8 == -3 ? " class=di" : "")
                                                                    .append(">").append(i8 > 0 ? "<b>" : "")
                                                                    .append(escapeHtml(s_cnt.getName())).append(i8 > 0 ? "</b>" : "");
                                                        } else { //Вывод заталкиваемого на стек действия
                                                            // An action in the pushed chain is named by its
                                                            // position in s_set, found by linear search, minus
                                                            // startOfAS, which is the same numbering as the A<n>
                                                            // header labels.
                                                            for (i8 = 0; i8 < startOfTS
                                                                    && s_cnt != s_set.getSymbol(i8); i8++);
                                                            buf.append("<td class=gr>&nbsp;A")
                                                                    .append(i8 - startOfAS);
                                                        }
                                                        buf.append("&nbsp;");
                                                    }
                                                }
                                                buf.append("</table>");
                                                break;
                                            }
                                        }
                                    }
                                    // A blank cell is an error stop, as the legend states.
                                    if (!rule_find) buf.append("&nbsp;");			//вывод пустой ячейки
                                } else if (i2 == i5)					//обработка терминальных строк (состояний)
                                    if (i2 == startOfWS) buf.append("&nbsp;Stop&nbsp;");
                                    else buf.append("&nbsp;<span class=ar>").append(pop_sym).append(i2 < startOfAS ? read_sym : action_sym).append("</span>&nbsp;");
                            }
                        }
                        buf.append("\n</table>");

                        //Вывод расшифровки действий, если такие есть
                        if (startOfAS != startOfTS)
                        {
                            buf.append("<div>&nbsp;</div><div class=bd>&nbsp;Расшифровка имен действий:</div>");
                            buf.append("\n<table border=1 class=tb><tr class=bd><td>&nbsp;Имя действия&nbsp;<td>&nbsp;Текст действия&nbsp;");
                            for (i2 = startOfAS; i2 < startOfTS; i2++)
                            {
                                buf.append("\n<tr><td align=right class=gr>&nbsp;A").append(i2 - startOfAS).append("&nbsp;");
                                buf.append("<td>&nbsp;").append(escapeHtml(s_set.getSymbol(i2).getName())).append("&nbsp;");
                            }
                            buf.append("\n</table>");
                        }

                        //Расшифровка управляющих символов
                        buf.append("\n</table>");
                        buf.append("<p>&nbsp;<div class=df style='cursor:hand' onclick='vh()'>Обозначения (щелкните здесь, чтобы <span id=sh>скрыть</span>):");
                        buf.append("\n<table id='ob' border=0 class=df>");
                        buf.append("\n<tr><td class=ar>&nbsp;").append(pop_sym).append("&nbsp;<td>Снять верхний символ со стека");
                        buf.append("\n<tr><td class=ar>&nbsp;").append(push_sym).append("&nbsp;");
                        buf.append("<td>Поместить в стек цепочку символов, находящуюся в клетке справа от стрелки (верхний символ цепочки становится верхним символом стека)");
                        buf.append("<tr><td class=ar>&nbsp;").append(read_sym).append("&nbsp;<td>Прочитать следующий терминал со входа");
                        buf.append("\n<tr><td class=ar>&nbsp;").append(action_sym).append("&nbsp;");
                        buf.append("<td>Выполнить действие, именем которого озаглавлена строка");
                        buf.append("\n<tr><td>&nbsp;Stop&nbsp;");
                        buf.append("<td>Останов по окончанию восстановления дерева разбора правильного предложения");
                        buf.append("\n<tr><td>&nbsp;Пустая клетка&nbsp;<td>Останов по ошибке");
                        buf.append("\n</table>");
                        buf.append("</table>");
                    }//end of if(is_LL1)
                    break;

                case 10:	//таблица канонических конфигураций
                    // Each entry of getConfTable is one state, held as a Vector of markedRule.
                    Vector currSet = g.getConfTable();
                    buf.append("<div align=center class=bd>Таблица канонических конфигураций:</div>");
                    buf.append("<div align=center class=dfm>(Серым фоном выделены базовые конфигурации состояния)</div>");
                    buf.append("\n<table border=1 align=center class=tb><tr><td>");
                    buf.append("&nbsp;Состояние&nbsp;");
                    buf.append("<td>&nbsp;Переход&nbsp;");
                    buf.append("<td>&nbsp;ОПК&nbsp;");
                    buf.append("<td>&nbsp;Маркированное правило&nbsp;");

                    for (i9 = 0; i9 < currSet.size(); i9++) {
                        vTmp = (Vector) currSet.get(i9);
                        // rowspan is the configuration count plus one, because the state number
                        // takes a row of its own above the configuration rows.
                        buf.append("\n<tr><td rowspan=").append(vTmp.size() + 1).append(">&nbsp;").append(i9).append("&nbsp;");
                        st = "";
                        for (i2 = 0; i2 < vTmp.size(); i2++) {
                            markedRule mr = (markedRule) vTmp.get(i2);
                            // Null entries are skipped, although rowspan still counts them.
                            if (mr == null) continue;
                            rule rr = mr.getRule();
                            i = mr.getStateTo();
                            st = "";
                            Vector tmpV = mr.getContext();
                            // Only the first context symbol is shown here, with an empty name
                            // shown as EOF; view 11 lists the whole context.
                            if (tmpV != null && tmpV.size() > 0) {
                                s_cnt = (symbol) tmpV.get(0);
                                if (s_cnt != null)
                                    st = s_cnt.getName().replaceAll("<", "&lt;");
                                if (st.length() == 0) st = "EOF";
                            }
                            buf.append("<tr><td align=right>").append(i >= 0 ? "&nbsp;" + i : "");
                            buf.append("&nbsp;<td>&nbsp;").append(st).append("&nbsp;");
                            // Configurations whose getType is 0 get the gray background, which the
                            // heading calls base configurations.
                            buf.append("<td ").append(mr.getType() == 0 ? "class=gr" : "").append(">&nbsp;");
                            symbol leftPart = null;
                            // A null rule prints nothing before the colon, and a null left part
                            // prints <Text>.
                            buf.append(rr == null ? "" : ((leftPart = rr.getLeftPart()) == null ? "&lt;Text&gt;" : leftPart.getName().replaceAll("<", "&lt;")));
                            buf.append("&nbsp;:&nbsp;");
                            // The marker ^ is placed before the symbol at the marker index; when
                            // the index is at or past the rule length it goes at the end. For A :
                            // b c, index 0 prints A : ^ b c and index 2 prints A : b c ^.
                            i = mr.getMarkerIndex();
                            for (i3 = 0; i3 < rr.getLength(); i3++) {
                                if (i3 == i)
                                    buf.append("<b>^</b>&nbsp;");
                                if ((s_cnt = rr.getSymbol(i3)) != null)
                                    buf.append(s_cnt.getName().replaceAll("<", "&lt;")).append("&nbsp;");
                            }
                            if (i3 <= i) buf.append("<b>^</b>&nbsp");
                        }//for
                    }//for
                    buf.append("\n</table>");
                    break;

                case 11:	//таблица расширенных конфигураций
                    // Same layout as view 10, with the states taken from getUniConfTbl.
                    currSet = g.getUniConfTbl();
                    buf.append("<div align=center class=bd>Таблица расширенных конфигураций:</div>");
                    buf.append("<div align=center class=dfm>(Серым фоном выделены базовые конфигурации состояния)</div>");
                    buf.append("\n<table border=1 align=center class=tb><tr><td>");
                    buf.append("&nbsp;Состояние&nbsp;");
                    buf.append("<td>&nbsp;Переход&nbsp;");
                    buf.append("<td>&nbsp;ОПК&nbsp;");
                    buf.append("<td>&nbsp;Маркированное правило&nbsp;");

                    for (i9 = 0; i9 < currSet.size(); i9++) {
                        vTmp = (Vector) currSet.get(i9);
                        buf.append("\n<tr><td rowspan=").append(vTmp.size() + 1).append(">&nbsp;").append(i9).append("&nbsp;");
                        st = "";
                        for (i2 = 0; i2 < vTmp.size(); i2++) {
                            markedRule mr = (markedRule) vTmp.get(i2);
                            if (mr == null) continue;
                            rule rr = mr.getRule();
                            i = mr.getStateTo();
                            st = "";
                            buf.append("<tr><td align=right>").append(i >= 0 ? "&nbsp;" + i : "").append("&nbsp;<td>&nbsp;");
                            Vector tmpV = mr.getContext();
                            // Every context symbol is listed, separated by spaces, with empty
                            // names shown as EOF.
                            if (tmpV != null && tmpV.size() > 0)
                                for (i5 = 0; i5 < tmpV.size(); i5++) {
                                    st = "";
                                    s_cnt = (symbol) tmpV.get(i5);
                                    if (s_cnt != null)
                                        st = s_cnt.getName().replaceAll("<", "&lt;");
                                    if (st.length() == 0) st = "EOF";
                                    buf.append(st).append("&nbsp;");
                                }
                            buf.append("<td ").append(mr.getType() == 0 ? "class=gr" : "").append(">&nbsp;");
                            symbol leftPart = null;
                            buf.append(rr == null ? "" : ((leftPart = rr.getLeftPart()) == null ? "&lt;Text&gt;" : leftPart.getName().replaceAll("<", "&lt;")));
                            buf.append("&nbsp;:&nbsp;");
                            i = mr.getMarkerIndex();
                            for (i3 = 0; i3 < rr.getLength(); i3++) {
                                if (i3 == i)
                                    buf.append("<b>^</b>&nbsp;");
                                if ((s_cnt = rr.getSymbol(i3)) != null)
                                    buf.append(s_cnt.getName().replaceAll("<", "&lt;")).append("&nbsp;");
                            }
                            if (i3 <= i) buf.append("<b>^</b>&nbsp;");
                        }//for
                    }//for
                    buf.append("\n</table>");
                    break;

                case 12:	//управляющая LR таблица
                    String[][] lrTable = g.getLRTable();
                    // The class bits are tested from 8 down to 1, and the first set bit wins. For
                    // example, 6 is reported as LR(1), 3 as LALR(1) and 0 as LR(0).
                    i2 = g.getCountOfSymbols(7);
                    s1 = (i2 & 8) != 0 ? "Грамматика относится к классу LR(?), имеются не разрешенные конфликты" :
                        ((i2 & 4) != 0 ? "Грамматика относится к классу LR(1)" :
                        ((i2 & 2) != 0 ? "Грамматика относится к классу LALR(1)" :
                        ((i2 & 1) != 0 ? "Грамматика относится к классу SLR(1)" :
                                "Грамматика относится к классу LR(0)")));
                    buf.append("<div align=center class=bd>").append(s1).append("</div>");
                    buf.append("<div align=center class=bd>Управляющая LR-таблица:</div>\n");
                    buf.append("<table border=1 align=center class=tb><tr><td>&nbsp;");
                    // Header columns use the same type filter as views 5 and 6: nonterminals are
                    // bold, the EOF symbol is labelled EOF, and words are green italic.
                    for (i2 = 0; i2 < s_set.getSize(); i2++) {
                        if ((i = (s3 = s_set.getSymbol(i2)).getType()) != 0 && i > -4) {
                            s2 = s3.getName().replaceAll("<", "&lt;");
                            String sty = "";
                            if (i > 0) sty = " class='bd'";
                            else
                                if (i == -1) {
                                    s2 = "EOF";
                                } else if (i == -3)
                                    sty = " style='font-style:italic;color:green'";
                            buf.append("<td").append(sty).append(">&nbsp;").append(s2).append("&nbsp;");
                        }
                    }
                    // Each row is one state and prints every cell lrTable holds for it in order;
                    // null cells print empty.
                    for (i9 = 0; i9 < lrTable.length; i9++) {
                        buf.append("\n<tr><td>&nbsp;").append(i9).append("&nbsp;");
                        for (i2 = 0; i2 < lrTable[i9].length; i2++) {
                            if ((s2 = lrTable[i9][i2]) == null) s2 = "";
                            // Отметить конфликты сдвиг/свёртка и свёртка/свёртка
                            for (i5 = 0, i3 = 0; i3 < s2.length(); i3++) {
                                if (s2.charAt(i3) == 'S') i5 |= 1;
                                if (s2.charAt(i3) == 'R') if (i5 < 2) i5 |= 2; else i5 = 7;
                                if (i5 >= 3) break;
                            }
                            buf.append("<td ").append(i5 >= 3 ? (i5 == 3 ? "class='gr'" : "class='bl'") : "").append(">&nbsp;").append(s2).append("&nbsp;");
                        }
                    }
                    Vector actions = g.getActions();
                    // Actions are listed as A0, A1, ... in the order getActions returns them; the
                    // list is skipped when there are none.
                    if (actions != null && (i2 = actions.size()) > 0) {
                        buf.append("\n</table><div>&nbsp;</div><div align=center class=bd>&nbsp;Расшифровка имен действий:</div>");
                        buf.append("\n<table border=1 class=tb align=center><tr class=bd><td>&nbsp;Имя действия&nbsp;<td>&nbsp;Текст действия&nbsp;");
                        for (i9 = 0; i9 < i2; i9++) {
                            buf.append("\n<tr><td align=right>&nbsp;A").append(i9).append("&nbsp;<td>&nbsp;").append(escapeHtml(actions.get(i9).toString())).append("&nbsp;");
                        }
                        buf.append("\n</table>");
                    }
                    buf.append("\n</table>");
                    break;

                default:
                    break;
            }//end of switch

        } catch (Exception e) {
            buf.append(e.toString());
        } // end of try

        return buf.toString();
    }
}
