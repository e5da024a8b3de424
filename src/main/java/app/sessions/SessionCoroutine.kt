/*
 * Runs one of nine suspendable tasks in a single coroutine class, chosen by variant. They forward
 * a list or registry to a processing call, call a wrapped lambda, drain a message queue into a
 * consumer until a shared counter reaches zero, store a session id, deliver lifecycle messages to
 * a service messenger, start panel components and register a worker, refresh a config cache from
 * its store, or emit a value to a collector. create builds a fresh instance with the same variant
 * and payload, and invoke runs it from label 0; label records where a paused run resumes, and
 * captured keeps what must outlive the pause. The companion's unscramble rewrites a byte array in
 * place against a key, four bytes at a time and then the leftover tail bytes.
 */
package app.sessions

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.alvatix.isay.AlvatixPanelApp
import app.bits.BitCombiner
import app.bits.BitMixer
import app.bits.BitOffset
import app.channels.MessageQueue
import app.common.ValueBox
import app.config.ConfigCache
import core.CoreApplication
import app.coroutines.CoroutineHelpers
import app.coroutines.DispatcherHolder
import app.coroutines.TaskScope
import app.dispatch.MainDispatcher
import app.flow.FlowHelpers
import app.flow.ValueCollector
import app.images.ImageOptions
import app.panel.ComponentTask
import app.panel.PanelComponent
import app.panel.PanelConfig
import app.panel.PanelFactory
import app.panel.PanelStartup
import app.panel.PanelTracker
import app.panel.PanelUtils
import app.panel.PanelWorker
import app.panel.TaskFactory
import app.panel.WorkerRegistry
import app.panel.sync.BitMerger
import app.panel.sync.CheckResult
import app.prefs.PreferenceMap
import app.prefs.PreferencesTask
import app.sampling.CustomTabsHolderLike
import app.sampling.MessageOrder
import app.settings.SettingsSource
import app.transport.SettingsSourceHolder
import app.util.Action2
import app.util.ListUtils
import app.util.MapFactory
import app.util.Support
import app.util.SuspendLambdaBase
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger
import java.io.IOException

/**
 * Each instance acts as a two-argument suspend lambda: the super call receives arity 2, and invoke
 * takes the lambda argument plus the continuation to resume when the work finishes.
 */
class SessionCoroutine : SuspendLambdaBase, Action2 {
    /**
     * Resume point of the state machine: 0 means not started, 1 or 2 mean suspended at a specific
     * call; any other value reaching invokeSuspend raises IllegalStateException.
     */
    @JvmField
    var label: Int = 0
    /**
     * Selects which task create and invokeSuspend run; it is fixed at construction and copied into
     * every instance that create makes.
     */
    @JvmField
    val variant: Int
    /**
     * Holds the lambda argument or a helper object, and for variants 3 and 7 also the object that
     * must survive a suspension; variant 3 clears it once the consumer has been called.
     */
    @JvmField
    var captured : Any? = null
    /**
     * Per-variant input, cast back to its expected type in create and invokeSuspend; a payload of
     * the wrong type fails there with ClassCastException.
     */
    @JvmField
    val payload : Any?


    constructor(captured: Action2?, payload: SurveyItem?, c : Continuation<*>?): super(2, c) {
        variant = 1
        this.captured = captured as SuspendLambdaBase?
        this.payload = payload
    }

    /**
     * General constructor for variants that need both a captured object and a payload.
     */
    constructor(captured: Any?, payload: Any?, c : Continuation<*>?, variant: Int): super(2, c) {
        this.variant = variant
        this.captured = captured
        this.payload = payload
    }

    /**
     * Constructor for variants whose captured value is filled in later, either by create (0, 2, 8)
     * or while suspending (3, 7).
     */
    constructor(payload: Any?, c : Continuation<*>?, variant: Int): super(2, c) {
        this.variant = variant
        this.payload = payload
    }

    /**
     * Builds a fresh coroutine for one run, keeping variant and payload; for variants 0, 2 and 8
     * the lambda argument becomes captured, while the other variants ignore it. Any variant
     * outside 0 to 7 is built as variant 8.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val v = variant
        return when(v) {
            0 -> {
                SessionCoroutine(payload as List<*>, completion, 0).also { it.captured = value }
            }
            1 -> {
                val ca = captured as SuspendLambdaBase as Action2
                SessionCoroutine(ca, payload as SurveyItem, completion)
            }
            2 -> SessionCoroutine(payload as ServiceRegistry, completion, 2).also { it.captured = value }
            3 -> SessionCoroutine(payload as CoreApplication, completion, 3)
            4 -> SessionCoroutine(captured as CustomTabsHolderLike, payload as String, completion, 4)
            5 -> SessionCoroutine(captured as CheckResult, payload as ArrayList<*>, completion, 5)
            6 -> SessionCoroutine(captured as PanelStartup, payload as AlvatixPanelApp, completion, 6)
            7 -> SessionCoroutine(payload as ConfigCache, completion, 7)
            else -> SessionCoroutine(payload as ValueCollector, completion, 8).also { it.captured = value }
        }
    }

    /**
     * Starts a run: p2 must be the caller's Continuation, and the new instance begins at label 0;
     * the return value is either the task's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as SessionCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val v = variant
        when(v) {
            // Passes the list and the captured model to Support.processAll; after resumption at
            // label 1 the only thing left is returning Unit.
            0 -> {
                when (label) {
                    0 -> {
                        val model = captured as ResourceModel
                        val list = payload as List<*>
                        label = 1
                        if (Support.processAll(list, model, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {}
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Delegates to the captured action with the item's value and returns whatever it
            // returns, so a suspension of the inner call suspends this one too; on resumption its
            // result is returned unchanged.
            1 -> {
                when (label) {
                    0 -> {
                        val action = captured as SuspendLambdaBase
                        val value = (payload as SurveyItem).value
                        label = 1
                        val outcome = (action as Action2).invoke(value, this)
                        return outcome
                    }
                    1 -> return result
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Same shape as variant 0, handing the registry and the captured model to
            // ServiceRegistry.process.
            2 -> {
                when (label) {
                    0 -> {
                        val model = captured as SplashViewModel
                        val registry = payload as ServiceRegistry
                        label = 1
                        if (ServiceRegistry.process(registry, model, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {}
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Feeds items from the owner's channel to its consumer and decrements the owner's
            // shared counter after each handled item, finishing when the counter reaches zero.
            // Example: a counter of 2 gives two receive-and-consume rounds, then Unit.
            3 -> {
                val owner = payload as CoreApplication
                when (label) {
                    0 -> {
                        // The counter must be positive on entry; starting at zero, the first
                        // decrement would give -1 and the count could never end the loop.
                        if (((owner.counter as ValueBox).value as AtomicInteger).get() <= 0) {
                            throw IllegalStateException("Check failed.")
                        }
                    }
                    // Resumed after receive: result is the received item, and captured still holds
                    // the consumer saved before suspending.
                    1 -> {
                        val consumer = captured as SessionCoroutine
                        captured = null
                        label = 2
                        if (consumer.invoke(result, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        if (((owner.counter as ValueBox).value as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    // Resumed after the consumer finished; the item counts as handled only at this
                    // point.
                    2 -> {
                        if (((owner.counter as ValueBox).value as AtomicInteger).decrementAndGet() == 0) {
                            return Unit
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Receive and hand over items until the counter drops to zero
                while (true) {
                    // Checks cancellation once per round, so a cancelled scope stops the loop
                    // before the next receive.
                    CoroutineHelpers.ensureActive((owner.scope as TaskScope).currentContext())
                    val consumer = owner.consumer as SessionCoroutine
                    val queue = owner.channel as MessageQueue
                    // The consumer is saved and label set before receiving, because a suspended
                    // receive resumes through the label 1 branch, which depends on both.
                    captured = consumer
                    label = 1
                    val message = queue.receive(this)
                    if (message === COROUTINE_SUSPENDED) {
                        break
                    }
                    captured = null
                    label = 2
                    if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                        break
                    }
                    if (((owner.counter as ValueBox).value as AtomicInteger).decrementAndGet() == 0) {
                        return Unit
                    }
                }
                // Reached only through break, when receive or the consumer suspended; the run
                // continues when this coroutine is resumed.
                return COROUTINE_SUSPENDED
            }
            // Stores the session id by running a PreferencesTask built around a SessionTask
            // through the holder's store; an IOException thrown before the first suspension is
            // logged and swallowed, so the caller still gets Unit.
            4 -> {
                when (label) {
                    0 -> {
                        try {
                            val store = (captured as CustomTabsHolderLike).store
                            val sessionId = payload as String
                            val task = SessionTask(sessionId, null, 1)
                            label = 1
                            if (store.update(PreferencesTask(task, null, 1), this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return Unit
                        } catch (e: IOException) {
                            Log.w("FirebaseSessionsRepo", "Failed to update session Id: $e")
                            return Unit
                        }
                    }
                    1 -> return Unit
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            5 -> {
                val messages = payload as ArrayList<*>
                val client = captured as CheckResult
                val loaded: Any?
                when (label) {
                    0 -> {
                        label = 1
                        // label is set to 1 first, so a suspended fetch resumes in the branch that
                        // takes result as the loaded map of sources.
                        loaded = SettingsSourceHolder.instance.fetchAll(this)
                        if (loaded === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> loaded = result
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val data = loaded as Map<*, *>
                // With no sources registered nothing is sent; only a debug line is logged.
                if (data.isEmpty()) {
                    Log.d("SessionLifecycleClient", "Sessions SDK did not " +
                            "have any dependent SDKs register as dependencies. Events will not be sent.")
                } else if (data.values.any { (it as SettingsSource).subscriber.isEnabled() }) {
                    // At least one subscriber collects data, so deliver the lifecycle events
                    val allEvents = ListUtils.sortedWith(
                        ListUtils.filterNotNull(
                            PanelUtils.asList(
                                arrayOf(
                                    CheckResult.buildMessage(client, messages, 2),
                                    CheckResult.buildMessage(client, messages, 1)
                                )
                            )
                        ),
                        MessageOrder()
                    ) as List<Message>
                    // Up to two messages remain after nulls are dropped, sent in MessageOrder;
                    // each goes through the client's messenger, or is queued on the client when no
                    // messenger is bound or sending throws RemoteException.
                    for (message in allEvents) {
                        if (client.messenger as Messenger? != null) {
                            try {
                                Log.d("SessionLifecycleClient", "Sending lifecycle ${message.what} to service")
                                val messenger = client.messenger as Messenger?
                                messenger?.send(message)
                                continue
                            } catch (e: RemoteException) {
                                Log.w("SessionLifecycleClient", "Unable to deliver message: ${message.what}", e)
                                client.enqueue(message)
                                continue
                            }
                        }
                        client.enqueue(message)
                    }
                    return Unit
                } else {
                    // Sources exist but no subscriber is enabled, so the lifecycle messages are
                    // skipped.
                    Log.d("SessionLifecycleClient", "Data Collection is disabled " +
                            "for all subscribers. Skipping this Event")
                }
                return Unit
            }

            // Starts the panel: the components are started, the primary one is scheduled when it
            // has nothing pending, an event is tracked, work runs on the main dispatcher, and then
            // a new worker is registered.
            6 -> {
                val panelApp = payload as AlvatixPanelApp
                val startup = captured as PanelStartup
                when (label) {
                    0 -> {
                        // The components are gathered in a fixed order, so start is called on them
                        // in that order; null entries are skipped.
                        val components = startup.components
                        val list = Arrays.asList(
                            *arrayOf<PanelComponent?>(
                                components.epsilon, components.beta, components.zeta, components.gamma,
                                components.alpha, components.delta, components.iota, components.upsilon,
                                components.tau, components.theta, components.eta, components.kappa,
                                components.lambda, components.mu, components.nu, components.xi,
                                components.omicron, components.pi, components.rho, components.sigma
                            )
                        )
                        val copy = ArrayList(list)
                        val unusedBytes = byteArrayOf()
                        unscramble(unusedBytes, byteArrayOf())
                        String(unusedBytes, StandardCharsets.UTF_8).intern()
                        for (component in copy) {
                            if (component != null) {
                                component.start(panelApp)
                            }
                        }
                        // The components are read again after the starts; alpha gets a
                        // ComponentTask scheduled only when it has no state or its state is
                        // completed, so unfinished work is not scheduled twice.
                        val refreshed = startup.components
                        val primary = refreshed.alpha
                        val state = primary.state
                        if (state == null || state.completed) {
                            primary.schedule(TaskFactory.create(ComponentTask(primary, panelApp, 1)))
                        }
                        val tracker = startup.tracker
                        val eventBytes = byteArrayOf()
                        PanelTracker.unscramble(eventBytes,
                            byteArrayOf())
                        tracker.track(String(eventBytes, StandardCharsets.UTF_8).intern())
                        label = 1
                        val defaultDispatcher = DispatcherHolder.defaultDispatcher
                        // Runs SessionTask on the main dispatcher; if that suspends, the coroutine
                        // resumes at label 1 and goes on to the worker registration below.
                        val outcome = CoroutineHelpers.runWithContext(
                            MainDispatcher.dispatcher,
                            SessionTask(startup, panelApp, null),
                            this
                        )
                        // Any outcome other than COROUTINE_SUSPENDED is mapped to Unit, so only a
                        // suspension causes an early return.
                        if ((if (outcome !== COROUTINE_SUSPENDED) Unit else outcome) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {}
                    else -> {
                        val messageBytes = byteArrayOf()
                        unscramble(messageBytes, byteArrayOf())
                        throw IllegalStateException(String(messageBytes, StandardCharsets.UTF_8).intern())
                    }
                }
                // Runs once the main-dispatcher step is done, directly or after resumption: a
                // PanelWorker is built from the setup's config, counter box, image options and
                // enabled flag and appended to the registry, so each completed run adds one
                // worker.
                val setup = startup.setup
                val factory = setup.factory as PanelFactory
                val source = factory.source
                val config = setup.config as PanelConfig
                val counterBox = setup.counterBox as ValueBox
                val options = config.imageOptions as ImageOptions
                val enabled = setup.enabled
                val worker = PanelWorker(config, counterBox, options, enabled)
                (setup.registry as WorkerRegistry).workers.add(worker)
                return Unit
            }
            // Reads the first snapshot from the cache's store flow and writes a copy of it back
            // into the cache.
            7 -> {
                val cache: ConfigCache
                val snapshot: Any?
                when (label) {
                    0 -> {
                        cache = payload as ConfigCache
                        val data = cache.store.getData()
                        // The cache is kept in captured across the suspension, because the label 1
                        // branch only receives result.
                        captured = cache
                        label = 1
                        snapshot = FlowHelpers.firstValue(data, this)
                        if (snapshot === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        cache = captured as ConfigCache
                        snapshot = result
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The snapshot's entries are copied into a linked map, which keeps their iteration
                // order, before being wrapped in a new PreferenceMap.
                val map = MapFactory.toLinkedMap((snapshot as PreferenceMap).asMap())
                ConfigCache.update(cache, PreferenceMap(map, true))
                return Unit
            }

            else -> {
                // Emits the captured lambda argument to the collector once; resumption at label 1
                // only returns Unit.
                when (label) {
                    0 -> {
                        val value = captured
                        val collector = payload as ValueCollector
                        label = 1
                        if (collector.emit(value, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {}
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
   }

    companion object {
        /**
         * Transforms [data] in place using [key]; [key] is modified along the way.
         * The work is spread over a flattened state machine in which each state value selects the next step.
         */
        @JvmStatic
        fun unscramble(data: ByteArray, key: ByteArray) {
            // Once the setup step runs, block and mask alias data and key, so every write below
            // changes the caller's arrays.
            val input = data
            var block: ByteArray? = null
            var tail = 0
            var offset = 0
            var remainder = 0
            // Each pass derives a step value from state and runs the matching branch; branches set
            // state for the next pass, and a step with no branch simply loops again.
            var state = -585497720
            var mask: ByteArray? = null
            while (true) {
                val high = (state and 0x1000000) * (state or 0x1000000) +
                        (state and 0xfeffffff.toInt()) * (state.inv() and 0x1000000)
                val shifted = state ushr 8
                val merged = ((shifted.inv() or 0xf1cb17fb.toInt() or high) -
                        ((shifted and 0xf1cb17fb.toInt()) or high)).inv()
                val folded = -1081514022 - ((merged and 2) or (-10362931 - merged))
                val step = BitMixer.mix(folded or 0xe67a7917.toInt(), folded, -428181225)
                // Reset on every pass: a branch that neither continues nor overrides these ends
                // the pass with the fallback assignment at the bottom.
                var nextState = 2100390411
                state = -897645243
                var inRange = 1
                when (step) {
                    -1819084085 -> {
                        // Tail step: the index arithmetic reduces to size - tail for the read, the
                        // key and the write, and 2 * (k or c) - k - c equals k xor c, so the data
                        // byte there is XORed with the key byte at the same index. Example: size 7
                        // and tail 3 give index 4.
                        val target = block!!
                        val keyBytes = mask!!
                        val size = target.size
                        val negTail = 0 - tail
                        val sizeForRead = target.size
                        val back = 0 - negTail
                        val current = target[(sizeForRead and back.inv()) - (sizeForRead.inv() and back)]
                        val sizeForKey = target.size
                        val keyByte = keyBytes[(sizeForKey or negTail) - (0x9bfb9859.toInt() and negTail.inv() and sizeForKey) +
                                ((negTail or 0x9bfb9859.toInt()) and sizeForKey)]
                        target[(size or negTail) * 2 - (size xor negTail)] =
                            ((((2 * (keyByte.toInt() or current.toInt()).toByte()).toByte() - keyByte).toByte() - current).toByte())
                        remainder = 4 - ((5 - tail) or (tail and 2))
                        // below is 1 when tail is under 2, because compareTo then returns a
                        // negative number whose sign bit survives the unsigned shift.
                        val below = (tail.toLong().compareTo(2L) ushr 31) and 1
                        if (below == 0) {
                            nextState = -897645243
                        }
                        if (below != 0) {
                            state = nextState
                            continue
                        }
                    }
                    -1350640889 -> {
                        // Setup step: the test reduces to size - size % 4 <= 0, true only when
                        // data has fewer than four bytes, which clears inRange. It also binds
                        // block and mask and resets offset to 0.
                        val size = data.size
                        val negRemainder = 0 - data.size % 4
                        if ((size or negRemainder) - (0x3831aa16 and negRemainder.inv() and size) +
                            ((negRemainder or 0x3831aa16) and size) <= 0) {
                            inRange = 0
                        }
                        state = if (inRange != 0) -897645243 else 1251644638
                        if (inRange != 0) {
                            state = -1469476344
                        }
                        mask = key
                        block = input
                        offset = 0
                        continue
                    }
                    -477594107 -> {
                        // Key update step: index and partner both reduce to size - tail, so the
                        // key byte is combined with itself; the arithmetic works out to twice its
                        // value, truncated to a byte.
                        val target = block!!
                        val keyBytes = mask!!
                        val size = target.size
                        val negTail = 0 - tail
                        val index = (size or negTail) - (0xe14783f0.toInt() and negTail.inv() and size) +
                                ((negTail or 0xe14783f0.toInt()) and size)
                        val current = keyBytes[index]
                        val sizeForPartner = target.size
                        val partner = keyBytes[(negTail or sizeForPartner) * 2 - (sizeForPartner xor negTail)]
                        val negated = 0 - current
                        val combined = negated or partner.toInt()
                        keyBytes[index] = ((combined.toByte() - (2 * negated.toByte()).toByte()).toByte() +
                                (partner.toInt() xor negated xor combined).toByte()).toByte()
                        state = -1057239115
                        continue
                    }
                    // The only exit from the loop.
                    769572960 -> return
                    // Word step: reads four bytes of data and key at offset to offset + 3, builds
                    // a 32-bit word from each with the second and third bytes shifted by 8 and 16
                    // bits, combines the words and writes the result back low byte first. Example:
                    // offset 8 uses indexes 8 to 11 and moves offset to 12.
                    783648904 -> {
                        val target = block!!
                        val keyBytes = mask!!
                        val top = offset + 4 + ((-1 - offset) or 0xfffffffc.toInt())
                        val keyTop = keyBytes[top].toInt()
                        val keyHigh = (keyTop and 0x1000000) * (keyTop or 0x1000000) +
                                (keyTop and 0xfeffffff.toInt()) * (keyTop.inv() and 0x1000000)
                        val evenBit = offset and 2
                        val third = offset + 2 - evenBit
                        val keyThird = keyBytes[third].toInt() and 0xff
                        val keyThirdShifted = keyThird * (keyThird.inv() and 0x10000)
                        val keyUpper = ((keyHigh or (keyThirdShifted.inv() or 0x1bdaa809)) -
                                ((keyThirdShifted and 0x1bdaa809) or keyHigh)).inv()
                        val second = offset + 1 - (offset and 1)
                        val keySecond = keyBytes[second].toInt() and 0xff
                        val keySecondShifted = keySecond * (keySecond.inv() and 0x100)
                        val keyUpperThree = ((keyUpper or (keySecondShifted.inv() or 0x4f34c9ef)) -
                                ((keySecondShifted and 0x4f34c9ef) or keyUpper)).inv()
                        val keyFirst = keyBytes[offset].toInt() and 0xff
                        val keyWord = BitCombiner.combine(keyUpperThree, keyFirst, 1, (-1 - keyUpperThree) or (-1 - keyFirst))
                        val dataTop = target[top].toInt()
                        val dataHigh = (dataTop and 0x1000000) * (dataTop or 0x1000000) +
                                (dataTop and 0xfeffffff.toInt()) * (dataTop.inv() and 0x1000000)
                        val dataThird = target[third].toInt() and 0xff
                        val dataThirdShifted = dataThird * (dataThird.inv() and 0x10000)
                        val dataUpper = BitMerger.merge(
                            dataHigh.inv() and 0x622bed86 and dataThirdShifted,
                            dataThirdShifted,
                            dataHigh,
                            (dataHigh or 0x622bed86) and dataThirdShifted
                        )
                        val dataSecond = target[second].toInt() and 0xff
                        val dataSecondShifted = dataSecond * (dataSecond.inv() and 0x100)
                        val dataUpperThree = ((dataUpper or (dataSecondShifted.inv() or 0x853f6546.toInt())) -
                                ((dataSecondShifted and 0x853f6546.toInt()) or dataUpper)).inv()
                        val dataFirst = target[offset].toInt() and 0xff
                        val dataWord = BitCombiner.combine(dataUpperThree, dataFirst, 1, (-1 - dataUpperThree) or (-1 - dataFirst))
                        // Every comparison with NaN is false, so the shift amount is 1 ushr 31,
                        // which is 0, and the key word is used unshifted.
                        val keyWordAsDouble = keyWord.toDouble()
                        val shiftedKey = keyWord shl ((if (keyWordAsDouble < Double.NaN) -1
                            else if (keyWordAsDouble == Double.NaN) 0 else 1) ushr 31)
                        // a + b - 2 * (a and b) equals a xor b, so each data word is XORed with
                        // the key word.
                        val word = shiftedKey + dataWord - (shiftedKey and dataWord) * 2
                        target[offset] = word.toByte()
                        target[second] = (word ushr 8).toByte()
                        target[third] = (word ushr 16).toByte()
                        target[top] = (word ushr 24).toByte()
                        // With offset a multiple of 4, evenBit is 0 and this reduces to offset +
                        // 4.
                        offset = -11 - ((-15 - offset) or evenBit)
                        val size = target.size
                        val sizeMask = BitOffset.forLength(target.size)
                        // The limit reduces to size minus the value from BitOffset.forLength; the
                        // word loop continues while offset stays below it.
                        val limit = ((size and sizeMask.inv()) * 2 - (size xor sizeMask)).toLong()
                        val before = (offset.toLong().compareTo(limit) ushr 31) and 1
                        if (before == 0) {
                            state = 1251644638
                        }
                        if (before != 0) {
                            state = -1469476344
                            continue
                        }
                        continue
                    }
                    // Tail start step: records remainder as tail; the NaN comparison can never
                    // yield -1, so the else branch is the one always taken.
                    1758587480 -> {
                        val size = block!!.size
                        val negRemainder = 0 - remainder
                        val probe = mask!![(size or negRemainder) - (0x310b7971 and negRemainder.inv() and size) +
                                ((negRemainder or 0x310b7971) and size)].toDouble()
                        if ((if (probe < Double.NaN) -1 else if (probe == Double.NaN) 0 else 1) <= -1) {
                            state = -897645243
                        } else {
                            state = -1057239115
                        }
                        tail = remainder
                        continue
                    }
                    2013813686 -> {
                        // remainder counts the bytes left after the last whole word, for example 2
                        // for a 10-byte array; belowOne is 1 only when that count is 0.
                        remainder = block!!.size % 4
                        val belowOne = (remainder.toLong().compareTo(1L) ushr 31) and 1
                        if (belowOne == 0) {
                            nextState = -897645243
                        }
                        if (belowOne != 0) {
                            state = nextState
                            continue
                        }
                    }
                    else -> continue
                }
                // Fallback successor for branches that fall through without continue.
                state = -2079636786
            }
        }
    }

}
