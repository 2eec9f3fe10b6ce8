/*
 * Keeps a RecyclerView list of LayoutData items in two lists. pendingData is the working list that
 * setDataWithHead and addData edit on any thread; displayedData backs the adapter and is refilled
 * from a copy of pendingData on the main thread, directly or through Worker.postOnMainThread,
 * before notifying. New items are deduplicated by id: items with a non-negative preferedPostion
 * are placed by placeByPreferredPosition, and the rest are prepended on set or appended on add.
 * View type, holder creation, binding and visibility callbacks are delegated to each LayoutData. A
 * scroll listener feeds ScrollState, whose fast-scroll flag suppresses some binding and attach
 * callbacks, and on idle releases the shared player when no visible video card is playing.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.ralrorex.exoplayer.PlayerManager;
import com.ralrorex.exoplayer.VideoUrlCache;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardLayoutData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.model.layoutdata.v2.ScrollState;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter {

    //列表上当前显示的数据源
    private List<LayoutData> displayedData = new ArrayList<LayoutData>();
    /**
     * Working list edited by setDataWithHead, addData, clearData and removeDataOfClass;
     * displayedData receives shallow copies of it, so both lists hold the same LayoutData objects.
     */
    private List<LayoutData> pendingData = new ArrayList<LayoutData>();

    private Context context;
    /**
     * Set by requestClear; the next setDataWithHead empties pendingData before merging and then
     * resets it to false.
     */
    private volatile boolean clearOnNextSet = false;
    // 滚动停止时是否处理视频的自动播放/释放
    private volatile boolean videoAutoPlayEnabled = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLayoutViewHolder((LayoutDataViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLayoutViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((LayoutDataViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((LayoutDataViewHolder) holder);
    }

    public CommonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Once disabled, handleScrollIdle does nothing; no method in this class turns it back on.
     */
    public void disableVideoAutoPlay() {
        videoAutoPlayEnabled = false;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes to it bypass any notification.
     */
    public List<LayoutData> getDisplayedData() {
        return displayedData;
    }

    public List<LayoutData> getPendingData() {
        return pendingData;
    }

    /**
     * Restarts pendingData from a copy of what is shown, so edits made straight to displayedData,
     * as by removeCardData or clearDisplayedData, carry into the next merge.
     */
    public void resetPendingData() {
        pendingData = copyDisplayedData();
    }

    /**
     * Finds the first and last displayed ListCard whose commonCardData equals the argument, then
     * removes every row between them inclusive. It removes from the end backward so earlier
     * indexes stay valid, and pendingData is left untouched.
     */
    public void removeCardData(CommonCardData commonCardData) {
        int removeStart = -1;
        int removeEnd = -1;
        for (int i = 0; i < displayedData.size(); i++) {
            LayoutData layoutData = displayedData.get(i);
            if (layoutData instanceof ListCard && ((ListCard) layoutData).commonCardData.equals(commonCardData)) {
                if (removeStart == -1) {
                    removeStart = i;
                }
                if (i > removeEnd) {
                    removeEnd = i;
                }
            }
        }
        // The removal needs removeEnd >= removeStart, so a single matching card (start == end) is
        // removed too. For example, matches at 3 and 5 remove indexes 3, 4 and 5.
        if (removeEnd >= removeStart) {
            // With no match both indexes stay -1, so nothing is removed or notified.
            if (removeStart >= 0) {
                for (int i = removeEnd; i >= removeStart; i--) {
                    displayedData.remove(i);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void requestClear() {
        clearOnNextSet = true;
    }

    public void setData(List<LayoutData> layoutDatas) {
        setDataWithHead(layoutDatas, null);
    }

    /**
     * @param newLayoutDatas
     * @param headerItem     有些场景需要一个固定head
     */
    public void setDataWithHead(List<LayoutData> newLayoutDatas, LayoutData headerItem) {
        if (clearOnNextSet) {
            pendingData.clear();
        }
        int lastRequestcount = 0;
        // The header is inserted only when pendingData already has rows, so a merge into an empty
        // list gets no header.
        if (headerItem != null && pendingData.size() > 0) {
            pendingData.add(0, headerItem);
            lastRequestcount = 1;
        }
        int preCount = pendingData.size();
        //以下代码可能需要考虑插入，添加等不同情况下的layout data集合。
        int startPosForPositionItem = 0;
        List<LayoutData> positionItems = new ArrayList<LayoutData>();
        // Because of the backward loop, positionItems holds positioned items in reverse of their
        // input order, which matters because placeByPreferredPosition chains their offsets.
        for (int i = newLayoutDatas.size() - 1; i >= startPosForPositionItem; i--) {
            LayoutData layoutData = newLayoutDatas.get(i);
            if (!containsDataId(pendingData, layoutData)) {
                if (layoutData.preferedPostion >= 0) {
                    positionItems.add(layoutData);
                } else {
                    pendingData.add(0, layoutData);
                }
            } else {
                Log.d("CommonAdapter", "setDataNoneUI: layoutData is dup!" + layoutData.getId());
            }
        }
        int inseretProCount = pendingData.size() - preCount;
        // If every new item was a duplicate, the header inserted above is taken out again.
        if (inseretProCount == 0 && lastRequestcount == 1 && headerItem != null) {
            //已经添加了headItem, 但是其他多余的数据都是重复的。containsDataId(pendingData, layoutData)返回了true.
            //说明多余的数据应该再次保留原来的head，
            pendingData.remove(headerItem);
        }
        placeByPreferredPosition(positionItems, pendingData);
        if (VUtil.isMainThread()) {
            replaceDisplayedData(pendingData);
        } else {
            // Off the main thread, the copy into displayedData is posted to the main thread. The
            // posted task reads a snapshot of pendingData taken now.
            final List<LayoutData> snapshot = new ArrayList<LayoutData>(pendingData);
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    replaceDisplayedData(snapshot);
                }
            });
        }
        // Reset after the merge, so only one merge after requestClear starts from an empty list.
        clearOnNextSet = false;
    }

    /**
     * Swaps the contents of displayedData and refreshes every row; the callers in this class reach
     * it only on the main thread.
     */
    private void replaceDisplayedData(List<LayoutData> newData) {
        displayedData.clear();
        displayedData.addAll(newData);
        this.notifyDataSetChanged();
    }

    /**
     * make a shallow copy of the displayed list, as the original list could be changed
     * (e.g. clear and add could be called) while our data generation work is not done yet.
     *
     * @return a copy of the displayed list
     */
    private List<LayoutData> copyDisplayedData() {
        List<LayoutData> theNewData = new ArrayList<LayoutData>();
        theNewData.addAll(displayedData);
        return theNewData;
    }

    /**
     * Works in two passes. First, each in-range item's position is offset by the previous adjusted
     * item's position and then pushed forward until the row before it canSplit; with 10 rows, A at
     * 3 with row 2 splittable stays at 3, then B at 2 becomes 5. Second, items whose id is not yet
     * in the list are inserted at their stored preferedPostion, or appended when that exceeds the
     * size. The adjusted positions are written back into the items themselves.
     */
    private void placeByPreferredPosition(List<LayoutData> positionItems, List<LayoutData> pendingList) {
        //暂定的逻辑为，中间不要插入不可分割的单元。参考LayoutData中life time的做法。
        //比如，不要在达人卡片中间插入数据...以下代码插入时候判断目标位置的pre element 的canSplit 是否是true
        int previousSlid = 0;
        for (int positionItemIndex = 0; positionItemIndex < positionItems.size(); positionItemIndex++) {
            LayoutData element = positionItems.get(positionItemIndex);
            int theUpdatedPosition = previousSlid + element.preferedPostion;
            // Only targets from 1 to size-1 are adjusted; any other item keeps its original
            // preferedPostion for the second pass.
            if (!containsDataId(pendingList, element) && theUpdatedPosition > 0 && pendingList.size() > theUpdatedPosition) {
                while (theUpdatedPosition <= pendingList.size()) {
                    if (pendingList.get(theUpdatedPosition - 1).canSplit()) {
                        break;
                    }
                    theUpdatedPosition++;
                }
                element.preferedPostion = theUpdatedPosition;
                previousSlid = element.preferedPostion;
            }//与前一个的相对位置.
        }
        // Inserts happen in order, so each index counts the items added by earlier iterations.
        for (int positionItemIndex = 0; positionItemIndex < positionItems.size(); positionItemIndex++) {
            LayoutData element = positionItems.get(positionItemIndex);
            //insert
            if (!containsDataId(pendingList, element)) {//insert before
                if (element.preferedPostion >= 0 && pendingList.size() >= element.preferedPostion) {
                    pendingList.add(element.preferedPostion, element);
                } else {
                    //万一出现positio大于数量， 追加到最后
                    pendingList.add(element);
                }
            }
        }
    }


    /**
     * Matches by class name, ignoring case, and edits only pendingData without notifying, so the
     * rows disappear at the next set, add or clear. Iterating backward lets the loop continue
     * correctly after each removal.
     */
    public void removeDataOfClass(Class clazz) {
        for (int i = pendingData.size() - 1; i >= 0; i--) {
            LayoutData data = pendingData.get(i);
            if (data.getClass().getName().equalsIgnoreCase(clazz.getName())) {
                pendingData.remove(data);
            }
        }
    }

    /**
     * @param newData 该data是追加的，而不是刷新的之前的数据，所以原数据保存到displayData中。下次追加的时候还会传较新的数据，
     *                不会缺失
     */
    public void addData(List<LayoutData> newData) {
        int prePendingSize = pendingData.size();
        List<LayoutData> positionItems = new ArrayList<LayoutData>();
        for (int i = 0; i < newData.size(); i++) {
            LayoutData layoutData = newData.get(i);
            //插卡位置的逻辑. 可以创建一个insertFunction
            if (!containsDataId(pendingData, layoutData)) {
                if (layoutData.preferedPostion >= 0) {
                    positionItems.add(layoutData);
                } else {
                    pendingData.add(layoutData);
                }
            } else {
                Log.d("CommonAdapter", "addDataNoneUi: layoutData is dup!" + layoutData.getId());
            }
        }
        placeByPreferredPosition(positionItems, pendingData);
        // Items with a preferred position may land mid-list, so a full refresh is used then.
        final int notifyFromSize = positionItems.isEmpty() ? prePendingSize : 0;
        // The snapshot is taken now, so an edit of pendingData before a posted task runs cannot
        // change what is shown.
        final List<LayoutData> snapshot = new ArrayList<LayoutData>(pendingData);
        if (VUtil.isMainThread()) {
            syncAndNotify(snapshot, notifyFromSize);
        } else {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    syncAndNotify(snapshot, notifyFromSize);
                }
            });
        }
    }

    /**
     * Empties pendingData at once and displayedData on the main thread, passing the old size so
     * syncAndNotify can report a range removal.
     */
    public void clearData() {
        int prePendingSize = pendingData.size();
        pendingData.clear();
        if (VUtil.isMainThread()) {
            syncAndNotify(new ArrayList<LayoutData>(), prePendingSize);
        } else {
            Worker.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    syncAndNotify(new ArrayList<LayoutData>(), prePendingSize);
                }
            });
        }
    }

    /**
     * Chooses the notification from the sizes. Equal sizes, or a zero prePendingSize, refresh
     * everything; an empty result removes rows 0 to prePendingSize-1; otherwise rows from
     * prePendingSize onward are reported as inserted. For example, 10 rows growing to 15 give
     * notifyItemRangeInserted(10, 5), and clearing 10 rows gives notifyItemRangeRemoved(0, 10).
     */
    private void syncAndNotify(List<LayoutData> newData, int prePendingSize) {
        syncDisplayedWithPending(newData);
        if (displayedData.size() == prePendingSize || prePendingSize == 0) {
            notifyDataSetChanged();
        } else {
            if (displayedData.size() == 0 && prePendingSize > 0) {
                notifyItemRangeRemoved(0, prePendingSize);
            } else {
                notifyItemRangeInserted(prePendingSize, displayedData.size() - prePendingSize);
            }
        }
    }

    private void syncDisplayedWithPending(List<LayoutData> newData) {
        displayedData.clear();
        displayedData.addAll(newData);
    }


    /**
     * Copies the praise, comment and collect state from the event onto the article in
     * displayedData whose id, as a string, equals event.id. It sends no notification, and since
     * pendingData holds the same objects, the update survives later merges.
     */
    public void onBottomBarStatusChanged(Event.BottomBarStatusChangeEvent event) {
        for (LayoutData layoutData : displayedData) {
            if (layoutData instanceof CommonCardLayoutData) {
                CommonCardLayoutData ccLayoutData = (CommonCardLayoutData) layoutData;
                if (ccLayoutData.commonCardData != null) {
                    NewArticle articleInfo = ccLayoutData.commonCardData.articleInfo;
                    if (articleInfo != null && (articleInfo.getId() + "").equals(event.id)) {
                        articleInfo.setPraisedNum(event.praiseCount);
                        articleInfo.setIsCurUserPraise(event.praised);
                        articleInfo.setCommentNum(event.totalCommentCount);
                        articleInfo.setIsCurUserCollect(event.collected);
                    }
                }
            }

        }

    }

    /**
     * Each item's getLayoutDataItemLayoutId value serves as the view type and is passed to
     * LayoutData.handleItem first; createLayoutViewHolder hands that same value to
     * LayoutData.onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int pos) {
        LayoutData data = displayedData.get(pos);
        int postion = data.getLayoutDataItemLayoutId(pos);
        LayoutData.handleItem(postion, data);
        return postion;
    }

    public LayoutDataViewHolder createLayoutViewHolder(ViewGroup parent,
                                                       int viewType) {
        return LayoutData.onCreateViewHolder(this, context, parent, viewType);
    }


    public void bindLayoutViewHolder(LayoutDataViewHolder holder, int position) {
        // While ScrollState reports fast scrolling, rows with an index above 8 and above size
        // minus 8 are not bound, so the holder keeps its earlier content. With 30 rows, positions
        // 23 to 29 are skipped and position 5 is bound.
        if (ScrollState.isFastScrolling() && position > displayedData.size() - 8 && position > 8) {
            //快速滚动时，位于前8条之后且在最后8条之内的不做绑定
        } else {
            LayoutData layoutData = displayedData.get(position);
            layoutData.onBindViewHolder(context, holder, position);
        }

    }

    @Override
    public int getItemCount() {
        return displayedData.size();
    }

    /**
     * Linear scan on getId equality, so each merge costs items times list size. A list item with a
     * null id never counts as a match.
     */
    public static boolean containsDataId(List<LayoutData> list, LayoutData data) {
        boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            LayoutData item = list.get(i);
            if (item.getId() != null && item.getId().equals(data.getId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public interface AdapterDataLoader {
        /**
         * @param result
         * @param clearFirst     第一次，还有下拉刷新，并且有数据的情况下，将会清空数据重新加载
         * @param currentHasMore 对于分页功能，没有更多数据了，不再尝试自动去请求数据。
         */
        void onDataLoaded(List<LayoutData> result, boolean clearFirst, boolean currentHasMore);
    }

    /**
     * onScrolled reports each dy to ScrollState, whose fast-scroll flag bindLayoutViewHolder and
     * attachViewHolder read; onScrollStateChanged runs the idle check.
     */
    public void attachScrollListener(RecyclerView view) {
        //适用于自动播放视频，滚动监听等功能.
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollIdle(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ScrollState.handleScrollState(dy);

            }
        });
    }

    // 滚动停止时检查可见的视频卡片，没有正在播放的则释放播放器
    void handleScrollIdle(RecyclerView recyclerView, int newState) {
        // Assumes the RecyclerView uses a LinearLayoutManager; any other layout manager fails the
        // cast.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && videoAutoPlayEnabled) {
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            int p1 = layout.findFirstCompletelyVisibleItemPosition();
            int p2 = layout.findLastCompletelyVisibleItemPosition();
            // First pass over fully visible rows. Each row gets onItemCompletelyVisible, and any
            // fully visible video card, playing or not, ends the check with the player kept.
            if (p1 != -1 && p2 != -1) {
                boolean isPlaying = false;
                boolean hasVideoVisible = false;
                for (int pos = p1; pos <= p2 && pos < displayedData.size(); pos++) {
                    LayoutData visibleData = displayedData.get(pos);
                    if (isVideoCard(visibleData)) {
                        hasVideoVisible = true;
                        if (isVideoPlaying(visibleData)) {
                            isPlaying = true;
                        }
                    }
                    onItemCompletelyVisible(pos);
                }
                if (isPlaying) {
                    Log.d("CommonAdapter", "hasVideoCompleteVisibleAndPlaying  return!");
                    return;
                }
                if (hasVideoVisible) {
                    Log.d("CommonAdapter", "onLdScrollStateChanged: hasVideoCompleteVisible!");
                    return;
                }
            }
            // 遍历所有可见的item，需要挨个去判断是否为视频，并且正在播放。
            int f1 = layout.findFirstVisibleItemPosition();
            int f2 = layout.findLastVisibleItemPosition();
            if (f1 != -1 && f2 != -1) {
                boolean isPlaying = false;
                for (int position = f1; position <= f2 && position < displayedData.size(); position++) {
                    LayoutData data = displayedData.get(position);
                    if (isVideoCard(data)) {
                        if (isVideoPlaying(data)) {
                            Log.e("CommonAdapter", "checkVideoPosition: ... [" + position + "]is playing!!!");
                            isPlaying = true;
                        }
                    }
                }

                if (!isPlaying) {
                    Log.e("CommonAdapter", "checkVideoPosition: ... will release previous video card!");
                    PlayerManager.getInstance().releasePlayer();
                }
            }
        }
    }

    /**
     * 表示该位置的item已经完全显示出来了，当然完全显示之后是否还处于可见状态是不大情况的
     *
     * @param pos
     */
    public void onItemCompletelyVisible(int pos) {
        // Positions outside displayedData are ignored.
        if (displayedData.size() > pos && pos >= 0) {
            LayoutData viewData = displayedData.get(pos);
            viewData.onCompletelyVisible(pos);
        }
    }

    /**
     * Empties only displayedData, with no notification and without touching pendingData; a later
     * resetPendingData carries the empty list forward.
     */
    public void clearDisplayedData() {
        displayedData.clear();

    }

    // 按viewType的标志位判断是否为视频卡片
    private boolean isVideoCard(LayoutData data) {
        // A card counts as video when bit 0x800 of viewType is set, or when the bits under mask
        // 0xf0000 equal 0x50000.
        return (data.viewType & 0x800) == 0x800 ||
                (data.viewType & 0xf0000) == 0x50000;
    }

    /**
     * Assumes a video card is a CommonCardLayoutData with non-null commonCardData and video. The
     * card counts as playing when the shared player's URL equals the card's URL or the URL cached
     * in VideoUrlCache under the numeric videoId.
     */
    private boolean isVideoPlaying(LayoutData data) {
        CommonCardData cardData = ((CommonCardLayoutData) data).commonCardData;

        String videoUrl = cardData.video.getVideoUrl();
        String playerUrl = PlayerManager.getInstance().getPlayerUrl();

        String replaceUrl = "";
        try {
            // A videoId that is not an integer, or any exception from the lookup, is swallowed,
            // and replaceUrl keeps its initial value.
            replaceUrl = VideoUrlCache.getUrl(Integer.parseInt(cardData.videoId));
        } catch (Exception e) {
        }

        return playerUrl != null && (playerUrl.equals(videoUrl) || playerUrl.equals(replaceUrl));
    }

    public void detachViewHolder(LayoutDataViewHolder holder) {
        holder.onViewDetachedFromWindow();
    }

    public void attachViewHolder(LayoutDataViewHolder holder) {
        // Attach callbacks are skipped during fast scrolling, while detachViewHolder always
        // forwards.
        if (!ScrollState.isFastScrolling()) {
            holder.onViewAttachedToWindow();
        }
    }
}
