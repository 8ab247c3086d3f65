/*
 * Checks License key checking and the dates read from candidates, under Robolectric with the
 * phone-state permission granted. Each candidate is built with Cryptor.transformStringToHex under
 * "KEY" and read back by getDateFromCandidate under the same key.
 */
package com.fenritor.lic;

import android.Manifest;
import android.app.Application;

import com.fenritor.bin_cvc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Test
	public void keysOfTheWrongLengthOrThatDoNotMatchAreRefused() {
		Application app = RuntimeEnvironment.getApplication();
		// the device lets the app read its phone id
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		License license = new License(app);
		String invalid = app.getString(R.string.register_invalid_content);
		// Two groups fail on length and four on matching; for both, get_date_expride answers the
		// invalid-registration message instead of a date.
		assertEquals(License.REG_INVALID, license.checkLicense("ABCD-1234"));
		assertEquals(invalid, license.get_date_expride("ABCD-1234"));
		assertEquals(License.REG_INVALID, license.checkLicense("ABCD-EFGH-1234-5678"));
		assertEquals(invalid, license.get_date_expride("ABCD-EFGH-1234-5678"));
	}

	@Test
	public void datesAreReadBackFromTheirCandidate() {
		Cryptor cryptor = new Cryptor();
		// day letter 'a' is the 11th, month letter 'I' the 3rd
		long date = License.getDateFromCandidate("KEY", cryptor.transformStringToHex("KEY", "aI27"));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		assertEquals(11, c.get(Calendar.DATE));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(2027, c.get(Calendar.YEAR));
		// An all-digit candidate comes back as the number 5768, while a day letter '!' or a month
		// letter 'Z' gives 0.
		assertEquals(5768, License.getDateFromCandidate("KEY", cryptor.transformStringToHex("KEY", "5768")));
		assertEquals(0, License.getDateFromCandidate("KEY", cryptor.transformStringToHex("KEY", "!I27")));
		assertEquals(0, License.getDateFromCandidate("KEY", cryptor.transformStringToHex("KEY", "aZ27")));
	}
}
