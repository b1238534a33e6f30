/*
 * Serializer that lets DataStore keep ProtoMessage as raw protobuf bytes: readFrom parses a
 * stream, writeTo writes one, and getDefaultValue supplies the value used before anything is
 * stored. Parse failures become CorruptionException, and other checked exceptions escape unwrapped
 * through sneakyThrow.
 */
package niska.sdk.internal;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.Serializer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import proto.ProtoMessage;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProtoSerializer implements Serializer {
    /**
     * The single instance, passed to the DataStore delegate in AppConfigStoreKt.
     */
    public static final ProtoSerializer INSTANCE = new ProtoSerializer();

    private ProtoSerializer() {
    }

    @Override
    public ProtoMessage getDefaultValue() {
        // Value DataStore uses when no stored file exists: a message with flag false.
        GeneratedMessageLite defaultMessage = ProtoMessage.newBuilder().setFlag(false).build();
        Intrinsics.checkNotNullExpressionValue(defaultMessage, "build(...)");
        return (ProtoMessage)defaultMessage;
    }

    @Override
    public Object readFrom(InputStream inputStream, Continuation $completion) {
        try {
            try {
                ProtoMessage message = ProtoMessage.parseFrom(inputStream);
                Intrinsics.checkNotNull(message);
                return message;
            } catch (InvalidProtocolBufferException exception) {
                // CorruptionException is the type DataStore treats as damaged data, handing it to
                // the store's corruption handler when one is set.
                throw new CorruptionException("Cannot read proto.", (Throwable)exception);
            }
        } catch (Throwable throwable) {
            // Rethrows whatever was caught, CorruptionException included, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    public Object writeMessage(ProtoMessage messageProto, OutputStream output, Continuation<? super Unit> $completion) {
        try {
            messageProto.writeTo(output);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
        // Unit is the coroutine result of a completed write.
        return Unit.INSTANCE;
    }

    @Override
    public Object writeTo(Object messageProto, OutputStream output, Continuation $completion) {
        return this.writeMessage((ProtoMessage)messageProto, output, $completion);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so the original exception propagates as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
