/*
 * Adapts a View click into a call on Listener, tagging it with the sourceId given at construction
 * so that one Listener can serve several views and tell them apart by that number.
 */
package fi.peltevel.kuuratablet.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener{
    public final Listener mListener; public final int mSourceId;
    public OnClickListener(Listener listener, int sourceId)  {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId,  android.view.View callbackArg_0);
    }
}
