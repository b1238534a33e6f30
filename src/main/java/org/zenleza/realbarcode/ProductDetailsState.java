/*
 * Loads product details for a scanned barcode from a remote JSON service and exposes them to
 * data-binding views through ContentModel's state and results. The constructor starts in Loading
 * with an empty map and enqueues one asynchronous GET. OkHttp then calls onResponse or onFailure
 * on a background thread, and each posts its work to the main looper. There handleResponse parses
 * the body into a map from company name to product page and sets the state to OK, RecordNotExist
 * or NoConnection; notifyChange then tells bound views to refresh.
 */
package org.zenleza.realbarcode;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.zenleza.realbarcode.fragment.WebViewFragment.ContentModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lordevio.FullResult;
import app.sytetix.config.ServerSettings;

public final class ProductDetailsState extends BaseObservable implements ContentModel, Callback, Parcelable {

    /**
     * Built once per instance in the constructor. The ten-minute connect, write and read timeouts
     * bound how long a single phase may stall before the call fails through onFailure.
     */
    private final OkHttpClient httpClient;

    /**
     * snapResult.getInfo() must be non-null, since its barcode id is read at once. The object is
     * usable immediately but stays in Loading until a callback runs.
     */
    public ProductDetailsState(FullResult snapResult, Context context) {

        this.snapResult = snapResult;
        // Starting values keep getState and getResults non-null before any response arrives.
        state = ContentModel.LoadState.Loading;
        details = MapsKt.emptyMap();

        httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .build();

        // get the details from server
        Map map = MapsKt.mapOf(
                TuplesKt.to("appCode", "MCC2"),
                TuplesKt.to("method", "getGs1KeyDetails"),
                TuplesKt.to("langId", getLanguageTag(context)),
                TuplesKt.to("gtin", snapResult.getInfo().getBarcodeId()),
                TuplesKt.to("gps", "2.3219738007:114.2117538452"),
                TuplesKt.to("platform", Build.BRAND + " " + Build.MODEL + "|Android OS " + Build.VERSION.RELEASE),
                TuplesKt.to("version", "0.55"),
                TuplesKt.to("user", "demo@catalog.example"),
                TuplesKt.to("passcode", "YOUR_PASSCODE"));

        // The parameter map becomes one JSON object, whose toString() is appended below as the
        // data query value.
        JSONObject obj = new JSONObject(map);

        // The string concatenation calls obj.toString(), so the whole JSON text becomes the data
        // parameter. The complete URL passes through ServerSettings.url before the GET request is
        // built.
        Call call = httpClient.newCall(new Request.Builder().url(ServerSettings.url("https://www.catalog.example/app/resource/jsonservice?data=" + obj)).get().build());
        // enqueue returns at once, so the constructor never blocks. The result arrives later
        // through this object's Callback methods, on an OkHttp worker thread.
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    /**
     * Runs on the main thread via postToMainThread and returns Unit so it fits Function0. It
     * expects text shaped like {"result":[{"data":[{...},...]}]}, where each object in data is one
     * product.
     */
    private static final Unit handleResponse(String result, ProductDetailsState target) {
        try {
            // Text that is not a JSON object throws JSONException here; the outer catch turns that
            // into NoConnection rather than RecordNotExist.
            JSONObject obj = new JSONObject(result);

            try {
                // A missing level yields null from opt*: no result array, an empty one, or no data
                // key. The chain then throws NullPointerException, or checkNotNull fails, and the
                // inner catch reports RecordNotExist.
                JSONArray products = obj.optJSONArray("result").optJSONObject(0).optJSONArray("data");
                Intrinsics.checkNotNull(products);

                Map details = new HashMap();
                // Elements of data that are not JSON objects are skipped by the instanceof check
                // below.
                Iterator iterator = target.iterateArray(products);
                while (iterator.hasNext()) {
                    Object product = iterator.next();

                    if(product instanceof JSONObject) {
                        Pair parsedProduct = target.parseProduct((JSONObject)product);
                        // HashMap.put replaces an earlier entry with the same key. If two products
                        // share a company name, only the later page survives.
                        details.put(parsedProduct.getFirst(), parsedProduct.getSecond());
                    }
                }

                // Details are set before the state, and both before notifyChange, so observers
                // never see OK paired with the old empty map.
                target.setDetails(details);
                target.setState(ContentModel.LoadState.OK);
            }
            catch (Exception e) {
                // Any failure after the top-level parse discards the whole batch, including a
                // failure in parseProduct for a single product. details keeps its previous value.
                e.printStackTrace();
                target.setState(ContentModel.LoadState.RecordNotExist);
            }

            // One notifyChange covers both outcomes of the inner try and refreshes every bound
            // property.
            target.notifyChange();
            return Unit.INSTANCE;
        }
        catch (JSONException notJson) {
            // An error page or an empty body: the catalog was not properly reached.
            return handleNoConnection(target);
        }
        catch (Throwable t) {
            // rethrow lets any other throwable, checked or not, propagate unwrapped out of the
            // posted action.
            throw rethrow(t);
        }
    }

    /**
     * Shared by onFailure and the non-JSON branch. It changes only the state and leaves details as
     * they were.
     */
    private static final Unit handleNoConnection(ProductDetailsState target) {
        target.setState(ContentModel.LoadState.NoConnection);
        target.notifyChange();
        return Unit.INSTANCE;
    }

    /**
     * Builds one (company name, ContentModel.Data) pair. images stays null without an images
     * array, and is an empty list when that array holds no objects. A missing product or html
     * object throws NullPointerException, and a missing body throws JSONException from getString.
     */
    private final Pair parseProduct(JSONObject product) throws JSONException {

        ArrayList images = null;
        JSONArray imageObj = product.optJSONArray("images");
        if (imageObj != null) {
            images = new ArrayList();
            Iterator iterator = this.iterateArray(imageObj);
            while (iterator.hasNext()) {
                Object url = iterator.next();
                if(url instanceof JSONObject)
                {
                    // Each image object contributes its image field appended to a fixed path. A
                    // missing field still adds an entry ending with the bare path.
                    images.add(ServerSettings.url("http://www.catalog.example/app/resource/libx/getfile/" + ((JSONObject) url).optString("image")));
                }
            }
        }

        JSONObject productObj = product.optJSONObject("product");
        String productDetails = productObj.optJSONObject("html").getString("body");
        Intrinsics.checkNotNull(productDetails);
        ContentModel.Data productPage = new ContentModel.Data(images, productDetails);

        // A missing company object makes this line throw NullPointerException, which fails the
        // whole batch in handleResponse.
        String company = product.optJSONObject("company").optString("name");
        String companyName = company != null ? company : "";

        return new Pair(companyName, productPage);
    }

    /**
     * JSONArray is not Iterable, so this wraps it for the plain Iterator loops used in parsing.
     */
    public final Iterator iterateArray(JSONArray array) {
        return new ProductDetailsState.JsonArrayIterator(array);
    }

    /**
     * Maps the device locale to one of three service tags: zh with CN gives zh_CN, zh with any
     * other country gives zh_TW, and every other language gives en. For example, zh-HK becomes
     * zh_TW and fr-FR becomes en.
     */
    private final String getLanguageTag(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();

        if (language.equals("zh") && country.equals("CN"))
            return "zh_CN";
        else if (language.equals("zh"))
            return "zh_TW";
        else
            return "en";
    }

    /**
     * Network callbacks run off the main thread. Posting to a Handler on the main looper moves
     * state changes and notifyChange onto the UI thread, in the order the callbacks post them.
     */
    private final void postToMainThread(final Function0 action)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
        () -> {ProductDetailsState.runCallback(action);});
    }

    /**
     * Static trampoline so the posted lambda only calls invoke; the returned Unit is dropped.
     */
    private final static void runCallback(final Function0 action)
    {
        action.invoke();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // The body is read fully here on the worker thread, because ResponseBody.string() blocks
        // and consumes the stream. The HTTP status is not checked, so any body goes on to
        // handleResponse, and a null body passes null.
        final String result = body != null ? body.string() : null;
        ProductDetailsState target = this;
        // result and target are captured so that parsing happens later on the main thread.
        this.postToMainThread(() -> ProductDetailsState.handleResponse(result, target));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ProductDetailsState target = this;
        this.postToMainThread(() -> ProductDetailsState.handleNoConnection(target));
    }

    /**
     * Scan result supplied by the caller; its barcode id became the gtin request parameter.
     */
    private final FullResult snapResult;

    private ContentModel.LoadState state;

    /**
     * Maps company name to product page. It is replaced as a whole through setDetails and never
     * altered in place afterwards.
     */
    private Map details;

    // Restoring from a parcel is not implemented.
    public ProductDetailsState(Parcel parcel) {
        throw new NotImplementedError("An operation is not implemented: " + "snapResult");
    }

    @Override
    public ContentModel.LoadState getState() {
        return this.state;
    }

    @Override
    public Map getResults() {
        return this.details;
    }

    /**
     * Neither setter calls notifyChange. Callers must notify afterwards, as handleResponse and
     * handleNoConnection do.
     */
    public void setDetails(Map details) {
        this.details = details;
    }

    public void setState(ContentModel.LoadState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // nothing is written
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased type variable is unchecked, so the original throwable is thrown
        // as is. The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Android's Parcelable support looks this public static field up by name; the null marker only
     * selects the public constructor.
     */
    public static final ProductDetailsState.ProductDetailsCreator CREATOR = new ProductDetailsState.ProductDetailsCreator((DefaultConstructorMarker)null);

    public static final class ProductDetailsCreator implements Creator {

        @Override
        public ProductDetailsState createFromParcel(Parcel parcel) {
            return new ProductDetailsState(parcel);
        }

        @Override
        public ProductDetailsState[] newArray(int size) {
            return new ProductDetailsState[size];
        }

        private ProductDetailsCreator() {
        }

        /**
         * The marker argument is ignored; this simply delegates to the private constructor.
         */
        public ProductDetailsCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Read-only cursor over a JSONArray, where index counts the elements already returned.
     */
    public static final class JsonArrayIterator implements Iterator {
        private final JSONArray arr;
        private int index;

        @Override
        public boolean hasNext() {
            // Length is read on every call, so elements appended during iteration are also
            // visited.
            return this.arr.length() > this.index;
        }

        @Override
        public Object next() {
            Object element;
            try {
                // JSONArray.get throws JSONException for an index with no value, and rethrow
                // passes it out unchecked. index advances only after a successful read.
                element = this.arr.get(this.index);
                Intrinsics.checkNotNull(element);
                ++this.index;
            }
            catch (Throwable t) {
                throw rethrow(t);
            }

            return element;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        public JsonArrayIterator(JSONArray arr) {
            super();
            this.arr = arr;
        }
    }
}
