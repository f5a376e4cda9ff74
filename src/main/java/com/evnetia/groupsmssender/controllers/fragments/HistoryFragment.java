/*
 * Shows the stored SMS log in a list with dividers, and shows a "no log" text when that log is
 * empty. onViewCreated builds the list first and then subscribes to the contacts DAO query. The
 * query runs on a computation thread, and its results are delivered on the main thread. Each
 * emission replaces the shared logs list and refreshes the empty view and the adapter. The
 * subscription is kept so that onDestroyView can dispose it together with the view.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.adapters.SmsLogAdapter;
import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryFragment extends BaseFragment {
    /**
     * The adapter holds this list; onNext empties and refills it and never replaces it.
     */
    private final List<ContactDto> logs = new ArrayList<>();
    private HashMap viewCache;
    /**
     * The log query's subscription, disposed with the view so that no result arrives after it.
     */
    private Disposable logsSubscription;

    /**
     * Must run before loadLogs, because updateEmptyState dereferences the RecyclerView's adapter
     * and throws if none is set.
     */
    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.logRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "logRecyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) this.findViewCached(R.id.logRecyclerView)).addItemDecoration(new DividerItemDecoration(this.getBaseActivity(), DividerItemDecoration.VERTICAL));
        recyclerView = (RecyclerView) this.findViewCached(R.id.logRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "logRecyclerView");
        recyclerView.setAdapter(new SmsLogAdapter(this.getBaseActivity(), this.logs));
    }

    private final void loadLogs() {
        // The query runs on the computation scheduler and results arrive on the main thread, so
        // the list and the views are only touched on the UI thread.
        this.getDatabase().getContactsDao().getAllContacts().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                // The handle is stored so that onDestroyView can stop further emissions.
                HistoryFragment.this.logsSubscription = disposable;
            }

            @Override
            public void onError(Throwable e) {
                // Errors are dropped: the list keeps its previous contents and the empty view is
                // not updated.
                Intrinsics.checkParameterIsNotNull(e, "e");
            }

            // Each emission replaces the whole list. For example, a second emission of two rows
            // leaves exactly those two, not the earlier rows plus two.
            public void onNext(List<ContactDto> contacts) {
                Intrinsics.checkParameterIsNotNull(contacts, "t");
                HistoryFragment.getLogs(HistoryFragment.this).clear();
                HistoryFragment.getLogs(HistoryFragment.this).addAll(contacts);
                HistoryFragment.onLogsChanged(HistoryFragment.this);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object result) {
                // The Observer is raw, so this untyped override receives each emission and
                // forwards it to the typed onNext above.
                onNext((List) result);
            }
        });
    }

    /**
     * The empty text is visible only while logs holds no rows. The whole adapter is then redrawn
     * in either case.
     */
    private final void updateEmptyState() {
        TextView emptyView;
        int visibility;
        if (this.logs.isEmpty()) {
            emptyView = (TextView) this.findViewCached(R.id.noLogFound);
            Intrinsics.checkExpressionValueIsNotNull(emptyView, "noLogFound");
            visibility = View.VISIBLE;
        } else {
            emptyView = (TextView) this.findViewCached(R.id.noLogFound);
            Intrinsics.checkExpressionValueIsNotNull(emptyView, "noLogFound");
            visibility = View.GONE;
        }

        emptyView.setVisibility(visibility);
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.logRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "logRecyclerView");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            Intrinsics.throwNpe();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Static bridge that lets the anonymous observer reach the list.
     */
    public static final List getLogs(HistoryFragment fragment) {
        return fragment.logs;
    }

    /**
     * Static bridge that lets the observer refresh the views after an emission.
     */
    public static final void onLogsChanged(HistoryFragment fragment) {
        fragment.updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set before subscribing, so the first emission always finds one.
        this.setupRecyclerView();
        this.loadLogs();
    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onSubscribe ran. After disposal, no result
        // reaches the views.
        if (this.logsSubscription != null) {
            this.logsSubscription.dispose();
        }

        this.clearViewCache();
    }
}
