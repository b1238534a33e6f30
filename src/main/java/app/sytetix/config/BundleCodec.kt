/*
 * Converts Android Bundles to and from a compact text form: a Bundle becomes a FlexBuffer map,
 * which is gzipped, Base64-encoded and prefixed with "?flex". decodeBundle reverses this, and
 * falls back to reading a gzipped, Base64-encoded Parcel when the prefix is missing or the
 * FlexBuffer path throws. On the write side, encodeBundle calls encodeToBuffer, which drives
 * writeBundle and putParcelableList recursively. On the read side, bytesToBundle hands the root
 * map to toBundle, which recurses through vectorToBundleList for nested lists. Only strings, ints,
 * byte arrays and lists of Bundles survive the FlexBuffer round trip.
 */
package app.sytetix.config

import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import app.lordevio.ScanFragment
import com.google.flatbuffers.FlexBuffers
import com.google.flatbuffers.FlexBuffersBuilder
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.ParseException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object BundleCodec {

    var region = Region.Global

    /**
     * Writes the Bundle elements of a list as a FlexBuffer vector under key and skips other
     * Parcelable elements; an element that is not Parcelable makes the cast throw
     * ClassCastException. An empty list writes nothing, so after decoding the key is absent rather
     * than mapped to an empty list.
     */
    fun putParcelableList(arrayList: ArrayList<*>, builder: FlexBuffersBuilder, key: String) {
        if (arrayList.size > 0) {
            val start = builder.startVector()

            for (element in arrayList) {
                val item = element as Parcelable
                if (item is Bundle) {
                    // No key is passed because vector elements are positional, so each Bundle
                    // becomes an unkeyed map inside the vector.
                    writeBundle(item, builder)
                }
            }

            // typed=false and fixed=false produce a plain FBT_VECTOR, the only vector type
            // toBundle turns back into a list.
            builder.endVector(key, start, false, false)
        }
    }

    /**
     * encodeToBuffer() -- Convert a bundle to a unencrypted FlexBuffer.
     *
     * @param bundle The bundle to convert to a unencrypted FlexBuffer.
     */
    fun encodeToBuffer(bundle: Bundle): ByteBuffer {
        val builder = FlexBuffersBuilder()
        // With a null key, the bundle's map becomes the root that finish() serializes.
        writeBundle(bundle, builder)
        return builder.finish()
    }

    /**
     * writeBundle() -- Helper to encode a bundle into an unencrypted Flexbuffer map.
     * Only String, ArrayList, ByteArray and Int values are written.
     *
     * @param bundle  The bundle to convert into a unencrypted FlexBuffer map
     * @param builder The builder used to construct unencrypted FlexBuffer.
     * @param key     The key of the map, or null
     */
    fun writeBundle(bundle: Bundle, builder: FlexBuffersBuilder, key: String? = null) {
        val mapStart = builder.startMap()

        for (field in bundle.keySet()) {
            // Values of any other type, such as Long, Boolean or null, match no branch and are
            // dropped.
            val value: Any? = bundle.get(field)
            if (value is String) {
                builder.putString(field, value)
            } else if (value is ArrayList<*>) {
                putParcelableList(value, builder, field)
            } else if (value is ByteArray) {
                builder.putBlob(field, value)
            } else if (value is Int) {
                builder.putInt(field, value)
            }
        }

        builder.endMap(key, mapStart)
    }

    fun decodeBundle(base64: String): Bundle? {
        // "?flex" followed by a gzipped FlexBuffer in Base64
        try {
            // The prefix is five characters, so substring(5) leaves only the Base64 text. Any
            // exception on this path is swallowed, and decoding then retries the whole string as a
            // parcel.
            if (base64.startsWith("?flex")) {
                val total = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                val flexString = base64.substring(5)
                val decodedGzip = Base64.decode(flexString, Base64.DEFAULT)
                val inputStream = GZIPInputStream(ByteArrayInputStream(decodedGzip))
                while (true) {
                    val len = inputStream.read(buffer)
                    if (len > 0) {
                        total.write(buffer, 0, len)
                    }
                    if (len == -1) {
                        break
                    }
                }
                inputStream.close()
                return bytesToBundle(total.toByteArray())
            }
        } catch (e: java.lang.Exception) {
        }

        // Otherwise a gzipped parcel in Base64
        val parcel = Parcel.obtain()
        try {
            val total = ByteArrayOutputStream()
            val buffer = ByteArray(1024)

            val decodedGzip = Base64.decode(base64, Base64.DEFAULT)
            val inputStream = GZIPInputStream(ByteArrayInputStream(decodedGzip))
            // Inflates in 1024-byte chunks until read returns -1 at the end of the stream.
            while (true) {
                val len = inputStream.read(buffer)
                if (len > 0) {
                    total.write(buffer, 0, len)
                }
                if (len == -1) {
                    break
                }
            }
            inputStream.close()

            // unmarshall leaves the data position at the end of the copied bytes, so it is reset
            // to 0 for readBundle to start at the first byte.
            parcel.unmarshall(total.toByteArray(), 0, total.size())
            parcel.setDataPosition(0)

            val bundle = parcel.readBundle()

            // A Bundle read from a parcel is unparcelled lazily. Reading any key forces that now,
            // so a BadParcelableException surfaces inside this try and is caught below; the
            // returned value is not used.
            bundle?.getString("something")

            return bundle
        } catch (e: IOException) {
            // GZIPInputStream reports a payload that is not gzip as an IOException (ZipException),
            // which is passed to ScanFragment.status when that is set.
            ScanFragment.status?.onError(e)
        } catch (e: ParseException) {
            ScanFragment.status?.onError(e)
        } catch (e: BadParcelableException) {
            // Ignore: the parcel does not hold a readable bundle
        } catch (e: IllegalArgumentException) {
            // Ignore: the string is not Base64
        } finally {
            // Runs on every exit, including the return above, so the Parcel taken from the pool is
            // always recycled.
            parcel.recycle()
        }
        return null
    }

    /**
     * Tries four escapers in order, XML 1.1 before 1.0 and commons-text before commons-lang3. It
     * catches Throwable, so an error such as NoClassDefFoundError also moves on to the next one;
     * if all four fail, it logs and returns an empty string.
     */
    fun escapeXml(input: String): String {
        try {
            return org.apache.commons.text.StringEscapeUtils.escapeXml11(input)!!
        } catch (e10: Throwable) {
            val escaped = try {
                org.apache.commons.lang3.StringEscapeUtils.escapeXml11(input)
            } catch (e11: Throwable) {
                try {
                    org.apache.commons.text.StringEscapeUtils.escapeXml10(input)
                } catch (e12: Throwable) {
                    try {
                        org.apache.commons.lang3.StringEscapeUtils.escapeXml10(input)
                    } catch (e13: Throwable) {
                        Log.i("escapeXml10", e13.message + " ")
                        e13.printStackTrace()
                        return ""
                    }
                }
            }
            return escaped!!
        }
    }

    /**
     * Keys are read by index, and each value is then looked up again by name. FlexBuffer types
     * other than string, int, blob and untyped vector, such as floats or booleans, are skipped.
     */
    fun toBundle(map: FlexBuffers.Map): Bundle {
        var bundle = Bundle()
        val keys = map.keys()
        for (i in 0 until keys.size()) {
            val key = keys.get(i).toString()
            val value = map.get(key)
            when (value.type) {
                FlexBuffers.FBT_STRING -> {
                    bundle.putString(key, value.asString())
                }
                FlexBuffers.FBT_INT -> {
                    // asInt returns an Int; values written by writeBundle came from Int, so
                    // nothing is lost.
                    bundle.putInt(key, value.asInt())
                }
                FlexBuffers.FBT_BLOB -> {
                    // Blob.getBytes copies into a new array, so the Bundle does not share the
                    // FlexBuffer's backing buffer.
                    bundle.putByteArray(key, value.asBlob().bytes)
                }
                FlexBuffers.FBT_VECTOR -> {
                    val vector = value.asVector()
                    bundle.putParcelableArrayList(key, vectorToBundleList(vector))
                }
                else -> {
                    // ignore
                }
            }
        }
        return bundle
    }

    fun bytesToBundle(bytes: ByteArray): Bundle {
        val buffer = ByteBuffer.wrap(bytes)
        val value: FlexBuffers.Reference = FlexBuffers.getRoot(buffer)
        // A root that is not a map, for example a bare vector, yields an empty Bundle instead of
        // an error.
        if (value.isMap) {
            val map = value.asMap()

            return toBundle(map)
        }

        return Bundle()
    }

    /**
     * Convert the maps of a vector to an ArrayList of Bundle.
     */
    fun vectorToBundleList(vector: FlexBuffers.Vector): ArrayList<Bundle?> {
        val list = ArrayList<Bundle?>()

        for (i in 0 until vector.size()) {
            var value = vector.get(i)

            // Elements that are not maps are skipped, so the list can be shorter than the vector
            // and holds no nulls despite its Bundle? element type.
            if (value.type == FlexBuffers.FBT_MAP) {
                var map = value.asMap()

                var bundle = toBundle(map)

                list.add(bundle)
            }
        }

        return list
    }

    /**
     * encodeBundle() -- Encode a bundle as a gzipped FlexBuffer in Base64, prefixed with "?flex".
     *
     *
     * When the bundle has a "thumbnail" and a "mark-snappng" path, the thumbnail is also written
     * next to that path and its file name is stored under "mark-thumbnail".
     *
     * @param bundle The bundle to encode.
     */
    fun encodeBundle(bundle: Bundle): String {
        // Bundle.clone copies the mapping but not the values, so adding or removing keys on the
        // clone leaves the caller's bundle untouched.
        val clonedBundle = bundle.clone() as Bundle

        if (clonedBundle.containsKey("thumbnail")) {
            val thumbnail = clonedBundle.getByteArray("thumbnail")
            if (clonedBundle.containsKey("mark-snappng")) {
                // This !! sits outside the try, so a "mark-snappng" key that yields null makes
                // encodeBundle throw.
                val imagePath = clonedBundle.getString("mark-snappng")!!
                // For an image path "/x/a.png", the thumbnail goes to "/x/a.png.thumbnail.png".
                val thumbnailPath = "$imagePath.thumbnail.png"
                try {

                    // A path with no parent gives a null parentFile. That exception, like a write
                    // failure or a null thumbnail, is caught and leaves the thumbnail inline in
                    // the encoding.
                    File(thumbnailPath).parentFile.mkdirs()

                    FileOutputStream(thumbnailPath).use { out ->
                        out.write(thumbnail)
                    }

                    // The path is stored in both bundles only after the write succeeded, so the
                    // caller learns where the file is while keeping its own thumbnail bytes; only
                    // the clone drops them.
                    clonedBundle.putString("mark-thumbnail", thumbnailPath)
                    bundle.putString("mark-thumbnail", thumbnailPath)

                    clonedBundle.remove("thumbnail")
                } catch (e: java.lang.Exception) {
                    // ignore
                }
            }
        }

        val inputBuffer = encodeToBuffer(clonedBundle)
        var bytes = ByteArrayOutputStream()
        // close() must run before toByteArray so that the buffered bytes and the gzip trailer
        // reach bytes.
        var stream = GZIPOutputStream(BufferedOutputStream(bytes))
        stream.write(inputBuffer.array(), 0, inputBuffer.remaining())
        stream.close()

        // Base64.DEFAULT inserts line breaks, which the DEFAULT decode in decodeBundle accepts;
        // the "?flex" prefix routes the result back to the FlexBuffer path.
        return "?flex" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
    }
}
