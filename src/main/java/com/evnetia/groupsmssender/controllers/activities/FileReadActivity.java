/*
 * Shows a vertical list of generated placeholder names. onCreate sets the layout, then
 * setupRecyclerView attaches a linear layout manager and a DataCellAdapter over fileNames, and
 * loadDummyData fills that same list and notifies the adapter. The adapter must be set before
 * loadDummyData runs, or the adapter lookup there throws.
 */
package com.evnetia.groupsmssender.controllers.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.adapters.DataCellAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FileReadActivity extends BaseActivity {
  /**
   * Handed to DataCellAdapter during setup and filled afterwards by loadDummyData.
   */
  private final List<String> fileNames = new ArrayList<>();
  private HashMap viewCache;

  private final void setupRecyclerView() {
    RecyclerView fileRecyclerView = (RecyclerView) this.findCachedView(R.id.fileRecyclerView);
    Intrinsics.checkExpressionValueIsNotNull(fileRecyclerView, "fileRecyclerView");
    fileRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    fileRecyclerView = (RecyclerView) this.findCachedView(R.id.fileRecyclerView);
    Intrinsics.checkExpressionValueIsNotNull(fileRecyclerView, "fileRecyclerView");
    fileRecyclerView.setAdapter(new DataCellAdapter(this, fileNames));

    this.loadDummyData();
  }

  /**
   * Adds "dummyData 0" through "dummyData 250", which is 251 entries. The loop exits when index
   * reaches 251 and refreshes the whole list once.
   */
  private final void loadDummyData() {
    int index = 0;

    while(true) {
      if (index > 250) {
        RecyclerView fileRecyclerView = (RecyclerView) this.findCachedView(R.id.fileRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(fileRecyclerView, "fileRecyclerView");
        RecyclerView.Adapter adapter = fileRecyclerView.getAdapter();
        if (adapter == null) {
          Intrinsics.throwNpe();
        }

        adapter.notifyDataSetChanged();
        break;
      }

      fileNames.add("dummyData " + index);
      ++index;
    }
  }

  /**
   * Same lazy id-to-View lookup as in BaseActivity, but kept in this class's own viewCache field.
   */
  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must exist before setupRecyclerView looks up fileRecyclerView through the cache.
    this.setContentView(R.layout.activity_file_read);
    this.setupRecyclerView();
  }
}
