/*
 * RecyclerView adapter that inflates document_type_item rows and binds each DocumentType by
 * position. It keeps one list instance for its whole lifetime: setDocumentTypes copies entries
 * into it and triggers a full refresh. The click listener stored here is handed to each holder as
 * it is bound.
 */
package fi.elrinix.registration.identity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter
 */

public class DocumentTypesAdapter extends RecyclerView.Adapter<DocumentTypeViewHolder>
{
    public DocumentTypeClickIF mDocumentTypeClickIF;

    public final List<DocumentType> mDocumentTypes;

    /**
     * The given list is kept and later cleared by setDocumentTypes, so it must be mutable.
     * newInstance supplies an empty ArrayList.
     */
    public DocumentTypesAdapter(List<DocumentType> documentTypes )
    {
        mDocumentTypes = documentTypes;
    }

    public static DocumentTypesAdapter newInstance()
    {
        return new DocumentTypesAdapter(new ArrayList<DocumentType>());
    }

    @Override
    public int getItemCount()
    {
        return mDocumentTypes.size();
    }

    public void setDocumentTypeClickIF(DocumentTypeClickIF documentTypeClickIF )
    {
        mDocumentTypeClickIF = documentTypeClickIF;
    }

    public void setDocumentTypes(List<DocumentType> documentTypes )
    {
        mDocumentTypes.clear();
        mDocumentTypes.addAll( documentTypes );
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DocumentTypeViewHolder holder, int position)
    {
        holder.bind(mDocumentTypes.get(position));
        // Set on every bind, so recycled holders pick up a listener assigned after they were
        // created.
        holder.setDocumentTypeClickIF(mDocumentTypeClickIF );
    }

    @Override
    public DocumentTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.document_type_item, parent, false );
        return new DocumentTypeViewHolder(v);
    }
}
