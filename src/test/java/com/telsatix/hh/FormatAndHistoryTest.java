/*
 * Checks FormatUtil's mobile, empty and address rules and DBManager's search history directly,
 * with no screen.
 */
package com.telsatix.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telsatix.hh.common.MyApplication;
import com.telsatix.hh.httpservice.DBManager;
import com.telsatix.hh.utils.FormatUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules and the local search history that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormatAndHistoryTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWithOneThenThreeToNine() {
		assertTrue(FormatUtil.isMobile("13812345678"));
		assertTrue(FormatUtil.isMobile("19912345678"));
		// The second digit must be 3 to 9, and any length other than eleven fails, as do letters
		// and dashes.
		assertFalse(FormatUtil.isMobile("12812345678"));
		assertFalse(FormatUtil.isMobile("1381234567"));
		assertFalse(FormatUtil.isMobile("138123456789"));
		assertFalse(FormatUtil.isMobile("1381234567a"));
		assertFalse(FormatUtil.isMobile("023-6512345"));
	}

	@Test
	public void emptyAndAddressFollowTheGivenRules() {
		assertTrue(FormatUtil.isEmpty(null));
		assertTrue(FormatUtil.isEmpty(" "));
		// Whitespace, null and the literal string "NULL" all count as empty.
		assertTrue(FormatUtil.isEmpty("NULL"));
		assertFalse(FormatUtil.isEmpty("a"));
		// A leading province is dropped; an address that begins with a city is kept as given.
		assertEquals("昆明市示例路1号", FormatUtil.formatAddress("云南省昆明市示例路1号"));
		assertEquals("北京市东城区", FormatUtil.formatAddress("北京市东城区"));
	}

	@Test
	public void searchHistoryIsStoredListedAndCleared() {
		DBManager manager = MyApplication.getInstance().getDBManager();
		// the database outlives each test's application, so other tests' searches may be there
		manager.RemoveAllSearchData();
		assertTrue(manager.addLocalSearchdData("牛奶"));
		assertTrue(manager.addLocalSearchdData("苹果"));
		// Terms come back in the order they were added.
		assertEquals(Arrays.asList("牛奶", "苹果"), manager.getLocalAllSearchdData());
		manager.RemoveAllSearchData();
		assertTrue(manager.getLocalAllSearchdData().isEmpty());
	}
}
