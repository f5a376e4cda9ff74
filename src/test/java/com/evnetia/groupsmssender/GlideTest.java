/*
 * Robolectric test that Glide.with returns the app's own generated request types, whose default
 * options carry the contacts placeholder, error image and circle crop. The same defaults are then
 * seen through SmsLogAdapter, whose bound row shows the placeholder drawable in its contact icon.
 */
package com.evnetia.groupsmssender;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.evnetia.groupsmssender.controllers.activities.FileReadActivity;
import com.evnetia.groupsmssender.controllers.adapters.SmsLogAdapter;
import com.evnetia.groupsmssender.controllers.glide.GlideRequestBuilder;
import com.evnetia.groupsmssender.controllers.glide.GlideRequestManager;
import com.evnetia.groupsmssender.controllers.glide.GlideRequestOptions;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.utils.CropCircleTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's Glide module, request types and the adapters' contact icons. */
@RunWith(RobolectricTestRunner.class)
public class GlideTest {
    /** The app module's manager, options and builder, and an adapter row's icon load. */
    @Test
    public void adapterIconLoadsThroughAppGlideTypes() throws Exception {
        // A real activity is needed as the context, both for Glide.with and for inflating the
        // adapter's row.
        Context activity = Robolectric.buildActivity(FileReadActivity.class).setup().get();
        SmsLogAdapter adapter = new SmsLogAdapter(activity,
                Collections.singletonList(new ContactDto(1, "", "Ann", "555", "hi", 0, 0L)));
        RequestManager manager = Glide.with(activity);
        assertTrue(manager instanceof GlideRequestManager);
        assertTrue(manager.load("x") instanceof GlideRequestBuilder);
        // getDefaultRequestOptions is not public on RequestManager, so it is reached through
        // reflection to inspect the module's defaults.
        Method defaults = RequestManager.class.getDeclaredMethod("getDefaultRequestOptions");
        defaults.setAccessible(true);
        RequestOptions options = (RequestOptions) defaults.invoke(manager);
        assertTrue(options instanceof GlideRequestOptions);
        assertEquals(R.drawable.ic_contacts, options.getPlaceholderId());
        assertEquals(R.drawable.ic_contacts, options.getErrorId());
        // Bitmaps are transformed by CropCircleTransformation by default, so every load through
        // this manager is cropped to a circle.
        assertTrue(options.getTransformations().get(Bitmap.class) instanceof CropCircleTransformation);

        // A bare FrameLayout is enough as the parent for inflating the row.
        SmsLogAdapter.SmsLogHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        ImageView icon = row.itemView.findViewById(R.id.contactIcon);
        // After binding, the icon holds the drawable made from ic_contacts, the placeholder shown
        // while the load has not completed.
        assertEquals(R.drawable.ic_contacts, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
