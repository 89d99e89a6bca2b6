package fi.elrinix.security;

/**
 * Interface for any password action in the application
 */
public interface PasswordActionIF
{
    /**
     * The second factor dialog calls this with the code it holds when submitted.
     */
    void password( String securityCode );
    void onForgotPasswordClicked();
}
