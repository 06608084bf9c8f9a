/*
 * Drives the app's device screens against a StandInDevice in Robolectric, and checks what reaches
 * the back end, the saved preferences and the device itself. Each test signs a member in, usually
 * readies a paired band with bandInUse, then opens screens through real clicks with openFromClick
 * and steps the device with StandInDevice.pump so its frames and the app's replies can interleave.
 * Dialogs are answered through clickPositive or answerWeight, and each always picks the latest
 * dialog, so the order of taps matters. tearDown powers the device off and restarts BackEnd, so a
 * test that stopped the server does not leave it stopped for the next one. The final test checks
 * the command-frame builders in Commucation directly, with no screens involved.
 */
package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.calretix.bluetooth.DeviceListActivity;
import com.calretix.common.Commucation;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInBodyDB;
import jalveno.offlinemode.inbody.OfflineInBodyUploader;
import jalveno.offlinemode.sports.OfflineSportsDB;
import jalveno.offlinemode.sports.OfflineSportsUploader;
import jalveno.offlinemode.sports.OfflineSportsVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.backend.BackEnd;
import stubs.backend.DeviceApi;
import stubs.backend.InBodyApi;
import stubs.backend.SleepApi;
import stubs.device.StandInDevice;

/**
 * The device jobs against the stand-in device: setup and pairing, tracker sync, body-composition
 * measurement, band settings and auto-sync; and the frame and weight-prompt rules they rest on.
 */
public class DeviceJobsTest extends AppTestBase {

	/**
	 * The device for the current test, set by bandInUse or by the test itself; tearDown powers it
	 * off only when it was set.
	 */
	private StandInDevice dev;

	@Before
	public void setUp() {
		// Every data source the app hands to a MediaPlayer gets a 1000 ms duration and prepares
		// with no delay, so sounds played during device work complete inside the pumped time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		StandInDevice.provideUartService();
	}

	@After
	public void tearDown() {
		// Tests such as framesFollowTheLinkAndSizeRules never create a device, so dev can still be
		// null here.
		if (dev != null) {
			dev.powerOff();
		}
		// Several tests call BackEnd.stop to force the offline paths; starting it again here keeps
		// the next test from inheriting a stopped server.
		BackEnd.start();
	}

	/** A paired band the member already set up (as Step1 leaves it), auto-sync off, band help seen. */
	private void bandInUse() {
		NemoPreferManager.setInBodyType(app(), "InBodyBand");
		NemoPreferManager.setInLabType(app(), "");
		NemoPreferManager.setUseInBodyBlue(app(), "New");
		NemoPreferManager.setUseInLab(app(), "New");
		NemoPreferManager.setAutoInLab(app(), "false");
		NemoPreferManager.setUnitWeight(app(), "kg");
		NemoPreferManager.setInBodyBandHelpPopupInInBody(app(), "1");
		// The band's address matches the one that SetDeviceAddress is given in
		// callAlertIsForwardedToTheBandOnceSwitchedOnAndSynced, so pairing data and the device
		// agree.
		dev = new StandInDevice("InBodyBand", "00:11:22:33:44:55").powerOn(true);
	}

	/**
	 * Answers the latest dialog, then pumps the device so that any connection or frame the answer
	 * starts can move forward before the caller asserts.
	 */
	private static void clickPositive() {
		answer(DialogInterface.BUTTON_POSITIVE);
		StandInDevice.pump(100);
	}

	/** Clicks the view and starts the screen of the given class that the click opened. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T openFromClick(Activity from, int id, Class<T> screen) {
		// The pump gives the click's handlers time to start their screens before the
		// started-activity queue is read.
		tap(from, id);
		StandInDevice.pump(100);
		Intent next;
		// Each Intent read from the queue is taken off it, so screens started before the wanted
		// one are passed over and lost to later reads. If no Intent names the class, the method
		// fails rather than returning null.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (screen.getName().equals(next.getComponent().getClassName())) {
				return (T) launch(next);
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not opened");
	}

	@Test
	public void bandSetupPairsFromEquipmentScreens() {
		signIn("01090000401", "pw401");
		NemoPreferManager.setUnitWeight(app(), "kg");
		// Unlike bandInUse, no pairing preferences are set here, so the setup has to save them
		// itself.
		dev = new StandInDevice("InBodyBand", "00:11:22:33:44:55").powerOn(false);

		Activity main = launch(new Intent(app(), SettingsEquipmentMainActivity.class));
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.settingsEquipmentInBodyBand)));
		SettingsEquipmentStep1Activity step1 = openFromClick(main, R.id.layoutInBodyBand, SettingsEquipmentStep1Activity.class);
		// Next asks for the member's weight first; the view of that dialog is the EditText itself.
		tap(step1, R.id.btnNextStep);
		AlertDialog weight = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(weight).getView();
		input.setText("72.5");
		clickPositive();
		clickPositive(); // power on the band

		// Pairing is started for a result. The DeviceListActivity is built from that Intent,
		// discovery finds the device, and the list's result is handed back to step1 just as the
		// system would return it.
		Intent pick = shadowOf(step1).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<DeviceListActivity> list = Robolectric
				.buildActivity(DeviceListActivity.class, pick).setup();
		StandInDevice.discover();
		StandInDevice.pump(100);
		shadowOf(step1).receiveResult(pick, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
		// The 8000 pump gives the connection time to finish before the connected message is read.
		StandInDevice.pump(8000);

		// A successful pairing shows the connected message and stores the address, the serial, the
		// device type and the weight typed at the prompt.
		assertEquals(step1.getString(R.string.connectedInBodyBand), dialogMessage());
		assertEquals(dev.address, com.calretix.common.Common.GetDeviceAddress(app(), "InBodyBand"));
		assertEquals(dev.serial, NemoPreferManager.getDeviceSN(app()));
		assertEquals("InBodyBand", NemoPreferManager.getInBodyType(app()));
		assertEquals("72.5", NemoPreferManager.getMyWeight(app()));
	}

	@Test
	public void trackerSyncFromHomeUploadsStepsAndSleep() {
		String uid = signIn("01090000402", "pw402");
		bandInUse();
		// Inserted at index 0, ahead of any records the device already holds.
		dev.records.add(0, new int[] { 24 * 60, 3100, 450, 30, 5, 120, 40, 2100, 400 }); // yesterday

		HomeActivity home = openHome();
		Activity sports = openFromClick(home, R.id.layoutConnectInLab, SportsMainActivity.class);
		// The sports screen starts the sync itself; this pump lets the AC exchange and the uploads
		// run.
		StandInDevice.pump(15000);
		waitFor(() -> DeviceApi.days(uid).size() > 0);

		assertTrue(dev.received.toString(), dev.received.contains("AC"));
		int steps = 0;
		for (String day : DeviceApi.days(uid)) {
			steps += DeviceApi.daySteps(uid, day);
		}
		// The addends 3100, 450 and 2100 are step fields of the record added above. The sum covers
		// every day the sync uploaded.
		assertEquals(3100 + 450 + 1200 + 2100 + 600 + 950, steps);
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		// The walking figure on screen has to equal today's stored steps, so the screen shows what
		// was uploaded rather than a local count.
		assertEquals(String.valueOf(DeviceApi.daySteps(uid, today)), text(sports, R.id.txt_walking));
		assertTrue(waitFor(() -> SleepApi.dayMinutes(uid, today) > 0));
		assertFalse(home.isFinishing() || sports.isFinishing());
	}

	@Test
	public void trackerSyncUploadsTheDaySummarySentAfterTheRecords() {
		String uid = signIn("01090000411", "pw411");
		bandInUse();
		// With only yesterday's record left, today's entry can come only from the day summary the
		// band sends after its records.
		dev.records.clear();
		dev.records.add(new int[] { 24 * 60, 3100, 450, 30, 5, 120, 40, 2100, 400 }); // yesterday only
		HomeActivity home = openHome();
		openFromClick(home, R.id.layoutConnectInLab, SportsMainActivity.class);
		StandInDevice.pump(15000);
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		assertTrue(DeviceApi.days(uid).toString(), waitFor(() -> DeviceApi.days(uid).contains(today)));
	}

	@Test
	public void trackerSyncQueuesRecordsWhenServerRefuses() throws Exception {
		String uid = signIn("01090000403", "pw403");
		bandInUse();
		HomeActivity home = openHome();
		// Home has to cache its dashboard offline before the server goes down.
		assertTrue(waitFor(() -> OfflineHomePrefer.getHomeDashboardContentByJSON(app()) != null));
		// From this point, every upload the sync attempts is refused.
		BackEnd.stop();
		openFromClick(home, R.id.layoutConnectInLab, SportsMainActivity.class);
		StandInDevice.pump(15000);
		// Exactly one queued row must hold the walk data, and nothing may reach the server while
		// it is down.
		waitFor(() -> new OfflineSportsDB(app()).getSportsDataList().size() > 0);

		assertEquals(1, new OfflineSportsDB(app()).getSportsDataList().size());
		assertTrue(new OfflineSportsDB(app()).getSportsDataList().get(0).getData().contains("Walk"));
		assertTrue(DeviceApi.days(uid).isEmpty());

		// the queue's uploader tells its end once: refused while the server is down, then after both rows
		List<Integer> ends = new ArrayList<Integer>();
		// Each message the uploader sends to this handler records its arg1, so the list shows how
		// many times, and with which outcome, the run ended.
		Handler handler = new Handler(Looper.getMainLooper(), m -> ends.add(m.arg1));
		upload(handler);
		// One run against a stopped server ends exactly once, with DO_NOT_ON_RESUME.
		assertEquals(Arrays.asList(OfflineSportsUploader.DO_NOT_ON_RESUME), ends);
		BackEnd.start();
		OfflineSportsVO row = new OfflineSportsDB(app()).getSportsDataList().get(0);
		// A copy of the row, whose date has "1" appended, gives the queue two rows, so a single
		// run must send both before it reports its end.
		new OfflineSportsDB(app()).addAnSportsDataByOffline(new OfflineSportsVO(row.getDate() + "1", row.getUrl(), row.getData()));
		ends.clear();
		upload(handler);
		// With the server back, the run ends once with DO_ON_RESUME, the queue is empty and the
		// steps are stored.
		assertEquals(Arrays.asList(OfflineSportsUploader.DO_ON_RESUME), ends);
		assertTrue(new OfflineSportsDB(app()).getSportsDataList().isEmpty());
		assertFalse(DeviceApi.days(uid).isEmpty());
	}

	/**
	 * Runs the uploader thread until it finishes, then idles the main looper so the messages it
	 * posted to the handler are delivered before the caller asserts.
	 */
	private static void upload(Handler handler) throws InterruptedException {
		OfflineSportsUploader uploader = new OfflineSportsUploader(app(), handler);
		uploader.start();
		uploader.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home -> InBody screen -> connect (band help popup seen before): the band measures (HU -> HC) after the weight prompt. */
	private InBodyActivity measureFromHome() {
		HomeActivity home = openHome();
		InBodyActivity inbody = openFromClick(home, R.id.linLayInBody, InBodyActivity.class);
		tap(inbody, R.id.layoutConnectInBody);
		// Tapping connect leads to the weight prompt, and the measurement starts only after the
		// weight is accepted.
		StandInDevice.pump(8000);
		return inbody;
	}

	private static void answerWeight(String text) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The measurement prompt wraps its EditText in a ViewGroup as the first child, unlike the
		// setup prompt, whose view is the EditText itself.
		EditText input = (EditText) ((android.view.ViewGroup) shadowOf(d).getView()).getChildAt(0);
		input.setText(text);
		clickPositive();
	}

	@Test
	public void bandMeasurementIsSavedOnServer() {
		String uid = signIn("01090000404", "pw404");
		bandInUse();
		dev.pbf = 25.9; // 259 = 0x03 0x01: an end byte inside the data must not end the frame

		InBodyActivity inbody = measureFromHome();
		// The band prompt has to be the dialog showing once measureFromHome returns.
		assertEquals(inbody.getString(R.string.quesstart2InBodyBand), dialogMessage());
		answerWeight("70.5");
		StandInDevice.pump(10000);
		assertTrue(waitFor(() -> InBodyApi.latest(uid) != null));

		// HU has to be among the commands sent, and the weight typed at the prompt is both saved
		// locally and sent with the result.
		assertTrue(dev.received.toString(), dev.received.contains("HU"));
		assertEquals("70.5", NemoPreferManager.getMyWeight(app()));
		assertEquals(25.9, InBodyApi.latest(uid).optDouble("Pbf"), 0.01);
		assertEquals(70.5, InBodyApi.latest(uid).optDouble("WT"), 0.01);
	}

	@Test
	public void weightPromptRejectsOutOfRangeWeights() {
		signIn("01090000405", "pw405");
		bandInUse();

		InBodyActivity inbody = measureFromHome();
		// 250 kg gets the correct-weight message, and 0.5 kg gets the general weight message.
		answerWeight("250");
		assertEquals(inbody.getString(R.string.join_alert_weight_correct), dialogMessage());
		clickPositive(); // back to the prompt
		answerWeight("0.5");
		assertEquals(inbody.getString(R.string.join_alert_weight), dialogMessage());
		// The unit changes while the alert is open, so the prompt that follows reads its value in
		// pounds.
		NemoPreferManager.setUnitWeight(app(), "lb");
		clickPositive(); // the prompt again, now in lb
		answerWeight("15");
		assertEquals(inbody.getString(R.string.join_alert_weight_correct), dialogMessage());
		assertFalse(dev.received.contains("HU"));
		// No rejected value starts a measurement or replaces the saved weight of 70.
		assertEquals("70", NemoPreferManager.getMyWeight(app()));
	}

	@Test
	public void failedMeasurementUploadIsQueuedAndSentLater() {
		String uid = signIn("01090000406", "pw406");
		bandInUse();

		InBodyActivity inbody = measureFromHome();
		// The server is stopped only after the prompt is showing, so the connect step runs
		// normally and only the result upload fails.
		BackEnd.stop();
		answerWeight("71");
		StandInDevice.pump(10000);
		// The failed upload leaves one row in the offline InBody table and nothing on the server.
		assertTrue(waitFor(() -> new OfflineInBodyDB(app()).getInBodyDataList().size() == 1));
		assertEquals(null, InBodyApi.latest(uid));

		BackEnd.start();
		// Started with the screen as its context, the uploader sends the queued row and empties
		// the table once the server is back.
		new OfflineInBodyUploader(inbody).start();
		assertTrue(waitFor(() -> InBodyApi.latest(uid) != null));
		assertEquals(71.0, InBodyApi.latest(uid).optDouble("WT"), 0.01);
		assertTrue(waitFor(() -> new OfflineInBodyDB(app()).getInBodyDataList().isEmpty()));
	}

	@Test
	public void equipmentListReplacesAndDeletesTheBand() {
		signIn("01090000407", "pw407");
		bandInUse();
		// A stored serial lets the test show that choosing replace clears it.
		NemoPreferManager.setDeviceSN(app(), dev.serial);

		Intent open = new Intent(app(), SettingsEquipmentMainActivity.class).putExtra("fromSetup", false);
		// Opened with fromSetup false and a band in use, the main equipment screen finishes at
		// once and starts the band's screen instead.
		Activity main = Robolectric.buildActivity(SettingsEquipmentMainActivity.class, open).setup().get();
		assertTrue(main.isFinishing());
		Activity step2 = launch(shadowOf(main).getNextStartedActivity());
		assertTrue(visibleTexts(step2.getWindow().getDecorView()).contains(step2.getString(R.string.settingsEquipmentInBodyBand)));
		// With no lab device type set, the lab section stays hidden.
		assertEquals(android.view.View.GONE, step2.findViewById(R.id.layoutInLab).getVisibility());

		tap(step2, R.id.btnNewInBodyBand);
		clickPositive();
		Intent replace = shadowOf(step2).getNextStartedActivity();
		assertEquals(SettingsEquipmentStep1Activity.class.getName(), replace.getComponent().getClassName());
		// Replace opens Step1 with equip 3 and clears the serial before any new pairing is done.
		assertEquals(3, replace.getIntExtra("equip", -1));
		assertEquals("", NemoPreferManager.getDeviceSN(app()));

		// The delete message is the settingsEquipmentDeleteSetup text with #EQUIP# replaced by the
		// band's name.
		tap(step2, R.id.btnDeleteInBodyBand);
		assertEquals(step2.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", step2.getString(R.string.settingsEquipmentInBodyBand)),
				dialogMessage());
		clickPositive();
		// Confirming the delete clears the type and use preferences, finishes the screen and
		// returns to the main equipment screen.
		assertEquals("", NemoPreferManager.getInBodyType(app()));
		assertEquals("", NemoPreferManager.getUseInLab(app()));
		assertTrue(step2.isFinishing());
		assertEquals(SettingsEquipmentMainActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bandSettingsArePushedToTheBandWhenHomeResumes() {
		signIn("01090000408", "pw408");
		bandInUse();
		// A controller is kept so that Home can later be paused and resumed through its lifecycle.
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		StandInDevice.pump(1000);
		SettingsActivity settings = openFromClick(home.get(), R.id.btn_setting, SettingsActivity.class);

		Activity alarm = openFromClick(settings, R.id.layoutInBodyBandAlarm, SettingsInBodyBandAlarmActivity.class);
		// The use button has to show an image before it is tapped.
		assertNotNull(((android.widget.ImageView) alarm.findViewById(R.id.btnUse)).getDrawable());
		tap(alarm, R.id.btnUse);
		type(alarm, R.id.etHour, "6");
		type(alarm, R.id.etMin, "30");
		tap(alarm, R.id.btnSave);
		// Each settings screen saves only after its confirm dialog, and the alarm screen closes
		// after that.
		clickPositive();
		assertTrue(alarm.isFinishing());
		Activity screen = openFromClick(settings, R.id.layoutInBodyBandScreen, SettingsInBodyBandScreenActivity.class);
		tap(screen, R.id.btnUseSimpleScreen);
		tap(screen, R.id.btnSave);
		clickPositive();
		Activity call = openFromClick(settings, R.id.layoutInBodyBandCall, SettingsInBodyBandCallActivity.class);
		tap(call, R.id.btnUseCall);
		tap(call, R.id.btnSave);
		clickPositive();

		// Settings are not sent when they are saved; the band receives them only on this pass of
		// Home through resume and the pump after it.
		home.pause().stop().restart().start().resume();
		StandInDevice.pump(8000);

		assertTrue(dev.received.toString(), dev.received.contains("SS"));
		assertNotNull(dev.settings);
		// Index 2 and index 3 hold the hour and the minute typed on the alarm screen. Indexes 11
		// and 12 are what the screen and call choices left.
		assertEquals(6, dev.settings[2]);
		assertEquals(30, dev.settings[3]);
		assertEquals(0x10, dev.settings[11]);
		assertEquals(1, dev.settings[12]);
	}

	@Test
	public void callAlertIsForwardedToTheBandOnceSwitchedOnAndSynced() {
		signIn("01090000410", "pw410");
		bandInUse();
		// Stores the address the way pairing does, so the call alert can find the band.
		com.calretix.common.Common.SetDeviceAddress("InBodyBand", dev.address, app()); // as pairing saved it
		HomeActivity home = openHome();
		SettingsActivity settings = openFromClick(home, R.id.btn_setting, SettingsActivity.class);
		Activity call = openFromClick(settings, R.id.layoutInBodyBandCall, SettingsInBodyBandCallActivity.class);
		tap(call, R.id.btnUseCall);
		tap(call, R.id.btnSave);
		clickPositive();
		// The call screen restarts the app (3817/Exit) through Settings and Home, so the next start applies it.
		shadowOf(settings).receiveResult(new Intent(settings, SettingsInBodyBandCallActivity.class),
				shadowOf(call).getResultCode(), shadowOf(call).getResultIntent());
		assertTrue(settings.isFinishing());
		// The result Settings passed on is sent to Home with request code 3817; Home then finishes
		// and starts IntroActivity.
		home.onActivityResult(3817, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertTrue(home.isFinishing());
		// Opening Home again after this restart stands in for the next app start, and the sync
		// that follows applies the call setting.
		assertEquals(IntroActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home = openHome();
		openFromClick(home, R.id.layoutConnectInLab, SportsMainActivity.class);
		StandInDevice.pump(15000);

		// lastRun is static and survives from earlier runs, so it is reset before the service is
		// set up.
		com.calretix.anp.CallCatcherService.lastRun = 0;
		com.calretix.anp.CallCatcherService catcher = Robolectric.setupService(com.calretix.anp.CallCatcherService.class);
		// Two notifications are posted, each from a different package.
		catcher.onNotificationPosted(new android.service.notification.StatusBarNotification("com.kakao.talk", "com.kakao.talk", 1,
				null, 0, 0, new android.app.Notification(), android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
		catcher.onNotificationPosted(new android.service.notification.StatusBarNotification("com.android.dialer", "com.android.dialer", 2,
				null, 0, 0, new android.app.Notification(), android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
		StandInDevice.pump(3000);

		// Only one of the two notifications reaches the band, as the single alert NC1.
		assertEquals("[NC1]", dev.alerts.toString());
	}

	@Test
	public void autoSyncToggleMakesHomeSyncTheBand() {
		String uid = signIn("01090000409", "pw409");
		bandInUse();
		HomeActivity home = openHome();
		StandInDevice.pump(3000);
		// With auto-sync off, Home never connects to the band.
		assertEquals(0, dev.connections);

		SettingsActivity settings = openFromClick(home, R.id.btn_setting, SettingsActivity.class);
		Activity auto = openFromClick(settings, R.id.layoutAutoInLab, SettingsAutoInLabActivity.class);
		// The toggle is saved only after its confirm dialog, and it sets the auto-sync preference
		// to "true".
		tap(auto, R.id.btnSetPush);
		tap(auto, R.id.btnSave);
		clickPositive();
		assertEquals("true", NemoPreferManager.getAutoInLab(app()));

		// A fresh Home now connects by itself, runs AC and uploads tracker days without any tap on
		// the sync screen.
		openHome();
		StandInDevice.pump(15000);
		assertTrue(waitFor(() -> DeviceApi.days(uid).size() > 0));
		assertTrue(dev.received.toString(), dev.received.contains("AC"));
	}

	@Test
	public void framesFollowTheLinkAndSizeRules() {
		// The AK command is a fixed eight-byte frame, compared as hex.
		byte[] ak = Commucation.GetAKCommand();
		assertEquals("02 42 0c 0a 41 4b e4 03", hex(ak));

		// 70 data bytes make a 78-byte frame, so the frame adds 8 bytes to the data.
		byte[] data = new byte[70];
		byte[] spp = Commucation.fncSendCommand((byte) 'S', (byte) 'S', data, "InLabActive");
		assertEquals(78, spp.length);
		assertEquals('S', spp[1]);
		// The length bytes encode 72, the data length plus two. 72 % 64 + 0x0A gives 18, and 72 /
		// 64 + 0x0A gives 11.
		assertEquals(72 % 64 + 0x0A, spp[2]);
		assertEquals(72 / 64 + 0x0A, spp[3]);
		// The byte before the end is the byte-truncated sum of 'S', the two length bytes and both
		// command letters, and the last byte is 3.
		assertEquals((byte) ('S' + spp[2] + spp[3] + 'S' + 'S'), spp[76]);
		assertEquals(3, spp[77]);
		// The last argument chooses the frame's second byte: 'S' for InLabActive and 'B' for
		// InBodyBand, whatever the command.
		assertEquals('B', Commucation.fncSendCommand((byte) 'A', (byte) 'C', null, "InBodyBand")[1]);

		assertEquals("46 06 e0 2a", hex(Commucation.MakeHC("F", 176.0, 42)));
		assertEquals("4d 06 d6 02 c1 23", hex(Commucation.MakeHU("M", 175.0, 705, 35)));
		// MakeAI begins with the same six bytes MakeHU gives for the same sex, height and age, and
		// is twelve bytes long in all.
		byte[] ai = Commucation.MakeAI("M", 175.0, 70.5, 35);
		assertEquals("4d 06 d6 02 c1 23", hex(java.util.Arrays.copyOf(ai, 6)));
		assertEquals(12, ai.length);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// Masking to 0..255 makes every byte print as exactly two lower-case hex digits, each
			// separated from the one before by a space.
			s.append(s.length() == 0 ? "" : " ").append(String.format("%02x", x & 0xFF));
		}
		return s.toString();
	}
}
