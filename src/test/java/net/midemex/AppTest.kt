package net.midemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import net.midemex.webservice.WebServiceReplacement
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs each test against the web service replacement, as the app reaches it. */
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as MvpApp

    @Before
    fun startWebService() {
        // The replacement starts before each test at the URL in the app's resources, so the app
        // reaches it unchanged.
        WebServiceReplacement.start(app.getString(R.string.ws_url))
        // A device creates the manifest's providers before the app starts; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * setup takes the activity through to resumed and visible.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Runs the main looper until `done` holds, for 10 s at most. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            // The deadline is checked before each round, so a condition that never holds fails
            // after about 10 s.
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs posted main-thread work, such as callbacks, and the sleep lets other
            // threads progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The next screen that `activity` opened, once it has opened one. */
    fun opened(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The peek waits without consuming, and nextStartedActivity then takes the intent off the
        // queue.
        return shadowOf(activity).nextStartedActivity
    }

    /** The result that `activity` finished with, once it has finished. */
    fun result(activity: Activity): Int {
        waitFor { activity.isFinishing }
        return shadowOf(activity).resultCode
    }

    /** The texts of the rows of a list, once it has `count` of them. */
    fun rows(list: RecyclerView, count: Int): List<String> {
        // This waits for at least count rows, and more are returned too.
        waitFor { list.adapter != null && list.adapter!!.itemCount >= count }
        // Measuring and laying out by hand creates the view holders, which nothing else lays out
        // here.
        list.measure(0, 0)
        // The list is 5000 px tall so that every row gets a holder.
        list.layout(0, 0, 1000, 5000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.textTitle).text.toString()
        }
    }

    /**
     * The row must already be laid out, as rows() does, or the holder is null.
     */
    fun click(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
