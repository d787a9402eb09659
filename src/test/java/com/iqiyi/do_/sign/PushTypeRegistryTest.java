/*
 * Checks the mapping between push channels and bit flags. QIYI_PUSH is bit 0, MI_PUSH bit 1 and
 * TIGASE_PUSH bit 5. Duplicate channels collapse, unknown bits are ignored, and a null list gives
 * 0.
 */
package com.iqiyi.do_.sign;

import static org.junit.Assert.assertEquals;

import com.iqiyi.push.common.model.PushChannel;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PushTypeRegistryTest {

    @Test
    public void channelsBecomeFlagsAndBack() {
        int flags = PushTypeRegistry.toFlags(Arrays.asList(PushChannel.TIGASE_PUSH, PushChannel.MI_PUSH,
                PushChannel.QIYI_PUSH, PushChannel.TIGASE_PUSH));

        assertEquals((1 << 0) | (1 << 1) | (1 << 5), flags);
        // Decoding lists channels by ascending bit, not in the order they were given.
        assertEquals(Arrays.asList(PushChannel.QIYI_PUSH, PushChannel.MI_PUSH, PushChannel.TIGASE_PUSH),
                PushTypeRegistry.getTypesFromFlags(flags));
    }

    @Test
    public void unknownBitsAndBitsAboveTheLowByteGiveNoChannel() {
        assertEquals(Collections.singletonList(PushChannel.TIGASE_PUSH),
                PushTypeRegistry.getTypesFromFlags((1 << 5) | (1 << 3) | (1 << 8)));
        assertEquals(0, PushTypeRegistry.toFlags(null));
    }
}
