/*
 * One pay channel as the backend lists it in the client config: an id, a mode and a name, all
 * mutable through setters.
 */
package io.fennemex.oversea.distribute.data;

public class PChannel {
    private int id;
    private int mode;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
