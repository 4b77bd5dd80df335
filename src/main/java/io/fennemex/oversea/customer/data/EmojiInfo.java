/*
 * Immutable pair of a type and a name, set once in the constructor and only read afterwards.
 */
package io.fennemex.oversea.customer.data;

/**
 * One emoji of the keyboard: its type and name.
 */
public class EmojiInfo {

    private int type;
    private String name;

    public EmojiInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
