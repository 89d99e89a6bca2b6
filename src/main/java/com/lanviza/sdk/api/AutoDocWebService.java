package com.lanviza.sdk.api;

import android.util.Log;

import com.zalmeto.sdk.ImageSide;
import com.lanviza.sdk.api.xml.XMLContainerNode;
import com.lanviza.sdk.api.xml.XMLDataNode;
import com.lanviza.sdk.api.xml.XMLStringNode;

/**
 * The {@link AutoDocWebService} class provides webservice methods to interact with the
 * autodoc backend server.
 * 
 */
public class AutoDocWebService extends XMLWebService {

    public static final String TAG = "AutoDocWebService";
    // fields for entire upload request
    public XMLContainerNode searchNode = null;
    public XMLContainerNode identityDocuments = null;
    // fields to add images
    public XMLContainerNode documentImages = null;
    public XMLContainerNode searchOptions = null;
    public String documentType = null;
    // Authentication callback
    public ResponseHandler authenticationListener = null;
    // authentication variables
    public boolean authenticationCompleted = false;
    /**
     * authenticating is true while the request is in flight. authenticationCompleted becomes true
     * on either outcome; authenticated becomes true only on success.
     */
    public boolean authenticated = false;
    public boolean authenticating = false;
    public final String username;
    public final String password;

    /**
     * CTOR.
     *
     * @param username the username of the autodoc service.
     * @param password the password of the autodoc service.
     */
    public AutoDocWebService(String username, String password) {
        super("https", "xmldocs.docservice.example", "/autodoc-webservices-endpoint/webservices");

        this.username = username;
        this.password = password;
    }

    /**
     * Clears only the pending search request. The authentication flags and the listener are kept.
     */
    private void reset() {
        searchOptions = null;
        documentImages = null;
        identityDocuments = null;
        searchNode = null;
        documentType = null;
    }

    /**
     * Adds an image to the current search request.
     *
     * @param photo the JPEG bytes of the photo.
     * @param side the side of the photo.
     */
    public void addImage(byte[] photo, ImageSide side) {
        // Silently ignored until authentication has succeeded; no error reaches the caller.
        if (!authenticated) {
            return;
        }

        // The first image of a search creates the IdentityDocument wrapper inside
        // identityDocuments, and later images go into the same DocumentImages node. A non-null
        // documentType means startSearch ran, so identityDocuments is set.
        if (documentImages == null) {
            if (documentType == null) {
                throw new IllegalStateException("Calling startAutoDocRequest before adding photos " +
                        "is required.");
            }

            XMLContainerNode identityDocument = new XMLContainerNode("IdentityDocument");
            identityDocument.setAttribute(null, "TypeOfDocument", documentType);

            documentImages = new XMLContainerNode("DocumentImages");

            identityDocument.appendChild(documentImages);
            identityDocuments.appendChild(identityDocument);
        }

        XMLContainerNode documentImage = new XMLContainerNode("DocumentImage");
        documentImage.setAttribute(null, "TypeOfImage", side.getValue());
        documentImage.appendChild(new XMLStringNode("Format", "jpg"));
        documentImage.appendChild(new XMLStringNode("Name", String.format("%s.jpg", side.getValue())));
        documentImage.appendChild(new XMLDataNode("Image", photo));
        documentImages.appendChild(documentImage);
    }

    /**
     * Authenticates with the autodoc.
     */
    public void authenticate() {
        // Runs at most once per instance. After either a success or a failure, later calls return
        // at once, so a failed authentication is not retried here.
        if (authenticationCompleted || authenticating) {
            return;
        }

        // Reset the AutoDoc state
        reset();
        
        authenticating = true;

        // This is an absolute URL, so this request ignores the XML service host and path passed to
        // the superclass.
        new AuthenticatingRequestImplementation(0, "https://auth.docservice.example/authentication/authenticate/sdk",
                new ResponseHandler() {
                    @Override
                    public void onResponse(int requestId, String response) {
                        authenticated = true;
                        authenticationCompleted = true;
                        authenticating = false;

                        // The listener always gets request id 0 and a null response or exception,
                        // never the server's reply. It must be set before the request completes,
                        // because a finished result is not replayed.
                        if (authenticationListener != null) {
                            authenticationListener.onResponse(0, null);
                        }
                    }

                    @Override
                    public void onError(int statusCode, Exception e) {
                        authenticated = false;
                        authenticationCompleted = true;
                        authenticating = false;
                        if (authenticationListener != null) {
                            authenticationListener.onError(0, null);
                        }
                    }

                    @Override
                    public void onProgress(int requestId, int current, int max) {
                        // ignored
                    }
                }, username, password).execute();
    }

    /**
     * Indicates whether the account is authenticated or not.
     *
     * @return true if the account is authenticated otherwise false.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Indicates if the authentication request process is completed or not.
     *
     * @return true if the authentication process is completed otherwise false.
     */
    public boolean isAuthenticationCompleted() {
        return authenticationCompleted;
    }

    /**
     * Sends a request to the autodoc service.
     *
     * @param responseHandler the response handler which is called when the request finished
     */
    public void sendRequest(ResponseHandler responseHandler) {
        if (!authenticated) {
            return;
        }

        try {
            // An exception thrown here is only logged, and responseHandler is then not told.
            post(0, "/Identity/", searchNode, responseHandler);
        } catch (Exception e) {
            Log.d(TAG, "", e);
        }

        // The search is cleared whether or not posting succeeded, so each request needs a new
        // startSearch.
        reset();
    }

    /**
     * Sets the authentication listener. The listener is called when the authentication is
     * completed.
     *
     * @param authenticationListener the authentication listener.
     */
    public void setAuthenticationListener(ResponseHandler authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * Starts the search request for the autodoc service.
     *
     * @param customerReference customer's reference
     * @param productCode code of the product name
     * @param documentType the type of the identity document
     */
    public void startSearch(String customerReference, String productCode, String documentType) {
        if (!authenticated) {
            return;
        }

        // Starting a search discards any unsent search and its images.
        reset();

        this.documentType = documentType;

        // The XML body carries the credentials itself, in the Authentication node.
        searchNode = new XMLContainerNode("http://xml.docservice.example/xsd/Search", "Search");

        XMLContainerNode authNode = new XMLContainerNode("Authentication");
        authNode.appendChild(new XMLStringNode("Username", username));
        authNode.appendChild(new XMLStringNode("Password", password));
        searchNode.appendChild((authNode));

        identityDocuments = new XMLContainerNode("IdentityDocuments");
        searchNode.appendChild(identityDocuments);

        searchNode.appendChild(new XMLStringNode("YourReference", customerReference));

        // Children are appended in the order Authentication, IdentityDocuments, YourReference,
        // SearchOptions. addImage fills IdentityDocuments in place, so this order is kept.
        searchOptions = new XMLContainerNode("SearchOptions");
        searchOptions.appendChild(new XMLStringNode("ProductCode", productCode));

        searchNode.appendChild(searchOptions);
    }

}
