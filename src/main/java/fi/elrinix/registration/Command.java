package fi.elrinix.registration;

import android.view.View;

//@formatter:off
/**
 * A click listener used for Android DataBinding commands.
 * <p/>
 * To use this class with DataBinding, just implement it the same way you
 * would implement an onClickListener.
 * You also need to specify the onClick attribute in xml.
 * <p/>
 * <pre class="prettyprint"><code class="language-java">
 new Command() {
 @Override
 public void onExecute() {
 // logic code goes here
 }
 } </code></pre>
 */
//@formatter:on
public abstract class Command implements View.OnClickListener {

    /**
     * The clicked view is dropped, so subclasses that need it must capture it themselves, because
     * onExecute takes no arguments.
     */
    @Override
    public void onClick(View view) {
        onExecute();
    }

    /**
     * Executes this command.
     */
    public abstract void onExecute();
}
