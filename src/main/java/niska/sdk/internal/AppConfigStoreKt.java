package niska.sdk.internal;

import android.content.Context;

import androidx.datastore.DataStoreDelegateKt;
import androidx.datastore.core.DataStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.util.Collections;

import proto.ProtoMessage;

public abstract class AppConfigStoreKt {
    /**
     * Property metadata handed to the delegate; index 0 must stay the appConfigStore entry read by
     * getValue.
     */
    final static KProperty[] $$delegatedProperties = new KProperty[] { Reflection.property1(new PropertyReference1Impl(AppConfigStoreKt.class, "appConfigStore", "getAppConfigStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1)) };
    /**
     * Built once per class load; the file name ties this store to data already saved on disk.
     * The last three arguments are the delegate's defaults: no corruption handler, no
     * migrations, an IO scope.
     */
    private static final ReadOnlyProperty appConfigDataStore$delegate = DataStoreDelegateKt.dataStore("sytetix_app_config.pb", ProtoSerializer.INSTANCE, null, context -> Collections.emptyList(), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));

    public static final DataStore<ProtoMessage> getAppConfigStore(Context $this$appConfigStore) {
        Intrinsics.checkNotNullParameter($this$appConfigStore, "<this>");
        return (DataStore) appConfigDataStore$delegate.getValue($this$appConfigStore, $$delegatedProperties[0]);
    }
}
