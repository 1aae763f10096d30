package ru.pelritec.cs.vt.wtl;

import java.util.Collections;
import java.util.Vector;

/**
 * A context-free grammar: its symbol set and rules, the properties that calcProperties works out
 * (deleted symbols, symbol order and counts, annulable and recursive nonterminals, the begins-with
 * and follow relations, LL(1) selection sets) and the LR configurations and tables. Actions, the
 * empty chain and excluded symbols are transparent to every analysis.
 */
public class grammar {
    private symbolSet s_set = new symbolSet();
    private Vector rules = new Vector();
    // getCountOfSymbols: 1 nonterminals, 2 EOF, terminals and words, 3 all but excluded, 4
    // unreachable, 5 non-productive, 6 deleted rules, 7 LR class bits
    private int[] counts = new int[8];
    private StringBuffer deletedNames = new StringBuffer();
    private symbol eof;
    private Vector annulable = new Vector();
    // begins[x][y]: symbol x begins with y; follows[x][y]: y can stand right after x
    private boolean[][] begins;
    private boolean[][] follows;
    private Vector startRel = new Vector();
    private Vector followRel = new Vector();
    private Vector confTable;
    private Vector uniConfTbl;

    public symbolSet getSymbolSet() {
        return s_set;
    }

    /**
     * Adds r right after the last rule with the same left part, so alternatives stay together.
     */
    public void addRule(rule r) {
        int i = rules.size();
        while (i > 0 && ((rule) rules.get(i - 1)).getLeftPart() != r.getLeftPart()) i--;
        rules.add(i > 0 ? i : rules.size(), r);
    }

    public int getRulesCount() {
        return rules.size();
    }

    public rule getRule(int i) {
        if (i < 0 || i >= rules.size()) return null;
        return (rule) rules.get(i);
    }

    /**
     * The k-th rule (from 0) with left part s, or null.
     */
    public rule getRule(symbol s, int k) {
        for (int i = 0; i < rules.size(); i++) {
            if (getRule(i).getLeftPart() == s && k-- == 0) return getRule(i);
        }
        return null;
    }

    public int getCountOfSymbols(int k) {
        return k < 0 || k >= counts.length ? 0 : counts[k];
    }

    public String getListNamesDeletedSymbols() {
        return deletedNames.toString();
    }

    public Vector getStartRel() {
        return startRel;
    }

    public Vector getFollowRel() {
        return followRel;
    }

    public Vector getSelSet(rule r) {
        return r.getSelSet();
    }

    private static boolean transparent(symbol s) {
        return s.getType() == 0 || s.getType() == -4;
    }

    // EOF, terminals and words
    private static boolean terminal(symbol s) {
        return s.getType() < 0 && s.getType() > -4;
    }

    private int pos(symbol s) {
        return s_set.indexOf(s);
    }

    // Whether every symbol of r in positions from..to-1 can derive the empty chain.
    private boolean annulable(rule r, int from, int to) {
        for (int i = from; i < to; i++) {
            symbol s = r.getSymbol(i);
            if (!transparent(s) && !annulable.contains(s)) return false;
        }
        return true;
    }

    /**
     * Works out the properties of the grammar; see the class comment.
     */
    public void calcProperties() {
        symbol eps = s_set.addSymbol(0, "");
        for (int i = 0; i < rules.size(); i++) {
            if (getRule(i).getLength() == 0) getRule(i).addSymbol(eps);
        }
        eof = s_set.addSymbol(-1, "");
        for (int i = 0; i < s_set.getSize(); i++) {
            symbol s = s_set.getSymbol(i);
            if (s.getType() == 1 && getRule(s, 0) == null) s.setType(-2);
        }
        symbol start = rules.isEmpty() ? null : getRule(0).getLeftPart();

        // Non-productive nonterminals, then symbols unreachable from the start
        Vector found = new Vector();
        for (boolean more = true; more; ) {
            more = false;
            for (int i = 0; i < rules.size(); i++) {
                rule r = getRule(i);
                boolean productive = !found.contains(r.getLeftPart());
                for (int k = 0; productive && k < r.getLength(); k++) {
                    productive = r.getSymbol(k).getType() <= 0 || found.contains(r.getSymbol(k));
                }
                if (productive) {
                    found.add(r.getLeftPart());
                    more = true;
                }
            }
        }
        deleteSymbols(found, true, 5);
        if (start != null && pos(start) < 0) start = null;
        found.clear();
        if (start != null) found.add(start);
        for (int i = 0; i < found.size(); i++) {
            for (int k = 0; getRule((symbol) found.get(i), k) != null; k++) {
                rule r = getRule((symbol) found.get(i), k);
                for (int j = 0; j < r.getLength(); j++) {
                    if (!found.contains(r.getSymbol(j))) found.add(r.getSymbol(j));
                }
            }
        }
        found.add(eof);
        found.add(eps);
        deleteSymbols(found, false, 4);

        // Order: nonterminals by first rule, EOF, terminals and words, actions, empty chain,
        // excluded symbols
        Vector order = new Vector();
        for (int i = 0; i < rules.size(); i++) {
            if (!order.contains(getRule(i).getLeftPart())) order.add(getRule(i).getLeftPart());
        }
        counts[1] = order.size();
        order.add(eof);
        addOfType(order, -2, -3);
        counts[2] = order.size() - counts[1];
        addOfType(order, 0, 0);
        order.remove(eps);
        counts[3] = order.size() + 1;
        order.add(eps);
        addOfType(order, -4, -4);
        for (int i = 0; i < order.size(); i++) ((symbol) order.get(i)).setId(i);
        s_set.sortById();
        eps.setId(-1);

        int m = s_set.getSize();
        for (boolean more = true; more; ) {
            more = false;
            for (int i = 0; i < rules.size(); i++) {
                rule r = getRule(i);
                if (!annulable.contains(r.getLeftPart()) && annulable(r, 0, r.getLength())) {
                    annulable.add(r.getLeftPart());
                    more = true;
                }
            }
        }
        setNonterminalTypes(start);

        begins = new boolean[m][m];
        follows = new boolean[m][m];
        for (int x = 0; x < m; x++) begins[x][x] = true;
        for (int i = 0; i < rules.size(); i++) {
            rule r = getRule(i);
            or(begins[pos(r.getLeftPart())], first(r, 0, new boolean[m]));
        }
        for (int k = 0; k < m; k++) {
            for (int x = 0; x < m; x++) {
                if (begins[x][k]) or(begins[x], begins[k]);
            }
        }
        if (start != null) follows[pos(start)][pos(eof)] = true;
        for (boolean more = true; more; ) {
            more = false;
            for (int i = 0; i < rules.size(); i++) {
                rule r = getRule(i);
                for (int j = 0; j < r.getLength(); j++) {
                    if (transparent(r.getSymbol(j))) continue;
                    more |= or(follows[pos(r.getSymbol(j))], first(r, j + 1, follows[pos(r.getLeftPart())]));
                }
            }
        }
        for (int x = 0; x < m; x++) {
            startRel.add(symbolsOf(begins[x], false));
            followRel.add(symbolsOf(follows[x], false));
        }

        int row = rules.size();
        for (int i = 0; i < rules.size(); i++) {
            rule r = getRule(i);
            r.getSelSet().addAll(symbolsOf(first(r, 0, follows[pos(r.getLeftPart())]), true));
            for (int j = 0; j < r.getLength(); j++) r.getRSymbol(j).stateIndex = row++;
        }
    }

    // Deletes the symbols that kept lacks (only nonterminals when onlyNonterminals), with every
    // rule that uses them, counting them as count k.
    private void deleteSymbols(Vector kept, boolean onlyNonterminals, int k) {
        for (int i = 0; i < s_set.getSize(); i++) {
            symbol s = s_set.getSymbol(i);
            if (kept.contains(s) || onlyNonterminals && s.getType() <= 0) continue;
            for (int j = rules.size() - 1; j >= 0; j--) {
                rule r = getRule(j);
                boolean uses = r.getLeftPart() == s;
                for (int n = 0; !uses && n < r.getLength(); n++) uses = r.getSymbol(n) == s;
                if (uses) {
                    rules.remove(j);
                    counts[6]++;
                }
            }
            s_set.deleteSymbol(i--);
            counts[k]++;
            deletedNames.append(deletedNames.length() > 0 ? " " : "").append(s.getName());
        }
    }

    // Adds the symbols whose type is from or to, in set order.
    private void addOfType(Vector order, int from, int to) {
        for (int i = 0; i < s_set.getSize(); i++) {
            symbol s = s_set.getSymbol(i);
            if ((s.getType() == from || s.getType() == to) && !order.contains(s)) order.add(s);
        }
    }

    // Sets the type bits of the nonterminals: start, annulable and the recursions found over
    // edges A->B for each B in A's rules, left when all before B is annulable, right when all
    // after is, and any.
    private void setNonterminalTypes(symbol start) {
        int n = counts[1];
        boolean[][][] edge = new boolean[3][n][n];
        for (int i = 0; i < rules.size(); i++) {
            rule r = getRule(i);
            int a = pos(r.getLeftPart());
            for (int j = 0; j < r.getLength(); j++) {
                if (r.getSymbol(j).getType() <= 0) continue;
                int b = pos(r.getSymbol(j));
                edge[0][a][b] |= annulable(r, 0, j);
                edge[1][a][b] |= annulable(r, j + 1, r.getLength());
                edge[2][a][b] = true;
            }
        }
        for (int a = 0; a < n; a++) {
            symbol s = s_set.getSymbol(a);
            int type = 1 | (s == start ? 2 : 0) | (annulable.contains(s) ? 4 : 0);
            for (int kind = 0; kind < 3; kind++) {
                if (reaches(edge[kind], a, a)) type |= 8 << (2 * kind);
                for (int b = 0; b < n; b++) {
                    if (b != a && edge[kind][a][b] && reaches(edge[kind], b, a)) type |= 16 << (2 * kind);
                }
            }
            s.setType(type);
        }
    }

    // Whether to can be reached from from over at least one edge, searched depth first with a
    // stack of cycleItem (node, next node to try).
    private static boolean reaches(boolean[][] edge, int from, int to) {
        boolean[] seen = new boolean[edge.length];
        Vector stack = new Vector();
        stack.add(new cycleItem(from, 0));
        while (!stack.isEmpty()) {
            cycleItem top = (cycleItem) stack.lastElement();
            if (top.index >= edge.length) {
                stack.remove(stack.size() - 1);
                continue;
            }
            int b = top.index++;
            if (!edge[top.code][b]) continue;
            if (b == to) return true;
            if (!seen[b]) {
                seen[b] = true;
                stack.add(new cycleItem(b, 0));
            }
        }
        return false;
    }

    private static boolean or(boolean[] to, boolean[] from) {
        boolean changed = false;
        for (int k = 0; k < to.length; k++) {
            if (from[k] && !to[k]) {
                to[k] = true;
                changed = true;
            }
        }
        return changed;
    }

    // What the right symbols of r from position from on begin with, and tail when all of them
    // can derive the empty chain.
    private boolean[] first(rule r, int from, boolean[] tail) {
        boolean[] set = new boolean[s_set.getSize()];
        for (int i = from; i < r.getLength(); i++) {
            symbol s = r.getSymbol(i);
            if (transparent(s)) continue;
            or(set, begins[pos(s)]);
            if (!annulable.contains(s)) return set;
        }
        or(set, tail);
        return set;
    }

    // The symbols of set in set order, all but the transparent ones or (onlyTerminals) EOF,
    // terminals and words.
    private Vector symbolsOf(boolean[] set, boolean onlyTerminals) {
        Vector v = new Vector();
        for (int k = 0; k < set.length; k++) {
            symbol s = s_set.getSymbol(k);
            if (set[k] && !transparent(s) && (terminal(s) || !onlyTerminals)) v.add(s);
        }
        return v;
    }

    /**
     * True when the selection sets of each nonterminal's rules are pairwise disjoint.
     */
    public boolean testLL1() {
        for (int i = 0; i < rules.size(); i++) {
            for (int j = i + 1; j < rules.size(); j++) {
                if (getRule(i).getLeftPart() != getRule(j).getLeftPart()) continue;
                Vector sel = getRule(j).getSelSet();
                for (int k = 0; k < sel.size(); k++) {
                    if (getRule(i).getSelSet().contains(sel.get(k))) return false;
                }
            }
        }
        return true;
    }

    /**
     * The canonical LR(1) collection: a Vector of states, each a Vector of markedRule with one
     * context symbol, base configurations first. State 0 holds [<Text> -> .S, EOF], where the
     * augmented rule <Text> -> S has no left part. States are numbered in order found.
     */
    public Vector getConfTable() {
        if (confTable != null) return confTable;
        confTable = new Vector();
        Vector kernels = new Vector();
        Vector kernel = new Vector();
        rule text = new rule(null);
        text.addSymbol(getRule(0).getLeftPart());
        kernel.add(item(text, 0, 0, eof));
        stateOf(kernel, kernels);
        for (int s = 0; s < confTable.size(); s++) {
            Vector state = (Vector) confTable.get(s);
            for (int i = 0; i < state.size(); i++) {
                markedRule mr = (markedRule) state.get(i);
                symbol x = mr.getRule().getSymbol(mr.getMarkerIndex());
                if (x == null || mr.stateTo >= 0) continue;
                Vector moved = new Vector();
                kernel = new Vector();
                for (int j = i; j < state.size(); j++) {
                    markedRule o = (markedRule) state.get(j);
                    if (o.getRule().getSymbol(o.getMarkerIndex()) != x) continue;
                    moved.add(o);
                    kernel.add(item(o.getRule(), o.getMarkerIndex() + 1, 0, (symbol) o.getContext().get(0)));
                }
                int to = stateOf(kernel, kernels);
                for (int j = 0; j < moved.size(); j++) ((markedRule) moved.get(j)).stateTo = to;
            }
        }
        return confTable;
    }

    // A configuration of r with the marker moved past the transparent symbols from m on.
    private markedRule item(rule r, int m, int type, symbol context) {
        while (m < r.getLength() && transparent(r.getSymbol(m))) m++;
        markedRule mr = new markedRule(r, m, type);
        mr.getContext().add(context);
        return mr;
    }

    // Rule number (-1 for the augmented rule), marker and, when withContext, the context.
    private String key(markedRule mr, boolean withContext) {
        return rules.indexOf(mr.getRule()) + "." + mr.getMarkerIndex()
            + (withContext ? "." + pos((symbol) mr.getContext().get(0)) : "");
    }

    // The position of the sorted keys of configurations in list, added at the end when missing.
    private int indexOfKeys(Vector list, Vector configurations, boolean withContext) {
        Vector keys = new Vector();
        for (int i = 0; i < configurations.size(); i++) {
            String k = key((markedRule) configurations.get(i), withContext);
            if (!keys.contains(k)) keys.add(k);
        }
        Collections.sort(keys);
        if (!list.contains(keys)) list.add(keys);
        return list.indexOf(keys);
    }

    // The number of the state with these base configurations; a new one is closed and added.
    private int stateOf(Vector kernel, Vector kernels) {
        int s = indexOfKeys(kernels, kernel, true);
        if (s < confTable.size()) return s;
        Vector state = new Vector(kernel);
        Vector keys = new Vector();
        for (int i = 0; i < state.size(); i++) {
            markedRule mr = (markedRule) state.get(i);
            keys.add(key(mr, true));
            symbol b = mr.getRule().getSymbol(mr.getMarkerIndex());
            if (b == null || b.getType() <= 0) continue;
            boolean[] tail = new boolean[s_set.getSize()];
            tail[pos((symbol) mr.getContext().get(0))] = true;
            Vector look = symbolsOf(first(mr.getRule(), mr.getMarkerIndex() + 1, tail), true);
            for (int k = 0; getRule(b, k) != null; k++) {
                for (int l = 0; l < look.size(); l++) {
                    markedRule c = item(getRule(b, k), 0, 1, (symbol) look.get(l));
                    if (!keys.contains(key(c, true))) {
                        keys.add(key(c, true));
                        state.add(c);
                    }
                }
            }
        }
        confTable.add(state);
        return s;
    }

    /**
     * The canonical collection with the states of equal cores united: the configurations of one
     * core merged, their contexts the union in set order, targets in the united numbering.
     */
    public Vector getUniConfTbl() {
        if (uniConfTbl != null) return uniConfTbl;
        Vector canon = getConfTable();
        Vector cores = new Vector();
        int[] united = new int[canon.size()];
        for (int s = 0; s < canon.size(); s++) {
            Vector kernel = new Vector();
            Vector state = (Vector) canon.get(s);
            for (int i = 0; i < state.size(); i++) {
                if (((markedRule) state.get(i)).getType() == 0) kernel.add(state.get(i));
            }
            united[s] = indexOfKeys(cores, kernel, false);
        }
        uniConfTbl = new Vector();
        for (int s = 0; s < canon.size(); s++) {
            if (united[s] == uniConfTbl.size()) uniConfTbl.add(new Vector());
            Vector u = (Vector) uniConfTbl.get(united[s]);
            Vector state = (Vector) canon.get(s);
            for (int i = 0; i < state.size(); i++) {
                markedRule mr = (markedRule) state.get(i);
                markedRule c = null;
                for (int k = 0; c == null && k < u.size(); k++) {
                    if (key((markedRule) u.get(k), false).equals(key(mr, false))) c = (markedRule) u.get(k);
                }
                if (c == null) {
                    c = new markedRule(mr.getRule(), mr.getMarkerIndex(), mr.getType());
                    c.stateTo = mr.getStateTo() < 0 ? -1 : united[mr.getStateTo()];
                    u.add(c);
                }
                symbol t = (symbol) mr.getContext().get(0);
                Vector ctx = c.getContext();
                int k = 0;
                while (k < ctx.size() && pos((symbol) ctx.get(k)) < pos(t)) k++;
                if (k == ctx.size() || ctx.get(k) != t) ctx.add(k, t);
            }
        }
        return uniConfTbl;
    }

    /**
     * The LR table of the first class among LR(0), SLR(1), LALR(1) and LR(1) whose table has no
     * conflict (LR(1) with its conflicts when none is free). Count 7 gets bit 1, 2, 4, 8 for each
     * class that has conflicts. Columns are nonterminals, EOF, terminals and words in set order;
     * cells read S<k> shift, <k> goto, R<n> reduce by rule n, Stop, joined by a space.
     */
    public String[][] getLRTable() {
        String[][] table = null;
        counts[7] = 0;
        for (int kind = 0; kind < 4; kind++) {
            table = lrTable(kind == 3 ? getConfTable() : getUniConfTbl(), kind);
            if (!conflicts(table)) break;
            counts[7] |= 1 << kind;
        }
        return table;
    }

    // kind 0 reduces on every terminal, 1 on the follow of the left part, 2 and 3 on the context.
    private String[][] lrTable(Vector states, int kind) {
        int cols = counts[1] + counts[2];
        String[][] table = new String[states.size()][cols];
        for (int s = 0; s < states.size(); s++) {
            Vector state = (Vector) states.get(s);
            for (int i = 0; i < state.size(); i++) {
                markedRule mr = (markedRule) state.get(i);
                rule r = mr.getRule();
                symbol x = r.getSymbol(mr.getMarkerIndex());
                if (x != null) {
                    put(table[s], pos(x), (x.getType() > 0 ? "" : "S") + mr.getStateTo());
                } else if (r.getLeftPart() == null) {
                    put(table[s], pos(eof), "Stop");
                } else {
                    for (int c = counts[1]; c < cols; c++) {
                        if (kind == 0 || kind == 1 && follows[pos(r.getLeftPart())][c]
                                || kind > 1 && mr.getContext().contains(s_set.getSymbol(c)))
                            put(table[s], c, "R" + rules.indexOf(r));
                    }
                }
            }
        }
        return table;
    }

    private static void put(String[] row, int c, String entry) {
        if (row[c] == null) row[c] = entry;
        else if ((" " + row[c] + " ").indexOf(" " + entry + " ") < 0) row[c] += " " + entry;
    }

    private static boolean conflicts(String[][] table) {
        for (int s = 0; s < table.length; s++) {
            for (int c = 0; c < table[s].length; c++) {
                if (table[s][c] != null && table[s][c].indexOf(' ') >= 0) return true;
            }
        }
        return false;
    }

    /**
     * The texts of the actions in set order, A0 first.
     */
    public Vector getActions() {
        Vector v = new Vector();
        for (int i = 0; i < s_set.getSize(); i++) {
            symbol s = s_set.getSymbol(i);
            if (s.getType() == 0 && s.getName().length() > 0) v.add(s.getName());
        }
        return v;
    }
}
