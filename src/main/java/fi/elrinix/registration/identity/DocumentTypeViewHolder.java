/*
 * Holds one list row's data binding and routes taps on that row to a selection listener. The
 * adapter sets the DocumentType and the listener on each bind. The click listener, registered once
 * in the constructor, reads the bound item back from the binding at click time, so a recycled row
 * reports its current item.
 */
package fi.elrinix.registration.identity;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.databinding.DocumentTypeItemBinding;

/**
 * Document type view holder
 */
public class DocumentTypeViewHolder extends RecyclerView.ViewHolder
{
    public DocumentTypeItemBinding binding;

    public DocumentTypeClickIF mDocumentTypeClickIF;

    public DocumentTypeViewHolder(View itemView)
    {
        super( itemView );
        binding = DataBindingUtil.bind( itemView );

        InstrumentationCallbacks.setOnClickListenerCalled(itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentType documentType = binding.getDocumentType();
                // Taps that arrive before an item or a listener has been set are ignored.
                if (documentType != null && mDocumentTypeClickIF != null)
                {
                    mDocumentTypeClickIF.documentTypeSelected( documentType );
                }
            }
        });

    }

    public void bind(DocumentType item )
    {
        binding.setDocumentType( item );
    }

    public void setDocumentTypeClickIF( DocumentTypeClickIF documentTypeClickIF )
    {
        mDocumentTypeClickIF = documentTypeClickIF;
    }
}
