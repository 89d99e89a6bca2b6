/*
 * Bridges Android's long-click callback to one shared Listener: each instance holds a fixed source
 * id and hands every long click, with that id and the view, to _internalCallbackOnLongClick, whose
 * result is returned.
 */
package fi.elrinix.generated.callback;

public final class OnLongClickListener implements android.view.View.OnLongClickListener {
    public final Listener mListener;
    public final int mSourceId;
    public OnLongClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public boolean onLongClick(android.view.View callbackArg_0) {
        return mListener._internalCallbackOnLongClick(this.mSourceId , callbackArg_0);
    }

    public interface Listener {
        public boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0);
    }
}
