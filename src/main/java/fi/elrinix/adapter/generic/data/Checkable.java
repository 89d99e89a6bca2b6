/*
 * Lets an item report and change whether it is selected.
 */
package fi.elrinix.adapter.generic.data;

public interface Checkable {

    boolean isChecked();

    void setChecked(boolean checked);

}
