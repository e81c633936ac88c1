package collection;

// A table of size rows with two slots a row in elements.
public final class ElementTable {
    public final int size;
    public final Object[] elements;
    public int state;

    public ElementTable(Object... elements) {
        this.elements = elements;
        // An odd trailing element is left out of size: 5 elements give 2 rows.
        this.size = elements.length / 2;
    }

    public void setState(int state) {
        this.state = state;
    }
}
