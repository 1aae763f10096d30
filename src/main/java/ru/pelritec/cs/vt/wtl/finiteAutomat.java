package ru.pelritec.cs.vt.wtl;

import java.util.BitSet;
import java.util.Vector;

/**
 * Finite automaton of one lexical analyser. Nodes are numbered from 0, the start, and each holds
 * a singly linked list of reArc. Word groups are numbered from 0 in order of first appearance.
 * addWordsDef builds an epsilon-NFA; toEpsFree, markUsedNodes, toDFA and delEquNodes, in this
 * order, turn it into a minimal deterministic automaton whose arcs in every state are the final
 * arc first, then one character arc per target in order of its lowest character, then "other".
 */
public class finiteAutomat {
    private String name = "";
    private Vector nodes = new Vector();
    private Vector grpNames = new Vector();
    private Vector actions = new Vector();
    // The definition being parsed and the parser's position in it
    private String def;
    private int pos;

    public finiteAutomat() {
        nodes.add(null);
    }

    public finiteAutomat(String name) {
        this();
        this.name = name;
    }

    /**
     * Adds the words of a definition to the group grpName, which keeps the action of its first
     * row. A missing or empty definition adds nothing; a malformed one throws
     * IllegalArgumentException naming it.
     */
    public void addWordsDef(String grpName, String wordsDef, String action, String comment) {
        if (wordsDef == null || wordsDef.length() == 0) return;
        def = wordsDef;
        pos = 0;
        int[] f = parseAlt();
        if (pos < def.length()) throw malformed();
        int g = grpNames.indexOf(grpName);
        if (g < 0) {
            g = grpNames.size();
            grpNames.add(grpName);
            actions.add(action);
        }
        addArc(0, null, f[0]);
        addArc(f[1], null, -(g + 1));
    }

    private IllegalArgumentException malformed() {
        return new IllegalArgumentException("malformed definition: " + def);
    }

    private int newNode() {
        nodes.add(null);
        return nodes.size() - 1;
    }

    private void addArc(int from, StringBuffer mark, int to) {
        nodes.set(from, new reArc(mark, to, getFirstFrom(from)));
    }

    // Fragments are {start node, end node}.
    private int[] parseAlt() {
        int[] f = parseSeq();
        while (pos < def.length() && def.charAt(pos) == '|') {
            pos++;
            int[] g = parseSeq();
            int s = newNode(), e = newNode();
            addArc(s, null, f[0]);
            addArc(s, null, g[0]);
            addArc(f[1], null, e);
            addArc(g[1], null, e);
            f = new int[] {s, e};
        }
        return f;
    }

    private int[] parseSeq() {
        int s = newNode();
        int[] f = {s, s};
        while (pos < def.length() && def.charAt(pos) != '|' && def.charAt(pos) != ')') {
            int[] a = parsePostfix();
            addArc(f[1], null, a[0]);
            f[1] = a[1];
        }
        return f;
    }

    private int[] parsePostfix() {
        char c = def.charAt(pos);
        if (c == '*' || c == '+' || c == '?') throw malformed();
        int[] a = parseAtom();
        while (pos < def.length() && "*+?".indexOf(c = def.charAt(pos)) >= 0) {
            pos++;
            int s = newNode(), e = newNode();
            addArc(s, null, a[0]);
            addArc(a[1], null, e);
            if (c != '+') addArc(s, null, e);
            if (c != '?') addArc(a[1], null, a[0]);
            a = new int[] {s, e};
        }
        return a;
    }

    private int[] parseAtom() {
        char c = def.charAt(pos++);
        StringBuffer mark = new StringBuffer();
        if (c == '(') {
            int[] f = parseAlt();
            if (pos >= def.length()) throw malformed();
            pos++;
            return f;
        }
        if (c == '[') {
            while (pos < def.length() && def.charAt(pos) != ']') {
                int first = parseChar(), last = first;
                if (pos + 1 < def.length() && def.charAt(pos) == '-' && def.charAt(pos + 1) != ']') {
                    pos++;
                    last = parseChar();
                }
                for (int k = first; k <= last; k++) markAppend(mark, (char) k);
            }
            if (pos++ >= def.length() || mark.length() == 0) throw malformed();
        } else if (c != '.') {
            pos--;
            mark.append(parseChar());
        }
        int s = newNode(), e = newNode();
        addArc(s, mark, e);
        return new int[] {s, e};
    }

    // A character, \x for x itself, or \dNN for the character with decimal code NN.
    private char parseChar() {
        char c = def.charAt(pos++);
        if (c != '\\') return c;
        if (pos >= def.length()) throw malformed();
        c = def.charAt(pos++);
        if (c != 'd') return c;
        if (pos + 1 >= def.length() || !isDigit(def.charAt(pos)) || !isDigit(def.charAt(pos + 1)))
            throw malformed();
        pos += 2;
        return (char) Integer.parseInt(def.substring(pos - 2, pos));
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    // Inserts ch into a sorted mark, without repeats.
    private static void markAppend(StringBuffer mark, char ch) {
        int i = 0;
        while (i < mark.length() && mark.charAt(i) < ch) i++;
        if (i == mark.length() || mark.charAt(i) != ch) mark.insert(i, ch);
    }

    /**
     * Gives each node copies of the non-epsilon arcs of every node in its epsilon closure, then
     * drops all epsilon arcs.
     */
    public void toEpsFree() {
        int n = nodes.size();
        reArc[] heads = new reArc[n];
        for (int i = 0; i < n; i++) {
            boolean[] seen = new boolean[n];
            Vector stack = new Vector();
            stack.add(i);
            seen[i] = true;
            while (!stack.isEmpty()) {
                int k = (Integer) stack.remove(stack.size() - 1);
                for (reArc a = getFirstFrom(k); a != null; a = a.getNext()) {
                    int to = a.getNodeTo();
                    if (a.getMark() != null || to < 0) {
                        heads[i] = new reArc(a.getMark(), to, heads[i]);
                    } else if (!seen[to]) {
                        seen[to] = true;
                        stack.add(to);
                    }
                }
            }
        }
        for (int i = 0; i < n; i++) nodes.set(i, heads[i]);
    }

    /**
     * Drops the nodes that cannot be reached from node 0 and renumbers the rest in order.
     */
    public void markUsedNodes() {
        int n = nodes.size();
        int[] renum = new int[n];
        boolean[] used = new boolean[n];
        Vector stack = new Vector();
        stack.add(0);
        used[0] = true;
        while (!stack.isEmpty()) {
            for (reArc a = getFirstFrom((Integer) stack.remove(stack.size() - 1)); a != null; a = a.getNext()) {
                if (a.getNodeTo() >= 0 && !used[a.getNodeTo()]) {
                    used[a.getNodeTo()] = true;
                    stack.add(a.getNodeTo());
                }
            }
        }
        Vector kept = new Vector();
        for (int i = 0; i < n; i++) {
            renum[i] = kept.size();
            if (used[i]) kept.add(getFirstFrom(i));
        }
        nodes.clear();
        for (int i = 0; i < kept.size(); i++) nodes.add(renumbered((reArc) kept.get(i), renum));
    }

    private static reArc renumbered(reArc a, int[] renum) {
        if (a == null) return null;
        int to = a.getNodeTo();
        return new reArc(a.getMark(), to < 0 ? to : renum[to], renumbered(a.getNext(), renum));
    }

    /**
     * Subset construction. A subset holding several final arcs keeps the lowest group; states
     * are numbered in order of discovery from 0.
     */
    public void toDFA() {
        Vector subsets = new Vector();
        Vector dfa = new Vector();
        BitSet start = new BitSet();
        start.set(0);
        subsets.add(start);
        for (int d = 0; d < subsets.size(); d++) {
            BitSet cur = (BitSet) subsets.get(d);
            BitSet other = new BitSet();
            StringBuffer chars = new StringBuffer();
            int fin = 0;
            for (int k = cur.nextSetBit(0); k >= 0; k = cur.nextSetBit(k + 1)) {
                for (reArc a = getFirstFrom(k); a != null; a = a.getNext()) {
                    StringBuffer m = a.getMark();
                    if (m == null) {
                        if (fin == 0 || a.getNodeTo() > fin) fin = a.getNodeTo();
                    } else if (m.length() == 0) {
                        other.set(a.getNodeTo());
                    }
                }
                addNamed(k, chars);
            }
            int[] to = new int[chars.length()];
            for (int c = 0; c < chars.length(); c++) {
                BitSet t = new BitSet();
                for (int k = cur.nextSetBit(0); k >= 0; k = cur.nextSetBit(k + 1)) {
                    boolean named = false;
                    for (reArc a = getFirstFrom(k); a != null; a = a.getNext()) {
                        if (a.getMark() != null && a.getMark().indexOf(String.valueOf(chars.charAt(c))) >= 0) {
                            t.set(a.getNodeTo());
                            named = true;
                        }
                    }
                    for (reArc a = getFirstFrom(k); a != null && !named; a = a.getNext()) {
                        if (a.getMark() != null && a.getMark().length() == 0) t.set(a.getNodeTo());
                    }
                }
                to[c] = indexOf(subsets, t);
            }
            dfa.add(arcs(fin, chars, to, other.isEmpty() ? -1 : indexOf(subsets, other)));
        }
        nodes = dfa;
    }

    // The position of o in list, added at the end when missing.
    private static int indexOf(Vector list, Object o) {
        int i = list.indexOf(o);
        if (i >= 0) return i;
        list.add(o);
        return list.size() - 1;
    }

    // The arcs of a deterministic state: the final arc (when fin < 0), one arc per target of the
    // sorted chars in order of its lowest character, and the other arc (when otherTo >= 0).
    private static reArc arcs(int fin, StringBuffer chars, int[] to, int otherTo) {
        Vector targets = new Vector();
        Vector marks = new Vector();
        for (int c = 0; c < chars.length(); c++) {
            int t = targets.indexOf(to[c]);
            if (t < 0) {
                t = targets.size();
                targets.add(to[c]);
                marks.add(new StringBuffer());
            }
            ((StringBuffer) marks.get(t)).append(chars.charAt(c));
        }
        reArc head = otherTo < 0 ? null : new reArc(new StringBuffer(), otherTo, null);
        for (int t = targets.size() - 1; t >= 0; t--) {
            head = new reArc((StringBuffer) marks.get(t), (Integer) targets.get(t), head);
        }
        return fin < 0 ? new reArc(null, fin, head) : head;
    }

    /**
     * Merges equivalent states (same final code and equivalent targets on every character and
     * on other); the lowest number of each class stays and numbers are compacted in order.
     */
    public void delEquNodes() {
        int n = nodes.size();
        StringBuffer alphabet = new StringBuffer();
        for (int s = 0; s < n; s++) addNamed(s, alphabet);
        int[] cls = new int[n];
        int count = 0;
        while (true) {
            Vector signatures = new Vector();
            int[] next = new int[n];
            for (int s = 0; s < n; s++) {
                StringBuffer sig = new StringBuffer().append(step(s, -2)).append(':');
                for (int c = -1; c < alphabet.length(); c++) {
                    int t = step(s, c < 0 ? -1 : alphabet.charAt(c));
                    sig.append(t < 0 ? -1 : cls[t]).append(',');
                }
                next[s] = indexOf(signatures, sig.toString());
            }
            cls = next;
            if (signatures.size() == count) break;
            count = signatures.size();
        }
        Vector dfa = new Vector();
        for (int s = 0; s < n; s++) {
            if (dfa.size() != cls[s]) continue;
            StringBuffer chars = new StringBuffer();
            addNamed(s, chars);
            int[] to = new int[chars.length()];
            for (int c = 0; c < chars.length(); c++) to[c] = cls[step(s, chars.charAt(c))];
            int other = step(s, -1);
            dfa.add(arcs(step(s, -2), chars, to, other < 0 ? -1 : cls[other]));
        }
        nodes = dfa;
    }

    // Adds the characters that the arcs of node s name to the sorted chars, without repeats.
    private void addNamed(int s, StringBuffer chars) {
        for (reArc a = getFirstFrom(s); a != null; a = a.getNext()) {
            StringBuffer m = a.getMark();
            for (int j = 0; m != null && j < m.length(); j++) markAppend(chars, m.charAt(j));
        }
    }

    // The target of node s on character ch (the other arc when no arc names it), on other alone
    // when ch == -1, or the final code (0 when not final) when ch == -2; -1 when there is none.
    private int step(int s, int ch) {
        int other = -1;
        for (reArc a = getFirstFrom(s); a != null; a = a.getNext()) {
            StringBuffer m = a.getMark();
            if (m == null) {
                if (ch == -2) return a.getNodeTo();
            } else if (m.length() == 0) {
                other = a.getNodeTo();
            } else if (ch >= 0 && m.indexOf(String.valueOf((char) ch)) >= 0) {
                return a.getNodeTo();
            }
        }
        return ch == -2 ? 0 : other;
    }

    public int getWorkNodesCount() {
        return nodes.size() - 1;
    }

    public reArc getFirstFrom(int i) {
        if (i < 0 || i >= nodes.size()) return null;
        return (reArc) nodes.get(i);
    }

    public boolean getFlagOther() {
        for (int i = 0; i < nodes.size(); i++) {
            for (reArc a = getFirstFrom(i); a != null; a = a.getNext()) {
                if (a.getMark() != null && a.getMark().length() == 0) return true;
            }
        }
        return false;
    }

    public int getGrpCount() {
        return grpNames.size() - 1;
    }

    public String getGrpName(int g) {
        return (String) grpNames.get(g);
    }

    public String getAction(int g) {
        return (String) actions.get(g);
    }
}
