/*
 * Holds the support email and phone for a data-bound contact view and exposes three Command
 * objects, built in the constructor, for the view to execute. Each command passes the enclosing
 * instance to a static invoke* method. That method calls a private helper, which hands the stored
 * phone or email (or nothing, for help) to ContactIF. When mContactIF is null, every command does
 * nothing.
 */
package fi.elrinix.settings;

import androidx.annotation.NonNull;

import fi.elrinix.registration.Command;

public class SupportContactViewModel {

    /**
     * These are final and set only in the constructor; mContactPhoneAdditionalContent has no
     * getter and is reachable only through its public field.
     */
    public final @NonNull String mContactEmail;
    public final @NonNull String mContactPhone;
    public final @NonNull String mContactPhoneAdditionalContent;

    public Command getCommandCallAction() {
        return commandCallAction;
    }

    public Command getCommandSendEmailAction() {
        return commandSendEmailAction;
    }

    public Command getCommandShowHelpAction() {
        return commandShowHelpAction;
    }

    /**
     * Public and non-final, so assigning one replaces what the view gets from the matching getter.
     */
    public Command commandCallAction;
    public Command commandSendEmailAction;
    public Command commandShowHelpAction;

    public ContactIF mContactIF;


    public SupportContactViewModel(ContactIF mContactIF, @NonNull String contactEmail, @NonNull String contactPhone, @NonNull String contactPhoneAdditionalContent) {
        this.mContactIF = mContactIF;
        mContactEmail = contactEmail;
        mContactPhone = contactPhone;
        mContactPhoneAdditionalContent = contactPhoneAdditionalContent;
        initialiseCommands();
    }

    public static void invokeCallAction(SupportContactViewModel viewModelRef) {
        viewModelRef.getCallAction();
    }

    public static void invokeSendEmailAction(SupportContactViewModel viewModelRef) {
        viewModelRef.getSendEmailAction();
    }

    public static void invokeShowHelpAction(SupportContactViewModel viewModelRef) {
        viewModelRef.getShowHelpAction();
    }

    /**
     * Only the phone reaches the callback; the additional phone content is not passed along.
     */
    private void getCallAction() {
        if (mContactIF != null) {
            mContactIF.call(mContactPhone);
        }
    }

    private void getSendEmailAction() {
        if (mContactIF != null) {
            mContactIF.sendEmail(mContactEmail);
        }
    }

    private void getShowHelpAction() {
        if (mContactIF != null) {
            mContactIF.showHelp();
        }
    }

    private void initialiseCommands() {
        // Each anonymous Command captures the enclosing instance and reads mContactIF only when
        // executed, so a later change to mContactIF takes effect.
        commandCallAction = new Command() {
            @Override
            public void onExecute() {
                invokeCallAction(SupportContactViewModel.this);
            }
        };

        commandSendEmailAction = new Command() {
            @Override
            public void onExecute() {
                invokeSendEmailAction(SupportContactViewModel.this);
            }
        };

        commandShowHelpAction = new Command() {
            @Override
            public void onExecute() {
                invokeShowHelpAction(SupportContactViewModel.this);
            }
        };
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public String getContactPhone() {
        return mContactPhone;
    }


    public interface ContactIF {
        void call(String phone);
        void sendEmail(String email);
        void showHelp();
    }
}
