/*
 * Plain holder for the empty-list row; it binds no data.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TagExpensesViewHolderEmpty(
    view: View
) : RecyclerView.ViewHolder(view)
