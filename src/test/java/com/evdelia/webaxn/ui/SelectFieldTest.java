/*
 * Robolectric tests that open the activity on test-page.json from the test resources and check its
 * five fields through what the page hears, which is counted and read from ShadowToast because
 * every report becomes a toast. Fields are taken by position: a searchable list, a dropdown, a
 * ring picker, a wheel picker and a disabled one. Helpers drain the main looper, reach the real
 * widget inside each field, turn pickers as a scroll does and read the picker tint. AppConfig's
 * switch is static, so it is reset after each test to keep it from carrying into later ones.
 */
package com.evdelia.webaxn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdelia.webaxn.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.BitmapCache;
import unnamed.FieldModel;
import unnamed.FieldStyle;
import unnamed.Padding;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SelectFieldTest {

    /**
     * Rebuilt before every test, so each test starts from the page's own values.
     */
    private WebAxnActivity activity;
    private SelectField list;
    private SelectField drop;
    private SelectField ring;
    private SelectField wheel;
    /**
     * Starts disabled and drawn at opacity 0.25.
     */
    private SelectField off;

    @Before
    public void start() {
        // The page comes from the test classpath and is passed as a file URI, the form the
        // activity opens by path.
        Uri page = Uri.fromFile(new File(getClass().getResource("/test-page.json").getFile()));
        // setup runs create, start and resume; visible attaches the window so views are laid out
        // and can be clicked.
        activity = Robolectric.buildActivity(WebAxnActivity.class, new Intent(Intent.ACTION_MAIN, page))
                .setup().visible().get();
        list = activity.fields.get(0);
        drop = activity.fields.get(1);
        ring = activity.fields.get(2);
        wheel = activity.fields.get(3);
        off = activity.fields.get(4);
        // Drains work posted during setup, so each test's toast counts start from what that test
        // causes.
        idle();
    }

    @After
    public void reset() {
        AppConfig.showErrorIcon = false;
    }

    private static void idle() {
        // Runs every task now due on the paused main looper; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T inner(SelectField field) {
        // Each field's view is a ViewGroup holding the real widget as child 0, and the unchecked
        // cast lets callers name the widget type they expect.
        return (T) ((ViewGroup) field.getView()).getChildAt(0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page heard count things in all, the last being latest. */
    private static void told(int count, String latest) {
        // shownToastCount covers every toast since the test began, so count includes those from
        // earlier steps.
        assertEquals(count, ShadowToast.shownToastCount());
        assertEquals(latest, toast());
    }

    /** Turns the picker as a user's scroll does, telling its listener. */
    private static void turn(SelectField field, int value) throws Exception {
        // NumberPicker.setValue does not notify its listener; calling the private setValueInternal
        // with true does, as a scroll would.
        Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(inner(field), value, true);
    }

    private static int tint(SelectField field) {
        // Expects the picker background to carry a PorterDuffColorFilter, and returns its colour.
        return ((PorterDuffColorFilter) ((NumberPicker) inner(field)).getBackground().getColorFilter()).getColor();
    }

    private void setMode(String mode) {
        // Writes "mode" into the same preferences file PreferenceStore reads; commit writes at
        // once, so the next call sees it.
        activity.getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE).edit().putString("mode", mode).commit();
    }

    @Test
    public void opensPage() {
        assertEquals(5, activity.fields.size());
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) drop.getView().getLayoutParams();
        // The dropdown keeps the page's placement: x 5, y 40, width 300, height 48.
        assertEquals(Arrays.asList(5, 40, 300, 48), Arrays.asList(lp.x, lp.y, lp.width, lp.height));
        Button button = inner(list);
        assertEquals("A", button.getText().toString());
        // Text size 18 and an opaque text colour come from the field's page style.
        assertEquals(18f, button.getTextSize(), 0);
        assertEquals(0xFF112233, button.getCurrentTextColor());
        // Left and top padding, 7 and 1, come from the page's insets for this field.
        assertEquals(Arrays.asList(7, 1), Arrays.asList(button.getPaddingLeft(), button.getPaddingTop()));
        assertEquals(37, list.getHeight());
        // The page gives the dropdown a shape, so its background is a GradientDrawable.
        assertTrue(inner(drop).getBackground() instanceof GradientDrawable);
        assertTrue(inner(ring) instanceof NumberPicker);
        assertTrue(wheel.getHeight() > 0);
        // The disabled field's outer view is dimmed to 0.25 and its widget is disabled.
        assertEquals(0.25f, off.getView().getAlpha(), 0);
        assertFalse(inner(off).isEnabled());

        // With no intent data the activity reads the bundled page.json, which also holds five
        // fields.
        WebAxnActivity shipped = Robolectric.buildActivity(WebAxnActivity.class).setup().get();
        assertEquals(5, shipped.fields.size());
    }

    @Test
    public void picksFromSearchableList() {
        // Clicking the button opens a dialog with a search box, a hint bar and a list of all five
        // options.
        inner(list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.findViewById(R.id.listview);
        assertEquals(5, items.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.hintBar).getVisibility());

        ((EditText) dialog.findViewById(R.id.searchInput)).setText("D");
        // The list narrows asynchronously after the text changes, so the test sleeps and drains
        // the looper up to 100 times, about a second, until one item is left.
        for (int i = 0; i < 100 && items.getAdapter().getCount() != 1; i++) {
            SystemClock.sleep(10);
            idle();
        }
        assertEquals("D", items.getAdapter().getItem(0));
        // Picking D closes the dialog and puts D on the button and in the dialog's label; the
        // latest report is still the touch.
        items.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        assertEquals("D", ((Button) inner(list)).getText().toString());
        assertEquals("D", ((TextView) dialog.findViewById(R.id.searchableLabelTextView)).getText().toString());
        assertEquals("touched list", toast());

        // C has no value: the page hears nothing.
        inner(list).performClick();
        // The list from the first opening still drives the pick after reopening.
        items.performItemClick(null, 2, 0);
        assertEquals("C", ((Button) inner(list)).getText().toString());
        // One toast in all across both picks.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void picksFromDropdown() {
        Spinner spinner = inner(drop);
        // Choosing the second option reports its action script() first and then the selection.
        spinner.setSelection(1);
        idle();
        told(2, "selected Uno");
        assertTrue(ShadowToast.showedToast("action script()"));
        spinner.setSelection(2);
        idle();
        // Position 2 shows "none" and again brings two reports, four in all.
        told(4, "selected none");
        spinner.setSelection(0);
        idle();
        // Going back to position 0 reports nothing.
        assertEquals(4, ShadowToast.shownToastCount());

        // A raw down event at (1, 1) reaches the field's touch handling and reports a touch.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("touched drop", toast());
    }

    @Test
    public void turnsRingPicker() throws Exception {
        NumberPicker picker = inner(ring);
        // At the placeholder value 0 the ring is tinted green, shows "-" first and runs to 4.
        assertEquals(Color.GREEN, tint(ring));
        assertEquals(4, picker.getMaxValue());
        assertEquals("-", picker.getDisplayedValues()[0]);

        // The first move sends the change action and drops the placeholder, so the minimum becomes
        // 1 and shown values start at "1".
        turn(ring, 1);
        assertEquals("action changed", toast());
        assertEquals(1, picker.getMinValue());
        assertEquals("1", picker.getDisplayedValues()[0]);
        assertEquals("1", ring.getCurrentValue());
        // Value 1 falls under a red rule.
        assertEquals(Color.RED, tint(ring));

        turn(ring, 2);
        // A rule without a colour ends the search and leaves the tint.
        assertEquals(Color.RED, tint(ring));
        turn(ring, 4);
        // At 4 the tint turns blue; four values, 1 to 4, remain shown, and no later move sent
        // another report.
        assertEquals(Color.BLUE, tint(ring));
        assertEquals("4", ring.getCurrentValue());
        assertEquals(4, picker.getDisplayedValues().length);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void tellsChangeAndRevertOnceInEachMode() throws Exception {
        // With the page callback set, moving from 3 to 4 and then 5 reports "changed true" once,
        // and returning to 3, the start value, reports false.
        turn(wheel, 4);
        turn(wheel, 5);
        told(1, "changed true");
        turn(wheel, 3);
        told(2, "changed false");

        // Without the callback, the field's own change and revert actions go to onAction.
        wheel.callback = null;
        turn(wheel, 6);
        told(3, "action moved");
        turn(wheel, 3);
        told(4, "action back");
        // In VALIDATE mode the same leaving and returning go to onValidationChanged instead.
        activity.page.mode = "VALIDATE";
        turn(wheel, 2);
        told(5, "validation true");
        turn(wheel, 3);
        told(6, "validation false");
        assertEquals("3", wheel.getCurrentValue());
    }

    @Test
    public void spinsToTarget() {
        NumberPicker picker = inner(wheel);
        // The spin shows 6 at first, then settles on 5 once time passes.
        wheel.startScroll();
        idle();
        assertEquals(6, picker.getValue());
        // After 100 ms the value is 5 but nothing is reported yet; the report follows within the
        // next 100 ms and the value stays 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, picker.getValue());
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("changed true", toast());
        assertEquals(5, picker.getValue());
    }

    @Test
    public void preselects() throws Exception {
        Spinner spinner = inner(drop);
        // With no stored mode, "1" selects position 1 and "-1" position 2.
        drop.selectByValue("1");
        assertEquals(1, spinner.getSelectedItemPosition());
        drop.selectByValue("-1");
        assertEquals(2, spinner.getSelectedItemPosition());
        // With mode "1", "1" still selects position 1; with mode "2", "Two" selects position 2 and
        // the unknown "Three" falls back to 0.
        setMode("1");
        drop.selectByValue("1");
        assertEquals(1, spinner.getSelectedItemPosition());
        setMode("2");
        drop.selectByValue("Two");
        assertEquals(2, spinner.getSelectedItemPosition());
        drop.selectByValue("Three");
        assertEquals(0, spinner.getSelectedItemPosition());

        // Index 3 shows the fourth option, D.
        list.setSelectedIndex(3);
        assertEquals("D", ((Button) inner(list)).getText().toString());

        // -1 with a string sets the picker to that number.
        ring.setPickerValue(-1, "3");
        assertEquals(3, ((NumberPicker) inner(ring)).getValue());
        ring.setPickerValue(0, null);
        // "x,1,#FF0000": the bad min keeps 0, so 0 is red.
        assertEquals(Color.RED, tint(ring));
        wheel.setPickerValue(-1, "4");
        assertEquals(4, ((NumberPicker) inner(wheel)).getValue());
    }

    @Test
    public void validates() {
        Spinner spinner = inner(drop);
        // The dropdown starts unchosen, so validate fails and paints the error style: its shape
        // filled 0xFFFFEEEE and red text.
        assertFalse(drop.validate());
        assertEquals(0xFFFFEEEE, ((GradientDrawable) spinner.getBackground()).getColor().getDefaultColor());
        assertEquals(Color.RED, ((TextView) spinner.getSelectedView()).getCurrentTextColor());
        // The list and ring get a bitmap background instead, the ring on its outer view, and no
        // message is shown.
        list.validate();
        assertTrue(inner(list).getBackground() instanceof BitmapDrawable);
        ring.validate();
        assertTrue(ring.getView().getBackground() instanceof BitmapDrawable);
        assertNull(toast());

        // Without an error style the dropdown also falls back to a bitmap.
        drop.getModel().errorStyle = null;
        drop.validate();
        assertTrue(spinner.getBackground() instanceof BitmapDrawable);

        // A new page, whose field has shown no error yet.
        start();
        drop.getModel().errorStyle = null;
        // With the error icon on, fields without an error style show an icon at compound drawable
        // index 2, the right side, and a message appears.
        AppConfig.showErrorIcon = true;
        drop.validate();
        assertNotNull(((TextView) ((Spinner) inner(drop)).getSelectedView()).getCompoundDrawables()[2]);
        list.validate();
        assertNotNull(((Button) inner(list)).getCompoundDrawables()[2]);
        assertEquals("Please make a choice.", toast());
    }

    @Test
    public void disablesAndEnables() {
        // disable switches only the widget; the dropdown's opacity stays 1.
        drop.disable();
        assertFalse(inner(drop).isEnabled());
        assertEquals(1f, inner(drop).getAlpha(), 0);
        drop.enable();
        assertTrue(inner(drop).isEnabled());

        // Enabling the dimmed field lifts its opacity to 1, and disabling it again keeps 1 rather
        // than returning to 0.25.
        off.enable();
        assertTrue(inner(off).isEnabled());
        assertEquals(1f, off.getView().getAlpha(), 0);
        off.disable();
        assertFalse(inner(off).isEnabled());
        assertEquals(1f, off.getView().getAlpha(), 0);
    }

    @Test
    public void restyles() {
        // A 4 by 4 bitmap compressed to PNG gives real image bytes for the update.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        FieldModel update = new FieldModel();
        update.backgroundImage = png.toByteArray();
        list.getModel().backgroundImageKey = "img";
        // The update's image becomes the list's background and is cached under the model's key
        // "img".
        list.updateModel(update);
        assertTrue(inner(list).getBackground() instanceof BitmapDrawable);
        assertNotNull(BitmapCache.getInstance(activity).get("img"));

        // With a resource name and no bytes, the resource's image is cached under that name.
        list.getModel().backgroundResource = "spinner_error_bg";
        list.setBackgroundImage(null);
        assertNotNull(BitmapCache.getInstance(activity).get("spinner_error_bg"));

        // Without a shape the dropdown's background is a plain green ColorDrawable.
        drop.getModel().shape = null;
        drop.setBackgroundImage(null);
        assertEquals(Color.GREEN, ((ColorDrawable) inner(drop).getBackground()).getColor());

        update.errorStyle = new FieldStyle();
        update.errorStyle.setValue("color:#0000FF");
        update.errorStyle.setChanged(true);
        // The field takes the update's error style value, and the update's changed flag is
        // cleared.
        drop.updateModel(update);
        assertEquals("color:#0000FF", drop.getModel().errorStyle.getValue());
        assertFalse(update.errorStyle.isChanged());
    }

    @Test
    public void laysOutAgain() {
        // A height of 10 is raised to 37 while the width stays 200.
        drop.applyLayoutParams(new AbsoluteLayout.LayoutParams(200, 10, 0, 0));
        assertEquals(37, drop.getHeight());
        assertEquals(200, drop.getWidth());
        // A height of 0 becomes WRAP_CONTENT and measures to a positive height.
        drop.applyLayoutParams(new AbsoluteLayout.LayoutParams(200, 0, 0, 0));
        assertTrue(drop.getHeight() > 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, drop.getView().getLayoutParams().height);

        // setPosition moves the view to (50, 60).
        drop.setPosition(new AbsoluteLayout.LayoutParams(1, 1, 50, 60));
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) drop.getView().getLayoutParams();
        assertEquals(Arrays.asList(50, 60), Arrays.asList(lp.x, lp.y));

        Padding p = new Padding();
        p.left = 3;
        list.setInsets(p);
        assertEquals(3, inner(list).getPaddingLeft());
        // With custom padding on, setInsets on the ring still runs without throwing.
        ring.getModel().useCustomPadding = true;
        ring.setInsets(p);

        ViewGroup page = (ViewGroup) drop.getView().getParent();
        // detach takes the view off the page, leaving four children.
        drop.detach();
        assertNull(drop.getView().getParent());
        assertEquals(4, page.getChildCount());
    }

    @Test
    public void dispatchesActions() {
        // The list's actions run in order, save then next, each reported as a toast.
        list.dispatchActions();
        told(2, "action next");
        assertTrue(ShadowToast.showedToast("action save"));
    }
}
