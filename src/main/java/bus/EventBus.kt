package bus

/**
 * The reader's event bus: [create] hands out the one shared bus, enabled, so that every sender
 * posts to the subscribers the reader registers.
 */
class EventBus private constructor() {

    /**
     * A copy-on-write list lets a subscriber register or unregister during post without failing;
     * that post still goes to the list as it was when it began.
     */
    private val subscribers = java.util.concurrent.CopyOnWriteArrayList<(Any) -> Unit>()

    fun isEnabled(): Boolean = true

    /** Hands [event] to each subscriber, in the order they registered, on the caller's thread. */
    fun post(event: Any) {
        subscribers.forEach { it(event) }
    }

    fun register(subscriber: (Any) -> Unit) {
        subscribers.add(subscriber)
    }

    /**
     * Removes by equality, so the same lambda reference passed to register must be passed here.
     */
    fun unregister(subscriber: (Any) -> Unit) {
        subscribers.remove(subscriber)
    }

    companion object {
        private val shared = EventBus()

        @JvmStatic
        fun create(): EventBus = shared
    }
}
