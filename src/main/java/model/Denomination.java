package model;

import java.io.Serializable;

/**
 * One note or coin value, as stored in the denominations table, with the count entered for it.
 */
public class Denomination implements Serializable {
    public long id;
    public String name;
    public double value;
    public boolean visible = true;
    public int count;

    public Denomination() {
    }

    public Denomination(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public Denomination(long id, String name, double value) {
        this(name, value);
        this.id = id;
    }

    /** The value of the counted pieces, for example 500 x 3 = 1500. */
    public double getSubtotal() {
        return value * count;
    }
}
