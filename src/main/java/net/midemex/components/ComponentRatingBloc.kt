package net.midemex.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import net.midemex.R

/** One rating of a ride: title, question, five stars, level, answer, comment and a "rate again" button. */
class ComponentRatingBloc(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        // The layout's views are attached as children of this view.
        inflate(context, R.layout.component_rating_bloc, this)
    }
}
