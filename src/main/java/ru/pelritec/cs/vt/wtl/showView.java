package ru.pelritec.cs.vt.wtl;

/**
 * Prints one view of a properties file, as the web page does: showView file view.
 */
public class showView {
    public static void main(String[] args) {
        System.out.print(new viewProps(args[0]).get(args[1]));
    }
}
