@file:JvmName("FileRequestKt")

package fi.peltevel.kuuratablet.model.file

import okio.HashingSink
import okio.Source
import okio.blackholeSink
import okio.buffer

// Reads the whole source and returns its MD5 digest as hex
private fun Source.calculateHash(): String {
    // Both the buffered source and the hashing sink are closed on return, which also closes this
    // Source; it cannot be read again afterwards.
    return buffer().use { source ->
        HashingSink.md5(blackholeSink()).use { sink ->
            source.readAll(sink)
            // Read before the sink closes, after readAll has pushed every byte through it.
            sink.hash.hex()
        }
    }
}
