/*
 * Mutable holder for one identity document choice: a display name, a reference string and an icon
 * resource id, set through the constructor or the setters. isIdCard compares the reference with
 * "id" ignoring case. The name and icon getters write each read to the error log.
 */
package fi.elrinix.registration.identity;

import fi.elrinix.util.Log;

public class DocumentType
{
    public String mDocumentTypeName;

    public String mDocumentTypeRef;

    public int mIconRes;

    public DocumentType( String documentTypeName, String documentTypeRef, int iconRes )
    {
        mDocumentTypeName = documentTypeName;
        mDocumentTypeRef = documentTypeRef;
        mIconRes = iconRes;
    }

    /**
     * Calling equalsIgnoreCase on the literal means a null reference returns false instead of
     * throwing. "ID" and "Id" also match.
     */
    public boolean isIdCard()
    {
        return "id".equalsIgnoreCase( getDocumentTypeRef() );
    }

    /**
     * Get the document type name
     */
    public String getDocumentTypeName()
    {
        Log.e( "getDocumentTypeName", "mDocumentTypeName: " + mDocumentTypeName );
        return mDocumentTypeName;
    }

    /**
     * Get the document type reference
     */
    public String getDocumentTypeRef()
    {
        return mDocumentTypeRef;
    }

    /**
     * Get icon resource id
     */
    public int getIconRes()
    {
        Log.e( "getIconRes", "mIconRes: " + mIconRes );
        return mIconRes;
    }

    /**
     * Set document type name
     */
    public void setDocumentTypeName( String documentTypeName )
    {
        mDocumentTypeName = documentTypeName;
    }

    /**
     * Set the document type reference
     */
    public void setDocumentTypeRef( String documentTypeRef )
    {
        mDocumentTypeRef = documentTypeRef;
    }

    /**
     * Set icon resource id
     */
    public void setIconRes( int iconRes )
    {
        mIconRes = iconRes;
    }

    /**
     * Leaves both strings null and the icon id 0 until the setters run, so isIdCard returns false.
     */
    public DocumentType()
    {

    }


}
