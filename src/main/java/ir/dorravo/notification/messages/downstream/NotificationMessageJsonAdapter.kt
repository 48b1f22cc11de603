/*
 * Converts NotificationMessage values to and from JSON objects with Moshi, mapping wire keys such
 * as track_id, image, otk and av_code onto differently named Kotlin properties. Reading walks the
 * object once. Each key is matched against a precomputed options table, its value is handed to a
 * per-type child adapter, and each optional key seen clears one bit in one of two int masks. After
 * the object closes, the masks decide whether the primary constructor is called directly or the
 * Kotlin default-argument constructor is called reflectively, with that constructor cached after
 * the first lookup. Writing emits all 36 keys in the same order as the options table, so written
 * output reads back through the same key positions.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ir.dorravo.notification.actionsetup.ActionExecutor as Action
import ir.dorravo.utils.common.Millis
import ir.dorravo.utils.common.Time
import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.internal.Util as JsonUtil

/**
 * Child adapters are resolved once, from the Moshi instance passed in, when the adapter is built,
 * and are reused for every read and write. The only mutable state is the cached reflective
 * constructor.
 */
class NotificationMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationMessage>() {
    /**
     * The position of each name here is the integer that selectName returns, and the when branches
     * in fromJson are keyed by those positions. Inserting, removing or reordering a name shifts
     * every later index, so the branches and the mask constants must move with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "track_id",
        "title",
        "content",
        "big_title",
        "big_content",
        "summary",
        "image",
        "icon",
        "notif_icon",
        "notif_icon_url",
        "big_icon",
        "buttons",
        "action",
        "priority",
        "use_metrix_mini_icon",
        "led_color",
        "led_on",
        "led_off",
        "wake_screen",
        "ticker",
        "sound_url",
        "show_app",
        "bg_url",
        "permanent",
        "forcePublish",
        "notif_channel_id",
        "cancel_update",
        "delay_until",
        "delay",
        "otk",
        "tag",
        "scheduled_time",
        "av_code",
        "badge_count",
        "custom_content",
        "allow_multi_publish"
    )

    /**
     * The third argument is only the field name Moshi uses in error messages. This adapter is used
     * only for track_id, whose value may not be JSON null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "messageId"
        )

    /**
     * Shared by every nullable string key, not just title. A JSON null read through it yields a
     * Kotlin null without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "title"
        )

    /**
     * Built from a parameterized List<NotificationButton> type so that Moshi resolves the element
     * adapter, not a raw list adapter.
     */
    private val listOfNotificationButtonAdapter: JsonAdapter<List<NotificationButton>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                NotificationButton::class.java
            ),
            emptySet(), "buttons"
        )

    private val actionAdapter: JsonAdapter<Action> =
        moshi.adapter(
            Action::class.java,
            emptySet(), "action"
        )

    /**
     * Non-null Int adapter shared by priority, led_on and led_off. A JSON null for any of them
     * makes fromJson throw unexpectedNull with that key's own names.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(), "priority"
        )

    /**
     * Non-null Boolean adapter shared by all six boolean keys. Each key supplies its own property
     * and JSON names when a null is rejected.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(), "useMetrixNotificationIcon"
        )

    @field:Millis
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> =
        moshi.adapter(
            Time::class.java,
            Types.getFieldJsonQualifierAnnotations(
                NotificationMessageJsonAdapter::class.java,
                "nullableTimeAtMillisAdapter"
            ), "delay"
        )

    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(
            Date::class.java,
            emptySet(), "scheduledTime"
        )

    /**
     * javaObjectType requests the boxed java.lang.Long adapter, so JSON null maps to a Kotlin null
     * instead of failing as a primitive would. The Int? adapter below relies on the same
     * distinction.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(), "updateToAppVersion"
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "badgeState"
        )

    /**
     * Values in custom_content are typed Any, so Moshi's object adapter decides their runtime
     * types from whatever JSON appears under each key.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java
            ),
            emptySet(), "customContent"
        )

    @Volatile
    private var constructorRef: Constructor<NotificationMessage>? = null

    /**
     * The builder capacity 41 equals the length of the produced text: 21 characters for
     * GeneratedJsonAdapter(, 19 for NotificationMessage and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("NotificationMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): NotificationMessage {
        // Every bit starts set, meaning "use the constructor default". Reading optional key n (1
        // to 31) clears bit n of mask1. Keys 32 to 35 clear bits 0 to 3 of mask2. For example, a
        // payload with only track_id, title and delay ends with mask1 = 0xeffffffd, since bits 1
        // and 28 are cleared.
        var mask1 = -1
        var mask2 = -1

        var messageId: String? = null
        var title: String? = null
        var content: String? = null
        var bigTitle: String? = null
        var bigContent: String? = null
        var summary: String? = null
        var image: String? = null
        var icon: String? = null
        var notificationIcon: String? = null
        var notificationIconUrl: String? = null
        var bigIcon: String? = null
        var nullableButtons: List<NotificationButton>? = null
        var action: Action? = null
        // Primitive locals need some starting value. When their key is absent, the bit for it
        // stays set and the default-argument constructor substitutes the class's own default, so
        // these zeros and falses never reach the object on that path.
        var priority: Int = 0
        var useMetrixNotificationIcon: Boolean = false
        var ledColor: String? = null
        var ledOnTime: Int = 0
        var ledOffTime: Int = 0
        var wakeScreen: Boolean = false
        var ticker: String? = null
        var soundUrl: String? = null
        var showNotification: Boolean = false
        var backgroundUrl: String? = null
        var permanentPush: Boolean = false
        var forcePublish: Boolean = false
        var notifChannelId: String? = null
        var cancelUpdate: String? = null
        var delayUntil: String? = null
        var delay: Time? = null
        var oneTimeKey: String? = null
        var tag: String? = null
        var scheduledTime: Date? = null
        var updateToAppVersion: Long? = null
        var badgeState: Int? = null
        var customContent: Map<String, Any?>? = null
        var allowDuplicates: Boolean = false

        // Any JSON that is not an object makes beginObject throw before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice. The later value overwrites the earlier one,
            // and clearing the same mask bit again has no further effect.
            when (reader.selectName(options)) {
                // track_id clears no mask bit. Its absence is detected only after the loop through
                // the null check in either constructor path, which throws missingProperty naming
                // both messageId and track_id.
                0 -> messageId = stringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("messageId", "track_id", reader)
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null. An explicit null
                    // therefore counts as present: null is passed through and the class default
                    // for title is not applied.
                    mask1 = mask1 and 0xfffffffd.toInt()
                }

                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffb.toInt()
                }

                3 -> {
                    bigTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }

                4 -> {
                    bigContent = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }

                5 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffdf.toInt()
                }

                6 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffbf.toInt()
                }

                7 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffff7f.toInt()
                }

                8 -> {
                    notificationIcon = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffeff.toInt()
                }

                9 -> {
                    notificationIconUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffdff.toInt()
                }

                10 -> {
                    bigIcon = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffbff.toInt()
                }

                11 -> {
                    // Unlike the string keys, buttons rejects an explicit JSON null. So once bit
                    // 11 is cleared, the local is known to be non-null, which the cast in the
                    // primary-constructor path depends on.
                    nullableButtons = listOfNotificationButtonAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("buttons", "buttons", reader)
                    mask1 = mask1 and 0xfffff7ff.toInt()
                }

                12 -> {
                    action = actionAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("action", "action", reader)
                    mask1 = mask1 and 0xffffefff.toInt()
                }

                13 -> {
                    // The elvis throw only fires for JSON null. A non-integer value is rejected
                    // inside intAdapter itself.
                    priority = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("priority", "priority", reader)
                    mask1 = mask1 and 0xffffdfff.toInt()
                }

                14 -> {
                    useMetrixNotificationIcon = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("useMetrixNotificationIcon", "use_metrix_mini_icon", reader)
                    mask1 = mask1 and 0xffffbfff.toInt()
                }

                15 -> {
                    ledColor = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffff7fff.toInt()
                }

                16 -> {
                    ledOnTime = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("ledOnTime", "led_on", reader)
                    mask1 = mask1 and 0xfffeffff.toInt()
                }

                17 -> {
                    ledOffTime = intAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("ledOffTime", "led_off", reader)
                    mask1 = mask1 and 0xfffdffff.toInt()
                }

                18 -> {
                    wakeScreen = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("wakeScreen", "wake_screen", reader)
                    mask1 = mask1 and 0xfffbffff.toInt()
                }

                19 -> {
                    ticker = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfff7ffff.toInt()
                }

                20 -> {
                    soundUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffefffff.toInt()
                }

                21 -> {
                    showNotification = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("showNotification", "show_app", reader)
                    mask1 = mask1 and 0xffdfffff.toInt()
                }

                22 -> {
                    backgroundUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffbfffff.toInt()
                }

                23 -> {
                    permanentPush = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("permanentPush", "permanent", reader)
                    mask1 = mask1 and 0xff7fffff.toInt()
                }

                24 -> {
                    forcePublish = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("forcePublish", "forcePublish", reader)
                    mask1 = mask1 and 0xfeffffff.toInt()
                }

                25 -> {
                    notifChannelId = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfdffffff.toInt()
                }

                26 -> {
                    cancelUpdate = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfbffffff.toInt()
                }

                27 -> {
                    delayUntil = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xf7ffffff.toInt()
                }

                28 -> {
                    // Uses the Millis-qualified Time adapter, so how the number in delay is
                    // interpreted is decided by that adapter, not by this class.
                    delay = nullableTimeAtMillisAdapter.fromJson(reader)
                    mask1 = mask1 and 0xefffffff.toInt()
                }

                29 -> {
                    oneTimeKey = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xdfffffff.toInt()
                }

                30 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xbfffffff.toInt()
                }

                31 -> {
                    scheduledTime = nullableDateAdapter.fromJson(reader)
                    // Key 31 clears the sign bit, the last of mask1's 32 bits. That is why the
                    // remaining four keys spill into mask2.
                    mask1 = mask1 and 0x7fffffff.toInt()
                }

                32 -> {
                    updateToAppVersion = nullableLongAdapter.fromJson(reader)
                    // mask2 restarts at bit 0 for key 32. Only bits 0 to 3 are ever cleared, and
                    // its upper 28 bits stay set.
                    mask2 = mask2 and 0xfffffffe.toInt()
                }

                33 -> {
                    badgeState = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffd.toInt()
                }

                34 -> {
                    customContent = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask2 = mask2 and 0xfffffffb.toInt()
                }

                35 -> {
                    allowDuplicates = booleanAdapter.fromJson(reader)
                        ?: throw JsonUtil.unexpectedNull("allowDuplicates", "allow_multi_publish", reader)
                    // When allow_multi_publish is absent, bit 3 stays set and allowDuplicates
                    // falls back to the class default instead of the false above.
                    mask2 = mask2 and 0xfffffff7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so unrecognised keys of
                    // any shape are passed over without breaking the loop.
                    reader.skipValue()
                }
            }
        }
        // endObject also requires that the object is fully consumed, and the masks are only
        // inspected after this.
        reader.endObject()

        // Bit 0 of mask1 is never cleared, because track_id does not touch it. So reading all of
        // keys 1 to 31 leaves mask1 at exactly 1, and reading all four keys 32 to 35 leaves mask2
        // at 0xfffffff0.
        if (mask1 == 1 && mask2 == 0xfffffff0.toInt()) {
            // Every optional field was present, so the primary constructor is enough
            return NotificationMessage(
                messageId = messageId ?: throw JsonUtil.missingProperty("messageId", "track_id", reader),
                title = title,
                content = content,
                bigTitle = bigTitle,
                bigContent = bigContent,
                summary = summary,
                imageUrl = image,
                iconUrl = icon,
                smallIcon = notificationIcon,
                smallIconUrl = notificationIconUrl,
                bigIconUrl = bigIcon,
                buttons = nullableButtons as List<NotificationButton>,
                action = action as Action,
                priority = priority,
                useMetrixNotificationIcon = useMetrixNotificationIcon,
                ledColor = ledColor,
                ledOnTime = ledOnTime,
                ledOffTime = ledOffTime,
                wakeScreen = wakeScreen,
                ticker = ticker,
                soundUrl = soundUrl,
                showNotification = showNotification,
                backgroundUrl = backgroundUrl,
                permanentPush = permanentPush,
                forcePublish = forcePublish,
                notifChannelId = notifChannelId,
                cancelUpdate = cancelUpdate,
                delayUntil = delayUntil,
                delay = delay,
                oneTimeKey = oneTimeKey,
                tag = tag,
                scheduledTime = scheduledTime,
                updateToAppVersion = updateToAppVersion,
                badgeState = badgeState,
                customContent = customContent,
                allowDuplicates = allowDuplicates
            )
        } else {
            // Some fields were missing; the synthetic constructor fills in defaults for the bits still set in the masks
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: NotificationMessage::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Action::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Time::class.java,
                String::class.java,
                String::class.java,
                Date::class.java,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Map::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Stores the constructor only when the cache was empty, so later partial payloads
                // skip the getDeclaredConstructor lookup.
                constructorRef = it
            }
            // Arguments must follow the exact parameter types listed in the lookup above: 36
            // values, then both masks, then null for the DefaultConstructorMarker slot. Set mask
            // bits tell the constructor which positions to replace with defaults, so placeholder
            // values such as a null buttons list are ignored there.
            return localConstructor.newInstance(
                messageId ?: throw JsonUtil.missingProperty("messageId", "track_id", reader),
                title,
                content,
                bigTitle,
                bigContent,
                summary,
                image,
                icon,
                notificationIcon,
                notificationIconUrl,
                bigIcon,
                nullableButtons,
                action,
                priority,
                useMetrixNotificationIcon,
                ledColor,
                ledOnTime,
                ledOffTime,
                wakeScreen,
                ticker,
                soundUrl,
                showNotification,
                backgroundUrl,
                permanentPush,
                forcePublish,
                notifChannelId,
                cancelUpdate,
                delayUntil,
                delay,
                oneTimeKey,
                tag,
                scheduledTime,
                updateToAppVersion,
                badgeState,
                customContent,
                allowDuplicates,
                mask1,
                mask2,
                null
            )
        }
    }

    /**
     * Writes every property unconditionally, in the same key order as options. Whether null values
     * actually appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationMessage?) {
        // A null message is rejected here instead of being written as JSON null. Callers needing
        // that behaviour must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("track_id")
        // messageId is written with the non-null string adapter, matching how track_id is read.
        stringAdapter.toJson(writer, value_.messageId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("big_title")
        nullableStringAdapter.toJson(writer, value_.bigTitle)
        writer.name("big_content")
        nullableStringAdapter.toJson(writer, value_.bigContent)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("notif_icon")
        nullableStringAdapter.toJson(writer, value_.smallIcon)
        writer.name("notif_icon_url")
        nullableStringAdapter.toJson(writer, value_.smallIconUrl)
        writer.name("big_icon")
        nullableStringAdapter.toJson(writer, value_.bigIconUrl)
        writer.name("buttons")
        listOfNotificationButtonAdapter.toJson(writer, value_.buttons)
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("use_metrix_mini_icon")
        booleanAdapter.toJson(writer, value_.useMetrixNotificationIcon)
        writer.name("led_color")
        nullableStringAdapter.toJson(writer, value_.ledColor)
        writer.name("led_on")
        intAdapter.toJson(writer, value_.ledOnTime)
        writer.name("led_off")
        intAdapter.toJson(writer, value_.ledOffTime)
        writer.name("wake_screen")
        booleanAdapter.toJson(writer, value_.wakeScreen)
        writer.name("ticker")
        nullableStringAdapter.toJson(writer, value_.ticker)
        writer.name("sound_url")
        nullableStringAdapter.toJson(writer, value_.soundUrl)
        writer.name("show_app")
        booleanAdapter.toJson(writer, value_.showNotification)
        writer.name("bg_url")
        nullableStringAdapter.toJson(writer, value_.backgroundUrl)
        writer.name("permanent")
        booleanAdapter.toJson(writer, value_.permanentPush)
        writer.name("forcePublish")
        booleanAdapter.toJson(writer, value_.forcePublish)
        writer.name("notif_channel_id")
        nullableStringAdapter.toJson(writer, value_.notifChannelId)
        writer.name("cancel_update")
        nullableStringAdapter.toJson(writer, value_.cancelUpdate)
        writer.name("delay_until")
        nullableStringAdapter.toJson(writer, value_.delayUntil)
        writer.name("delay")
        // Must use the same Millis-qualified adapter as fromJson, so that a written delay reads
        // back with the same meaning.
        nullableTimeAtMillisAdapter.toJson(writer, value_.delay)
        writer.name("otk")
        nullableStringAdapter.toJson(writer, value_.oneTimeKey)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("scheduled_time")
        nullableDateAdapter.toJson(writer, value_.scheduledTime)
        writer.name("av_code")
        nullableLongAdapter.toJson(writer, value_.updateToAppVersion)
        writer.name("badge_count")
        nullableIntAdapter.toJson(writer, value_.badgeState)
        writer.name("custom_content")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.customContent)
        writer.name("allow_multi_publish")
        booleanAdapter.toJson(writer, value_.allowDuplicates)
        // Closes the object opened at beginObject. Any exception from a child adapter before this
        // point leaves the writer with an unclosed object.
        writer.endObject()
    }
}
