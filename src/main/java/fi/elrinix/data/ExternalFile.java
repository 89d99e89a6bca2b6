package fi.elrinix.data;

import java.io.Serializable;

/**
 * A file that the server attaches to a list item (Item.externalFiles); the list only tells whether an item has any.
 */
public class ExternalFile implements Serializable {
}
