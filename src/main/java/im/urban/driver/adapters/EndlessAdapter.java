/*
 * Turns a RecyclerView into an endless list. The constructor installs a vertical
 * LinearLayoutManager, this adapter and a scroll listener. When the last row is visible and no
 * load is flagged, the listener starts a LoaderTask. The task appends a null placeholder shown as
 * a progress row, calls the IDataLoader on a background thread, then removes the placeholder and
 * appends what was returned. The loading flag and the task field are shared by the listener, the
 * task and shutdown to keep a single load in flight. Subclasses create and bind item holders,
 * while null entries are reserved for the progress row.
 */
package im.urban.driver.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import im.urban.driver.R;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public abstract class EndlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type for null placeholders; it has to differ from any type a subclass holder uses, and
     * the default type from super is 0.
     */
    private static final int TYPE_PROGRESS = 999;
    private List<T> mItems;
    private IDataLoader<T> mLoader;
    /**
     * Held weakly so the adapter does not keep the RecyclerView's Context alive; getContext
     * returns null once it has been collected.
     */
    private WeakReference<Context> mContext;
    public static final String TAG = EndlessAdapter.class.getSimpleName();

    public EndlessAdapter(RecyclerView recyclerView, List<T> items)
    {
        mItems = items;
        mContext = new WeakReference<>(recyclerView.getContext());

        LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(this);
        // setOnScrollListener holds one listener, so this replaces any scroll listener set on the
        // RecyclerView before.
        recyclerView.setOnScrollListener(new EndlessRecyclerViewScrollListener<>(this, manager));
    }

    public Context getContext()
    {
        return mContext.get();
    }

    LoaderTask<T> task;

    /**
     * -1 means no limit. Otherwise a load starts only while getItemCount() is below this value;
     * with a limit of 50 and 50 rows, nothing more is requested.
     */
    int maxItemsCount = -1;

    public void setMaxCount(int count)
    {
        maxItemsCount = count;
    }

    /**
     * Cancels the running task and clears task and loading at once so a later scroll can start a
     * new load. The task's onCancelled still runs afterwards and removes the progress placeholder.
     */
    public void shutdown()
    {
        if (task != null)
        {
            task.cancel(true);
            task = null;
            loading = false;
        }
    }

    public void setLoader(IDataLoader<T> loader)
    {
        mLoader = loader;
    }

    public void addItems(Collection<T> items)
    {
        // Start is taken before adding, so the notified range begins at the first new item.
        final int start = getItemCount();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(T item)
    {
        int pos = mItems.size();
        mItems.add(item);
        notifyItemInserted(pos);
    }

    public void removeItem(int pos)
    {
        mItems.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry marks the progress placeholder; every other entry uses the default type.
        return mItems.get(position) == null ? TYPE_PROGRESS : super.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_PROGRESS)
        {
            // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
            View root = View.inflate(mContext.get(), R.layout.item_progress, null);
            holder = new ProgressViewHolder(root);
        }
        else
        {
            holder = onCreateItemHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ProgressViewHolder)
        {
            ProgressViewHolder h = (ProgressViewHolder) holder;
            h.progressBar.setIndeterminate(true);
        }
        else
        {
            onBindItemHolder(holder, position);
        }
    }

    protected List<T> onLoad()
    {
        // During a load the last entry is the placeholder, so size minus one is the count of real
        // items: 20 items plus the placeholder gives start 20. With no loader set this returns
        // null and nothing is appended.
        return mLoader != null ? mLoader.loadMoreItems(getContext(), mItems.size() - 1) : null;
    }

    protected List<T> getData()
    {
        return mItems;
    }

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    /**
     * Runs one page load. onPreExecute adds the placeholder on the main thread, and doInBackground
     * calls onLoad off it. Then onPostExecute or onCancelled removes the last row, the
     * placeholder, on the main thread and clears loading and task.
     */
    private static class LoaderTask<T> extends AsyncTask<Void, Void, List<T>>
    {
        private EndlessRecyclerViewScrollListener<T> mListener;

        public LoaderTask(EndlessRecyclerViewScrollListener<T> listener)
        {
            mListener = listener;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mListener.adapter.addItem(null);
        }

        @Override
        protected List<T> doInBackground(Void... params)
        {
            return mListener.adapter.onLoad();
        }

        @Override
        protected void onPostExecute(List<T> data)
        {
            super.onPostExecute(data);
            mListener.adapter.removeItem(mListener.adapter.getItemCount() - 1);
            if (data != null)
            {
                mListener.adapter.addItems(data);
            }
            mListener.adapter.loading = false;
            mListener.adapter.task = null;

            // Dropping the listener reference leaves the finished task holding nothing of the
            // adapter.
            mListener = null;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            mListener.adapter.removeItem(mListener.adapter.getItemCount() - 1);
            mListener.adapter.loading = false;
            mListener.adapter.task = null;
            mListener = null;
            Log.d(TAG, "Endless loading - cancelled!");
        }
    }

    /**
     * Set by the scroll listener before it asks for more. Cleared when the task finishes or is
     * cancelled, and by shutdown. While true, further scrolls start no load.
     */
    boolean loading;

    private static class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v)
        {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    private static class EndlessRecyclerViewScrollListener<T> extends RecyclerView.OnScrollListener
    {
        EndlessAdapter<T> adapter;

        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerViewScrollListener(EndlessAdapter<T> adapter, LinearLayoutManager layoutManager)
        {
            mLinearLayoutManager = layoutManager;
            this.adapter = adapter;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy)
        {
            int totalItems = mLinearLayoutManager.getItemCount();
            int lastVisibleElement = mLinearLayoutManager.findLastVisibleItemPosition();

            // Fires when the last row, which may be the placeholder, is the last visible one; with
            // 20 rows, position 19 must be on screen.
            if (lastVisibleElement == totalItems - 1 && !adapter.loading)
            {
                adapter.loading = true;
                onLoadMore();
            }
        }

        public void onLoadMore()
        {
            // A task already in the field means a load is still running.
            if (adapter.task != null)
            {
                return;
            }

            if (adapter.maxItemsCount == -1 || adapter.maxItemsCount > adapter.getItemCount())
            {
                adapter.task = new LoaderTask<>(this);
                adapter.task.execute();
            }
        }
    }

    public interface IDataLoader<T>
    {
        /**
         * Called on a background thread with the number of items already loaded; returns the next
         * items, or null to append nothing.
         */
        List<T> loadMoreItems(Context context, int start);
    }
}
