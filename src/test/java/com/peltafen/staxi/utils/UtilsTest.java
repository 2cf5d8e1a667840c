/*
 * Plain JUnit tests of Utils' static helpers: phone trimming and checks, email checks, time and
 * distance text, rounding up, listing an array, map bounds and subclass lookup. Each assertion is
 * a worked example of an input and the exact output expected.
 */
package com.peltafen.staxi.utils;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: the rules of Utils that LogFile and the modules rest on.
 */
public class UtilsTest {

    @Test
    public void phonesAreTrimmedToTheirLocalForm() {
        // A leading +84 or 84 becomes 0, a bare nine-digit number gains a 0, and a number already
        // in local form is kept as it is.
        assertEquals("0912345678", Utils.trimPhone("+84912345678"));
        assertEquals("01612345678", Utils.trimPhone("+841612345678"));
        assertEquals("0912345678", Utils.trimPhone("84912345678"));
        assertEquals("01612345678", Utils.trimPhone("841612345678"));
        assertEquals("0912345678", Utils.trimPhone("912345678"));
        assertEquals("0912345678", Utils.trimPhone("0912345678"));
    }

    @Test
    public void phonesAndEmailsAreChecked() {
        assertTrue(Utils.isPhone("0912345678"));
        assertTrue(Utils.isPhone("01612345678"));
        // Ten or eleven local digits pass; nine fail.
        assertFalse(Utils.isPhone("091234567"));
        assertTrue(Utils.isInputPhone("+84912345678"));
        assertFalse(Utils.isInputPhone("+8491234"));

        assertTrue(Utils.isEmail("tai.xe@staxi.com.vn"));
        assertFalse(Utils.isEmail("tai.xe@staxi"));
        assertFalse(Utils.isEmail("tai xe@staxi.vn"));
        // Empty and null input both give false rather than an exception.
        assertFalse(Utils.isEmail(""));
        assertFalse(Utils.isEmail(null));
    }

    @Test
    public void timesAndDistancesAreFormatted() {
        // 3665 s is 1 h 1 min 5 s. Zero parts are left out, as 120 s shows, and each part is
        // followed by a space.
        assertEquals("01 giờ 01 phút 05 Giây ", Utils.formatLabelTime(3665));
        assertEquals("02 phút ", Utils.formatLabelTime(120));
        assertEquals("01:02:05", Utils.formatTime(3725));
        // 3725999 ms is cut down to 3725 s and not rounded up.
        assertEquals("01:02:05", Utils.milliSecondsToTimer(3725999));
        assertEquals("00:00:00", Utils.secondsToTimer(0));

        // Below 1000 the metres are truncated (999.9 to 999); from 1000 kilometres with two
        // decimals; a negative distance gives 0.
        assertEquals("999 Met", Utils.formatDistanceToSpeech(999.9));
        assertEquals("1.50 Kilomet", Utils.formatDistanceToSpeech(1500));
        assertEquals("0 Met", Utils.formatDistanceToSpeech(-5));
        // formatDistance divides metres by 1000 and writes '.' between thousands and ',' before
        // decimals, dropping trailing zeros: 1234567 gives 1234.567 km.
        assertEquals("1,5", Utils.formatDistance(1500));
        assertEquals("1.234,567", Utils.formatDistance(1234567));
        assertEquals("0", Utils.formatDistance(0));
    }

    @Test
    public void numbersAreRoundedUp() {
        // Any fraction rounds up, while a whole number stays the same.
        assertEquals(3, Utils.roundUp(2.1f));
        assertEquals(2, Utils.roundUp(2f));
    }

    @Test
    public void arraysAreListedItemByItem() {
        LatLng first = new LatLng(21.0, 105.8);
        LatLng second = new LatLng(21.1, 105.9);
        // parseList joins each item's covertObjectToString with no separator between them.
        assertEquals(Utils.covertObjectToString(first) + Utils.covertObjectToString(second),
                Utils.parseList(new LatLng[]{first, second}));
    }

    @Test
    public void pointsAreInsideOrOutsideBounds() {
        LatLng northEast = new LatLng(21.1, 105.9);
        LatLng southWest = new LatLng(20.9, 105.7);
        assertFalse(Utils.isOutSideBound(northEast, southWest, new LatLng(21.0, 105.8)));
        // Outside by longitude east of the box; the next line is outside by latitude north of it.
        assertTrue(Utils.isOutSideBound(northEast, southWest, new LatLng(21.0, 106.0)));
        assertTrue(Utils.isOutSideBound(northEast, southWest, new LatLng(21.2, 105.8)));
    }

    @Test
    public void subclassesAreFoundThroughSuperclassesAndInterfaces() {
        // A class counts as its own subclass, and the search reaches interfaces inherited through
        // other interfaces, as Collection through List; a null class gives false.
        assertTrue(Utils.isSubclassOf(ArrayList.class, ArrayList.class));
        assertTrue(Utils.isSubclassOf(ArrayList.class, AbstractList.class));
        assertTrue(Utils.isSubclassOf(ArrayList.class, List.class));
        assertTrue(Utils.isSubclassOf(ArrayList.class, RandomAccess.class));
        assertTrue(Utils.isSubclassOf(ArrayList.class, Collection.class));
        assertFalse(Utils.isSubclassOf(String.class, List.class));
        assertFalse(Utils.isSubclassOf(null, List.class));
    }
}
