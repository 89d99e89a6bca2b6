/*
 * Backs one checkable list row whose typed text is an invitee's contact method and display name,
 * plus an avatarUrl reported through getInviteeAvatarUrl. bindData wires a recycled
 * CheckableInputViewHolder to this item: checkbox clicks flip selected, and each edit writes
 * inputText back, redraws a placeholder avatar from the text and reports onItemUpdated. Edits also
 * look up avatarUrl by matching the text against the contact methods of the suggestion list.
 * Picking a suggestion sets avatarUrl to that contact's local avatar and passes the contact to
 * suggestionListener. The setters and requestFocus only store state that the next bindData
 * applies; compareTo orders rows of this type by creation time, earlier first.
 */
package fi.elrinix.adapter.generic.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.TypefaceAutoCompleteTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;

public class RecyclerViewCheckableInviteeInput extends RecyclerViewInviteeViewItem implements Checkable {

    /* Interface */

    public interface RecyclerViewCheckableInputSuggestionListener {
        void onClicked(RecyclerViewCheckableInviteeInput item, ContactEntity contact);
    }

    /* View holders */

    public static class CheckableInputViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public TypefaceAutoCompleteTextView input;

        public AvatarComponent avatar;

        /**
         * The watcher currently attached to input, kept so the next bind can detach it; without
         * that, a recycled holder would write edits into the item it showed before.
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
     * Set from the constructor, by matching typed text in getAvatarUrl, or from a picked
     * suggestion; it can be null.
     */
    public String avatarUrl;

    /**
     * One-shot flag set by requestFocus and cleared by the next bindData.
     */
    public boolean focus = false;

    /**
     * Transient, so Java serialization skips these runtime-only references.
     */
    public transient RecyclerViewCheckableInputSuggestionListener suggestionListener;
    public transient ArrayList<ContactEntity> contacts;

    public RecyclerViewCheckableInviteeInput() {
        // An empty row has no avatar URL.
        this("", null);
    }

    public RecyclerViewCheckableInviteeInput(String inputText, String avatarUrl) {
        super(null);
        this.inputText = inputText;
        this.avatarUrl = avatarUrl;
        // The creation time is the only sort key compareTo uses between two rows of this type.
        this.creationTimestamp = System.currentTimeMillis();
    }

    @Override
    public int getViewHolderType() {
        // Returns the same view type as RecyclerViewCheckableInput and inflates the same layout.
        return 3;
    }

    @Override
    public Priority getPriority() {
        return Priority.P7;
    }

    @Override
    public String getInviteeId() {
        // A typed row has no id, only text.
        return null;
    }

    @Override
    public String getInviteeContactMethod() {
        // Contact method and display name are both the raw typed text, so they change with every
        // keystroke.
        return inputText;
    }

    @Override
    public String getInviteeDisplayName() {
        return inputText;
    }

    @Override
    public String getInviteeAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public boolean hasSameContent(GenericRecyclerViewItem item) {
        boolean hasSameContent = false;

        // Match the type first
        if (item instanceof RecyclerViewCheckableInviteeInput) {
            RecyclerViewCheckableInviteeInput inputItem = (RecyclerViewCheckableInviteeInput) item;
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
        // Re-registered on every bind so the toggle and callback refer to this item, not the
        // holder's previous occupant.
        InstrumentationCallbacks.setOnClickListenerCalled(checkableHolder.checkBox, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = !selected;
                if (clickListener != null) {
                    clickListener.onClick(RecyclerViewCheckableInviteeInput.this);
                }
            }
        });
        // setChecked does not fire the click listener, so binding does not flip selected.
        checkableHolder.checkBox.setChecked(selected);

        // Fill in the avatar and input field
        String avatarText = (!TextUtils.isEmpty(inputText) ? inputText : "");
        // The view always shows a generated placeholder here, never avatarUrl. Its color comes
        // from the text's hashCode, so the same text always gives the same color; null text is
        // drawn as an empty string.
        checkableHolder.avatar.setImageDrawable(new BitmapDrawable(
                context.getResources(),
                ImageUtil.generateAvatarPlaceholder(
                        context,
                        Util.getHashCodeColor(avatarText.hashCode()),
                        Util.getAvatarPlaceholderText(context, avatarText),
                        R.dimen.text_size_20dp,
                        R.dimen.avatar_default_size,
                        R.dimen.avatar_default_size)));
        // The old watcher is detached before setText, so setText cannot overwrite the previous
        // item's text or fire onItemUpdated during binding.
        if (checkableHolder.textWatcher != null) {
            checkableHolder.input.removeTextChangedListener(checkableHolder.textWatcher);
            checkableHolder.textWatcher = null;
        }
        checkableHolder.input.setText(inputText);
        checkableHolder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Finish editing on the "done" key
                int id = actionId & EditorInfo.IME_MASK_ACTION;
                // The action is masked first, so IME flags in actionId do not hide a DONE action.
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
                // Text inserted by picking a suggestion is not copied into inputText or avatarUrl
                // here; onItemClick handles the pick.
                if (checkableHolder.input.isPerformingCompletion()) {
                    // Don't allow this function to mess the text input
                    return;
                }

                // The text is never null here, so the placeholder below uses it directly without
                // the empty-string fallback used at bind time.
                inputText = s.toString();
                // Re-looked up on every keystroke. It becomes null as soon as the text stops
                // matching a contact method exactly.
                avatarUrl = getAvatarUrl(inputText);
                checkableHolder.avatar
                        .setImageDrawable(new BitmapDrawable(
                                context.getResources(),
                                ImageUtil
                                        .generateAvatarPlaceholder(
                                                context,
                                                Util
                                                        .getHashCodeColor(
                                                                inputText
                                                                        .hashCode()),
                                                Util
                                                        .getAvatarPlaceholderText(
                                                                context,
                                                                inputText),
                                                R.dimen.text_size_20dp,
                                                R.dimen.avatar_default_size,
                                                R.dimen.avatar_default_size)));
                // Reports every edit, so callers see inputText and avatarUrl already updated.
                if (clickListener != null) {
                    clickListener.onItemUpdated(RecyclerViewCheckableInviteeInput.this);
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
                    ContactEntity contact = (ContactEntity) adapter.getItem(position);
                    // Only avatarUrl changes here: inputText keeps the pre-pick text, because
                    // onTextChanged ignores the completion, and the placeholder is not redrawn.
                    // Updating the text is left to the listener.
                    avatarUrl = contact.getLocalAvatar();

                    // Notify the listener of the chosen contact
                    if (suggestionListener != null) {
                        suggestionListener.onClicked(RecyclerViewCheckableInviteeInput.this, contact);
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
        // avatarUrl is not updated to match; only a later edit or a pick changes it.
        this.inputText = inputText;
    }

    public void requestFocus() {
        this.focus = true;
    }

    /**
     * This list feeds both the dropdown and the avatar lookup in getAvatarUrl; passing null
     * disables both.
     */
    public void setupAutoComplete(ArrayList<ContactEntity> contacts) {
        this.contacts = contacts;
    }

    public void setSuggestionListener(RecyclerViewCheckableInputSuggestionListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    /**
     * Other item types defer to the parent ordering; two rows of this type compare by creation
     * time. For example, rows created at 1000 and 1500 give diff -500 and return -1, so the
     * earlier row comes first; rows made in the same millisecond compare as 0.
     */
    @Override
    public int compareTo(GenericRecyclerViewItem another) {
        int returnValue = 0;

        if (!(another instanceof RecyclerViewCheckableInviteeInput)) {
            returnValue = super.compareTo(another);
        } else {
            // We're the same?
            if (this == another) {
                returnValue = 0;
            } else {
                // The earlier we were created, the more to the top we should be
                long diff = this.creationTimestamp - ((RecyclerViewCheckableInviteeInput) another).creationTimestamp;
                if (diff > 0) {
                    returnValue = 1;
                } else if (diff < 0) {
                    returnValue = -1;
                }
            }
        }

        return returnValue;
    }

    // Local avatar of the first suggested contact that has the given contact method
    private String getAvatarUrl(String contactMethod) {
        // Empty text or no suggestion list yields null without scanning.
        if (!TextUtils.isEmpty(contactMethod) && contacts != null) {
            for (ContactEntity contact : contacts) {
                ArrayList<String> methods = contact.getContactMethods(true);
                if (methods != null) {
                    for (String method : methods) {
                        if (contactMethod.equalsIgnoreCase(method)) {
                            return contact.getLocalAvatar();
                        }
                    }
                }
            }
        }

        return null;
    }

}
