package com.lanviza.sdk.api;

import com.lanviza.sdk.Callback;
import com.lanviza.sdk.CallbackResponseAdapter;

/**
 * The {@link AutoDocAuthentication} class provides an authentication with the auto doc service.
 * 
 *
 */
public class AutoDocAuthentication extends BaseWebService {

    public String username;
    public String password;

    /**
     * CTOR.
     *
     * @param username the username of the autodoc service.
     * @param password the password of the autodoc service.
     */
    public AutoDocAuthentication(String username, String password) {
        super("https", "auth.docservice.example", "/authentication/authenticate/sdk");

        this.username = username;
        this.password = password;
    }

    /**
     * Checks if the authentication with autodoc succeeds or not.
     *
     * @param callback the callback which is called when the process finishes.
     */
    public void checkAuth(Callback callback) {
        // An empty URL is not absolute, so the request goes to the scheme, host and path set in
        // the constructor, with no query. The credentials travel only as a Basic Authorization
        // header.
        new AutoDocAuthentication.AuthenticatingRequestImplementation(1, "",
                new CallbackResponseAdapter<>(callback), username, password).execute();
    }
}
