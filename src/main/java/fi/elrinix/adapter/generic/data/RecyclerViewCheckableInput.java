/*
 * Backs one checkable list row whose free-typed text is the claimee's contact method and display
 * name, with an avatar drawn from an optional contact. bindData wires a recycled
 * CheckableInputViewHolder to this item: checkbox clicks flip selected, each edit writes inputText
 * back and reports onItemUpdated, and a picked suggestion goes to suggestionListener. The setters
 * and requestFocus only store state, which the next bindData applies. Rows of this type count as
 * the same content when their text matches ignoring case. compareTo orders them by creation time,
 * earlier first.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.adapter.SuggestedContactsAdapter;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceAutoCompleteTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class RecyclerViewCheckableInput extends RecyclerViewClaimeeViewItem implements Checkable {

    /* Interface */

    public interface RecyclerViewCheckableInputSuggestionListener {
        void onClicked(RecyclerViewCheckableInput item, ContactEntity contact);
    }

    /* View holders */

    public static class CheckableInputViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public TypefaceAutoCompleteTextView input;

        public AvatarComponent avatar;

        /**
         * The watcher currently attached to input, kept so the next bind can detach it; otherwise
         * a recycled holder would keep writing edits into the item it showed before.
         */
        public TextWatcher textWatcher;

        public CheckableInputViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            input = itemView.findViewById(R.id.input);
            avatar = itemView.findViewById(R.id.avatar);
        }

    }

    /* ------------------ */

    public final long creationTimestamp;

    /**
     * New rows start checked.
     */
    public boolean selected = true;
    public String inputText = "";

    /**
     * One-shot flag set by requestFocus and cleared by the next bindData.
     */
    public boolean focus = false;

    /**
     * Transient, so Java serialization skips these three runtime-only references.
     */
    public transient ContactEntity contact;
    public transient RecyclerViewCheckableInputSuggestionListener suggestionListener;
    public transient ArrayList<ContactEntity> contacts;

    public RecyclerViewCheckableInput() {
        this("");
    }

    public RecyclerViewCheckableInput(String inputText) {
        super(null);
        this.inputText = inputText;
        // The creation time is the only sort key compareTo uses between two rows of this type.
        this.creationTimestamp = System.currentTimeMillis();
    }

    @Override
    public int getViewHolderType() {
        return 3;
    }

    @Override
    public Priority getPriority() {
        return Priority.P7;
    }

    @Override
    public String getClaimeeId() {
        // A typed row has no id, only text.
        return null;
    }

    @Override
    public String getClaimeeContactMethod() {
        // Contact method and display name are both the raw typed text, so they change with every
        // keystroke.
        return inputText;
    }

    @Override
    public String getClaimeeDisplayName() {
        return inputText;
    }

    @Override
    public String getClaimeeAvatarUrl() {
        // No URL is exposed; the avatar is drawn in bindData from contact and inputText instead.
        return "";
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem item) {
        boolean hasSameContent = false;

        // Match the type first
        if (item instanceof RecyclerViewCheckableInput) {
            RecyclerViewCheckableInput inputItem = (RecyclerViewCheckableInput) item;
            hasSameContent = this.inputText.equalsIgnoreCase(inputItem.inputText);
        }

        return hasSameContent;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_checkable_input, parent, false);
        return new CheckableInputViewHolder(view);
    }

    @Override
    public void bindData(final Context context, RecyclerView.ViewHolder holder, int position) {
        final CheckableInputViewHolder checkableHolder = (CheckableInputViewHolder) holder;
        // The listener is replaced on every bind so that it toggles this item's selected and not
        // the previous occupant's.
        InstrumentationCallbacks.setOnClickListenerCalled(checkableHolder.checkBox, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                if (clickListener != null) {
                    clickListener.onClick(RecyclerViewCheckableInput.this);
                }
            }
        });
        // setChecked does not fire the click listener, so binding does not flip selected.
        checkableHolder.checkBox.setChecked(selected);

        // Fill in the avatar and input field
        String avatarText = (!TextUtils.isEmpty(inputText) ? inputText : "");
        checkableHolder.avatar.generateContactAvatar(contact, avatarText);
        // The old watcher is detached before setText, so setText cannot push this item's text into
        // the previous item or fire onItemUpdated during binding.
        if (checkableHolder.textWatcher != null) {
            checkableHolder.input.removeTextChangedListener(checkableHolder.textWatcher);
            checkableHolder.textWatcher = null;
        }
        checkableHolder.input.setHint("");
        checkableHolder.input.setText(inputText);
        checkableHolder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Finish editing on the "done" key
                int id = actionId & EditorInfo.IME_MASK_ACTION;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    // Losing focus triggers the focus listener below, which closes the keyboard.
                    checkableHolder.input.clearFocus();
                    return true;
                }
                // Not our event, pass that on to the system
                return false;
            }
        });
        checkableHolder.input.setSingleLine(true);
        // Puts the cursor at the end of the restored text; null text puts it at 0.
        checkableHolder.input.setSelection(inputText == null ? 0 : inputText.length());
        checkableHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text inserted by picking a suggestion is neither copied into inputText nor
                // reported here; that pick is handled in onItemClick.
                if (checkableHolder.input.isPerformingCompletion()) {
                    // Don't allow this function to mess the text input
                    return;
                }

                // Keeps the model in step with the field on every keystroke, redraws the avatar
                // and reports the change.
                inputText = s.toString();
                String avatarText = (!TextUtils.isEmpty(inputText) ? inputText : "");
                checkableHolder.avatar.generateContactAvatar(contact, avatarText);
                if (clickListener != null) {
                    clickListener.onItemUpdated(RecyclerViewCheckableInput.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        checkableHolder.input.addTextChangedListener(
                checkableHolder.textWatcher);
        // Hiding the keyboard on focus loss covers both the DONE key and focus moving elsewhere.
        InstrumentationCallbacks.setOnFocusChangeListenerCalled(checkableHolder.input, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Util.closeKeyboard(context, checkableHolder.input);
                }
            }
        });

        // If we use auto complete functionality, use a custom adapter instead of the current one
        if (contacts != null) {
            // A fresh suggestion adapter is built on each bind, and only when setupAutoComplete
            // stored a non-null list.
            final SuggestedContactsAdapter adapter = new SuggestedContactsAdapter(contacts, context, true, false);
            checkableHolder.input.setAdapter(adapter);
            checkableHolder.input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This local contact is the picked one and only drives the avatar here; the
                    // item's contact field is unchanged unless the listener calls setContact, so
                    // the next bind draws from that field.
                    ContactEntity contact = (ContactEntity) adapter.getItem(position);

                    // Update the display
                    String avatarText = (!TextUtils.isEmpty(inputText) ? inputText : "");
                    checkableHolder.avatar.generateContactAvatar(contact, avatarText);

                    // Notify the listener of the chosen contact
                    if (suggestionListener != null) {
                        suggestionListener.onClicked(RecyclerViewCheckableInput.this, contact);
                    }

                    checkableHolder.input.dismissDropDown();
                }
            });
        }

        // Focus?
        if (focus) {
            // If the field cannot take focus, no keyboard is opened.
            if (checkableHolder.input.requestFocus()) {
                // Posting queues the keyboard request on the view's message queue, so it runs
                // after the current bind returns.
                checkableHolder.input.post(new Runnable() {
                    @Override
                    public void run() {
                        Util.openKeyboard(context, checkableHolder.input);
                    }
                });
            }
            // Cleared even when focusing failed, so focus is requested on at most one bind.
            focus = false;
        }
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    @Override
    public void setChecked(boolean selected) {
        // Only the stored flag changes; the checkbox shows it on the next bind.
        this.selected = selected;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public void requestFocus() {
        this.focus = true;
    }

    /**
     * Passing null skips the suggestion setup in bindData.
     */
    public void setupAutoComplete(ArrayList<ContactEntity> contacts) {
        this.contacts = contacts;
    }

    public void setSuggestionListener(RecyclerViewCheckableInputSuggestionListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    @Override
    public int compareTo(GenericRecyclerViewItem another) {
        int returnValue = 0;

        if (!(another instanceof RecyclerViewCheckableInput)) {
            returnValue = super.compareTo(another);
        } else {
            // We're the same?
            if (this == another) {
                returnValue = 0;
            } else {
                // The earlier we were created, the more to the top we should be
                long diff = this.creationTimestamp - ((RecyclerViewCheckableInput) another).creationTimestamp;
                if (diff > 0) {
                    returnValue = 1;
                } else if (diff < 0) {
                    returnValue = -1;
                }
            }
        }

        return returnValue;
    }

}
