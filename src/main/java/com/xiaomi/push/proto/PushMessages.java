/*
 * Defines eleven protocol buffer message types as nested classes of PushMessages, each extending
 * com1 and overriding the same four methods: ʻ() for the lazy size, ʼ() for the size computation,
 * ʻ(con) for reading and ʻ(nul) for writing. Every field has a value and a separate boolean flag.
 * Only a setter turns a flag on, and only a flagged field is counted, written or reported by its
 * has-method. Range is embedded in Alias, Message and Session, and each of those creates a fresh
 * Range for every occurrence of its Range tag. Envelope and Session hold aux values that they pass
 * through unchanged.
 */
package com.xiaomi.push.proto;

import com.do_.do_.do_.aux;
import com.do_.do_.do_.com1;
import com.do_.do_.do_.con;
import com.do_.do_.do_.nul;
import java.io.IOException;

// Protocol buffer messages. Each one reads fields until tag 0 or an unknown field
// that cannot be skipped, and caches its serialized size.
public final class PushMessages
{
    /**
     * Three optional strings at fields 1, 2 and 3. Each has its own presence flag, so an empty
     * string that was set explicitly is told apart from one that was never set; both return ""
     * from the getter.
     */
    public static final class Account extends com1
    {

        /**
         * Creates a fresh Account, hands the bytes to the inherited ʻ(byte[]) and casts the com1
         * it returns back to Account. Because the instance is new, no field can keep a value from
         * an earlier message.
         */
        public static Account parseFrom(byte abyte0[])
        {
            return (Account)(new Account()).ʻ(abyte0);
        }

        /**
         * Returns cachedSize and calls ʼ() only while cachedSize is still negative, which the
         * constructor ensures by setting -1. Setters do not reset cachedSize, so once it has been
         * computed it stays until ʼ() is called again, even if fields change in between.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasName())
            {
                i = 0 + nul.ʼ(1, getName());
            }
            if (hasValue())
            {
                i += nul.ʼ(2, getValue());
            }
            if (hasDomain())
            {
                i += nul.ʼ(3, getDomain());
            }
            cachedSize = i;
            return i;
        }

        public final String getName()
        {
            return name;
        }

        public final String getValue()
        {
            return value;
        }

        public final String getDomain()
        {
            return domain;
        }

        public final boolean hasDomain()
        {
            return domainSet;
        }

        public final boolean hasName()
        {
            return nameSet;
        }

        public final boolean hasValue()
        {
            return valueSet;
        }

        /**
         * Reads one tag per pass from con1 and dispatches on it. Nothing is cleared first, so a
         * field missing from the input keeps whatever this instance held, and a field that appears
         * twice ends up with the later value.
         */
        public final Account mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // Tags follow the protocol buffer layout field number × 8 + wire type. 10 = 1 × 8
                // + 2 is field 1, length-delimited, and 18 and 26 are fields 2 and 3 in the same
                // way.
                case 10:
                    setName(con1.ˈ());
                    break;

                case 18:
                    setValue(con1.ˈ());
                    break;

                case 26:
                    setDomain(con1.ˈ());
                    break;

                // Every other tag, including a known field number sent with a different wire type,
                // goes to the inherited ʻ(con1, i). A false result stops the loop and returns the
                // message with only the fields read so far.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        /**
         * Routes the com1 reading hook to the typed mergeFromStream, so code working only with
         * com1 gets the same field dispatch.
         */
        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        /**
         * Each setter turns the flag on before storing and returns this for chaining. The string
         * is stored as given, with no null check, and the flag is set either way.
         */
        public final Account setDomain(String s)
        {
            domainSet = true;
            domain = s;
            return this;
        }

        public final Account setName(String s)
        {
            nameSet = true;
            name = s;
            return this;
        }

        public final Account setValue(String s)
        {
            valueSet = true;
            value = s;
            return this;
        }

        /**
         * Tests the same flags in the same order as ʼ(), so a field is written through nul1
         * exactly when it was counted. Unflagged fields produce no output even though their
         * getters return "".
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasName())
            {
                nul1.ʻ(1, getName());
            }
            if (hasValue())
            {
                nul1.ʻ(2, getValue());
            }
            if (hasDomain())
            {
                nul1.ʻ(3, getDomain());
            }
        }

        /**
         * Boolean fields start false, so a new Account reports no fields present even though the
         * constructor gives every string a value.
         */
        private boolean domainSet;
        private boolean nameSet;
        private boolean valueSet;
        private String name;
        /**
         * Any negative value means the size has not been computed yet. The constructor sets -1 and
         * only ʼ() overwrites it.
         */
        private int cachedSize;
        private String value;
        private String domain;

        /**
         * Puts the string fields at "" so the getters never return null for an untouched message,
         * and sets cachedSize to -1 so the first ʻ() call computes the size.
         */
        public Account()
        {
            cachedSize = -1;
            name = "";
            value = "";
            domain = "";
        }
    }

    /**
     * Two strings at fields 1 and 2 plus an optional nested Range at field 3. The Range is stored
     * by reference, so changing it after setRange also changes what this Alias counts and writes.
     */
    public static final class Alias extends com1
    {

        /**
         * Parses into a new Alias through the inherited ʻ(byte[]) and casts the com1 result back,
         * so nothing from a previous instance carries over.
         */
        public static Alias parseFrom(byte abyte0[])
        {
            return (Alias)(new Alias()).ʻ(abyte0);
        }

        /**
         * Lazy size: ʼ() runs only while cachedSize is negative. After that the cached value is
         * returned unchanged until ʼ() is called directly, even if a setter or a change to the
         * nested Range happened in between.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasName())
            {
                i = 0 + nul.ʼ(1, getName());
            }
            if (hasValue())
            {
                i += nul.ʼ(2, getValue());
            }
            if (hasRange())
            {
                i += nul.ʼ(3, getRange());
            }
            cachedSize = i;
            return i;
        }

        public final String getName()
        {
            return name;
        }

        public final String getValue()
        {
            return value;
        }

        /**
         * Returns null until a Range has been set, because the constructor stores null. Check
         * hasRange() before using the result.
         */
        public final Range getRange()
        {
            return range;
        }

        public final boolean hasName()
        {
            return nameSet;
        }

        public final boolean hasRange()
        {
            return rangeSet;
        }

        public final boolean hasValue()
        {
            return valueSet;
        }

        /**
         * Loops over the tags from con1 until tag 0 or a false answer from the inherited ʻ(con1,
         * i). Fields already present on this instance are not cleared.
         */
        public final Alias mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                case 10:
                    setName(con1.ˈ());
                    break;

                case 18:
                    setValue(con1.ˈ());
                    break;

                // 26 = 3 × 8 + 2, field 3 as a length-delimited entry. A new Range is created for
                // each occurrence and handed to con1.ʻ before it is stored, so a second field-3
                // entry replaces the first Range instead of merging into it.
                case 26:
                    Range range = new Range();
                    con1.ʻ(range);
                    setRange(range);
                    break;

                // Unknown tags are passed to the inherited ʻ(con1, i). If it returns false, the
                // loop ends and returns what has been read so far.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final Alias setName(String s)
        {
            nameSet = true;
            name = s;
            return this;
        }

        /**
         * Unlike the string setters, this throws NullPointerException on null before touching the
         * flag. Since range is otherwise set only by the constructor (null), hasRange() true
         * always means getRange() is non-null.
         */
        public final Alias setRange(Range range)
            throws NullPointerException
        {
            if (range == null)
            {
                throw new NullPointerException();
            } else
            {
                rangeSet = true;
                this.range = range;
                return this;
            }
        }

        /**
         * Marks field 2 present and stores the string unchecked, then returns this for chaining.
         */
        public final Alias setValue(String s)
        {
            valueSet = true;
            value = s;
            return this;
        }

        /**
         * Writes fields 1 to 3 in number order, guarded by the same flags ʼ() uses. The nested
         * Range goes to nul1.ʻ as an object.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasName())
            {
                nul1.ʻ(1, getName());
            }
            if (hasValue())
            {
                nul1.ʻ(2, getValue());
            }
            if (hasRange())
            {
                nul1.ʻ(3, getRange());
            }
        }

        /**
         * Each flag goes with the value of the same name. rangeSet and range change together, and
         * only inside setRange.
         */
        private boolean nameSet;
        private boolean rangeSet;
        private boolean valueSet;
        private String name;
        private int cachedSize;
        private Range range;
        private String value;

        /**
         * Both strings start at "" and range at null. This is why hasRange(), not a null check on
         * the getter, is the usual way to test field 3.
         */
        public Alias()
        {
            cachedSize = -1;
            name = "";
            value = "";
            range = null;
        }
    }

    /**
     * Six optional strings at fields 1 to 6. Campaign has no static parseFrom, so an instance is
     * filled either through its setters or through ʻ(con)/mergeFromStream on an existing object.
     */
    public static final class Campaign extends com1
    {

        /**
         * Computes the size once through ʼ() and then keeps returning the cached value. Call ʼ()
         * again after changing fields if the size must reflect the change.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasAppId())
            {
                i = 0 + nul.ʼ(1, getAppId());
            }
            if (hasTopic())
            {
                i += nul.ʼ(2, getTopic());
            }
            if (hasCategory())
            {
                i += nul.ʼ(3, getCategory());
            }
            if (hasDescription())
            {
                i += nul.ʼ(4, getDescription());
            }
            if (hasSource())
            {
                i += nul.ʼ(5, getSource());
            }
            if (hasExtra())
            {
                i += nul.ʼ(6, getExtra());
            }
            cachedSize = i;
            return i;
        }

        public final String getAppId()
        {
            return appId;
        }

        public final String getCategory()
        {
            return category;
        }

        public final String getDescription()
        {
            return description;
        }

        public final String getExtra()
        {
            return extra;
        }

        public final String getSource()
        {
            return source;
        }

        public final String getTopic()
        {
            return topic;
        }

        public final boolean hasAppId()
        {
            return appIdSet;
        }

        public final boolean hasCategory()
        {
            return categorySet;
        }

        public final boolean hasDescription()
        {
            return descriptionSet;
        }

        public final boolean hasExtra()
        {
            return extraSet;
        }

        public final boolean hasSource()
        {
            return sourceSet;
        }

        public final boolean hasTopic()
        {
            return topicSet;
        }

        /**
         * Dispatches on each tag from con1 until tag 0. A field absent from the input keeps its
         * current value, because nothing is reset before the loop.
         */
        public final Campaign mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // The case labels rise by 8 because each is the next field number with wire type
                // 2: 10 for field 1, then 18, 26, 34 and 42, and 6 × 8 + 2 = 50 for field 6.
                case 10:
                    setAppId(con1.ˈ());
                    break;

                case 18:
                    setTopic(con1.ˈ());
                    break;

                case 26:
                    setCategory(con1.ˈ());
                    break;

                case 34:
                    setDescription(con1.ˈ());
                    break;

                case 42:
                    setSource(con1.ˈ());
                    break;

                case 50:
                    setExtra(con1.ˈ());
                    break;

                // Any other tag goes to the inherited ʻ(con1, i). A false result returns the
                // message as it stands, with only the fields already read.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        /**
         * Lets com1-level reading reach mergeFromStream and returns the same instance.
         */
        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        /**
         * The setters mark their field present, store the string without checking it and return
         * this. Setting "" still counts as present, so the field is then sized and written.
         */
        public final Campaign setAppId(String s)
        {
            appIdSet = true;
            appId = s;
            return this;
        }

        public final Campaign setCategory(String s)
        {
            categorySet = true;
            category = s;
            return this;
        }

        public final Campaign setDescription(String s)
        {
            descriptionSet = true;
            description = s;
            return this;
        }

        public final Campaign setExtra(String s)
        {
            extraSet = true;
            extra = s;
            return this;
        }

        public final Campaign setSource(String s)
        {
            sourceSet = true;
            source = s;
            return this;
        }

        public final Campaign setTopic(String s)
        {
            topicSet = true;
            topic = s;
            return this;
        }

        /**
         * Emits flagged fields through nul1 in ascending number order, using the same flag checks
         * and order as ʼ().
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasAppId())
            {
                nul1.ʻ(1, getAppId());
            }
            if (hasTopic())
            {
                nul1.ʻ(2, getTopic());
            }
            if (hasCategory())
            {
                nul1.ʻ(3, getCategory());
            }
            if (hasDescription())
            {
                nul1.ʻ(4, getDescription());
            }
            if (hasSource())
            {
                nul1.ʻ(5, getSource());
            }
            if (hasExtra())
            {
                nul1.ʻ(6, getExtra());
            }
        }

        /**
         * Flags and values are declared in mixed order. The pairing is by name only: appIdSet with
         * appId, sourceSet with source, and so on.
         */
        private boolean appIdSet;
        private boolean categorySet;
        private boolean descriptionSet;
        private boolean extraSet;
        private String appId;
        private String category;
        private int cachedSize;
        private String description;
        private String extra;
        private String source;
        private String topic;
        private boolean sourceSet;
        private boolean topicSet;

        /**
         * All six strings start at "" and cachedSize at -1. The flags keep Java's default false.
         */
        public Campaign()
        {
            cachedSize = -1;
            appId = "";
            topic = "";
            category = "";
            description = "";
            source = "";
            extra = "";
        }
    }

    /**
     * Eleven fields numbered 1 to 11: ints at 1, 8, 9 and 10, a long at 2, and strings elsewhere.
     * It is the only message here with a clear method, and its platform value defaults to 1 rather
     * than 0.
     */
    public static final class ClientInfo extends com1
    {

        /**
         * Puts field 6 back to its constructor state, flag false and value "", so ʼ() and ʻ(nul)
         * skip it. cachedSize is not touched, so call ʼ() afterwards when the size must drop the
         * old value.
         */
        public final ClientInfo clearAppVersion()
        {
            appVersionSet = false;
            appVersion = "";
            return this;
        }

        /**
         * Calls ʼ() only when no size has been cached yet, then returns the cached number on later
         * calls.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasVersion())
            {
                i = 0 + nul.ʽ(1, getVersion());
            }
            if (hasTimestamp())
            {
                i += nul.ʾ(2, getTimestamp());
            }
            if (hasDeviceId())
            {
                i += nul.ʼ(3, getDeviceId());
            }
            if (hasModel())
            {
                i += nul.ʼ(4, getModel());
            }
            if (hasOsVersion())
            {
                i += nul.ʼ(5, getOsVersion());
            }
            if (hasAppVersion())
            {
                i += nul.ʼ(6, getAppVersion());
            }
            if (hasLocale())
            {
                i += nul.ʼ(7, getLocale());
            }
            if (hasPlatform())
            {
                i += nul.ʽ(8, getPlatform());
            }
            if (hasNetworkType())
            {
                i += nul.ʽ(9, getNetworkType());
            }
            if (hasSdkLevel())
            {
                i += nul.ʽ(10, getSdkLevel());
            }
            if (hasCountry())
            {
                i += nul.ʼ(11, getCountry());
            }
            cachedSize = i;
            return i;
        }

        public final String getAppVersion()
        {
            return appVersion;
        }

        public final String getCountry()
        {
            return country;
        }

        public final String getDeviceId()
        {
            return deviceId;
        }

        public final String getLocale()
        {
            return locale;
        }

        public final String getModel()
        {
            return model;
        }

        public final int getNetworkType()
        {
            return networkType;
        }

        public final String getOsVersion()
        {
            return osVersion;
        }

        /**
         * Returns 1, the constructor value, when field 8 was never set or read. hasPlatform() is
         * the only way to tell that apart from an explicit 1.
         */
        public final int getPlatform()
        {
            return platform;
        }

        public final int getSdkLevel()
        {
            return sdkLevel;
        }

        public final long getTimestamp()
        {
            return timestamp;
        }

        public final int getVersion()
        {
            return version;
        }

        public final boolean hasAppVersion()
        {
            return appVersionSet;
        }

        public final boolean hasCountry()
        {
            return countrySet;
        }

        public final boolean hasDeviceId()
        {
            return deviceIdSet;
        }

        public final boolean hasLocale()
        {
            return localeSet;
        }

        public final boolean hasModel()
        {
            return modelSet;
        }

        public final boolean hasNetworkType()
        {
            return networkTypeSet;
        }

        public final boolean hasOsVersion()
        {
            return osVersionSet;
        }

        public final boolean hasPlatform()
        {
            return platformSet;
        }

        public final boolean hasSdkLevel()
        {
            return sdkLevelSet;
        }

        public final boolean hasTimestamp()
        {
            return timestampSet;
        }

        public final boolean hasVersion()
        {
            return versionSet;
        }

        /**
         * Reads tags until 0. Numeric fields arrive with wire type 0, string fields with wire type
         * 2, and the two are handled in separate cases even where the field numbers are adjacent.
         */
        public final ClientInfo mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 8 = 1 × 8 + 0, field 1 as a varint, read with con1.ʿ(). 16 = field 2, read with
                // con1.ʾ() because the timestamp is a long.
                case 8:
                    setVersion(con1.ʿ());
                    break;

                case 16:
                    setTimestamp(con1.ʾ());
                    break;

                // 26 through 58 step by 8 over fields 3 to 7, all length-delimited strings read
                // with con1.ˈ().
                case 26:
                    setDeviceId(con1.ˈ());
                    break;

                case 34:
                    setModel(con1.ˈ());
                    break;

                case 42:
                    setOsVersion(con1.ˈ());
                    break;

                case 50:
                    setAppVersion(con1.ˈ());
                    break;

                case 58:
                    setLocale(con1.ˈ());
                    break;

                // 64, 72 and 80 are fields 8, 9 and 10 with wire type 0 (for example 9 × 8 + 0 =
                // 72), each read as an int with con1.ʿ().
                case 64:
                    setPlatform(con1.ʿ());
                    break;

                case 72:
                    setNetworkType(con1.ʿ());
                    break;

                case 80:
                    setSdkLevel(con1.ʿ());
                    break;

                // 90 = 11 × 8 + 2, the last string field.
                case 90:
                    setCountry(con1.ˈ());
                    break;

                // Tags not listed above go to the inherited ʻ(con1, i). If it returns false,
                // parsing ends with the fields gathered so far.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        /**
         * Connects the com1 reading hook to mergeFromStream.
         */
        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final ClientInfo setAppVersion(String s)
        {
            appVersionSet = true;
            appVersion = s;
            return this;
        }

        public final ClientInfo setCountry(String s)
        {
            countrySet = true;
            country = s;
            return this;
        }

        public final ClientInfo setDeviceId(String s)
        {
            deviceIdSet = true;
            deviceId = s;
            return this;
        }

        public final ClientInfo setLocale(String s)
        {
            localeSet = true;
            locale = s;
            return this;
        }

        public final ClientInfo setModel(String s)
        {
            modelSet = true;
            model = s;
            return this;
        }

        /**
         * The numeric setters accept any value, negatives included, with no range check. The flag
         * is what makes an explicit 0 differ from the default.
         */
        public final ClientInfo setNetworkType(int i)
        {
            networkTypeSet = true;
            networkType = i;
            return this;
        }

        public final ClientInfo setOsVersion(String s)
        {
            osVersionSet = true;
            osVersion = s;
            return this;
        }

        public final ClientInfo setPlatform(int i)
        {
            platformSet = true;
            platform = i;
            return this;
        }

        public final ClientInfo setSdkLevel(int i)
        {
            sdkLevelSet = true;
            sdkLevel = i;
            return this;
        }

        /**
         * Stores the full long and marks field 2 present. The constructor's 0L is only a
         * placeholder and is not written while timestampSet is false.
         */
        public final ClientInfo setTimestamp(long l)
        {
            timestampSet = true;
            timestamp = l;
            return this;
        }

        public final ClientInfo setVersion(int i)
        {
            versionSet = true;
            version = i;
            return this;
        }

        /**
         * Writes the int fields through nul1.ʻ(int, int) and the long timestamp through nul1.ʼ, in
         * field order 1 to 11. The flag checks match ʼ().
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasVersion())
            {
                nul1.ʻ(1, getVersion());
            }
            if (hasTimestamp())
            {
                nul1.ʼ(2, getTimestamp());
            }
            if (hasDeviceId())
            {
                nul1.ʻ(3, getDeviceId());
            }
            if (hasModel())
            {
                nul1.ʻ(4, getModel());
            }
            if (hasOsVersion())
            {
                nul1.ʻ(5, getOsVersion());
            }
            if (hasAppVersion())
            {
                nul1.ʻ(6, getAppVersion());
            }
            if (hasLocale())
            {
                nul1.ʻ(7, getLocale());
            }
            if (hasPlatform())
            {
                nul1.ʻ(8, getPlatform());
            }
            if (hasNetworkType())
            {
                nul1.ʻ(9, getNetworkType());
            }
            if (hasSdkLevel())
            {
                nul1.ʻ(10, getSdkLevel());
            }
            if (hasCountry())
            {
                nul1.ʻ(11, getCountry());
            }
        }

        /**
         * Each boolean flag pairs with the value of the matching name. None of them is set by the
         * constructor.
         */
        private boolean appVersionSet;
        private boolean countrySet;
        private boolean deviceIdSet;
        private boolean localeSet;
        private boolean modelSet;
        private boolean networkTypeSet;
        private boolean osVersionSet;
        private boolean platformSet;
        private boolean versionSet;
        private String locale;
        private int networkType;
        private int platform;
        private String appVersion;
        private int sdkLevel;
        private String country;
        private int cachedSize;
        private int version;
        private String deviceId;
        private String model;
        private String osVersion;
        private boolean sdkLevelSet;
        private boolean timestampSet;
        private long timestamp;

        /**
         * Sets the number fields to 0 except platform, which starts at 1, and the strings to "".
         * Because no flag is set here, none of these values is counted or written until a setter
         * or the reader flags it.
         */
        public ClientInfo()
        {
            cachedSize = -1;
            version = 0;
            timestamp = 0L;
            deviceId = "";
            model = "";
            osVersion = "";
            appVersion = "";
            locale = "";
            platform = 1;
            networkType = 0;
            sdkLevel = 0;
            country = "";
        }
    }

    /**
     * Wraps a single field 1 holding an aux value. The size, read and write paths each have just
     * that one branch.
     */
    public static final class Envelope extends com1
    {

        /**
         * Builds an Envelope from bytes through the inherited ʻ(byte[]) on a new instance, then
         * casts the com1 result.
         */
        public static Envelope parseFrom(byte abyte0[])
        {
            return (Envelope)(new Envelope()).ʻ(abyte0);
        }

        /**
         * Returns the cached size, filling it with ʼ() the first time. setPayload does not reset
         * it.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasPayload())
            {
                i = 0 + nul.ʼ(1, getPayload());
            }
            cachedSize = i;
            return i;
        }

        /**
         * Returns aux.ʻ, placed by the constructor, when no payload was set. hasPayload() tells
         * that case apart from a payload that was set explicitly.
         */
        public final aux getPayload()
        {
            return payload;
        }

        public final boolean hasPayload()
        {
            return payloadSet;
        }

        /**
         * The only known tag is field 1. Everything else is passed on to the inherited ʻ(con1, i).
         */
        public final Envelope mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 10 = 1 × 8 + 2. The aux returned by con1.ˉ() is stored as is through setPayload.
                case 10:
                    setPayload(con1.ˉ());
                    break;

                // A false answer from the inherited ʻ(con1, i) ends reading early and returns this
                // Envelope.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        /**
         * Stores the given aux without checking it and marks field 1 present.
         */
        public final Envelope setPayload(aux aux1)
        {
            payloadSet = true;
            payload = aux1;
            return this;
        }

        /**
         * Writes field 1 only when its flag is set. An Envelope that was never given a payload
         * writes nothing.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasPayload())
            {
                nul1.ʻ(1, getPayload());
            }
        }

        private boolean payloadSet;
        private int cachedSize;
        private aux payload;

        /**
         * cachedSize -1 forces the first ʻ() call to compute. payload starts as aux.ʻ rather than
         * null.
         */
        public Envelope()
        {
            cachedSize = -1;
            payload = aux.ʻ;
        }
    }

    /**
     * Ten fields numbered 1 to 10: ints at 1, 5 and 10, a nested Range at 9 and strings elsewhere.
     * Its getters, has-methods and setters are interleaved rather than grouped. Like Campaign and
     * ClientInfo, it has no static parseFrom.
     */
    public static final class Message extends com1
    {

        /**
         * Lazy wrapper over ʼ(). The cached value is reused until ʼ() runs again, so changes made
         * after the first call are not reflected here.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        public final int getCount()
        {
            return count;
        }

        public final String getDetail()
        {
            return detail;
        }

        public final String getLabel()
        {
            return label;
        }

        public final String getName()
        {
            return name;
        }

        public final String getOwner()
        {
            return owner;
        }

        /**
         * Null until a Range has been set or read, so check hasRange() first.
         */
        public final Range getRange()
        {
            return range;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasType())
            {
                i = 0 + nul.ʾ(1, getType());
            }
            if (hasName())
            {
                i += nul.ʼ(2, getName());
            }
            if (hasLabel())
            {
                i += nul.ʼ(3, getLabel());
            }
            if (hasSummary())
            {
                i += nul.ʼ(4, getSummary());
            }
            if (hasPriority())
            {
                i += nul.ʽ(5, getPriority());
            }
            if (hasTag())
            {
                i += nul.ʼ(6, getTag());
            }
            if (hasOwner())
            {
                i += nul.ʼ(7, getOwner());
            }
            if (hasDetail())
            {
                i += nul.ʼ(8, getDetail());
            }
            if (hasRange())
            {
                i += nul.ʼ(9, getRange());
            }
            if (hasCount())
            {
                i += nul.ʽ(10, getCount());
            }
            cachedSize = i;
            return i;
        }

        public final String getSummary()
        {
            return summary;
        }

        public final String getTag()
        {
            return tag;
        }

        public final int getType()
        {
            return type;
        }

        public final boolean hasCount()
        {
            return countSet;
        }

        public final boolean hasDetail()
        {
            return detailSet;
        }

        public final boolean hasLabel()
        {
            return labelSet;
        }

        public final boolean hasName()
        {
            return nameSet;
        }

        public final boolean hasOwner()
        {
            return ownerSet;
        }

        public final boolean hasPriority()
        {
            return prioritySet;
        }

        public final boolean hasRange()
        {
            return rangeSet;
        }

        public final boolean hasSummary()
        {
            return summarySet;
        }

        public final boolean hasTag()
        {
            return tagSet;
        }

        public final boolean hasType()
        {
            return typeSet;
        }

        public final Message mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 8 = field 1 with wire type 0. type is read with con1.ˊ(), a different reader
                // from the ʿ() used for priority and count.
                case 8:
                    setType(con1.ˊ());
                    break;

                // 18, 26 and 34 are fields 2 to 4, all length-delimited strings.
                case 18:
                    setName(con1.ˈ());
                    break;

                case 26:
                    setLabel(con1.ˈ());
                    break;

                case 34:
                    setSummary(con1.ˈ());
                    break;

                // 40 = 5 × 8 + 0, so priority arrives as a varint. 80 handles field 10 the same
                // way.
                case 40:
                    setPriority(con1.ʿ());
                    break;

                // 50, 58 and 66 are the string fields 6, 7 and 8.
                case 50:
                    setTag(con1.ˈ());
                    break;

                case 58:
                    setOwner(con1.ˈ());
                    break;

                case 66:
                    setDetail(con1.ˈ());
                    break;

                // 74 = 9 × 8 + 2. A fresh Range is built for every occurrence and handed to con1.ʻ
                // before setRange, so only the last field-9 entry is kept.
                case 74:
                    Range range1 = new Range();
                    con1.ʻ(range1);
                    setRange(range1);
                    break;

                case 80:
                    setCount(con1.ʿ());
                    break;

                // Unlisted tags are left to the inherited ʻ(con1, i). A false result returns the
                // partly filled message.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        /**
         * Maps the com1 reading call onto mergeFromStream and returns the same object.
         */
        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final int getPriority()
        {
            return priority;
        }

        /**
         * The int setters take any value, including negatives. The flag, not the value, decides
         * whether the field is counted and written.
         */
        public final Message setCount(int i)
        {
            countSet = true;
            count = i;
            return this;
        }

        public final Message setDetail(String s)
        {
            detailSet = true;
            detail = s;
            return this;
        }

        public final Message setLabel(String s)
        {
            labelSet = true;
            label = s;
            return this;
        }

        public final Message setName(String s)
        {
            nameSet = true;
            name = s;
            return this;
        }

        public final Message setOwner(String s)
        {
            ownerSet = true;
            owner = s;
            return this;
        }

        public final Message setPriority(int i)
        {
            prioritySet = true;
            priority = i;
            return this;
        }

        /**
         * Throws NullPointerException on null before changing any state. Because range is
         * otherwise only set to null by the constructor, hasRange() true always goes with a
         * non-null getRange().
         */
        public final Message setRange(Range range)
            throws NullPointerException
        {
            if (range == null)
            {
                throw new NullPointerException();
            } else
            {
                rangeSet = true;
                this.range = range;
                return this;
            }
        }

        public final Message setSummary(String s)
        {
            summarySet = true;
            summary = s;
            return this;
        }

        public final Message setTag(String s)
        {
            tagSet = true;
            tag = s;
            return this;
        }

        public final Message setType(int i)
        {
            typeSet = true;
            type = i;
            return this;
        }

        /**
         * type is written with nul1.ʼ, while the other ints and all strings go through nul1.ʻ
         * overloads. The order is 1 to 10, matching ʼ().
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasType())
            {
                nul1.ʼ(1, getType());
            }
            if (hasName())
            {
                nul1.ʻ(2, getName());
            }
            if (hasLabel())
            {
                nul1.ʻ(3, getLabel());
            }
            if (hasSummary())
            {
                nul1.ʻ(4, getSummary());
            }
            if (hasPriority())
            {
                nul1.ʻ(5, getPriority());
            }
            if (hasTag())
            {
                nul1.ʻ(6, getTag());
            }
            if (hasOwner())
            {
                nul1.ʻ(7, getOwner());
            }
            if (hasDetail())
            {
                nul1.ʻ(8, getDetail());
            }
            if (hasRange())
            {
                nul1.ʻ(9, getRange());
            }
            if (hasCount())
            {
                nul1.ʻ(10, getCount());
            }
        }

        /**
         * Value and flag fields are mixed in declaration order. Each flag goes with the value of
         * the same stem, for example tagSet with tag.
         */
        private boolean countSet;
        private boolean detailSet;
        private boolean labelSet;
        private boolean nameSet;
        private boolean ownerSet;
        private boolean prioritySet;
        private String name;
        private String label;
        private String summary;
        private boolean rangeSet;
        private boolean summarySet;
        private String tag;
        private int cachedSize;
        private int count;
        private int priority;
        private String detail;
        private int type;
        private Range range;
        private String owner;
        private boolean tagSet;
        private boolean typeSet;

        /**
         * Strings start at "", ints at 0 and range at null. No flag is set, so a new Message sizes
         * to 0 and writes nothing.
         */
        public Message()
        {
            cachedSize = -1;
            type = 0;
            name = "";
            label = "";
            summary = "";
            priority = 0;
            tag = "";
            owner = "";
            detail = "";
            range = null;
            count = 0;
        }
    }

    /**
     * A boolean at field 1 and three strings at fields 2 to 4.
     */
    public static final class Notice extends com1
    {

        /**
         * Creates a new Notice, hands the bytes to the inherited ʻ(byte[]), and casts the com1 it
         * returns.
         */
        public static Notice parseFrom(byte abyte0[])
        {
            return (Notice)(new Notice()).ʻ(abyte0);
        }

        /**
         * Returns the cached size after the first ʼ() call. Later setter calls leave the cached
         * number unchanged.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        public final String getUrl()
        {
            return url;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasFlag())
            {
                i = 0 + nul.ʼ(1, getFlag());
            }
            if (hasTitle())
            {
                i += nul.ʼ(2, getTitle());
            }
            if (hasBody())
            {
                i += nul.ʼ(3, getBody());
            }
            if (hasUrl())
            {
                i += nul.ʼ(4, getUrl());
            }
            cachedSize = i;
            return i;
        }

        public final String getTitle()
        {
            return title;
        }

        /**
         * false when never set, because of the constructor. hasFlag() separates that from an
         * explicit false.
         */
        public final boolean getFlag()
        {
            return flag;
        }

        public final String getBody()
        {
            return body;
        }

        public final boolean hasBody()
        {
            return bodySet;
        }

        public final boolean hasTitle()
        {
            return titleSet;
        }

        /**
         * Reads tags until 0 or until the inherited handler declines one. Existing values survive
         * when their tags are absent.
         */
        public final Notice mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 8 = 1 × 8 + 0. The boolean is read with con1.ˆ().
                case 8:
                    setFlag(con1.ˆ());
                    break;

                // 18, 26 and 34 are fields 2, 3 and 4 with wire type 2, each a string read with
                // con1.ˈ().
                case 18:
                    setTitle(con1.ˈ());
                    break;

                case 26:
                    setBody(con1.ˈ());
                    break;

                case 34:
                    setUrl(con1.ˈ());
                    break;

                // Unknown tags go to the inherited ʻ(con1, i), and a false result ends the loop.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final boolean hasFlag()
        {
            return flagSet;
        }

        public final boolean hasUrl()
        {
            return urlSet;
        }

        public final Notice setBody(String s)
        {
            bodySet = true;
            body = s;
            return this;
        }

        /**
         * Setting false still marks field 1 present, so a flag set to false is sized and written,
         * while one never set is not.
         */
        public final Notice setFlag(boolean flag1)
        {
            flagSet = true;
            flag = flag1;
            return this;
        }

        public final Notice setTitle(String s)
        {
            titleSet = true;
            title = s;
            return this;
        }

        /**
         * Marks field 4 present and stores the string without a check.
         */
        public final Notice setUrl(String s)
        {
            urlSet = true;
            url = s;
            return this;
        }

        /**
         * Mirrors ʼ(): same four flags, same order, with each present field handed to a nul1.ʻ
         * overload that matches its type.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasFlag())
            {
                nul1.ʻ(1, getFlag());
            }
            if (hasTitle())
            {
                nul1.ʻ(2, getTitle());
            }
            if (hasBody())
            {
                nul1.ʻ(3, getBody());
            }
            if (hasUrl())
            {
                nul1.ʻ(4, getUrl());
            }
        }

        private boolean bodySet;
        private boolean flag;
        private boolean flagSet;
        private String url;
        private String body;
        private int cachedSize;
        private String title;
        private boolean titleSet;
        private boolean urlSet;

        /**
         * Sets flag to false and the strings to "". All presence flags stay false.
         */
        public Notice()
        {
            cachedSize = -1;
            flag = false;
            title = "";
            body = "";
            url = "";
        }
    }

    /**
     * A boolean at field 1 and three ints at fields 3, 4 and 5. No field 2 is handled, so a
     * field-2 entry in the input falls to the default branch. Alias, Message and Session embed
     * this type.
     */
    public static final class Range extends com1
    {

        /**
         * Reads a standalone Range from bytes through the inherited ʻ(byte[]) on a fresh instance.
         */
        public static Range parseFrom(byte abyte0[])
        {
            return (Range)(new Range()).ʻ(abyte0);
        }

        /**
         * Returns the cached size, computing it once with ʼ(). An enclosing message that sizes
         * this Range goes through whatever nul.ʼ does with it.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        public final boolean getEnabled()
        {
            return enabled;
        }

        public final int getMax()
        {
            return max;
        }

        public final int getMin()
        {
            return min;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasEnabled())
            {
                i = 0 + nul.ʼ(1, getEnabled());
            }
            if (hasMin())
            {
                i += nul.ʽ(3, getMin());
            }
            if (hasMax())
            {
                i += nul.ʽ(4, getMax());
            }
            if (hasStep())
            {
                i += nul.ʽ(5, getStep());
            }
            cachedSize = i;
            return i;
        }

        public final int getStep()
        {
            return step;
        }

        public final boolean hasEnabled()
        {
            return enabledSet;
        }

        public final boolean hasMax()
        {
            return maxSet;
        }

        public final boolean hasMin()
        {
            return minSet;
        }

        public final boolean hasStep()
        {
            return stepSet;
        }

        /**
         * Reads tags until 0. min, max and step are each replaced only when their own tag appears.
         */
        public final Range mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 8 = field 1 as a varint, read as a boolean with con1.ˆ().
                case 8:
                    setEnabled(con1.ˆ());
                    break;

                // 24 = 3 × 8 + 0. 32 and 40 are fields 4 and 5, all varints read with con1.ʿ().
                case 24:
                    setMin(con1.ʿ());
                    break;

                case 32:
                    setMax(con1.ʿ());
                    break;

                case 40:
                    setStep(con1.ʿ());
                    break;

                // Tags outside the handled set, field 2 among them, go to the inherited ʻ(con1,
                // i). A false result stops reading.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final Range setEnabled(boolean flag1)
        {
            enabledSet = true;
            enabled = flag1;
            return this;
        }

        /**
         * min, max and step are stored independently. Nothing checks that min ≤ max or that step
         * is positive, so any such relation is left to callers.
         */
        public final Range setMax(int i)
        {
            maxSet = true;
            max = i;
            return this;
        }

        public final Range setMin(int i)
        {
            minSet = true;
            min = i;
            return this;
        }

        public final Range setStep(int i)
        {
            stepSet = true;
            step = i;
            return this;
        }

        /**
         * Writes fields 1, 3, 4 and 5 in that order when flagged, matching the numbers ʼ() used.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasEnabled())
            {
                nul1.ʻ(1, getEnabled());
            }
            if (hasMin())
            {
                nul1.ʻ(3, getMin());
            }
            if (hasMax())
            {
                nul1.ʻ(4, getMax());
            }
            if (hasStep())
            {
                nul1.ʻ(5, getStep());
            }
        }

        /**
         * Four value fields and four flags. cachedSize starts at -1 in the constructor.
         */
        private boolean enabled;
        private int min;
        private int max;
        private boolean enabledSet;
        private boolean maxSet;
        private boolean minSet;
        private boolean stepSet;
        private int cachedSize;
        private int step;

        /**
         * All values start at false or 0 and no flag is set, so a new Range reports nothing
         * present.
         */
        public Range()
        {
            cachedSize = -1;
            enabled = false;
            min = 0;
            max = 0;
            step = 0;
        }
    }

    /**
     * An aux value at field 1 and a nested Range at field 2.
     */
    public static final class Session extends com1
    {

        /**
         * Reads a Session from bytes through the inherited ʻ(byte[]) on a new instance and casts
         * the result.
         */
        public static Session parseFrom(byte abyte0[])
        {
            return (Session)(new Session()).ʻ(abyte0);
        }

        /**
         * Lazy size: ʼ() runs once, and later calls reuse cachedSize even after setters.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasClientInfo())
            {
                i = 0 + nul.ʼ(1, getClientInfo());
            }
            if (hasRange())
            {
                i += nul.ʼ(2, getRange());
            }
            cachedSize = i;
            return i;
        }

        /**
         * Returns aux.ʻ from the constructor when field 1 was never set. Use hasClientInfo() to
         * tell that apart.
         */
        public final aux getClientInfo()
        {
            return clientInfo;
        }

        public final Range getRange()
        {
            return range;
        }

        public final boolean hasClientInfo()
        {
            return clientInfoSet;
        }

        public final boolean hasRange()
        {
            return rangeSet;
        }

        /**
         * Reads tags until 0 or until the inherited handler gives up. The fields are not cleared
         * beforehand.
         */
        public final Session mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 10 = field 1, length-delimited, read as an aux through con1.ˉ(). 18 = field 2
                // builds a fresh Range for each occurrence, so the last one wins.
                case 10:
                    setClientInfo(con1.ˉ());
                    break;

                case 18:
                    Range range = new Range();
                    con1.ʻ(range);
                    setRange(range);
                    break;

                // Any other tag is offered to the inherited ʻ(con1, i). A false answer returns the
                // Session as read so far.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        /**
         * Stores the aux unchecked and marks field 1 present.
         */
        public final Session setClientInfo(aux aux1)
        {
            clientInfoSet = true;
            clientInfo = aux1;
            return this;
        }

        /**
         * Rejects null with NullPointerException before changing state, so a flagged Range is
         * always non-null.
         */
        public final Session setRange(Range range)
            throws NullPointerException
        {
            if (range == null)
            {
                throw new NullPointerException();
            } else
            {
                rangeSet = true;
                this.range = range;
                return this;
            }
        }

        /**
         * Writes the aux, then the Range, each only when its flag is set.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasClientInfo())
            {
                nul1.ʻ(1, getClientInfo());
            }
            if (hasRange())
            {
                nul1.ʻ(2, getRange());
            }
        }

        private aux clientInfo;
        private Range range;
        private boolean clientInfoSet;
        private int cachedSize;
        private boolean rangeSet;

        /**
         * clientInfo starts as aux.ʻ and range as null. Neither flag is set.
         */
        public Session()
        {
            cachedSize = -1;
            clientInfo = aux.ʻ;
            range = null;
        }
    }

    /**
     * Strings at fields 1 and 2, two longs at 3 and 4, a boolean at 5 and an int at 6.
     */
    public static final class Stats extends com1
    {

        /**
         * Fresh Stats through the inherited ʻ(byte[]), cast back from com1.
         */
        public static Stats parseFrom(byte abyte0[])
        {
            return (Stats)(new Stats()).ʻ(abyte0);
        }

        /**
         * Returns cachedSize, computed by ʼ() only the first time or whenever it is still
         * negative.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        public final int getCount()
        {
            return count;
        }

        public final boolean getFlag()
        {
            return flag;
        }

        public final String getName()
        {
            return name;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasName())
            {
                i = 0 + nul.ʼ(1, getName());
            }
            if (hasValue())
            {
                i += nul.ʼ(2, getValue());
            }
            if (hasTimestamp())
            {
                i += nul.ʽ(3, getTimestamp());
            }
            if (hasDuration())
            {
                i += nul.ʽ(4, getDuration());
            }
            if (hasFlag())
            {
                i += nul.ʼ(5, getFlag());
            }
            if (hasCount())
            {
                i += nul.ʽ(6, getCount());
            }
            cachedSize = i;
            return i;
        }

        public final String getValue()
        {
            return value;
        }

        public final long getTimestamp()
        {
            return timestamp;
        }

        public final long getDuration()
        {
            return duration;
        }

        public final boolean hasCount()
        {
            return countSet;
        }

        public final boolean hasDuration()
        {
            return durationSet;
        }

        public final boolean hasFlag()
        {
            return flagSet;
        }

        public final boolean hasName()
        {
            return nameSet;
        }

        public final boolean hasValue()
        {
            return valueSet;
        }

        public final boolean hasTimestamp()
        {
            return timestampSet;
        }

        /**
         * Reads tags until 0. Each handled tag overwrites one field, and the rest keep their
         * values.
         */
        public final Stats mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                case 10:
                    setName(con1.ˈ());
                    break;

                case 18:
                    setValue(con1.ˈ());
                    break;

                // 24 and 32 are fields 3 and 4 as varints, read as longs with con1.ʽ(). 40 is the
                // boolean and 48 the int count.
                case 24:
                    setTimestamp(con1.ʽ());
                    break;

                case 32:
                    setDuration(con1.ʽ());
                    break;

                case 40:
                    setFlag(con1.ˆ());
                    break;

                case 48:
                    setCount(con1.ʿ());
                    break;

                // Unknown tags go to the inherited ʻ(con1, i). A false result returns what has
                // been read so far.
                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final Stats setCount(int i)
        {
            countSet = true;
            count = i;
            return this;
        }

        /**
         * Any long is accepted, negative values included. The flag marks field 4 present even for
         * 0.
         */
        public final Stats setDuration(long l)
        {
            durationSet = true;
            duration = l;
            return this;
        }

        public final Stats setFlag(boolean flag1)
        {
            flagSet = true;
            flag = flag1;
            return this;
        }

        public final Stats setName(String s)
        {
            nameSet = true;
            name = s;
            return this;
        }

        public final Stats setTimestamp(long l)
        {
            timestampSet = true;
            timestamp = l;
            return this;
        }

        public final Stats setValue(String s)
        {
            valueSet = true;
            value = s;
            return this;
        }

        /**
         * Calls nul1.ʻ with String, long, boolean and int arguments, so each field reaches the
         * overload for its Java type. The order matches ʼ().
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasName())
            {
                nul1.ʻ(1, getName());
            }
            if (hasValue())
            {
                nul1.ʻ(2, getValue());
            }
            if (hasTimestamp())
            {
                nul1.ʻ(3, getTimestamp());
            }
            if (hasDuration())
            {
                nul1.ʻ(4, getDuration());
            }
            if (hasFlag())
            {
                nul1.ʻ(5, getFlag());
            }
            if (hasCount())
            {
                nul1.ʻ(6, getCount());
            }
        }

        /**
         * One flag per value. cachedSize stays separate and is never reset by the setters.
         */
        private boolean countSet;
        private boolean durationSet;
        private boolean flagSet;
        private boolean nameSet;
        private boolean timestampSet;
        private boolean valueSet;
        private int cachedSize;
        private int count;
        private long duration;
        private boolean flag;
        private String name;
        private long timestamp;
        private String value;

        /**
         * Strings "", numbers 0 and flag false. Nothing is flagged, so a new Stats sizes to 0.
         */
        public Stats()
        {
            cachedSize = -1;
            name = "";
            value = "";
            timestamp = 0L;
            duration = 0L;
            flag = false;
            count = 0;
        }
    }

    /**
     * An int level at field 1 and a string label at field 2.
     */
    public static final class Tag extends com1
    {

        /**
         * Reads a Tag from bytes by running the inherited ʻ(byte[]) on a new instance.
         */
        public static Tag parseFrom(byte abyte0[])
        {
            return (Tag)(new Tag()).ʻ(abyte0);
        }

        /**
         * Computes the size once and reuses it afterwards. Call ʼ() directly after changing a
         * field if the size must be current.
         */
        @Override
        public final int ʻ()
        {
            if (cachedSize < 0)
            {
                ʼ();
            }
            return cachedSize;
        }

        public final int getLevel()
        {
            return level;
        }

        public final String getLabel()
        {
            return label;
        }

        @Override
        public final int ʼ()
        {
            int i = 0;
            if (hasLevel())
            {
                i = 0 + nul.ʽ(1, getLevel());
            }
            if (hasLabel())
            {
                i += nul.ʼ(2, getLabel());
            }
            cachedSize = i;
            return i;
        }

        public final boolean hasLabel()
        {
            return labelSet;
        }

        public final boolean hasLevel()
        {
            return levelSet;
        }

        /**
         * Reads tags until 0. Unlisted tags go to the inherited handler, and reading stops if it
         * returns false.
         */
        public final Tag mergeFromStream(con con1)
        {
            while (true)
            {
                int i = con1.ʻ();
                switch (i)
                {
                case 0:
                    return this;

                // 8 = field 1 varint, read with con1.ʿ(). 18 = field 2, length-delimited.
                case 8:
                    setLevel(con1.ʿ());
                    break;

                case 18:
                    setLabel(con1.ˈ());
                    break;

                default:
                    if (!ʻ(con1, i))
                    {
                        return this;
                    }
                    break;
                }
            }
        }

        @Override
        public final com1 ʻ(con con1)
        {
            return mergeFromStream(con1);
        }

        public final Tag setLabel(String s)
        {
            labelSet = true;
            label = s;
            return this;
        }

        /**
         * Takes any int and marks field 1 present, then returns this for chaining.
         */
        public final Tag setLevel(int i)
        {
            levelSet = true;
            level = i;
            return this;
        }

        /**
         * Writes level before label, in field order, each only when flagged.
         */
        @Override
        public final void ʻ(nul nul1)
            throws IOException
        {
            if (hasLevel())
            {
                nul1.ʻ(1, getLevel());
            }
            if (hasLabel())
            {
                nul1.ʻ(2, getLabel());
            }
        }

        private boolean labelSet;
        private boolean levelSet;
        private int cachedSize;
        private int level;
        private String label;

        /**
         * level 0, label "" and no flags set, so a new Tag writes nothing.
         */
        public Tag()
        {
            cachedSize = -1;
            level = 0;
            label = "";
        }
    }
}
