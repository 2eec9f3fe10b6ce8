/*
 * Adapts the list's load-more callback to one binding-wide Listener. Each instance keeps the
 * source id it was created with and forwards the three callback arguments unchanged, so one
 * Listener can serve several bound lists by switching on sourceId.
 */
package android.databinding.generated.callback;

/**
 * A k.ext.LoadMoreListener that hands the call to its binding with the id of the bound list.
 */
public final class LoadMoreListener implements com.evrovan.groupwenwen.k.ext.LoadMoreListener {
    final Listener mListener;
    final int mSourceId;

    public LoadMoreListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onLoadMore(int callbackArg_0, int callbackArg_1, android.support.v7.widget.RecyclerView callbackArg_2) {
        mListener._internalCallbackOnLoadMore(mSourceId, callbackArg_0, callbackArg_1, callbackArg_2);
    }

    public interface Listener {
        void _internalCallbackOnLoadMore(int sourceId, int callbackArg_0, int callbackArg_1, android.support.v7.widget.RecyclerView callbackArg_2);
    }
}
