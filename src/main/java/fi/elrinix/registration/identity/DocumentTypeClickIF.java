package fi.elrinix.registration.identity;

/**
 * Document type click handler interface
 */
public interface DocumentTypeClickIF
{
    /**
     * The view holder calls this only with a non-null bound item.
     */
    void documentTypeSelected( DocumentType documentType );
}
