/*
 * Represents an inclusive Long range with step 1 that is empty when first exceeds last, with all
 * empty ranges equal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fenvinix

/**
 * A closed range of longs.
 */
public class LongInterval(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1) {

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is LongInterval && (isEmpty() && other.isEmpty() || (first == other.first && last == other.last))

    /**
     * Each bound folds its high 32 bits into its low bits by xor before the 31-based combination.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else ((first xor first.ushr(32)) * 31 + (last xor last.ushr(32))).toInt()

    override fun toString(): String = "${first}..${last}"

    companion object {
        private val EMPTY = LongInterval(1L, 0L)
    }
}
