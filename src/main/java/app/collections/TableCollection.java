/*
 * Exposes column 1 of a ValueTable as a raw java.util.Collection whose reads and removals go
 * straight to the backing table, with no copy kept. Lookups use indexOfValue and getEntry(i, 1),
 * removals use removeAt, and clear empties the whole table through its own clear; adding throws
 * UnsupportedOperationException.
 */
package app.collections;

import app.ui.icons.ValueTable;

import java.util.Collection;
import java.util.Iterator;

// Collection view over the values (column 1) of a ValueTable.
public final class TableCollection implements Collection {
    public final ValueTable table;

    public TableCollection(ValueTable valueTable) {
        this.table = valueTable;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.table.clear();
    }

    /**
     * A value counts as present when indexOfValue returns any slot for it; a negative index means
     * absent.
     */
    public final boolean contains(Object obj) {
        return this.table.indexOfValue(obj) >= 0;
    }

    /**
     * An empty argument returns true; the loop stops at the first element the table lacks.
     */
    public final boolean containsAll(Collection collection) {
        for (Object element : collection) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isEmpty() {
        return this.table.size() == 0;
    }

    public final Iterator iterator() {
        return new TableIterator(this.table, 1);
    }

    /**
     * Only the one slot found by indexOfValue is removed, so a value stored twice needs two calls.
     */
    public final boolean remove(Object obj) {
        ValueTable valueTable = this.table;
        int h = valueTable.indexOfValue(obj);
        if (h < 0) {
            return false;
        }
        valueTable.removeAt(h);
        return true;
    }

    /**
     * The loop counts on the entry after a removed one moving into slot i, so i and the bound f
     * both step back and slot i is tested again. Example: values [a, b, b, c] with {b} removes
     * slot 1 twice, leaves [a, c] and returns true.
     */
    public final boolean removeAll(Collection collection) {
        ValueTable valueTable = this.table;
        int f = valueTable.size();
        boolean z = false;
        int i = 0;
        while (i < f) {
            if (collection.contains(valueTable.getEntry(i, 1))) {
                valueTable.removeAt(i);
                i--;
                f--;
                z = true;
            }
            i++;
        }
        return z;
    }

    /**
     * Same index walk as removeAll with the test inverted; returns true only if something was
     * dropped.
     */
    public final boolean retainAll(Collection collection) {
        ValueTable valueTable = this.table;
        int f = valueTable.size();
        boolean z = false;
        int i = 0;
        while (i < f) {
            if (!collection.contains(valueTable.getEntry(i, 1))) {
                valueTable.removeAt(i);
                i--;
                f--;
                z = true;
            }
            i++;
        }
        return z;
    }

    public final int size() {
        return this.table.size();
    }

    public final Object[] toArray(Object[] objArr) {
        return this.table.toArray(1, objArr);
    }

    /**
     * Fills a new array sized to the table, so later table changes do not reach it.
     */
    public final Object[] toArray() {
        ValueTable valueTable = this.table;
        int f = valueTable.size();
        Object[] objArr = new Object[f];
        for (int i = 0; i < f; i++) {
            objArr[i] = valueTable.getEntry(i, 1);
        }
        return objArr;
    }
}
