/*
 * Shows supported devices in a RecyclerView, first with the shared SectionRegistry list and then
 * with a list fetched over HTTP. onCreateView sets the layout manager, starts the request and
 * keeps the view references. The fragment is its own OkHttp callback, so onResponse parses the
 * JSON array into three rating groups off the UI thread and posts the result to showItems through
 * the activity. onFailure repeats the request through fetchSupportData, and failures counts
 * IOExceptions across attempts.
 */
package app.niska.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sytetix.config.AppIds;
import app.sytetix.config.ResIds;
import app.sytetix.config.ServerSettings;
import app.sytetix.config.Strings;

/**
 * Lists supported devices grouped by rating. onResponse handles a response body, and onFailure
 * handles an IOException from the same request.
 */
public final class DeviceSupportFragment extends Fragment implements Callback {
    public static final Companion Companion = new Companion(null);
    /**
     * Set from the column-count argument; 1 or less picks a linear list, and more picks a grid
     * with that many columns.
     */
    private int columnCount = 1;
    /**
     * Both view fields stay null until onCreateView sets them, which is why showItems checks them.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Only ever incremented, so the retry limit covers the fragment's whole life.
     */
    private int failures;

    /**
     * Replaces the adapter with the flattened items and hides the progress bar; it must run on the
     * UI thread.
     */
    private static final void showItems(DeviceSupportFragment fragment, List items) {
        RecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(new LabelAdapter(items));
        }
        ProgressBar progressBar = fragment.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            ResponseBody body = response.body();
            Intrinsics.checkNotNull(body);
            // An error status leaves the list as it is, like a failed request.
            if (!response.isSuccessful()) {
                body.close();
                return;
            }
            // body.string() reads the whole body; a body that is not an array throws
            // JSONException, which is caught below.
            JSONArray devices = new JSONArray(body.string());
            // groups, ratings and headerIds share the indices 0 to 2: excellent, good, moderate.
            List groups = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                groups.add(new ArrayList());
            }
            final String[] ratings = {"excellent", "good", "moderate"};
            final Integer[] headerIds = {Integer.valueOf(Strings.excellent), Integer.valueOf(Strings.good), Integer.valueOf(Strings.moderate)};
            Iterable indices = RangesKt.until(0, 3);
            // The map gets a capacity of at least 16, ample for the three ratings.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(indices, 10)), 16);
            LinkedHashMap indexByRating = new LinkedHashMap(capacity);
            for (Object index : indices) {
                indexByRating.put(ratings[((Number) index).intValue()], index);
            }
            int length = devices.length();
            for (int i = 0; i < length; i++) {
                JSONObject entry = devices.getJSONObject(i);
                // optString yields an empty string for a missing key, so missing fields and empty
                // ones are treated alike.
                String rating = entry.optString("p");
                String device = entry.optString("d");
                // Entries with an empty rating or device, or with a rating outside the three, are
                // dropped; {"p":"poor","d":"X"} adds nothing.
                if (!Intrinsics.areEqual(rating, "") && !Intrinsics.areEqual(device, "") && indexByRating.containsKey(rating)) {
                    Object index = indexByRating.get(rating);
                    Intrinsics.checkNotNull(index);
                    List list = (List) groups.get(((Number) index).intValue());
                    Intrinsics.checkNotNull(device);
                    list.add(device);
                }
            }
            // Views are touched only on the UI thread. Without an activity (the user has left the
            // screen) the parsed list is dropped.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Flattens the groups into a list with a header entry before each group
            final List items = new ArrayList();
            // group and i step together, so each pass takes the header and the devices of the same
            // rating.
            int group = 0;
            int i = 0;
            while (i < 3) {
                String rating = ratings[i];
                int next = group + 1;
                String string = activity.getString(headerIds[group]);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // true marks the header row; device rows use false.
                items.add(new SectionRegistry.ListEntry(string, true));
                Iterator it = ((Iterable) groups.get(group)).iterator();
                while (it.hasNext()) {
                    items.add(new SectionRegistry.ListEntry((String) it.next(), false));
                }
                i++;
                group = next;
            }
            // items is final so the Runnable can capture it, and the UI thread sees the finished
            // list.
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    DeviceSupportFragment.showItems(DeviceSupportFragment.this, items);
                }
            });
        } catch (JSONException notAList) {
            // A body that is no JSON array leaves the list as it is, like a failed request.
        } catch (Throwable thrown) {
            // Any other failure propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        // An IOException sends the same request again at once, until three have failed.
        if (++failures < 3) {
            fetchSupportData();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is missing, which also gives a linear list.
            this.columnCount = arguments.getInt("column-count");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(AppIds.supportList, viewGroup, false);
        RecyclerView recyclerView = root.findViewById(ResIds.list);
        recyclerView.setLayoutManager(this.columnCount <= 1 ? new LinearLayoutManager(recyclerView.getContext()) : new GridLayoutManager(recyclerView.getContext(), this.columnCount));
        // The shared registry list is shown until a parsed response replaces the adapter.
        recyclerView.setAdapter(new LabelAdapter(SectionRegistry.INSTANCE.getItems()));
        recyclerView.setBackgroundColor(Color.WHITE);
        fetchSupportData();
        this.recyclerView = recyclerView;
        this.progressBar = root.findViewById(ResIds.progress);
        return root;
    }

    public final void fetchSupportData() {
        // Builds a new client and request on each call and enqueues it asynchronously; the URL
        // passes through ServerSettings.url first, and results arrive at onResponse or onFailure.
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient.Builder().build().newCall(new Request.Builder().url(ServerSettings.url("https://misc.devices.example/supportDevice/json/10073")).build()), this);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the original Throwable is thrown as it is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Companion holds no state; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
