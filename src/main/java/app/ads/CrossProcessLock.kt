/*
 * Holds two untyped values whose meaning depends on how an instance was built, and offers four
 * operations over them. acquire opens and exclusively locks a file in the app's files directory
 * and wraps the channel and lock for release. The secondary constructor seeds a list of generator
 * coefficient arrays, which correctErrors extends as a cache before writing check symbols into the
 * tail of a data array. a applies a bundle of session values to the state held by an x1_2, and get
 * builds an a7.j_2 from two providers. Each method casts the fields to its own types, so calling
 * it on an instance built for another use throws ClassCastException.
 */
package app.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.android.play.core.assetpacks.m1_2
import com.google.android.play.core.assetpacks.q3_2
import com.google.android.play.core.assetpacks.r1_2
import com.google.android.play.core.assetpacks.t1_2
import com.google.android.play.core.assetpacks.u1_2
import com.google.android.play.core.assetpacks.v1_2
import com.google.android.play.core.assetpacks.w1_2
import com.google.android.play.core.assetpacks.x1_2

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Arrays

class CrossProcessLock(val channel: Any, val lock: Any) : b7.b_2<Any>, w1_2<Any> {

    /**
     * Seeds genPoly at index 0 with the coefficient array [1]; correctErrors builds each higher
     * index from the one below, so index n holds the generator used for n check symbols.
     */
    constructor(field: wa.a_2) : this(field, ArrayList<wa.b_2>()) {
        (lock as MutableList<wa.b_2>).add(wa.b_2(field, intArrayOf(1)))
    }

    /**
     * Only valid on instances from acquire; an IOException from release or close is logged, not
     * thrown.
     */
    fun release() {
        try {
            (lock as FileLock).release()
            (channel as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    // Applies the session update in the bundle to the tracked pack states; false if no session is named.
    override fun a(): Any {
        // Requires channel to be an x1_2 and lock a Bundle; values are read under keys built by
        // m8.b_2 from a field name plus the pack name, and also the slice id for per-slice values.
        val manager = channel as x1_2
        val extras = lock as Bundle
        val sessionId = extras.getInt("session_id")
        if (sessionId == 0) {
            return false
        }
        // A session already in manager.c takes the update path; an unknown one is built from the
        // bundle in the else branch and stored.
        if (manager.c.containsKey(sessionId)) {
            val sessionState = manager.a(sessionId)
            val status = extras.getInt(m8.b_2.a("status", sessionState.c.a))
            val packState = sessionState.c
            val previousStatus = packState.d
            // When d_2.b rejects the new status against the stored one, the stored status is kept
            // and one q3_2 call chosen by that stored status is made; any status other than 4, 5
            // or 6 makes no call.
            if (com.google.android.play.core.assetpacks.d_2.b(previousStatus, status)) {
                x1_2.g.a("Found stale update for session %s with status %d.", sessionId, previousStatus)
                val staleStatus = sessionState.c.d
                val packName = sessionState.c.a
                if (staleStatus == 4) {
                    (manager.e.a() as q3_2).c(sessionId, packName)
                } else if (staleStatus == 5) {
                    (manager.e.a() as q3_2).i(sessionId)
                } else if (staleStatus == 6) {
                    (manager.e.a() as q3_2).e(Arrays.asList(packName))
                }
            } else {
                packState.d = status
                // For these three statuses the pack goes to manager.b and manager.b.a and chunk
                // flags are left alone; for any other status each slice's chunk flags are
                // refreshed.
                if (status == 5 || status == 6 || status == 4) {
                    manager.b(m1_2(manager, sessionId))
                    manager.b.a(sessionState.c.a)
                } else {
                    for (sliceState in packState.f as List<v1_2>) {
                        val chunkIntents = extras.getParcelableArrayList<Intent>(
                            m8.b_2.b("chunk_intents", sessionState.c.a, sliceState.a)
                        )
                        // Index i of the bundle's list marks chunk i of the slice; an intent with
                        // data sets that chunk's flag, nothing here clears one, and the list must
                        // not be longer than sliceState.d.
                        if (chunkIntents != null) {
                            for (i in 0 until chunkIntents.size) {
                                if (chunkIntents[i] != null && chunkIntents[i].data != null) {
                                    (sliceState.d[i] as r1_2).a = true
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Else, update or create the session info using the retrieved sessionIntent.
            val packageName = x1_2.c(extras)
            val packVersion = extras.getLong(m8.b_2.a("pack_version", packageName))
            val versionTag = extras.getString(m8.b_2.a("pack_version_tag", packageName), "")
            val status = extras.getInt(m8.b_2.a("status", packageName))
            val totalBytesToDownload = extras.getLong(m8.b_2.a("total_bytes_to_download", packageName))
            val sliceIds = extras.getStringArrayList(m8.b_2.a("slice_ids", packageName))
            val slices = ArrayList<v1_2>()
            // A missing slice list gives a pack with no slices, and a missing chunk list a slice
            // with no chunks, instead of failing.
            for (sliceId in sliceIds ?: emptyList<String>()) {
                val chunkIntents = extras.getParcelableArrayList<Intent>(
                    m8.b_2.b("chunk_intents", packageName, sliceId)
                ) ?: emptyList<Intent>()
                val chunks = ArrayList<r1_2>()
                for (intent in chunkIntents) {
                    chunks.add(r1_2(intent != null))
                }
                val hash = extras.getString(m8.b_2.b("uncompressed_hash_sha256", packageName, sliceId))
                val size = extras.getLong(m8.b_2.b("uncompressed_size", packageName, sliceId))
                val patchFormat = extras.getInt(m8.b_2.b("patch_format", packageName, sliceId), 0)
                // A non-zero patch format takes precedence and the slice records compression
                // format 0; otherwise patch format 0 is stored, so at most one of the two is
                // non-zero.
                val slice = if (patchFormat != 0) {
                    v1_2(sliceId, hash, size, chunks, 0, patchFormat)
                } else {
                    val compressionFormat = extras.getInt(m8.b_2.b("compression_format", packageName, sliceId), 0)
                    v1_2(sliceId, hash, size, chunks, compressionFormat, 0)
                }
                slices.add(slice)
            }
            val packState = t1_2(packageName, packVersion, status, totalBytesToDownload, slices, versionTag)
            // Stored under sessionId, so the next bundle for this session goes through the update
            // branch.
            val sessionState = u1_2(sessionId, extras.getInt("app_version_code"), packState)
            manager.c.put(sessionId, sessionState)
        }
        return true
    }

    // Writes the Reed-Solomon error correction codes into the last errorCorrectionBytes entries of data.
    fun correctErrors(errorCorrectionBytes: Int, data: IntArray) {
        if (errorCorrectionBytes == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        // Everything before the last errorCorrectionBytes entries is input; for example, size 26
        // with 10 check symbols leaves 16 data entries.
        val dataBytes = data.size - errorCorrectionBytes
        if (dataBytes <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        val genPoly = lock as MutableList<wa.b_2>
        // Extends the cache only when the needed index is missing; each round multiplies the
        // newest entry by the two-coefficient array [1, field.a[d - 1 + field.f]] and appends the
        // result, so genPoly ends with errorCorrectionBytes + 1 entries.
        if (errorCorrectionBytes >= genPoly.size) {
            // We need some more iterations to have enough
            var lastGenerator = genPoly[genPoly.size - 1]
            for (d in genPoly.size..errorCorrectionBytes) {
                val field = channel as wa.a_2
                val nextGenerator = wa.b_2(field, intArrayOf(1, field.a[d - 1 + field.f]))
                if (lastGenerator.a != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                }
                if (lastGenerator.b() || nextGenerator.b()) {
                    lastGenerator = lastGenerator.a.c
                } else {
                    val aCoefficients = lastGenerator.b
                    val aLength = aCoefficients.size
                    val bCoefficients = nextGenerator.b
                    val bLength = bCoefficients.size
                    // Polynomial multiplication: the product of coefficients i and j, from
                    // lastGenerator.a.a, is xored into slot i + j, so lengths 3 and 2 give length
                    // 4.
                    val product = IntArray(aLength + bLength - 1)
                    for (i in 0 until aLength) {
                        val aCoeff = aCoefficients[i]
                        for (j in 0 until bLength) {
                            product[i + j] = lastGenerator.a.a(aCoeff, bCoefficients[j]) xor product[i + j]
                        }
                    }
                    lastGenerator = wa.b_2(lastGenerator.a, product)
                }
                genPoly.add(lastGenerator)
            }
        }

        val generator = genPoly[errorCorrectionBytes]
        val infoCoefficients = data.copyOf(dataBytes)
        // info is built from a copy, so data is only read here and is written only in its check
        // tail at the end.
        val info = wa.b_2(channel as wa.a_2, infoCoefficients).c(errorCorrectionBytes, 1)
        if (info.a != generator.a) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (generator.b()) {
            throw IllegalArgumentException("Divide by 0")
        }

        val field = info.a
        var quotient = field.c
        var remainder = info

        val generatorDegree = generator.b.size - 1
        // With degree size - 1 the index reduces to 0, so the first coefficient is taken as the
        // leading term; the same holds for remainder below.
        val denominatorLeadingTerm = generator.b[generator.b.size - 1 - generatorDegree]
        if (denominatorLeadingTerm == 0) {
            throw ArithmeticException()
        }
        val inverseDenominatorLeadingTerm = field.a[field.d - field.b[denominatorLeadingTerm] - 1]
        // Long division: each pass derives scale from the remainder's leading coefficient and the
        // generator's inverse leading term, forms term with generator.c, and combines it into
        // remainder with remainder.a, stopping once the remainder's degree is below the
        // generator's or b() is true.
        while (remainder.b.size - 1 >= generator.b.size - 1 && !remainder.b()) {
            val remainderDegree = remainder.b.size - 1
            val degreeDifference = remainderDegree - (generator.b.size - 1)
            val scale = field.a(
                remainder.b[remainder.b.size - 1 - remainderDegree],
                inverseDenominatorLeadingTerm
            )
            val term = generator.c(degreeDifference, scale)
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val iterationQuotient = if (scale == 0) {
                field.c
            } else {
                val coefficients = IntArray(degreeDifference + 1)
                coefficients[0] = scale
                wa.b_2(field, coefficients)
            }
            quotient = quotient.a(iterationQuotient)
            remainder = remainder.a(term)
        }

        // Copy the remainder into the error correction bytes.
        val remainderCoefficients = remainder.b
        // Make sure we add exactly errorCorrectionBytes - remainderCoefficients.length zeros:
        val leadingZeros = errorCorrectionBytes - remainderCoefficients.size
        // In the 26-entry example, a 9-coefficient remainder sets data[16] to 0 and fills data[17]
        // through data[25].
        for (i in 0 until leadingZeros) {
            data[dataBytes + i] = 0
        }
        System.arraycopy(
            remainderCoefficients, 0,
            data, dataBytes + leadingZeros, remainderCoefficients.size
        )
    }

    /**
     * Requires both fields to be ze.a_2 providers, the first yielding a Context and the second an
     * a7.i_2; each call reads both and builds a new a7.j_2.
     */
    override fun get(): Any {
        val context = (channel as ze.a_2<*>).get() as Context
        val params = (lock as ze.a_2<*>).get()
        return a7.j_2(context, params as a7.i_2)
    }

    companion object {
        // Takes an exclusive lock on a file shared by all processes of the app; null if that fails.
        @JvmStatic
        fun acquire(context: Context): CrossProcessLock? {
            // Declared outside try so the catch block can close whatever was opened before the
            // failure.
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // FileChannel.lock blocks until no other process holds the file, and throws
                // OverlappingFileLockException if this process already holds or awaits an
                // overlapping lock.
                lock = channel.lock()
                return CrossProcessLock(channel, lock)
            } catch (e: Throwable) {
                // Only IOException, Error and OverlappingFileLockException become a null result;
                // any other throwable propagates to the caller.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
                // The lock is released before its channel is closed, and failures of either are
                // ignored, so null is still returned.
                if (lock != null) {
                    try {
                        lock.release()
                    } catch (ignored: IOException) {
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (ignored: IOException) {
                    }
                }
                return null
            }
        }
    }
}
