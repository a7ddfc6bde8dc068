/*
 * Shows each of the three privacy dialogs from a running Activity, runs the main looper so
 * fragment transactions take effect, and presses their buttons. shown and press wrap every
 * interaction, because without idling the looper after show and after a click the dialog would not
 * yet be showing or removed. Consent is checked in two places, the shared LoginManager flag and
 * the show_agreement preference, and setUp clears the flag because the singleton lives on between
 * tests. The tests fix how the dialogs differ: whether the agree callback runs before or after
 * consent is stored, which dialogs store it at all, and whether that still works after recreation.
 */
package com.pribebex.intermodal.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pribebex.intermodal.R;
import com.pribebex.intermodal.model.LoginManager;
import com.pribebex.intermodal.tools.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each privacy dialog through its Builder from a real Activity and presses its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogsTest {

	private Activity activity;
	/**
	 * Records what each callback saw, in call order, so a test can compare it with an expected
	 * list.
	 */
	private final List<Object> seen = new ArrayList<>();

	@Before
	public void setUp() {
		LoginManager.getInstance().isAgree = false;
		// setup() takes the Activity through create, start and resume so it can host fragments.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private <T extends DialogFragment> T shown(T dialog) {
		// show commits its fragment transaction through the main looper; idling runs it so
		// getDialog is non-null.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	private void press(DialogFragment dialog, int id) {
		// The click's dismissal is also queued on the looper, hence the second idle.
		dialog.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// isAdded false proves the button removed the fragment rather than only hiding the dialog.
		assertFalse(dialog.isAdded());
	}

	/** The stored preference; true while nothing is stored, as the agreement is then still due. */
	private boolean showAgreement() {
		// Reads back the same file and key that SharedPreferencesUtils writes.
		return activity.getSharedPreferences("intermodal", Context.MODE_PRIVATE)
				.getBoolean("show_agreement", true);
	}

	private Spanned message() {
		PrivacyAgreeDialog dialog = shown(new PrivacyAgreeDialog.Builder()
				.show(activity, activity.getFragmentManager()));
		// The cast fails if the dialog sets plain, unstyled text on the message view.
		return (Spanned) ((TextView) dialog.getView().findViewById(R.id.tv_msg)).getText();
	}

	/** The links over title in msg, each checked to cover exactly the title. */
	private ClickableSpan[] links(Spanned msg, String title) {
		// indexOf finds only the first occurrence, so a title repeated in the message is checked
		// in its first place only.
		int start = msg.toString().indexOf(title);
		assertTrue(start >= 0);
		// getSpans returns every span that touches the range, so the loop rejects links that start
		// or end anywhere but the title's edges.
		ClickableSpan[] spans = msg.getSpans(start, start + title.length(), ClickableSpan.class);
		for (ClickableSpan span : spans) {
			assertEquals(start, msg.getSpanStart(span));
			assertEquals(start + title.length(), msg.getSpanEnd(span));
		}
		return spans;
	}

	@Test
	public void firstPromptCoversEachTitleWithOneLink() {
		Spanned msg = message();
		// Two links in the whole message and one per title means no link sits outside the titles.
		assertEquals(2, msg.getSpans(0, msg.length(), ClickableSpan.class).length);
		assertEquals(1, links(msg, Constant.AGREEMENT_TITLE).length);
		assertEquals(1, links(msg, Constant.YINSI_TITLE).length);
	}

	@Test
	public void firstPromptTitleOpensItsPage() {
		Spanned msg = message();
		links(msg, Constant.AGREEMENT_TITLE)[0].onClick(null);
		// getNextStartedActivity removes the intent it returns, so the next call gets the one
		// started by the privacy link.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(Constant.AGREEMENT_URL), intent.getData());

		links(msg, Constant.YINSI_TITLE)[0].onClick(null);
		assertEquals(Uri.parse(Constant.YINSI_URL), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void firstPromptAgreeCallsBackBeforeConsent() {
		press(shown(new PrivacyAgreeDialog.Builder()
				.setAgreeClick(v -> seen.add(LoginManager.getInstance().isAgree))
				.show(activity, activity.getFragmentManager())), R.id.btn_ok);
		// The callback saw false, so this dialog runs it before setting isAgree and storing the
		// preference.
		assertEquals(List.of(false), seen);
		assertTrue(LoginManager.getInstance().isAgree);
		assertFalse(showAgreement());
	}

	@Test
	public void secondPromptAgreeRecordsConsentBeforeCallback() {
		press(shown(new PrivacyAgreeSecondDialog.Builder()
				.setAgreeClick(v -> seen.add(LoginManager.getInstance().isAgree))
				.show(activity, activity.getFragmentManager())), R.id.btn_ok);
		// The callback saw true, so this dialog stores consent first and calls back afterwards.
		assertEquals(List.of(true), seen);
		assertTrue(LoginManager.getInstance().isAgree);
		assertFalse(showAgreement());
	}

	@Test
	public void thirdPromptAgreeOnlyCallsBack() {
		press(shown(new PrivacyAgreeThirdDialog.Builder()
				.setAgreeClick(v -> seen.add(LoginManager.getInstance().isAgree))
				.show(activity, activity.getFragmentManager())), R.id.btn_ok);
		// This dialog only calls back: the flag stays false and the preference still reads its
		// default true.
		assertEquals(List.of(false), seen);
		assertFalse(LoginManager.getInstance().isAgree);
		assertTrue(showAgreement());
	}

	@Test
	public void agreeAfterRecreationRecordsConsent() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		// Both dialogs go on one fresh Activity, so recreate must restore two fragments at once.
		new PrivacyAgreeDialog.Builder().show(controller.get(), controller.get().getFragmentManager());
		new PrivacyAgreeSecondDialog.Builder().show(controller.get(), controller.get().getFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		// As on rotation, Android rebuilds both dialogs through their no-argument constructors.
		controller.recreate();
		List<Fragment> dialogs = controller.get().getFragmentManager().getFragments();
		assertEquals(2, dialogs.size());
		for (Fragment dialog : dialogs) {
			// Clearing first makes the preference read true again, so the assertFalse below shows
			// that this very dialog wrote false; commit writes at once.
			activity.getSharedPreferences("intermodal", Context.MODE_PRIVATE).edit().clear().commit();
			press(shown((DialogFragment) dialog), R.id.btn_ok);
			assertFalse(showAgreement());
		}
	}

	@Test
	public void declineDismissesAndCallsBack() {
		press(shown(new PrivacyAgreeDialog.Builder().setCancelClick(v -> seen.add(1))
				.show(activity, activity.getFragmentManager())), R.id.btn_cancel);
		press(shown(new PrivacyAgreeSecondDialog.Builder().setCancelClick(v -> seen.add(2))
				.show(activity, activity.getFragmentManager())), R.id.btn_cancel);
		press(shown(new PrivacyAgreeThirdDialog.Builder().setCancelClick(v -> seen.add(3))
				.show(activity, activity.getFragmentManager())), R.id.btn_cancel);
		// Each dialog's decline runs only its own callback, in the order pressed, and stores no
		// consent.
		assertEquals(List.of(1, 2, 3), seen);
		assertFalse(LoginManager.getInstance().isAgree);
		assertTrue(showAgreement());
	}

	@Test
	public void buttonsWorkWithoutCallbacks() {
		FragmentManager fm = activity.getFragmentManager();
		press(shown(new PrivacyAgreeDialog.Builder().show(activity, fm)), R.id.btn_cancel);
		press(shown(new PrivacyAgreeSecondDialog.Builder().show(activity, fm)), R.id.btn_cancel);
		press(shown(new PrivacyAgreeThirdDialog.Builder().show(activity, fm)), R.id.btn_cancel);
		// The third dialog's agree sets nothing, so the final isAgree true comes from the second
		// or first dialog.
		press(shown(new PrivacyAgreeThirdDialog.Builder().show(activity, fm)), R.id.btn_ok);
		press(shown(new PrivacyAgreeSecondDialog.Builder().show(activity, fm)), R.id.btn_ok);
		press(shown(new PrivacyAgreeDialog.Builder().show(activity, fm)), R.id.btn_ok);
		assertTrue(LoginManager.getInstance().isAgree);
	}

	@Test
	public void showWithoutFragmentManagerShowsNothing() {
		// With no FragmentManager, show returns null instead of throwing.
		assertNull(new PrivacyAgreeDialog.Builder().show(activity, null));
		assertNull(new PrivacyAgreeSecondDialog.Builder().show(activity, null));
		assertNull(new PrivacyAgreeThirdDialog.Builder().show(activity, null));
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog exists even after pending looper work has run.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
