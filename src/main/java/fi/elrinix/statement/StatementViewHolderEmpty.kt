/*
 * An empty RecyclerView holder that only wraps the given view and binds nothing.
 */
package fi.elrinix.statement

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StatementViewHolderEmpty internal constructor(view: View): RecyclerView.ViewHolder(view)
