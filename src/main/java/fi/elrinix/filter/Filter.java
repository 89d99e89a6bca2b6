/*
 * Generic predicate over Item subtypes: subclasses implement accept, and filterIntoArrayList
 * copies the accepted candidates into a new list in their original order.
 */
package fi.elrinix.filter;

import fi.elrinix.data.impl.Item;

import java.util.ArrayList;
import java.util.List;

public abstract class Filter<T extends Item> {
    abstract public boolean accept(T item);

    /**
     * A null input yields an empty list, and duplicates and null elements are handed to accept as
     * they are.
     */
    public ArrayList<T> filterIntoArrayList(List<T> candidates) {
        ArrayList<T> result = new ArrayList<>();
        if (candidates != null) {
            for (T candidate : candidates) {
                if (accept(candidate)) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }
}
