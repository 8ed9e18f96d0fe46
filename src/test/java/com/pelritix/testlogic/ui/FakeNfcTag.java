package com.pelritix.testlogic.ui;

// Stands in for an NFC tag and its NDEF I/O, which needs the NFC service: the tag keeps the last
// NDEF message written to it, and each time it is held to the phone a Tag object is discovered
// whose cached NDEF message is that content, as a device reads it when the tag comes into range;
// reading the tag while it is held gives what it holds now.

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

final class FakeNfcTag {

    /** What the tag holds; null while it is blank. */
    static NdefMessage content;

    private FakeNfcTag() {
    }

    /** The tag as the phone discovers it: a writable NFC Forum type 2 tag with its content. */
    static Tag discover() {
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, content);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
    }

    /** NDEF access to the tag in range. */
    @Implements(Ndef.class)
    public static class Io extends ShadowBasicTagTechnology {
        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            content = message;
        }

        @Implementation
        protected NdefMessage getNdefMessage() {
            return content;
        }
    }
}
