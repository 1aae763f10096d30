package ru.pelritec.cs.vt.wtl;

/**
 * A grammar symbol. Types: 1 nonterminal (after grammar.calcProperties a bit set: 1 always, 2
 * start, 4 annulable, 8 left recursive, 16 indirectly, 32 right recursive, 64 indirectly, 128
 * recursive at all, 256 indirectly), -1 EOF, -2 terminal, -3 word, 0 action (name "" is the
 * empty chain), -4 excluded.
 */
public class symbol {
    private int type;
    private String name;
    private int id;

    public symbol(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 0 when the names are equal ignoring case, else the sign of that comparison.
     */
    public int similar(String name) {
        return Integer.signum(this.name.compareToIgnoreCase(name));
    }
}
