package com.bravimex.accl.bodykey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.customUI.ItemPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.FoodApi;
import stubs.device.StandInDevice;

/**
 * Food jobs from Home's food button: the day's meals, search and add (local table filled by the start's sync, and
 * the server search), custom food, change amount, quick estimate, meal list and delete, copy a previous meal, food
 * help, meal photos, and the food advice reached from the food screen.
 */
public class FoodJobsTest extends AppTestBase {

	/**
	 * One password serves every test member; each test uses its own phone number, so stored
	 * entries never mix between tests.
	 */
	private static final String PW = "pw1234";
	/**
	 * Both days come from the device clock when the class loads; YESTERDAY is the day the food
	 * screen's previous-day button moves to from today's view.
	 */
	private static final LocalDate TODAY = LocalDate.now(), YESTERDAY = TODAY.minusDays(1);
	/**
	 * Member id returned by signIn; logFood posts under it and the FoodApi lookups read by it, so
	 * it must be set before either is used.
	 */
	private String uid;

	// ---- jobs ----

	@Test
	public void dayViewShowsMealsAndTotalAndMovesBetweenDays() throws Exception {
		// Yesterday gets breakfast (B), lunch (N) and snack (S) entries and no dinner, while the
		// screen itself opens on today.
		uid = signIn("01090006001", PW);
		logFood(YESTERDAY, "B", "A00001", "米饭", 273, "1 碗");
		logFood(YESTERDAY, "B", "A00003", "水煮蛋", 144, "2 个");
		logFood(YESTERDAY, "N", "A00008", "牛肉面", 550, "1 碗");
		logFood(YESTERDAY, "S", "A00005", "苹果", 94, "1 个");
		View v = main(openFood());
		// Nothing is logged for today, so the opened day shows a zero total.
		assertEquals("0kcal", text(v, R.id.txt_totalkcal));

		// Going back one day reloads the meals: 273 + 144 + 550 + 94 = 1061 kcal in all, and
		// breakfast alone is 273 + 144 = 417.
		tap(v, R.id.btn_prev);
		// waitFor's result is not checked here, so the assertion that follows is what fails if the
		// total never arrives.
		waitFor(() -> "1061kcal".equals(text(v, R.id.txt_totalkcal)));
		assertEquals("1061kcal", text(v, R.id.txt_totalkcal));
		assertEquals("米饭 1 碗, 水煮蛋 2 个", text(v, R.id.txt_breakfast_memo));
		assertEquals("417kcal", text(v, R.id.txt_breakfast_kcal));
		assertEquals("550kcal", text(v, R.id.txt_launch_kcal));
		assertEquals("94kcal", text(v, R.id.txt_snack_kcal));
		// With no dinner entries, the dinner row keeps the food_main_dinner_reg string as its
		// title in place of a total.
		assertEquals(app().getString(R.string.food_main_dinner_reg), text(v, R.id.txt_dinner_title));

		// Moving forward returns to today; the empty breakfast memo and the zero total show that
		// yesterday's values were replaced, not kept.
		tap(v, R.id.btn_next);
		waitFor(() -> "0kcal".equals(text(v, R.id.txt_totalkcal)));
		assertEquals("", text(v, R.id.txt_breakfast_memo));
		assertEquals("0kcal", text(v, R.id.txt_totalkcal));
	}

	@Test
	public void searchLocalFoodAndAddItToAMeal() {
		FoodMainActivity f = openFood("01090006002");
		View s = openMeal(f, R.id.lay_breakfast);
		// The Chinese name is found in the local table without any server search.
		ListView found = search(s, "米饭");
		assertEquals("米饭", ((Food) found.getAdapter().getItem(0)).getFoodName());
		clickRow(found, 0);
		ListView intake = (ListView) s.findViewById(R.id.listIntake);
		// Choosing a food shows step 2, whose intake list has eight amount rows; clicking before
		// both are ready would miss the row.
		waitFor(() -> s.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE && intake.getAdapter().getCount() == 8);
		clickRow(intake, 3); // 1 serving
		// Adding switches to the meal list, which has to show the name with its amount and 273
		// kcal.
		View list = waitForList(f, "米饭 1 碗");
		assertTrue(visibleTexts(list).contains("273kcal"));
		// The entry is already on the backend under today's key and meal B before the list is
		// saved.
		List<JSONObject> b = FoodApi.entries(uid, key(TODAY), "B");
		assertEquals(1, b.size());
		assertEquals("A00001", b.get(0).optString("Foodcode"));
		// FoodKcal may come back as 273 or 273.0, so a trailing .0 is dropped before comparing.
		assertEquals("273", b.get(0).optString("FoodKcal").replace(".0", ""));

		// Save ends the list and the food screen is started again; the restarted day view reads
		// its memo and total from what was stored.
		tap(list, R.id.tvSave);
		View v = main(restarted());
		assertEquals("米饭 1 碗", text(v, R.id.txt_breakfast_memo));
		assertEquals("273kcal", text(v, R.id.txt_totalkcal));
	}

	@Test
	public void homesQuickMealButtonAddsToThatMealAndReturnsHome() {
		// Home's lunch quick button opens the food screen straight on the search step for that
		// meal, not on the day view.
		uid = signIn("01090006013", PW);
		FoodMainActivity f = openFoodBy(R.id.btnAddLunch);
		View s = waitForTop(f, FoodAddStep1Fragment.class);
		clickRow(search(s, "苹果"), 0);
		ListView intake = (ListView) s.findViewById(R.id.listIntake);
		waitFor(() -> s.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE && intake.getAdapter().getCount() == 8);
		// Row 4 is 1 1/2 servings: 94 kcal × 1.5 = 141, the value checked on the stored lunch (N)
		// entry.
		clickRow(intake, 4); // 1 1/2 servings
		waitForList(f, "苹果 1 1/2 个").findViewById(R.id.tvSave).performClick();
		// Saving after a quick start finishes the food screen instead of showing its day view.
		assertTrue(f.isFinishing());
		JSONObject e = FoodApi.entries(uid, key(TODAY), "N").get(0);
		assertEquals("141", e.optString("FoodKcal").replace(".0", ""));
	}

	@Test
	public void serverSearchFindsFoodAndDetailPickersSetTheAmount() {
		FoodMainActivity f = openFood("01090006003");
		View s = openMeal(f, R.id.lay_dinner);
		ListView found = search(s, "noodle"); // not in the local table's names: the server finds its code
		assertEquals("牛肉面", ((Food) found.getAdapter().getItem(0)).getFoodName());
		clickRow(found, 0);
		waitFor(() -> s.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);
		// The detail button shows pickers for servings, kcal and grams; at one serving the kcal
		// picker reads 550.
		tap(s, R.id.detailInputBtn);
		ItemPicker eat = (ItemPicker) s.findViewById(R.id.eat_picker);
		assertEquals("550kcal", ((ItemPicker) s.findViewById(R.id.kcal_picker)).mText.getText().toString());
		// Two increments take the servings from 1 to 1 1/2, a quarter serving each; grams go to
		// 750 (500 g per serving) and kcal to 550 × 1.5 = 825.
		tap(eat, R.id.increment);
		tap(eat, R.id.increment); // 1 1/2 servings
		assertEquals("750g", ((ItemPicker) s.findViewById(R.id.gram_picker)).mText.getText().toString());
		tap(s, R.id.btn_add);
		waitForList(f, "牛肉面");
		// The detail path is stored as dinner (D) with factor 1.5, weight 750 and InputType 1,
		// unlike the InputType 0 that logFood stores.
		JSONObject e = FoodApi.entries(uid, key(TODAY), "D").get(0);
		assertEquals("825", e.optString("FoodKcal"));
		assertEquals("1.5", e.optString("FoodQuanFactor"));
		assertEquals("750", e.optString("Weight"));
		assertEquals("1", e.optString("InputType"));
	}

	@Test
	public void customFoodIsRegisteredAndLogged() throws Exception {
		FoodMainActivity f = openFood("01090006004");
		View s = openMeal(f, R.id.lay_snack);
		// A name with no match leaves the nosearch row to tap, and the typed name carries over
		// into the custom food form.
		search(s, "Grandma soup");
		tap(s, R.id.lay_nosearch);
		View c = waitForTop(f, FoodAddStep2Fragment.class);
		assertEquals("Grandma soup", text(c, R.id.etNewFood));
		tap(c, R.id.btnUnit14); // kcal
		ItemPicker quan = (ItemPicker) c.findViewById(R.id.quan_picker);
		// The amount is set in the picker's text and then committed through its editor-done
		// handler, as the keyboard's done key would do.
		quan.mText.setText("350");
		quan.onEditorAction(quan.mText, EditorInfo.IME_ACTION_DONE, null);
		tap(c, R.id.btnInputNewFood);
		waitForList(f, "Grandma soup");
		// The food is saved among the member's own foods and logged as a snack with code 100000000
		// and the 350 kcal typed.
		assertEquals("Grandma soup", FoodApi.ownFoods(uid).get(0).optString("FoodName"));
		JSONObject e = FoodApi.entries(uid, key(TODAY), "S").get(0);
		assertEquals("100000000", e.optString("Foodcode"));
		assertEquals("350", e.optString("FoodKcal"));
	}

	@Test
	public void amountOfALoggedFoodIsChanged() throws Exception {
		uid = signIn("01090006005", PW);
		logFood(TODAY, "B", "A00001", "米饭", 273, "1 碗");
		FoodMainActivity f = openFood();
		// A meal that already has entries opens its list, not the search step that openMeal
		// expects.
		main(f).findViewById(R.id.lay_breakfast).performClick();
		View list = waitForList(f, "米饭 1 碗");
		// Clicking a logged row opens step 3, the amount editor for that entry.
		clickRow((ListView) list.findViewById(R.id.listView), 0);
		View s = waitForTop(f, FoodAddStep3Fragment.class);
		ListView intake = (ListView) s.findViewById(R.id.listIntake);
		clickRow(intake, 7); // 2 servings
		waitForList(f, "米饭 2 碗");
		// Two servings update the same breakfast entry: factor 2.0 and 273 × 2 = 546 kcal.
		JSONObject e = FoodApi.entries(uid, key(TODAY), "B").get(0);
		assertEquals("2.0", e.optString("FoodQuanFactor"));
		assertEquals("546", e.optString("FoodKcal").replace(".0", ""));
	}

	@Test
	public void mealListShowsItsFoodsAndDeletesOne() throws Exception {
		uid = signIn("01090006006", PW);
		// Two dinner entries, 208 + 98 = 306 kcal, which is the list's total.
		logFood(TODAY, "D", "A00011", "三文鱼", 208, "1 份");
		logFood(TODAY, "D", "A00009", "清炒西兰花", 98, "1 盘");
		FoodMainActivity f = openFood();
		main(f).findViewById(R.id.lay_dinner).performClick();
		View list = waitForList(f, "清炒西兰花 1 盘");
		assertEquals("306kcal", text(list, R.id.txt_totalkcal));
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Row 0 holds 三文鱼 (208 kcal); confirming the dialog deletes it, which leaves 98 kcal and
		// one stored entry.
		row(lv, 0).findViewById(R.id.btn_del).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "98kcal".equals(text(list, R.id.txt_totalkcal)));
		assertEquals("98kcal", text(list, R.id.txt_totalkcal));
		List<JSONObject> d = FoodApi.entries(uid, key(TODAY), "D");
		assertEquals(1, d.size());
		assertEquals("清炒西兰花", d.get(0).optString("FoodName"));
	}

	@Test
	public void quickEstimateLogsAPreviousDaysMeal() {
		FoodMainActivity f = openFood("01090006007");
		View v = main(f);
		// The day is moved back before the meal is opened, so the estimate is stored under
		// yesterday.
		tap(v, R.id.btn_prev);
		View s = openMeal(f, R.id.lay_launch);
		ListView rows = (ListView) s.findViewById(R.id.listView);
		// Before anything is typed, the search step's list holds more than two rows, and its first
		// row is the quick estimate for this meal.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		assertEquals("Same lunch as yesterday", ((Food) rows.getAdapter().getItem(0)).getFoodName());
		clickRow(rows, 0);
		View q = waitForTop(f, FoodAddSimpleFragment.class);
		// Heavy meal and low satiety give 630 kcal on the picker, and the stored name is a text
		// made from those two choices.
		tap(q, R.id.btnMealHigh);
		tap(q, R.id.btnSatietyLow);
		assertEquals("630kcal", ((ItemPicker) q.findViewById(R.id.kcal_picker)).mText.getText().toString());
		tap(q, R.id.btnInputSimple);
		// The save restarts the food screen; waiting for it makes sure the entry was sent before
		// the backend is read.
		main(restarted());
		JSONObject e = FoodApi.entries(uid, key(YESTERDAY), "N").get(0);
		assertEquals("Simple", e.optString("Foodcode"));
		assertEquals("630", e.optString("FoodKcal"));
		assertEquals("Heavy meal, a little full", e.optString("FoodName"));
	}

	@Test
	public void previousMealIsCopiedToToday() throws Exception {
		uid = signIn("01090006008", PW);
		// Yesterday's lunch has two foods, 550 + 112 = 662 kcal.
		logFood(YESTERDAY, "N", "A00008", "牛肉面", 550, "1 碗");
		logFood(YESTERDAY, "N", "A00013", "橙汁", 112, "1 杯");
		FoodMainActivity f = openFood();
		View s = openMeal(f, R.id.lay_launch);
		// The history button loads the last logged lunch; its date label ends with the lunch meal
		// name.
		tap(s, R.id.btnShowHistory);
		waitFor(() -> text(s, R.id.tvHistory).length() > 0);
		assertEquals("牛肉面 1 碗, 橙汁 1 杯", text(s, R.id.tvHistory));
		assertTrue(text(s, R.id.tvHistoryDate).endsWith(app().getString(R.string.food_lunch)));
		// Loading the history copies both entries into today's lunch and restarts the food screen,
		// where they make up today's 662 kcal.
		tap(s, R.id.btnLoadHistory);
		View v = main(restarted());
		assertEquals("牛肉面 1 碗, 橙汁 1 杯", text(v, R.id.txt_launch_memo));
		assertEquals("662kcal", text(v, R.id.txt_totalkcal));
		assertEquals(2, FoodApi.entries(uid, key(TODAY), "N").size());
	}

	@Test
	public void foodHelpShowsTheChosenFoodsNutrition() {
		FoodMainActivity f = openFood("01090006009");
		View s = openMeal(f, R.id.lay_breakfast);
		clickRow(search(s, "米饭"), 0);
		waitFor(() -> s.findViewById(R.id.frm_step2).getVisibility() == View.VISIBLE);
		// The help button starts FoodHelpActivity for the chosen food, which the test then builds
		// from the started intent.
		tap(s, R.id.helpBtn);
		Activity help = launch(waitForStarted(FoodHelpActivity.class));
		// The figures are the chosen food's: one 碗 of 210 g, 273 kcal, and 59.6 g in the tvCar
		// field.
		assertEquals("1碗", text(help.findViewById(android.R.id.content), R.id.tvUnit));
		assertEquals("210g", text(help.findViewById(android.R.id.content), R.id.tvWeight));
		assertEquals("273kcal", text(help.findViewById(android.R.id.content), R.id.tvKcal));
		assertEquals("59.6g", text(help.findViewById(android.R.id.content), R.id.tvCar));
	}

	@Test
	public void mealPhotoIsTakenBrowsedSharedAndDeleted() throws Exception {
		FoodMainActivity f = openFood("01090006010");
		// The camera button starts an image-capture request for a result, whose output extra names
		// the file to be written.
		main(f).findViewById(R.id.btnCamera).performClick();
		Intent capture = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No camera runs under Robolectric, so a 40×30 JPEG is written to that path before the OK
		// result is handed back.
		try (OutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(f).receiveResult(capture, Activity.RESULT_OK, null);
		// A returned photo sets the new-photo flag to Y.
		assertEquals("Y", NemoPreferManager.getNewPhoto(f));

		View s = openMeal(f, R.id.lay_breakfast);
		// Showing the images clears the flag again, and today's photo date carries the today label
		// in brackets.
		tap(s, R.id.showImageBtn);
		assertTrue(text(s, R.id.dateTextView).contains("(" + app().getString(R.string.today) + ")"));
		assertEquals("", NemoPreferManager.getNewPhoto(f));

		tap(s, R.id.btnShareFoodPic);
		// Sharing starts a chooser that wraps an ACTION_SEND intent of type image/jpeg.
		Intent chooser = shadowOf(f).getNextStartedActivity();
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());

		// Deleting after confirmation removes the photo file from disk.
		tap(s, R.id.btnDeletePhoto);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photo.exists());
	}

	@Test
	public void foodAdviceShowsTheDaysPlannedMealsAndThePlanList() throws Exception {
		uid = signIn("01090006011", PW);
		logFood(TODAY, "B", "A00003", "水煮蛋", 144, "2 个");
		// the member's plan, as an assessment "save and update" has it made from the logged meals
		get(BodykeySeaURL.getSendAssessmentWithOption(uid, "", "0", "0", "M"));
		FoodMainActivity f = openFood();
		// The advice button of the food screen starts the advice activity, which is built here
		// from its intent.
		main(f).findViewById(R.id.bodykey_sea_food_main_excercise_advice).performClick();
		Activity advice = launch(waitForStarted(BodykeySeaFoodAdviceActivity.class));
		View a = advice.findViewById(android.R.id.content);
		waitFor(() -> text(a, R.id.bodykey_sea_food_a_meal_breakfast_names).length() > 0);
		// The plan may give the egg any amount, so only the pattern is matched; (?s) lets the text
		// after it span line breaks.
		assertTrue(text(a, R.id.bodykey_sea_food_a_meal_breakfast_names).matches("(?s)水煮蛋 [0-9.]+ 个.*"));
		int total = 0;
		// The expected total is the sum of today's advice detail rows; each FoodKcal is cut to an
		// int before adding, so "144.7" counts as 144.
		JSONArray rows = new JSONArray(get(BodykeySeaURL.getFoodAdviceDetail(uid, key(TODAY), "-1")));
		for (int i = 0; i < rows.length(); i++) {
			total += (int) Float.parseFloat(rows.getJSONObject(i).getString("FoodKcal"));
		}
		assertTrue(total > 0);
		assertEquals(total + "kcal", text(a, R.id.bodykey_sea_food_a_meal_total_kcal));

		tap(a, R.id.bodykey_sea_food_advice_go_list);
		Activity list = launch(waitForStarted(BodykeySeaFoodAdviceListActivity.class));
		// The list screen is given a second of main-looper time before its adapter is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView plans = (ListView) list.findViewById(R.id.bodykey_sea_food_advice_list_list_view);
		waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1);
		assertTrue(visibleTexts(row(plans, 0)).contains(String.valueOf(TODAY.getYear())));
		// Choosing the only plan finishes the list and leaves its SN in AdviceActivity, equal to
		// the first detail row's SN.
		clickRow(plans, 0);
		waitFor(list::isFinishing);
		assertTrue(list.isFinishing());
		assertEquals(rows.getJSONObject(0).getString("SN"), AdviceActivity.getSN());
	}

	// ---- rules ----

	@Test
	public void customFoodWithoutANameIsRefused() {
		FoodMainActivity f = openFood("01090006012");
		View s = openMeal(f, R.id.lay_breakfast);
		// The custom form is opened without a search, so its name field stays empty.
		tap(s, R.id.lay_nosearch);
		View c = waitForTop(f, FoodAddStep2Fragment.class);
		tap(c, R.id.btnInputNewFood);
		// Saving is refused with the name check message, and nothing reaches the backend: no own
		// food, and no entry for the query that gives no meal.
		assertEquals(app().getString(R.string.foodNewCheckFoodName), dialogMessage());
		assertTrue(FoodApi.ownFoods(uid).isEmpty());
		assertTrue(FoodApi.entries(uid, key(TODAY), null).isEmpty());
	}

	// ---- helpers ----

	private FoodMainActivity openFood(String phone) {
		uid = signIn(phone, PW);
		return openFood();
	}

	/** The start (version check, DB sync, auto-login) lands on Home; its food button opens the food screen. */
	private FoodMainActivity openFood() {
		// opened waits for the day total, so callers always start from a loaded day view.
		return opened(openFoodBy(R.id.layoutFood));
	}

	/** The start lands on Home, whose food button (the food screen, or a meal's quick button) is clicked. */
	private FoodMainActivity openFoodBy(int homeButton) {
		StandInDevice.provideUartService();
		startApp();
		// Robolectric only records started activities, so each screen is built from the intent the
		// screen before it started.
		HomeActivity home = launch(waitForStarted(HomeActivity.class));
		tap(home, homeButton);
		return launch(waitForStarted(FoodMainActivity.class));
	}

	private static FoodMainActivity opened(FoodMainActivity f) {
		// An empty total text means the day's data has not been shown yet; 0kcal already counts as
		// loaded.
		waitFor(() -> text(main(f), R.id.txt_totalkcal).length() > 0);
		return f;
	}

	/** The food screen a save restarts on the day it showed. */
	private static FoodMainActivity restarted() {
		return opened(launch(waitForStarted(FoodMainActivity.class)));
	}

	private static View main(FoodMainActivity f) {
		// The day view is the view of the activity's foodMainFragment, whichever fragment is
		// currently on top.
		return f.foodMainFragment.getView();
	}

	private static View openMeal(FoodMainActivity f, int meal) {
		// Only meals with nothing logged open the search step; for a meal with entries the
		// assertion in waitForTop fails, because the list comes up instead.
		main(f).findViewById(meal).performClick();
		return waitForTop(f, FoodAddStep1Fragment.class);
	}

	/** The view of the top fragment of the food screen once it is of that class. */
	private static View waitForTop(FoodMainActivity f, Class<? extends Fragment> cls) {
		// A one-slot array lets the lambda keep the fragment it found, since a lambda cannot
		// assign a local variable.
		final Fragment[] top = new Fragment[1];
		// Both checks are needed, because a fragment of the right class can be on top before its
		// view exists.
		waitFor(() -> cls.isInstance(top[0] = f.getSupportFragmentManager().findFragmentById(R.id.main_fragment))
				&& top[0].getView() != null);
		// If the wait ran out, this fails with the expected class's simple name.
		assertTrue(cls.getSimpleName(), cls.isInstance(top[0]));
		return top[0].getView();
	}

	/** The meal list once it shows the food. */
	private static View waitForList(FoodMainActivity f, String food) {
		View list = waitForTop(f, FoodAddListFragment.class);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// rowTexts joins every row's visible texts, so a name with its amount such as "米饭 1 碗" can
		// be in any row.
		waitFor(() -> rowTexts(lv).contains(food));
		// The joined texts serve as the failure message.
		assertTrue(rowTexts(lv), rowTexts(lv).contains(food));
		return list;
	}

	private static String rowTexts(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows with a null item are skipped, so only loaded rows add text.
			if (lv.getAdapter().getItem(i) != null) {
				b.append(visibleTexts(row(lv, i)));
			}
		}
		return b.toString();
	}

	/** Types into the search box and lets its pause timer run the search. */
	private static ListView search(View step1, String word) {
		type(step1, R.id.ini_foodname, word);
		// The search runs off a pause timer, so after typing, the main looper is advanced by a
		// second to let it fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = (ListView) step1.findViewById(R.id.listView);
		// A non-null first item is taken as the sign that results have arrived.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getItem(0) != null);
		return lv;
	}

	private static String key(LocalDate d) {
		// Day key without separators, for example 2024-03-05 gives 20240305.
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** A food logged earlier (as the app's add request stores it). */
	private void logFood(LocalDate d, String meal, String code, String name, int kcal, String quan) throws Exception {
		// Year, month and day are strings, with month and day padded to two digits (March gives
		// 03); factor 1.0, weight 100 and InputType 0 are the same for every food stored this way.
		JSONObject body = new JSONObject().put("UID", uid).put("Year", String.valueOf(d.getYear()))
				.put("Month", String.format("%02d", d.getMonthValue())).put("Day", String.format("%02d", d.getDayOfMonth()))
				.put("MealTime", meal).put("Foodcode", code).put("FoodName", name).put("FoodKcal", String.valueOf(kcal))
				.put("FoodQuan", quan).put("FoodQuanFactor", "1.0").put("Weight", "100").put("InputType", "0");
		// The food is posted to the add endpoint the app uses, so the screens read these entries
		// like the app's own.
		post(InLABURL.makeFood_SetJsonAddFood(), body);
	}
}
