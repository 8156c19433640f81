/*
 * Represents an inclusive Int range with step 1 that is empty when first exceeds last; every empty
 * range equals every other and hashes to -1, and getEmptyRange returns one shared 1..0 instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fenvinix

/**
 * A closed range of integers.
 */
public class IntInterval(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1),
    ClosedRange<Int> {

    override val start: Int get() = first

    override val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntInterval && (isEmpty() && other.isEmpty() || (first == other.first && last == other.last))

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "${first}..${last}"

    companion object {
        private val EMPTY = IntInterval(1, 0)

        fun getEmptyRange(): IntInterval {
            return EMPTY
        }
    }
}
