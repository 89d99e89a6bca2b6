/*
 * Observable string holder for data binding: get never returns null, and set stores and notifies
 * only when the held value was null or differs.
 */
package fi.elrinix.bindingutil;

import androidx.databinding.BaseObservable;

public class BindableString extends BaseObservable  {

    public String value;

    public String get()
    {
        if (value == null)
            return "";
        return value;
    }

    public boolean isEmpty()
    {
        return value == null || value.isEmpty();
    }

    public void set(String value)
    {
        if (this.value == null || !this.value.equals(value)) {
            this.value = value;
            notifyChange();
        }
    }
}
